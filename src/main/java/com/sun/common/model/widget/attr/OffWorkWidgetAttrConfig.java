/*
 * Stores the settings of a countdown-to-end-of-work widget: working days, start and end times,
 * which countdowns and extras to show, pay day, daily income and the lower text style. Every field
 * starts with a default, so a freshly built object carries complete values, and setters replace
 * values with no checks. Yes/no switches are kept as the strings "0" and "1" rather than as
 * booleans.
 */
package com.sun.common.model.widget.attr;

import java.io.Serializable;

/**
 * 摸鱼挂件的配置信息
 * 倒计时下班的配置
 * 1、预设上班时间和下班时间
 * 2、上班的天数
 */
public class OffWorkWidgetAttrConfig implements Serializable {
	/**
	 * 上下班的天数
	 */
	private String work_days = "1,2,3,4,5";

	/**
	 * 智能开启节假日
	 */
	private String is_smart_workday = "0";

	/**
	 * 每日上班时间 默认是 09:00
	 */
	private String work_start_time = "09:00";
	/**
	 * 每日下班时间 默认是18:00
	 */
	private String work_end_time = "18:00";


	/**
	 * 是否显示距离发工资的日历
	 */
	private String is_show_pay_day = "0";

	/**
	 * 是否显示距离周五的日历
	 */
	private String is_show_friday = "0";

	/**
	 * 是否显示距离休假的日历
	 */
	private String is_show_holiday = "0";

	/**
	 * 是否显示收入
	 */
	private String is_show_income = "0";

	/**
	 * 每月发工资的时间
	 */
	private Integer pay_day = 10;

	/**
	 * 日薪
	 */
	private String daily_income = "0";

	/**
	 * 是否显示猫猫这个头像选项
	 */
	private String is_show_cat = "1";

	/**
	 * 下面数据的字体颜色
	 */
	private Integer font_color_2 = 0xFFFFFFFF;

	/**
	 * 下面部分的字体大小
	 */
	private Integer font_size_2 = 0;

	/**
	 * Daily income is text defaulting to "0"; callers must parse it before any arithmetic.
	 */
	public String getDaily_income() {
		return daily_income;
	}


	/**
	 * The default literal 0xFFFFFFFF does not fit a positive int, so the stored value is -1.
	 */
	public Integer getFont_color_2() {
		return font_color_2;
	}

	public Integer getFont_size_2() {
		return font_size_2;
	}

	public String getIs_show_cat() {
		return is_show_cat;
	}

	public String getIs_show_friday() {
		return is_show_friday;
	}

	public String getIs_show_holiday() {
		return is_show_holiday;
	}

	public String getIs_show_income() {
		return is_show_income;
	}

	public String getIs_show_pay_day() {
		return is_show_pay_day;
	}

	public String getIs_smart_workday() {
		return is_smart_workday;
	}

	/**
	 * Defaults to 10; the setter accepts any Integer, including null or a day past the end of the
	 * month.
	 */
	public Integer getPay_day() {
		return pay_day;
	}

	/**
	 * A comma-separated list of numbers, by default "1,2,3,4,5"; splitting on commas yields five
	 * entries.
	 */
	public String getWork_days() {
		return work_days;
	}

	public String getWork_end_time() {
		return work_end_time;
	}

	/**
	 * Start and end times are "HH:mm" text, 09:00 and 18:00 by default; nothing checks that the
	 * start comes before the end.
	 */
	public String getWork_start_time() {
		return work_start_time;
	}

	public void setDaily_income(String daily_income) {
		this.daily_income = daily_income;
	}

	public void setFont_color_2(Integer font_color_2) {
		this.font_color_2 = font_color_2;
	}

	public void setFont_size_2(Integer font_size_2) {
		this.font_size_2 = font_size_2;
	}

	public void setIs_show_cat(String is_show_cat) {
		this.is_show_cat = is_show_cat;
	}

	public void setIs_show_friday(String is_show_friday) {
		this.is_show_friday = is_show_friday;
	}

	public void setIs_show_holiday(String is_show_holiday) {
		this.is_show_holiday = is_show_holiday;
	}

	public void setIs_show_income(String is_show_income) {
		this.is_show_income = is_show_income;
	}

	public void setIs_show_pay_day(String is_show_pay_day) {
		this.is_show_pay_day = is_show_pay_day;
	}

	public void setIs_smart_workday(String is_smart_workday) {
		this.is_smart_workday = is_smart_workday;
	}

	public void setPay_day(Integer pay_day) {
		this.pay_day = pay_day;
	}

	public void setWork_days(String work_days) {
		this.work_days = work_days;
	}

	public void setWork_end_time(String work_end_time) {
		this.work_end_time = work_end_time;
	}

	public void setWork_start_time(String work_start_time) {
		this.work_start_time = work_start_time;
	}
}
