/*
 * Holds the client's endpoint and page addresses as interface constants, each implicitly public,
 * static and final and built by concatenation from a few base strings. Since every value is a
 * compile-time constant, callers get the text inlined, so a change here reaches only classes that
 * are recompiled. API_SERVER_BASE has no trailing slash, so paths added to it start with a slash,
 * while SERVER_ADDRESS and M_SERVER_ADDRESS end with one, so their paths do not. Entries ending in
 * "=" or "/" need a value appended, and those holding %s or %1$s are String.format templates.
 * SERVER_ADDRESS is written out in full rather than built from API_SERVER_BASE, so moving the API
 * host means editing both.
 */
package com.sun.idea.util.constant;

/**
 * 相关URL常量定义，所有用到URL都应从这里得到，便于管理
 */
public interface UL {

    //当前服务名称
    String SERVER_NAME = "magical-server";
    //服务访问
    String SERVER_ADDRESS = "https://api.vendor.example/magical-server/";
    // 服务域名
    String API_SERVER_BASE = "https://api.vendor.example";
    // 页面服务访问地址
    String M_SERVER_ADDRESS = MobUL.MOB_BASE_URL + "/magical-server/";
    // 页面域名
    String M_SERVER_BASE = MobUL.MOB_BASE_URL;

    // 获取应用使用数据
    String GET_APPUSAGE_DATA_URL = API_SERVER_BASE + "/magical-server/app/getAppUsageData.action";
    // 客户端参数配置（信息配置）
    String GET_APP_CONFIG_URL = API_SERVER_BASE + "/magical-server/app/getConfig.action?signdata=V20191127CONFIG&ctype=";
    // 获取 HealthCode 值
    String GET_HEALTH_CODE_URL = API_SERVER_BASE + "/magical-server/app/healthCode.api";
    // 根据定的字典code获取值
    String DICT_BIZ_LIST_VALUE_BY_CODE_URL = API_SERVER_BASE + "/magical-server/dictBiz/listDictByCode.api?code=";
    // 获取banner列表信息
    String BANNER_LIST_URL = API_SERVER_BASE + "/magical-server/app/bannerList.api?channel=";

    // 短链，通过code查询链接
    String SHORT_LINK_REDIRECT_BY_CODE = M_SERVER_BASE + "/magical-server/app/shortLink/redirectDict?code=";

    //App 搜索
    String APP_SEARCH_OVERVIEW_URL = API_SERVER_BASE + "/magical-server/appSearch/overview.api"; //App搜索-首页概览

    //AI chat V2
    String AI_CHAT_V2_MODELS_URL = API_SERVER_BASE + "/magical-server/ai/chat/models.api";
    /**
     * The AI chat group mixes the .api and .apis suffixes; each suffix is part of the server path,
     * so a new neighbour must copy the exact suffix rather than follow the one next to it.
     */
    String AI_CHAT_V2_PERSONALITIES_URL = API_SERVER_BASE + "/magical-server/ai/chat/personalities.api";
    /**
     * Used as is with no query text, unlike the status entry below, which needs an identifier
     * appended.
     */
    String AI_CHAT_V2_TASKS_URL = API_SERVER_BASE + "/magical-server/ai/chat/tasks.apis";
    /**
     * Ends with a slash and no resource name, so the caller appends a task identifier; a task with
     * id 42, for example, gives .../ai/chat/tasks/42.
     */
    String AI_CHAT_V2_TASK_STATUS_URL = API_SERVER_BASE + "/magical-server/ai/chat/tasks/";
    String AI_CHAT_V2_REPORT_URL = API_SERVER_BASE + "/magical-server/ai/chat/reports.apis";

