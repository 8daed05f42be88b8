/*
 * Carries the three values of a response: its type, an error code and a code string. The
 * all-arguments constructor sets them at once. The empty constructor leaves type and errCode at 0
 * and code null, so a 0 there cannot be told apart from a real zero.
 */
package com.sun.common.model;

public class WechatResp {
    /**
     * 相应类型
     */
    private int type;
    /**
     * 状态码
     */
    private int errCode;
    /**
     * 授权码
     */
    private String code;

    public WechatResp(int type, int errCode, String code) {
        this.type = type;
        this.errCode = errCode;
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public int getErrCode() {
        return errCode;
    }

    public int getType() {
        return type;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setType(int type) {
        this.type = type;
    }

    public WechatResp() {
    }
}
