/*
 * Models one recycle bin entry: an id, a DataType, a title, content, the deletion time as a long,
 * and an optional extra-info string. It is serializable, so an entry can be passed or stored as
 * one object. The five-argument constructor delegates to the six-argument one with a null
 * extra-info, and hasExtraInfo treats null and empty extra-info the same way.
 */
package com.sun.magic.widget.model;

import com.sun.notepad.constant.DataType;

import java.io.Serializable;

/**
 * 回收站条目数据模型
 */
public class RecycleBinItem implements Serializable {

    private long id;
    private DataType type;
    private String title;
    private String content;
    private long deleteTime;
    private String extraInfo;

    /**
     * Leaves id and deleteTime at 0 and every reference field, including type, at null until
     * setters run.
     */
    public RecycleBinItem() {
    }

    public RecycleBinItem(long id, DataType type, String title, String content, long deleteTime) {
        this(id, type, title, content, deleteTime, null);
    }

    public RecycleBinItem(long id, DataType type, String title, String content, long deleteTime, String extraInfo) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.content = content;
        this.deleteTime = deleteTime;
        this.extraInfo = extraInfo;
    }

    public String getContent() {
        return content;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public DataType getType() {
        return type;
    }

    /**
     * Returns false for both null and "", so callers need only this one check before reading
     * extraInfo.
     */
    public boolean hasExtraInfo() {
        return extraInfo != null && !extraInfo.isEmpty();
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(DataType type) {
        this.type = type;
    }

    /**
     * Wraps title, content and extraInfo in single quotes. A null value prints as 'null' inside
     * the quotes, which looks the same as the literal text "null".
     */
    @Override
    public String toString() {
        return "RecycleBinItem{" +
                "id=" + id +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", deleteTime=" + deleteTime +
                ", extraInfo='" + extraInfo + '\'' +
                '}';
    }
}
