/*
 * Lets the user configure the quick-pay widget and the quick panel, storing every choice through
 * AppConfig. onCreate inflates the layout, then initView binds the controls, initData loads the
 * stored values into them and initEvent attaches this activity as their listener. The click,
 * switch and spinner handlers write the changes back, open sort, panel, theme or color screens,
 * and set isUpdate when a widget needs redrawing. Results from the theme and color choosers arrive
 * in onActivityResult. onStop and onDestroy then refresh the quick-pay widgets once if isUpdate is
 * set.
 */
package com.sun.quickpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.core.UpdateWidgetAsyncTask;
import com.sun.quickpay.configs.AppConfig;
import com.sun.quickpay.entity.QuickPayInfos;

import unnamed.BatteryDebugLogger;

/**
 * Acts as the single click, spinner and switch listener for all its controls, telling them apart
 * by view id in each callback.
 */
public class QuickPaySetLayout extends BaseCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener,
		CompoundButton.OnCheckedChangeListener {

	private LinearLayout widget_background;
	private LinearLayout quickpay_widget_title_set_layout;
	private LinearLayout quickpay_font_color_set_layout;
	private LinearLayout quickpay_icon_set_layout;
	private Spinner qsm_icon_style_spinner;
	private Switch sync_custom_background_sw;
	private Switch sync_custom_font_color_sw;
	private Switch sync_custom_icon_sw;
	private LinearLayout quickpay_shortcut_layout;
	private Spinner qsm_show_place_spinner;
	private Spinner qsm_row_num_spinner;//总行数
	private LinearLayout preview_shortcut_layout;
	private Switch qsm_show_title_sw;
	private Switch qsm_show_lable_sw;
	private Switch qsm_is_auto_night_sw;
	private LinearLayout quickpay_item_sort_layout;
	private LinearLayout quickpanel_item_sort_layout;
	private Switch qsm_qp_show_lable_sw;
	/**
	 * Preference keys read in initData and written in onCheckedChanged; renaming one loses the
	 * values already stored under it.
	 */
	private final String SYNC_BACKGROUND_KEY="QuickShortcutSyncBG";
	private final String SYNC_FONT_COLOR_KEY="QuickShortcutSyncFC";
	private final String SYNC_CUSTOM_ICON_KEY="QuickShortcutSyncCI";
	private final String SHOW_QUICKPAY_TITLE_KEY="ShowQuickPayTitle";
	private final String SHOW_QUICKPAY_LABLE_KEY="ShowQuickPayLable";
	public static final String SHOW_QUICKPAY_LABLE_KEY_PANEL="SHOW_QUICKPAY_LABLE_KEY_PANEL";
	private final int CHOOSE_THEME_CODE=5;
	private final int CHOOSE_FONT_COLOR_CODE=6;
	/**
	 * Holds the chosen background as "type,key,color" text, written in onActivityResult.
	 */
	public static final String QUICK_PAY_WIDGET_BACKGROUND_TYPE_KEY="QUICK_PAY_WIDGET_BACKGROUND_TYPE_KEY";
	/**
	 * Set by any change that affects the widget's look; onStop redraws and clears it, and
	 * onDestroy redraws only if it was set again after the last onStop.
	 */
	private boolean isUpdate;
	/**
	 * Stays -1 unless a theme result arrives with type 2; later results of other types keep the
	 * last color in the stored text.
	 */
	private int background_color=-1;    //背景颜色
	private int backgroundType=-1;  //背景类型
	private String backgroundKey;   //背景key

	@Override
	public void initData() {
		// Switches are checked here before initEvent attaches listeners, so restoring them writes
		// nothing back.
		qsm_icon_style_spinner.setSelection(AppConfig.getQuickPayIconStyle(this), true);
		sync_custom_background_sw.setChecked(AppConfig.getBoolean(this, SYNC_BACKGROUND_KEY, false));
		// The font color and icon sync options default to on and background sync to off when
		// nothing is stored.
		sync_custom_font_color_sw.setChecked(AppConfig.getBoolean(this, SYNC_FONT_COLOR_KEY, true));
		sync_custom_icon_sw.setChecked(AppConfig.getBoolean(this, SYNC_CUSTOM_ICON_KEY, true));
		//设置显示位置
		int show_place=AppConfig.getQuickPanelShowPlace(this);
		qsm_show_place_spinner.setSelection(show_place, true);
		// The row-count spinner's position 0 stands for 4 rows: a stored count of 6 gives position
		// 2, and a count of 4 or less leaves the spinner at its default position.
		int num=AppConfig.getQuickPanelRowNum(this) - 4;
		if(num > 0) {
			qsm_row_num_spinner.setSelection(num, true);
		}
		boolean showTitle=AppConfig.getBoolean(this, SHOW_QUICKPAY_TITLE_KEY, true);
		qsm_show_title_sw.setChecked(showTitle);
		
		boolean showLable=AppConfig.getBoolean(this, SHOW_QUICKPAY_LABLE_KEY, true);
		qsm_show_lable_sw.setChecked(showLable);
		qsm_is_auto_night_sw.setChecked(AppConfig.getIsWidgetAutoNightMode(this));
		qsm_qp_show_lable_sw.setChecked(AppConfig.getBoolean(this, SHOW_QUICKPAY_LABLE_KEY_PANEL, true));
	}

	@Override
	public void initEvent() {
		// Must run after initView, because every field used here is still null until then.
		widget_background.setOnClickListener(this);
		quickpay_widget_title_set_layout.setOnClickListener(this);
		quickpay_font_color_set_layout.setOnClickListener(this);
		quickpay_icon_set_layout.setOnClickListener(this);
		qsm_icon_style_spinner.setOnItemSelectedListener(this);
		sync_custom_background_sw.setOnCheckedChangeListener(this);
		sync_custom_font_color_sw.setOnCheckedChangeListener(this);
		sync_custom_icon_sw.setOnCheckedChangeListener(this);
		quickpay_shortcut_layout.setOnClickListener(this);
		qsm_show_place_spinner.setOnItemSelectedListener(this);
		qsm_row_num_spinner.setOnItemSelectedListener(this);
		preview_shortcut_layout.setOnClickListener(this);
		qsm_show_title_sw.setOnCheckedChangeListener(this);
		qsm_show_lable_sw.setOnCheckedChangeListener(this);
		quickpay_item_sort_layout.setOnClickListener(this);
		quickpanel_item_sort_layout.setOnClickListener(this);
		qsm_is_auto_night_sw.setOnCheckedChangeListener(this);
		qsm_qp_show_lable_sw.setOnCheckedChangeListener(this);
	}

	@Override
	public void initView() {
		// Binds the controls by id; each cast must match the view type declared in the layout, or
		// a ClassCastException reaches onCreate's catch.
		super.initView();
		widget_background=(LinearLayout) findViewById(R.id.widget_background);
		quickpay_widget_title_set_layout=(LinearLayout) findViewById(R.id.quickpay_widget_title_set_layout);
		quickpay_font_color_set_layout=(LinearLayout) findViewById(R.id.quickpay_font_color_set_layout);
		quickpay_icon_set_layout=(LinearLayout) findViewById(R.id.quickpay_icon_set_layout);
		qsm_icon_style_spinner=(Spinner) findViewById(R.id.qsm_icon_style_spinner);
		sync_custom_background_sw=(Switch) findViewById(R.id.sync_custom_background_sw);
		sync_custom_font_color_sw=(Switch) findViewById(R.id.sync_custom_font_color_sw);
		sync_custom_icon_sw=(Switch) findViewById(R.id.sync_custom_icon_sw);
		quickpay_shortcut_layout=(LinearLayout) findViewById(R.id.quickpay_shortcut_layout);
		qsm_show_place_spinner=(Spinner) findViewById(R.id.qsm_show_place_spinner);
		qsm_row_num_spinner=(Spinner) findViewById(R.id.qsm_row_num_spinner);
		preview_shortcut_layout=(LinearLayout) findViewById(R.id.preview_shortcut_layout);
		qsm_show_title_sw=(Switch) findViewById(R.id.qsm_show_title_sw);
		qsm_show_lable_sw=(Switch) findViewById(R.id.qsm_show_lable_sw);
		quickpay_item_sort_layout=(LinearLayout) findViewById(R.id.quickpay_item_sort_layout);
		quickpanel_item_sort_layout=(LinearLayout) findViewById(R.id.quickpanel_item_sort_layout);
		qsm_is_auto_night_sw=(Switch) findViewById(R.id.qsm_is_auto_night_sw);
		qsm_qp_show_lable_sw=(Switch) findViewById(R.id.qsm_qp_show_lable_sw);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		MyTool.printLog("onActivityResult", "requestCode is ："+requestCode);
		MyTool.printLog("onActivityResult", "resultCode is ："+resultCode);
		// Cancelled choosers or results without data are ignored, so nothing is stored and
		// isUpdate stays unchanged.
		if(resultCode==Activity.RESULT_OK&&intent!=null) {
			try {
				if(requestCode==CHOOSE_THEME_CODE) {
					// The theme chooser can return OK without a choice, so IS_CHOOSE decides
					// whether anything is stored.
					boolean isChoosed=intent.getBooleanExtra("IS_CHOOSE", false);
					if(isChoosed) {
						backgroundType = intent.getIntExtra("BACKGROUND_TYPE", -1);
						backgroundKey = intent.getStringExtra("BACKGROUND_KEY");
						// Only background type 2 carries a color; for example type 2 with color
						// 0xFF000000 stores "2,<key>,-16777216".
						if(backgroundType == 2)
							background_color = intent.getIntExtra("BACKGROUND_COLOR", -1);
						AppConfig.putString(QuickPaySetLayout.this, QUICK_PAY_WIDGET_BACKGROUND_TYPE_KEY, backgroundType+","+backgroundKey+","+background_color);
						isUpdate = true;
					}
				}else if(requestCode==2) {
					int chooseColor=intent.getIntExtra("CHOOSE_COLOR", -1);
					// A missing CHOOSE_COLOR extra reads as -1 and is skipped, so a color whose
					// int value is -1 cannot be saved here.
					if(chooseColor!=-1) {
						AppConfig.persistQuickPayFontColor(QuickPaySetLayout.this, chooseColor);
						isUpdate =true;
						MyTool.ToastTip(QuickPaySetLayout.this, getString(R.string.set_ok));
					}
				}
			} catch (Exception e) {
				// Catches failures from reading the extras or from storing the result, so a bad
				// result does not crash the screen.
				AppUtils.doException(this, "", e);
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
		// The three sync switches only store their flag; they do not set isUpdate, so they trigger
		// no widget redraw.
		int btnId=btn.getId();
		if(btnId==R.id.sync_custom_background_sw) {
			AppConfig.putBoolean(this, SYNC_BACKGROUND_KEY, isChecked);
		}else if(btnId==R.id.sync_custom_font_color_sw) {
			AppConfig.putBoolean(this, SYNC_FONT_COLOR_KEY, isChecked);
		}else if(btnId==R.id.sync_custom_icon_sw) {
			AppConfig.putBoolean(this, SYNC_CUSTOM_ICON_KEY, isChecked);
		}else if(btnId==R.id.qsm_show_title_sw) {
			AppConfig.putBoolean(this, SHOW_QUICKPAY_TITLE_KEY, isChecked);
			isUpdate =true;
		}else if(btnId==R.id.qsm_show_title_sw) {
			isUpdate =true;
		}else if(btnId==R.id.qsm_show_lable_sw) {
			AppConfig.putBoolean(this, SHOW_QUICKPAY_LABLE_KEY, isChecked);
			isUpdate =true;
		}else if(btnId==R.id.qsm_is_auto_night_sw) {
			AppConfig.setIsWidgetAutoNightMode(this, isChecked);
			isUpdate =true;
		}else if(btnId==R.id.qsm_qp_show_lable_sw) {
			// Stores the panel label flag without setting isUpdate, so the widget is not redrawn
			// for it.
			AppConfig.putBoolean(this, SHOW_QUICKPAY_LABLE_KEY_PANEL, isChecked);
		}
	}

	@Override
	public void onClick(View view) {
		try {
			// Any exception from opening a screen or dialog is caught below and shown as a toast.
			int viewId=view.getId();
			if(viewId==R.id.widget_background) {
				showBackgroundTypeChoose();
			}else if(viewId==R.id.quickpay_widget_title_set_layout) {
				// Only type 1, the title, is requested from this screen.
				showInputQuickPayWidgetAlert(1);
			}else if(viewId==R.id.quickpay_font_color_set_layout) {
				ChooseColorActivity.startChoose(this, 2);
			}else if(viewId==R.id.quickpay_icon_set_layout) {
				Intent intent=new Intent(QuickPaySetLayout.this, QuickShortcutPanel.class);
				// REORDER_TO_FRONT brings an existing panel instance forward instead of stacking a
				// second one.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// EDIT_KEY opens the panel for editing its icons rather than for plain preview.
				intent.putExtra("EDIT_KEY", true);
				startActivity(intent);
			}else if(viewId==R.id.quickpay_shortcut_layout) {
				showCreateShortcutDialog();
			}else if(viewId==R.id.preview_shortcut_layout) {
				MyTool.goActivity(this, QuickShortcutPanel.class, true);
			}else if(viewId==R.id.quickpay_item_sort_layout || viewId==R.id.quickpanel_item_sort_layout) {
				Intent intent=new Intent(QuickPaySetLayout.this, QuickPayItemSortActivity.class);
				// One sort screen serves both lists, and the sortType extra tells it whether to
				// sort the widget or the panel items.
				if(view.getId()==R.id.quickpay_item_sort_layout)
					intent.putExtra("sortType", "QUICKPAY_WIDGET");
				else
					intent.putExtra("sortType", "QUICKPAY_PANEL");
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyTool.ToastTip(this, R.string.program_exception_e2);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// The layout must be set before initView looks up ids, and initData must run before
			// initEvent so restored values are not handled as user changes.
			setContentView(R.layout.quickpay_set_more_layout);
			initView();
			initData();
			initEvent();
		} catch (Exception e) {
			// An exception at any step leaves the remaining init steps unrun, so the screen may
			// show without data or listeners.
			AppUtils.doException(QuickPaySetLayout.this, "QuickPaySetLayout", e);
		}
	}
	@Override
	public void onDestroy() {
		// Catches changes made after the last onStop; onStop clears the flag, so the update is not
		// sent twice.
		if(isUpdate) {
			updateWidget();
		}
		super.onDestroy();
	}

	@Override
	public void onItemSelected(AdapterView<?> adpterView, View view, int sel, long pos) {
		// The row count is stored as the spinner position plus 4, the inverse of the mapping in
		// initData.
		int viewId=adpterView.getId();
		if(viewId==R.id.qsm_icon_style_spinner) {
			// The position initData restored may be reported again on first layout; it changes nothing.
			if(sel == AppConfig.getQuickPayIconStyle(QuickPaySetLayout.this))
				return;
			AppConfig.persistQuickPayIconStyle(QuickPaySetLayout.this, sel);
			isUpdate =true;
		}else if(viewId==R.id.qsm_show_place_spinner) {
			// The display position is stored on every callback, including the first-layout report,
			// and sets no widget update.
			AppConfig.persistQuickPanelShowPlace(QuickPaySetLayout.this, sel);
		}else if(viewId==R.id.qsm_row_num_spinner) {
			// For example position 3 stores 7 rows.
			int rowNum = sel + 4;
			// The position initData restored may be reported again on first layout; it changes nothing.
			if(sel == Math.max(AppConfig.getQuickPanelRowNum(QuickPaySetLayout.this) - 4, 0))
				return;
			AppConfig.persistQuickPanelRowNum(QuickPaySetLayout.this, rowNum);
			// When the new row count exceeds the number of widget items currently shown, the sort
			// screen opens with the widget list so the user can pick more items.
			if(rowNum > new QuickPayInfos(QuickPaySetLayout.this).getShowItems(AppConfig.getQuickPayWidgetItems(QuickPaySetLayout.this)).size()) {
				Intent intent=new Intent(QuickPaySetLayout.this, QuickPayItemSortActivity.class);
				intent.putExtra("sortType", "QUICKPAY_WIDGET");
				startActivity(intent);
			}
			isUpdate =true;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> adpterView) {

	}

	@Override
	public void onStop() {
		super.onStop();
		// Redraws as soon as the screen leaves view, so the home screen shows the changes without
		// waiting for destruction.
		if (isUpdate) {
			updateWidget();
			isUpdate = false;
		}
	}

	private void showInputQuickPayWidgetAlert(final int type) {
		// Builds a one-field dialog for the widget title (type 1) or the item spacing (type 2);
		// the value is stored only when OK is pressed.
		View inputView=LayoutInflater.from(this).inflate(R.layout.one_edit_input_layut, null, false);
		final EditText inputServer=(EditText)inputView.findViewById(R.id.myEditText);
		// A multi-line text type with one visible line and no horizontal scrolling makes longer
		// text wrap within the field.
		inputServer.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		inputServer.setGravity(Gravity.TOP);
		inputServer.setMaxLines(1);
		inputServer.setHorizontallyScrolling(false);
		String quickPayWidgetTitleServer=null;
		if(1 == type) {
			inputServer.setHint(R.string.set_quickpay_widget_hint);
			quickPayWidgetTitleServer=AppConfig.getQuickPayWidgetTitle(this);
		}else if(2 == type) {
			inputServer.setHint(R.string.set_quickpay_widget_spac_input_hini);
			int quickPayWidgetSpac = AppConfig.getQuickPayWidgetSpac(this);
			// Only spacing above 0 is prefilled, so a stored 0 shows just the hint.
			if(quickPayWidgetSpac > 0)
				quickPayWidgetTitleServer = BatteryDebugLogger.concat(quickPayWidgetSpac, "");
			inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		// Prefills the stored value and puts the cursor at its end.
		if(!MyTool.isEmpty(quickPayWidgetTitleServer)) {
			inputServer.setText(quickPayWidgetTitleServer);
			inputServer.setSelection(quickPayWidgetTitleServer.length());
		}
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		if(1 == type) {
			builder.setTitle(R.string.set_quickpay_widget_text);
		}else if(2 == type) {
			builder.setTitle(R.string.set_quickpay_widget_spac_hini);
		}
		builder.setView(inputView);
		// Cancel has no listener; the dialog just closes, leaving settings and isUpdate unchanged.
		builder.setNegativeButton(R.string.cacal, null);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(1 == type) {
					AppConfig.persistQuickPayWidgetTitle(inputServer.getText().toString(), QuickPaySetLayout.this);
				}else if(2 == type) {
					int quickPayWidgetSapc=0;
					// An empty spacing field stores 0.
					if(!MyTool.isEmpty(inputServer.getText().toString()))
						quickPayWidgetSapc = Integer.parseInt(inputServer.getText().toString());
					AppConfig.persistQuickPayWidgetSpac(quickPayWidgetSapc, QuickPaySetLayout.this);
				}
				// Set for both types, so any confirmed input redraws the widget on the next onStop
				// or onDestroy.
				isUpdate =true;
				dialog.dismiss();
			}
		});
		builder.show();
	}

	public void updateWidget() {
		// Both quick-pay widget types are named in one comma-separated string, so both are
		// refreshed together.
		UpdateWidgetAsyncTask.startUpdateWidgetTask(this, "WIDGET_TYPE_QUICK_PAY_42,WIDGET_TYPE_QUICK_PAY_41", false);
	}

	public final void showBackgroundTypeChoose() {
		// The result returns to onActivityResult with CHOOSE_THEME_CODE.
		ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE, true);
	}
	
	public void showCreateShortcutDialog() {
		// The shortcut uses the quick panel's name and icon and opens QuickShortcutPanel.
		MyTool.showCreateShortcutDialog(this, getString(R.string.quick_panel), "com.sun.quickshortcut.SHORTCUT", R.drawable.quick_shortcut_icon, QuickShortcutPanel.class);
	}
}
