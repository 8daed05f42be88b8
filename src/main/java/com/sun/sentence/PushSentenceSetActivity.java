/*
 * Shows a dialog-only screen whose content depends on the int extra "atype", and closes the
 * activity whenever that dialog is dismissed. With atype 10 it edits a sentence's text and origin,
 * then either saves it to the sentence set through WidgetDaoImpl or reopens itself with atype 11.
 * With atype 11 it lists the text widgets so one can be picked, or offers a push to all of them.
 * The text and origin fields read in onCreate are what every push sends, wrapped in an
 * UpdateCommWidgetThread submitted to SunThreadUtils' pool.
 */
package com.sun.sentence;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.common.model.TextWidgetAttrConfig;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.SunThreadUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.db.table.MySentenceModel;
import com.sun.magic.widget.utils.date.LocaleDateFormatUtils;
import com.sun.quickpay.R;
import com.sun.sentence.adapter.SentenceWidgetListViewAdapter;
import com.sun.sentence.model.SentenceWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;


/** 
 * 句辑推送到 魔法组件
 */
public class PushSentenceSetActivity extends Activity implements DialogInterface.OnClickListener,AdapterView.OnItemClickListener {
	private final static String TAG=PushSentenceSetActivity.class.getSimpleName();
	
	private EditText pms_text,pms_origin;
	private String text,origin;
	private boolean isEdit;
	
	private int sentenceId;

