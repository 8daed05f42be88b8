/*
 * Drives an AI chat widget: it builds the RemoteViews, keeps each widget's chat history as a JSON
 * array in a cache row keyed by widget type and id, and routes clicks to DialogPanelActivity.
 * sendChat saves the user message and then a placeholder bot message, asks for a widget refresh,
 * and queues SendAIChatV2Task with the placeholder's id. getChatList and saveChat are the readers
 * and writers of that history here, and saveChat caps it at MAX_CHAT_COUNT.
 */
package com.sun.magic.widget.core;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.AIChatModel;
import com.sun.common.model.AIChatV2WidgetAttrConfig;
import com.sun.common.model.BgSetParam;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.SunThreadUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.widget.WidgetSizeUtils;
import com.sun.magic.widget.DialogPanelActivity;
import com.sun.magic.widget.component.SendAIChatV2Task;
import com.sun.magic.widget.db.dao.WidgetExtendDaoImpl;
import com.sun.magic.widget.db.table.CacheModel;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.magic.widget.interfaces.BaseWidgetCore2;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppBaseConfig;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * AI聊天
 */
public class UpdateAIChatV2WidgetCore extends BaseWidgetCore2 {
    /**
     * Opens the chat input; used by the input box, by background clicks and by empty-guide item
     * clicks.
     */
    private static final String DIALOG_TYPE_INPUT = "chatInputV2";
    /**
     * saveChat drops one oldest entry per save, so a history at or under 36 never grows past 36.
     */
    private static final int MAX_CHAT_COUNT = 36;
    private static final String TAG = UpdateAIChatV2WidgetCore.class.getSimpleName();

    public UpdateAIChatV2WidgetCore(Context context, boolean isFreeCount) {
        super(context, isFreeCount);
    }

    public UpdateAIChatV2WidgetCore() {
    }

    /**
     * clickItem comes from the list template set in getWidgetView, so the intent carries the
     * item's fill-in extras, and the widget id is added before forwarding. An empty-guide item
     * opens the input dialog and any other item opens the chat menu. Every other doType, including
     * the background's click, opens the input with a fresh intent that holds only the widget id.
     */
    @Override
    public boolean doClick(int mWidgetId, Intent intent, String doType) throws Exception {
        if ("clickItem".equals(doType)) {
            intent.putExtra("appWidgetId", mWidgetId);
            boolean isEmptyGuide = intent.getBooleanExtra("isEmptyGuide", false);
            if (isEmptyGuide) {
                DialogPanelActivity.start(context, DIALOG_TYPE_INPUT, intent);
            } else {
                DialogPanelActivity.start(context, "aiChatMenu", intent);
            }
        } else {
            Intent intent2 = new Intent();
            intent2.putExtra("appWidgetId", mWidgetId);
            DialogPanelActivity.start(context, DIALOG_TYPE_INPUT, intent2);
        }
        return true;
    }

    /**
     * Returns AIC_2, AIC_1, AIC_3 and AIC_4 in that order. AIC_2, AIC_3 and AIC_4 share a height
     * of three cell heights plus 40 dp, while AIC_1 uses four cell heights minus 10.
     */
    @Override
    public List<WidgetStyleInfo> getAllStyleList() {
        List<WidgetStyleInfo> list = new ArrayList<>();
        int height = WidgetSizeUtils.getCellHeightDp(3, false) + 40;
        WidgetStyleInfo info = new WidgetStyleInfo("AIC_2", R.layout.widget_layout_chat_2, 12, 12);
        info.setHeight(height);
        list.add(info);

        WidgetStyleInfo info1 = new WidgetStyleInfo("AIC_1", R.layout.widget_layout_chat_1, 12, 12);
        info1.setHeight(WidgetSizeUtils.getCellHeightDp(4, false) - 10);
        list.add(info1);

        WidgetStyleInfo info3 = new WidgetStyleInfo("AIC_3", R.layout.widget_layout_chat_3, 12, 12);
        info3.setHeight(height);
        list.add(info3);

        WidgetStyleInfo info4 = new WidgetStyleInfo("AIC_4", R.layout.widget_layout_chat_4, 12, 12);
        info4.setHeight(height);
        list.add(info4);
        return list;
    }

