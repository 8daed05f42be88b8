/*
 * Walks the helper's brand list one index at a time, sending each brand's power-on code so the
 * user can watch the real appliance respond. Next advances, resend repeats the current code, yes
 * stores the brand on the shared helper and reports it through the listener, and cancel closes.
 * Running past the last brand, or having no helper, shows a failure toast and closes. The first
 * brand is sent from the constructor, so the listener must be set before the user can press yes.
 */
package com.sun.magic.widget.dialog.ir;

import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sun.idea.util.AppUtils;
import com.sun.magic.widget.dialog.BaseDialog;
import com.sun.magic.widget.util.ir.IrControlHelper;
import com.sun.quickpay.R;

/**
 *  红外品牌匹配对话框
 *  让用户在真实电器上验证哪个品牌匹配。
 *  依次发射各品牌的 Power_ON 指令，用户看到电器响应后点击"是"确认品牌。
 */
public class IrMatchDialog extends BaseDialog implements View.OnClickListener {
	private final String TAG = "IrMatchDialog";
	private TextView ir_match_brand_tv;
	private TextView ir_match_next_tv;
	private TextView ir_match_yes_tv;
	private TextView ir_match_cancel_tv;
	private TextView ir_match_progress_tv;
	private TextView ir_match_resend_tv;
	private IrControlHelper irHelper;

	/**
	 *  匹配结果回调
	 */
	public interface OnMatchResultListener {
		/**
		 *  用户确认了品牌
		 */
		void onMatched(String brandId, String brandName);
	}

	private OnMatchResultListener matchResultListener;

	/** 当前测试的品牌索引 */
	private int currentIndex = 0;

	public IrMatchDialog(Context context, IrControlHelper helper) {
		super(context);
		try {
			getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			setContentView(R.layout.layout_ir_match_dialog);
			this.activity = context;
			this.irHelper = helper;
			ir_match_brand_tv = (TextView) findViewById(R.id.ir_match_brand_tv);
			ir_match_progress_tv = (TextView) findViewById(R.id.ir_match_progress_tv);
			ir_match_next_tv = (TextView) findViewById(R.id.ir_match_next_tv);
			ir_match_yes_tv = (TextView) findViewById(R.id.ir_match_yes_tv);
			ir_match_cancel_tv = (TextView) findViewById(R.id.ir_match_cancel_tv);
			ir_match_resend_tv = (TextView) findViewById(R.id.ir_match_resend_tv);
			ir_match_next_tv.setOnClickListener(this);
			ir_match_yes_tv.setOnClickListener(this);
			ir_match_cancel_tv.setOnClickListener(this);
			ir_match_resend_tv.setOnClickListener(this);
			currentIndex = 0;
			testCurrentBrand();
		} catch (Exception e) {
			AppUtils.doException(activity, TAG, e);
		}
	}

	/**
	 *  发射当前品牌的 Power_ON 指令供用户验证
	 */
	private void testCurrentBrand() {
		try {
			// Past the end means every brand was tried; with 5 brands, pressing next on index 4
			// makes it 5 and closes the dialog with the failure toast.
			if (irHelper == null || currentIndex >= irHelper.getBrandCount()) {
				Toast.makeText(activity, R.string.ir_match_all_failed, Toast.LENGTH_SHORT).show();
				dismiss();
				return;
			}
			String brandName = irHelper.getBrandName(currentIndex);
			ir_match_brand_tv.setText(brandName);
			ir_match_progress_tv.setText(activity.getString(R.string.ir_match_progress_for,
					(currentIndex + 1), irHelper.getBrandCount()));
			// The code is sent as soon as the brand is shown, so the user only needs to watch the
			// appliance.
			irHelper.transmitPowerOn(currentIndex);
		} catch (Exception e) {
			AppUtils.doException(activity, TAG, e);
		}
	}

	@Override
	public void onClick(View v) {
		try {
			// Every button gives a key-tap haptic before its action.
			v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
			int id = v.getId();
			if(R.id.ir_match_cancel_tv == id){
				dismiss();
			}else{
				if(R.id.ir_match_resend_tv == id){
					// Resend uses the same bounds check, so it does nothing once the index is past
					// the list.
					if(irHelper != null && currentIndex < irHelper.getBrandCount()){
						irHelper.transmitPowerOn(currentIndex);
						// 视觉反馈: 按钮闪烁
						ir_match_resend_tv.setAlpha(0.5f);
						// Dims the button for 200 ms as a visible sign that the code was sent
						// again.
						ir_match_resend_tv.postDelayed(new Runnable() {
							public void run() { ir_match_resend_tv.setAlpha(1.0f); }
						}, 200);
						Toast.makeText(activity, R.string.ir_send_success, Toast.LENGTH_SHORT).show();
					}
				}else if(R.id.ir_match_next_tv == id){
					// 测试下一个品牌
					currentIndex++;
					testCurrentBrand();
				}else{
					if(R.id.ir_match_yes_tv == id){
						String brandId = irHelper.getBrandId(currentIndex);
						String brandName = irHelper.getBrandName(currentIndex);
						// The helper is marked matched before the callback, so the shared helper
						// and the persisted config agree on the brand.
						irHelper.setMatchedBrandId(brandId);
						if(matchResultListener != null){
							matchResultListener.onMatched(brandId, brandName);
						}
						Toast.makeText(activity, activity.getString(R.string.ir_match_done_for, brandName), Toast.LENGTH_SHORT).show();
						dismiss();
					}
				}
			}
		} catch (Exception e) {
			AppUtils.doException(activity, TAG, e);
		}
	}

	public void setOnMatchResultListener(OnMatchResultListener listener) {
		this.matchResultListener = listener;
	}
}
