/*
 * Settings screen for the recommended-app widget. It toggles automatic accessibility checking,
 * refreshes the widget, checks whether the accessibility service runs, and chooses between two run
 * modes. onCreate sets the layout and then runs initView, initData and initEvent in that order,
 * because the later two use the views found first. Mode 1 drops this app as default home and saves
 * a JSON run-mode record. Mode 2 is a two-step setup tracked by two boolean flags, and onResume
 * rechecks the default-home state.
 */
package com.sun.recommend.app;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import com.sun.accessibility.service.MagicWidgetAccessibilityService;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.Code;
import com.sun.idea.util.GoOpenAideThread;
import com.sun.idea.util.MyTool;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RecommendAppSettingActivity extends BaseCompatActivity
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener {
	private Switch auto_check_aide_switch;
	private LinearLayout refresh_recommend_app_widght_layout, check_aide_is_open_layout, run_mode_1_tip_layout,
			run_mode_2_tip_layout, run_mode_2_step_2_layout;
	private Spinner run_mode_spinner;
	private Button run_mode_2_ok;

	private ImageView id_iv_2;
	private final String TAG = "RecommendAppSettingActivity";

	/**
	 * Progress flags for the two mode-2 setup steps; step 2 holds the last observed default-home
	 * state.
	 */
	private boolean run_mode_2_step_1, run_mode_2_step_2;

	/**
	 * Changes the step-2 icon only when the state changes. For example, with the flag false and
	 * the app now the default home, the icon turns green and the flag becomes true. A later check
	 * with another launcher as default shows the error icon and clears the flag. Repeated checks
	 * with no change leave the icon alone.
	 */
	private void isDefaultHomeAndDo() {
		boolean isDefaultHome = isDefaultHome();
		if (isDefaultHome && !run_mode_2_step_2) {
			id_iv_2.setImageResource(R.drawable.true_icon_green);
		}
		if (isDefaultHome) {
			run_mode_2_step_2 = true;
		} else {
			if (run_mode_2_step_2) {
				id_iv_2.setImageResource(R.drawable.error_icon);
			}
			run_mode_2_step_2 = false;
		}
	}

	@Override
	public void initData() {
		// Runs before initEvent attaches the listener, so restoring the saved value does not write
		// it back through onCheckedChanged.
		auto_check_aide_switch.setChecked(AppConfig.getRaIsOpenAutoCheck(this));
	}

	@Override
	public void initEvent() {
		auto_check_aide_switch.setOnCheckedChangeListener(this);

		refresh_recommend_app_widght_layout.setOnClickListener(this);

		check_aide_is_open_layout.setOnClickListener(this);

		run_mode_spinner.setOnItemSelectedListener(this);

		run_mode_2_step_2_layout.setOnClickListener(this);
		run_mode_2_ok.setOnClickListener(this);
	}

	@Override
	public void initView() {
		super.initView();
		auto_check_aide_switch = (Switch) findViewById(R.id.auto_check_aide_switch);
		refresh_recommend_app_widght_layout = (LinearLayout) findViewById(R.id.refresh_recommend_app_widght_layout);

		check_aide_is_open_layout = (LinearLayout) findViewById(R.id.check_aide_is_open_layout);

		run_mode_spinner = (Spinner) findViewById(R.id.run_mode_spinner);
		run_mode_1_tip_layout = (LinearLayout) findViewById(R.id.run_mode_1_tip_layout);
		run_mode_2_tip_layout = (LinearLayout) findViewById(R.id.run_mode_2_tip_layout);

		run_mode_2_step_2_layout = (LinearLayout) findViewById(R.id.run_mode_2_step_2_layout);

		run_mode_2_ok = (Button) findViewById(R.id.run_mode_2_ok);
		id_iv_2 = (ImageView) findViewById(R.id.id_iv_2);
	}

	/**
	 * Resolves the home intent with MATCH_DEFAULT_ONLY and compares the resolved activity's
	 * package with this app's. If that throws, for instance when resolveInfo is null, it falls
	 * back to the preferred home activities registered for this package and returns true when any
	 * exist.
	 */
	public final boolean isDefaultHome() {
		PackageManager packageManager = getPackageManager();
		try {
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			homeIntent.addCategory(Intent.CATEGORY_DEFAULT);
			ResolveInfo resolveInfo = packageManager.resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
			return getPackageName().equals(resolveInfo.activityInfo.packageName);
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
			final IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_HOME);
			List<IntentFilter> filters = new ArrayList<>();
			filters.add(filter);
			final String myPackageName = getPackageName();
			List<ComponentName> activities = new ArrayList<>();
			packageManager.getPreferredActivities(filters, activities, myPackageName);
			return activities.size() > 0;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.auto_check_aide_switch) {
			AppConfig.persistRaIsOpenAutoCheck(isChecked, this);
		}
	}

	@Override
	public void onClick(View mInClickView) {
		try {
			if (mInClickView.getId() == R.id.refresh_recommend_app_widght_layout) {// 刷新推荐应用桌面挂件.
				MyTool.ToastLongTip(this, R.string.refresh_widget_ing);
				UpdateCommWidgetThread.startUpdateWidgetTask(this, "WIDGET_TYPE_RECOMMEND_APP_LIST", false);
			} else if (mInClickView.getId() == R.id.check_aide_is_open_layout) {// 检查辅助功能是否被打开.
				if (!MyTool.isStartAccessibilityService(this, MagicWidgetAccessibilityService.class.getName())) {
					try {
						// When the service is not running, a GoOpenAideThread is started and this
						// screen closes; if that throws, a tip toast is shown instead and the
						// screen stays open.
						GoOpenAideThread mGoOpenAideThread = new GoOpenAideThread(this, 103);
						mGoOpenAideThread.start();
						finish();
					} catch (Exception e) {
						AppUtils.printStackTrace(e);
						MyTool.ToastTip(this, R.string.widget_achi_mode_open_tip);
					}
				} else {
					MyTool.showAlertDialog(this, getString(R.string.aide_is_open));
				}
			} else if (mInClickView.getId() == R.id.run_mode_2_step_2_layout) {
				// Step 2 is refused with a dialog until step 1 is marked done.
				if (run_mode_2_step_1) {
					Intent settings = null;
					// The dedicated home settings page exists from Lollipop on; older releases get
					// the general application settings.
					if (Code.CURR_SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						settings = new Intent(Settings.ACTION_HOME_SETTINGS);
					} else {
						settings = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
					}
					// When the user comes back from settings, onResume rechecks the default home.
					settings.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT|Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(settings);
				} else {
					MyTool.showAlertDialog(this, getString(R.string.run_mode_2_set_step_1));
				}
			} else if (mInClickView.getId() == R.id.run_mode_2_ok) {
				if (!run_mode_2_step_1 || !run_mode_2_step_2) {
					MyTool.showAlertDialog(this, getString(R.string.run_mode_2_set_error));
					return;
				}
			}
		} catch (Exception e) {
			// Any failure in a click is shown as a toast and saved to the exception log rather
			// than propagating.
			AppUtils.printStackTrace(e);
			MyTool.ToastTip(this, R.string.program_exception_e1);
			MyTool.saveExceptionLog(this, "MainActivity", e);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.manage_recommed_app_layout);
			initView();
			initData();
			initEvent();
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		try {
			if (parent.getId() == R.id.run_mode_spinner) {
				// Position 0 is run mode 1. Android also reports the spinner's initial selection,
				// so this branch can run each time the screen opens with position 0 selected.
				if (position == 0) {
					run_mode_2_tip_layout.setVisibility(View.GONE);
					run_mode_1_tip_layout.setVisibility(View.VISIBLE);
					if (isDefaultHome()) {
						// Clearing this package's preferred activities removes it as the default
						// home, undoing mode-2 step 2.
						getPackageManager().clearPackagePreferredActivities(getPackageName());
						MyTool.printLog(TAG, "===========================clean default home.");
					}
					// Saves {"runMode":1,"launcherPackageName":"无障碍模式"}; the label reads
					// "accessibility mode" and is not a real package name.
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("runMode", 1);
					jsonObject.put("launcherPackageName", "无障碍模式");
					String jsonStr = jsonObject.toString();
					MyTool.printLog(TAG, "===========================save jsonStr：" + jsonStr);
					AppConfig.persistRecommendAppRunModeInfo(jsonStr, this);
				}
			}
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
			MyTool.ToastTip(this, R.string.program_exception_e1);
			MyTool.saveExceptionLog(this, "MainActivity", e);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {

	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Only position 1, mode 2, needs the default-home check; it picks up changes the user
			// made in the system home settings.
			if (run_mode_spinner.getSelectedItemPosition() == 1) {

				MyTool.printLog(TAG, "=================use run mode 2.");

				isDefaultHomeAndDo();
			}
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
			MyTool.ToastTip(this, R.string.program_exception_e1);
			MyTool.saveExceptionLog(this, "MainActivity", e);
		}

	}
}
