/*
 * Persists app data as JSON text in files in the app's private internal storage, encoded as UTF-8
 * both ways. Generic save and load methods handle a JSONObject or a JSONArray by file name. The
 * named wrappers bind these methods to fixed files and add read-modify-write logic that trims
 * lists to a cap before rewriting the whole file. The synchronized wrappers share the class lock,
 * so two of them never interleave their read and write; the plain getters take no lock. The
 * loaders return null for a missing file, an empty file or a file of two characters or fewer.
 */
package com.sun.idea.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * json文件数据处理工具类
 */
public class JsonDataUtils {
	private static final String TAG = "JsonDataUtils";
	
	/**
	 * 文件保存时的编码
	 */
	private static final String CHARSET = "UTF-8";
	/**
	 * 存储用户登录信息Json文件（文件名）
	 */
	private static final String USERINFO_FILENAME = "userInfoData.json";
	/**
	 * 存储app历史登录用户信息Json文件（文件名）
	 */
	public static final String LOGIN_HISTORY_FILENAME = "loginHistoryData.json";
	/**
	 * 存储美句内容Json文件（文件名）
	 */
	public static final String MY_SENTENCES_FILENAME = "mySentences.json";
	/**
	 * 存储美句社区自定义配置Json文件（文件名）
	 */
	public static final String SENTENCE_CONFIG_FILENAME = "mySentenceConfigData.json";
	/**
	 * 存储sun浏览器的历史浏览记录Json文件（文件名）
	 */
	private static final String SUN_BROWSER_HISTORY_FILENAME = "sunBrowserHistoryData.json";
	/**
	 * 存储sun浏览器输入记录Json文件（文件名）
	 */
	public static final String SUN_BROWSER_INPUT_HISTORY_FILENAME = "sunBrowserInputHistoryData.json";
	/**
	 * 存储美句记录Json文件（文件名）
	 */
	private static final String SENTENCE_RECORD_FILENAME = "sentenceRecords.json";
	
	/**
	 * 清空sun浏览器历史浏览记录文件
	 */
	public static synchronized void clearSunBrowserHistory(final Context context){
		// Removes the whole file, so a later getSunBrowserHistoryJson returns null and the next
		// save starts from the passed array alone. Holding the class lock keeps this from running
		// in the middle of saveSunBrowserHistoryJson.
		context.deleteFile(SUN_BROWSER_HISTORY_FILENAME);
	}
	
	/**
	 * 保存Json数据到.json文件
	 * @throws Exception 
	 */
	public static final void saveData(Context context, JSONObject json, String fileName) throws Exception{
		// A null object or name is logged and ignored rather than thrown, so the caller cannot
		// tell it from a successful write.
		if(json==null || fileName==null){
			Log.i(TAG, "JSONObject is null.");
			return;
		}
		OutputStream outStream = null;
		OutputStreamWriter writer = null;
		try {
			// MODE_PRIVATE replaces any existing content, so each call rewrites the file from
			// scratch with the full serialized object.
			outStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			writer = new OutputStreamWriter(outStream, CHARSET);
			String jsonStr = json.toJSONString();
			MyTool.printLog(TAG, "保存json的值:"+jsonStr);
			writer.write(jsonStr);
			writer.flush();
		} catch (Exception e) {
			// Write failures reach the caller after the finally block has closed the streams.
			throw e;
		} finally{
			if(writer!=null){
				try {	writer.close();	} catch (Exception e) {	e.printStackTrace();	}
				writer = null;
			}
			if(outStream!=null){
				outStream.flush();
				outStream.close();
				outStream = null;
			}
		}
	}
	
