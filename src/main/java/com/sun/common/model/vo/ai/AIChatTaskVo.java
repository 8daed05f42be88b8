/*
 * Holds the outcome of one chat request as a mutable Serializable bean. Each private field is read
 * and written only through its own getter and setter. None of them validate, default or derive a
 * value.
 */
package com.sun.common.model.vo.ai;

import java.io.Serializable;

public class AIChatTaskVo implements Serializable {
    private String actualModel;
    /**
     * Boxed Long, so this and messageId stay null until set.
     */
    private Long conversationId;
    private String errorCode;
    private String errorMessage;
    private Long messageId;
    /**
     * A primitive int, so an unset quota reads as 0 and cannot be told apart from a real 0.
     */
    private int remainingQuota;
    private String requestId;
    /**
     * A plain string with no enumeration or check, so any value passed to setStatus is kept as
     * given.
     */
    private String status;
    private String text;

    public String getActualModel() {
        return this.actualModel;
    }

    public Long getConversationId() {
        return this.conversationId;
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public Long getMessageId() {
        return this.messageId;
    }

    public int getRemainingQuota() {
        return this.remainingQuota;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public String getStatus() {
        return this.status;
    }

    public String getText() {
        return this.text;
    }

    public void setActualModel(String actualModel) {
        this.actualModel = actualModel;
    }

    public void setConversationId(Long conversationId) {
        this.conversationId = conversationId;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public void setRemainingQuota(int remainingQuota) {
        this.remainingQuota = remainingQuota;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setText(String text) {
        this.text = text;
    }
}
