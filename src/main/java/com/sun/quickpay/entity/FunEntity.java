/*
 * Serializable, mutable record of one selectable function, holding an id, a title, display text
 * and a checked flag, filled through one of several constructors or the setters.
 */
package com.sun.quickpay.entity;

import java.io.Serializable;

/**
 * 功能实体
 */
public class FunEntity implements Serializable {
    private static final long serialVersionUID = 6509803745882079197L;
    private String funId;//类型
    private String funTitle;//title
    private String funText;//显示文字
    /**
     * Starts false; only the two constructors that take _isCheck, or setCheck, change it.
     */
    private boolean isCheck = false;//是否选中

    /**
     * Only this constructor and setFunId set funId; every other constructor leaves it null.
     */
    public FunEntity(String _funId, String _funTitle) {
        this.funId = _funId;
        this.funTitle = _funTitle;
    }

    public String getFunId() {
        return funId;
    }

    public String getFunText() {
        return funText;
    }

    public String getFunTitle() {
        return funTitle;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setFunId(String funId) {
        this.funId = funId;
    }

    public void setFunText(String funText) {
        this.funText = funText;
    }

    public void setFunTitle(String funTitle) {
        this.funTitle = funTitle;
    }

    public FunEntity(String _funTitle) {
        this.funTitle = _funTitle;
    }

    public FunEntity(String _funTitle, boolean _isCheck) {
        this.funTitle = _funTitle;
        this.isCheck = _isCheck;
    }

    public FunEntity(String _funTitle, String _funText, boolean _isCheck) {
        this.funTitle = _funTitle;
        this.funText = _funText;
        this.isCheck = _isCheck;
    }

    /**
     * Leaves every String field null and isCheck false.
     */
    public FunEntity() {
    }
}
