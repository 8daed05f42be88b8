/*
 * Carries the air quality reading for the current area as two strings, the AQI value and its
 * level, with no parsing or checks.
 */
package com.sun.common.model.vo.weather;

public class Air {
	/**
	 * 当前地区的空气质量指数，即AQI
	 */
	private String AQI;

	/**
	 * 空气质量
	 */
	private String levelIndex;

	public String getAQI() {
		return AQI;
	}

	public String getLevelIndex() {
		return levelIndex;
	}

	public void setAQI(String AQI) {
		this.AQI = AQI;
	}

	public void setLevelIndex(String levelIndex) {
		this.levelIndex = levelIndex;
	}
}
