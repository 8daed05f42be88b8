/*
 * Carries dark-background settings, a background key, type and color plus three flags, with plain
 * accessors and no logic.
 */
package com.sun.common.model;

public class DarkBackgroundModel {
    private Integer background_color;
    private String background_key;
    private Integer background_type;
    /**
     * Of the three flags only isAutoDark starts true, the other two start false, and the three
     * background fields start null.
     */
    private boolean isReverseFontColor;
    private boolean isAutoDark = true;
    private boolean isUniformDarkBg;

    public Integer getBackground_color() {
        return this.background_color;
    }

    public String getBackground_key() {
        return this.background_key;
    }

    public Integer getBackground_type() {
        return this.background_type;
    }

    public boolean isAutoDark() {
        return this.isAutoDark;
    }

    public boolean isReverseFontColor() {
        return this.isReverseFontColor;
    }

    public boolean isUniformDarkBg() {
        return this.isUniformDarkBg;
    }

    /**
     * No constructor takes this flag, so calling this setter with false is the only way to turn
     * isAutoDark off.
     */
    public void setAutoDark(boolean z) {
        this.isAutoDark = z;
    }

    public void setBackground_color(Integer num) {
        this.background_color = num;
    }

    public void setBackground_key(String str) {
        this.background_key = str;
    }

    public void setBackground_type(Integer num) {
        this.background_type = num;
    }

    public void setReverseFontColor(boolean z) {
        this.isReverseFontColor = z;
    }

    public void setUniformDarkBg(boolean z) {
        this.isUniformDarkBg = z;
    }
}
