/*
 * Runs a dialog that controls an air-conditioner widget. setWidgetId loads the widget record and
 * its attribute config, places the window and sets up the infrared helper. Each button click edits
 * the in-memory model: mode lives in curr_data, power in cache_data plus the open flag, and
 * temperature in curr_data_index, clamped to 16..30. The click then saves the record, refreshes
 * the labels, sends an infrared command when a brand is matched, and queues a widget redraw. The
 * title or IR icon opens IrMatchDialog, whose confirmed brand is written back into the attribute
 * JSON. Until setWidgetId loads a model, the buttons change no state.
 */
package com.sun.magic.widget.dialog.ir;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.common.model.InterestWidgetAttrConfig;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.SunThreadUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.core.UpdateInterestWidgetUtils;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.BaseDialog;
import com.sun.magic.widget.util.ir.IrControlHelper;
import com.sun.quickpay.R;
import com.sun.quickpay.TransparentTipActivity;

import unnamed.BatteryDebugLogger;

/**
 * [空调控制对话框]
 */
public class AirControlDialog extends BaseDialog implements View.OnClickListener{
	private final String TAG="AirControlDialog";
	private TextView iacd_snow_tv;
	private TextView iacd_close_tv;
	private TextView iacd_sun_tv;
	private TextView iacd_add_tv;
	private TextView iacd_sub_tv;
	private TextView iacd_exit_tv;

	/**
	 *  当前模式 (冷 / 热)
	 */
	private TextView iacd_curr_status_tv;
	
	/**
	 *  环境比较好进行模式切换 tip
	 */
	private TextView iacd_tip_tv;

	/**
	 *  红外图标按钮
	 */
	private ImageView iacd_ir_icon;

	/**
	 *  widget 实体
	 */
	private MagicWidgetModel widgetModel;

	/**
	 *  红外控制工具类
	 */
	private IrControlHelper irHelper;

	/**
	 *  属性配置
	 */
	private InterestWidgetAttrConfig attrConfig;
	
	/**
	 * Widget being controlled; setWidgetId treats -1 as "no widget" and loads nothing for it.
	 */
	private int widgetId;
	
	public int getWidgetId() {
		return widgetId;
	}

	/**
	 * Inflates the layout and wires every button to onClick; any exception stops the remaining
	 * lookups and is handed to AppUtils.doException.
	 */
	public AirControlDialog(Context context) {
		super(context);
		try {
			getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			setContentView(R.layout.layout_air_control_dialog);
			this.activity=context;
			iacd_snow_tv=(TextView) findViewById(R.id.iacd_snow_tv);
			iacd_close_tv=(TextView) findViewById(R.id.iacd_close_tv);
			iacd_sun_tv=(TextView) findViewById(R.id.iacd_sun_tv);
			iacd_add_tv=(TextView) findViewById(R.id.iacd_add_tv);
			iacd_sub_tv=(TextView) findViewById(R.id.iacd_sub_tv);
			iacd_exit_tv=(TextView) findViewById(R.id.iacd_exit_tv);
			iacd_curr_status_tv=(TextView) findViewById(R.id.iacd_curr_status_tv);
			iacd_tip_tv=(TextView) findViewById(R.id.iacd_tip_tv);
			iacd_ir_icon=(ImageView) findViewById(R.id.iacd_ir_icon);

			// 点击标题去匹配品牌
			findViewById(R.id.title_tv).setOnClickListener(this);
			iacd_snow_tv.setOnClickListener(this);
			iacd_close_tv.setOnClickListener(this);
			iacd_sun_tv.setOnClickListener(this);
			iacd_add_tv.setOnClickListener(this);
			iacd_sub_tv.setOnClickListener(this);
			iacd_exit_tv.setOnClickListener(this);
		} catch (Exception e) {
			AppUtils.doException(activity, TAG, e);
		}
	}
	
	/**
	 * Must run after construction; without a loaded widgetModel every click except exit and the
	 * brand title/icon only plays the sound. A null attrConfig skips window placement and IR
	 * setup, but the labels are still refreshed.
	 */
	public void setWidgetId(int widgetId) {
		this.widgetId = widgetId;
		if(-1!=widgetId){
			widgetModel=WidgetDaoImpl.getInstance(activity).queryCommWidgetInfoByWid(widgetId);
			attrConfig=WidgetCommUtils.getAttrConfig(widgetModel, InterestWidgetAttrConfig.class);
			if(null!=attrConfig){
				// 空调位置
				int place=NumUtils.getInt(attrConfig.getConditioner_place());
				// Value 1 docks the window at the bottom and 2 at the top; any other value keeps
				// the default gravity.
				if(1==place){  // 位于下方
					getWindow().setGravity(Gravity.BOTTOM);
				}else if(2==place){ // 位于上方
					getWindow().setGravity(Gravity.TOP);
				}
				
				// 初始化红外控制
				initIrControl(attrConfig);
			}
			updateOffOrOn();
		}
	}