    // =========== 广场与资源相关接口 =============
    // 资源中心
    String CLUB_CERT_AGREEMENT_PAGE_URL = "https://wiki.vendor.example/wiki/BwgrwtYIUiX9nHkPRopcqq1Yn2d";
    /**
     * The wiki pages use their own host instead of any base constant, so changing the API or page
     * host leaves them unchanged.
     */
    String CLUB_COPYRIGHT_PAGE_URL = "https://wiki.vendor.example/wiki/HsBfwyGa6iypbjkOlK3cHsz9nUd";
    /**
     * Built on M_SERVER_ADDRESS, which already ends with a slash, so the relative path starts
     * without one; a leading slash here would put a double slash in the address.
     */
    String LE_COIN_AGREEMENT_PAGE_URL = M_SERVER_ADDRESS + "magicwidget/protocol/le_coin_agreement.html";
    /**
     * The resource endpoints from here down all hang off API_SERVER_BASE, so each path has to
     * begin with the slash and service name that the base lacks.
     */
    String CLUB_RESOURCE_DETAIL_URL = API_SERVER_BASE + "/magical-server/clubResource/detail.api";                      // 资源详情
    String CLUB_RESOURCE_EDIT_DETAIL_URL = API_SERVER_BASE + "/magical-server/clubResource/editDetail.apis";  // 资源编辑详情
    String CLUB_RESOURCE_INTERACTION_STATUS_URL = API_SERVER_BASE + "/magical-server/clubResource/interactionStatus.apis"; // 批量查询资源用户互动状态
    String CLUB_RESOURCE_PAGE_URL = API_SERVER_BASE + "/magical-server/clubResource/page.api";                         // 资源分页列表
    String CLUB_RESOURCE_PREVIEW_URL = API_SERVER_BASE + "/magical-server/clubResource/preview.api";  // 资源预览
    /**
     * Creator summary and creator apply both use .apis, while detail, page and preview above use
     * .api.
     */
    String CLUB_RESOURCE_CREATOR_SUMMARY_URL = API_SERVER_BASE + "/magical-server/clubResource/creatorSummary.apis"; // 查询创作者汇总信息
    String CLUB_RESOURCE_CREATOR_APPLY_URL = API_SERVER_BASE + "/magical-server/clubResource/creatorApply.apis";     // 用户申请成为创作者
    String CLUB_RESOURCE_DOWNLOAD_URL = API_SERVER_BASE + "/magical-server/clubResource/download.apis";              // 资源下载
    String CLUB_RESOURCE_LIKE_URL = API_SERVER_BASE + "/magical-server/clubResource/like.apis";                      // 资源点赞
    String CLUB_RESOURCE_MY_COLLECTED_PAGE_URL = API_SERVER_BASE + "/magical-server/clubResource/myCollectedPage.apis";     // 用户收藏的资源列表
    String CLUB_RESOURCE_MY_PAGE_URL = API_SERVER_BASE + "/magical-server/clubResource/myPage.apis";                        // 我发布的资源列表
    String CLUB_RESOURCE_MY_PURCHASED_PAGE_URL = API_SERVER_BASE + "/magical-server/clubResource/myPurchasedPage.apis";    // 用户已购买的资源列表
    String CLUB_RESOURCE_PUBLISH_URL = API_SERVER_BASE + "/magical-server/clubResource/publish.apis";                // 资源发布
    /**
     * Resource shelf status goes to updateShelfStatus, while the widget group below uses
     * updateOnShelfStatus; the two paths differ and cannot be swapped.
     */
    String CLUB_RESOURCE_UPDATE_SHELF_URL = API_SERVER_BASE + "/magical-server/clubResource/updateShelfStatus.apis";   // 资源上下架
    String CLUB_RESOURCE_UPDATE_URL = API_SERVER_BASE + "/magical-server/clubResource/update.apis";                  // 资源更新
    String CLUB_RESOURCE_COLLECT_URL = API_SERVER_BASE + "/magical-server/clubResource/collect.apis";                  // 资源收藏
    
    /**
     * The widget entries use the widgetClub path, not clubResource, so the two groups are separate
     * server paths even where their actions share a name, such as like.
     */
    String CLUB_DETAIL_WIDGET_VO_URL = API_SERVER_BASE + "/magical-server/widgetClub/detailVo.api";       // 前台广场详情资源查询接口
    String CLUB_DOWN_WIDGET_URL = API_SERVER_BASE + "/magical-server/widgetClub/downWidget.apis";         // 小组件广场小组件下载接口
    String CLUB_DOWN_MY_WIDGET_URL = API_SERVER_BASE + "/magical-server/widgetClub/downMyWidget.apis";        // 我的小组件下载接口
    String CLUB_EDIT_DETAIL_WIDGET_VO_URL = API_SERVER_BASE + "/magical-server/widgetClub/detailEditVo.apis";   // 广场详情编辑资源查询接口
    String CLUB_LIKE_WIDGET_URL = API_SERVER_BASE + "/magical-server/widgetClub/like.apis";         // 小组件点赞
    String CLUB_UPDATE_WIDGET_SELF_STATUS_URL = API_SERVER_BASE + "/magical-server/widgetClub/updateOnShelfStatus.apis";            // 修改小组件上下线状态
    String UPDATE_WIDGET_URL = API_SERVER_BASE + "/magical-server/widgetClub/updateWidget.apis";       // 更新小组件
    String UPLOAD_WIDGET_URL = API_SERVER_BASE + "/magical-server/widgetClub/uploadWidget.apis";       // 上传小组件
    String CLUB_QUERY_WIDGET_VO_BY_RES_CODE_URL = API_SERVER_BASE + "/magical-server/widgetClub/queryWidgetInfoVoByResCode.apis";    // 根据资源码查询小组件信息

