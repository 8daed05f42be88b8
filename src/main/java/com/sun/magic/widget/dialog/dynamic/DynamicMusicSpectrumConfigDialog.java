/*
 * Settings dialog for the music spectrum floating window. It loads saved DynamicConfig values into
 * switch and spinner rows, and on OK writes them back and restarts the spectrum window. A live
 * preview is rebuilt whenever the spectrum switch, the audio-flash switch, the style spinner or
 * the chosen LED scheme changes. The dialog is itself the Runnable that animates that preview:
 * startRecording posts it on mainHandler, run feeds random FFT data to whichever view holds
 * energyCallBack and reposts itself, and stopRecording ends the loop. LED schemes come from
 * LedSchemeSelectDialog, the edge-light editor or the display activity, and each path ends in
 * applySelectedLedScheme.
 */
package com.sun.magic.widget.dialog.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.sun.cus.view.LeftRightItemView;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.apps.ResourceUtils;
import com.sun.magic.dynamic.fruit.DynamicMusicSpectrumWindow;
import com.sun.magic.dynamic.fruit.DynamicWindow;
import com.sun.magic.dynamic.fruit.edgelight.activity.EdgeLightStyleActivity;
import com.sun.magic.dynamic.fruit.edgelight.activity.led.LedDanmakuDisplayActivity;
import com.sun.magic.widget.dialog.BaseDialog;
import com.sun.magic.widget.dialog.club.LedSchemeSelectDialog;
import com.sun.magic.widget.model.LedDanmakuEdgeConfig;
import com.sun.magic.widget.model.LedDanmakuScheme;
import com.sun.magic.widget.view.LedDanmakuEdgeView;
import com.sun.magic.widget.view.spectrum.Utils;
import com.sun.magic.widget.view.spectrum.VisualizerHelper;
import com.sun.magic.widget.view.spectrum.utils.SpectrumUtils;
import com.sun.magic.widget.view.spectrum.view.AiVoiceView;
import com.sun.magic.widget.view.spectrum.view.ColorBubbleView;
import com.sun.magic.widget.view.spectrum.view.ColumnarView;
import com.sun.magic.widget.view.spectrum.view.KugouColumn;
import com.sun.magic.widget.view.spectrum.view.SpeedometerView;
import com.sun.magic.widget.view.spectrum.view.WaveRingView;
import com.sun.magic.widget.view.spectrum.view.WaveformView;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.DynamicConfig;

/**
 * Serves as the listener for its own rows and as the Runnable behind the preview loop, so one
 * instance holds the preview state and the view references.
 */
