/*
 * Summarizes one creator: name, avatar, a certified flag, and totals for works, downloads and
 * collections, plus a day count. All fields are wrapper types, so each may be null when unknown.
 */
package com.sun.common.model.dto.club;

import java.io.Serializable;

public class CreatorSummaryDto implements Serializable {
    private String authorName;
    private String authorAvatarUrl;
    /**
     * A Boolean wrapper rather than a primitive, so it has three states: true, false or null. That
     * is also why its getter is getCertified rather than isCertified.
     */
    private Boolean certified;
    /**
     * Counts use Long, so null means not supplied rather than 0.
     */
    private Long workCount;
    private Long downloadCount;
    private Long collectCount;
    /**
     * A whole-day count held as Long; no date is kept, and nothing here computes it.
     */
    private Long joinDays;

    public String getAuthorAvatarUrl() {
        return authorAvatarUrl;
    }

    public String getAuthorName() {
        return authorName;
    }

    /**
     * Returns null when unset. Unboxing it directly into a boolean would throw
     * NullPointerException.
     */
    public Boolean getCertified() {
        return certified;
    }

    public Long getCollectCount() {
        return collectCount;
    }

    public Long getDownloadCount() {
        return downloadCount;
    }

    public Long getJoinDays() {
        return joinDays;
    }

    public Long getWorkCount() {
        return workCount;
    }

    public void setAuthorAvatarUrl(String authorAvatarUrl) {
        this.authorAvatarUrl = authorAvatarUrl;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setCertified(Boolean certified) {
        this.certified = certified;
    }

    public void setCollectCount(Long collectCount) {
        this.collectCount = collectCount;
    }

    public void setDownloadCount(Long downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setJoinDays(Long joinDays) {
        this.joinDays = joinDays;
    }

    public void setWorkCount(Long workCount) {
        this.workCount = workCount;
    }
}