	/**
	 *  初始化红外控制: 检测硬件 + 设置品牌状态
	 */
	private void initIrControl(InterestWidgetAttrConfig config) {
		try {
			irHelper = new IrControlHelper(activity);
			// The icon is shown and clickable only when the device has an emitter; its alpha marks
			// the brand state: 0.5 means none and 1.0 means matched.
			if (irHelper.hasIrEmitter()) {
				iacd_ir_icon.setVisibility(View.VISIBLE);
				String brandId = config.getIr_brand_id();
				if (brandId == null || brandId.isEmpty()) {
					// 未配置品牌: 半透明图标
					iacd_ir_icon.setAlpha(0.5f);
				} else {
					// 已匹配品牌: 不透明图标
					irHelper.setMatchedBrandId(brandId);
					iacd_ir_icon.setAlpha(1.0f);
				}
				iacd_ir_icon.setOnClickListener(this);
			}
		} catch (Exception e) {
			AppUtils.doException(activity, TAG, e);
		}
	}

	/**
	 *  匹配成功回调
	 */
	private void onIrBrandMatched(String brandId, String brandName) {
		saveIrBrandToAttrConfig(brandId);
		iacd_ir_icon.setAlpha(1.0f);
	}

	/**
	 * Each click creates a fresh player, which releases itself when playback completes.
	 */
	private void playDi(){
		MediaPlayer mMediaPlayer=null;
		mMediaPlayer = MediaPlayer.create(activity, R.raw.di);
		mMediaPlayer.setOnCompletionListener(mp -> mp.release());
		mMediaPlayer.start();
	}
	
	@Override
	public void onClick(View v) {
		int viewId=v.getId();
		// Exit is the only button that closes silently.
		if(R.id.iacd_exit_tv!=viewId){
			playDi();
		}
		if (viewId==R.id.iacd_exit_tv) {
			dismiss();
			return;
		} else if (viewId==R.id.iacd_snow_tv) {  // 切换成雪花模式
			if(null!=widgetModel){
				widgetModel.setCurr_data("0");
			}
		} else if (viewId==R.id.iacd_sun_tv) {  // 切换成太阳模式
			if(null!=widgetModel){
				widgetModel.setCurr_data("1");
			}
		} else if (viewId==R.id.iacd_close_tv) {  // 开启 关闭
			if(null!=widgetModel){
				// The open flag is the source of truth; cache_data mirrors it as "1" for on and
				// "0" for off.
				if(UpdateInterestWidgetUtils.isOpen(widgetModel.getWidget_id())){
					widgetModel.setCache_data("0");
					UpdateInterestWidgetUtils.setIsOpen(widgetModel.getWidget_id(), false);
				}else{
					widgetModel.setCache_data("1");
					UpdateInterestWidgetUtils.setIsOpen(widgetModel.getWidget_id(),  true);
				}
			}
		} else if (viewId==R.id.iacd_add_tv) {  // 温度加 1度
			if(null!=widgetModel){
				// Upper clamp: 29 + 1 gives 30 and is kept, while 30 + 1 gives 31 and is stored as
				// 30.
				int index=NumUtils.getInt(widgetModel.getCurr_data_index())+ 1;
				if(index > 30){
					index = 30;
				}
				widgetModel.setCurr_data_index(index);
			}
		} else if (viewId==R.id.iacd_sub_tv) {  // 温度减 1度
			if(null!=widgetModel){
				// Lower clamp: 17 - 1 gives 16 and is kept, while 16 - 1 gives 15 and is stored as
				// 16.
				int index=NumUtils.getInt(widgetModel.getCurr_data_index())- 1;
				if(index < 16){
					index = 16;
				}
				widgetModel.setCurr_data_index(index);
			}
		} else if (viewId==R.id.title_tv || viewId==R.id.iacd_ir_icon) {
			// 点击品牌标题 或 红外图标: 打开匹配对话框
			showIrMatchDialog();
			// Opening the match dialog changes no widget data, so the save and refresh below are
			// skipped.
			return;  // 不触发 widget 保存/刷新
		}
		
		// Persists only a model that has a database id. The saved model is shown first, then
		// transmitted, then the widget redraw is queued, so the labels, the appliance and the
		// widget all reflect the same state.
		if(null!=widgetModel&&null!=widgetModel.get_id()){
			MyTool.printLog(TAG, "--------------------update widget....");
			WidgetDaoImpl.getInstance(activity).saveCommWidgetInfo(widgetModel);
			updateOffOrOn();
			
			// 发送红外指令
			sendIrCommand();

			// The redraw is flagged as click-triggered and submitted to the shared single-thread
			// pool, keyed by the widget id.
			UpdateCommWidgetThread thread=new UpdateCommWidgetThread(activity, widgetId);
			thread.setClick(true);
			SunThreadUtils.getSingleThreadPool().submit(thread, String.valueOf(widgetId), activity, false); 
		}
	}

