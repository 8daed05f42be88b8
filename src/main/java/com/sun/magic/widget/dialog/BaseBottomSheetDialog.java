/*
 * Base bottom sheet that stores the creating context, an optional data intent and a result
 * callback. It offers helpers to size the window, read intent extras, report results and show a
 * loading indicator. Subclasses hook in through init(), called from the constructor, and
 * initData(), called on the first show(). Every setContentView path also pads the sheet content by
 * the navigation bar height.
 */
package com.sun.magic.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BallLoadingDialog;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;

public class BaseBottomSheetDialog extends BottomSheetDialog {
	public ResultCallBack callBack;
	public int callBackCode;
	public Context activity;
	private BallLoadingDialog loadDialog;
	private Intent dataIntent;
	
	private boolean isInitData;
	
	public BaseBottomSheetDialog(Context activity) {
		this(activity, null);
	}
	
	public BaseBottomSheetDialog(Context activity, Intent dataIntent) {
		this(activity, dataIntent, R.style.BaseBottomSheetDialogTheme);
	}
	
	/**
	 * init() runs inside this constructor, before a subclass's own field initializers have run, so
	 * overrides must not rely on subclass fields.
	 */
	public BaseBottomSheetDialog(Context activity, Intent dataIntent, int theme) {
		super(activity, theme);
		this.activity = activity;
		this.dataIntent = dataIntent;
		
		init();
	}
	
	public void init() {
	
	}
	@Override
	public void show() {
		super.show();
		// Only the base initData sets isInitData, so an override that skips super.initData() runs
		// again on every show.
		if (!isInitData) {
			initData();
		}
	}
	
	public void initData() {
		isInitData = true;
	}
	/**
	 * 设置顶部样式
	 * @param superOne 是否按内容高度显示
	 */
	public void setTopStyle(boolean superOne) {
		setTopStyle(superOne, 0);
	}
	
