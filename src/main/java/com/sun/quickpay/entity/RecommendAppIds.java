/*
 * Bundles three view resource ids, for a layout, a text view and an image view, in public fields
 * set by the constructor.
 */
package com.sun.quickpay.entity;

import java.io.Serializable;

public class RecommendAppIds implements Serializable {
	private static final long serialVersionUID = 3075148833399747944L;
	public int layoutid;
	public int textviewid;
	public int imageviewid;

	public RecommendAppIds(int layoutid, int textviewid, int imageviewid) {
		super();
		this.layoutid = layoutid;
		this.textviewid = textviewid;
		this.imageviewid = imageviewid;
	}

}