	/**
	 * 根据文件名获取数据，传入的文件名是系统内部文件名，非绝对路径文件名
	 * @throws Exception 
	 */
	public static JSONObject getJsonData(Context context, String fileName) throws Exception{
		InputStream inputStream = null;
		ByteArrayOutputStream baos =null;
		try {
			// getFileStreamPath resolves the bare name inside the app's files directory. The
			// existence check lets a missing file return null without the file ever being opened.
			File file = context.getFileStreamPath(fileName);
			if(file!=null && file.exists()){
				inputStream = context.openFileInput(fileName);
				if(inputStream==null){
					if(inputStream!=null){
						try {	inputStream.close();	} catch (Exception e) {	e.printStackTrace();	}
						inputStream = null;
					}
					return null;
				}
				
				// A zero-length file skips parsing and falls through to the null at the end.
				if(file.length()>0){
					baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[1024];
					int len;
					while ((len = inputStream.read(buffer)) != -1) {
						baos.write(buffer, 0, len);
					}
					// Bytes are decoded only after the whole file is collected, so a multi-byte
					// UTF-8 character split across two 1024-byte chunks still decodes correctly.
					String jsonStr = baos.toString(CHARSET);
					MyTool.printLog(TAG, "getJson:"+jsonStr);
					// Content of two characters or fewer, such as "{}", yields null rather than an
					// empty object.
					return jsonStr.length()>2 ? JSON.parseObject(jsonStr) : null;
				}
			}else{
				Log.i(TAG, fileName+" is not exists.");
			}
		} catch (Exception e) {
			// Read and parse errors are logged and swallowed here, so malformed JSON also ends as
			// null; getJsonArrayData rethrows them instead.
			e.printStackTrace();
		}finally{
			if(inputStream!=null){
				try {	inputStream.close();	} catch (Exception e) {	e.printStackTrace();	}
				inputStream = null;
			}
			if(baos!=null){
				try {	baos.close();	} catch (Exception e) {	e.printStackTrace();	}
				baos = null;
			}
		}
		return null;
	}
	
	/**
	 * 获取账户信息json（用户登录之后获取到的信息）
	 * @throws Exception 
	 */
	public static JSONObject getUserInfoJson(Context context) throws Exception{
		// Returns null when the user info file is absent, empty or unreadable, as getJsonData
		// does.
		return getJsonData(context, USERINFO_FILENAME);
	}
	
	/**
	 * 保存json数据到文件中，数据类型是JSONArray
	 * @throws Exception 
	 */
	public static void saveJsonArrayData(Context context, String jsonArrayStr, String fileName) throws Exception{
		if(jsonArrayStr==null || fileName==null){
			Log.i(TAG, "jsonArrayStr is null.");
			return;
		}
		OutputStream outStream = null;
		OutputStreamWriter writer = null;
		try {
			// As in saveData, the file is overwritten. The string is written as given, without any
			// check that it is valid JSON.
			outStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			writer = new OutputStreamWriter(outStream, CHARSET);
			MyTool.printLog(TAG, "保存jsonArrayStr的值:"+jsonArrayStr);
			writer.write(jsonArrayStr);
			writer.flush();
		} catch (Exception e) {
			throw e;
		} finally{
			if(writer!=null){
				try {	writer.close();	} catch (Exception e) {	e.printStackTrace();	}
				writer = null;
			}
			if(outStream!=null){
				outStream.flush();
				outStream.close();
				outStream = null;
			}
		}
	}
	/**
	 * 保存json数据到文件中，数据类型是JSONArray
	 */
	public static void saveJsonArrayData(Context context, JSONArray jsonArray, String fileName) throws Exception{
		if(jsonArray==null || fileName==null){
			Log.i(TAG, "JSONArray is null.");
			return;
		}
		// Serializes the array and hands the text to the string overload, which does the file
		// write.
		saveJsonArrayData(context, jsonArray.toJSONString(), fileName);
	}
	
	/** 
	 * 根据文件名获取json数据，数据类型是JSONArray
	 */ 
	public static JSONArray getJsonArrayData(Context context, String fileName) throws Exception{
		InputStream inputStream = null;
		try {
			File file = context.getFileStreamPath(fileName);
			if(file!=null && file.exists()){
				inputStream = context.openFileInput(fileName);
				if(inputStream==null){
					return null;
				}
				// The buffer is sized to the file's length, so an empty file gives an empty string
				// and therefore null below.
				byte[] by_arr = new byte[Long.valueOf(file.length()).intValue()];
				inputStream.read(by_arr);
				String jsonStr = new String(by_arr,CHARSET);
				MyTool.printLog(TAG, "getJsonArray："+jsonStr);
				// As in getJsonData, two characters or fewer, such as "[]", give null. Unlike
				// getJsonData, errors here propagate to the caller.
				return jsonStr.length()>2 ? JSON.parseArray(jsonStr) : null;
			}else{	Log.i(TAG, fileName+" is not exists.");	}
		} catch (Exception e) {
			throw e;
		}finally{
			if(inputStream!=null){
				try {	inputStream.close();	} catch (Exception e) {	e.printStackTrace();	}
				inputStream = null;
			}
		}
		return null;
	}
	