    /**
     * Carries no query text, so any filter has to be added by the caller.
     */
    String CLUB_HOT_SEARCH_LIST_URL = API_SERVER_BASE + "/magical-server/clubHotSearch/list.api";        // 广场热搜列表

    // 点乐币 专用接口
    String CLUB_LE_COIN_CREATE_ORDER_URL = API_SERVER_BASE + "/magical-server/leCoin/createOrder.apis";   // 点乐币-下订单
    /**
     * Ends with "?channel=", so the caller appends only the channel value; an empty value still
     * sends the request with an empty channel parameter.
     */
    String CLUB_LE_COIN_GET_SERVICE_FEE_RATE_URL = API_SERVER_BASE + "/magical-server/leCoin/getServiceFeeRate.api?channel="; // 查询点乐币下订单服务费比例
    /**
     * Sits in the coin group but uses the clubUser path rather than leCoin, like the account
     * queries below it.
     */
    String CLUB_PURCHASE_RES_URL = API_SERVER_BASE + "/magical-server/clubUser/purchaseRes.apis";        // 购买资源
    /**
     * Follows the same pattern as the fee-rate entry; nothing here encodes the appended channel,
     * so the caller's value goes into the query exactly as given.
     */
    String CLUB_LIST_COIN_PACKAGE_URL = API_SERVER_BASE + "/magical-server/leCoin/listPackage.api?channel="; // 查询点乐币充值包配置信息
    String CLUB_LE_COIN_PAGE_ACCOUNT_RECORD_URL = API_SERVER_BASE + "/magical-server/leCoin/pageUserAccountRecord.apis";  // 分页查询账户记录
    String CLUB_QUERY_BALANCE_URL = API_SERVER_BASE + "/magical-server/clubUser/queryBalance.apis";      // 查询账户余额
    /**
     * Expects the certificate type right after "certType="; it is the only query parameter, so any
     * extra one must be joined with "&".
     */
    String CLUB_QUERY_IS_CERT_URL = API_SERVER_BASE + "/magical-server/clubUser/isCert.apis?certType=";// 查询用户是否已认证
    String CLUB_QUERY_MENU_PERMISSIONS_URL = API_SERVER_BASE + "/magical-server/clubUser/menuPermissions.apis";       // 查询菜单权限
    String CLUB_QUERY_PURCHASE_STATUS_URL = API_SERVER_BASE + "/magical-server/clubUser/queryPurchaseStatus.apis";   // 查询用户购买状态
    String CLUB_QUERY_RES_LIKE_STATUS_URL = API_SERVER_BASE + "/magical-server/clubUser/queryResLikeStatus.apis";   // 查询用户资源点赞状态
    String CLUB_SUBMIT_CERT_APPLY_URL = API_SERVER_BASE + "/magical-server/clubUser/submitCertApply.apis"; // 提交认证申请
    String PAGE_USER_WIDGET_INFO_URL = API_SERVER_BASE + "/magical-server/clubUser/pageUserWidgetInfo.apis";    // 分页查询用户小组件信息
    /**
     * Both paging queries for the user's widgets sit under clubUser, apart from the widgetClub
     * paging entries that follow.
     */
    String PAGE_MY_PURCHASED_WIDGETS_URL = API_SERVER_BASE + "/magical-server/clubUser/pageMyPurchasedWidgets.apis";  // 分页查询用户已购买小组件列表
    
    /**
     * These two paging queries use .api, while most widgetClub actions above use .apis.
     */
    String PAGE_SEARCH_WIDGET_INFO_URL = API_SERVER_BASE + "/magical-server/widgetClub/pageSearchWidgetInfo.api";    // 分页搜索小组件信息
    String PAGE_WIDGET_INFO_URL = API_SERVER_BASE + "/magical-server/widgetClub/pageWidgetInfo.api";                // 分页查询小组件信息

