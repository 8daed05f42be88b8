/*
 * Lombok data holder with fields for both Chinese and international stations; nothing here checks
 * which set is filled for a given stationid.
 */
package com.sun.common.model;

import lombok.Getter;
import lombok.Setter;

/** A weather station region: a Chinese city or (stationid starting with H) an international one. */
@Getter
@Setter
public class CityRegionData {
    private String stationid;
    private String namecn;
    private String districtcn;
    private String provcn;
    private double[] locations;
    private String city_name_zh;
    private String city_name_en;
    private String countryname;
    private String provincename;
    private String timeZone;
    private String timeZoneUTC;
}