	/**
	 * 设置顶部样式
	 * @param superOne 是否按内容高度显示
	 * @param keyboardShowHeight 键盘弹出时，布局的具体高度
	 */
	public void setTopStyle(boolean superOne, int keyboardShowHeight) {
		Window window = getWindow();
		if (window != null) {
			// 清除默认背景
			clearDefaultBg();
			// superOne keeps wrap-content height; otherwise the height is a fraction of the
			// screen, 0.7 by default and larger as the keyboard covers more. On a 2000 px screen
			// with a 1300 px keyboard height, the rate is 0.65, giving 0.9 and 1800 px; with no
			// keyboard height it is 1400 px.
			int height = WindowManager.LayoutParams.WRAP_CONTENT;
			if (!superOne) {
				int screenHeight = AppUtils.getDisplayHeight(getContext());
				// Screens reported at 100 px or less, or keyboard heights above the screen height,
				// keep the wrap-content height.
				if (screenHeight > 100 && screenHeight >= keyboardShowHeight) {
					float hp = 0.7F;
					float keyboardRate = (float) keyboardShowHeight / screenHeight;
					if (keyboardShowHeight > 0) {
						if (keyboardRate >= 0.7F) {
							hp = 0.95F;
						} else if (keyboardRate >= 0.6F) {
							hp = 0.9F;
						} else if (keyboardRate >= 0.5F) {
							hp = 0.85F;
						} else if (keyboardRate >= 0.4F) {
							hp = 0.8F;
						} else if (keyboardRate >= 0.3F) {
							hp = 0.75F;
						} else if (keyboardRate >= 0.2F) {
							// 保持默认比例
						} else {
							hp = 0.8F;
						}
					}
					height = (int) (screenHeight * hp);
				}
			}
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, height);
		}
	}
	
	/**
	 * 清除默认背景
	 */
	public void clearDefaultBg() {
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawableResource(android.R.color.transparent);
		}
	}
	
	@Override
	public void onDetachedFromWindow() {
		// Hiding the loader on detach keeps it from staying on screen after the sheet is gone.
		showLoad(false);
		super.onDetachedFromWindow();
	}
	
	public void setBottomContentView(int layoutResId) {
		super.setContentView(layoutResId);
		applyNavigationBarInset();
	}
	
	@Override
	public void setContentView(int layoutResId) {
		super.setContentView(layoutResId);
		applyNavigationBarInset();
	}
	
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		applyNavigationBarInset();
	}
	
	private void applyNavigationBarInset() {
		try {
			// The inset listener goes on the first child of the Material bottom sheet container;
			// if the container or child is missing, nothing changes.
			View bottomSheet = findViewById(com.sun.quickpay.R.id.design_bottom_sheet);
			if (!(bottomSheet instanceof ViewGroup)) {
				return;
			}
			ViewGroup bottomSheetGroup = (ViewGroup) bottomSheet;
			if (bottomSheetGroup.getChildCount() == 0) {
				return;
			}
			View content = bottomSheetGroup.getChildAt(0);
			// Turning off clipping lets the content draw into the bottom padding added below.
			if (content instanceof ViewGroup) {
				((ViewGroup) content).setClipToPadding(false);
			}
			// Captured once, so each insets pass sets original padding plus bar height instead of
			// adding to an already padded value.
			final int originalPaddingBottom = content.getPaddingBottom();
			// 根据系统窗口边衬区调整内容底部内边距
			ViewCompat.setOnApplyWindowInsetsListener(content, (v, insets) -> {
				try {
					// The bar height is added only while the IME is not reported visible; the
					// insets are returned unconsumed, so child views still receive them.
					boolean hasNavigationBar = insets.isVisible(WindowInsetsCompat.Type.ime());
					int navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
						.bottom;
					v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(),
						originalPaddingBottom + (hasNavigationBar ? 0 : navigationBarHeight));
				} catch (Exception e) {
					AppUtils.doException(activity, "BaseBottomSheetDialog", e);
				}
				return insets;
			});
		} catch (Exception e) {
			AppUtils.doException(activity, "BaseBottomSheetDialog", e);
		}
	}
	
	public BaseBottomSheetDialog setCallBack(int callBackCode, ResultCallBack callBack) {
		this.callBackCode = callBackCode;
		this.callBack = callBack;
		return this;
	}
	
	public Intent getDataIntent() {
		return dataIntent;
	}
	
	public void setDataIntent(Intent dataIntent) {
		this.dataIntent = dataIntent;
	}
	
	public String getIntentString(String key) {
		String result = null;
		if (dataIntent != null && key != null) {
			result = dataIntent.getStringExtra(key);
		}
		return result;
	}

	public boolean getIntentBoolean(String key) {
		boolean result = false;
		if (dataIntent != null && key != null) {
			result = dataIntent.getBooleanExtra(key, false);
		}
		return result;
	}
	
	@SuppressWarnings("SameParameterValue")
	public <T> T getIntentStringBean(String key, Class<T> cls) {
		// Reads a JSON string extra and converts it to cls through FastJsonUtil.
		String cfg = getIntentString(key);
		return FastJsonUtil.toJavaObject2(cfg, cls);
	}
	
	public void setSuccessDataCallBack(Object data) {
		if (callBack != null) {
			// Wraps the data as a result and reports it under the code given to setCallBack;
			// without a callback nothing happens.
			callBack.onRequestComplete(Result.data(data), callBackCode);
		}
	}
	
	/** @noinspection SameParameterValue */
	public void showLoad(boolean flag, int delayMillis) {
		// The loader is created lazily and kept for reuse; a positive delay goes to
		// show(delayMillis), otherwise it shows at once.
		if (flag) {
			BallLoadingDialog loadDialog = this.loadDialog;
			if (loadDialog == null) {
				loadDialog = BallLoadingDialog.getInstance(activity);
				this.loadDialog = loadDialog;
			}
			if (delayMillis > 0) {
				loadDialog.show(delayMillis);
			} else {
				loadDialog.show();
			}
		} else {
			BallLoadingDialog loadDialog = this.loadDialog;
			if (loadDialog != null && loadDialog.isShowing()) {
				// Off the main thread, dismissal is posted to the main looper so background
				// callers can hide the loader too.
				if (MyTool.isMainThread()) {
					loadDialog.dismiss();
				} else {
					new Handler(Looper.getMainLooper()).post(() -> loadDialog.dismiss());
				}
			}
		}
	}
	
	public void showLoad(boolean flag) {
		showLoad(flag, 0);
	}
	
	public void onDialogResume() {
	
	}
	
	public void initEvent() {
	
	}
}
