/*
 * Runs two independent refreshes. First it asks SentenceCategoryHelper to reload sentence
 * categories from the server. Then it updates the stored holiday table through NoteDataDaoImpl.
 * The holiday step reads the last update time and the stored version, and skips the network when
 * the cache is recent and from the current year. Otherwise it posts the stored version to the
 * config endpoint and replaces the holidays with the returned list. Each step has its own try
 * block, so a failure in the category refresh never stops the holiday update, and no exception
 * escapes run.
 */
package com.sun.magic.widget.task;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.table.HolidayModel;
import com.sun.sentence.util.SentenceCategoryHelper;

import java.util.Calendar;
import java.util.List;

public class UpdateHolidayTask implements Runnable {

    private final String TAG = "UpdateHolidayTask";

    /**
     * Context handed to both the category helper and the DAO singleton; it is kept for as long as
     * the task object lives.
     */
    private final Context context;

    public UpdateHolidayTask(Context context) {
        this.context = context;
    }
    @Override
    public void run() {

        try {
            MyTool.printLog(TAG, "======================开始更新美句分类数据...");
            SentenceCategoryHelper.refreshFromServer(context);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }

        try {
            MyTool.printLog(TAG, "======================开始更新节假日数据...");
            NoteDataDaoImpl noteDao = NoteDataDaoImpl.getInstance(context);
            // A null value means no holiday update time has been stored; the age check below is
            // then skipped and the request always goes out.
            Long lastUpdateTime = noteDao.queryHolidayLastUpdateTime();
            // 缓存15天内跳过；但缓存跨年时强制更新
            if (lastUpdateTime != null && System.currentTimeMillis() - lastUpdateTime < 15 * 24 * 60 * 60 * 1000L) {
                Calendar nowCal = Calendar.getInstance();
                int currentYear = nowCal.get(Calendar.YEAR);
                Calendar cacheCal = Calendar.getInstance();
                cacheCal.setTimeInMillis(lastUpdateTime);
                int cacheYear = cacheCal.get(Calendar.YEAR);
                // Example: cache written on 28 Dec and now is 3 Jan, so it is only 6 days old, but
                // the years differ and the code falls through to the request.
                if (cacheYear == currentYear) {
                    MyTool.printLog(TAG, "======================已有15天内缓存数据，无需更新.");
                    return;
                }
                MyTool.printLog(TAG, "======================缓存跨年（" + cacheYear + "→" + currentYear + "），强制更新.");
            }
            // The locally stored holiday version is appended as the version query parameter.
            Result result = OkHttpUtils.sendResultPost("https://api.widget-server.example/magical-server/app/getConfig.action?signdata=V20191127CONFIG&ctype=QUERY_HOLIDAY&version="
                    + noteDao.queryHolidayVersion());
            // The code is compared as the string "200"; a null result or any other code is only
            // logged.
            if (result != null && "200".equals(result.getCode())) {
                // The message must be JSON carrying an integer version and a data array; a null or
                // malformed message throws and lands in the catch below.
                JSONObject jsonObject = JSON.parseObject(result.getMessage().toString());
                int version = jsonObject.getIntValue("version");
                MyTool.printLog(TAG, "======================服务端版本：" + version);
                JSONArray dataArr = jsonObject.getJSONArray("data");
                // A missing or empty data array leaves the stored holidays untouched.
                if (dataArr != null && !dataArr.isEmpty()) {
                	List<HolidayModel> list = JSON.parseArray(dataArr.toJSONString(), HolidayModel.class);
                    if (list != null && !list.isEmpty()) {
                    	 // The parsed rows and the server version are passed together; the
                    	 // returned count is only logged.
                    	 MyTool.printLog(TAG, "======================保存节假日数据行数："
                                 + noteDao.insertHolidaysAndEmpty(list, version));
                    }
                }
            } else {
                MyTool.printLog(TAG, "======================查询节假日数据失败：" + (result != null ? result.getMessage()+"" : "null"));
            }
        } catch (Exception e) {
            MyTool.printLog(TAG, "======================更新节假日异常：" + e.getMessage());
            AppUtils.printStackTrace(e);
        }
    }

}
