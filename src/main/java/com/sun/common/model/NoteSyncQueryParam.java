/*
 * Carries the parameters of one note sync query: two Integer identifiers, a String cid, a String
 * sync type and two long timestamps. Fill it in one step through the six-argument constructor, or
 * create it empty and set each value.
 */
package com.sun.common.model;

public class NoteSyncQueryParam {
    private String cid;
    private Integer id;
    /**
     * This is a primitive long. After the no-argument constructor it is 0 rather than null, unlike
     * id and nid.
     */
    private long lastSyncTime;
    private Integer nid;
    private String syncType;
    private long updateTime;

    /**
     * Parameter order differs from field order. updateTime and lastSyncTime are adjacent longs, so
     * swapping them at a call site compiles without error.
     */
    public NoteSyncQueryParam(Integer id, Integer nid, String cid, String syncType, long updateTime, long lastSyncTime) {
        this.id = id;
        this.nid = nid;
        this.cid = cid;
        this.syncType = syncType;
        this.updateTime = updateTime;
        this.lastSyncTime = lastSyncTime;
    }

    public String getCid() {
        return cid;
    }

    public Integer getId() {
        return id;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public Integer getNid() {
        return nid;
    }

    public String getSyncType() {
        return syncType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public void setNid(Integer nid) {
        this.nid = nid;
    }

    public void setSyncType(String syncType) {
        this.syncType = syncType;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Leaves id, nid, cid and syncType null and both times at 0 until setters run.
     */
    public NoteSyncQueryParam() {}
}
