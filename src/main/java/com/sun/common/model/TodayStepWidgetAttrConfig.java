/*
 * Holds a step-count widget's settings: an icon path, two String switches and a text color, each
 * read and written directly with no checks.
 */
package com.sun.common.model;

public class TodayStepWidgetAttrConfig {
	private String icon_path;
	private String is_click_refresh;
	private String is_show_unit;
	/**
	 * Preset to -1 instead of null, so the getter returns -1 until a setter runs; passing null to
	 * the setter replaces it with null.
	 */
	private Integer small_text_color = -1;//默认的字体颜色

	public String getIcon_path() {
		return icon_path;
	}

	public String getIs_click_refresh() {
		return is_click_refresh;
	}

	public String getIs_show_unit() {
		return is_show_unit;
	}

	public Integer getSmall_text_color() {
		return small_text_color;
	}

	public void setIcon_path(String icon_path) {
		this.icon_path = icon_path;
	}

	public void setIs_click_refresh(String is_click_refresh) {
		this.is_click_refresh = is_click_refresh;
	}

	public void setIs_show_unit(String is_show_unit) {
		this.is_show_unit = is_show_unit;
	}

	public void setSmall_text_color(Integer small_text_color) {
		this.small_text_color = small_text_color;
	}
}
