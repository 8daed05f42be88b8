/*
 * Describes one selectable background, either a resource image or a plain color, along with its
 * display name, selection and VIP flags and the font color to draw over it. getColorModel builds
 * the color variant; the four-argument constructor takes a resource id instead.
 */
package com.sun.common.model;

import android.graphics.Color;

public class BackgroundModel {

	private String key;
	private int backgroundType;
	private int resId;
	private int color;
	private String resPath;
	private String backgroundName;
	private boolean isCheck;
	private boolean isVip;
	/**
	 * Defaults to white on every construction path, since no constructor or factory sets it.
	 */
	private int fontColor = Color.WHITE;

	public BackgroundModel(){
	}

	/**
	 * Leaves color 0, resPath null and both flags false.
	 */
	public BackgroundModel(String key, int backgroundType, String backgroundName, int resId) {
		this.key = key;
		this.backgroundType = backgroundType;
		this.backgroundName = backgroundName;
		this.resId = resId;
	}

	/**
	 * 获取颜色类型的背景模型
	 * @param key 图片key
	 * @param backgroundName 背景名
	 * @param color 背景色
	 * @return
	 */
	public static BackgroundModel getColorModel(String key,String backgroundName, int color){
		BackgroundModel model = new BackgroundModel();
		model.setKey(key);
		// Type 2 is the code this factory pairs with a color; resId stays 0 and resPath null.
		model.setBackgroundType(2);
		model.setBackgroundName(backgroundName);
		model.setColor(color);
		return model;
	}

	public String getBackgroundName() {
		return backgroundName;
	}

	public int getBackgroundType() {
		return backgroundType;
	}

	public int getColor() {
		return color;
	}

	public int getFontColor() {
		return fontColor;
	}

	public String getKey() {
		return key;
	}

	public int getResId() {
		return resId;
	}

	public String getResPath() {
		return resPath;
	}

	/**
	 * Boolean accessors drop the is prefix from the field, so JavaBeans sees properties named
	 * check and vip.
	 */
	public boolean isCheck() {
		return isCheck;
	}

	public boolean isVip() {
		return isVip;
	}

	public void setBackgroundName(String backgroundName) {
		this.backgroundName = backgroundName;
	}

	public void setBackgroundType(int backgroundType) {
		this.backgroundType = backgroundType;
	}

	public void setCheck(boolean check) {
		isCheck = check;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setFontColor(int fontColor) {
		this.fontColor = fontColor;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public void setResPath(String resPath) {
		this.resPath = resPath;
	}

	public void setVip(boolean vip) {
		isVip = vip;
	}
}
