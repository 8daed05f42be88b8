/*
 * Holds one entry of a ranked hot list: the word, its link and image, a count, a sort position, a
 * status and a data type. Every field is a String, so numeric values arrive as text, and unset
 * fields stay null.
 */
package com.sun.common.model;

public class WeiboHotData {
    /**
     * The count is text, so comparing it as a string ranks "9" above "10"; parse it before doing
     * numeric comparisons.
     */
    private String count;
    private String data_type;
    private String img;
    /**
     * sort is also text. Ordering entries by it needs numeric parsing, otherwise "10" lands
     * between "1" and "2".
     */
    private String sort;
    private String status;
    private String url;
    private String word;

    public String getCount() {
        return count;
    }

    public String getData_type() {
        return data_type;
    }

    public String getImg() {
        return img;
    }

    public String getSort() {
        return sort;
    }

    public String getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public String getWord() {
        return word;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public void setData_type(String data_type) {
        this.data_type = data_type;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
