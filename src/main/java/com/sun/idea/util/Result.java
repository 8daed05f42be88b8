/*
 * Holds a backend JSON reply: a string code, a message kept in two fields, an arbitrary data
 * payload, and a cache flag that fastjson leaves out. Code "200" marks success and is what
 * isSucceed checks; fail uses "201". The data2 methods turn the loosely typed payload into a bean,
 * list or string through FastJsonUtil, and are themselves marked to stay out of serialization.
 */
package com.sun.idea.util;

import com.alibaba.fastjson.annotation.JSONField;
import com.sun.common.annotations.Schema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 后台接口返回的结果json对象
 */
public class Result implements Serializable {
    /**
     * code
     */
    private String code;
    /**
     * msg
     */
    @Schema(description = "返回消息(适配R)")
    private String msg;
    /**
     * Holds the object passed to the constructors and factories. getMessage falls back to msg when
     * this is null.
     */
    private Object message;
    private Object data;
    @JSONField(serialize = false)
    private boolean isCache;

    public Result() {
    }

    public Result(String code, Object message) {
        this.code = code;
        this.message = message;
    }

    public Result(String code, Object message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static Result data(Object data, String msg) {
        return new Result("200", msg, data);
    }

    public static Result fail(Object msg) {
        return new Result("201", msg);
    }

    public static Result status(boolean succeed) {
        // Produces either code "200" with Boolean.TRUE as message, or code "201" with
        // Boolean.FALSE.
        return succeed ? success(Boolean.TRUE) : fail(Boolean.FALSE);
    }

    public static Result success(Object data) {
        return new Result("200", data);
    }

    @JSONField(serialize = false)
    public <T> T data2Bean(Class<T> cls) {
        if (data == null) {
            return null;
        }
        return FastJsonUtil.toJavaObject(data, cls);
    }

    /**
     * data 转换为一个数组
     */
    @JSONField(serialize = false)
    public <T> List<T> data2List(Class<T> clazz) {
        if (data == null) {
            // An absent payload yields a new empty list rather than null, unlike data2Bean.
            return new ArrayList<>();
        }
        return FastJsonUtil.toList2(data, clazz);
    }

    /**
     * data data作为String对象返回-为null的时候返回null
     */
    @JSONField(serialize = false)
    public String data2String() {
        if (data == null) return null;
        // Strings are returned as-is; any other payload is converted by FastJsonUtil.
        if (data instanceof String) return (String) data;
        return FastJsonUtil.toString(data);
    }

    public String getCode() {
        return code;
    }

    public Object getData() {
        return data;
    }

    public Object getMessage() {
        return message == null ? msg : message;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isCache() {
        return isCache;
    }

    @JSONField(serialize = false)
    public boolean isSucceed() {
        return "200".equals(code);
    }

    public void setCache(boolean isCache) {
        this.isCache = isCache;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static Result data(Object data) {
        // Uses the default message "SUCCESS" and puts the payload in data.
        return data(data, "SUCCESS");
    }
}
