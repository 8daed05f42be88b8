/*
 * Turns a search key and a keyword into an Android activity launch. When search is asked to prefer
 * apps, it first tries a route specific to that key: a web-search intent aimed at a package, a
 * custom-scheme deep link, or a direct component launch. Any thrown exception or unmatched key
 * falls through to building a web URL, which opens in the browser package held in
 * defaultBrowserPkg when one is set and otherwise goes to MyTool.openSunWeb. The helpers
 * openWebSearch, openBrowser and openSchemeUrl each build their intent with FLAG_ACTIVITY_NEW_TASK
 * and copy the source bounds of the caller's intent. The action and defaultBrowserPkg fields are
 * state the caller sets before calling search, and getDefaultIconId maps the same key strings to
 * drawables.
 */
package com.sun.magic.widget.utils;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.quickpay.R;

import java.net.URLEncoder;

public class SearchUtils {

    private final Context context;
    private final String TAG = "SearchUtils";
    /**
     * Set by the caller; search compares it with Intent.ACTION_ASSIST only in the "google" branch,
     * so it has to be set before search is called to have any effect.
     */
    private String action;

    public SearchUtils(Context context) {
        this.context = context;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Starts whatever activity handles ACTION_ASSIST, using a bare intent built here.
     */
    public final void openVoiceSearch(String packageName, String className, Intent intent) {
        Intent assistIntent = new Intent(Intent.ACTION_ASSIST);
        context.startActivity(assistIntent);
    }

    /**
     * Sends the keyword as SearchManager.QUERY in an ACTION_WEB_SEARCH intent, pinned to
     * packageName when it is non-empty; an empty or null name lets the system choose the handler.
     * When nothing matches, startActivity throws ActivityNotFoundException, which search catches
     * to fall back to a web link.
     */
    public final void openWebSearch(String keyword, String packageName, Intent intent) {
        Intent webIntent = new Intent(Intent.ACTION_WEB_SEARCH);
        webIntent.setType(Intent.ACTION_VIEW);
        if (StringUtils.isNotEmpty(packageName)) {
            webIntent.setPackage(packageName);
        }
        webIntent.putExtra(SearchManager.QUERY, keyword);
        // Source bounds are the screen rectangle of the sender, carried on the incoming intent;
        // passing them on gives the launched app a hint about where the launch came from, for
        // example for animations.
        if (intent != null && intent.getSourceBounds() != null) {
            webIntent.setSourceBounds(intent.getSourceBounds());
        }
        // NEW_TASK is required when context is not an Activity, such as an application context;
        // without it startActivity throws.
        webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(webIntent);
    }

    /**
     * Opens url with ACTION_VIEW, restricted to packageName when one is given, so a specific
     * installed app rather than a chooser handles the link.
     */
    public final void openBrowser(String url, String packageName, Intent intent) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (StringUtils.isNotEmpty(packageName)) {
            browserIntent.setPackage(packageName);
        }
        if (intent != null && intent.getSourceBounds() != null) {
            browserIntent.setSourceBounds(intent.getSourceBounds());
        }
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(browserIntent);
    }

