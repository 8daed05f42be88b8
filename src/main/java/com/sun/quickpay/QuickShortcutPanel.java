/*
 * Shows a grid of quick-pay items and either runs the tapped item's action or, when started with
 * EDIT_KEY set to true, lets the user set or clear a custom icon for each item. initView must run
 * first, then initData reads layout and background settings from AppConfig and fills the grid, and
 * setViewListener wires the outer layout and the title. In edit mode a tap opens a two-option
 * dialog; picking an image goes through ChooseImgActivity, and onActivityResult copies the result
 * into the icon directory as the remembered tag plus ".png". The lastTag field carries the item's
 * tag from the dialog to that result, and leaving edit mode refreshes the quick-pay widgets.
 */
package com.sun.quickpay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.WidgetUtils;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.magic.widget.activity.app.OpenActivityTool;
import com.sun.magic.widget.activity.file.ChooseImgActivity;
import com.sun.magic.widget.adapter.QuickPayPanelAdapter;
import com.sun.magic.widget.core.UpdateWidgetAsyncTask;
import com.sun.quickpay.configs.AppConfig;
import com.sun.quickpay.entity.QuickPayInfos;
import com.sun.quickpay.entity.QuickPayItem;

import java.io.File;
import java.util.List;

public class QuickShortcutPanel extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/** 点击“编辑快捷面板” */
	public static final String EDIT_KEY = "EDIT_KEY";

	/**
	 * Used as the log and exception-report tag for every message from this screen.
	 */
	private final String TAG = getClass().getSimpleName();

	private GridView qp_gridview;
	private LinearLayout qp_total_layout;
	private TextView qsp_title;

	/**
	 * Read from the intent once in initData; onClick, onItemClick and onDestroy all branch on it
	 * afterwards.
	 */
	private boolean isEdit;
	private QuickPayPanelAdapter adapter;

	/**
	 * Request code passed to startChooseImg and matched again in onActivityResult to recognise the
	 * image-pick result.
	 */
	private final int CHOOSE_IMG_CODE = 169;
	/**
	 * Tag of the item whose "choose icon" entry was last picked; stays null until then, and
	 * onActivityResult ignores results while it is null.
	 */
	private String lastTag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_shortcut_panel_layout);

		// Order matters: initData and setViewListener use the views that initView looks up. Any
		// exception is saved and the screen stays open, possibly half set up.
		try {
			initView();
			initData();
			this.setViewListener();

			boolean hiddenBackground = AppConfig.getIsHiddenBackground(this);
			if (hiddenBackground)
				AppUtils.hiddenBackgroundTask(this);

		} catch (Exception e) {
			AppUtils.doExceptionSave(this, TAG, e);
		}

	}

	private void initData() {
		try {
			// - panel show place
			int showPlace = AppConfig.getQuickPanelShowPlace(this);
			// Place 1 centers the panel, 2 top-aligns it with 100 px of top padding; 0 and any
			// other value leave the layout as inflated.
			if (0 == showPlace) {
				// keep the layout's own place
			} else if (1 == showPlace) {
				qp_total_layout.setGravity(Gravity.CENTER);
			} else if (2 == showPlace) {
				qp_total_layout.setPadding(0, 100, 0, 0);
				qp_total_layout.setGravity(Gravity.TOP);
			}

			// - panel row num
			int rowNum = AppConfig.getQuickPanelRowNum(this);
			// Despite the name, the value sets the grid's column count, e.g. 5 gives five columns;
			// 4 and values of zero or below keep the layout's count.
			if (4 == rowNum) {
				// keep the layout's column count
			} else if (rowNum <= 0) {
				// invalid value, keep the layout's column count
			} else
				qp_gridview.setNumColumns(rowNum);

			// - 设置数据

			List<QuickPayItem> showItems;

			if (getIntent() != null)
				isEdit = getIntent().getBooleanExtra(EDIT_KEY, false);
			MyTool.printLog(TAG, "isEdit:" + isEdit);

			// Edit mode lists every item, not only the visible ones, so any icon can be changed.
			if (isEdit) {
				// - 如果是编辑，显示所有图标
				showItems = new QuickPayInfos(this).getItems();

				qsp_title.setText(R.string.edit_quick_pay_icon_with_explain);
				qsp_title.setTextColor(MyTool.getColor(this, R.color.red_apple));

			} else {
				// The stored shortcut string selects which items QuickPayInfos returns for normal
				// use.
				String visibleItems = AppConfig.getShortcutItems(this);
				showItems = new QuickPayInfos(this).getShowItems(visibleItems);
			}
			adapter = new QuickPayPanelAdapter(showItems, this);
			if (isEdit)
				adapter.setIs_sync_icon(true);
			qp_gridview.setAdapter(adapter);

			qp_gridview.setOnItemClickListener(this);

			if (AppConfig.getBoolean(this, "QuickShortcutSyncBG", false)) {
				// == 设置背景
				String colorOrImgUri = AppConfig.getString(this, "QUICK_PAY_WIDGET_BACKGROUND_TYPE_KEY", "");

				// Expects "type,value,alpha"; strings of two characters or fewer, or with under
				// three fields, are skipped. For example "0,abc,200" gives type 0, value "abc",
				// alpha 200, while type -1 ignores the third field and passes -1. A non-numeric
				// type or alpha throws and is caught below.
				if (colorOrImgUri != null && colorOrImgUri.length() > 2) {
					LinearLayout linearLayout = (LinearLayout) findViewById(R.id.qsp_layout);
					String[] array = colorOrImgUri.split(",");
					if (array.length >= 3) {
						int type = Integer.parseInt(array[0]);

						Integer alpha = null;
						if (type != -1)
							alpha = Integer.parseInt(array[2]);
						else
							alpha = -1;

						BackgroundUtils.setViewBackground(linearLayout, type, array[1],
								alpha, this, WidgetCommUtils.getWidgetId(this));
					}
				}
			}
		} catch (Exception e) {
			AppUtils.doExceptionSave(this, TAG, e);
		}
	}

	public void initView() {
		qp_gridview = (GridView) findViewById(R.id.qp_gridview);
		qp_total_layout = (LinearLayout) findViewById(R.id.qp_total_layout);
		qsp_title = (TextView) findViewById(R.id.qsp_title);
	}

	public void setViewListener() {
		qp_total_layout.setOnClickListener(this);
		qsp_title.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.qp_total_layout) {
			// - click any where["qp_total_layout"], close the activity
			this.finish();
		} else if (id == R.id.qsp_title) {
			if (isEdit) {
				// - 帮助
				MyTool.openSunWeb(this,
								"https://m.widget-help.example/magical-server/magicwidget/question/quickpay_icon_set.html",
								true);

				// - 创建目录，用于存放所有的自定义的图标
				String iconPath = FilePathUtils.getInstance(this).getPath(
						".MagicWidget/QuickPay/");
				// onActivityResult later copies icons into this same path without creating the
				// directory itself.
				File file = new File(iconPath);
				if (!file.exists())
					file.mkdirs();
			} else {
				// - 编辑，打开编辑页面
				OpenActivityTool.openMyActivity(this, getPackageName(),
						QuickPaySetLayout.class.getName(), false, null);
				this.finish();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			// The adapter holds the list the grid shows, so the click position indexes it
			// directly.
			QuickPayItem item = adapter.getItem(position);

			if (isEdit) {
				// - 要求编辑，弹出提示框
				AlertDialog.Builder builder = new AlertDialog.Builder(
						QuickShortcutPanel.this)
						.setTitle(R.string.choose_icon)
						.setIcon(R.drawable.thank_icon_100)
						.setItems(
								new String[] {
										getString(R.string.choose_icon),
										getString(R.string.clean_choose) },
								(dialog, which) -> handleItemDialogChoice(item, dialog, which));

				AlertDialog alertDialog = builder.create();
				alertDialog.show();

				// Returning here keeps edit mode from running the item's action or closing the
				// screen.
				return;
			}

			// The item's code picks the action and this activity's intent is passed along; the
			// screen closes only if the action did not throw, while missing activities or denied
			// permissions just show a toast.
			WidgetUtils.doAction(this, item.mCode, getIntent());
			
			finish();

		} catch (ActivityNotFoundException e) {
			MyTool.ToastTip(this, R.string.activity_not_find);
		} catch (SecurityException e) {
			AppUtils.printStackTrace(e);
			MyTool.ToastTip(this, R.string.security_exception_tip);
		} catch (Exception e) {
			AppUtils.doExceptionSave(this, TAG, e);
		}
	}
	
	private void handleItemDialogChoice(QuickPayItem item, DialogInterface dialog, int which) {
		// which is the dialog entry index: 0 is "choose icon", 1 is "clean choice".
		if (which == 0) {
			// - choose icon
			lastTag = item.mTag;

			ChooseImgActivity.startChooseImg(this, CHOOSE_IMG_CODE, 1, true,
					false, 300, null);

		} else if (which == 1) {
			// - clean
			try {
				File file = QuickPayInfos
						.getCustomIconFileByTag(this, item.mTag);
				// Success needs the file to exist and the delete to succeed; the refresh lets the
				// grid drop the custom icon.
				if (file != null && file.exists() && file.delete()) {
					MyTool.ToastLongTip(this, R.string.clean_succeed);
					adapter.notifyDataSetChanged();
				} else
					MyTool.ToastLongTip(this, R.string.no_custom_icon);
			} catch (Exception e) {
				AppUtils.doException(this, TAG, e);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or failed pick changes nothing.
		if (resultCode != Activity.RESULT_OK)
			return;

		// == choose img
		if (data != null && requestCode == CHOOSE_IMG_CODE) {
			try {
				String path = ChooseImgActivity.getFilePath(data);
				MyTool.printLog(TAG,"======================path:"+path);
				MyTool.printLog(TAG,"======================lastTag:"+lastTag);
				if (StringUtils.isEmpty(path))
					return;
				if (lastTag == null)
					return;
				
				// For an item tagged "scan" the icon is stored as "scan.png", the name
				// getCustomIconFileByTag is then expected to find.
				String fileName = lastTag + ".png";

				String iconPath = FilePathUtils.getInstance(this).getPath(
						".MagicWidget/QuickPay/") + fileName;
				MyTool.printLog(TAG,"-----------------start copy...");
				FileUtils.copyFileByNio(new File(path), new File(iconPath));
				MyTool.printLog(TAG,"-----------------end copy.");
				MyTool.printLog(TAG,"-----------------iconPath："+iconPath);
				// Redraws the grid so the newly copied icon shows.
				adapter.notifyDataSetChanged();
				
			} catch (Exception e) {
				AppUtils.doExceptionSave(this, TAG, e);
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Only edit mode can change icons, so only then are both quick-pay widget types asked to
		// redraw.
		if (isEdit)
			UpdateWidgetAsyncTask.startUpdateWidgetTask(this,
					"WIDGET_TYPE_QUICK_PAY_42,WIDGET_TYPE_QUICK_PAY_41", false);
	}
}
