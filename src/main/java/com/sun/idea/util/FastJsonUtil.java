/*
 * Static helpers around fastjson that convert between strings, beans, maps, lists and its
 * JSONObject/JSONArray types. Most conversions go through toString: it passes strings through,
 * prints existing JSON values and serializes anything else, and the resulting text is parsed into
 * the target type. The variants ending in 2 add null or empty input handling, and two of them also
 * catch parse errors.
 */
package com.sun.idea.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.List;
import java.util.Map;

/**
 *
 * FastJSON工具类
 *
 */
@SuppressWarnings({"ResultIgnored", "unused"})
public class FastJsonUtil {    
    public static Map<String, Object> jsonToMap(String content) {
        return JSON.parseObject(content, new TypeReference<Map<String, Object>>() {});
    }

    public static Map<String, String> toStringMap(String content) {
        return JSON.parseObject(content, new TypeReference<Map<String, String>>() {});
    }

    /**
     * 将对象转换为JSONObject
     */
    public static JSONObject toJSONObject(Object obj) {
        // Strings are parsed, existing JSONObjects are returned as they are, and anything else
        // goes through JSON.toJSON and a cast, so it must map to a JSON object rather than an
        // array or a plain value.
        if (obj instanceof String) {
            return JSON.parseObject((String) obj);
        }else if (obj instanceof JSONObject) {
            return (JSONObject) obj;
        }else{
            return (JSONObject) JSON.toJSON(obj);
        }
    }    

    /**
     * 拷贝,反序列化对象(方法输出对象:class对象字段所有信息)
     **/
    public static <T> T copy(Object source, Class<T> classes) {
        // A copy by round trip: only what fastjson serializes and can set back on the target class
        // survives, and nested objects become new instances.
        String jsonStr = toString(source);
        return JSON.parseObject(jsonStr, classes);
    }

    /**
     * 拷贝,反序列化对象,source为null时返回null
     **/
    public static <T> T copy2(T source, Class<T> classes) {
        if (source == null) {
            return null;
        }
        String jsonStr = toString(source);
        return JSON.parseObject(jsonStr, classes);
    }


    /**
     * 拷贝,反序列化列表对象
     **/
    public static <T> List<T> copyList(List<?> list, Class<T> classes) {
        String str = toString(list);
        return JSON.parseArray(str, classes);
    }

    public static JSONObject getNotNullJSON(JSONObject json){
        // Lets callers read fields without a null check, but a new empty object is not attached to
        // anything.
        if(json == null){
            json = new JSONObject();
        }
        return json;
    }

    public static String beanToJsonStr(Object obj) {
        return JSON.toJSONString(obj);
    }

    /**
     * 将对象转换为String类型
     * 如果这是一个String,则原样返回.
     * 否则用JSON转换为字符串
     * 如果对象为null,则返回null
     **/
    public static String toString(Object object) {
        if (object == null) {
            return null;
        }

        if (object instanceof String) {
            return (String) object;
        }

        if (object instanceof JSON) {
            return object.toString();
        }
        return JSON.toJSONString(object);
    }

    // Same three branches as toJSONObject.
    public static JSONObject beanToJson(Object value) {
        if (value instanceof String) {
            return  JSON.parseObject((String) value);
        }else if(value instanceof JSONObject){
            return (JSONObject) value;
        }else{
            return (JSONObject) JSON.toJSON(value);
        }
    }

    public static String[] jsonArray2Array(JSONArray array) {
        // Each element is converted to a String before being copied into an array of the exact
        // size.
        List<String> list = array.toJavaList(String.class);
        String[] group = new String[list.size()];
        return list.toArray(group);
    }

    public static JSONArray arrayToJSONArray(String[] dataArray) {
        return (JSONArray) JSON.toJSON(dataArray);
    }

    public static <T>T toJavaObject(Object value, Class<T> classOfT) {
        if (value != null) {
            // toString returns a String, so this call resolves to the String overload below and
            // does not recurse.
            return FastJsonUtil.toJavaObject(FastJsonUtil.toString(value), classOfT);
        }
        return null;
    }

    public static <T> T toJavaObject2(Object value, TypeReference<T> type) {
        if (value == null) {
            return null;
        }
        return JSON.parseObject(toString(value), type);
    }

    public static <T>T toJavaObject(String jsonStr, Class<T> classOfT) {
        return JSON.parseObject(jsonStr, classOfT);
    }

    public static <T>T toJavaObject2(String jsonStr, Class<T> classOfT) {
        // Null or empty text returns null, and parse errors are logged and also return null, so
        // callers cannot tell the two cases apart.
        if (jsonStr == null || jsonStr.isEmpty()) {
            return null;
        }
        try {
            return JSON.parseObject(jsonStr, classOfT);
        }catch (Exception e){
            AppUtils.printStackTrace(e);
        }
        return null;
    }

    public static <T>List<T> toList(String jsonStr, Class<T> classOfT) {
        return JSON.parseArray(jsonStr, classOfT);
    }

    public static <T>List<T> toList2(Object object, Class<T> classOfT) {
        if (object == null) {
            return null;
        }

        // A JSONArray is converted directly without going through text; every other input is
        // stringified and parsed.
        if (object instanceof JSONArray) {
            JSONArray array = (JSONArray) object;
            return array.toJavaList(classOfT);
        }

        String jsonStr = FastJsonUtil.toString(object);
        return FastJsonUtil.toList(jsonStr, classOfT);
    }

    public static JSONObject toJSONObject2(String jsonStr) {
        if (jsonStr != null && !jsonStr.isEmpty()) {
            try {
                return JSON.parseObject(jsonStr);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        // Never returns null: null, empty or unparseable text all give a new empty JSONObject.
        return new JSONObject();
    }
}