    /**
     * 获得聊天记录
     */
    public List<AIChatModel> getChatList(MagicWidgetModel model, WidgetExtendDaoImpl widgetExtendDao) {
        CacheModel cacheModel = widgetExtendDao.getCacheModel(model.getWidget_type(),
                StringUtils.toStr(model.getWidget_id()));
        // A missing row, empty data or unparsable JSON all give a new empty ArrayList rather than
        // an exception, so saveChat can append to the result.
        if (cacheModel != null && !StringUtils.isEmpty(cacheModel.getData())) {
            try {
                return JSON.parseArray(cacheModel.getData(), AIChatModel.class);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        return new ArrayList<AIChatModel>();
    }

    /**
     * 获取组件View
     */
    @Override
    public RemoteViews getWidgetView(MagicWidgetModel mModule) throws Exception {
        int widgetId = mModule.getWidget_id();
        boolean isVip = LoginDataUtils.isMember(context);
        WidgetStyleInfo widgetStyle = new WidgetStyleUtils(28).findStyle(mModule.getStyleMode());
        RemoteViews mRemoteViews;
        if (widgetStyle != null) {
            // A member-only style for a non-member returns the expiry view at once, skipping all
            // list, input and click setup.
            if (widgetStyle.isVip() && !isVip) {
                return getMemberExpireRemoteView(context.getString(R.string.ai_chat_v2));
            }
            mRemoteViews = new RemoteViews(context.getPackageName(), widgetStyle.getResId());
        } else {
            mRemoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_chat_2);
        }
        // Input and personality both default to shown when unset, and personality can show only
        // while input does.
        AIChatV2WidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig2(mModule, AIChatV2WidgetAttrConfig.class);
        // 标题
        boolean isShowTitle = WidgetCommUtils.getStatus(mModule.getIs_show_title());
        // 输入框
        boolean isShowInput = WidgetCommUtils.getStatus(attrConfig.getIs_show_input(), true);
        // 人格
        boolean isShowPersonality = isShowInput && WidgetCommUtils.getStatus(attrConfig.getIs_show_personality(), true);

        // 标题
        BaseWidget.setViewVisibility(mRemoteViews, R.id.title_layout, isShowTitle);
        if (isShowTitle) {
            String textTitle = StringUtils.isEmpty(mModule.getTitle()) ?
                    context.getString(R.string.ai_chat_v2) : mModule.getTitle();
            setText(mRemoteViews, R.id.title_tv, textTitle);
            // 标题字体颜色
            int font_color = NumUtils.getIntNeg(mModule.getFont_color());
            // The custom title color applies only to members, and only when it is not -1.
            if (isVip && font_color != -1) {
                BaseWidget.setTextViewColor(mRemoteViews, R.id.title_tv, font_color);
            }
            // 标题字体大小
            int font_size = NumUtils.getInt(mModule.getFont_size());
            if (font_size > 0) {
                setTextViewSize(mRemoteViews, R.id.title_tv, font_size);
            }
        }

        // 聊天记录
        WidgetExtendDaoImpl widgetExtendDao = WidgetExtendDaoImpl.getInstance(context);
        // Read here only to choose the scroll position further down.
        List<AIChatModel> chatList = getChatList(mModule, widgetExtendDao);

        // 输入框
        BaseWidget.setViewVisibility(mRemoteViews, R.id.chat_input_tv, isShowInput);
        if (isShowInput) {
            // 输入框字体大小
            int font_size2 = NumUtils.getInt(attrConfig.getFont_size_2());
            if (font_size2 > 0) {
                setTextViewSize(mRemoteViews, R.id.chat_input_tv, font_size2);
            }
            Intent textIntent = new Intent();
            textIntent.putExtra("appWidgetId", widgetId);
            textIntent.putExtra("isHapticFeedback", AppBaseConfig.getInstance(context).isTouchFeedback());
            setActivity(mRemoteViews, widgetId, R.id.chat_input_tv, DialogPanelActivity.getIntent(context, DIALOG_TYPE_INPUT, textIntent));
        }

        // 人格
        BaseWidget.setViewVisibility(mRemoteViews, R.id.chat_personality_tv, isShowPersonality);
        if (isShowPersonality) {
            // Shows the configured emoji, or a fixed default emoji when none is set.
            setText(mRemoteViews, R.id.chat_personality_tv,
                    StringUtils.isEmpty(attrConfig.getPersonality_emoji()) ?
                            "\uD83D\uDE00" : attrConfig.getPersonality_emoji());
            Intent textIntent = new Intent();
            textIntent.putExtra("appWidgetId", widgetId);
            textIntent.putExtra("isHapticFeedback", AppBaseConfig.getInstance(context).isTouchFeedback());
            // Passes widgetId + 7919 instead of widgetId, so this target's id differs from the
            // input box's on the same widget.
            setActivity(mRemoteViews, widgetId + 7919, R.id.chat_personality_tv,
                    DialogPanelActivity.getIntent(context, "aiPersonality", textIntent));
        }

        // 设置适配器
        BaseWidgetCore.setRemoteAdapter2(mRemoteViews, context, R.id.widget_listView, widgetId, mModule.getWidget_type(), null, false);

        // Item点击事件模板
        Intent pendingIntent = new Intent(context, MagicWidgetWidgetProvider.class);
        // Item clicks return to MagicWidgetWidgetProvider with doType=clickItem in the data URI,
        // which doClick handles. The URI differs per widget id, so each widget's template intent
        // stays distinct.
        pendingIntent.setAction("com.sun.magic.widget.comm.action.CLICK");
        pendingIntent.setData(WidgetCommUtils.getWidgetAction(widgetId, mModule.getWidget_type(), "doType=" + "clickItem"));
        mRemoteViews.setPendingIntentTemplate(R.id.widget_listView, BaseWidgetCore.getBroadcastAutoTemplate(context, widgetId, pendingIntent, false));

        // 滚动到底部
        if (chatList != null && chatList.size() >= 2) {
            // Scrolls to the newest message; for example, 5 entries scroll to index 4. With fewer
            // than two entries, no scroll is set.
            scrollListView(mRemoteViews, R.id.widget_listView, chatList.size() - 1);
        }

        // 设置点击事件
        Intent button = new Intent(context, MagicWidgetWidgetProvider.class);
        button.setAction("com.sun.magic.widget.comm.action.CLICK");
        // Background clicks carry doType=click, which doClick routes to the input dialog.
        button.setData(WidgetCommUtils.getWidgetAction(widgetId, mModule.getWidget_type(), "doType=" + "click"));
        mRemoteViews.setOnClickPendingIntent(android.R.id.background, getBroadcastAuto(widgetId, button));

        // Custom backgrounds are applied only for members. A failure is logged, and the view is
        // still returned with the layout's own background.
        if (isVip) {
            try {
                BgSetParam param = new BgSetParam(NumUtils.getIntNeg(mModule.getBackground_type()),
                        mModule.getBackground_key(), NumUtils.getIntNeg(mModule.getBackground_color()), android.R.id.background);
                BackgroundUtils.setWidgetBackground(context, mRemoteViews, widgetId, param);
            } catch (Exception e) {
                AppUtils.doException(context, TAG, e);
            }
        }
        return mRemoteViews;
    }


    /**
     * 保存聊天记录
     */
    public void saveChat(MagicWidgetModel mModule, WidgetExtendDaoImpl widgetExtendDao, AIChatModel chatModel) {
        List<AIChatModel> oldList = getChatList(mModule, widgetExtendDao);
        // At the cap, index 0, the oldest entry, is removed; 36 entries lose the first and gain
        // the new one, so the count stays at 36.
        if (oldList.size() >= MAX_CHAT_COUNT) {
            oldList.remove(0);
        }
        // 追加一条数据
        oldList.add(chatModel);
        // 保存
        widgetExtendDao.saveCacheModelOneDay(mModule.getWidget_type(), StringUtils.toStr(mModule.getWidget_id()),
                JSON.toJSONString(oldList));
    }

    /**
     * 发送聊天
     */
    public void sendChat(Context context, MagicWidgetModel mModule, String sendText) throws Exception {
        // Null or empty text is ignored, and nothing is saved or sent.
        if (StringUtils.isEmpty(sendText)) {
            return;
        }
        WidgetExtendDaoImpl widgetExtendDao = WidgetExtendDaoImpl.getInstance(context);

        long currentTime = System.currentTimeMillis();
        AIChatV2WidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig2(mModule, AIChatV2WidgetAttrConfig.class);
        // A missing code falls back to NORMAL, and NORMAL stores no emoji even if one is
        // configured.
        String personality_code = StringUtils.isEmpty(attrConfig.getPersonality_code()) ? "NORMAL" : attrConfig.getPersonality_code();
        String personality_emoji = "NORMAL".equals(personality_code) ? null :
                attrConfig.getPersonality_emoji();

        AIChatModel chatModel = new AIChatModel();
        // The send time is the id; the placeholder takes this plus 1, so the two ids differ.
        chatModel.setId(currentTime);
        chatModel.setTime(currentTime);
        chatModel.setUser_id("ME");
        chatModel.setText(sendText);
        chatModel.setStatus(1);
        chatModel.setPersonality_code(personality_code);
        chatModel.setPersonality_emoji(personality_emoji);

        // 保存
        saveChat(mModule, widgetExtendDao, chatModel);

        // The placeholder bot message gets status 0, where the user message has 1. It is saved
        // second so it ends up last in the history, and its id lets SendAIChatV2Task find it.
        AIChatModel thinkChat = new AIChatModel();
        thinkChat.setId(currentTime + 1);
        thinkChat.setTime(currentTime);
        thinkChat.setUser_id("BOT_V2");
        thinkChat.setText(context.getString(R.string.ai_thinking));
        thinkChat.setStatus(0);
        thinkChat.setPersonality_code(personality_code);
        thinkChat.setPersonality_emoji(personality_emoji);

        saveChat(mModule, widgetExtendDao, thinkChat);

        // 更新
        UpdateCommWidgetThread.startUpdateWidgetTask(context, mModule.getWidget_id(), false, true);

        // The refresh is requested before the task is queued. The application context is passed so
        // the task holds no reference to the caller's context.
        SunThreadUtils.getSingleThreadPool().submit(new SendAIChatV2Task(context.getApplicationContext(),
                mModule.getWidget_id(), thinkChat.getId(), sendText, personality_code));
    }
}
