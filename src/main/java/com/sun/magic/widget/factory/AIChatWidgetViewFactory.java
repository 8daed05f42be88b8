/*
 * Builds the rows of an app widget's list that shows an AI chat conversation. loadData reads the
 * widget's stored record by its ID. loadWidgetConfig then fills the style, avatar, bubble and font
 * fields. Next it turns the chat list into CusChatInfo rows: three guide rows when the list is
 * empty, and a trailing notice row when a bot message has status 1. getViewAt reads those shared
 * fields to pick a layout for each row and then binds the bubble, text, avatar and click fill-in
 * intents. onDataSetChanged reloads at most once per 500 ms after the last successful load.
 */
package com.sun.magic.widget.factory;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.sun.common.model.AIChatModel;
import com.sun.common.model.AIChatV2WidgetAttrConfig;
import com.sun.common.model.ChatBubbleStyleInfo;
import com.sun.common.model.CusChatInfo;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.magic.widget.core.BaseWidget;
import com.sun.magic.widget.core.UpdateAIChatV2WidgetCore;
import com.sun.magic.widget.core.UpdateTalkWidgetUtils;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.dao.WidgetExtendDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.utils.LangUtils;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * AI对话小组件适配器
 */
public class AIChatWidgetViewFactory implements RemoteViewsService.RemoteViewsFactory {
    private static final String TAG = "AIChatWidgetViewFactory";
    /**
     * Row markers: L is a bot or guide message on the left, R is a user message on the right, and
     * F is the generated-content notice row.
     */
    private static final String POSITION_LEFT = "L";
    private static final String POSITION_RIGHT = "R";
    private static final String POSITION_FOOTER = "F";//提示语标记
    /**
     * Minimum milliseconds between reloads, measured from lastRefreshTime in onDataSetChanged.
     */
    private static final long DATA_REFRESH_INTERVAL = 500;
    /**
     * Compared with the widget's style mode. Any other value gets the default v2 layouts plus
     * applyLegacyBubble backgrounds.
     */
    private static final String STYLE_2 = "AIC_2";
    private static final String STYLE_3 = "AIC_3";
    private static final String STYLE_4 = "AIC_4";
    private final Context context; //上下文
    private final int appWidgetId; //小组件ID
    private final List<CusChatInfo> dataList = new ArrayList<>(); //列表数据
    /**
     * Reused by getAvatarBitmap while BitmapUtil.isValid accepts it; only onDestroy sets it back
     * to null.
     */
    private Bitmap botBitmap; //远程图片
    private Bitmap userBitmap; //远程图片
    private String botHeadImage, botBubbleKey; //bot头像和气泡
    private String userHeadImage, userBubbleKey; //用户头像和气泡
    /**
     * isMember lets VIP bubble styles through. When showInput is false, a tap on the avatar sends
     * its own intent.
     */
    private boolean isMember, showInput = true;
    private String styleKey; //气泡样式KEY
    /**
     * -1 means no custom colour, so bindText leaves the layout's colour.
     */
    private int fontColor = -1;
    /**
     * Zero or less keeps the layout's text size.
     */
    private int fontSize;
    /**
     * Set only after a load finishes without throwing, so a failed load does not start the
     * throttle window.
     */
    private long lastRefreshTime; //上次刷新时间

