/*
 * Describes one chat bubble style: a key, left and right resource ids, a font color and a VIP
 * flag, filled through one of three constructors or through the setters.
 */
package com.sun.common.model;

public class ChatBubbleStyleInfo {
    private int fontColor;
    private String key;
    private int leftResId;
    private int name;
    private int rightResId;
    /**
     * Defaults to true, and only the five-argument constructor or setVip can make it false.
     */
    private boolean isVip = true;

    /**
     * Sets fontColor to -1 and leaves key null and every int id at 0.
     */
    public ChatBubbleStyleInfo() {
        this.fontColor = -1;
    }

    /**
     * Leaves isVip at true and name at 0, since name is written only by setName.
     */
    public ChatBubbleStyleInfo(String key, int leftResId, int rightResId, int fontColor) {
        this.key = key;
        this.leftResId = leftResId;
        this.rightResId = rightResId;
        this.fontColor = fontColor;
    }

    /**
     * Same as the four-argument form, but also takes the VIP flag.
     */
    public ChatBubbleStyleInfo(String key, int leftResId, int rightResId, int fontColor, boolean isVip) {
        this.key = key;
        this.leftResId = leftResId;
        this.rightResId = rightResId;
        this.fontColor = fontColor;
        this.isVip = isVip;
    }

    public int getFontColor() {
        return this.fontColor;
    }

    public String getKey() {
        return this.key;
    }

    public int getLeftResId() {
        return this.leftResId;
    }

    public int getName() {
        return this.name;
    }

    public int getRightResId() {
        return this.rightResId;
    }

    public boolean isVip() {
        return this.isVip;
    }

    public void setFontColor(int fontColor) {
        this.fontColor = fontColor;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLeftResId(int leftResId) {
        this.leftResId = leftResId;
    }

    public void setName(int name) {
        this.name = name;
    }

    public void setRightResId(int rightResId) {
        this.rightResId = rightResId;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }
}
