/*
 * Acts as a launch target that opens the dialog named by the "dialogType" intent extra and
 * finishes as soon as that dialog is dismissed or cancelled. Callers build the launch intent with
 * getIntent or start, which copy extras from an optional intent and add the type. onCreate makes
 * the activity window draw edge to edge with light system bar icons before initView runs. initView
 * then picks the dialog, shows it and gives its window the same bar styling. A missing or unknown
 * type finishes the activity without showing anything.
 */
package com.sun.magic.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.magic.widget.dialog.AIChatInputDialog;
import com.sun.magic.widget.dialog.AIPersonalityDialog;
import com.sun.magic.widget.dialog.MenuItemDialog;
import com.sun.magic.widget.dialog.NoticeBoxDialog;
import com.sun.magic.widget.dialog.SearchInputDialog;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * 弹窗触发页面
 *
 */
public class DialogPanelActivity extends com.sun.magic.widget.BaseActivity {
	
	/**
	 * Type values matched against the "dialogType" extra in initView; the noticeBox and
	 * chatInputV2 types are matched with string literals instead.
	 */
	public static final String DIALOG_TYPE_SEARCH_ENGINE = "searchEngine";
	public static final String DIALOG_TYPE_AI_CHAT_MENU = "aiChatMenu";
	public static final String DIALOG_TYPE_SEARCH = "searchInput";
	public static final String DIALOG_TYPE_AI_PERSONALITY = "aiPersonality";
	
	/**
	 * Boolean extra; when it is true, initView vibrates for 60 ms before building the dialog.
	 */
	public static final String IS_HAPTIC="isHapticFeedback";
	
	private final String TAG = DialogPanelActivity.class.getName();
	
	@Override
	public void initData() {
	}

	@Override
	public void initEvent() {
	}

	@Override
	public void initView() {
		super.initView();
		Intent intent = getIntent();
		if(intent.getBooleanExtra(IS_HAPTIC, false))
			MyTool.vibrate(this, 60L);
		String paramDialogType = intent.getStringExtra("dialogType");
		Dialog localBaseAlertDialog;
		// equals is called on the constant side, so a null type matches no branch and reaches
		// finish() instead of throwing.
		if("noticeBox".equals(paramDialogType))//悬窗提示框
			localBaseAlertDialog = new NoticeBoxDialog(this, intent);
		else if("chatInputV2".equals(paramDialogType))//问聊天框
			localBaseAlertDialog = new AIChatInputDialog(this, intent);
		else if(DIALOG_TYPE_AI_PERSONALITY.equals(paramDialogType))//AI提示人格
			localBaseAlertDialog = new AIPersonalityDialog(this, intent, null);
		else if(DIALOG_TYPE_AI_CHAT_MENU.equals(paramDialogType) || DIALOG_TYPE_SEARCH_ENGINE.equals(paramDialogType))//AI聊天菜单
			localBaseAlertDialog = new MenuItemDialog().createMenu(this, paramDialogType, intent);
		else if(DIALOG_TYPE_SEARCH.equals(paramDialogType))
			localBaseAlertDialog = new SearchInputDialog(this, intent);
		else {
			finish();
			return;
		}
		// The window is read after show() so the styling applies to the window in use; getWindow()
		// can return null, hence the check.
		localBaseAlertDialog.show();
		Window localWindow = localBaseAlertDialog.getWindow();
		if (localWindow != null) {
			// setNavigationBarContrastEnforced exists only from API 29 (Q), so older versions skip
			// it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				localWindow.setNavigationBarContrastEnforced(false);
			}
			View mDecorView = localWindow.getDecorView();
			WindowInsetsControllerCompat mInsetsController = new WindowInsetsControllerCompat(localWindow, mDecorView);
			//设置为浅色状态栏、导航栏图标
			mInsetsController.setAppearanceLightStatusBars(true);
			mInsetsController.setAppearanceLightNavigationBars(true);
		}
		// Both dismiss and cancel end the activity, so it does not stay on screen behind a closed
		// dialog.
		localBaseAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			public void onDismiss(DialogInterface param1DialogInterface) {
				finish();
			}
		});
		localBaseAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface param1DialogInterface) {
				finish();
			}
		});
	}
	
	/**
	 * Static forwarders that finish the given activity through its private handlers; the listeners
	 * above call finish() directly.
	 */
	public static void finishOnDismiss(DialogPanelActivity paramDialogPanelActivity, DialogInterface paramDialogInterface) {
		paramDialogPanelActivity.handleDismiss(paramDialogInterface);
	}
	
	public static void finishOnCancel(DialogPanelActivity paramDialogPanelActivity, DialogInterface paramDialogInterface) {
		paramDialogPanelActivity.handleCancel(paramDialogInterface);
	}
	
	private void handleCancel(DialogInterface paramDialogInterface) {
		finish();
	}
	
	private void handleDismiss(DialogInterface paramDialogInterface) {
		finish();
	}

	/**
	 * Extras from paramIntent are copied first and dialogType is set afterwards, so paramString
	 * overrides any dialogType already in paramIntent. NEW_TASK is needed when the context is not
	 * an activity, for example an application or widget context.
	 */
	public static Intent getIntent(Context paramContext, String paramString, Intent paramIntent) {
		Intent intent = new Intent(paramContext, DialogPanelActivity.class);
		if (paramIntent != null) {
			intent.putExtras(paramIntent);
		}
		intent.putExtra("dialogType", paramString);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
	
	public static void start(Context paramContext, String paramString, Intent paramIntent) {
		paramContext.startActivity(getIntent(paramContext, paramString, paramIntent));
	}
	
	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		try {
			// Lets content draw under the system bars. The light-appearance flags below switch the
			// bar icons to dark so they stay visible on light backgrounds.
			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				getWindow().setNavigationBarContrastEnforced(false);
			}
			Window localWindow = getWindow();
			View mDecorView = getWindow().getDecorView();
			WindowInsetsControllerCompat mInsetsController = new WindowInsetsControllerCompat(localWindow, mDecorView);
			//设置为浅色状态栏、导航栏图标
			mInsetsController.setAppearanceLightStatusBars(true);
			mInsetsController.setAppearanceLightNavigationBars(true);
			initView();
			initData();
			initEvent();
		} catch (Exception e) {
			// Any failure during window setup or dialog creation goes to AppUtils.doException with
			// this class's TAG.
			AppUtils.doException(this, TAG, e);
		}
	}
}