public class DynamicMusicSpectrumConfigDialog extends BaseDialog implements View.OnClickListener, LeftRightItemView.OnCheckedChangeListener, LeftRightItemView.OnItemSelectedListener ,Runnable{
	private final String TAG=DynamicMusicSpectrumConfigDialog.class.getSimpleName();
	private LeftRightItemView music_show_spectrum_item, music_enable_long_press_movement_item, remember_last_move_location_item, display_duration_item;
	private LeftRightItemView music_spectrum_style_item;
	private LeftRightItemView music_audio_flash_switch_item, music_audio_flash_item;
	private ViewGroup preview_layout;
	private VisualizerHelper.OnVisualizerEnergyCallBack energyCallBack;
	/**
	 * Bound to the main looper so the preview loop and both ResultReceiver callbacks touch views
	 * only on the UI thread.
	 */
	private final Handler mainHandler=new Handler(Looper.getMainLooper());
	private final SpectrumUtils spectrumUtils=SpectrumUtils.getInstance();
	/**
	 * Checked by run before it reposts itself; clearing it stops a run that is already executing
	 * from scheduling the next frame.
	 */
	private boolean isRecording=false;
	/**
	 * Held only in memory while the dialog is open; it is written to DynamicConfig only by the OK
	 * button.
	 */
	private LedDanmakuScheme selectedLedScheme;
	private LedSchemeSelectDialog ledSchemeSelectDialog;
	public DynamicMusicSpectrumConfigDialog(Context context) {
		super(context);
		try{
			// The layout must be set before the findViewById lookups below, or every row reference
			// would be null.
			setTopContentView(R.layout.layout_dialog_dynamic_music_spectrum_config, true);
			music_show_spectrum_item=findViewById(R.id.music_show_spectrum_item);
			music_enable_long_press_movement_item=findViewById(R.id.music_enable_long_press_movement_item);
			remember_last_move_location_item=findViewById(R.id.remember_last_move_location_item);
			display_duration_item=findViewById(R.id.display_duration_item);
			music_spectrum_style_item=findViewById(R.id.music_spectrum_style_item);
			music_audio_flash_switch_item=findViewById(R.id.music_audio_flash_switch_item);
			music_audio_flash_item=findViewById(R.id.music_audio_flash_item);
			preview_layout=findViewById(R.id.preview_layout);
			findViewById(R.id.restore_default_tv).setOnClickListener(this);
			findViewById(R.id.tag_close_tv).setOnClickListener(this);
			findViewById(R.id.ok_btn).setOnClickListener(this);
		}catch(Exception e) {AppUtils.doException(activity, TAG, e);}
	}
	@Override
	public void initData() {
		super.initData();
		try{
			
			DynamicConfig config=DynamicConfig.getInstance(activity);
			ResourceUtils ru=ResourceUtils.getInstance(activity);
			// Each switch is checked before its listener is attached, so loading saved state does
			// not rebuild the preview for each row.
			music_show_spectrum_item.setRightSwitchChecked(config.isDynamicSpectrum());
			music_show_spectrum_item.setSwitchOnCheckedChangeListener(this);
			music_spectrum_style_item.setOnItemSelectedListener(this);
			music_audio_flash_switch_item.setRightSwitchChecked(config.isMusicDynamicAudioFlash());
			music_audio_flash_switch_item.setSwitchOnCheckedChangeListener(this);
			music_audio_flash_item.setOnClickListener(this);
			music_enable_long_press_movement_item.setRightSwitchChecked(config.isDynamicSpectrumMove());
			music_enable_long_press_movement_item.setSwitchOnCheckedChangeListener(this);
			remember_last_move_location_item.setRightSwitchChecked(config.isRememberSpectrumLastLocation());
			//设置下拉框
			MyTool.setSpinnerSelectByValue(display_duration_item.getSpinner(), ru.getStringArray(R.array.spectrum_display_duration_values), String.valueOf(config.getMusicDynamicSpectrumDuration()));
			MyTool.setSpinnerSelectByValue(music_spectrum_style_item.getSpinner(), ru.getStringArray(R.array.spectrum_style_values), config.getMusicDynamicSpectrumStyle());
			// The saved scheme starts as the current selection; updateAudioFlashItem then shows
			// its name on the row.
			selectedLedScheme=config.getMusicDynamicLedScheme();
			updateAudioFlashItem();
		}catch(Exception e) {
			AppUtils.doException(activity, TAG, e);
		}
	}
	/**
	 * Rebuilds the preview from the current widget state rather than from saved config. The old
	 * loop is stopped and the layout cleared, an optional full-width edge-light view is added, the
	 * chosen style view is added bottom-aligned above it, and the loop restarts only if a style
	 * view was created.
	 */
	public void initWaveView() {
		if(preview_layout==null){return;}
		ResourceUtils ru=ResourceUtils.getInstance(activity);
		// Assumes the spinner entries line up with spectrum_style_values, so a position maps
		// directly to a style key.
		int musicSpectrumStyleIndex=music_spectrum_style_item.getSpinner().getSelectedItemPosition();
		String[]spectrumStyles=ru.getStringArray(R.array.spectrum_style_values);
		String musicSpectrumStyle=spectrumStyles[musicSpectrumStyleIndex];
		// Removes pending frames so restarting later does not run two loops at once.
		stopRecording();
		preview_layout.removeAllViews();
		View waveView=null;
		energyCallBack=null;
		VisualizerHelper.OnVisualizerEnergyCallBack waveEnergyCallBack=null;
		// A missing switch counts as showing the spectrum.
		boolean isShowSpectrum=music_show_spectrum_item==null||music_show_spectrum_item.getRightSwitch().isChecked();
		// Default height is 150dp; the waveform branch keeps this default because it sets no
		// height of its own.
		int maxWaveViewHeightByDp=150, waveViewHeight=Utils.dp2px(maxWaveViewHeightByDp);
		// 波浪效果
		if(isShowSpectrum) {
			if("wave".equals(musicSpectrumStyle)) {
				maxWaveViewHeightByDp=300;
				WaveRingView waveRingView=new WaveRingView(activity);
				waveView=waveRingView;
				waveEnergyCallBack=waveRingView;
				waveViewHeight=Utils.dp2px(maxWaveViewHeightByDp);
			}else if("double_column".equals(musicSpectrumStyle)) {
				maxWaveViewHeightByDp=140;
				KugouColumn kugouColumn=new KugouColumn(activity);
				waveView=kugouColumn;
				waveEnergyCallBack=kugouColumn;
				waveViewHeight=Utils.dp2px(maxWaveViewHeightByDp);
			}else if("speedometer".equals(musicSpectrumStyle)) {
				maxWaveViewHeightByDp=155;
				SpeedometerView speedometerView=new SpeedometerView(activity);
				waveView=speedometerView;
				waveEnergyCallBack=speedometerView;
				waveViewHeight=Utils.dp2px(maxWaveViewHeightByDp);
			}else if("ai_voice".equals(musicSpectrumStyle)) {
				maxWaveViewHeightByDp=50;
				AiVoiceView aiVoiceView=new AiVoiceView(activity);
				waveView=aiVoiceView;
				waveEnergyCallBack=aiVoiceView;
				waveViewHeight=Utils.dp2px(maxWaveViewHeightByDp);
				// Only ai_voice gets 12dp of horizontal padding.
				int paddingDp=12, paddingPx=Utils.dp2px(paddingDp);
				waveView.setPadding(paddingPx, 0, paddingPx, 0);
			}else if("waveform".equals(musicSpectrumStyle)) {
				WaveformView waveformView=new WaveformView(activity);
				waveView=waveformView;
				waveEnergyCallBack=waveformView;
				waveformView.setOffset(1);
			}else if("flower".equals(musicSpectrumStyle)) {
				maxWaveViewHeightByDp=60;
				ColorBubbleView colorBubbleView=new ColorBubbleView(activity);
				waveView=colorBubbleView;
				waveEnergyCallBack=colorBubbleView;
				waveViewHeight=Utils.dp2px(maxWaveViewHeightByDp);
			}else if("columnar".equals(musicSpectrumStyle)) {
				maxWaveViewHeightByDp=120;
				ColumnarView columnarView=new ColumnarView(activity);
				waveView=columnarView;
				waveEnergyCallBack=columnarView;
				waveViewHeight=Utils.dp2px(maxWaveViewHeightByDp);
			}
		}
		// Unlike the spectrum switch, a missing audio-flash switch means no edge light.
		boolean isShowEdgeLight=music_audio_flash_switch_item!=null&&music_audio_flash_switch_item.getRightSwitch().isChecked();
		int previewHeightDp=180, previewHeightPx=Utils.dp2px(previewHeightDp);
		// The edge-light view gets the taller of 180dp and the style view's height. For example,
		// wave at 300dp gives 300dp, and ai_voice at 50dp gives 180dp.
		previewHeightPx=Math.max(waveViewHeight, previewHeightPx);
		if(isShowEdgeLight){
			LedDanmakuEdgeView edgeLightView=new LedDanmakuEdgeView(activity);
			// 未开通会员或未选方案时使用默认配置预览
			LedDanmakuEdgeConfig previewConfig=(selectedLedScheme!=null&&LoginDataUtils.isMember(activity))
					?selectedLedScheme.getEdgeConfig():new LedDanmakuEdgeConfig();
			edgeLightView.applyConfig(previewConfig);
			// Added first, so the style view added later is drawn on top of it in the FrameLayout.
			FrameLayout.LayoutParams edgeLightLayoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, previewHeightPx);
			preview_layout.addView(edgeLightView, edgeLightLayoutParams);
		}
		if(waveView!=null) {
			MyTool.printLog(TAG, "-------------height:"+waveViewHeight);
			FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, waveViewHeight);
			layoutParams.gravity=Gravity.BOTTOM;
			preview_layout.addView(waveView, layoutParams);
			// energyCallBack is set only once its view is attached. An unknown style, or a hidden
			// spectrum, leaves it null, and the loop is not started.
			energyCallBack=waveEnergyCallBack;
			startRecording();
		}
	}
	@Override
	public void show() {
		// Shown before the preview is built, so the preview is rebuilt every time the dialog
		// opens.
		super.show();
		try{
			initWaveView();
		}catch(Exception e){AppUtils.doException(activity, TAG, e);}
	}
	@Override
	public void dismiss() {
		try{
			// Closes the child scheme dialog first so it does not outlive this one.
			if(ledSchemeSelectDialog!=null&&ledSchemeSelectDialog.isShowing()){
				ledSchemeSelectDialog.dismiss();
			}
		}catch(Exception e){AppUtils.doException(activity, TAG, e);}
		super.dismiss();
		// Removes queued frames after dismissal so no more data is pushed into detached preview
		// views.
		stopRecording();
	}
	@Override
	public void onCheckedChanged2(View buttonView, CompoundButton cb, boolean isChecked) {
		int viewId=buttonView.getId();
		try{
			// The long-press switch only shows a hint; its value is read when OK is pressed.
			if(viewId==R.id.music_enable_long_press_movement_item) {
				if(isChecked) {
					MyTool.ToastLongTip(activity, R.string.enable_long_press_movement_hint);
				}
			}else if(viewId==R.id.music_show_spectrum_item) {
				// Both switches change what the preview contains, so either one triggers a full
				// rebuild.
				initWaveView();
			}else if(viewId==R.id.music_audio_flash_switch_item) {
				initWaveView();
			}
		}catch(Exception e){
			AppUtils.doException(activity, TAG, e);
		}
	}
	@Override
	public void onItemSelected2(View view, AdapterView<?> parent, View parentView, int position, long id) {
		try{
			int viewId=view.getId();
			// Only the style spinner affects the preview; the duration spinner has no listener
			// here.
			if(viewId==R.id.music_spectrum_style_item) {
				initWaveView();
			}
		}catch(Exception e){
			AppUtils.doException(activity, TAG, e);
		}
	}
	@Override
	public void onClick(View v) {
		try{
			int viewId=v.getId();
			if(viewId==R.id.ok_btn) {
				DynamicConfig config=DynamicConfig.getInstance(activity);
				ResourceUtils ru=ResourceUtils.getInstance(activity);
				config.setDynamicSpectrum(music_show_spectrum_item.getRightSwitch().isChecked());
				config.setDynamicSpectrumMove(music_enable_long_press_movement_item.getRightSwitch().isChecked());
				config.setRememberSpectrumLastLocation(remember_last_move_location_item.getRightSwitch().isChecked());
				int musicSpectrumDurationIndex=display_duration_item.getSpinner().getSelectedItemPosition();
				// The entries must parse as integers; otherwise the catch below handles the
				// exception and the dialog stays open.
				int duration=Integer.parseInt(ru.getStringArray(R.array.spectrum_display_duration_values)[musicSpectrumDurationIndex]);
				config.setMusicDynamicSpectrumDuration(duration);
				int musicSpectrumStyleIndex=music_spectrum_style_item.getSpinner().getSelectedItemPosition();
				// Position 0 is the style open to everyone; any other style needs membership. If
				// the check fails, the method returns early: the settings already set above stay
				// written, but the style, scheme and flash are not saved and the dialog stays
				// open.
				if(musicSpectrumStyleIndex>0) {
					if(!LoginDataUtils.checkMemberTip(activity, activity.getString(R.string.music_spectrum_style))) {return;}
				}
				config.setMusicDynamicSpectrumStyle(ru.getStringArray(R.array.spectrum_style_values)[musicSpectrumStyleIndex]);
				config.setMusicDynamicLedScheme(selectedLedScheme);
				config.setMusicDynamicAudioFlash(music_audio_flash_switch_item.getRightSwitch().isChecked());
			}else if(viewId==R.id.music_audio_flash_item){
				// Returns so the settings dialog stays open behind the scheme picker.
				showLedSchemeSelectDialog();
				return;
			}else if(viewId==R.id.restore_default_tv){
				MyTool.showAskDialog(activity, activity.getString(R.string.restore_default), 
						activity.getString(R.string.confirm_restore_default), 
						(dialog, which) -> onRestoreDefaultConfirm(dialog, which));
				return;
			}
			// Reached only after OK has saved. The cache is cleared and the window restarted so
			// the new settings take effect.
			dismiss();
			DynamicWindow.resetSpectrumCache();//重置缓存数据
			DynamicMusicSpectrumWindow.restart(activity);
		}catch(Exception e){AppUtils.doException(activity, TAG, e);}
	}
	/**
	 * Sets the in-dialog selection. A non-null scheme also turns the audio-flash switch on so it
	 * is visible in the preview. The row label and the preview are then refreshed, and a member
	 * tip is shown. The scheme is kept either way; for non-members the preview falls back to the
	 * default edge config.
	 */
	private void applySelectedLedScheme(LedDanmakuScheme scheme){
		try{
			selectedLedScheme=scheme;
			if(selectedLedScheme!=null&&music_audio_flash_switch_item!=null&&!music_audio_flash_switch_item.getRightSwitch().isChecked()){
				music_audio_flash_switch_item.setRightSwitchChecked(true);
			}
			updateAudioFlashItem();
			initWaveView();
			if(selectedLedScheme!=null){
				LoginDataUtils.checkMemberTip(activity, activity.getString(R.string.music_audio_flash_scheme));
			}
		}catch(Exception e){AppUtils.doException(activity, TAG, e);}
	}
	private void onRestoreDefaultConfirm(DialogInterface dialog, int which) {
		// showAskDialog reports the confirm action as BUTTON_NEGATIVE; any other button leaves
		// everything unchanged.
		if(DialogInterface.BUTTON_NEGATIVE==which) {
			DynamicConfig config=DynamicConfig.getInstance(activity);
			config.resetDynamicSpectrumConfig();
			clearDynamicSpectrumWindow();
			MyTool.ToastTip(activity, R.string.do_ok);
			dismiss();
		}
	}
	/**
	 * Unlike the OK path, this closes and clears the window instead of restarting it.
	 */
	public void clearDynamicSpectrumWindow() {
		DynamicWindow.resetSpectrumCache();//重置缓存数据
		DynamicMusicSpectrumWindow.closeAndClear();
	}
	private void updateAudioFlashItem(){
		try{
			if(selectedLedScheme==null){
				music_audio_flash_item.setRightText(R.string.no_select);
			}else{
				// The scheme name is preferred and its text is the fallback; if both are empty, a
				// generic label is shown.
				String schemeName=StringUtils.or(selectedLedScheme.getName(), selectedLedScheme.getText());
				music_audio_flash_item.setRightText(StringUtils.isEmpty(schemeName)
						?activity.getString(R.string.led_current_scheme):schemeName);
			}
		}catch(Exception e){AppUtils.doException(activity, TAG, e);}
	}
	/** 跳转到边框灯效编辑器，保存后回到本对话框并立即更新预览与选择结果。*/
	private void openCustomFlashEditor(){
		try{
			// With no current selection, null is passed to the editor.
			LedDanmakuEdgeConfig currentEdgeConfig=(selectedLedScheme==null)?null:selectedLedScheme.getEdgeConfig();
			EdgeLightStyleActivity.startChoose(activity, currentEdgeConfig, new ResultReceiver(mainHandler){
				@Override
				public void onReceiveResult(int resultCode, Bundle resultData) {
					// Cancelled or empty results are ignored, so the previous selection stays.
					if(resultCode!=Activity.RESULT_OK||resultData==null){return;}
					try{
						LedDanmakuEdgeConfig edgeConfig=(LedDanmakuEdgeConfig)resultData.getSerializable("edge_config");
						if(edgeConfig!=null){
							// The edited config is wrapped in a new scheme flagged as edge light,
							// so it goes through the same path as a picked scheme.
							LedDanmakuScheme scheme=new LedDanmakuScheme();
							scheme.setEdgeConfig(edgeConfig);
							scheme.setEdgeLight(true);
							applySelectedLedScheme(scheme);
						}
					}catch(Exception e){AppUtils.doException(activity, TAG, e);}
				}
			});
		}catch(Exception e){AppUtils.doException(activity, TAG, e);}
	}
	private void showLedSchemeSelectDialog(){
		try{
			// Both the selection dialog and the activity launches need a real Activity; any other
			// context does nothing.
			if(!(activity instanceof Activity)){return;}
			Activity ownerActivity=(Activity)activity;
			// Kept in a field so dismiss and the preview result can close it later.
			ledSchemeSelectDialog=LedSchemeSelectDialog.forAudioFlash(ownerActivity,selectedLedScheme, new LedSchemeSelectDialog.OnSelectListener(){
				@Override
				public void onSelect(LedDanmakuScheme scheme){
					try {
						applySelectedLedScheme(scheme);
					}catch(Exception e){AppUtils.doException(activity, TAG, e);}
				}
				@Override
				public void onCreateCustomFlash() {
					try{
						openCustomFlashEditor();
					}catch(Exception e){AppUtils.doException(activity, TAG, e);}
				}
				@Override
				public void onPreviewPick(LedDanmakuScheme scheme) {
					try{
						Intent intent=new Intent(activity, LedDanmakuDisplayActivity.class);
						// The current orientation is passed on so the display activity can return
						// in it: landscape maps to sensor landscape, and anything else to sensor
						// portrait.
						int orientation=activity.getResources().getConfiguration().orientation;
						// The scheme is sent as JSON and comes back as JSON, which is parsed into
						// a LedDanmakuScheme below.
						intent.putExtra("led_danmaku_scheme", JSON.toJSONString(scheme));
						intent.putExtra("led_danmaku_pick_mode", true);
						// 从对话框选定灯效时不截取预览
						intent.putExtra("led_danmaku_capture_preview", false);
						intent.putExtra("led_danmaku_return_orientation",
								orientation==Configuration.ORIENTATION_LANDSCAPE?ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
						intent.putExtra("led_danmaku_result_receiver", new ResultReceiver(mainHandler){
							@Override
							public void onReceiveResult(int resultCode, Bundle resultData) {
								if(resultCode!=Activity.RESULT_OK||resultData==null){return;}
								try{
									String selectedScheme=resultData.getString("led_danmaku_selected_scheme");
									if(StringUtils.isEmpty(selectedScheme)){return;}
									// The picker is closed before applying, since a choice has now
									// been made from its preview.
									if(ledSchemeSelectDialog!=null&&ledSchemeSelectDialog.isShowing()){
										ledSchemeSelectDialog.dismiss();
									}
									// The returned JSON is parsed back into a LedDanmakuScheme
									// before it is applied.
									LedDanmakuScheme scheme=JSON.parseObject(selectedScheme, LedDanmakuScheme.class);
									applySelectedLedScheme(scheme);
								}catch(Exception e){AppUtils.doException(activity, TAG, e);}
							}
						});
						activity.startActivity(intent);
					}catch(Exception e){AppUtils.doException(activity, TAG, e);}
				}
			});
			ledSchemeSelectDialog.show();
		}catch(Exception e){AppUtils.doException(activity, TAG, e);}
	}
	private void startRecording() {
    	// The flag must be set before posting, or the first run would not repost itself.
    	isRecording=true;
    	mainHandler.post(this);
    }
    public void stopRecording(){
    	isRecording=false;
    	// Clears every pending post on this handler, not only this Runnable.
    	mainHandler.removeCallbacksAndMessages(null);
    }
	@Override
	public void run() {
		// With no callback, run does nothing and does not repost, which ends the loop.
		if(energyCallBack!=null){
			try{
				float[]reals=spectrumUtils.getRandomFFTData();
				//计算总的能量
				float energy=0f;
				// Energy is the plain sum of all values; for example, [0.2, 0.5, 0.3] gives 1.0.
				for(int i=0;i<reals.length;i++){
					float real=reals[i];
					energy+=real;
					reals[i]=real;
				}
				energyCallBack.setWaveData(reals, energy);
			    // nextInt(60) returns 0 to 59, and a 0 is raised to 1, so the next frame comes 1
			    // to 59 ms later.
			    int maxRoundCount=spectrumUtils.random.nextInt(60);
				if(maxRoundCount<1){maxRoundCount=1;}
				// The loop reposts only while isRecording is set; stopRecording ends it.
				if(isRecording){mainHandler.postDelayed(this, maxRoundCount);}
			}catch(Exception e){AppUtils.printStackTrace(e);}
		}
	}
}
