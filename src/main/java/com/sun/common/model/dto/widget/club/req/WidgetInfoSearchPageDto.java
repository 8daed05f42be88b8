/*
 * Extends Query with search inputs: a click marker, the user id and the search keyword, each
 * stored as given.
 */
package com.sun.common.model.dto.widget.club.req;

import com.sun.common.annotations.Schema;
import com.sun.common.model.dto.Query;

import java.io.Serializable;

/**
 * 小部件搜索分页DTO
 */
public class WidgetInfoSearchPageDto extends Query implements Serializable {
    /**
     * A boxed Boolean has three states (null when unset, true or false), and unboxing a null
     * throws NullPointerException.
     */
    @Schema(description = "是否点击")
    private Boolean click;
    @Schema(description = "用户ID")
    private String userId;
    @Schema(description = "搜索关键词")
    private String word;

    public Boolean getClick(){
        return this.click;
    }

    public String getUserId(){
        return this.userId;
    }

    public String getWord(){
        return this.word;
    }

    public void setClick(Boolean click){
        this.click = click;
    }

    public void setUserId(String userId){
        this.userId = userId;
    }

    public void setWord(String word){
        this.word = word;
    }
}