	/**
	 *  发送红外控制指令
	 */
	private void sendIrCommand() {
		try {
			// Returns silently without a helper, an emitter or a matched brand, so unmatched
			// devices still get the UI and database updates.
			if (irHelper == null || !irHelper.hasIrEmitter() || !irHelper.isMatched()) {
				return;
			}
			if (widgetModel == null) {
				return;
			}
			// 开关状态
			boolean isOn = UpdateInterestWidgetUtils.isOpen(widgetModel.getWidget_id());
			// 模式: "1"=太阳(制热), "0"=雪花(制冷)
			int mode = "1".equals(widgetModel.getCurr_data()) ? IR_MODE_HEAT : IR_MODE_COLD;
			// 温度: curr_data_index
			int temp = NumUtils.getInt(widgetModel.getCurr_data_index());
			// Any stored temperature below 16 is sent as 26, while labels still show the stored
			// value; 16..30 values pass through unchanged.
			if (temp < 16) temp = 26; // 默认 26 度
			irHelper.transmit(isOn, mode, temp);
		} catch (Exception e) {
			// Transmit failures are logged and swallowed, so a failed send never interrupts the
			// click flow.
			BatteryDebugLogger.x(e, new StringBuilder("sendIrCommand error: "), TAG);
		}
	}

	/** 红外模式常量 */
	private static final int IR_MODE_HEAT = 1;
	private static final int IR_MODE_COLD = 0;
	
	/**
	 * Does not build the dialog itself; it starts TransparentTipActivity with tipCode 207 and the
	 * widget id. FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context.
	 */
	public static void showAtThread(Context context,int widgetId){
		Intent intent=new Intent(context, TransparentTipActivity.class);
		Bundle bundle=new Bundle();
		bundle.putInt("tipCode", 207);
		bundle.putInt("widgetId", widgetId);
		intent.putExtras(bundle);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 *  弹出红外品牌匹配对话框
	 */
	private void showIrMatchDialog() {
		try {
			// The match dialog shares this helper, so a confirmed brand also marks it matched for
			// sendIrCommand. A null helper makes the match dialog show its all-failed toast and
			// close.
			IrMatchDialog matchDialog = new IrMatchDialog(activity, irHelper);
			matchDialog.setOnMatchResultListener(new IrMatchDialog.OnMatchResultListener() {
				@Override
				public void onMatched(String brandId, String brandName) {
					onIrBrandMatched(brandId, brandName);
				}
			});
			matchDialog.show();
		} catch (Exception e) {
			AppUtils.doException(activity, TAG, e);
		}
	}

	/**
	 *  保存匹配到的品牌ID到 widget 属性配置
	 */
	private void saveIrBrandToAttrConfig(String brandId) {
		try {
			// Without a loaded config nothing is stored, although the caller still sets the icon
			// to matched.
			if (attrConfig == null) return;
			attrConfig.setIr_brand_id(brandId);
			String attrJson = FastJsonUtil.toString(attrConfig);
			WidgetDaoImpl.getInstance(activity).updateCommWidgetAttrJson(widgetId, attrJson);
			// 同步内存中的 widgetModel
			widgetModel.setWidget_attr_json(attrJson);
		} catch (Exception e) {
			AppUtils.doException(activity, TAG, e);
		}
	}
	
	/**
	 *  修饰模式 、 关闭状态显示
	 */
	private void updateOffOrOn(){
		if(null!=widgetModel){
			boolean isOpen=UpdateInterestWidgetUtils.isOpen(widgetModel.getWidget_id());
			if(isOpen){
				iacd_close_tv.setText(R.string.emoji_stop);
			}else{
				iacd_close_tv.setText(R.string.emoji_play);
			}
			int temperature=NumUtils.getInt(widgetModel.getCurr_data_index());
			String state;
			if(isOpen){
				state = activity.getString(R.string.curr_temperature_for, temperature);
			}else{
				state = activity.getString(R.string.power_off);
			}
			// 模式显示
			boolean isSun = "1".equals(widgetModel.getCurr_data());
			String modeText;
			if(isSun){
				modeText = activity.getString(R.string.emoji_sun) + state;
				// Heat mode shows its tip only above 20 degrees; for example, 22 shows it and 20
				// clears it.
				if (temperature > 20) {
					iacd_tip_tv.setText(R.string.sun_environment_tip);
				} else {
					iacd_tip_tv.setText("");
				}
			}else{
				modeText = activity.getString(R.string.emoji_snow) + state;
				// Cool mode shows its tip only below 26 degrees, and only this branch forces the
				// tip visible; clearing the text elsewhere leaves visibility as it was.
				if (temperature < 26) {
					iacd_tip_tv.setText(R.string.snow_environment_tip);
					iacd_tip_tv.setVisibility(View.VISIBLE);
				} else {
					iacd_tip_tv.setText("");
				}
			}
			iacd_curr_status_tv.setText(modeText);
		}
	}
}
