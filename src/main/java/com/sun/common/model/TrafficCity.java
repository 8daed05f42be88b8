/*
 * Holds one city's naming data (a display name, two English forms, a license value and two prefix
 * strings) as mutable String properties with plain get/set accessors.
 */
package com.sun.common.model;

public class TrafficCity {
	private String city_en;
	private String city_en_short;
	private String city_name;
	private String license;
	/**
	 * prefix and selectPrefix are separate fields; setting one never updates the other, so code
	 * that needs them aligned must set both.
	 */
	private String prefix;
	private String selectPrefix;

	public String getCity_en() {
		return city_en;
	}

	public String getCity_en_short() {
		return city_en_short;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getLicense() {
		return license;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getSelectPrefix() {
		return selectPrefix;
	}

	public void setCity_en(String city_en) {
		this.city_en = city_en;
	}

	public void setCity_en_short(String city_en_short) {
		this.city_en_short = city_en_short;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public void setLicense(String license) {
		this.license = license;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setSelectPrefix(String selectPrefix) {
		this.selectPrefix = selectPrefix;
	}
}
