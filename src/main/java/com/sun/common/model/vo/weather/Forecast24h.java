/*
 * Describes one hourly forecast slot: the time, temperature, weather text and code, a picture
 * reference and three wind values. All fields are Strings that stay null until set.
 */
package com.sun.common.model.vo.weather;

public class Forecast24h {
	/**
	 * 具体的时间
	 */
	private String forecasttime;
	/**
	 * 当前返回对应的气温
	 */
	private String temperature;

	/**
	 * 天气状况 用汉字展示的
	 */
	private String weather;

	/**
	 * 天气代码
	 */
	private String weatherCode;

	/**
	 * 天气的图片
	 */
	private String weatherPic;

	/**
	 * 风向
	 */
	private String windDir;

	/**
	 * 风向角度
	 */
	private String windDirectionDegree;

	/**
	 * 风力
	 */
	private String windPower;

	public String getForecasttime() {
		return forecasttime;
	}

	public String getTemperature() {
		return temperature;
	}

	public String getWeather() {
		return weather;
	}

	/**
	 * The code and the readable weather text are stored independently; nothing here keeps them
	 * consistent.
	 */
	public String getWeatherCode() {
		return weatherCode;
	}

	public String getWeatherPic() {
		return weatherPic;
	}

	public String getWindDir() {
		return windDir;
	}

	/**
	 * The degree is a String, so any angle math needs parsing first, and a null or non-numeric
	 * value must be handled by the caller.
	 */
	public String getWindDirectionDegree() {
		return windDirectionDegree;
	}

	public String getWindPower() {
		return windPower;
	}

	public void setForecasttime(String forecasttime) {
		this.forecasttime = forecasttime;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public void setWeatherCode(String weatherCode) {
		this.weatherCode = weatherCode;
	}

	public void setWeatherPic(String weatherPic) {
		this.weatherPic = weatherPic;
	}

	public void setWindDir(String windDir) {
		this.windDir = windDir;
	}

	public void setWindDirectionDegree(String windDirectionDegree) {
		this.windDirectionDegree = windDirectionDegree;
	}

	public void setWindPower(String windPower) {
		this.windPower = windPower;
	}
}
