/*
 * Holds a current-weather snapshot as two long values, a temperature string and two picture
 * strings, with plain accessors and Java serialization support.
 */
package com.sun.common.model;

import java.io.Serializable;

public class WeatherCurr implements Serializable {

    /**
     * These are primitive longs, so an unset instance reports 0 rather than null, and a reader
     * cannot tell an unset value from an explicit 0.
     */
    private long create_time;
    private long play_time;
    private String temperature;
    private String weather_pic;
    private String weather_pic_prev;


    public long getCreate_time() {
        return create_time;
    }

    public long getPlay_time() {
        return play_time;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWeather_pic() {
        return weather_pic;
    }

    public String getWeather_pic_prev() {
        return weather_pic_prev;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public void setPlay_time(long play_time) {
        this.play_time = play_time;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public void setWeather_pic(String weather_pic) {
        this.weather_pic = weather_pic;
    }

    public void setWeather_pic_prev(String weather_pic_prev) {
        this.weather_pic_prev = weather_pic_prev;
    }
}
