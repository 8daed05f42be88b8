/*
 * Groups the present-day weather pieces: an Air reading, a nested current-day record, a nongLi
 * string and a tips text, all plain settable references that stay null until set.
 */
package com.sun.common.model.vo.weather;

public class Current {
	/**
	 * 空气质量
	 */
	private Air air;
	/**
	 * 当天数据
	 */
	private com.sun.common.model.vo.weather.curr.Current current;

	private String nongLi;

	/**
	 * 天气提示
	 */
	private String tips;

	public Air getAir() {
		return air;
	}

	/**
	 * The nested type is written fully qualified because its simple name clashes with this class.
	 */
	public com.sun.common.model.vo.weather.curr.Current getCurrent() {
		return current;
	}

	public String getNongLi() {
		return nongLi;
	}

	public String getTips() {
		return tips;
	}

	public void setAir(Air air) {
		this.air = air;
	}

	public void setCurrent(com.sun.common.model.vo.weather.curr.Current current) {
		this.current = current;
	}

	public void setNongLi(String nongLi) {
		this.nongLi = nongLi;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}
}
