/*
 * Builds Android alert dialogs for widget menus and routes each item click to a handler that
 * changes stored widget data. createMenu picks the dialog by menu name: "aiChatMenu" offers copy,
 * resend and delete for one chat entry, and "searchEngine" lists search engines with icons. The
 * click lambdas capture the intent given to createMenu, and the handlers read the widget id from
 * it. Each handler looks up the widget through WidgetDaoImpl, updates its data and starts a
 * refresh task so the home-screen widget redraws. Exceptions in either handler go to
 * MyTool.doException.
 */
package com.sun.magic.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.SimpleAdapter;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.AIChatModel;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.core.UpdateAIChatV2WidgetCore;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.core.UpdateWidgetAsyncTask;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.dao.WidgetExtendDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.utils.SearchUtils;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuItemDialog {
    private final String TAG = "MenuItemDialog";

    /**
     * Finds the clicked chat entry by comparing the intent's "id" extra with each model's id as a
     * string, then acts on the menu index. An empty chat list, or no match, shows a not-found
     * alert and changes nothing.
     */
    private void handleAiChatMenuItem(Intent intent, Context context, DialogInterface dialog, int which) {
        try {
            int appWidgetId = intent.getIntExtra("appWidgetId", -1);
            String modelId = intent.getStringExtra("id");
            UpdateAIChatV2WidgetCore aiChatWidget = new UpdateAIChatV2WidgetCore(context, true);
            WidgetDaoImpl widgetDao = WidgetDaoImpl.getInstance(context);
            MagicWidgetModel widget = widgetDao.queryCommWidgetInfoByWid(appWidgetId);
            WidgetExtendDaoImpl widgetExtendDao = WidgetExtendDaoImpl.getInstance(context);
            List<AIChatModel> aiChatList = aiChatWidget.getChatList(widget, widgetExtendDao);
            if (aiChatList == null || aiChatList.isEmpty()) {
                MyTool.showAltDialog(context, 1,
                        context.getString(R.string.widget_data_not_found));
                return;
            }
            AIChatModel clickedModel = null;
            for (AIChatModel aiChatModel : aiChatList) {
                if (modelId.equals(String.valueOf(aiChatModel.getId()))) {
                    clickedModel = aiChatModel;
                    break;
                }
            }
            if (clickedModel == null) {
                MyTool.showAltDialog(context, 1,
                        context.getString(R.string.widget_data_not_found));
                return;
            }
            // which follows the order of choiceArr in createMenu (0 copy, 1 resend, 2 delete), so
            // reordering that array changes which action runs.
            if (which == 0) {
                // 复制文本
                MyTool.copy(clickedModel.getText(), context);
                MyTool.ToastTip(context, R.string.already_copy);
            } else if (which == 1) {
                // 重新发出请求
                aiChatWidget.sendChat(context, widget, clickedModel.getText());
            } else if (which == 2) {
                // 删除聊天记录
                aiChatList.remove(clickedModel);
                // The list without the removed entry is saved back as JSON, keyed by widget type
                // and the widget id as a string. The update task then redraws the widget so the
                // deleted message disappears.
                widgetExtendDao.saveCacheModelOneDay(widget.getWidget_type(),
                        StringUtils.toStr(appWidgetId), JSON.toJSONString(aiChatList));
                MyTool.ToastTip(context, R.string.delete_succeed);
                UpdateWidgetAsyncTask.startUpdateWidgetTask(context, appWidgetId, false, true);
            }
        } catch (Exception e) {
            MyTool.doException(context, TAG, e);
        }
    }

    /**
     * Saves the clicked position as the widget's current index, together with the widget's
     * curr_data, then refreshes the widget. If no widget row exists for the id, modelId stays
     * null.
     */
    private void handleCommWidgetSelection(Intent intent, Context context, DialogInterface dialog, int which) {
        try {
            int appWidgetId = intent.getIntExtra("appWidgetId", -1);
            WidgetDaoImpl widgetDao = WidgetDaoImpl.getInstance(context);
            MagicWidgetModel widget = widgetDao.queryCommWidgetInfoByWid(appWidgetId);
            String modelId = null;
            if (widget != null) {
                modelId = widget.getCurr_data();
            }
            // which is a position in the adapter's list. When the list is filtered, that position
            // follows the order of the selectEngines extra, not the resource arrays. For example,
            // if only the second and fifth engines are selected, which 1 means the fifth engine.
            widgetDao.updateCommWidgetCurrIndex(appWidgetId, which, modelId);

            UpdateCommWidgetThread.startUpdateWidgetTask(context, appWidgetId, true, true);
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(context, TAG, e);
        }
    }

    /**
     * Returns null for any menu name other than the two handled here, so callers must check the
     * result before showing it.
     */
    public AlertDialog createMenu(Context context, String menuName, final Intent intent) {
        if ("aiChatMenu".equals(menuName)) {
            String[] choiceArr = new String[] {
                    context.getString(R.string.copy_text), context.getString(R.string.resend),
                    context.getString(R.string.delete)
            };
            return new AlertDialog.Builder(context)
                    .setTitle(R.string.choose_operate)
                    .setIcon(R.drawable.icon_info_100)
                    .setItems(choiceArr, (dialog, which) ->
                            handleAiChatMenuItem(intent, context, dialog, which)).create();
        } else if ("searchEngine".equals(menuName)) {
            String[] selectedEngines = intent != null ? intent.getStringArrayExtra("selectEngines") : null;
            String[] searchEngineTitles = context.getResources().getStringArray(R.array.search_engine_titles);
            // Values are read with the titles' indices, so both resource arrays must have the same
            // length and order.
            String[] searchEngineValues = context.getResources().getStringArray(R.array.search_engine_values);
            List<Map<String, Object>> datas = new ArrayList<>(searchEngineTitles.length);
            SearchUtils searchUtils = new SearchUtils(context);
            if (selectedEngines != null && selectedEngines.length > 0) {
                // Each selected entry is matched to the first engine whose value, prefixed by a
                // colon, appears inside it. Entries that match nothing are skipped, and duplicate
                // entries give duplicate rows. Because contains is used, an entry "n:ab" also
                // matches an engine with value "a" if that engine comes earlier in the array.
                for (String selectedEngine : selectedEngines) {
                    for (int i = 0; i < searchEngineTitles.length; i++) {
                        String eValue = searchEngineValues[i];
                        if (selectedEngine != null && selectedEngine.contains(":" + eValue)) {
                            String engineTitle = searchEngineTitles[i];
                            Map<String, Object> map = new HashMap<>();
                            // When SearchUtils has no icon for the value, the row falls back to
                            // sentence_search_icon.
                            map.put("imgResId", searchUtils.getDefaultIconId(eValue,
                                    R.drawable.sentence_search_icon));
                            map.put("text", engineTitle);
                            datas.add(map);
                            break;
                        }
                    }
                }
            } else {
                // 默认情况：显示所有的搜索引擎列表
                for (int i = 0; i < searchEngineTitles.length; i++) {
                    String eValue = searchEngineValues[i];
                    Map<String, Object> map = new HashMap<>();
                    map.put("imgResId", searchUtils.getDefaultIconId(eValue, R.drawable.sentence_search_icon));
                    map.put("text", searchEngineTitles[i]);
                    datas.add(map);
                }
            }
            // The keys "imgResId" and "text" bind to icon_iv and name_tv in the item layout, so
            // they must match the keys put into each map.
            SimpleAdapter adapter = new SimpleAdapter(context, datas, R.layout.dialog_item_img_text_layout,
                    new String[] {"imgResId","text"}, new int[] {R.id.icon_iv, R.id.name_tv});
            return new AlertDialog.Builder(context).setTitle(R.string.select_search_engine)
                    .setIcon(R.drawable.sentence_search_icon)
                    .setAdapter(adapter, (dialog, which) ->
                            handleCommWidgetSelection(intent, context, dialog, which)).create();
        }
        return null;
    }
}
