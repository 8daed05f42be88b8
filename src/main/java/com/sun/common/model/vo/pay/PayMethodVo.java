/*
 * Holds one payment option for display and selection: a name in two languages, a code, an icon
 * given either as a URL or as an int resource id, and a selected flag. Its state is set only
 * through constructors and setters, with no validation and no derived values.
 */
package com.sun.common.model.vo.pay;

import java.io.Serializable;

/**
 * 支付操作的方式vo
 */
public class PayMethodVo implements Serializable {
	/**
	 * 支付方式的名称 中文名
	 */
	private String name;

	/**
	 * 支付方式的名称 英文名
	 */
	private String nameEn;

	/**
	 * 支付方式的编码
	 */
	private String code;

	/**
	 * 支付方式的图标地址
	 */
	private String iconUrl;

	/**
	 * 支付方式的图标
	 */
	private int iconResId;

	/**
	 * Selection flag; its accessors are named isCheck and setCheck, so bean-style tools see the
	 * property as check.
	 */
	private boolean isCheck;

	public PayMethodVo(String name, String nameEn, String code, String iconUrl, int iconResId, boolean isCheck) {
		this.name = name;
		this.nameEn = nameEn;
		this.code = code;
		this.iconUrl = iconUrl;
		this.iconResId = iconResId;
		this.isCheck = isCheck;
	}

	public String getCode() {
		return code;
	}

	public int getIconResId() {
		return iconResId;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getName() {
		return name;
	}

	public String getNameEn() {
		return nameEn;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean check) {
		isCheck = check;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setIconResId(int iconResId) {
		this.iconResId = iconResId;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNameEn(String nameEn) {
		this.nameEn = nameEn;
	}

	public PayMethodVo() {
	}

	/**
	 * Unlike the six-argument constructor, this one leaves nameEn null.
	 */
	public PayMethodVo(String name, String code, String iconUrl, int iconResId, boolean isCheck) {
		this.name = name;
		this.code = code;
		this.iconUrl = iconUrl;
		this.iconResId = iconResId;
		this.isCheck = isCheck;
	}
}
