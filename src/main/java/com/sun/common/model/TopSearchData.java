/*
 * Holds one trending-search entry as a Serializable bean whose accessors only get and set their
 * fields, with no checks on values.
 */
package com.sun.common.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or retyping a field makes previously serialized instances fail to read back.
 */
public class TopSearchData implements Serializable {

	/**
	 * 类型
	 */
	private String dataType;
	/**
	 * 热度
	 */
	private String hot_s;
	/**
	 * 图标
	 */
	private String icon;

	/**
	 * 热搜次数
	 */
	private Integer num;
	/**
	 * 缩略图
	 */
	private String thumbnail;
	/**
	 * 跳转链接
	 */
	private String url;
	/**
	 * 热搜文案
	 */
	private String word;

	public String getDataType() {
		return dataType;
	}

	public String getHot_s() {
		return hot_s;
	}

	public String getIcon() {
		return icon;
	}

	public Integer getNum() {
		return num;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getUrl() {
		return url;
	}

	public String getWord() {
		return word;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public void setHot_s(String hot_s) {
		this.hot_s = hot_s;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setNum(Integer num) {
		this.num = num;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setWord(String word) {
		this.word = word;
	}
}
