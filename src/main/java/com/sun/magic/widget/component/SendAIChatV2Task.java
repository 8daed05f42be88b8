/*
 * Sends a user's prompt for an AI chat widget to a remote task API, then polls that task and
 * writes the reply into a pending placeholder message in the widget's cached chat list. run loads
 * the widget and its attribute config and builds a JSON request, adding recent history from
 * buildHistory when context is enabled. It posts the request, saves any new conversation id, then
 * polls every 1250 ms. Each visible change goes through updatePlaceholder, which rewrites the
 * placeholder entry and starts a widget refresh, with status 0 while text is arriving, 1 on
 * completion and 2 on every error path. getFailureText turns server error codes into localized
 * messages.
 */
package com.sun.magic.widget.component;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.AIChatModel;
import com.sun.common.model.AIChatV2WidgetAttrConfig;
import com.sun.common.model.vo.ai.AIChatTaskVo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.apps.ChannelUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.core.UpdateAIChatV2WidgetCore;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.dao.WidgetExtendDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.utils.LangUtils;
import com.sun.quickpay.R;

import java.util.List;
import java.util.UUID;

public class SendAIChatV2Task implements Runnable {
    private final Context context;
    private final int widgetId;
    /**
     * Id of the pending reply in the cached chat list. updatePlaceholder edits the entry with this
     * id, and buildHistory leaves out both this id and the one just below it.
     */
    private final long placeholderId;
    private final String prompt;
    private final String personalityCode;

    public SendAIChatV2Task(Context context, int widgetId, long placeholderId,
                            String prompt, String personalityCode) {
        this.context = context;
        this.widgetId = widgetId;
        this.placeholderId = placeholderId;
        this.prompt = prompt;
        this.personalityCode = personalityCode;
    }

