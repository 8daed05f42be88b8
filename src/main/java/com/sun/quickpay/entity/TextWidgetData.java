/*
 * Holds the text settings of one widget: its id, whether default corpus text is used, a custom
 * text, and font size and color. Values are set through the full constructor or the setters and
 * read back through getters, with no checks.
 */
package com.sun.quickpay.entity;

import java.io.Serializable;

public class TextWidgetData implements Serializable {

	private static final long serialVersionUID = -3970790040483801720L;

	private int widgetid;
	/**
	 * 是否使用默认语料
	 */
	private boolean use_default_corpus;

	/**
	 * 自定义文本
	 */
	private String custom_text;

	/**
	 * 字体大小
	 */
	private int font_size;

	/**
	 * 字体颜色
	 */
	private int font_color;

	/**
	 * Leaves widgetid, font_size and font_color at 0, use_default_corpus false and custom_text
	 * null until the setters run.
	 */
	public TextWidgetData() {
		super();
	}

	public TextWidgetData(int widgetid, boolean use_default_corpus, String custom_text, int font_size, int font_color) {
		super();
		this.widgetid = widgetid;
		this.use_default_corpus = use_default_corpus;
		this.custom_text = custom_text;
		this.font_size = font_size;
		this.font_color = font_color;
	}

	public String getCustom_text() {
		return custom_text;
	}

	public int getFont_color() {
		return font_color;
	}

	public int getFont_size() {
		return font_size;
	}

	public int getWidgetid() {
		return widgetid;
	}

	public boolean isUse_default_corpus() {
		return use_default_corpus;
	}

	public void setCustom_text(String custom_text) {
		this.custom_text = custom_text;
	}

	public void setFont_color(int font_color) {
		this.font_color = font_color;
	}

	public void setFont_size(int font_size) {
		this.font_size = font_size;
	}

	public void setUse_default_corpus(boolean use_default_corpus) {
		this.use_default_corpus = use_default_corpus;
	}

	public void setWidgetid(int widgetid) {
		this.widgetid = widgetid;
	}

}