    /**
     * Deep-links into an app through a custom-scheme URL. The intent resolves only if an installed
     * app registers that scheme; otherwise startActivity throws and the caller's catch decides the
     * fallback.
     */
    public final void openSchemeUrl(String url, Intent intent) {
        Uri uri = Uri.parse(url);
        Intent schemeIntent = new Intent(Intent.ACTION_VIEW, uri);
        schemeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent != null) {
            if (intent.getSourceBounds() != null) {
                schemeIntent.setSourceBounds(intent.getSourceBounds());
            }
            if (intent.getExtras() != null) {
                // putExtras(Intent) copies every extra of the caller's intent, which is how search
                // forwards SearchManager.QUERY for the keys that add it before calling here.
                schemeIntent.putExtras(intent);
            }
        }
        context.startActivity(schemeIntent);
    }

    /**
     * Puts a non-empty keyword on the clipboard via MyTool.copy and shows a toast; null or empty
     * input does nothing, and any exception is printed and swallowed, so callers never see it.
     */
    public final void copy(String key) {
        if (StringUtils.isNotEmpty(key)) {
            try {
                MyTool.copy(key, context);
                MyTool.ToastTip(context, R.string.copy_search_keyword_success);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Package of the browser that web links should open in; when it is null or empty, search hands
     * the link to MyTool.openSunWeb instead.
     */
    private String defaultBrowserPkg;

    public String getDefaultBrowserPkg() {
        return defaultBrowserPkg;
    }

    public void setDefaultBrowserPkg(String defaultBrowserPkg) {
        this.defaultBrowserPkg = defaultBrowserPkg;
    }

    /**

     * 搜索

     *
     * @param key           搜索类型（搜索引擎标识）
     * @param voice         是否优先调用应用内搜索
     * @param keyword       搜索关键字
     * @param sourceIntent  封装extra参数的intent
     */
    public void search(String key, boolean voice, String keyword, Intent sourceIntent) {
        // With voice false, every key goes straight to the web-link chain below. With voice true,
        // each matched key returns after its launch. An unmatched key such as "baidu_tr", or any
        // exception thrown inside this try, drops out and continues to the web link. Such
        // exceptions include ActivityNotFoundException and the checked
        // UnsupportedEncodingException declared by URLEncoder.
        if (voice) {
            try {
                if ("baidu".equals(key)) {
                    //百度APP
                    openWebSearch(keyword, "com.baidu.searchbox", sourceIntent);
                    return;
                }
                if ("tiktok".equals(key)) {
                    // Tries three custom schemes in turn, and each retry reuses the same intent
                    // with only its data replaced. If the third launch also throws, nothing here
                    // catches it, so the outer catch sends the search on to the web link.
                    String url = "snssdk1128://search?keyword=" + URLEncoder.encode(keyword, "utf-8");// 抖音
                    Intent schemeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    schemeIntent.putExtra(SearchManager.QUERY, keyword);
                    schemeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (sourceIntent != null && sourceIntent.getSourceBounds() != null) {
                        schemeIntent.setSourceBounds(sourceIntent.getSourceBounds());
                    }
                    try {
                        context.startActivity(schemeIntent);
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                        schemeIntent.setData(Uri.parse("snssdk2329://search?keyword=" + URLEncoder.encode(keyword, "utf-8")));
                        try {
                            context.startActivity(schemeIntent);
                        } catch (Exception e1) {
                            AppUtils.printStackTrace(e1);
                            schemeIntent.setData(Uri.parse("snssdk1233://search?keyword=" + URLEncoder.encode(keyword, "utf-8")));
                            context.startActivity(schemeIntent);
                        }
                    }
                    return;
                }
                if ("weibo".equals(key)) {
                    try {
                        // If this scheme fails, a second scheme is tried through openSchemeUrl.
                        // Should that also throw, the exception escapes this catch and reaches the
                        // outer one, ending at the web link.
                        String wbscheme = "sinaweibo://searchall?q=" + URLEncoder.encode(keyword, "utf-8");
                        Intent locationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(wbscheme));
                        locationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (sourceIntent != null && sourceIntent.getSourceBounds() != null) {
                            locationIntent.setSourceBounds(sourceIntent.getSourceBounds());
                        }
                        context.startActivity(locationIntent);
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                        openSchemeUrl("weibointernational://searchall?q=" + StringUtils.encode(keyword), sourceIntent);//国际微博
                    }
                    return;
                }
                if ("zhihu".equals(key)) {
                    openSchemeUrl("zhihu://search?type=content&q=" + StringUtils.encode(keyword), sourceIntent);
                    return;
                }
                if("google".equals(key)){
                    // A direct launch of the voice activity is tried only when the caller set
                    // action to ACTION_ASSIST. If MyTool.goApp throws, the error is logged and the
                    // code goes on to the web-search intent below for the same package instead of
                    // returning.
                    if(Intent.ACTION_ASSIST.equals(action)){
                        try {
                            String voicePkg="com.google.android.googlequicksearchbox";
                            String voiceCls="com.google.android.googlequicksearchbox.VoiceSearchActivity";
                            MyTool.goApp(context, voicePkg, voiceCls, true,sourceIntent);
                            return;
                        }catch (Exception e){
                            AppUtils.printStackTrace(e);
                            MyTool.printLog(TAG,"voice open fail:"+e);
                        }
                    }
                    openWebSearch(keyword, "com.google.android.googlequicksearchbox", sourceIntent);
                    return;
                }
                if("bing".equals(key)){
                    // Even with voice set, this key opens an https link limited to the app's
                    // package, with the regional host chosen by AppUtils.isChinese.
                    String link="https://bing.com/search?q="+keyword;
                    if(AppUtils.isChinese()){
                        link="https://cn.bing.com/search?q="+keyword;
                    }
                    openBrowser(link, "com.microsoft.bing", sourceIntent);
                    return;
                }

                if ("taobao".equals(key)) {
                    openSchemeUrl("taobao://s.taobao.com/search?q=" + StringUtils.encode(keyword), sourceIntent);
                    return;
                }
                if ("jd".equals(key)) {
                    // This deep link carries its parameters as one JSON object, serialized with
                    // fastjson and URL-encoded into the single params value.
                    JSONObject jo = new JSONObject();
                    jo.put("des", "productList");
                    jo.put("keyWord", keyword);
                    jo.put("category", "jump");
                    jo.put("from", "search");
                    jo.put("sourceType", "Search");
                    openSchemeUrl("openApp.jdMobile://virtual?params=" + StringUtils.encode(jo.toJSONString()), sourceIntent);
                    return;
                }
                if ("bili".equals(key)) {
                    openSchemeUrl("bilibili://search?keyword=" + StringUtils.encode(keyword), sourceIntent);
                    return;
                }
                if ("toutiao".equals(key)) {
                    // The second scheme is tried only when opening the first one throws.
                    try {
                        openSchemeUrl("snssdk141://search?keyword=" + StringUtils.encode(keyword), sourceIntent);
                    } catch (Exception e) {
                        openSchemeUrl("snssdk35://search?keyword=" + StringUtils.encode(keyword), sourceIntent);
                        e.printStackTrace();
                    }
                    return;
                }
                if ("sogou".equals(key)) {
                    openWebSearch(keyword, "sogou.mobile.explorer", sourceIntent);
                    return;
                }
                if ("360".equals(key)) {
                    openWebSearch(keyword, "com.qihoo.browser", sourceIntent);
                    return;
                }
				if ("qq_music".equals(key)) {
                    // The caller's intent is created if it is absent and given
                    // SearchManager.QUERY, so openSchemeUrl forwards the keyword as an extra as
                    // well as in the URL. The keyword is copied only after a launch that did not
                    // throw.
                    String qMusicUrl="qqmusic://qq.com/ui/search?p={\"tab\":\"search\"}&q="+keyword;
                    if (null == sourceIntent) {
                        sourceIntent = new Intent();
                    }
                    sourceIntent.putExtra(SearchManager.QUERY, keyword);
                    openSchemeUrl(qMusicUrl, sourceIntent);
                    copy(keyword);
                    return;
                }
				if ("netease".equals(key)) {
                    if (null == sourceIntent) {
                        sourceIntent = new Intent();
                    }
                    sourceIntent.putExtra(SearchManager.QUERY, keyword);
                    // As with "qq_music", the QUERY extra rides on the forwarded intent, and the
                    // keyword is copied to the clipboard once the launch returns.
                    String neteaseUrl="orpheus://search&q="+StringUtils.encode(keyword);
                    //wangyiyunyinyue
                    openSchemeUrl(neteaseUrl, sourceIntent);
                    copy(keyword);
                    return;
                }

                if ("xhs".equals(key)) {
                    openSchemeUrl("xhsdiscover://search/result?keyword=" + StringUtils.encode(keyword), sourceIntent);
                    return;
                }

                if ("coolapk".equals(key)) {
                    // Unlike the scheme-based keys, this key starts a named activity through
                    // MyTool.goApp, passing the intent that now holds the QUERY extra.
                    if(null==sourceIntent){
                        sourceIntent=new Intent();
                    }
                    sourceIntent.putExtra(SearchManager.QUERY, keyword);
                    MyTool.goApp(context,"com.coolapk.market","com.coolapk.market.view.search.SuperSearchActivity",true,sourceIntent);
                    copy(keyword);
                    return;
                }
                if ("pdd".equals(key)) {
                    openSchemeUrl("pinduoduo://com.xunmeng.pinduoduo/search_result.html?search_key=" + StringUtils.encode(keyword), sourceIntent);
                    return;
                }

                if ("amap".equals(key)) {
                    openSchemeUrl("androidamap://poi?sourceApplication=MagicWidget&dev=0&keywords="+keyword, sourceIntent);
                    return;
                }

                if ("bmap".equals(key)) {
                    openSchemeUrl("baidumap://map/direction?coord_type=bd09ll&destination=" + keyword, sourceIntent);
                    return;
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        // Reached when voice is false, when the key had no app route, or after an app launch
        // threw. Each key maps to a search-page URL with the keyword passed through
        // StringUtils.encode; any other key, including "baidu", takes the final else.
        String link = "";
        if ("tiktok".equals(key)) {
            // AppUtils.isChinese chooses between two sites. The other link adds the current time
            // in milliseconds as its t parameter, so every call yields a different URL.
            link = AppUtils.isChinese() ? String.format("https://www.douyin.com/search/%1$s?source=hot_search_board&enter_from=video_detail&focus_method=&gid=7170662747322010910", keyword)
                  : "https://www.tiktok.com/search?q=" + StringUtils.encode(keyword) + "&t=" + System.currentTimeMillis();
        } else if ("weibo".equals(key)) {
            link = "https://m.weibo.cn/search?containerid=100103type=1&q=" + StringUtils.encode(keyword);
        } else if ("zhihu".equals(key)) {
            link = "https://www.zhihu.com/search?type=content&q=" + StringUtils.encode(keyword);
        } else if ("google".equals(key)) {
            if (AppUtils.isChinese()) {
                link = "https://www.google.com.hk/search?q=" + StringUtils.encode(keyword);
            } else {
                link = "https://www.google.com/search?q=" + StringUtils.encode(keyword);
            }
        } else if("bing".equals(key)){
            if (AppUtils.isChinese()) {
                link = "https://cn.bing.com/search?q=" + StringUtils.encode(keyword);
            } else {
                link = "https://bing.com/search?q=" + StringUtils.encode(keyword);
            }
        } else if ("taobao".equals(key)) {
            link = "https://main.m.taobao.com/search/index.html?spm=a215s.7406091.topbar.1.560c6770t1leU1&pageType=3&q=" + StringUtils.encode(keyword);
        } else if ("jd".equals(key)) {
            link = "https://so.m.jd.com/ware/search.action?searchFrom=home&as=1&keyword=" + StringUtils.encode(keyword);
        } else if ("bili".equals(key)) {
            link = "https://m.bilibili.com/search?keyword=" + StringUtils.encode(keyword);
        } else if ("toutiao".equals(key)) {
            link = "https://so.toutiao.com/search/?pd=synthesis&source=input_sug&keyword=" + StringUtils.encode(keyword);
        } else if ("sogou".equals(key)) {
            link = "https://m.sogou.com/web/searchList.jsp?keyword=" + StringUtils.encode(keyword);
        } else if ("360".equals(key)) {
            link = "https://m.so.com/s?src=msearch_next_input&q=" + StringUtils.encode(keyword);
        } else if ("baidu_tr".equals(key)) {
            link = "https://fanyi.baidu.com/?aldtype=23&lang=auto2zh#zh/en/" + StringUtils.encode(keyword);
        } else if ("qq_music".equals(key)) {
            link = "https://y.qq.com/n/ryqq/search?t=song&remoteplace=txt.yqq.top&w=" + StringUtils.encode(keyword);
            // Together with the app branch, the keyword is copied once per search for this key and
            // "netease". A launch that threw skipped the earlier copy, and a successful launch
            // returned before reaching here.
            copy(keyword);
        } else if ("netease".equals(key)) {
            link = "https://music.163.com/#/search/m/?type=1&s=" + StringUtils.encode(keyword);
            copy(keyword);
        } else if ("xhs".equals(key)) {
            // This key and "coolapk" have no dedicated search page here. They run a general web
            // search with a site: restriction appended after the keyword has been encoded.
            link = "https://m.baidu.com/s?ie=utf-8&tn=28114124_dg&wd=" + StringUtils.encode(keyword) + " site:xiaohongshu.com";
        } else if ("coolapk".equals(key)) {
            link = "https://m.baidu.com/s?ie=utf-8&tn=28114124_dg&wd=" + StringUtils.encode(keyword) + " site:coolapk.com";
        } else if ("pdd".equals(key)) {
            link = "https://mobile.yangkeduo.com/search_result.html?search_type=goods&source=index&options=3&refer_search_met_pos=1&refer_page_el_sn=615206&search_met_track=hot&search_key=" + StringUtils.encode(keyword);
        } else if ("amap".equals(key)) {
            link = "https://m.amap.com/search/view/keywords=" + StringUtils.encode(keyword);
        } else if ("bmap".equals(key)) {
            link = "https://map.baidu.com/mobile/webapp/search/search/qt=s&c=289&searchFlag=bigBox&version=5&exptype=dep&src_from=webapp_all_bigbox&wd=" + StringUtils.encode(keyword);
        } else {
            link = "https://m.baidu.com/s?ie=utf-8&tn=28114124_dg&wd=" + StringUtils.encode(keyword);
        }
        // A browser package set by the caller is tried first. If that package is missing or cannot
        // view the link, startActivity throws, the error is printed, and control falls through to
        // openSunWeb.
        if(StringUtils.isNotEmpty(defaultBrowserPkg)){
            try {
                Intent intent=new Intent();
                intent.setPackage(defaultBrowserPkg);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(link));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;
            }catch (Exception e){
                AppUtils.printStackTrace(e);
            }
        }
        // Fallback used when no browser package is set or when the targeted launch threw.
        MyTool.openSunWeb(context, link, true);
    }


    /**

     * 根据关键字获取图标资源id，未匹配时返回缺省值

     *
     * @param key           关键字
     * @param default_icon_id   缺省的图标资源id(default_icon_id)
     * @return 对应的图标资源id
     */
    public int getDefaultIconId(String key, int default_icon_id) {
        // -1 marks "no match" and is never assigned by any branch. Example: "weibo" returns
        // R.drawable.icon_weibo_48, while an unknown key or null leaves resid at -1, so
        // default_icon_id is returned. "baidu" has an icon here even though search has no web case
        // of its own for it.
        int resid = -1;
        if ("tiktok".equals(key)) {
            resid = R.drawable.ic_logo_dy;
        } else if ("weibo".equals(key)) {
            resid = R.drawable.icon_weibo_48;
        } else if ("zhihu".equals(key)) {
            resid = R.drawable.ic_logo_zhihu;
        } else if ("google".equals(key)) {
            resid = R.drawable.ic_logo_google;
        } else if("bing".equals(key)){
            resid = R.drawable.ic_logo_bing;
        } else if ("taobao".equals(key)) {
            resid = R.drawable.ic_logo_taobao;
        } else if ("jd".equals(key)) {
            resid = R.drawable.ic_logo_jd;
        } else if ("bili".equals(key)) {
            resid = R.drawable.ic_logo_bilibili;
        } else if ("toutiao".equals(key)) {
            resid = R.drawable.ic_logo_taobao;
        } else if ("sogou".equals(key)) {
            resid = R.drawable.ic_logo_sougou;
        } else if ("360".equals(key)) {
            resid = R.drawable.ic_logo_360;
        } else if ("baidu_tr".equals(key)) {
            resid = R.drawable.ic_baidu;
        } else if ("qq_music".equals(key)) {
            resid = R.drawable.ic_logo_qq_music;
        } else if ("netease".equals(key)) {
            resid = R.drawable.ic_logo_netease;
        } else if ("xhs".equals(key)) {
            resid = R.drawable.ic_logo_xhs;
        } else if ("coolapk".equals(key)) {
            resid = R.drawable.ic_logo_coolapk;
        } else if ("pdd".equals(key)) {
            resid = R.drawable.ic_logo_pdd;
        } else if ("amap".equals(key)) {
            resid = R.drawable.ic_logo_amap;
        } else if ("baidu".equals(key)) {
            resid = R.drawable.ic_baidu;
        } else if ("bmap".equals(key)) {
            resid = R.drawable.ic_logo_baidu_map;
        }

        if(resid!=-1){
            return resid;
        }
        return default_icon_id;
    }

}