    @Override
    public void run() {
        try {
            WidgetDaoImpl dao = WidgetDaoImpl.getInstance(context);
            MagicWidgetModel wModel = dao.queryCommWidgetInfoByWid(widgetId);
            if(wModel == null){
                return;
            }
            AIChatV2WidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig2(wModel,
                    AIChatV2WidgetAttrConfig.class);
            // A random UUID with dashes stripped, 32 hex characters. The same id goes into the
            // status URL, so every poll asks about this one task.
            String requestId = UUID.randomUUID().toString().replace("-", "");

            JSONObject req = new JSONObject();
            req.put("requestId", requestId);
            req.put("conversationId", attrConfig.getConversation_id());
            // Empty config values fall back to AUTO for the model, STANDARD for reply length and
            // NORMAL for personality.
            req.put("modelCode", StringUtils.isEmpty(attrConfig.getModel_code())
                    ? "AUTO"
                    : attrConfig.getModel_code());
            req.put("prompt", prompt);
            req.put("region", ChannelUtils.isGlobalVersion() ? "GP" : "CN");
            req.put("webSearchEnabled", WidgetCommUtils.getStatus(
                    attrConfig.getWeb_search_enabled(), false));
            req.put("replyLength", StringUtils.isEmpty(attrConfig.getReply_length())
                    ? "STANDARD"
                    : attrConfig.getReply_length());
            req.put("personalityCode", StringUtils.isEmpty(personalityCode)
                    ? "NORMAL"
                    : personalityCode);
            String lang = LangUtils.getLangTriple();
            // "tw" maps to zh-TW and "en" to en. Any other value, including null, is sent as
            // zh-CN.
            req.put("language", "tw".equals(lang) ? "zh-TW" : "en".equals(lang) ? "en" : "zh-CN");
            if(WidgetCommUtils.getStatus(attrConfig.getIs_context_enabled(), true)){
                req.put("history", buildHistory(wModel));
            }

            String url = "https://api.widget-service.example/magical-server/ai/chat/tasks.apis";
            Result createResult = OkHttpUtils.getInstance().sendJsonRequest(url, req.toJSONString(), false);
            // A null result from the HTTP call is shown to the user as a network timeout.
            if(createResult == null){
                updatePlaceholder(wModel, context.getString(R.string.net_timeout), 2, null);
                return;
            }
            // On a non-200 code or a missing body, the message is the failed task's errorMessage
            // when it is non-empty, else the result's own message. The error code comes only from
            // a parsed body.
            if(!"200".equals(createResult.getCode()) || createResult.getData() == null){
                AIChatTaskVo failed = null;
                if(createResult.getData() != null){
                    failed = FastJsonUtil.toJavaObject(createResult.getData(), AIChatTaskVo.class);
                }
                String msg = failed == null || !StringUtils.isNotEmpty(failed.getErrorMessage())
                        ? (createResult.getMessage() == null ? null : createResult.getMessage().toString())
                        : failed.getErrorMessage();
                updatePlaceholder(wModel, getFailureText(
                        failed == null ? null : failed.getErrorCode(), msg), 2, null);
                return;
            }

            AIChatTaskVo task = FastJsonUtil.toJavaObject(createResult.getData(), AIChatTaskVo.class);
            // The conversation id is written back only when the server returns one that differs,
            // so the next prompt continues the same conversation.
            if(task != null && task.getConversationId() != null
                    && !task.getConversationId().equals(attrConfig.getConversation_id())){
                attrConfig.setConversation_id(task.getConversationId());
                dao.updateCommWidgetAttrJson(widgetId, com.alibaba.fastjson.JSON.toJSONString(attrConfig));
            }

            String lastText = null;
            int failures = 0;
            // At most 120 rounds of 1250 ms sleep, about 150 seconds of waiting plus request time.
            // A null task from parsing skips the loop and ends as a timeout.
            for(int i = 0; i < 120 && task != null; i++){
                boolean completed = "COMPLETED".equals(task.getStatus());
                // The placeholder is rewritten only when the text changed, or once more on
                // completion so that status 1 and the server's message id are stored even if the
                // text is unchanged.
                if(StringUtils.isNotEmpty(task.getText())
                        && (!task.getText().equals(lastText) || completed)){
                    lastText = task.getText();
                    updatePlaceholder(wModel, lastText, completed ? 1 : 0,
                            completed ? task.getMessageId() : null);
                }
                if(completed || "FAILED".equals(task.getStatus())){
                    break;
                }
                Thread.sleep(1250);
                String statusUrl = "https://api.widget-service.example/magical-server/ai/chat/tasks/"
                        + requestId + ".apis?region="
                        + (ChannelUtils.isGlobalVersion() ? "GP" : "CN");
                Result statusResult = OkHttpUtils.getInstance().sendGetRequest(statusUrl, false);
                // next is null when the call returns nothing, a non-200 code, or data that does
                // not parse.
                AIChatTaskVo next = statusResult != null && "200".equals(statusResult.getCode())
                        ? FastJsonUtil.toJavaObject(statusResult.getData(), AIChatTaskVo.class)
                        : null;
                if(next == null){
                    failures++;
                    // Only consecutive failures count, because a good poll resets the counter.
                    // Fail, fail, success, fail leaves it at 1, while three failures in a row give
                    // up with a timeout.
                    if(failures >= 3){
                        task = null;
                        break;
                    }
                }else{
                    failures = 0;
                    task = next;
                }
            }

            // A completed task with text was already written inside the loop. Only the failure
            // outcomes need a final update here: timeout, a mapped server error, still unfinished
            // after 120 rounds, or completed with no text.
            if(task == null){
                updatePlaceholder(wModel, context.getString(R.string.net_timeout), 2, null);
            }else if("FAILED".equals(task.getStatus())){
                updatePlaceholder(wModel, getFailureText(task.getErrorCode(), task.getErrorMessage()), 2, null);
            }else if(!"COMPLETED".equals(task.getStatus())){
                updatePlaceholder(wModel, context.getString(R.string.ai_service_unavailable), 2, null);
            }else if(StringUtils.isEmpty(task.getText())){
                updatePlaceholder(wModel, context.getString(R.string.ai_service_unavailable), 2, null);
            }
        }catch (Exception e){
            AppUtils.doException(context, "SendAIChatV2Task", e);
            try{
                // The widget is loaded again because the model from the try block is out of scope
                // here. A failure here is only logged.
                WidgetDaoImpl dao = WidgetDaoImpl.getInstance(context);
                MagicWidgetModel wModel = dao.queryCommWidgetInfoByWid(widgetId);
                if(wModel != null){
                    updatePlaceholder(wModel, context.getString(R.string.ai_service_unavailable), 2, null);
                }
            }catch (Exception ex){
                AppUtils.doException(context, "SendAIChatV2Task", ex);
            }
        }
    }

