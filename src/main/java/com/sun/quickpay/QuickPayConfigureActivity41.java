/*
 * Runs the parent widget configuration for the 41 variant.
 */
package com.sun.quickpay;

import android.os.Bundle;

/***
 * 配置一键支付窗口小部件
 */
public class QuickPayConfigureActivity41 extends QuickPayConfigureActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, which saves the record straight away.
		widget_type = 41;
		super.onCreate(savedInstanceState);
	}
}
