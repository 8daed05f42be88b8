/*
 * Describes one widget style: a key, a name, a resource id, a size, up to three font sizes, a VIP
 * flag and an open map of extra string parameters. The map is created lazily by the two parameter
 * writers, addExpandParam and putExpandParam, and read with getExpandParamValue. An instance from
 * any constructor has no map until a parameter is written or setExpandMap is called.
 */
package com.sun.common.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * No serialVersionUID is declared, so changing fields breaks reading of older serialized
 * instances; a map passed to setExpandMap must itself be Serializable for serialization to
 * succeed.
 */
public class WidgetStyleInfo implements Serializable {
	/**
	 * 扩展的参数
	 */
	private Map<String, String> expandMap;
	private int fontSize1;
	private int fontSize2;
	private int fontSize3;
	private int height;
	private boolean isVip;
	private String key;
	private String name;
	private int resId;
	private int width;

	public WidgetStyleInfo(String key, int resId, int width, int height, int fontSize1, int fontSize2) {
		this.key = key;
		this.resId = resId;
		this.width = width;
		this.height = height;
		this.fontSize1 = fontSize1;
		this.fontSize2 = fontSize2;
	}

	/**
	 * Leaves width, height and fontSize3 at 0, so a style built this way reports a zero size until
	 * setters run.
	 */
	public WidgetStyleInfo(String key, int resId, int fontSize1, int fontSize2) {
		this.key = key;
		this.resId = resId;
		this.fontSize1 = fontSize1;
		this.fontSize2 = fontSize2;
	}

	public WidgetStyleInfo() {
	}

	/**
	 * Creates the map even when paramKey is null, so the result is never null. For example,
	 * addExpandParam(null, "x") on a fresh object returns an empty map, while addExpandParam("a",
	 * "1") returns {a=1}. The returned map is the live field, not a copy.
	 */
	public Map<String, String> addExpandParam(String paramKey, String paramValue) {
		Map<String, String> current = this.expandMap;
		Object map = current;
		if (current == null) {
			current = new HashMap<>();
			this.expandMap = current;
			map = current;
		}
		if (paramKey != null) {
			((Map) map).put(paramKey, paramValue);
		}
		return this.expandMap;
	}

	public Map<String, String> getExpandMap() {
		return this.expandMap;
	}

	/**
	 * Returns null both when the key is absent and when its stored value is null, since HashMap
	 * accepts null values.
	 */
	public String getExpandParamValue(String paramKey) {
		if ((this.expandMap != null) && (paramKey != null)) {
			return this.expandMap.get(paramKey);
		}
		return null;
	}

	public int getFontSize1() {
		return this.fontSize1;
	}

	public int getFontSize2() {
		return this.fontSize2;
	}

	public int getFontSize3() {
		return this.fontSize3;
	}

	public int getHeight() {
		return this.height;
	}

	public String getKey() {
		return this.key;
	}

	public String getName() {
		return this.name;
	}

	public int getResId() {
		return this.resId;
	}

	public int getWidth() {
		return this.width;
	}

	public boolean isVip() {
		return this.isVip;
	}

	public void putExpandParam(String paramKey, String paramValue) {
		// Unlike addExpandParam, a null key returns before the map is created, so the field can
		// stay null.
		if (paramKey == null) {
			return;
		}
		Map<String, String> current = this.expandMap;
		Object map = current;
		if (current == null) {
			map = new HashMap();
			this.expandMap = ((Map) map);
		}

		((Map) map).put(paramKey, paramValue);
	}

	public void setExpandMap(Map<String, String> expandMap) {
		this.expandMap = expandMap;
	}

	public void setFontSize1(int fontSize1) {
		this.fontSize1 = fontSize1;
	}

	public void setFontSize2(int fontSize2) {
		this.fontSize2 = fontSize2;
	}

	public void setFontSize3(int fontSize3) {
		this.fontSize3 = fontSize3;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	public void setWidth(int width) {
		this.width = width;
	}

}
