/*
 * Holds one weather snapshot for display: the conditions, a weather index, the temperature, wind
 * direction and strength, the sunrise time, and two background picture references. All of these
 * are text except refreshTime. The class only stores and returns values; it does no parsing,
 * conversion or refresh logic itself.
 */
package com.sun.common.model;

public class WeatherVo {
    /**
     * refreshTime is a boxed Long, so it is null until set. Unboxing it into a long, for example
     * to compare it with the current time, throws a NullPointerException in that case.
     */
    private Long refreshTime; // 更新时间
    private String weather; // 天气情况
    /**
     * weatherPic and weatherPicUrl are separate fields, and nothing here chooses between them; the
     * reader decides which one to use when both are set.
     */
    private String weatherPic; // 天气背景图片
    private String weatherPicUrl; // 网络天气背景
    private String weatherIndex; // 天气指数
    /**
     * Temperature and wind values are kept as text, so any arithmetic or comparison on them must
     * parse them first.
     */
    private String temperature; // 温度
    private String winddir; // 风向
    private String windpower; // 风级
    private String sunrise; // 日出时间

    public Long getRefreshTime() {
        return refreshTime;
    }

    public String getSunrise() {
        return sunrise;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWeather() {
        return weather;
    }

    public String getWeatherIndex() {
        return weatherIndex;
    }

    public String getWeatherPic() {
        return weatherPic;
    }

    public String getWeatherPicUrl() {
        return weatherPicUrl;
    }

    public String getWinddir() {
        return winddir;
    }

    public String getWindpower() {
        return windpower;
    }

    public void setRefreshTime(Long refreshTime) {
        this.refreshTime = refreshTime;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public void setWeatherIndex(String weatherIndex) {
        this.weatherIndex = weatherIndex;
    }

    public void setWeatherPic(String weatherPic) {
        this.weatherPic = weatherPic;
    }

    public void setWeatherPicUrl(String weatherPicUrl) {
        this.weatherPicUrl = weatherPicUrl;
    }

    public void setWinddir(String winddir) {
        this.winddir = winddir;
    }

    public void setWindpower(String windpower) {
        this.windpower = windpower;
    }
}
