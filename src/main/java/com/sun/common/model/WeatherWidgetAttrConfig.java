/*
 * Holds a weather widget's display settings: two pairs of text color and size, an icon type, a
 * unit, several String switches and a weather_data string. Fields are written and read only
 * through plain accessors with no validation. The ranges of the Integer codes and the forms of the
 * String values are therefore fixed by the code that uses them.
 */
package com.sun.common.model;

public class WeatherWidgetAttrConfig {
	/**
	 * Both color fields start at -1 rather than null, so their getters return -1 until set. The
	 * size fields next to them start null, so a size must be checked before unboxing, while a
	 * color need not be.
	 */
	private Integer font_2_color = -1;//默认的字体颜色2

	private Integer font_1_color = -1;//默认的字体颜色1
	private Integer font_1_size;
	private Integer font_2_size;
	private Integer icon_type;
	private String is_auto_location;
	private String is_click_refresh;
	private String is_show_icon;
	private String is_show_tip;
	private Integer weather_unit;
	private String is_dynamic_anim;
	/**
	 * Kept as a String, so any structured data stored here stays serialized text until some caller
	 * parses it.
	 */
	private String weather_data;

	public Integer getFont_1_color() {
		return font_1_color;
	}

	public Integer getFont_1_size() {
		return font_1_size;
	}

	public Integer getFont_2_color() {
		return font_2_color;
	}

	public Integer getFont_2_size() {
		return font_2_size;
	}

	public Integer getIcon_type() {
		return icon_type;
	}

	public String getIs_auto_location() {
		return is_auto_location;
	}

	public String getIs_click_refresh() {
		return is_click_refresh;
	}

	public String getIs_dynamic_anim() {
		return is_dynamic_anim;
	}

	public String getIs_show_icon() {
		return is_show_icon;
	}

	public String getIs_show_tip() {
		return is_show_tip;
	}

	public String getWeather_data() {
		return weather_data;
	}

	public Integer getWeather_unit() {
		return weather_unit;
	}

	public void setFont_1_color(Integer font_1_color) {
		this.font_1_color = font_1_color;
	}

	public void setFont_1_size(Integer font_1_size) {
		this.font_1_size = font_1_size;
	}

	public void setFont_2_color(Integer font_2_color) {
		this.font_2_color = font_2_color;
	}

	public void setFont_2_size(Integer font_2_size) {
		this.font_2_size = font_2_size;
	}

	public void setIcon_type(Integer icon_type) {
		this.icon_type = icon_type;
	}

	public void setIs_auto_location(String is_auto_location) {
		this.is_auto_location = is_auto_location;
	}

	public void setIs_click_refresh(String is_click_refresh) {
		this.is_click_refresh = is_click_refresh;
	}

	public void setIs_dynamic_anim(String is_dynamic_anim) {
		this.is_dynamic_anim = is_dynamic_anim;
	}

	public void setIs_show_icon(String is_show_icon) {
		this.is_show_icon = is_show_icon;
	}

	public void setIs_show_tip(String is_show_tip) {
		this.is_show_tip = is_show_tip;
	}

	public void setWeather_data(String weather_data) {
		this.weather_data = weather_data;
	}

	public void setWeather_unit(Integer weather_unit) {
		this.weather_unit = weather_unit;
	}
}
