/*
 * Pairs two primitive long time values in a Serializable bean. Both default to 0, and nothing here
 * checks or combines them, so any expiry test is done by callers.
 */
package com.sun.common.model.vo.cache;

import java.io.Serializable;

public class CacheTimeItem implements Serializable {
    private long cacheTime;
    private long createTime;

    public long getCacheTime() {
        return this.cacheTime;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
