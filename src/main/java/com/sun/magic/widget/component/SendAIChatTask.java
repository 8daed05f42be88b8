/*
 * Runs one chat request in the background: it takes the user's message and optional history and
 * posts them to the chat service. It turns the reply, or an error text, into a bot chat entry and
 * appends it to the widget's cached conversation through UpdateAIChatWidgetCore.saveAIChatModel.
 * It then asks for a widget redraw. UpdateAIChatWidgetCore.sendChat builds it after it has stored
 * the user's message, so the reply lands after that message in the list.
 */
package com.sun.magic.widget.component;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.AIChatModel;
import com.sun.common.model.ChatParam;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.core.UpdateAIChatWidgetCore;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.core.UpdateWidgetAsyncTask;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.dao.WidgetExtendDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.R;

import java.util.List;

public class SendAIChatTask implements Runnable {
    private final String TAG = "GetMusicAlbumTask";

    private final Context context;

    private final AIChatModel chatModel;
    /**
     * Null when the bot type is not "gpt" or there was no earlier conversation; it is passed into
     * the request unchanged.
     */
    private List<AIChatModel> chatModels;
    /**
     * The bot type; it goes into the request and also forms the reply's user id "BOT_" + type,
     * which sendChat matches when it gathers history.
     */
    private final String type;
    private final int widgetId;

    public SendAIChatTask(Context context, int widgetId, String type, AIChatModel chatModel, List<AIChatModel> chatModels) {
        this.context = context;
        this.widgetId = widgetId;
        this.type = type;
        this.chatModel = chatModel;
        this.chatModels = chatModels;
    }

    @Override
    public void run() {
        MyTool.printLog(TAG, "----------------start:" + type);
        try {
            String text = chatModel.getText();
            String respText = null;
            String session_id = null;

            ChatParam chatParam = new ChatParam();
            chatParam.setType(type);
            chatParam.setPrompt(text);
            chatParam.setSession_id(chatModel.getSession_id());
            chatParam.setStream(false);
            chatParam.setVersion(2);
            // Whether isStream() is true, as checked below, decides which of the two request
            // branches runs.
            chatParam.setChatModels(chatModels);

            String jsonString = JSON.toJSONString(chatParam);
            if (chatParam.isStream()) {
                String url = "https://api.chatwidget.example/magical-server/ai/chat.apis";
                String respStr = OkHttpUtils.getInstance().doPost(url, jsonString);
                respText = respStr;
                if (StringUtils.isNotEmpty(respStr)) {
                    // A body starting with {"code":" is parsed as JSON for text and session_id; a
                    // body starting with "AI:" loses that prefix; any other non-empty body is
                    // shown as is.
                    if (respStr.indexOf("{\"code\":\"") == 0) {
                        JSONObject json = JSON.parseObject(respStr);
                        respText = json.getString("text");
                        session_id = json.getString("session_id");
                    } else if (respStr.indexOf("AI:") == 0) {
                        respText = respStr.replaceFirst("AI:", "").trim();
                    }
                } else {
                    respText = "error：Timeout!";
                }
            } else {
                String url = "https://api.chatwidget.example/magical-server/ai/chat.apis";
                Result result = OkHttpUtils.getInstance().sendJsonRequest(url, jsonString, false);
                // A null result counts as a timeout and shows the localized timeout text as the
                // bot reply.
                if (result == null) {
                    respText = context.getString(R.string.net_timeout);
                } else {
                    // The code is compared as the string "200"; any other code turns the message
                    // into an "error：" reply so the failure appears in the chat.
                    if ("200".equals(result.getCode())) {
                        String respStr = result.getMessage().toString();
                        MyTool.printLog(TAG, "----------------respStr222:" + respStr);

                        JSONObject jsonObj = JSON.parseObject(respStr);
                        respText = jsonObj.getString("text");
                        session_id = jsonObj.getString("session_id");
                    } else {
                        MyTool.printLog(TAG, "----------------query fail.");
                        respText = "error：" + result.getMessage();
                    }
                }
            }

            // The widget is looked up only after the network call; if it is gone by then, the
            // reply is dropped and nothing is saved.
            MagicWidgetModel widgetModel = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(widgetId);
            if (widgetModel == null) {
                MyTool.printLog(TAG, "widgetModel is null.");
                return;
            }
            MyTool.printLog(TAG, "----------------respText:" + respText);
            MyTool.printLog(TAG, "----------------session_id:" + session_id);

            AIChatModel chatRespModel = new AIChatModel();
            chatRespModel.setId(System.currentTimeMillis());
            chatRespModel.setTime(System.currentTimeMillis());
            chatRespModel.setUser_id("BOT_" + this.type);
            chatRespModel.setText(respText);
            chatRespModel.setStatus(1);
            // Stored so the next sendChat can read it from the last entry and continue the same
            // session; null when the reply carried none.
            chatRespModel.setSession_id(session_id);


            UpdateAIChatWidgetCore updateCore = new UpdateAIChatWidgetCore(true);
            updateCore.saveAIChatModel(widgetModel, WidgetExtendDaoImpl.getInstance(context), chatRespModel);

            // If the thread-based update returns false, wait one second and retry through
            // UpdateWidgetAsyncTask.
            if (!UpdateCommWidgetThread.startUpdateWidgetTask(context, widgetId, false, true)) {
                Thread.sleep(1000);
                UpdateWidgetAsyncTask.startUpdateWidgetTask(context, widgetId, false, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
