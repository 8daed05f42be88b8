/*
 * Serializable holder for a review summary: an average rating, a per-star count array and a total
 * count. Nothing here derives one value from another, so totalCount is not checked against the sum
 * of starCounts.
 */
package com.sun.common.model.dto.widget.club.resp;

import java.io.Serializable;

/**
 * 点评汇总信息VO
 */
public class ClubReviewSummaryVo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 平均分
     */
    private Double averageRating;

    /**
     * 五星评分分布数组
     */
    private int[] starCounts;

    /**
     * 评分总数
     */
    private Integer totalCount;

    public Double getAverageRating() {
        return averageRating;
    }

    public int[] getStarCounts() {
        return starCounts;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public void setAverageRating(Double averageRating) {
        this.averageRating = averageRating;
    }

    /**
     * Keeps the caller's array itself, and getStarCounts returns that same reference, so later
     * edits on either side change this summary too.
     */
    public void setStarCounts(int[] starCounts) {
        this.starCounts = starCounts;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }
}
