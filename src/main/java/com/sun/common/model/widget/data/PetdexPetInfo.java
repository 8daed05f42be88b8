/*
 * Describes one pet entry of the kind listed by PetdexManifestResponse. It carries a slug and
 * display name, a kind, the submitter, and three urls for the pet's json, spritesheet and zip.
 * spriteVersionNumber is a boxed Integer, so it reads null when absent.
 */
package com.sun.common.model.widget.data;

import java.io.Serializable;

public class PetdexPetInfo implements Serializable {
    private String displayName;
    private String kind;
    private String petJsonUrl;
    private String slug;
    private Integer spriteVersionNumber;
    private String spritesheetUrl;
    private String submittedBy;
    private String zipUrl;

    /**
     * The no-argument constructor leaves every field null, so values come only through the
     * setters.
     */
    public PetdexPetInfo() {
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getKind() {
        return this.kind;
    }

    public String getPetJsonUrl() {
        return this.petJsonUrl;
    }

    public String getSlug() {
        return this.slug;
    }

    /**
     * Null when the entry has no version; unboxing it directly would throw.
     */
    public Integer getSpriteVersionNumber() {
        return this.spriteVersionNumber;
    }

    public String getSpritesheetUrl() {
        return this.spritesheetUrl;
    }

    public String getSubmittedBy() {
        return this.submittedBy;
    }

    public String getZipUrl() {
        return this.zipUrl;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setPetJsonUrl(String petJsonUrl) {
        this.petJsonUrl = petJsonUrl;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setSpriteVersionNumber(Integer spriteVersionNumber) {
        this.spriteVersionNumber = spriteVersionNumber;
    }

    public void setSpritesheetUrl(String spritesheetUrl) {
        this.spritesheetUrl = spritesheetUrl;
    }

    public void setSubmittedBy(String submittedBy) {
        this.submittedBy = submittedBy;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }
}
