/*
 * Serializable entry in a hot-search list. It holds the keyword and its id, two heat values, the
 * current and previous rank with a change figure, a display tag, type and ad codes, and link and
 * image URLs. Every field is a boxed or reference type, so an unset field reads null. The class
 * only stores values: rankChange is not computed from previousRank and currentRank, and hotScore
 * and hot are kept apart with no link between them.
 */
package com.sun.common.model.entity;

import com.sun.common.annotations.Schema;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 圈子热搜
 */
public class ClubHotSearches implements Serializable {
    private static final long serialVersionUID = 1L;

    @Schema(description = "热搜ID")
    private Long id;

    @Schema(description = "热搜词ID")
    private Long keywordId;

    /**
     * Topic keywords keep their leading # inside the string. Nothing here checks that this matches
     * the type code.
     */
    @Schema(description = "搜索词(带#的话题或不带#的自然词)")
    private String keyword;

    /**
     * Separate from hot below. Neither is derived from the other here, so a caller updating one
     * decides whether the other changes too.
     */
    @Schema(description = "热度分数")
    private BigDecimal hotScore;

    @Schema(description = "上期排名")
    private Integer previousRank;

    @Schema(description = "当前排名")
    private Integer currentRank;

    /**
     * Stored as given, never worked out from the two ranks. A caller that moves an entry, say from
     * previous rank 5 to current rank 2, must also set this field itself.
     */
    @Schema(description = "排名变化(相比上次)")
    private Integer rankChange;

    @Schema(description = "标签(如: 热、新、爆)")
    private String tag;

    /**
     * An Integer code, so null is possible when the source omits it. Compare with equals, not ==,
     * since boxed values outside the small cached range are distinct objects.
     */
    @Schema(description = "类型(1:自然词条, 2:话题标签)")
    private Integer type;

    /**
     * An Integer flag, not a boolean. A test for an ad compares with 1 and must handle null.
     */
    @Schema(description = "是否广告位(0否/1是)")
    private Integer isAd;

    @Schema(description = "跳转链接")
    private String linkUrl;

    @Schema(description = "热度")
    private BigDecimal hot;

    @Schema(description = "配图URL")
    private String imageUrl;

    public Integer getCurrentRank() {
        return currentRank;
    }

    public BigDecimal getHot() {
        return hot;
    }

    public BigDecimal getHotScore() {
        return hotScore;
    }

    public Long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Returns the boxed flag unchanged. Unboxing a null result into an int throws a
     * NullPointerException.
     */
    public Integer getIsAd() {
        return isAd;
    }

    public String getKeyword() {
        return keyword;
    }

    public Long getKeywordId() {
        return keywordId;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public Integer getPreviousRank() {
        return previousRank;
    }

    public Integer getRankChange() {
        return rankChange;
    }

    public String getTag() {
        return tag;
    }

    public Integer getType() {
        return type;
    }

    public void setCurrentRank( Integer currentRank ) {
        this.currentRank = currentRank;
    }

    public void setHot( BigDecimal hot ) {
        this.hot = hot;
    }

    public void setHotScore( BigDecimal hotScore ) {
        this.hotScore = hotScore;
    }

    public void setId( Long id ) {
        this.id = id;
    }

    public void setImageUrl( String imageUrl ) {
        this.imageUrl = imageUrl;
    }

    public void setIsAd( Integer isAd ) {
        this.isAd = isAd;
    }

    public void setKeyword( String keyword ) {
        this.keyword = keyword;
    }

    public void setKeywordId( Long keywordId ) {
        this.keywordId = keywordId;
    }

    public void setLinkUrl( String linkUrl ) {
        this.linkUrl = linkUrl;
    }

    public void setPreviousRank( Integer previousRank ) {
        this.previousRank = previousRank;
    }

    public void setRankChange( Integer rankChange ) {
        this.rankChange = rankChange;
    }

    public void setTag( String tag ) {
        this.tag = tag;
    }

    /**
     * Does not touch keyword, so switching between a plain word and a topic tag leaves any leading
     * # as it was.
     */
    public void setType( Integer type ) {
        this.type = type;
    }
}
