/*
 * Lets the user choose an animation speed curve and a duration, previews the choice on a text view
 * and returns it through a callback. The constructor preselects both controls from the intent's
 * speed_type and time extras. OK hands the current values back together with reqType. The preview
 * button, which is also fired on each speed change, plays a grow animation on preview_tv.
 */
package com.sun.magic.widget.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.TextView;

import com.sun.cus.view.LeftRightItemView;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.magic.dynamic.fruit.anim.ViewWrapper;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;

public class AnimationDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	private final String TAG = "AnimationDialog";
	private TextView title_tv, preview_tv;
	private LeftRightItemView anim_speed_item;
	/**
	 * Original size of the preview view, captured on the first preview and reused, so later
	 * previews end at the real size rather than a mid-animation one.
	 */
	private LeftRightItemView animation_time_item; private int w_ori, h_ori;
	/**
	 * Passed back with the result so the caller can tell requests apart.
	 */
	private int reqType;
	private boolean isLoad;
	private ResultCallBack callBack;
	
	public AnimationDialog(Context context, Intent intent, int reqType, ResultCallBack callBack) {
		super(context, intent);
		this.reqType = reqType;
		this.callBack = callBack;
		try {
			setContentView(R.layout.layout_dialog_animation_set);
			setTopStyle();
			title_tv = findViewById(R.id.title_tv);
			preview_tv = findViewById(R.id.preview_tv);
			
			anim_speed_item = findViewById(R.id.anim_speed_item);
			animation_time_item = findViewById(R.id.animation_time_item);
			
			preview_tv.setOnClickListener(this);
			findViewById(R.id.tag_close_tv).setOnClickListener(this);
			findViewById(R.id.ok_btn).setOnClickListener(this);
			anim_speed_item.getSpinner().setOnItemSelectedListener(this);
			
			if (intent != null) {
				String title = intent.getStringExtra(Intent.EXTRA_TITLE);
				if (title != null) {
					title_tv.setText(title);
				}
				String speedType = intent.getStringExtra("speed_type");
				int time = intent.getIntExtra("time", 0);
				// The speed is matched against the values array to pick a spinner entry; time is
				// applied only when positive, otherwise the seek bar keeps its default.
				if (speedType != null) {
					MyTool.setSpinnerSelectByValue(anim_speed_item.getSpinner(), context.getResources().getStringArray(R.array.animation_speed_values), speedType);
				}
				if (time > 0) {
					animation_time_item.getSeekBar().setProgress(time);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyTool.doException(activity, TAG, e);
		}
	}
	
	@Override
	public void show() {
		super.show();
		if (!isLoad) {
			isLoad = true;
			loadData();
		}
	}
	
	private void loadData() {
		
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ok_btn) {
			if (callBack != null) {
				// Spinner positions index into the same values array used in the constructor, so
				// the two must stay in the same order. OK sends a "200" result but does not
				// dismiss the dialog.
				String speedType = activity.getResources().getStringArray(R.array.animation_speed_values)[anim_speed_item.getSpinner().getSelectedItemPosition()];
				int time = animation_time_item.getSeekBar().getProgress();
				
				Intent data = new Intent();
				data.putExtra("speed_type", speedType);
				data.putExtra("time", time);
				callBack.onRequestComplete(new Result("200", data), reqType);
			}
		} else if (v.getId() == R.id.preview_tv) {
			String speedType = activity.getResources().getStringArray(R.array.animation_speed_values)[anim_speed_item.getSpinner().getSelectedItemPosition()];
			int time = animation_time_item.getSeekBar().getProgress();
			// A zero duration falls back to 500 ms so the preview still plays visibly.
			if(time <= 0){
				time = 500;
			}
			Interpolator interpolator = AppUtils.getAnimationInterpolator(speedType);
			// A speed type with no matching interpolator uses an accelerating curve.
			if (interpolator == null) {
				interpolator = new AccelerateInterpolator();
			}
			// 记录预览控件的原始宽高
			if (w_ori <= 0) {
				w_ori = preview_tv.getWidth();
			}
			if (h_ori <= 0) {
				h_ori= preview_tv.getHeight();
			}
			// 创建一个包装器
			ViewWrapper mViewWrapper = new ViewWrapper(preview_tv);
			
			// 通过包装器，将即将要执行动画的View以同样的方式调用属性动画
			ObjectAnimator heightAnimator = ObjectAnimator.ofInt(mViewWrapper, "trueHeight", (int) (h_ori - h_ori*0.5), h_ori);
			// Height runs from half the original to full (80 px starts at 40) while width runs
			// from 10 px to full, both sharing one duration and curve.
			ObjectAnimator widthAnimator = ObjectAnimator.ofInt(mViewWrapper, "trueWidth", 10, w_ori);
			
			// 流程控制，设置同时执行动画
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setDuration(time);
			animatorSet.setInterpolator(interpolator);
			animatorSet.play(widthAnimator).with(heightAnimator);
			animatorSet.start();
		} else {
			dismiss();
		}
	}
	
	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		// Choosing a speed replays the preview at once with the new curve.
		if (preview_tv != null) {
			preview_tv.performClick();
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	
	}
}