	/**
	 * 保存用户登录账号，记录用户登录历史账号，最新的账号在末尾
	 * @param context
	 * @param userid 账号
	 * @throws Exception
	 */
	public static synchronized void saveLoginHistory(Context context, String userid) throws Exception{
		if(userid==null || userid.length()<=0) return;
		// Reads, modifies and rewrites the whole history file. The synchronized lock keeps two
		// concurrent logins from losing each other's entry.
		JSONArray jsonArray = getLoginHistoryJson(context);
		if(jsonArray == null) jsonArray = new JSONArray();
		if(jsonArray.size() > 0){		//检查是否保存过相同的账号，如果有则删除
			// Only the first entry with the same userid is removed, then a fresh one is appended,
			// so a repeat login moves to the end. Example: [a, b] plus a new login by a gives [b,
			// a].
			for(int n=0;n<jsonArray.size();n++){
				// Each element is read as an object with a "userid" key, which is the shape this
				// method writes.
				String s = jsonArray.getJSONObject(n).getString("userid");
				if(userid.equals(s)){	//有
					jsonArray.remove(n);
					break;
				}
			}
		}
		JSONObject jo = new JSONObject();
		jo.put("userid", userid);
		jo.put("logintime", System.currentTimeMillis());	//以时间戳记录
		jo.put("ver", 1);	//json文件版本控制信息
		jsonArray.add(jo);
		Log.i(TAG, "正在保存登录历史JSON数据...");
		saveJsonArrayData(context, jsonArray, LOGIN_HISTORY_FILENAME);
	}
	/**
	 * 获取app历史登录用户信息Json数据
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static JSONArray getLoginHistoryJson(Context context) throws Exception{
		return getJsonArrayData(context, LOGIN_HISTORY_FILENAME);
	}
	
	/**
	 * 保存美句社区自定义数据（JSONObject）
	 * @param context
	 * @param jsonObject
	 * @throws Exception
	 */
	public static synchronized void saveSentenceConfigJson(Context context, JSONObject jsonObject) throws Exception{
		Log.i(TAG, "正在保存美句社区自定义配置JSON数据...");
		saveData(context, jsonObject, SENTENCE_CONFIG_FILENAME);
	}
	/**
	 * 获取美句社区自定义数据Json（JSONObject）
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static JSONObject getSentenceConfigJson(Context context) throws Exception{
		// getJsonData returns null for a missing, empty or unparseable file. That case becomes an
		// empty object, so callers can read or add keys directly.
		JSONObject jsonObject = getJsonData(context, SENTENCE_CONFIG_FILENAME);
		if(jsonObject==null){
			jsonObject = new JSONObject();
		}
		return jsonObject;
	}
	
	/**
	 * 保存sun浏览器历史浏览记录
	 */
	public static synchronized void saveSunBrowserHistoryJson(Context context, JSONArray jsonArray) throws Exception{
		if(jsonArray==null){
			return;
		}
		Log.i(TAG, "正在保存Sun浏览器浏览记录数据...");
		// The stored list is loaded and merged with the new entries. Without a stored list, the
		// new array is written as is.
		JSONArray jsonArrayLocalDB = getSunBrowserHistoryJson(context);
		final int max_size = 100;	//只保存100条
		if(jsonArrayLocalDB!=null){
			// Trimming happens only when the stored list already holds more than 100 entries;
			// otherwise the new entries are simply appended.
			if(jsonArrayLocalDB.size()>max_size){
				// The count is stored plus new minus the cap. Example: 105 stored and 3 new give
				// 8, so the 8 oldest are removed and 3 added, leaving 100. When this count exceeds
				// the stored count, the number of new entries is used instead.
				int overflowCount = jsonArray.size() + jsonArrayLocalDB.size() - max_size;	//从开头开始删除元素个数
				if(overflowCount>jsonArrayLocalDB.size()){
					overflowCount = jsonArray.size();
				}
				// overflowCount为要删除数据的条数，每次删除最旧的一条
				for(int i=0; i<overflowCount; i++){
					jsonArrayLocalDB.remove(0);
				}
				jsonArrayLocalDB.addAll(jsonArray);
			}else{
				jsonArrayLocalDB.addAll(jsonArray);
			}
			// The merged list replaces the argument, so the write below saves the combined
			// history.
			jsonArray = jsonArrayLocalDB;
		}
		saveJsonArrayData(context, jsonArray, SUN_BROWSER_HISTORY_FILENAME);
	}
	/**
	 * 获取sun浏览器历史浏览记录JSONArray
	 */
	public static JSONArray getSunBrowserHistoryJson(Context context) throws Exception{
		return getJsonArrayData(context, SUN_BROWSER_HISTORY_FILENAME);
	}
	
