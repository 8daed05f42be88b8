/*
 * Lists this app's own home-screen widget providers in a dialog and asks the launcher to pin the
 * one the user taps. The first show() runs loadData once. loadData reads the installed providers,
 * skips disabled or provider-less entries, works out a cell size and minimum dp size for each, and
 * fills dataList behind the list adapter. A tap in onItemClick looks up the same index in
 * dataList, builds a broadcast PendingIntent as the pin callback and calls requestPinAppWidget.
 * Where pinning is unavailable, fails or throws, a tip dialog points to a tutorial page instead.
 */
package com.sun.magic.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sun.common.model.dto.widget.AddMagicWidgetItem;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.widget.WidgetSizeUtils;
import com.sun.magic.widget.adapter.MagicWidgetListAdapter;
import com.sun.magic.widget.configure.MagicWidgetConfigureActivity;
import com.sun.magic.widget.receiver.BootReceiver;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

/** @noinspection unchecked */
public class AddWidgetDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {
	private final String TAG = "AddWidgetDialog";

	/**
	 * Backing list shared by the adapter and onItemClick; list positions map straight onto its
	 * indexes, so it is cleared and refilled in place rather than replaced.
	 */
	private final List<AddMagicWidgetItem> dataList = new ArrayList<>();
	private MagicWidgetListAdapter<AddMagicWidgetItem> adapter;
	private ListView widget_listView;
	/**
	 * isLoad limits loadData to the first show(). isAddSuccess turns true once the user confirms
	 * in the question dialog, after which a successful pin request no longer asks again.
	 */
	private boolean isLoad, isAddSuccess;
	/**
	 * Optional broadcast action for the pin callback; when empty, the callback goes to
	 * BootReceiver with the ADD action instead.
	 */
	private String callAction;

	public AddWidgetDialog(Context context) {
		super(context);
		try {
			setContentView(R.layout.layout_dialog_add_widget);
			setTopStyle();
			widget_listView = findViewById(R.id.widget_listView);
			widget_listView.setOnItemClickListener(this);
			
			findViewById(R.id.tag_view_tv).setOnClickListener(this);
			findViewById(R.id.tag_help_tv).setOnClickListener(this);
			
			findViewById(R.id.tag_close_tv).setOnClickListener(this);
			
		} catch (Exception e) {
			AppUtils.doException(activity, TAG, e);
		}
	}
	
	@Override
	public void show() {
		super.show();
		// The list is built only on the first show; later shows reuse the existing rows.
		if (!isLoad) {
			isLoad = true;
			loadData();
		}
	}
	
