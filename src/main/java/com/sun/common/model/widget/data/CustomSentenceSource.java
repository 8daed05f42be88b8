/*
 * Stores a url and two further strings, sentence_reg and origin_reg, as the data source of a
 * custom sentence widget. The bean holds them without checking or using them, and each reads null
 * until set.
 */
package com.sun.common.model.widget.data;

import java.io.Serializable;

/**
 * 自定义一言（网络小组件）的数据源
 */
public class CustomSentenceSource implements Serializable {

    private String origin_reg;
    private String sentence_reg;
    private String url;

    public String getOrigin_reg() {
        return origin_reg;
    }

    public String getSentence_reg() {
        return sentence_reg;
    }

    public String getUrl() {
        return url;
    }

    public void setOrigin_reg(String origin_reg) {
        this.origin_reg = origin_reg;
    }

    public void setSentence_reg(String sentence_reg) {
        this.sentence_reg = sentence_reg;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
