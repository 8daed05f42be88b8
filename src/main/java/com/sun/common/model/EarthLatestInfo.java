/*
 * Stores a date string and a file name and derives a path-style string from the date.
 */
package com.sun.common.model;

import java.io.Serializable;

public class EarthLatestInfo implements Serializable {

    private String date;

    private String file;


    public EarthLatestInfo(String date, String file) {
        this.date = date;
        this.file = file;
    }

    /**
     * Turns "yyyy-MM-dd HH:mm:ss" into "yyyy/MM/dd/HHmmss".
     */
    public String getDateUrl() {
        // A date without a space throws ArrayIndexOutOfBoundsException at split[1], and a null
        // date throws NullPointerException.
        String[] split = date.split(" ");
        String[] dates = split[0].split("-");
        String[] timeUrl = split[1].split(":");
        StringBuilder sb = new StringBuilder();
        // Each date piece is followed by '/' and the time pieces are joined with no separator, so
        // 1-2-3 4:5:6 becomes 1/2/3/456.
        for (int i = 0,size = dates.length; i < size; i++) {
            sb.append(dates[i]).append('/');
        }
        for (int i = 0,size = timeUrl.length; i <size ; i++) {
            sb.append(timeUrl[i]);
        }
        return sb.toString();
    }


    @Override
    public String toString() {
        return "LatestInfo{" +
                "date='" + date + '\'' +
                ", file='" + file + '\'' +
                '}';
    }
}
