/*
 * Turns server replies into Result objects through FastJsonUtil and reads their data and message
 * fields, giving null or false instead of failing when the reply is null.
 */
package com.sun.idea.util.comm;

import com.alibaba.fastjson.JSONObject;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.Result;

/**
 * Result工具类
 */
public class ResultUtils{

	/**
	 * 从json解析Result
	 * @param json    json字符串
	 * @return 结果
	 */
	public static Result fromString(String json) {
		return FastJsonUtil.toJavaObject(json, Result.class);
	}

	/**
	 * 读取数据对象到泛型Bean，考虑到了Result的数据对象的多种可能
	 * @param resp    返回结果
	 * @param cls     数据对象class
	 * @param <T>     对象泛型
	 * @return 数据对象
	 */
	public static <T> T getDataBean2(Result resp, Class<T> cls) {
		// A null reply and a reply with null data both give null, so callers cannot tell the two
		// apart.
		if (resp == null || resp.getData() == null) {
			return null;
		}
		Object obj = resp.getData();
		//数据对象直接返回
		if(cls.isInstance(obj)){
			return cls.cast(obj);
		}
		// The data may be a JSON string, which is parsed straight into cls.
		if(obj instanceof String){//json字符串
			return FastJsonUtil.toJavaObject2((String)obj,cls);
		}
		// A FastJson JSONObject is first written back to text and then parsed into cls.
		if(obj instanceof JSONObject){//FastJson的JSONObject
			String str = FastJsonUtil.toString(obj);
			return FastJsonUtil.toJavaObject2(str,cls);
		}
		// Any other data type, such as a list or a number, gives null.
		return null;
	}
	
	public static String getDataString(Result resp) {
		if (resp != null) {
			return FastJsonUtil.toString(resp.getData());
		}
		return null;
	}
	
	public static String getStringMessage(Result resp) {
		if (resp != null) {
			return FastJsonUtil.toString(resp.getMessage());
		}
		return null;
	}
	
	/**
	 * True only when the message is the Boolean true; a message holding the string "true" gives
	 * false.
	 */
	public static boolean isMessageTrue(Result resp) {
		return resp != null && resp.getMessage() instanceof Boolean && (Boolean) resp.getMessage();
	}
	
	public static boolean isSucceed(Result resp) {
		return resp != null && resp.isSucceed();
	}
}
