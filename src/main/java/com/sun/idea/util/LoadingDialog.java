/*
 * Shows a modal loading indicator: a message beneath an image that spins continuously. The
 * constructors only store the message, the image and the cancelable flag. The layout is built in
 * onCreate, which Dialog runs during the first show, so show can start the rotation right after
 * super.show. dismiss cancels that rotation before closing.
 */
package com.sun.idea.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.quickpay.R;

public class LoadingDialog extends Dialog {
	private static final String TAG = "LoadingDialog";
	private String mMessage;
	private int mImageId;
	private boolean mCancelable;

	public LoadingDialog(Context context, String message, int imageId) {
		// The short constructor uses the LoadingDialog style and makes the dialog non-cancelable.
		this(context, R.style.LoadingDialog,message,	imageId, false);
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		setContentView(R.layout.dialog_loading_190201);
		Window window = getWindow();
		//----------------- 设置对话框大小 Start ---------------------
		WindowManager wm = window.getWindowManager();
		Point outSize = new Point();
		wm.getDefaultDisplay().getSize(outSize);
	    // The window becomes a square one third of the screen width; a 1080-pixel-wide display
	    // gives 360 by 360.
	    int mWinOfWidth = outSize.x/3;	//设置对话框宽度
	    WindowManager.LayoutParams params = window.getAttributes();  
	    // Alpha applies to the whole window, dialog content included, not only the background.
	    params.alpha=0.55f;		//设置窗体透明度
	    params.height = params.width = mWinOfWidth;
	    window.setAttributes(params);  
	    //----------------- 设置对话框大小 End ---------------------
	    
		setCancelable(mCancelable);
		TextView tvLoading = (TextView) findViewById(R.id.tv_loading);
		// iv_loading and mRotateAnimation are kept as fields because show and dismiss use them
		// after this method returns.
		iv_loading = (ImageView) findViewById(R.id.iv_loading);
		tvLoading.setText(mMessage);
		iv_loading.setImageResource(mImageId);
		/* 设置图片动画 Start */
		mRotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setInterpolator(new LinearInterpolator());
		mRotateAnimation.setDuration(1000L);// 动画旋转一次的的持续时间,单位为ms
		mRotateAnimation.setRepeatCount(-1);// 无限重复旋转
		iv_loading.setAnimation(mRotateAnimation);
		/* 设置图片动画 End */
	}
	private ImageView iv_loading;
	private RotateAnimation mRotateAnimation;

	@Override
	public void dismiss() {
		// mRotateAnimation exists only after onCreate has run, so it is null if the dialog was
		// never shown.
		if (mRotateAnimation != null) {
			mRotateAnimation.cancel();
		}
		super.dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate: ");
		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back reaches the superclass only when the dialog is cancelable; otherwise it is
			// reported as not handled.
			return mCancelable && super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void show() {
		super.show();
		// By this point super.show has created the dialog, so iv_loading and mRotateAnimation have
		// been set.
		iv_loading.startAnimation(mRotateAnimation);
	}

	/**
	 * The flag passed here also decides whether onKeyDown lets the back key through, not only what
	 * setCancelable receives.
	 */
	public LoadingDialog(Context paramContext,// 
			int style,//
			String message,//
			int imageId,//
			boolean cancelable) {
		super(paramContext, style);
		mMessage = message;
		mImageId = imageId;
		mCancelable = cancelable;
	}

}
