/*
 * Top-level weather result that combines a Current snapshot, a list of daily Forecast15d entries,
 * a list of hourly Forecast24h entries, a picture URL and a refresh time. Readers walk from here
 * into the nested types; the lists are stored and returned as the same references, with no copy.
 */
package com.sun.common.model.vo.weather;

import java.util.List;

public class FifteenWeatherVo {
	/**
	 * 当天温度的具体的数据
	 */
	private Current current;

	/**
	 * 未来15天的天气数据
	 */
	private List<Forecast15d> forecast15d;

	/**
	 * 未来24个小时的天气情况
	 */
	private List<Forecast24h> forecast24h;

	/**
	 * 对应当前天气预报的图片
	 */
	private String picUrl;

	/**
	 * 刷新数据的时间
	 */
	private Long refreshTime;

	public Current getCurrent() {
		return current;
	}

	public List<Forecast15d> getForecast15d() {
		return forecast15d;
	}

	public List<Forecast24h> getForecast24h() {
		return forecast24h;
	}

	public String getPicUrl() {
		return picUrl;
	}

	/**
	 * Boxed Long, so it is null until set, and unboxing it then throws.
	 */
	public Long getRefreshTime() {
		return refreshTime;
	}

	public void setCurrent(Current current) {
		this.current = current;
	}

	public void setForecast15d(List<Forecast15d> forecast15d) {
		this.forecast15d = forecast15d;
	}

	public void setForecast24h(List<Forecast24h> forecast24h) {
		this.forecast24h = forecast24h;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setRefreshTime(Long refreshTime) {
		this.refreshTime = refreshTime;
	}
}
