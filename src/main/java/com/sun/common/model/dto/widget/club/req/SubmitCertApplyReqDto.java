/*
 * Holds a certification application request: the requested certification type and the applying
 * user's id, both plain strings stored as given.
 */
package com.sun.common.model.dto.widget.club.req;

import java.io.Serializable;

public class SubmitCertApplyReqDto implements Serializable {
    private String certType;
    private String userId;

    public String getCertType(){
        return this.certType;
    }

    public String getUserId(){
        return this.userId;
    }

    public void setCertType(String certType){
        this.certType = certType;
    }

    public void setUserId(String userId){
        this.userId = userId;
    }
}
