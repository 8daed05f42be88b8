/*
 * Groups a list of model entries with usage counters and daily limits in one Serializable bean.
 * Nothing here compares the used counts against the limits, so that check is left to whoever reads
 * the object.
 */
package com.sun.common.model.vo.ai;

import java.io.Serializable;
import java.util.List;

public class AIModelCatalogVo implements Serializable {
    /**
     * The int limits and counters start at 0 when never set.
     */
    private int dailyLimit;
    private int dailySearchLimit;
    /**
     * setModels stores the caller's list reference and getModels returns that same reference, so a
     * change made through either side shows in this object. The field is null until set.
     */
    private List<AIModelVo> models;
    private int searchUsed;
    private String selectedDefault;
    private int used;

    public int getDailyLimit() {
        return this.dailyLimit;
    }

    public int getDailySearchLimit() {
        return this.dailySearchLimit;
    }

    public List<AIModelVo> getModels() {
        return this.models;
    }

    public int getSearchUsed() {
        return this.searchUsed;
    }

    public String getSelectedDefault() {
        return this.selectedDefault;
    }

    public int getUsed() {
        return this.used;
    }

    public void setDailyLimit(int dailyLimit) {
        this.dailyLimit = dailyLimit;
    }

    public void setDailySearchLimit(int dailySearchLimit) {
        this.dailySearchLimit = dailySearchLimit;
    }

    public void setModels(List<AIModelVo> models) {
        this.models = models;
    }

    public void setSearchUsed(int searchUsed) {
        this.searchUsed = searchUsed;
    }

    public void setSelectedDefault(String selectedDefault) {
        this.selectedDefault = selectedDefault;
    }

    public void setUsed(int used) {
        this.used = used;
    }
}