	private void loadData() {
		int sdkInt = Build.VERSION.SDK_INT;
		// Pin requests need Android 8.0, so older systems get the tutorial tip, the dialog closes
		// and no list is built.
		if (sdkInt < Build.VERSION_CODES.O) {
			showAddWidgetTip();
			if (isShowing()) {
				dismiss();
			}
		}
		if (sdkInt < Build.VERSION_CODES.O) {
			return;
		}
		AppWidgetManager awm = activity.getSystemService(AppWidgetManager.class);
		List<AppWidgetProviderInfo> providerInfoList = awm.getInstalledProvidersForPackage(activity.getPackageName(), null);
		// With no providers for this package, the tip is shown and the dialog closed.
		if (providerInfoList == null || providerInfoList.isEmpty()) {
			showAddWidgetTip();
			dismiss();
			if (isShowing()) {
				dismiss();
				return;
			}
		}
		// Clearing before refilling keeps a reload from duplicating rows.
		if (!dataList.isEmpty()) {
			dataList.clear();
		}
		PackageManager pm = activity.getPackageManager();
		int cellSize = WidgetSizeUtils.getCellSizePx(activity);
		for (AppWidgetProviderInfo info : providerInfoList) {
			ComponentName cn = info.provider;
			if (cn == null || pm.getComponentEnabledSetting(cn) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
				continue;
			}
			// Android 12 providers may declare target cells directly; a zero value, or an earlier
			// version, falls back to the minimum size. For example, a converted minimum width of
			// 110 plus 30, over a cell size of 70, gives 140 / 70 = 2 cells. A result of 0 is
			// raised to 1, so each size is at least one cell.
			int cellW = sdkInt >= Build.VERSION_CODES.S ? info.targetCellWidth : 0;
			if (cellW <= 0) {
				cellW = (DensityUtils.px2dip2(activity, info.minWidth) + 30) / cellSize;
			}
			if (cellW <= 0) {
				cellW = 1;
			}
			int cellH = sdkInt >= Build.VERSION_CODES.S ? info.targetCellHeight : 0;
			if (cellH <= 0) {
				cellH = (DensityUtils.px2dip2(activity, info.minHeight) + 30) / cellSize;
			}
			if (cellH <= 0) {
				cellH = 1;
			}
			AddMagicWidgetItem item = new AddMagicWidgetItem();
			item.setItemType("");
			// The provider label is followed by the width and height in cells.
			item.setItemName(info.loadLabel(pm) + "（" +cellW+" x "+cellH+ "，支持自由调整尺寸）");
			item.setImgResId(info.previewImage);
			item.setProviderCls(info.provider.getClassName());
			item.setProviderInfo(info);
			// On Android 12, a non-zero previewLayout serves as both preview and layout, and is
			// marked as preferred over the static previewImage.
			if (sdkInt >= Build.VERSION_CODES.S) {
				int previewLayout = info.previewLayout;
				if (previewLayout != 0) {
					item.setPreviewLayoutResId(previewLayout);
					item.setLayoutResId(info.previewLayout);
					item.setPriorityLayout(true);
				}
			}
			int minWidthDp, minHeightDp;
			// 优先使用 Android 12+ 的可调整元信息
			if (sdkInt >= Build.VERSION_CODES.S && info.targetCellWidth > 0 && info.targetCellHeight > 0) {
				minWidthDp = info.targetCellWidth * 70;
				minHeightDp = info.targetCellHeight * 70;
			} else {
				// 旧逻辑：像素转 dp（以 dp 为单位）
				minWidthDp = (DensityUtils.px2dip2(activity, info.minWidth) + 30);
				minHeightDp = (DensityUtils.px2dip2(activity, info.minHeight) + 30);
			}
			item.setMinWidthDp(minWidthDp);
			item.setMinHeightDp(minHeightDp);
			dataList.add(item);
		}
		MyTool.printLog(TAG, "data size:" + dataList.size());
		// The first load creates the adapter and binds it; later loads only notify it, since it
		// already holds dataList.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		} else {
			adapter = new MagicWidgetListAdapter<>(activity, dataList);
			widget_listView.setAdapter(adapter);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Help opens the tutorial page, view starts the configure activity in preview mode, and
		// any other registered view (the close label) dismisses the dialog.
		if (id == R.id.tag_help_tv) {
			MyTool.openSunWeb(activity, MyTool.getFeedbackUrl(activity, "addwidget"), true);
		} else if (id == R.id.tag_view_tv) {
			Intent intent = new Intent(activity, MagicWidgetConfigureActivity.class);
			// NEW_TASK lets the start succeed when activity is a plain Context rather than an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("WIDGET_CONFIG_FROM_KEY", "PREVIEW");
			activity.startActivity(intent);
		} else {
			dismiss();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		try {
			if (adapterView.getId() == R.id.widget_listView) {
				AppWidgetManager awm = activity.getSystemService(AppWidgetManager.class);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					// 检查程序是否可以添加 widget 的新功能
					boolean isPinSupported = awm.isRequestPinAppWidgetSupported();
					MyTool.printLog(TAG, "isPinSupported:" + isPinSupported);
					// Launchers without pin support get the tip instead of a request that cannot
					// be shown.
					if (!isPinSupported) {
						showAddWidgetTip();
						return;
					}
					AddMagicWidgetItem addItem = dataList.get(position);
					String cls = addItem.getProviderCls();
					MyTool.printLog(TAG, "add cls: " + cls);
					ComponentName cn = new ComponentName(activity, cls);
					Intent intent;
					if (StringUtils.isNotEmpty(callAction)) {
						intent = new Intent(callAction);
						intent.setPackage(activity.getPackageName());
					} else {
						intent = new Intent(activity, BootReceiver.class);
						intent.setAction("com.sun.magic.widget.action.ADD");
						intent.setPackage(activity.getPackageName());
					}
					// 在 Android 12 之后 PendingIntent.FLAG_MUTABLE 必须要传
					int requestCode = (cn.hashCode() & 0xFFFF);
					PendingIntent pi = PendingIntent.getBroadcast(activity, requestCode, intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
					Bundle options = new Bundle();
					options.putLong("time", System.currentTimeMillis());
					options.putString("widgetName", activity.getPackageName() + "/" + addItem.getProviderCls());
					// A true result means only that the launcher accepted the request, not that a
					// widget was placed. So the question dialog asks the user unless they have
					// already confirmed success once.
					boolean addResult = awm.requestPinAppWidget(cn, options, pi);
					MyTool.printLog(TAG, "addResult:" + addResult);
					if (isAddSuccess && addResult) {
					} else {
						showAddWidgetQuestion();
					}
				} else {
					showAddWidgetTip();
				}
			}
		} catch (Exception e) {
			// Any failure while building or sending the request is logged and replaced by the
			// tutorial tip.
			AppUtils.printStackTrace(e);
			MyTool.doException(activity, TAG, e);
			showAddWidgetTip();
		}
	}
	
	/**
	 * Opens the system widget picker with this provider supplied as a custom entry, under request
	 * code 2. The cast needs the context to be an Activity; a failure to start falls back to the
	 * tip.
	 */
	private void showAddWidgetDialog(AppWidgetManager awm, AddMagicWidgetItem data) {
		AppWidgetProviderInfo appWidgetProviderInfo = data.getProviderInfo();
		ComponentName componentName = new ComponentName(activity, data.getProviderCls());
		
		Intent intentPick = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
		intentPick.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
		intentPick.putExtra(AppWidgetManager.EXTRA_CUSTOM_EXTRAS, new Bundle());
		
		ArrayList<AppWidgetProviderInfo> customInfo = new ArrayList<>();
		if (appWidgetProviderInfo != null) {
			customInfo.add(appWidgetProviderInfo);
		}
		
		Bundle customExtras = new Bundle();
		customExtras.putParcelableArrayList(AppWidgetManager.EXTRA_CUSTOM_INFO, customInfo);
		intentPick.putExtra(AppWidgetManager.EXTRA_CUSTOM_EXTRAS, customExtras);
		try {
			((Activity) activity).startActivityForResult(intentPick, 2);
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
			MyTool.doException(activity, TAG, e);
			showAddWidgetTip();
		}
	}
	
	/**
	 * 是否成功添加提问
	 */
	private void showAddWidgetQuestion() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.tip_title).setIcon(R.mipmap.ic_selected)
			.setMessage(R.string.is_success_add_widget);
		
		// Pressing OK sets isAddSuccess, which suppresses this question after later successful
		// requests.
		builder.setNeutralButton(R.string.ok, (dialog, which) -> isAddSuccess = true);
		builder.setPositiveButton(R.string.view_manually_course, (dialog, which) ->
			MyTool.openSunWeb(activity, MyTool.getFeedbackUrl(activity, "addwidget"), true));
		builder.show();
	}
	
	/**
	 * Close only dismisses; the positive button opens the same tutorial page as the help label.
	 */
	private void showAddWidgetTip() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.add_widget).setIcon(R.drawable.jg_icon_150)
			.setMessage(R.string.not_one_key_add_widget_help);
		
		builder.setNeutralButton(R.string.close, null);
		builder.setPositiveButton(R.string.look_add_widget_tutorial, (dialog, which) ->
			MyTool.openSunWeb(activity, MyTool.getFeedbackUrl(activity, "addwidget"), true));
		builder.show();
	}
	
	/**
	 * Must be set before the user taps an item, since onItemClick reads it when building the
	 * callback intent.
	 */
	public void setCallAction(String callAction) {
		this.callAction = callAction;
	}
}
