/*
 * Synchronises the user's local notes, to-dos, countdowns and their categories with a remote
 * server on whatever thread runs it. run() first checks login and membership, then calls
 * syncCategoryData, then gathers every locally pending item into a query tagged "N", "T" or "C".
 * It posts that query, uploads the full rows for the cids the server names along with the returned
 * token, and saves the rows the server sends back. The outcome string goes to the optional
 * callback, and the per-type row counts can be read through the getters afterwards. Exception
 * traces from every stage are gathered into one buffer and written to the exception log at the
 * end.
 */
package com.sun.magic.widget.component;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.NoteSyncQueryParam;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.login.UserInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.table.CategoryData;
import com.sun.magic.widget.db.table.CountdownModel;
import com.sun.magic.widget.db.table.NoteModel;
import com.sun.magic.widget.db.table.ToDoModel;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步便签数据
 */
public class SyncNoteTask implements Runnable {
    /**
     * Used as the tag for console logging and for the saved exception log.
     */
    private final String TAG = "SyncNoteTask";
    private final Context context;
    private OnSyncResultCallback onSyncResultCallback;
    /**
     * Only stored and handed back through getSyncTag and setSyncTag; the sync logic itself never
     * reads it.
     */
    private int syncTag;
    /**
     * Assigned in run before syncCategoryData is called, because syncCategoryData dereferences it
     * without a check.
     */
    private NoteDataDaoImpl noteDataDao;
    /**
     * Loaded at the start of run; syncCategoryData reads its user id, so that method is only valid
     * after run has set this field.
     */
    private UserInfo userInfo;
    /**
     * These four counters are assigned only when the server returns a non-empty list of that type,
     * and they are never reset. A task that runs twice can therefore report counts left over from
     * the earlier run.
     */
    private int noteRows;
    private int toDoRows;
    private int countdownRows;
    private int categoryRows;

    /* ******************************************公有方法******************************************************** */

    public SyncNoteTask(Context context, int syncTag) {
        // With this constructor no callback is set, so nothing is notified unless
        // setOnResultCallback is called before run.
        this.context = context;
        this.syncTag = syncTag;
    }

    public SyncNoteTask(Context context, OnSyncResultCallback onSyncResultCallback, int syncTag) {
        this.context = context;
        this.onSyncResultCallback = onSyncResultCallback;
        this.syncTag = syncTag;
    }

    /**
     * 便签同步接口
     */
    public interface OnSyncResultCallback {
        /**
         * Called from run's finally block on the thread running the task. resultText is "succeed"
         * on success, "1" for a non-member, or a localized need-login text, a server message or an
         * exception message otherwise.
         */
        void onSyncResultCallback(SyncNoteTask task, String resultText);
    }

    public int getCategoryRows() {
        return categoryRows;
    }

    public int getCountdownRows() {
        return countdownRows;
    }

    public int getNoteRows() {
        return noteRows;
    }

    public OnSyncResultCallback getOnResultCallback() {
        return onSyncResultCallback;
    }

    public int getSyncTag() {
        return syncTag;
    }

    public int getToDoRows() {
        return toDoRows;
    }

