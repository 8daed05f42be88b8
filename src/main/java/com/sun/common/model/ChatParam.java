/*
 * Holds one chat request's settings as a mutable bean, each field reached only through a plain
 * getter and setter with no checks.
 */
package com.sun.common.model;

import java.util.List;

public class ChatParam {
    private List<AIChatModel> chatModels;
    private String type;
    /**
     * Primitive, so an unset version reads as 0, not null.
     */
    private int version;
    /**
     * The underscore carries into getSession_id and setSession_id, so bean-style lookups see the
     * property as session_id.
     */
    private String session_id;
    private boolean stream;
    private String prompt;
    private String history;

    public List<AIChatModel> getChatModels() {
        return chatModels;
    }

    public String getHistory() {
        return history;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getSession_id() {
        return session_id;
    }

    public String getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    public boolean isStream() {
        return stream;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getChatModels.
     */
    public void setChatModels(List<AIChatModel> chatModels) {
        this.chatModels = chatModels;
    }

    public void setHistory(String history) {
        this.history = history;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setStream(boolean stream) {
        this.stream = stream;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
