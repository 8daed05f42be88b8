/*
 * Serializable record of one user's and device's app usage: identifiers, usage date, total usage
 * time, open count and device brand and model. Every field has a plain getter and setter. The
 * six-argument constructor sets everything except the usage date, which stays null until
 * setUsagedate is called; the no-argument constructor leaves every field at its default.
 */
package com.sun.appusage.model;

import java.io.Serializable;

public class AppUsage extends Object implements Serializable {

    /**
     * Fixed serial version, so serialized instances stay readable as long as the field layout is
     * unchanged.
     */
    private static final long serialVersionUID = 8625233381463668649L;
    private String userid;
    private String imei;
    private String usagedate;
    private long usagetime;
    private int usecount;
    private String brand;
    private String model;

    /**
     * Leaves usagedate null; callers that need a date must call setUsagedate afterwards.
     */
    public AppUsage(String userid, String imei, long usagetime, int usecount, String brand, String model) {
        this.userid = userid;
        this.imei = imei;
        this.usagetime = usagetime;
        this.usecount = usecount;
        this.brand = brand;
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public String getImei() {
        return imei;
    }

    public String getModel() {
        return model;
    }

    public String getUsagedate() {
        return usagedate;
    }

    public long getUsagetime() {
        return usagetime;
    }

    public int getUsecount() {
        return usecount;
    }

    public String getUserid() {
        return userid;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setUsagedate(String usagedate) {
        this.usagedate = usagedate;
    }

    public void setUsagetime(long usagetime) {
        this.usagetime = usagetime;
    }

    public void setUsecount(int usecount) {
        this.usecount = usecount;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Gives null strings and zero numbers, for code that fills the object through its setters.
     */
    public AppUsage() {
    }
}
