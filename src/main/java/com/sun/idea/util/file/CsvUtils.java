/*
 * Builds a CSV document from a list of objects and hands it as UTF-8 bytes to
 * FileUtils.saveFile2Download. Each object is serialized to JSON with FastJsonUtil and read back
 * as a JSON array, so fields are read by key; the map's keys choose and order the columns, and its
 * values give the header titles.
 */
package com.sun.idea.util.file;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;

import java.nio.charset.StandardCharsets;
import java.text.Format;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class CsvUtils {

    private final String TAG = "CsvUtils";

    public CsvUtils() {

    }

    public static CsvUtils getInstance() {
        return new CsvUtils();
    }

    /**
     * Writes the objects as CSV rows into the download directory.
     *
     * @param context
     * @param fileName
     * @param jsoncplit field keys mapped to their column titles
     * @param fromObj   the rows
     * @return
     * @throws Exception
     */
    public String exportCsv(Context context, String fileName, LinkedHashMap<String, String> jsoncplit, List<?> fromObj) throws Exception {

        // Missing context, column map or rows returns null; an empty row list still passes a
        // header-only document on.
        if (context == null || jsoncplit == null || jsoncplit.isEmpty() || fromObj == null) {
            return null;
        }
        MyTool.printLog(TAG, "fileName:" + fileName);
        StringBuilder sb = new StringBuilder(fromObj.size() * 64);
        Set<String> strings = jsoncplit.keySet();
        Collection<String> stringList = jsoncplit.values();
        for (String s : stringList) {
            sb.append(csvCell(s));
            sb.append(",");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
            sb.append("\r\n");
        }

        final JSONArray fromArr = JSON.parseArray(FastJsonUtil.toString(fromObj));
        Format dateFormat = DateUtils.getDateFormat();
        // Header and rows iterate the same LinkedHashMap, so each cell lines up under its title in
        // insertion order.
        for (int i = 0; i < fromArr.size(); i++) {
            JSONObject jsonObj = fromArr.getJSONObject(i);
            for (String key : strings) {
                // A Long post_time is formatted with the DateUtils format; a null value leaves the
                // cell empty so later columns still line up.
                if ("post_time".equals(key)) {
                    Object obj = jsonObj.get(key);
                    if (obj instanceof Long) {
                        String format = dateFormat.format(obj);
                        sb.append(csvCell(format));
                    } else if (obj != null) {
                        sb.append(csvCell(String.valueOf(obj)));
                    }
                } else {
                    sb.append(csvCell(StringUtils.emptyString(jsonObj.getString(key))));
                }
                sb.append(",");
            }
            // Every key appends a separator, so this drops the last one; e.g. cells a, empty, b
            // give a,,b.
            if (",".equals(String.valueOf(sb.charAt(sb.length() - 1)))) {
                sb.deleteCharAt(sb.length() - 1);
            }
            sb.append("\r\n");
        }
        return FileUtils.saveFile2Download(context, sb.toString().getBytes(StandardCharsets.UTF_8), fileName);
    }

    /**
     * Quotes a value only when it holds a comma, quote, CR or LF, doubling inner quotes, so x"y,z
     * becomes "x""y,z"; null comes back unchanged.
     */
    private static String csvCell(String value) {
        if (value == null || (value.indexOf(',') < 0 && value.indexOf('"') < 0
                && value.indexOf('\n') < 0 && value.indexOf('\r') < 0)) {
            return value;
        }
        return "\"" + value.replace("\"", "\"\"") + "\"";
    }

}
