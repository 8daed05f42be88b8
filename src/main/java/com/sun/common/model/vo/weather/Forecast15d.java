/*
 * Describes one day of the multi-day forecast, split into daytime (am) and night (pm) halves for
 * temperature, weather text, weather picture, air index, wind direction and wind level, plus the
 * forecast and report times, sunrise/sunset and weekday. Every value is a String, so numbers such
 * as temperatures reach callers unparsed. Accessor names keep the field underscores, so bean-style
 * property names match the field names; for example, getSunrise_sunset maps to sunrise_sunset.
 */
package com.sun.common.model.vo.weather;

public class Forecast15d {
	/**
	 * 预报时间
	 */
	private String forecasttime;

	/**
	 * 上报时间
	 */
	private String reporttime;
	/**
	 * 今天的日出和日落信息
	 */
	private String sunrise_sunset;

	/**
	 * 白天对应的温度
	 */
	private String temperature_am;

	/**
	 * 夜晚对应的温度
	 */
	private String temperature_pm;

	/**
	 * 白天的天气状况 天气对应的汉字表示
	 */
	private String weather_am;

	/**
	 * 白天的天气状况 对应的图片
	 */
	private String weather_am_pic;

	/**
	 * 白天的天气质量指数 空气质量
	 */
	private String weather_index_am;

	/**
	 * 夜晚的天气状况 对应的汉字表示
	 */
	private String weather_pm;

	/**
	 * 夜晚的天气状况 对应的图片
	 */
	private String weather_pm_pic;

	/**
	 * 夜晚的天气质量指数 空气质量
	 */
	private String weather_index_pm;

	/**
	 * 对应的星期几 如星期天
	 */
	private String week;

	/**
	 * 白天多少xx风
	 */
	private String winddir_am;

	/**
	 * 夜晚多少xx风
	 */
	private String winddir_pm;

	/**
	 * 白天风的级别
	 */
	private String windpower_am;

	/**
	 * 夜晚风的级别
	 */
	private String windpower_pm;

	public String getForecasttime() {
		return forecasttime;
	}

	public String getReporttime() {
		return reporttime;
	}

	/**
	 * Sunrise and sunset share one string; splitting it into two times is left to the caller.
	 */
	public String getSunrise_sunset() {
		return sunrise_sunset;
	}

	/**
	 * Temperatures are text, so compare them only after parsing, since string order puts "10"
	 * before "9".
	 */
	public String getTemperature_am() {
		return temperature_am;
	}

	public String getTemperature_pm() {
		return temperature_pm;
	}

	public String getWeather_am() {
		return weather_am;
	}

	public String getWeather_am_pic() {
		return weather_am_pic;
	}

	/**
	 * The am and pm index values are read separately; neither getter falls back to the other when
	 * one is null.
	 */
	public String getWeather_index_am() {
		return weather_index_am;
	}

	public String getWeather_index_pm() {
		return weather_index_pm;
	}

	public String getWeather_pm() {
		return weather_pm;
	}

	public String getWeather_pm_pic() {
		return weather_pm_pic;
	}

	public String getWeek() {
		return week;
	}

	/**
	 * Wind direction and wind level are separate fields for each half of the day, so a full
	 * daytime wind line needs both winddir_am and windpower_am.
	 */
	public String getWinddir_am() {
		return winddir_am;
	}

	public String getWinddir_pm() {
		return winddir_pm;
	}

	public String getWindpower_am() {
		return windpower_am;
	}

	public String getWindpower_pm() {
		return windpower_pm;
	}

	public void setForecasttime(String forecasttime) {
		this.forecasttime = forecasttime;
	}

	public void setReporttime(String reporttime) {
		this.reporttime = reporttime;
	}

	public void setSunrise_sunset(String sunrise_sunset) {
		this.sunrise_sunset = sunrise_sunset;
	}

	public void setTemperature_am(String temperature_am) {
		this.temperature_am = temperature_am;
	}

	public void setTemperature_pm(String temperature_pm) {
		this.temperature_pm = temperature_pm;
	}

	public void setWeather_am(String weather_am) {
		this.weather_am = weather_am;
	}

	public void setWeather_am_pic(String weather_am_pic) {
		this.weather_am_pic = weather_am_pic;
	}

	public void setWeather_index_am(String weather_index_am) {
		this.weather_index_am = weather_index_am;
	}

	public void setWeather_index_pm(String weather_index_pm) {
		this.weather_index_pm = weather_index_pm;
	}

	public void setWeather_pm(String weather_pm) {
		this.weather_pm = weather_pm;
	}

	public void setWeather_pm_pic(String weather_pm_pic) {
		this.weather_pm_pic = weather_pm_pic;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public void setWinddir_am(String winddir_am) {
		this.winddir_am = winddir_am;
	}

	public void setWinddir_pm(String winddir_pm) {
		this.winddir_pm = winddir_pm;
	}

	public void setWindpower_am(String windpower_am) {
		this.windpower_am = windpower_am;
	}

	public void setWindpower_pm(String windpower_pm) {
		this.windpower_pm = windpower_pm;
	}
}
