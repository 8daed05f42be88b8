/*
 * Builds and drives an AI chat home-screen widget, with the conversation kept as a JSON array in
 * the widget's cache row. getWidgetView lays out the title, the input button and the chat list
 * from the stored style and settings, then scrolls to the newest entry. doClick routes taps to
 * dialogs or a redraw. sendChat stores the user's message, triggers a redraw and hands the message
 * plus filtered recent history to SendAIChatTask, which saves the reply through saveAIChatModel.
 * Every save reads the whole list, trims it, appends one entry and writes it all back.
 */
package com.sun.magic.widget.core;

import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.AIChatModel;
import com.sun.common.model.AIChatWidgetAttrConfig;
import com.sun.common.model.BgSetParam;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.SunThreadUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.DialogPanelActivity;
import com.sun.magic.widget.component.SendAIChatTask;
import com.sun.magic.widget.db.dao.WidgetExtendDaoImpl;
import com.sun.magic.widget.db.table.CacheModel;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.interfaces.BaseWidgetCore;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppBaseConfig;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UpdateAIChatWidgetCore extends BaseWidgetCore {
    private static final String TAG = "UpdateAIChatWidgetCore";

    /**
     * The flag is passed as the first argument and its negation as the second; SendAIChatTask
     * builds this with true.
     */
    public UpdateAIChatWidgetCore(boolean isClick) {
        super(isClick, !isClick);

    }

    public static List<WidgetStyleInfo> getAllStyleList() {
        List<WidgetStyleInfo> styleList = new ArrayList<>();
        styleList.add(new WidgetStyleInfo("AC_1", R.layout.widget_layout_chat_1, 12, 0));

        return styleList;
    }

    @Override
    public RemoteViews getWidgetView(Context context, MagicWidgetModel widgetModel) throws Exception {
        String styleKey = widgetModel.getItemStyleMode();
        MyTool.printLog(TAG, "-----------------------styleKey：" + styleKey);
        boolean isMember = LoginDataUtils.isMember(context);
        WidgetStyleInfo styleInfo = new WidgetStyleUtils(14).findStyle(styleKey);

        RemoteViews remoteViews = null;
        if (styleInfo != null) {
            // A VIP style for a non-member returns a tip view in place of the chat layout.
            if (styleInfo.isVip() && !isMember) {
                return getTipView(context, context.getString(R.string.ai_chat_widget), widgetModel.getWidget_id(), context.getString(R.string.experience_member_style_tip));
            }
            remoteViews = new RemoteViews(context.getPackageName(), styleInfo.getResId());
        } else {
            // An unknown style key falls back to the first chat layout.
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout_chat_1);
        }

        AIChatWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig2(widgetModel, AIChatWidgetAttrConfig.class);
        int widgetId = widgetModel.getWidget_id();
        int textSize2 = NumUtils.getInt(widgetModel.getFont_size());
        int textColor = 0;
        // Non-members get -1, which skips the title color and logo tint below; a member whose
        // stored color reads as -1 is treated the same.
        if (!isMember) {
            textColor = -1;
        } else {
            textColor = NumUtils.getIntNeg(widgetModel.getFont_color());
        }
        String title = widgetModel.getTitle();
        boolean isShowTitle = WidgetCommUtils.getStatus(widgetModel.getIs_show_title());
        boolean isShowChatInput = WidgetCommUtils.getStatus(attrConfig.getIs_show_input());


        if (isShowTitle) {
            if (textColor != -1) {
                BaseWidget.setTextViewColor(remoteViews, R.id.title_tv, textColor);
                setImageViewDrawable(remoteViews, context, R.id.logo_iv, R.drawable.ic_smart_120, textColor);
            }

            // The size is applied only when it is greater than zero; otherwise the layout's
            // default stays.
            if (textSize2 > 0) {
                setTextViewSize(remoteViews, R.id.title_tv, textSize2);
            }
            setText(remoteViews, R.id.title_tv, title == null ? "" : title);
        }

        // The input button, item clicks and list adapter are set up only for "AC_1"; any other
        // key, including one that hit the fallback layout, skips them.
        if ("AC_1".equals(styleKey)) {
            BaseWidget.setViewVisibility(remoteViews, R.id.chat_input_tv, isShowChatInput);
            if (isShowChatInput) {
                Intent intent = new Intent();
                intent.putExtra("appWidgetId", widgetId);
                intent.putExtra("isHapticFeedback", AppBaseConfig.getInstance(context).isTouchFeedback());
                Intent broadcastAuto = DialogPanelActivity.getIntent(context, "chatInput", intent);
                setActivity(remoteViews, context, widgetId, R.id.chat_input_tv, broadcastAuto);
            }

            Intent intentAuto = new Intent(context, MagicWidgetWidgetProvider.class);
            intentAuto.setAction("com.sun.magic.widget.comm.action.CLICK");
            WidgetCommUtils.fillIntentParam(widgetModel, widgetId, "doType=clickItem", intentAuto);
            // Each list item fills in this template; its doType=clickItem is handled in doClick.
            remoteViews.setPendingIntentTemplate(R.id.widget_listView, BaseWidgetCore.getBroadcastAutoTemplate(context, widgetId, intentAuto, false));


            // The list rows come from the remote adapter; this method only reads the list to pick
            // the scroll position.
            BaseWidgetCore.setRemoteAdapter2(remoteViews, context, R.id.widget_listView, widgetId, widgetModel.getWidget_type(), null, false);

            List<AIChatModel> chatModels = getChatModelList(widgetModel, WidgetExtendDaoImpl.getInstance(context));
            // Scrolls only when there are more than 2 entries, to the last index; for example, 10
            // messages scroll to position 9.
            if (chatModels != null && chatModels.size() > 2) {
                scrollListView(remoteViews, R.id.widget_listView, chatModels.size() - 1);
            }
        }


        if (isMember) {
            // For members the background is set, except when built for a click and the background
            // type is 3.
            if (!isClick || NumUtils.getIntNeg(widgetModel.getBackground_type()) != 3) {
                try {
                    BgSetParam bgSetParam = new BgSetParam(NumUtils.getIntNeg(widgetModel.getBackground_type()), widgetModel.getBackground_key(),
                            NumUtils.getIntNeg(widgetModel.getBackground_color()), android.R.id.background);
                    BackgroundUtils.setWidgetBackground(context, remoteViews, widgetId, bgSetParam);
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                    MyTool.saveExceptionLog(context, TAG, e);
                }
            }
        }

        Intent intentAuto = new Intent(context, MagicWidgetWidgetProvider.class);
        intentAuto.setAction("com.sun.magic.widget.comm.action.CLICK");
        WidgetCommUtils.fillIntentParam(widgetModel, widgetId, "doType=click", intentAuto);
        // A tap on the widget body sends doType=click, which reaches the redraw at the end of
        // doClick.
        remoteViews.setOnClickPendingIntent(android.R.id.background, BaseWidgetCore.getBroadcastAuto(context, widgetId, intentAuto));
        return remoteViews;
    }

    @Override
    public boolean doClick(Context context, int widgetId, Intent intent, String doType) throws Exception {
        if ("input".equals(doType)) {
            Intent intent2 = new Intent();
            intent2.putExtra("appWidgetId", widgetId);
            DialogPanelActivity.start(context, "chatInput", intent2);
            return true;
        }

        if ("clickItem".equals(doType)) {
            // Item type defaults to 1; type 2 opens the input dialog, and any other type needs a
            // non-empty id to open the item menu.
            int type2 = intent.getIntExtra("type", 1);
            if (type2 == 2) {
                Intent intent2 = new Intent();
                intent2.putExtra("appWidgetId", widgetId);
                DialogPanelActivity.start(context, "chatInput", intent2);
                return true;
            }

            String id = intent.getStringExtra("id");
            MyTool.printLog(TAG, "id:" + id);
            // An item without an id is consumed with no action.
            if (id == null || id.isEmpty()) {
                return true;
            }

            intent.putExtra("appWidgetId", widgetId);
            DialogPanelActivity.start(context, "aiChatMenu", intent);
            return true;
        }

        // Any other doType triggers a redraw; every path returns true.
        UpdateCommWidgetThread.startUpdateWidgetTask(context, widgetId, true, true);
        return true;
    }

    public void sendChat(Context context, MagicWidgetModel widgetModel, String text) throws Exception {
        // Empty text returns before anything is saved or sent.
        if (StringUtils.isEmpty(text)) {
            return;
        }

        int widgetId = widgetModel.getWidget_id();
        AIChatWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig2(widgetModel, AIChatWidgetAttrConfig.class);

        AIChatModel chatModel = new AIChatModel();
        chatModel.setId(System.currentTimeMillis());
        chatModel.setTime(System.currentTimeMillis());
        // Null when not logged in; then no stored entry matches the user id, so only bot entries
        // pass the history filter below.
        String userId = LoginDataUtils.getLoginUserData(context) != null ? LoginDataUtils.getLoginUserData(context).getUserid() : null;
        chatModel.setUser_id(userId);
        chatModel.setText(text);
        chatModel.setStatus(1);

        WidgetExtendDaoImpl widgetExtendDao = WidgetExtendDaoImpl.getInstance(context);
        String session_id = null;
        List<AIChatModel> chatModels = getChatModelList(widgetModel, widgetExtendDao);
        String botType = attrConfig.getBot_type();
        if (chatModels != null && !chatModels.isEmpty()) {
            // Reuses the session id of the last stored entry, often the previous bot reply, so the
            // service continues that session.
            session_id = chatModels.get(chatModels.size() - 1).getSession_id();
            chatModel.setSession_id(session_id);

            // History is gathered only for "gpt" bots; other types send null.
            if ("gpt".equals(attrConfig.getBot_type())) {
                // Collect recent conversation history (newest first, then reversed) to send along with the prompt
                StringBuilder sb = new StringBuilder(128);
                List<AIChatModel> list = new ArrayList<>();

                int len = 0;
                // Walks from newest down to index 0.
                for (int i = chatModels.size() - 1; i >= 0; i--) {
                    AIChatModel chatModel2 = chatModels.get(i);
                    // Skips entries with empty or at most 3-character text, with no user id, from
                    // another user or bot type, or older than 2,100,000 ms (35 minutes). It also
                    // skips text already in the buffer and every entry once the buffer starts with
                    // "error：".
                    if (StringUtils.isEmpty(chatModel2.getText()) || chatModel2.getText().length() <= 3 || StringUtils.isEmpty(chatModel2.getUser_id())
                            || !(chatModel2.getUser_id().equals(userId) || chatModel2.getUser_id().contains("BOT_" + botType))
                            || System.currentTimeMillis() - chatModel2.getTime() > 2100000L
                            || sb.indexOf(": " + chatModel2.getText()) > -1 || sb.indexOf("error：") == 0) {
                        continue;
                    }

                    len++;
                    if (chatModel2.getUser_id().equals(userId)) {
                        sb.append("Human: ").append(chatModel2.getText()).append("\n");
                    } else if (chatModel2.getUser_id().contains("BOT_" + botType)) {
                        sb.append("AI: ").append(chatModel2.getText()).append("\n");
                    }
                    // The marker follows each accepted entry; only the list, not the buffer, is
                    // passed to the task.
                    sb.append("【#d#】");

                    list.add(chatModel2);
                    // The loop stops after 31 accepted entries (len > 30) or once the buffer
                    // reaches 500 characters.
                    if (len > 30 || sb.length() >= 500) {
                        break;
                    }
                }
                if (!list.isEmpty()) {
                    // Collected newest first, so it is reversed to oldest first.
                    Collections.reverse(list);
                }
                chatModels = list;
            } else {
                chatModels = null;
            }
        } else {
            chatModels = null;
        }

        // Saving before the redraw shows the user's message at once. The history list was read
        // before this save, so it never contains the message being sent.
        saveAIChatModel(widgetModel, widgetExtendDao, chatModel);

        UpdateCommWidgetThread.startUpdateWidgetTask(context, widgetId, false, true);
        Runnable runnable = new SendAIChatTask(context.getApplicationContext(), widgetId, botType, chatModel, chatModels);
        SunThreadUtils.getSingleThreadPool().submit(runnable);
    }

    public List<AIChatModel> getChatModelList(MagicWidgetModel widgetModel, WidgetExtendDaoImpl widgetExtendDao) {
        if (widgetModel == null) {
            return null;
        }

        List<AIChatModel> chatModels = null;

        // The cache row is keyed by widget type and the widget id as a string.
        CacheModel cacheModel = widgetExtendDao.getCacheModel(widgetModel.getWidget_type(), StringUtils.toStr(widgetModel.getWidget_id()));
        if (cacheModel != null) {
            String text = cacheModel.getData();
            // Parsed only when longer than 3 characters and containing "["; otherwise null is
            // returned, and callers treat that as no history.
            if (text != null && text.length() > 3) {
                if (text.contains("[")) {
                    chatModels = JSON.parseArray(text, AIChatModel.class);
                }

            }
        }
        return chatModels;
    }

    public void saveAIChatModel(MagicWidgetModel widgetModel, WidgetExtendDaoImpl widgetExtendDao, AIChatModel chatModel) {
        // An id of 0 is replaced with the current time in milliseconds.
        if (chatModel.getId() == 0) {
            chatModel.setId(System.currentTimeMillis());
        }

        List<AIChatModel> chatModels = getChatModelList(widgetModel, widgetExtendDao);
        if (chatModels == null) {
            chatModels = new ArrayList<>();
        } else if (chatModels.size() > 35) {
            int len = 35;
            int offset = chatModels.size() - len;
            try {
                chatModels = chatModels.subList(offset, chatModels.size());
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
                chatModels = new ArrayList<>();
            }
        }

        chatModels.add(chatModel);
        saveChatModelList(widgetModel, widgetExtendDao, chatModels);
    }

    public void saveChatModelList(MagicWidgetModel widgetModel, WidgetExtendDaoImpl widgetExtendDao, List<AIChatModel> chatModels) {
        // Overwrites the cache row with the whole list serialized as one JSON array.
        widgetExtendDao.saveCacheModelOneDay(widgetModel.getWidget_type(), StringUtils.toStr(widgetModel.getWidget_id()), JSON.toJSONString(chatModels));
    }
}