    @Override
    public void run() {
        MyTool.printLog(TAG, "========================开始同步便签数据");
        // This is the value if nothing later overwrites it; every explicit exit path assigns its
        // own result before returning.
        String sync_result = "fail";
        StringBuilder content = new StringBuilder(256);
        try {
            userInfo = LoginUserModel.getLoginUserData(context);
            if (userInfo == null) {
                MyTool.printLog(TAG, "======================用户未登录");
                sync_result = context.getString(R.string.sync_note_need_login);
                return;
            } else if (!LoginDataUtils.isMember(context)) {
                sync_result = "1";
                MyTool.printLog(TAG, "======================会员已过期");
                return;
            }
            noteDataDao = NoteDataDaoImpl.getInstance(context);
            // The category result is only logged, so note syncing goes ahead even when the
            // category sync failed.
            boolean isSyncCategory = syncCategoryData();
            MyTool.printLog(TAG, "------------------------------isSyncCategory：" + isSyncCategory);
            List<NoteSyncQueryParam> param = new ArrayList<NoteSyncQueryParam>();
            List<NoteModel> noteModels = noteDataDao.queryWaitSyncNoteDatas();
            if (noteModels != null && !noteModels.isEmpty()) {
                for (NoteModel noteModel : noteModels) {
                    // An empty nid is sent as null. A non-numeric nid makes Integer.valueOf throw,
                    // which falls to the outer catch and aborts the whole sync, not just this
                    // item.
                    Integer nid = null;
                    if (!MyTool.isEmpty(noteModel.getNid())) {
                        nid = Integer.valueOf(noteModel.getNid());
                    }
                    // A missing modify time is sent as 0, while last_sync_time is read as a
                    // primitive long.
                    long modifytime = noteModel.getModifytime() == null ? 0L : noteModel.getModifytime().longValue();
                    long last_sync_time = noteModel.getLast_sync_time();
                    // The type letter "N" tells the server this is a note; to-dos use "T" and
                    // countdowns use "C" in the loops below.
                    param.add(new NoteSyncQueryParam(noteModel.get_id(), nid, noteModel.getCid(),
                            "N", modifytime, last_sync_time));
                }
            }
            List<ToDoModel> toDoModels = noteDataDao.queryWaitSyncToDoDatas();
            if (toDoModels != null && !toDoModels.isEmpty()) {
                for (ToDoModel toDoModel : toDoModels) {
                    Integer nid = null;
                    if (!MyTool.isEmpty(toDoModel.getNid())) {
                        nid = Integer.valueOf(toDoModel.getNid());
                    }
                    long modifytime = toDoModel.getModifytime() == null ? 0L : toDoModel.getModifytime().longValue();
                    long last_sync_time = toDoModel.getLast_sync_time();
                    param.add(new NoteSyncQueryParam(toDoModel.get_id(), nid, toDoModel.getCid(),
                            "T", modifytime, last_sync_time));
                }
            }
            List<CountdownModel> countdownModels = noteDataDao.queryWaitSyncCountdownDatas();
            if (countdownModels != null && !countdownModels.isEmpty()) {
                for (CountdownModel countdownModel : countdownModels) {
                    Integer nid = null;
                    if (!MyTool.isEmpty(countdownModel.getNid())) {
                        nid = Integer.valueOf(countdownModel.getNid());
                    }
                    long modifytime = countdownModel.getModifytime() == null ? 0L : countdownModel.getModifytime().longValue();
                    long last_sync_time = countdownModel.getLast_sync_time();
                    param.add(new NoteSyncQueryParam(countdownModel.get_id(), nid, countdownModel.getCid(),
                            "C", modifytime, last_sync_time));
                }
            }
            // An empty list is only logged; the query is still posted, so the server can still
            // name items or return a token.
            if (param.isEmpty()) {
                MyTool.printLog(TAG, "======================本地需要同步的数据为空");
            }
            JSONObject queryParam = new JSONObject();
            queryParam.put("list", param);
            queryParam.put("uid", userInfo.getUserid());
            Result result = OkHttpUtils.sendResultPost("https://api.notes-server.example/magical-server/note/querySyncData.apis", queryParam.toJSONString());
            // Any code other than "200" ends the sync, and the server's message becomes the result
            // text.
            if (!"200".equals(result.getCode())) {
                MyTool.printLog(TAG, "-----------------------查询同步失败：" + result.getMessage());
                sync_result = (String) result.getMessage();
                return;
            }
            // The same object is cleared and reused to build the upload payload, so none of the
            // query fields leak into it.
            queryParam.clear();
            JSONObject queryResult = JSON.parseObject(result.getMessage().toString());
            JSONArray noteCidArray = queryResult.getJSONArray("noteCids");
            JSONArray toDoCidArray = queryResult.getJSONArray("toDoCids");
            JSONArray countdownCidArray = queryResult.getJSONArray("countdownCids");
            queryParam.put("token", queryResult.getString("token"));
            // The server names the cids it needs. For example, if it returns ["a","b"], the
            // matching local note rows are loaded and sent next to their cid list, and a type with
            // no cids is left out of the payload entirely.
            if (noteCidArray != null && !noteCidArray.isEmpty()) {
                List<String> cids = JSON.parseArray(noteCidArray.toJSONString(), String.class);
                List<NoteModel> list = noteDataDao.queryNoteDataByCids(cids);
                queryParam.put("noteCids", cids);
                queryParam.put("noteModelList", list);
            }
            if (toDoCidArray != null && !toDoCidArray.isEmpty()) {
                List<String> cids = JSON.parseArray(toDoCidArray.toJSONString(), String.class);
                List<ToDoModel> list = noteDataDao.queryToDoByCids(cids);
                queryParam.put("toDoCids", cids);
                queryParam.put("toDoModelList", list);
            }
            if (countdownCidArray != null && !countdownCidArray.isEmpty()) {
                List<String> cids = JSON.parseArray(countdownCidArray.toJSONString(), String.class);
                List<CountdownModel> list = noteDataDao.queryCountdownByCids(cids);
                queryParam.put("countdownCids", cids);
                queryParam.put("countdownModelList", list);
            }
            if (queryParam.isEmpty()) {
                sync_result = "succeed";
                MyTool.printLog(TAG, "======================未匹配到需要同步的数据，本次同步结束。");
                return;
            }
            JSONObject body = new JSONObject();
            // Only the payload is encoded with the shared encoder; the user id goes alongside it
            // in plain form.
            body.put("data", MyTool.getCommEnc().encode(queryParam.toJSONString()));
            body.put("uid", userInfo.getUserid());
            result = OkHttpUtils.sendResultPost("https://api.notes-server.example/magical-server/note/syncData.apis", body.toJSONString());
            if ("200".equals(result.getCode())) {
                JSONObject jsonResult = JSON.parseObject(result.getMessage().toString());
                // 每类数据单独处理，某一类失败不影响其余类
                String dataValue = jsonResult.getString("noteModelList");
                // Values of three characters or fewer are treated as carrying no rows and are
                // skipped without being decoded.
                if (dataValue != null && dataValue.length() > 3) {
                    try {
                        noteModels = JSON.parseArray(MyTool.getCommEnc().dncode(dataValue), NoteModel.class);
                        if (noteModels != null && !noteModels.isEmpty()) {
                            for (NoteModel noteModel : noteModels) {
                                try {
                                    // A status whose string form is "2" is set back to the Integer
                                    // 2 before saving.
                                    if ("2".equals(StringUtils.toStr(noteModel.getItem_status()))) {
                                        noteModel.setItem_status(Integer.valueOf(2));
                                    }
                                    long result_code = noteDataDao.saveOrUpdateNoteData(noteModel);
                                    MyTool.printLog(TAG, "-----------------------同步便签结果：" + result_code);
                                } catch (Exception e) {
                                    AppUtils.printStackTrace(e);
                                    content.append(StringUtils.getExceptionString(e)).append("\n===========================================\n");
                                }
                            }
                            // Counts every row received, including rows whose save threw an
                            // exception.
                            noteRows = noteModels.size();
                        }
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                        content.append(StringUtils.getExceptionString(e)).append("\n===========================================\n");
                    }
                }
                dataValue = jsonResult.getString("toDoModelList");
                if (dataValue != null && dataValue.length() > 3) {
                    try {
                        toDoModels = JSON.parseArray(MyTool.getCommEnc().dncode(dataValue), ToDoModel.class);
                        if (toDoModels != null && !toDoModels.isEmpty()) {
                            for (ToDoModel toDoModel : toDoModels) {
                                try {
                                    if ("2".equals(StringUtils.toStr(toDoModel.getItem_status()))) {
                                        toDoModel.setItem_status(Integer.valueOf(2));
                                    }
                                    long result_code = noteDataDao.saveOrUpdateToDoData(toDoModel);
                                    MyTool.printLog(TAG, "-----------------------同步待办结果：" + result_code);
                                } catch (Exception e) {
                                    AppUtils.printStackTrace(e);
                                    content.append(StringUtils.getExceptionString(e)).append("\n===========================================\n");

                                }
                            }
                            toDoRows = toDoModels.size();
                        }
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                        content.append(StringUtils.getExceptionString(e)).append("\n===========================================\n");
                    }
                }
                dataValue = jsonResult.getString("countdownModelList");
                if (dataValue != null && dataValue.length() > 3) {
                    try {
                        countdownModels = JSON.parseArray(MyTool.getCommEnc().dncode(dataValue), CountdownModel.class);
                        if (countdownModels != null && !countdownModels.isEmpty()) {
                            for (CountdownModel countdownModel : countdownModels) {
                                try {
                                    if ("2".equals(StringUtils.toStr(countdownModel.getItem_status()))) {
                                        countdownModel.setItem_status(Integer.valueOf(2));
                                    }
                                    long result_code = noteDataDao.saveOrUpdateCountdownData(countdownModel);
                                    MyTool.printLog(TAG, "-----------------------同步倒计时结果：" + result_code);
                                } catch (Exception e) {
                                    AppUtils.printStackTrace(e);
                                    content.append(StringUtils.getExceptionString(e)).append("\n===========================================\n");
                                }
                            }
                            countdownRows = countdownModels.size();
                        }
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                        content.append(StringUtils.getExceptionString(e)).append("\n===========================================\n");
                    }
                }
                // Reported as success even when some rows failed to save; those failures appear
                // only in the exception log.
                sync_result = "succeed";
            } else {
                MyTool.printLog(TAG, "-----------------------同步失败：" + result.getMessage());
                sync_result = result.getMessage().toString();
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            sync_result = StringUtils.getExceptionMsg(e);
            content.append(StringUtils.getExceptionString(e)).append("\n===========================================\n");
        } finally {
            MyTool.printLog(TAG, "========================同步便签数据结果：" + sync_result);
            // The last sync time is stored only on full success, so failed attempts leave the
            // previous timestamp unchanged.
            if ("succeed".equals(sync_result)) {
                AppConfig.persistNoteLastSyncTime(System.currentTimeMillis(), context);
            }
            // Because this sits in finally, the callback also fires after the early returns for a
            // missing login, a non-member, a failed query or any exception.
            if (onSyncResultCallback != null) {
                onSyncResultCallback.onSyncResultCallback(this, sync_result);
            }
            // Exceptions are saved once, as a single batch, after the callback has run.
            if (content.length() > 0) {
                MyTool.saveExceptionLog(context, TAG, content.toString());
            }
        }
    }

    public void setOnResultCallback(OnSyncResultCallback onSyncResultCallback) {
        this.onSyncResultCallback = onSyncResultCallback;
    }

    public void setSyncTag(int syncTag) {
        this.syncTag = syncTag;
    }

    /* ******************************************私有方法******************************************************** */
    private boolean syncCategoryData() {
        MyTool.printLog(TAG, "================================同步便签分类数据start...");
        boolean isSucceed = false;
        StringBuilder content = new StringBuilder(256);
        try {
            List<CategoryData> categoryDatas = noteDataDao.queryWaitSyncCategoryDatas();
            // A null result is only skipped for logging; it is still serialized and posted below.
            if (categoryDatas != null) {
                MyTool.printLog(TAG, "-----------------------查询便签分类条数：" + categoryDatas.size());
            }
            JSONObject body = new JSONObject();
            body.put("datas", MyTool.getCommEnc().encode(JSON.toJSONString(categoryDatas)));
            body.put("uid", userInfo.getUserid());
            Result result = OkHttpUtils.sendResultPost("https://api.notes-server.example/magical-server/note/syncCategoryData.apis", body.toJSONString());
            if ("200".equals(result.getCode())) {
                JSONObject jsonResult = JSON.parseObject(result.getMessage().toString());
                String dataValue = jsonResult.getString("categoryList");
                // This threshold is four characters, unlike the three used for the lists in run.
                if (dataValue != null && dataValue.length() > 4) {
                    String jsonText = MyTool.getCommEnc().dncode(dataValue);
                    MyTool.printLog(TAG, "-----------------------结果：" + jsonText);
                    List<CategoryData> datas = JSON.parseArray(jsonText, CategoryData.class);
                    if (datas != null && !datas.isEmpty()) {
                        for (CategoryData data : datas) {
                            try {
                                // The check compares the status's string form, so any value that
                                // prints as "2" counts as a deletion.
                                if ("2".equals(StringUtils.toStr(data.getCategory_status()))) {
                                    //删除本地数据
                                    MyTool.printLog(TAG, "-----------------------删除：" + data.getCid());
                                    noteDataDao.deleteCategoryDataById(data);
                                } else {
                                    MyTool.printLog(TAG, "-----------------------更新：" + data.getCid());
                                    //更新数据库数据
                                    noteDataDao.saveOrUpdateCategoryData(data, true);
                                }
                            } catch (Exception e) {
                                AppUtils.printStackTrace(e);
                                content.append(StringUtils.getExceptionString(e)).append("\n===========================================\n");
                            }
                        }
                        // Counts every category received, whether its delete or save succeeded or
                        // not.
                        categoryRows = datas.size();
                    }
                }
                isSucceed = true;
            } else {
                MyTool.printLog(TAG, "-----------------------便签分类同步失败：" + result.getMessage());
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            content.append(StringUtils.getExceptionString(e)).append("\n===========================================\n");
        } finally {
            // This method writes its own exception log entry, separate from the one run writes for
            // the note phase.
            if (content.length() > 0) {
                MyTool.saveExceptionLog(context, TAG, content.toString());
            }
            MyTool.printLog(TAG, "================================同步便签分类数据end.");
        }
        return isSucceed;
    }
}