    /**
     * Builds the history from at most the last ten cached entries; with 15 entries, i starts at 5.
     * Skipped entries are not replaced, so fewer than ten may be sent. Entries whose user id
     * starts with BOT_ are sent as ASSISTANT and all others as USER.
     */
    private JSONArray buildHistory(MagicWidgetModel wModel){
        JSONArray history = new JSONArray();
        UpdateAIChatV2WidgetCore updateCore = new UpdateAIChatV2WidgetCore(context, true);
        WidgetExtendDaoImpl wExtendDao = WidgetExtendDaoImpl.getInstance(context);
        List<AIChatModel> list = updateCore.getChatList(wModel, wExtendDao);
        int start = Math.max(0, list.size() - 10);
        for(int i = start; i < list.size(); i++){
            AIChatModel m = list.get(i);
            if(m.getId() == placeholderId || m.getId() == placeholderId - 1
                    || StringUtils.isEmpty(m.getText())){
                continue;
            }
            JSONObject item = new JSONObject();
            item.put("role", m.getUser_id() != null && m.getUser_id().startsWith("BOT_")
                    ? "ASSISTANT" : "USER");
            item.put("content", m.getText());
            history.add(item);
        }
        return history;
    }

    /**
     * The error code wins; without one, the fallback itself is matched as a code. Unknown text is
     * shown as-is only if it is not all capitals, digits and underscores. "Server busy" is shown,
     * while "AI_TIMEOUT" becomes the generic unavailable message.
     */
    private String getFailureText(String errorCode, String fallback){
        String code = StringUtils.isNotEmpty(errorCode) ? errorCode : fallback;
        if("AI_DAILY_QUOTA_EXCEEDED".equals(code)){
            return context.getString(R.string.ai_daily_quota_exceeded);
        }else if("AI_SEARCH_DAILY_QUOTA_EXCEEDED".equals(code)){
            return context.getString(R.string.ai_search_daily_quota_exceeded);
        }else if("MEMBER_REQUIRED".equals(code)){
            return context.getString(R.string.ai_member_required);
        }else if("AI_MODEL_UNAVAILABLE".equals(code)){
            return context.getString(R.string.ai_model_unavailable);
        }else if("AI_PROVIDER_BUSY".equals(code)){
            return context.getString(R.string.ai_service_busy);
        }else if(StringUtils.isNotEmpty(fallback) && !fallback.matches("[A-Z0-9_]+")){
            return fallback;
        }
        return context.getString(R.string.ai_service_unavailable);
    }

    /**
     * The chat list is reloaded from the cache on each call, and only the first entry with a
     * matching id is changed. On completion its id becomes the server message id. The whole list
     * is saved even when no entry matches, and the refresh is then started.
     */
    private void updatePlaceholder(MagicWidgetModel wModel, String text, int status, Long messageId){
        UpdateAIChatV2WidgetCore updateCore = new UpdateAIChatV2WidgetCore(context, true);
        WidgetExtendDaoImpl wExtendDao = WidgetExtendDaoImpl.getInstance(context);
        List<AIChatModel> list = updateCore.getChatList(wModel, wExtendDao);
        for(AIChatModel item : list){
            if(item.getId() == placeholderId){
                item.setText(text);
                item.setStatus(status);
                if(messageId != null){
                    item.setId(messageId);
                }
                break;
            }
        }
        wExtendDao.saveCacheModelOneDay(wModel.getWidget_type(),
                StringUtils.toStr(widgetId), JSON.toJSONString(list));
        UpdateCommWidgetThread.startUpdateWidgetTask(context, widgetId, false, true);
    }
}
