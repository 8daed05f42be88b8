/*
 * Carries one background change for a layout: the background kind, its key or color, blur and
 * corner values, a touch point for the corner animation, crop and membership switches, and the
 * resulting bitmap. The background type codes are listed beside background_type. Fastjson is told
 * to skip the bitmap when writing JSON, so a serialized copy carries everything except the
 * processed image.
 */
package com.sun.common.model;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.alibaba.fastjson.annotation.JSONField;

public class BgSetParam {

	private Integer background_type; //背景类型: 1-wallpaper 背景图，2-background_color 纯色背景，0-default 默认
	private String background_key; //背景key
	private Integer background_color;  //背景颜色
	/**
	 * Primitive, so absent values read as 0 rather than null.
	 */
	private int blur_int; //背景模糊度
	private int round_int; //圆角模糊度
	private Point point; //触摸点，用于圆角透明动画执行
	private int darkMode;
	private int layoutId;
	private boolean is_operated_bitmap; //是否已经被裁剪过
	private boolean is_auto_crop;//传递是否需要弹框让用户裁剪，是下载后自动触发的
	private boolean notCheckMember; //内容商店直接下载的不强制会员，其他需强制会员
	/**
	 * Stays -1 until setIvId is called; neither constructor sets it.
	 */
	private int ivId  = -1;

	/**
	 * serialize = false keeps the Bitmap out of fastjson output, so after a JSON round trip it is
	 * null.
	 */
	@JSONField(serialize = false)
	private Bitmap background_bitmap;  //内容模糊操作后的Bitmap


	public BgSetParam() {
	}

	/**
	 * Fills type, key, color and layout id only; blur, round and darkMode stay 0, the three
	 * booleans false and the bitmap null.
	 */
	public BgSetParam(Integer background_type, String background_key, Integer background_color, int layoutId){
		this.background_type = background_type;
		this.background_key = background_key;
		this.background_color = background_color;
		this.layoutId = layoutId;
	}

	public Bitmap getBackground_bitmap() {
		return background_bitmap;
	}

	public Integer getBackground_color() {
		return background_color;
	}

	public String getBackground_key() {
		return background_key;
	}

	public Integer getBackground_type() {
		return background_type;
	}

	public int getBlur_int() {
		return blur_int;
	}

	public int getDarkMode() {
		return darkMode;
	}

	public int getIvId() {
		return ivId;
	}

	public int getLayoutId() {
		return layoutId;
	}

	public Point getPoint() {
		return point;
	}

	public int getRound_int() {
		return round_int;
	}

	/**
	 * The isIs_ names keep JavaBeans property names equal to the fields, so isIs_auto_crop gives
	 * is_auto_crop.
	 */
	public boolean isIs_auto_crop() {
		return is_auto_crop;
	}

	public boolean isIs_operated_bitmap() {
		return is_operated_bitmap;
	}

	public boolean isNotCheckMember() {
		return notCheckMember;
	}

	public void setBackground_bitmap(Bitmap background_bitmap) {
		this.background_bitmap = background_bitmap;
	}

	public void setBackground_color(Integer background_color) {
		this.background_color = background_color;
	}

	public void setBackground_key(String background_key) {
		this.background_key = background_key;
	}

	public void setBackground_type(Integer background_type) {
		this.background_type = background_type;
	}

	public void setBlur_int(int blur_int) {
		this.blur_int = blur_int;
	}

	public void setDarkMode(int darkMode) {
		this.darkMode = darkMode;
	}

	public void setIs_auto_crop(boolean is_auto_crop) {
		this.is_auto_crop = is_auto_crop;
	}

	public void setIs_operated_bitmap(boolean is_operated_bitmap) {
		this.is_operated_bitmap = is_operated_bitmap;
	}

	public void setIvId(int ivId) {
		this.ivId = ivId;
	}

	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}

	public void setNotCheckMember(boolean notCheckMember) {
		this.notCheckMember = notCheckMember;
	}

	public void setPoint(Point point) {
		this.point = point;
	}

	public void setRound_int(int round_int) {
		this.round_int = round_int;
	}
}
