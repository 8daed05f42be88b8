/*
 * Holds a to-do widget's display settings: one Integer color value and three show/hide switches
 * stored as Strings. Each accessor only reads or writes its field. The Integer starts null, and
 * the Strings carry no fixed set of values, so their interpretation belongs to the caller.
 */
package com.sun.common.model;

public class ToDoWidgetAttrConfig {
	private Integer font_color_2;
	private String is_show_finish_item;
	private String is_show_line;
	private String is_show_today_finish_item;

	public Integer getFont_color_2() {
		return font_color_2;
	}

	public String getIs_show_finish_item() {
		return is_show_finish_item;
	}

	public String getIs_show_line() {
		return is_show_line;
	}

	public String getIs_show_today_finish_item() {
		return is_show_today_finish_item;
	}

	public void setFont_color_2(Integer font_color_2) {
		this.font_color_2 = font_color_2;
	}

	public void setIs_show_finish_item(String is_show_finish_item) {
		this.is_show_finish_item = is_show_finish_item;
	}

	public void setIs_show_line(String is_show_line) {
		this.is_show_line = is_show_line;
	}

	public void setIs_show_today_finish_item(String is_show_today_finish_item) {
		this.is_show_today_finish_item = is_show_today_finish_item;
	}

}
