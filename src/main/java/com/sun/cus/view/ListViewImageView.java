/*
 * An ImageView that adds two integer fields, a button type and an index, kept for callers through
 * plain getters and setters. Neither value affects drawing or layout within this class.
 */
package com.sun.cus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ListViewImageView extends ImageView {
	
	public ListViewImageView(Context context) {
		super(context);
	}

	public ListViewImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ListViewImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private int btnType;
	
	private int index; //在listview中的编号

	public int getBtnType() {
		return btnType;
	}
	
	public int getIndex() {
		return index;
	}

	public void setBtnType(int btnType) {
		this.btnType = btnType;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}

}