    // 文件上传授权
    String OSS_GET_CREDENTIAL_URL = API_SERVER_BASE + "/magical-server/oss/getCredential.apis";

    // =========== 基础框架相关接口 =============
    // 查询应用菜单
    String LIST_APP_MENU_URL = API_SERVER_BASE + "/magical-server/app/appMenu/listMenu.api?menuClass=";

    // 笔记同步
    String NOTE_SYNC_DATA_URL = API_SERVER_BASE + "/magical-server/note/syncData.apis";
    /**
     * The two upload entries and the query entry below make up note sync; all three use .apis on
     * API_SERVER_BASE.
     */
    String NOTE_SYNC_CATEGORY_DATA_URL = API_SERVER_BASE + "/magical-server/note/syncCategoryData.apis";
    String QUERY_NOTE_SYNC_DATA_URL = API_SERVER_BASE + "/magical-server/note/querySyncData.apis";

    // 查询用户账户绑定详情
    String QUERY_ACCOUNT_BINDINGS_URL = API_SERVER_BASE + "/magical-server/user/queryAccountBindings.apis";
    // 按绑定类型查询账户绑定
    String QUERY_ACCOUNT_BINDING_URL = API_SERVER_BASE + "/magical-server/userAccountBinding/queryAccountBinding.apis?bindType=";

    // 公共页面的图标静态地址
    String STATIC_IMG_ICON_URL = M_SERVER_ADDRESS + "img/icon/";
    // 天气图标图片
    String WEATHER_MAGIC_PIC_URL = M_SERVER_BASE + "/" + SERVER_NAME + "/widgetServer/weather/icon/%s.png";
    
    //==========天气相关接口==========
    // 实时天气和天气预报
    String WEATHER_FORECAST_API_URL = API_SERVER_BASE + "/magical-server/weather/forecast.apis";
    String WEATHER_CURRENT_API_URL = API_SERVER_BASE + "/magical-server/weather/current.apis";
    // 城市模糊搜索
    String WEATHER_CITY_SEARCH_URL = API_SERVER_BASE + "/magical-server/weather/internationalCitySearch.apis";
    // 城市解析
    String WEATHER_CITY_RESOLVE_URL = API_SERVER_BASE + "/magical-server/weather/internationalCityResolve.apis";

    // ICP 备案查询
    String ICP_WEB_URL = "https://beian.miit.gov.cn/";
    // 注册
    String ZC_URL = SERVER_ADDRESS + "user/userRegister.action";
    // 上传用户头像
    String UPLOAD_USER_PHOTO_URL = SERVER_ADDRESS + "user/userPhotoUpload.action?";
    // 获取用户信息
    String GET_USERINFO_URL = SERVER_ADDRESS + "sentence/getUserInfo.action";
    // 修改用户信息
    @Deprecated
    String UPDATE_USERINFO_URL = SERVER_ADDRESS + "user/updateUserInfo.action";
    // 更新用户资料
    String UPDATE_USER_PROFILE_URL = SERVER_ADDRESS + "user/updateUserProfile.apis";
    // 获取登录信息
    String GET_LOGIN_INFO_URL = SERVER_ADDRESS + "user/getLoginInfo.apis";
    // 登录
    String LOGIN_URL = SERVER_ADDRESS + "user/userLogin.api";
    // 第三方登录
    String THIRD_LOGIN_URL = SERVER_ADDRESS + "user/thirdLogin.api";
    // 获取邮箱验证码
    String GET_MAIL_CODE_URL = SERVER_ADDRESS + "user/getMailCode.apis";
    /**
     * Kept but marked deprecated, so each use compiles with a warning; the mail code entry above
     * points to getMailCode.apis instead.
     */
    @Deprecated
    String GET_MAIL_VEFCODE_URL = SERVER_ADDRESS + "user/getMailVerificationCode.action";
    // 激活充值卡
    String ACTIVATE_RECHARGE_CARD = SERVER_ADDRESS + "user/activateRechargeCard.action";
    // 获取会员商品列表
    String GET_MEMBER_PRODUCT_URL = SERVER_ADDRESS + "member/productList.api?channel=";
    // 获取支付列表
    String LIST_MEMBER_PAY_METHOD_URL = SERVER_ADDRESS + "member/listPayMethod.api?channel=";
    // 创建会员订单
    String CREATE_MEMBER_ORDER_2_URL = SERVER_ADDRESS + "member/createMemberOrder.apis";
    // 订单支付
    String ORDER_PAYMENT_URL = SERVER_ADDRESS + "order/payment.apis";
    // 找回密码
    String GETBACK_PASSWORD_URL = SERVER_ADDRESS + "user/getbackPassword.action";
    // 注销账户接口
    String CANCEL_ACCOUNT_URL = SERVER_ADDRESS + "user/cancelAccount.apis";

