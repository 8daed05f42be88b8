/*
 * Holds a category name and a seqno string. The one-argument constructor sets only the name,
 * leaving seqno null until setSeqno is called. The no-argument constructor leaves both fields
 * null.
 */
package com.sun.common.model;

public class SentenceCategory {
    private String category_name;
    private String seqno;

    public SentenceCategory(String category_name) {
        this.category_name = category_name;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getSeqno() {
        return seqno;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setSeqno(String seqno) {
        this.seqno = seqno;
    }

    public SentenceCategory() {
    }
}