	private SentenceWidgetListViewAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			Intent mIntent = getIntent();
			Bundle bundle = mIntent.getExtras();
			// With no extras there is nothing to edit or push, so the activity ends before any
			// dialog is built.
			if (bundle==null||bundle.isEmpty()) {
				MyTool.ToastTip(this, R.string.data_is_null);
				finish();
				return;
			}
			// getInt yields 0 when the key is absent, so a bundle without "atype" matches neither
			// branch and shows a dialog that has no view or buttons.
			int atype=bundle.getInt("atype");
			text = bundle.getString("text");
			origin = bundle.getString("origin");
			isEdit=bundle.getBoolean("isEdit",false);
			AlertDialog.Builder mBuilder=new AlertDialog.Builder(this);
			if (10==atype) {
				mBuilder.setIcon(R.drawable.magic_ball_wred_80);
				View inflate = View.inflate(this, R.layout.sentence_push_my_sentences, null);
				mBuilder.setView(inflate);
				// The neutral button is handled in onClick, which reopens this activity with atype
				// 11 and the edited text.
				mBuilder.setNeutralButton(R.string.push_sentence, this);
				
				if (isEdit) {
					mBuilder.setTitle(R.string.edit);
		    		// sentenceId is only read by the edit save path in onClick, as the row id to
		    		// overwrite.
		    		sentenceId=bundle.getInt("id");
				}else {
					mBuilder.setTitle(R.string.add_to_sentence_set);
				}
				// The negative button, labelled ok, saves through onClick; the positive button,
				// labelled cancel, has no listener and only dismisses.
				mBuilder.setNegativeButton(R.string.ok, this);
				mBuilder.setPositiveButton(R.string.cancel, null);
				pms_text = (EditText) inflate.findViewById(R.id.pms_text);
				pms_origin= (EditText) inflate.findViewById(R.id.pms_origin);
				if (text!=null) {
					pms_text.setText(text);
					// Placing the selection at the text's length puts the cursor at the end of the
					// prefilled text.
					pms_text.setSelection(text.length());
				}
				if (origin!=null) {
					pms_origin.setText(origin);
					pms_origin.setSelection(origin.length());
				}
			}else if (11==atype) {
				mBuilder.setTitle(R.string.choose_sentence_widget_to_push);
				mBuilder.setIcon(R.drawable.star_green);
				View inflate = View.inflate(this, R.layout.sentence_choose_widget, null);
				mBuilder.setView(inflate);
				// The button goes through the static invokeConfirmClick bridge into
				// submitPushWidget, which pushes to every text widget.
				DialogInterface.OnClickListener goToPush = (d, w) -> invokeConfirmClick(this, d, w);
				mBuilder.setNegativeButton(R.string.push_to_all_swidget,goToPush);
				mBuilder.setPositiveButton(R.string.cancel, null);
				ListView my_textwidget_listview = (ListView) inflate.findViewById(R.id.my_textwidget_listview);
				List<MagicWidgetModel> wlist=WidgetDaoImpl.getInstance(this).queryCommWidgetInfoList("1", "WIDGET_TYPE_TEXT");
				// An empty result only toasts; the dialog is still shown with its push-to-all
				// button.
				if (wlist==null||wlist.size()<=0) {
					MyTool.ToastTip(this, R.string.no_sentence_widget);
				}else {
					ArrayList<SentenceWidget> datas=new ArrayList<>();
					// Labels are numbered from 1; the second widget, using the default corpus,
					// reads "2." plus the default corpus text, a newline and its formatted create
					// time.
					int index=0;
					StringBuilder stringBuilder=new StringBuilder();
					for (MagicWidgetModel w : wlist) {
						++index;
						stringBuilder.setLength(0);
						stringBuilder.append(index).append(".");
						TextWidgetAttrConfig attrConfig= WidgetCommUtils.getAttrConfig(w, TextWidgetAttrConfig.class);
						if (attrConfig==null) {
							attrConfig=new TextWidgetAttrConfig();
						}
						// The default-corpus flag takes precedence over sentence_source_mode; a
						// mode outside 0 to 3 adds no source text, leaving only the number.
						if (WidgetCommUtils.getStatus(attrConfig.getIs_use_default_corpus())) {//使用默认语料
							stringBuilder.append(getString(R.string.default_corpus_text));
						}else {
							if (attrConfig.getSentence_source_mode()==null) {//未知
								stringBuilder.append(getString(R.string.manual_input));
							}else {
								int smode=NumUtils.getInt(attrConfig.getSentence_source_mode());
								if (smode==0) {
									stringBuilder.append(getString(R.string.msentence_club));
								}else if (1==smode) {
									stringBuilder.append(getString(R.string.manual_input));
								}else if (2==smode) {
									stringBuilder.append(getString(R.string.default_corpus_text));
								}else if (3==smode) {
									stringBuilder.append(getString(R.string.netease_comment));
								}
							}
						}
						Long createtime=w.getCreatetime();
						// A missing create time is shown as the current time rather than failing.
						if (createtime==null) {
							createtime=System.currentTimeMillis();
						}
						stringBuilder.append("\n");
						stringBuilder.append(String.format(getString(R.string.createtime_to),LocaleDateFormatUtils.formatDateTime(createtime)));
						// The widget id is stored as a string and parsed back to an int in
						// onItemClick.
						datas.add(new SentenceWidget(String.valueOf(w.getWidget_id()), stringBuilder.toString()));
					}
					adapter = new SentenceWidgetListViewAdapter(datas);
					my_textwidget_listview.setAdapter(adapter);
					my_textwidget_listview.setOnItemClickListener(this);
				}
			}
			// Every dismissal, including after a button click, finishes the activity, so it lives
			// only as long as its dialog.
			mBuilder.setOnDismissListener(d -> invokeDismiss(this, d));
			mBuilder.create().show();
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
	}
	
	public static void invokeConfirmClick(PushSentenceSetActivity pushSentenceSetActivity, DialogInterface dialog, 
			int which) {
		pushSentenceSetActivity.submitPushWidget(dialog, which);
	}

	private void submitPushWidget(DialogInterface dialog, int which) {
		UpdateCommWidgetThread updateMagicWidthThread = new UpdateCommWidgetThread(this, "WIDGET_TYPE_TEXT");
		HashMap<String, String> prams=new HashMap<>();
		prams.put("isUsePush", "true");
		prams.put("ptext", text);
		prams.put("porigin", origin);
		updateMagicWidthThread.setUpdateParamMap(prams);
		
		// The toast follows submission at once; it does not wait for the widget update to run.
		SunThreadUtils.getSingleThreadPool().submit(updateMagicWidthThread);
		MyTool.ToastTip(this,R.string.has_push);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			SentenceWidget item = adapter.getItem(position);
			// A non-numeric id throws here and is passed to AppUtils.doException by the catch
			// below.
			int widgetid = Integer.valueOf(item.widgetid);
			MyTool.printLog("================widgetid："+widgetid);
			UpdateCommWidgetThread updateMagicWidthThread = new UpdateCommWidgetThread(this, widgetid);
			HashMap<String, String> prams=new HashMap<>();
			prams.put("isUsePush", "true");
			prams.put("ptext", text);
			prams.put("porigin", origin);
			updateMagicWidthThread.setUpdateParamMap(prams);
			SunThreadUtils.getSingleThreadPool().submit(updateMagicWidthThread);
			MyTool.ToastTip(this,R.string.has_push);
			// Finishing after one pick means a widget can only be chosen once per dialog.
			finish();
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Both the neutral and the negative button of the atype 10 dialog land here; an empty
		// sentence stops either action, though the AlertDialog still closes after the click.
		MyTool.printLog("=================which："+which);
		try {
			String ptext = pms_text.getText().toString();
			if (MyTool.isEmpty(ptext)) {
				MyTool.ToastTip(this, R.string.sentence_not_null);
				return;
			}
			String porigin = pms_origin.getText().toString();
			if (DialogInterface.BUTTON_NEUTRAL==which) {
	    		Intent intent=new Intent(this, PushSentenceSetActivity.class);
	    		// CLEAR_TASK with NEW_TASK clears the current task, so the widget picker replaces
	    		// this screen instead of stacking on it.
	    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
	    		Bundle bundle=new Bundle();
	    		bundle.putInt("atype", 11);
	    		bundle.putString("text", ptext);
	    		bundle.putString("origin", porigin);
	    		intent.putExtras(bundle);
	    		startActivity(intent);
			}else if (DialogInterface.BUTTON_NEGATIVE==which) {
				// Setting _id makes saveMySentenceItem update the existing row, and its boolean
				// result picks the toast.
				if (isEdit) {
					MySentenceModel mySentenceModel=new MySentenceModel();
		    		mySentenceModel.set_id(sentenceId);
		    		mySentenceModel.setOrigin(porigin);
		    		mySentenceModel.setText(ptext);
		    		boolean isModify = WidgetDaoImpl.getInstance(this).saveMySentenceItem(mySentenceModel);
		    		if (isModify) {
		    			MyTool.ToastTip(this, R.string.do_ok);
					}else {
						MyTool.ToastTip(this, R.string.do_fail);
					}
		    		return;
				}
				// A new sentence gets type 0; the save result is not checked here, so the success
				// toast shows either way.
				MySentenceModel mySentenceModel=new MySentenceModel();
				mySentenceModel.setOrigin(porigin);
				mySentenceModel.setText(ptext);
				mySentenceModel.setType(0);
				WidgetDaoImpl.getInstance(this).saveMySentenceItem(mySentenceModel);
				
				MyTool.ToastTip(this, R.string.add_success);
			}
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
		
	}

	private void closeOnDismiss(DialogInterface dialog) {
		finish();
	}

	/**
	 * Static bridge used by the dismiss lambda in onCreate.
	 */
	public static void invokeDismiss(PushSentenceSetActivity pushSentenceSetActivity, DialogInterface dialog) { 
		pushSentenceSetActivity.closeOnDismiss(dialog);
	}
}