    /**
     * Built from SERVER_ADDRESS, so its widgetClub path has no leading slash; the resulting text
     * matches what API_SERVER_BASE plus "/magical-server/" would give.
     */
    String CHECK_WIDGET_INFO_URL = SERVER_ADDRESS + "widgetClub/checkWidgetInfo.apis";// 检查小组件信息
    
    // 获取交易记录
    String GET_TRADE_RECORD_URL = SERVER_ADDRESS + "user/getRechargeRecord.action";
    
    // 用户签到
    String USER_SIGN_IN_URL = SERVER_ADDRESS + "user/userSignIn.action";
    
    // 获取签名数据
    String GET_SIGN_DATA_URL = SERVER_ADDRESS + "sign/getSignData.api";
    // 获取奖牌榜
    String GET_OLY_MEDAL_LIST_URL = SERVER_ADDRESS + "widgetServer/medalsList.api?t=2022DA";
    // 获取微博热搜榜数据
    String GET_WEIBO_HOT_DATA_URL = SERVER_ADDRESS + "widgetServer/weiboHotList.api";
    //获取热搜榜数据
    String GET_TOP_HOT_DATA_URL = SERVER_ADDRESS + "widgetServer/hotSearch.api";
    // 查询限号城市集合
    String GET_TRAFFIC_CITY_LIST_URL = SERVER_ADDRESS + "car/trafficCityList.api";
    // 查询限行信息
    String GET_TRAFFIC_LIMIT_INFO_URL = SERVER_ADDRESS + "car/trafficLimitInfo.api";
    
    // 获取歌曲信息
    String GET_MUSIC_INFO_URL = SERVER_ADDRESS + "musicApi/musicInfo.api";
    
    // 木鱼数据保存
    String WOODEN_FISH_SAVE_URL = SERVER_ADDRESS + "woodenFish/save.api";
    // 上传日志
    String UPLOAD_LOG_INFO_URL = SERVER_ADDRESS + "app/uploadLogInfo.api?uid=";
    
    // =================树洞接口=================
    // 首页数据
    String HOME_DATA_URL = SERVER_ADDRESS + "sentence/getHomeData.action?sentenceNum=";
    // 提交树洞
    String POST_SENTENCE_URL = SERVER_ADDRESS + "appSentence/postSentence.apis";
    // 获取随机树洞
    String GET_RANDOM_SENTENCE_URL = SERVER_ADDRESS + "sentence/getRandomSentence.action";
    // 获取树洞
    String GET_SENTENCE_URL = SERVER_ADDRESS + "sentence/getSentence.action";
    // 获取树洞动态
    String GET_SENTENCE_DYNAMIC_URL = SERVER_ADDRESS + "sentence/getSentenceDynamics.action";
    // 搜索接口
    String SERARCH_URL = SERVER_ADDRESS + "sentence/serach.action";
    // 用户树洞
    String GET_USER_SENTENCE_URL = SERVER_ADDRESS + "sentence/getUserSentence.action";
    // 删除树洞
    String DEL_SENTENCE_URL = SERVER_ADDRESS + "sentence/delSentence.action";
    // 树洞页面
    String SENTENCE_PAGE_HTML_URL = M_SERVER_BASE + "/magical-server/page/sentence/%s.html";
    // 我的关注
    String GET_MY_FOLLOW_URL = SERVER_ADDRESS + "user/getMyFollowUsers.action";
    // 关注用户
    String FOLLOW_USER_URL = SERVER_ADDRESS + "sentence/followUser.action";
    
