/*
 * Describes one model entry of the kind collected in the catalog bean's list. It holds strings for
 * a code, three names, a description and a lock reason, plus three flags. All of them are set and
 * read through plain accessors with no validation.
 */
package com.sun.common.model.vo.ai;

import java.io.Serializable;

public class AIModelVo implements Serializable {
    /**
     * A fixed serialization id, so copies written by one build can be read by another while the
     * fields stay compatible. Changing it makes previously stored copies unreadable.
     */
    private static final long serialVersionUID = 1;
    private String code;
    private String description;
    /**
     * Nothing here links this text to the selectable flag, so the two are set independently and
     * can disagree.
     */
    private String lockReason;
    /**
     * The boolean flags default to false, and their getters use the is prefix that bean tools
     * expect for primitive booleans.
     */
    private boolean memberOnly;
    /**
     * The three name fields have no fallback between them here, so an unset one simply reads as
     * null.
     */
    private String name;
    private String nameEn;
    private String nameTw;
    private boolean selectable;
    private boolean webSearchSupported;

    public String getCode() {
        return this.code;
    }

    public String getDescription() {
        return this.description;
    }

    public String getLockReason() {
        return this.lockReason;
    }

    public String getName() {
        return this.name;
    }

    public String getNameEn() {
        return this.nameEn;
    }

    public String getNameTw() {
        return this.nameTw;
    }

    public boolean isMemberOnly() {
        return this.memberOnly;
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    public boolean isWebSearchSupported() {
        return this.webSearchSupported;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLockReason(String lockReason) {
        this.lockReason = lockReason;
    }

    public void setMemberOnly(boolean memberOnly) {
        this.memberOnly = memberOnly;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public void setNameTw(String nameTw) {
        this.nameTw = nameTw;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setWebSearchSupported(boolean webSearchSupported) {
        this.webSearchSupported = webSearchSupported;
    }
}
