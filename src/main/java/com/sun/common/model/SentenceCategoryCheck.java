/*
 * Holds a category name, a code and a checked flag, so each category can be shown as a selectable
 * entry. The three-argument constructor fills all fields. The two-argument one leaves code null,
 * and the empty one leaves both strings null and the flag false.
 */
package com.sun.common.model;

public class SentenceCategoryCheck {
    private String category_name;
    private String code;
    private boolean isCheck;

    public SentenceCategoryCheck(String category_name, String code, boolean isCheck) {
        this.category_name = category_name;
        this.code = code;
        this.isCheck = isCheck;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCode() {
        return code;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    /**
     * The accessor pair isCheck and setCheck exposes the flag as a bean property named "check",
     * not "isCheck".
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public SentenceCategoryCheck(String category_name, boolean isCheck) {
        this.category_name = category_name;
        this.isCheck = isCheck;
    }

    public SentenceCategoryCheck() {
    }
}
