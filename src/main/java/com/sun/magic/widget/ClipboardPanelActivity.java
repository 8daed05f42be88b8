/*
 * Shows a one-field dialog to add, edit or delete a single clipboard entry kept in
 * CacheDataConfig, then asks the clipboard list widget to refresh. initView reads the entry id and
 * text from the launching intent and builds the dialog. onClick applies the pressed button's
 * change to the stored list. Dismissing or cancelling the dialog finishes the activity, so no
 * blank screen stays behind. An itemId of -1 means a new entry; any other value picks the stored
 * entry to change.
 */
package com.sun.magic.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.sun.common.model.ClipboardData;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.CacheDataConfig;

import java.util.Iterator;
import java.util.List;

/**
 * 剪切板插入页面
 *
 */
public class ClipboardPanelActivity extends BaseActivity implements OnClickListener {
	
	private final String TAG = ClipboardPanelActivity.class.getName();
	
	private EditText myEditText;
	/**
	 * Set to -1 when the intent has no "itemId" extra, which puts the dialog in add mode; any
	 * other value is compared with ClipboardData.getId().
	 */
	private int itemId;
	
	@Override
	public void initData() {
	}

	@Override
	public void initEvent() {
	}

	@SuppressLint("InflateParams")
	@Override
	public void initView() {
		super.initView();
		itemId = getIntent().getIntExtra("itemId", -1);
		String text = getIntent().getStringExtra("text");
		Builder dialogBuilder = new Builder(this);
		dialogBuilder.setIcon(BitmapUtil.getDrawable(this, R.drawable.icon_copy_72, MyTool.getColor(this, R.color.colorPrimary)));
		// Only an existing entry gets the Edit title and the neutral Delete button, which is the
		// only way the neutral branch in onClick can run.
		if(itemId!=-1)
			dialogBuilder.setTitle(R.string.edit).setNeutralButton(R.string.delete, this);
		else
			dialogBuilder.setTitle(R.string.add);
		// Positive clicks go to this activity's onClick. Cancel has no listener and only closes
		// the dialog, and that close then reaches the dismiss handler below.
		dialogBuilder.setView(R.layout.one_edit_input_layut).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.ok, this);
		dialogBuilder.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		}).setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		AlertDialog alertDialog = dialogBuilder.create();
		alertDialog.show();
		// Dialog buttons exist only after show(), so the neutral button is looked up and coloured
		// red here rather than on the builder.
		if(itemId!=-1) {
			Button button3 = alertDialog.getButton(Dialog.BUTTON_NEUTRAL);
			if(button3!=null)
				button3.setTextColor(Color.RED);
		}
		// The field lives in the dialog's inflated custom view, not in the activity layout, so it
		// is looked up on the dialog after show().
		myEditText = (EditText) alertDialog.findViewById(R.id.myEditText);
		if(StringUtils.isNotEmpty(text)) {
			myEditText.setText(text);
			// Puts the cursor after the prefilled text so typing continues at the end.
			myEditText.setSelection(myEditText.length());
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			CacheDataConfig dconfig = CacheDataConfig.getInstance(this);
			// Delete removes every stored entry whose id equals itemId, because the loop has no
			// break, and then stores the shortened list.
			if(which==DialogInterface.BUTTON_NEUTRAL) {
				List<ClipboardData> clipboardDatas = dconfig.getClipData();
				Iterator<ClipboardData> iterator = clipboardDatas.iterator();
				while (iterator.hasNext()) {
					ClipboardData clipboardData = iterator.next();
					if(itemId==clipboardData.getId())
						iterator.remove();
				}
				dconfig.setClipData(clipboardDatas);
			}
			else if(which==DialogInterface.BUTTON_POSITIVE) {
				String text = myEditText.getText().toString();
				// Editing an existing entry: empty text removes the first matching entry, and
				// non-empty text replaces that entry's text in place. In both cases the list is
				// then passed back to setClipData to be stored.
				if(itemId!=-1) {
					List<ClipboardData> clipboardDatas = dconfig.getClipData();
					if(StringUtils.isEmpty(text)) {
						Iterator<ClipboardData> iterator = clipboardDatas.iterator();
						while (iterator.hasNext()) {
							ClipboardData clipboardData = iterator.next();
							if(itemId==clipboardData.getId()) {
								iterator.remove();
								break;
							}
						}
					}
					else {
						Iterator<ClipboardData> iterator = clipboardDatas.iterator();
						while (iterator.hasNext()) {
							ClipboardData clipboardData = iterator.next();
							if(itemId==clipboardData.getId()) {
								clipboardData.setText(text);
								break;
							}
						}
					}
					dconfig.setClipData(clipboardDatas);
				}
				else {
					// In add mode the typed text goes to addClipData as a new entry.
					dconfig.addClipData(text);
				}
			}
			// Runs after either handled button, so the clipboard list widget shows the changed
			// data.
			UpdateCommWidgetThread.startUpdateWidgetTask(this, "WIDGET_TYPE_CLIPBOARD_LIST", false);
		} catch (Exception e) {
			e.printStackTrace();
			MyTool.doException(this, TAG, e);
		}
	}
	
	/**
	 * Static forwarders that finish the given activity through its private handlers; the listeners
	 * in initView call finish() directly instead.
	 */
	public static void finishOnDismiss(ClipboardPanelActivity paramDialogPanelActivity, DialogInterface paramDialogInterface) {
		paramDialogPanelActivity.handleDismiss(paramDialogInterface);
	}
	
	public static void finishOnCancel(ClipboardPanelActivity paramDialogPanelActivity, DialogInterface paramDialogInterface) {
		paramDialogPanelActivity.handleCancel(paramDialogInterface);
	}
	
	private void handleCancel(DialogInterface paramDialogInterface) {
		finish();
	}
	
	private void handleDismiss(DialogInterface paramDialogInterface) {
		finish();
	}
	
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		// Builds and shows the dialog before initData and initEvent. Any exception is passed to
		// MyTool.doException with this class's TAG instead of propagating out of onCreate.
		super.onCreate(savedInstanceState);
		try {
			initView();
			initData();
			initEvent();
		} catch (Exception e) {
			e.printStackTrace();
			MyTool.doException(this, TAG, e);
		}
	}
}