    public AIChatWidgetViewFactory(Context context, Intent intent) {
        this.context = context;
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    /**
     * 添加默认引导项
     */
    private void addEmptyChatGuide() {
        // Guide rows use negative ids, so bindItemClick flags them as isEmptyGuide. The welcome
        // row has a null prompt, so its click carries no suggestedPrompt extra.
        addGuideItem(-1, context.getString(R.string.ai_chat_welcome), null);
        // Each suggested prompt is its title followed by the colon form LangUtils.trans returns,
        // either the full-width or the ASCII one.
        String colon = LangUtils.trans("：", ":");
        addGuideItem(-2, context.getString(R.string.ai_chat_prompt_plan_day), context.getString(R.string.ai_chat_prompt_plan_day) + colon);
        addGuideItem(-3, context.getString(R.string.ai_chat_prompt_polish_text), context.getString(R.string.ai_chat_prompt_polish_text) + colon);
    }

    /**
     * 新增引导项
     */
    private void addGuideItem(long id, String title, String prompt) {
        CusChatInfo info = new CusChatInfo();
        info.setId(id);
        info.setText(title);
        info.setPosition(POSITION_LEFT);
        info.setSuggested_prompt(prompt);
        dataList.add(info);
    }

    /**
     * 应用旧版气泡样式
     */
    private void applyLegacyBubble(RemoteViews rv, CusChatInfo info) {
        String bubbleKey = info.getBubble_key();
        // A theme key draws the bubble from the theme with 12dp horizontal and 10dp vertical
        // padding. If that throws, the code falls through to the resource bubble below.
        if (BackgroundUtils.isTheme(bubbleKey)) {
            try {
                BackgroundUtils.setViewBackground(context, rv, R.id.lcbi_content_tv, bubbleKey);
                int paddingVertical = DensityUtils.dip2px(context, 10);
                int paddingHorizontal = DensityUtils.dip2px(context, 12);
                rv.setViewPadding(R.id.lcbi_content_tv, paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                return;
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        // An empty or unknown key, or a VIP style seen by a non-member, ends up with the default
        // bubble style.
        ChatBubbleStyleInfo styleInfo = StringUtils.isNotEmpty(bubbleKey) ? UpdateTalkWidgetUtils.findBubbleStyle(null, bubbleKey) : null;
        if (styleInfo != null && styleInfo.isVip() && !isMember) {
            styleInfo = null;
        }
        if (styleInfo == null) {
            styleInfo = UpdateTalkWidgetUtils.getDefaultBubbleStyle();
        }
        // User rows take the right-hand drawable and every other row takes the left-hand one.
        int rid = POSITION_RIGHT.equals(info.getPosition()) ? styleInfo.getRightResId() : styleInfo.getLeftResId();
        rv.setInt(R.id.lcbi_content_tv, "setBackgroundResource", rid);
    }

    /**
     * 绑定头像
     */
    private void bindAvatar(RemoteViews rv, CusChatInfo info, boolean isAicStyle) {
        // A bot row whose personality is not NORMAL and has an emoji shows that emoji text in
        // place of the avatar image.
        if (POSITION_LEFT.equals(info.getPosition()) && !"NORMAL".equals(info.getPersonality_code()) && StringUtils.isNotEmpty(info.getPersonality_emoji())) {
            rv.setViewVisibility(R.id.lcbi_userhead_iv, View.GONE);
            rv.setViewVisibility(R.id.lcbi_personality_tv, View.VISIBLE);
            rv.setTextViewText(R.id.lcbi_personality_tv, info.getPersonality_emoji());
            return;
        }
        // Other left rows show the image view and hide the emoji view explicitly.
        if (POSITION_LEFT.equals(info.getPosition())) {
            rv.setViewVisibility(R.id.lcbi_userhead_iv, View.VISIBLE);
            rv.setViewVisibility(R.id.lcbi_personality_tv, View.GONE);
        }
        // AIC styles use a built-in sparkle icon for bot rows; style 3 and right rows keep
        // whatever the layout defines.
        if (isAicStyle) {
            if (POSITION_LEFT.equals(info.getPosition()) && !STYLE_3.equals(styleKey)) {
                rv.setImageViewResource(R.id.lcbi_userhead_iv, STYLE_4.equals(styleKey) ? R.drawable.ic_ai_chat_sparkle_soft : R.drawable.ic_ai_chat_sparkle);
            }
            return;
        }
        // The first call may load the image synchronously; later calls reuse the cached bitmap.
        Bitmap avatarBitmap = getAvatarBitmap(info.getPosition());
        if (BitmapUtil.isValid(avatarBitmap)) {
            try {
                WidgetCommUtils.setListImageViewBitmap(rv, R.id.lcbi_userhead_iv, avatarBitmap);
                return;
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        // Fallback when no usable bitmap exists or setting it throws.
        rv.setImageViewResource(R.id.lcbi_userhead_iv, POSITION_LEFT.equals(info.getPosition()) ? R.drawable.ic_ai_chat_avatar : R.drawable.icon_default_avatar_64);
    }

    /**
     * 绑定点击事件
     */
    private void bindItemClick(RemoteViews rv, CusChatInfo info) {
        // A fill-in intent; the platform merges it with the collection's pending-intent template,
        // so only extras and the action are set here.
        Intent intent = new Intent();
        intent.setAction("com.sun.magic.widget.comm.action.CLICK");
        intent.putExtra("type", 1);
        intent.putExtra("id", String.valueOf(info.getId()));
        intent.putExtra("isEmptyGuide", info.getId() < 0);
        if (StringUtils.isNotEmpty(info.getSuggested_prompt())) {
            intent.putExtra("suggestedPrompt", info.getSuggested_prompt());
        }
        rv.setOnClickFillInIntent(R.id.lcbi_chat_layout, intent);

        // With the input hidden, a tap on the avatar sends the same extras but with type 2, so it
        // can be told apart from a tap on the bubble.
        if (!showInput) {
            Intent intent2 = new Intent(intent);
            intent2.putExtra("type", 2);
            rv.setOnClickFillInIntent(R.id.lcbi_userhead_iv, intent2);
        }
    }

    /**
     * 绑定文本和字体属性
     */
    private void bindText(RemoteViews rv, CusChatInfo info) {
        // Text is trimmed before display.
        rv.setTextViewText(R.id.lcbi_content_tv, StringUtils.trim(info.getText()));
        if (fontColor != -1) {
            BaseWidget.setTextViewColor(rv, R.id.lcbi_content_tv, fontColor);
        }
        if (fontSize > 0) {
            rv.setTextViewTextSize(R.id.lcbi_content_tv, TypedValue.COMPLEX_UNIT_SP, fontSize);
        }
        // Only style 3 shows a time, formatted as HH:mm. A time of zero or less leaves the
        // layout's own text.
        if (STYLE_3.equals(styleKey) && info.getTime() > 0) {
            rv.setTextViewText(R.id.lcbi_time_tv, DateUtils.getDateFormat("HH:mm").format(info.getTime()));
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * 根据角色获取头像
     */
    private Bitmap getAvatarBitmap(String position) {
        // Each role checks its cached bitmap first, then its URL, then fetches a small bitmap. An
        // empty URL returns null, so bindAvatar uses the default drawable.
        try {
            if (POSITION_RIGHT.equals(position)) {//用户头像
                if (BitmapUtil.isValid(userBitmap)) {//直接返回
                    return userBitmap;
                }
                if (StringUtils.isEmpty(userHeadImage)) {
                    return null;
                }
                userBitmap = GlideUtils.getInstance(context).getSmallBitmap(userHeadImage);//同步获取
                return userBitmap;
            }
            if (BitmapUtil.isValid(botBitmap)) {//直接返回
                return botBitmap;
            }
            if (StringUtils.isEmpty(botHeadImage)) {
                return null;
            }
            botBitmap = GlideUtils.getInstance(context).getSmallBitmap(botHeadImage);//同步获取
        } catch (Exception e) {
            AppUtils.doExceptionSave(context, TAG, e);
        }
        return botBitmap;
    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions return the position itself instead of throwing.
        if (position < 0 || position >= dataList.size()) {
            return position;
        }
        // hasStableIds is true, so ids must stay distinct: chat ids, -1 to -3 for guide rows, and
        // Long.MIN_VALUE for the footer.
        return dataList.get(position).getId();
    }

    /**
     * 根据消息角色和气泡样式获取列表项布局。
     */
    private int getItemLayoutRes(String position) {
        // The footer layout is the same for every style.
        if (POSITION_FOOTER.equals(position)) {
            return R.layout.layout_ai_chat_generated_footer_item;
        }
        boolean isRight = POSITION_RIGHT.equals(position);
        if (STYLE_2.equals(styleKey)) {
            return isRight ? R.layout.layout_chat_bubble_style_2_right_item : R.layout.layout_chat_bubble_style_2_left_item;
        }
        if (STYLE_3.equals(styleKey)) {
            return isRight ? R.layout.layout_chat_bubble_style_3_right_item : R.layout.layout_chat_bubble_style_3_left_item;
        }
        if (STYLE_4.equals(styleKey)) {
            return isRight ? R.layout.layout_chat_bubble_style_4_right_item : R.layout.layout_chat_bubble_style_4_left_item;
        }
        return isRight ? R.layout.layout_ai_chat_v2_bubble_right_item : R.layout.layout_ai_chat_v2_bubble_left_item;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Null lets the platform use its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the layouts getItemLayoutRes can return: 1 footer plus 4 styles times 2 sides
        // makes 9.
        return 9;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        try {
            if (position < 0 || position >= dataList.size()) {
                return null;
            }
            CusChatInfo info = dataList.get(position);
            RemoteViews rv = new RemoteViews(context.getPackageName(), getItemLayoutRes(info.getPosition()));
            // The footer row only sets its notice text; it gets no bubble, avatar or click
            // binding.
            if (POSITION_FOOTER.equals(info.getPosition())) {
                rv.setTextViewText(R.id.ai_generated_tip_tv, info.getText());
                return rv;
            }
            boolean isAicStyle = STYLE_2.equals(styleKey) || STYLE_3.equals(styleKey) || STYLE_4.equals(styleKey);

            // Bubble backgrounds are applied here only for the default style; AIC layouts carry
            // their own.
            if (!isAicStyle) {
                applyLegacyBubble(rv, info);
            }
            bindText(rv, info);
            bindAvatar(rv, info, isAicStyle);
            bindItemClick(rv, info);
            return rv;
        } catch (Exception e) {
            AppUtils.doExceptionSave(context, TAG, e);
        }
        return null;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * 加载数据
     */
    private void loadData() throws Exception {
        // The list is cleared only after the query returns, so a query that throws leaves the
        // previous rows in place.
        MagicWidgetModel data = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(appWidgetId);
        dataList.clear();
        // With no record, the list stays empty and no guide rows are added.
        if (data == null) {
            MyTool.printLog(TAG, "No Widget Data");
            return;
        }
        loadWidgetConfig(data);
        WidgetExtendDaoImpl extendDao = WidgetExtendDaoImpl.getInstance(context);
        UpdateAIChatV2WidgetCore core = new UpdateAIChatV2WidgetCore(context, true);
        List<AIChatModel> chatList = core.getChatList(data, extendDao);
        if (chatList == null || chatList.isEmpty()) {
            //空消息
            addEmptyChatGuide();
            return;
        }
        boolean hasGeneratingBot = false;
        for (AIChatModel chat : chatList) {
            CusChatInfo info = new CusChatInfo();
            info.setId(chat.getId());
            info.setText(chat.getText());
            info.setTime(chat.getTime());
            // A user id starting with BOT_ marks a bot message; an empty user id counts as the
            // user.
            boolean isBot = StringUtils.isNotEmpty(chat.getUser_id()) && chat.getUser_id().startsWith("BOT_");
            info.setPosition(isBot ? POSITION_LEFT : POSITION_RIGHT);
            info.setBubble_key(isBot ? botBubbleKey : userBubbleKey);
            if (isBot) {
                info.setPersonality_code(chat.getPersonality_code());
                info.setPersonality_emoji(chat.getPersonality_emoji());
                // Any bot message with status 1 causes a single notice row to be appended after
                // all messages.
                if (chat.getStatus() == 1) {
                    hasGeneratingBot = true;
                }
            }
            dataList.add(info);
        }
        if (hasGeneratingBot) {
            CusChatInfo footer = new CusChatInfo();
            // Long.MIN_VALUE keeps this id apart from the guide ids -1 to -3.
            footer.setId(Long.MIN_VALUE);
            footer.setPosition(POSITION_FOOTER);
            footer.setText(context.getString(R.string.ai_chat_generated_notice));
            dataList.add(footer);
        }
    }

    /**
     * 加载部件配置并初始化样式状态。
     */
    private void loadWidgetConfig(MagicWidgetModel data) throws Exception {
        isMember = LoginDataUtils.isMember(context);
        styleKey = data.getStyleMode();
        // Font settings are reset first, so if reading the config throws they keep their
        // no-override defaults.
        fontColor = -1;
        fontSize = 0;
        AIChatV2WidgetAttrConfig config = WidgetCommUtils.getAttrConfig2(data, AIChatV2WidgetAttrConfig.class);
        botHeadImage = config.getBot_head_img();
        botBubbleKey = config.getBot_bubble_key();
        userHeadImage = config.getMe_head_img();
        userBubbleKey = config.getMe_bubble_key();
        // A missing flag defaults to showing the input.
        showInput = WidgetCommUtils.getStatus(config.getIs_show_input(), true);
        // If this yields -1, bindText applies no custom colour.
        fontColor = NumUtils.getIntNeg(config.getFont_color_2());
        fontSize = NumUtils.getInt(config.getFont_size_2());
    }

    @Override
    public void onCreate() {
        try {
            loadData();
            lastRefreshTime = System.currentTimeMillis();
        } catch (Exception e) {
            AppUtils.doExceptionSave(context, TAG, e);
        }
    }

    @Override
    public void onDataSetChanged() {
        try {
            long now = System.currentTimeMillis();
            // Example: after a successful load at t=1000, a change notice at t=1300 returns early
            // and keeps the current rows; one at t=1600 reloads.
            if (now - lastRefreshTime < DATA_REFRESH_INTERVAL) {
                return;
            }
            loadData();
            lastRefreshTime = System.currentTimeMillis();
        } catch (Exception e) {
            AppUtils.doExceptionSave(context, TAG, e);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // Dropping the cached avatars means a later getAvatarBitmap call would fetch them
            // again.
            botBitmap = null;
            userBitmap = null;
            dataList.clear();
        } catch (Exception e) {
            AppUtils.doExceptionSave(context, TAG, e);
        }
    }
}
