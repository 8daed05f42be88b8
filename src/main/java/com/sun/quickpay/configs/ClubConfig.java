/*
 * Stores club-related settings in the club_config_data preferences file: a home tab name and three
 * boolean flags, each read and written through BaseConfig.
 */
package com.sun.quickpay.configs;

import android.content.Context;

/**
 * 《 基于配置文件的缓存数据 》
 */
public class ClubConfig extends BaseConfig {

    private static final String CONFIG_FILE_NAME = "club_config_data";
    private final String CLUB_WIDGET_HOME_TAB = "CLUB_WIDGET_HOME_TAB";
    private final String IS_CLUB_CERT = "IS_CLUB_CERT";
    private final String HAS_PET = "HAS_PET";
    private final String RESOURCE_PREVIEW_MUTED = "RESOURCE_PREVIEW_MUTED";

    public ClubConfig(Context context) {
        super(context);
    }

    /**
     * Each call builds a new instance; the state lives only in the preferences file.
     */
    public static ClubConfig getInstance(Context context) {
        return new ClubConfig(context);
    }

    /**
     * Returns null until a tab has been saved.
     */
    public String getClubWidgetHomeTab() {
        return getString(CLUB_WIDGET_HOME_TAB, null);
    }

    @Override
    public String getShareFileName() {
        return CONFIG_FILE_NAME;
    }

    public boolean isClubCert() {
        return getBoolean(IS_CLUB_CERT, false);
    }

    public boolean isHasPet() {
        return getBoolean(HAS_PET, false);
    }

    /**
     * Unlike the other flags, this one defaults to true, so previews start muted until set
     * otherwise.
     */
    public boolean isResourcePreviewMuted() {
        return getBoolean(RESOURCE_PREVIEW_MUTED, true);
    }

    public void setClubCert(boolean isClubCert) {
        putBoolean(IS_CLUB_CERT, isClubCert);
    }

    public void setClubWidgetHomeTab(String subTab) {
        putString(CLUB_WIDGET_HOME_TAB, subTab);
    }

    public void setHasPet(boolean hasPet) {
        putBoolean(HAS_PET, hasPet);
    }

    public void setResourcePreviewMuted(boolean muted) {
        putBoolean(RESOURCE_PREVIEW_MUTED, muted);
    }
}