    // =========客户端运营页面及跳转链接=========
    // 帮助与反馈页面
    String HELP_AND_FEEDBACK_HTML_URL = MobUL.MOB_BASE_URL + "/magical-server/magicwidget/feedback.html?n=%s&a=%s&o=%s&f=%s";
    // 投诉页面
    String PAGE_COMPLAINT_URL = M_SERVER_BASE + "/magical-server/club/complaint.html?resType=%1$s&d=%2$s&ms=%3$s";
    // 捐赠页面
    String DONATE_HTML_URL = M_SERVER_ADDRESS + "magicwidget/donate.html";
    // 隐私协议
    String PRIVACY_PAGE_URL = M_SERVER_ADDRESS + "magicwidget/privacy_zh.html";
    // 隐私协议
    String PRIVACY_PAGE_URL_GP = M_SERVER_ADDRESS + "magicwidget/privacy_gp.html";
    // 用户协议
    String USER_PROTOCOL_PAGE_URL = M_SERVER_ADDRESS + "magicwidget/ua_zh.html";
    // 用户协议
    String USER_PROTOCOL_PAGE_URL_GP = M_SERVER_ADDRESS + "magicwidget/ua_gp.html";
    // 会员权益和会员服务协议
    String MEMBER_BENEFITS_URL = M_SERVER_ADDRESS + "magicwidget/member/memberBenefits.html";
    /**
     * Sits under protocol/ like the coin agreement page; both are built on M_SERVER_ADDRESS and so
     * follow the page host taken from MobUL.
     */
    String MEMBER_SERVICE_AGREEMENT_PAGE_URL = M_SERVER_ADDRESS + "magicwidget/protocol/member_agreement.html";
    // 活动中心页面
    String ACTIVITY_PAGE_HTML_URL = M_SERVER_ADDRESS + "magicwidget/activityCenter.html";
    // 快捷支付图标设置指引
    String QUICKPAY_ICON_SET_HTML_URL = M_SERVER_ADDRESS + "magicwidget/question/quickpay_icon_set.html";
    // 小程序id获取页面
    String GET_MINI_PROGRAM_ID_PAGE_URL = "https://wiki.vendor.example/wiki/NnnYwTvD4i8rSrkwKY6cDAWTnuc";
    // 关闭便签公告栏引导文档
    String CLOSE_NOTICE_BANNER_PAGE_URL = "https://wiki.vendor.example/wiki/U2nNwzTNpi4bBjkFdUecW7dtnIg";
    // 定制短句来源
    String CUS_SENTENCE_SOURCE_PAGE_URL = "https://wiki.vendor.example/wiki/RViKwbSVgi8TJnkDCbrcPVTqnVc";
    // RSS 精选页面
    String RSS_CURATED_PAGE_URL = "https://wiki.vendor.example/wiki/Lf0ZwhUX1iyLbfktJ0RcBl4Fnxb?from=from_copylink";
    
    // ==========客户端下载链接===================
    // MagicWidget GitHub地址
    String GITHUB_URL = SERVER_ADDRESS + "app/redirect?url=MagicWidgetGitHub";
    // MagicWidget 官网下载
    String APP_DOWNLOAD_URL = SERVER_ADDRESS + "app/redirect?url=downloadMagicWidget";
    // 获取服务器城市列表文件
    String CITY_DAT_DOWNLOAD_URL = SERVER_ADDRESS + "app/redirect?url=city_list";
    /**
     * A second city list address: a static file on the page host, where the entry above goes
     * through app/redirect with a url key.
     */
    String CITY_DAT_DOWNLOAD_2_URL = M_SERVER_BASE + "/magical-server/js/citylist.json";
    /**
     * Passes a key rather than an address as the url parameter of app/redirect, the same way as
     * the two entries above.
     */
    String AIR_AUDIO_DOWNLOAD_URL = SERVER_ADDRESS + "app/redirect?url=air_conditioner_audio";
    /**
     * Goes to oss/redirect.api instead of app/redirect, so it reaches another server endpoint even
     * though the query has the same shape.
     */
    String DYNAMIC_WEATHER_DOWNLOAD_URL = SERVER_ADDRESS + "oss/redirect.api?url=dynamic_weather_icon";
    // 代理下载的下载接口
    String AGENT_DOWNLOAD_FILE_URL = M_SERVER_ADDRESS + "download/getUrlFile.action?sign=";
    
    //=========服务版本检测==========
    // 检查客户端更新
    String CHECK_APP_UPDATE_URL = SERVER_ADDRESS + "app/checkAppVersion.action?" +
            "packagename=%s&versioncode=%s&versiontype=%s&versionname=%s&brand=%s";
    
    // 申请认证
    String APPLY_STAR_URL = API_SERVER_BASE + "/magical-server/user/applyStarCert.action";
}
