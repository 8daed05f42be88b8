package com.tencent.cos.xml.common;

/** Stand-in for the Tencent COS SDK's region names (com.tencent.cos.xml.common.Region): the one the app uses. */
public enum Region {
    AP_Guangzhou("ap-guangzhou");

    private final String region;

    Region(String region) {
        this.region = region;
    }

    public String getRegion() {
        return region;
    }
}