	/**
	 * 保存sun浏览器输入历史记录
	 * @throws Exception 
	 */
	public synchronized static void saveSunBrowserInputHistoryJson(Context context, String text, String date) throws Exception{
		Log.i(TAG, "正在保存Sun浏览器输入记录数据...");
		// Null text or a null date leaves the file untouched.
		if(text==null ||date==null) return;
		JSONArray jsonArrayLocalDB = getSunBrowserInputHistoryJson(context);
		if(jsonArrayLocalDB==null) jsonArrayLocalDB = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("text"	, text);
		jsonObject.put("date"	, date);
		// At 15 or more entries the oldest is dropped before appending, so a list at 15 stays at
		// 15 with the newest entry last.
		if(jsonArrayLocalDB.size()>=15){	//保存15条
			jsonArrayLocalDB.remove(0);
			jsonArrayLocalDB.add(jsonObject);
		}else{
			jsonArrayLocalDB.add(jsonObject);
		}
		saveJsonArrayData(context, jsonArrayLocalDB, SUN_BROWSER_INPUT_HISTORY_FILENAME);
	}
	/**
	 * 获取sun浏览器输入历史记录JSONArray
	 */
	public static JSONArray getSunBrowserInputHistoryJson(Context context) throws Exception{
		return getJsonArrayData(context, SUN_BROWSER_INPUT_HISTORY_FILENAME);
	}
	
	/**
	 * 保存美句记录
	 * @param context
	 * @param text
	 * @param origin
	 * @throws Exception
	 */
    public synchronized static void saveSentenceRecordJson(Context context, String text, String origin) throws Exception{
    	Log.i(TAG, "正在保存美句记录数据...");
    	JSONArray jsonArrayLocalDB = null;
    	// A read failure is swallowed and treated like a missing file. The save then proceeds from
    	// an empty list, and the rewritten file holds only the new record.
    	try {
    		jsonArrayLocalDB = getSentenceRecordJson(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(jsonArrayLocalDB==null) jsonArrayLocalDB = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("text"	, text);
		jsonObject.put("origin"	, origin);
		// The creation time is stored as local-time text in year-month-day hour:minute:second
		// form, not as a millisecond timestamp like logintime.
		jsonObject.put("createtime"	, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(System.currentTimeMillis()));
		// Caps the record list at 20 by dropping the entry at index 0 first, so the newest record
		// is appended last.
		if(jsonArrayLocalDB.size()>=20){	//保存20条
			jsonArrayLocalDB.remove(0);
		}
		jsonArrayLocalDB.add(jsonObject);
		saveJsonArrayData(context, jsonArrayLocalDB, SENTENCE_RECORD_FILENAME);
    }
    /**
     * 获取美句记录
     * @param context
     * @return
     * @throws Exception
     */
	public static JSONArray getSentenceRecordJson(Context context) throws Exception{
		return getJsonArrayData(context, SENTENCE_RECORD_FILENAME);
	}
}
