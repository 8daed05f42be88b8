/*
 * Builds one settings-style row whose left side is a label and whose right side is a control
 * chosen by an item type string: a switch, a seek bar, a radio group, a spinner, an edit text, or
 * plain text with an arrow. The constructor inflates the matching layout into this view, applies
 * the styled attributes, then sets the left label. The getters look children up by id on each
 * call, so they return null for controls the chosen layout lacks. The view acts as listener for
 * its child controls and forwards events to the nested listener interfaces, passing itself as the
 * first argument. For seek bars, diffVal shifts raw progress into the displayed value, and the
 * getter, setter, text and input dialog all apply it.
 */
package com.sun.cus.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.StringUtils;
import com.sun.quickpay.R;

public class LeftRightItemView extends LinearLayout implements SeekBar.OnSeekBarChangeListener,
		CompoundButton.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Suffix shown after the number in the right text. It is read only for the seek-bar and
	 * default layouts, and when it is null the bare number is shown.
	 */
	private String unit_text;

	private OnItemSelectedListener onItemSelectedListener;

	public LeftRightItemView(Context context) {
		this(context, null);
	}

	public LeftRightItemView(Context context, AttributeSet attrs) {
		this(context, attrs, -1);
	}

	public LeftRightItemView(Context context, AttributeSet attrs, int defStyle) {
		this(context, attrs, defStyle, null);
	}

	/**
	 * Offset added to raw seek-bar progress to get the displayed value, and subtracted when
	 * setting. It is zero unless negative mode is on, where it is minus half the range; e.g. raw
	 * 70 with diffVal -50 shows 20.
	 */
	private int diffVal;

	/**
	 * Right-side text, assigned only by the sb and default branches of the constructor and null
	 * otherwise, so the setRightText methods need one of those layouts.
	 */
	public TextView lr_item_right_text;

	private OnSeekBarChangeListener mOnSeekBarChangeListener;

	/**
	 * A non-empty item_type argument wins over the show_item_type attribute. Any value not matched
	 * below, including null, falls through to the default text-and-arrow layout.
	 */
	public LeftRightItemView(Context context, AttributeSet attrs, int defStyle, String item_type) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.LeftRightItemView);
		if (item_type == null || item_type.isEmpty()) {
			item_type = ta.getString(R.styleable.LeftRightItemView_show_item_type);
		}
		if ("sw".equals(item_type)) {
			LayoutInflater.from(getContext()).inflate(R.layout.layout_left_right_item_switch, this);
			boolean isChecked = ta.getBoolean(R.styleable.LeftRightItemView_show_checked, false);
			if (isChecked) {
				getRightSwitch().setChecked(true);
			}
		} else if ("sw2".equals(item_type)) {
			View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_left_right_item_switch2, this);
			boolean isChecked = ta.getBoolean(R.styleable.LeftRightItemView_show_checked, false);
			if (isChecked) {
				getRightSwitch().setChecked(true);
			}

			String showTxtHint = ta.getString(R.styleable.LeftRightItemView_show_text_hint);
			TextView tvHint = (TextView) findViewById(R.id.lr_item_hint);
			boolean isShow = showTxtHint != null;
			AppUtils.setViewVisibility(tvHint, isShow);
			if (showTxtHint != null && tvHint != null) {
				tvHint.setText(showTxtHint);
				// The hint makes the row taller: an existing minimum height gains 10dp, otherwise
				// the minimum becomes 60dp.
				int minHeight = v.getMinimumHeight();
	
				if (minHeight > 0) {
					v.setMinimumHeight(DensityUtils.dip2px(context, 10) + minHeight);
				} else {
					v.setMinimumHeight(DensityUtils.dip2px(context, 60));
				}
			}
		} else if ("sb".equals(item_type)) {
			LayoutInflater.from(getContext()).inflate(R.layout.layout_left_right_item_seekbar, this);
			unit_text = ta.getString(R.styleable.LeftRightItemView_unit_text);
			lr_item_right_text = (TextView) findViewById(R.id.lr_item_right_text);
			lr_item_right_text.setOnClickListener(this);

			SeekBar sb = getSeekBar();
			// A max of 0 or less keeps the seek bar's own max from the layout.
			int max = ta.getInt(R.styleable.LeftRightItemView_max, 0);
			if (max > 0) {
				sb.setMax(max);
			}

			boolean isNeg = ta.getBoolean(R.styleable.LeftRightItemView_seekbar_is_neg, false);
			if (isNeg) {
				// Negative mode centers the thumb: with max 200, half is 100, progress starts at
				// 100 and diffVal becomes -100, so the shown range is -100 to 100 and the start
				// shows 0. The secondary progress marks the same center.
				int max1 = sb.getMax();
				max1 = Math.max(max1, 100);
				int half = max1/2;
				sb.setProgress(half);
				sb.setSecondaryProgress(-(diffVal = -half));
			}

			if (unit_text != null) {
				// The initial text uses the shifted value, so in negative mode it reads 0 followed
				// by the unit.
				lr_item_right_text.setText((sb.getProgress() + diffVal) + " " + unit_text);
			}

			// The listener is attached after the initial progress is set, so that setup does not
			// reach onProgressChanged.
			sb.setOnSeekBarChangeListener(this);
		} else if ("rg".equals(item_type)) {
			LayoutInflater.from(getContext()).inflate(R.layout.layout_left_right_item_radio, this);
		} else if ("sp".equals(item_type)) {
			LayoutInflater.from(getContext()).inflate(R.layout.layout_left_right_item_spinner, this);
			CharSequence[] items = ta.getTextArray(R.styleable.LeftRightItemView_entries);
			if (items != null) {
				getSpinner().setAdapter(new ArrayAdapter<CharSequence>(context, 
						R.layout.layout_spinner_dropdown_item_right, items));
			}
		} else if ("et".equals(item_type)) {
			LayoutInflater.from(getContext()).inflate(R.layout.layout_left_right_item_edit, this);
			String txt = ta.getString(R.styleable.LeftRightItemView_show_right_text);
			if (txt != null && txt.isEmpty() == false) {
				TextView et = getRightEditText();
				if (et != null) {
					et.setText(txt);
				}
			}
		} else {
			LayoutInflater.from(getContext()).inflate(R.layout.layout_left_right_item, this);
			unit_text = ta.getString(R.styleable.LeftRightItemView_unit_text);
			lr_item_right_text = (TextView) findViewById(R.id.lr_item_right_text);

			boolean isChecked = ta.getBoolean(
					R.styleable.LeftRightItemView_show_right_arrow, true);
			// show_right_arrow defaults to true, so the arrow is hidden only when the attribute is
			// explicitly false.
			if (isChecked == false) {
				findViewById(R.id.lr_item_right_ic).setVisibility(View.GONE);
			}

			
			String txt = ta.getString(R.styleable.LeftRightItemView_show_right_text);
			boolean showRightTextDisplay = ta.getBoolean(R.styleable.LeftRightItemView_show_right_text_display, true);
			if (showRightTextDisplay == false) {
				AppUtils.setViewVisibility(lr_item_right_text, false);
			}
			if (StringUtils.isNotEmpty(txt)) {
				lr_item_right_text.setText(txt);
			}
		}
		// 两边内边距
		float padding = ta.getDimension(R.styleable.LeftRightItemView_show_left_right_padding, -1);
		// The attribute defaults to -1, which marks it as absent. When it is set, it replaces only
		// the left and right padding of lr_item_layout and keeps top and bottom.
		if(padding > -1) {
			View layoutView = findViewById(R.id.lr_item_layout);
			if(layoutView != null) {
				int _padding = (int)padding;
				layoutView.setPadding(_padding, layoutView.getPaddingTop(), _padding, layoutView.getPaddingBottom());
			}
		}

		// 主题是否为黑暗主题
		TextView tv = (TextView) findViewById(R.id.lr_item_text);
		if (ta.getBoolean(R.styleable.LeftRightItemView_is_dark, false)) {
			tv.setTextColor(Color.WHITE);
		}
		
		if (ta.getBoolean(R.styleable.LeftRightItemView_is_vip, false)) {
			Drawable topDrawable = BitmapUtil.getDrawable(context, R.drawable.member_benefits_icon_80);
			if (topDrawable != null) {
				int wh = DensityUtils.dip2px(context, 20);
				// The icon is sized to 20dp square and placed at the right end of the left label,
				// with 10px between it and the text.
				topDrawable.setBounds(0, 1, wh, wh);
				tv.setCompoundDrawablePadding(10);
				tv.setCompoundDrawables(null, null, topDrawable, null);
			}
		}

		setLeftText(ta.getString(R.styleable.LeftRightItemView_show_text));
		// Recycled only after the last attribute read, since the typed array must not be used
		// afterwards.
		ta.recycle();
		initView();
	}

	/**
	 * Static entry used by the input dialog's OK button to reach the private confirm handler.
	 */
	public static void handleInputConfirm(LeftRightItemView view, EditText et, DialogInterface dialog, int which) {
		view.onInputConfirm(et, dialog, which);
	}

	/**
	 * Empty input is ignored, and non-integer text is caught and logged, leaving the seek bar
	 * unchanged. A number is treated as a displayed value and passed with callStopTrackingTouch
	 * true, so onStopTrackingTouch2 fires as after a drag.
	 */
	private void onInputConfirm(EditText et, android.content.DialogInterface dialog, int which) {
		String text = AppUtils.getString(et);
		if (StringUtils.isEmpty(text)) {
			return;
		}
		try {
			int value = Integer.parseInt(text);
			setSeekBarProgress2(value, true);
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
		}
	}

	public OnSeekBarChangeListener getOnSeekBarChangeListener() {
		return mOnSeekBarChangeListener;
	}

	public RadioGroup getRadioGroup() {
		return (RadioGroup) findViewById(R.id.lr_item_right_rg);
	}

	public EditText getRightEditText() {
		return (EditText) findViewById(R.id.lr_item_right_et);
	}

	public CompoundButton getRightSwitch() {
		return (CompoundButton) findViewById(R.id.lr_item_right_sw);
	}

	public TextView getRightTextView() {
		return lr_item_right_text;
	}

	public SeekBar getSeekBar() {
		return (SeekBar) findViewById(R.id.lr_item_seekbar);
	}

	/**
	 * Returns the displayed value, raw progress plus diffVal, or 0 when the layout has no seek
	 * bar.
	 */
	public int getSeekBarProgress() {
		ProgressBar sb = getSeekBar();
		if (sb == null) {
			return 0;
		}
		int progress = sb.getProgress();
		if (diffVal != 0) {
			progress = progress + diffVal;
		}
		return progress;
	}

	public Spinner getSpinner() {
		return (Spinner) findViewById(R.id.lr_item_right_spinner);
	}

	private void initView() {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(onCheckedChangeListener != null) {
			onCheckedChangeListener.onCheckedChanged2(LeftRightItemView.this, buttonView, isChecked);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the seek-bar row registers this click listener on its right text, so in practice
		// this opens the number dialog for that row.
		int id = v.getId();
		try {
			if (id == R.id.lr_item_right_text) {
				LayoutInflater layoutInflater = LayoutInflater.from(getContext());
				View view = layoutInflater.inflate(R.layout.one_edit_input_layut, null, false);
				EditText et = (EditText) view.findViewById(R.id.myEditText);
				et.setHint(R.string.please_input_number);
				// Signed input is allowed only in negative mode, where displayed values can fall
				// below zero.
				if (diffVal < 0) {
					et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
				} else {
					et.setInputType(InputType.TYPE_CLASS_NUMBER);
				}
				int progress = getSeekBarProgress();
				// A value of 0 leaves the field empty so the hint shows instead.
				if (progress != 0) {
					et.setText(String.valueOf(progress));
					et.setSelection(et.length());
				}

				new AlertDialog.Builder(getContext())
						.setTitle(R.string.please_input)
						.setIcon(R.drawable.icon_input)
						.setView(view)
						.setNegativeButton(R.string.cancel, null)
						.setPositiveButton(R.string.ok, 
								(dialog, which) -> handleInputConfirm(this, et, dialog, which))
						.show();
			}
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if(onItemSelectedListener != null) {
			onItemSelectedListener.onItemSelected2(this, parent, view, position, id);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) { }

	/**
	 * Both the right text and the forwarded listener get the shifted value, not the raw progress,
	 * so listeners see the same number the user reads.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (lr_item_right_text != null) {
			
			if(diffVal != 0) {
				progress = progress + diffVal;
			}
			
			if (unit_text != null) {
				lr_item_right_text.setText(progress + " " + unit_text);
			} else {
				lr_item_right_text.setText(String.valueOf(progress));
			}
		}

		if(mOnSeekBarChangeListener != null) {
			mOnSeekBarChangeListener.onProgressChanged2(LeftRightItemView.this, seekBar, progress, fromUser);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(mOnSeekBarChangeListener != null) {
			mOnSeekBarChangeListener.onStopTrackingTouch2(LeftRightItemView.this, seekBar);
		}
	}

	public void setLeftText(String text) {
		TextView tv = (TextView) findViewById(R.id.lr_item_text);
		if (tv != null) {
			tv.setText(text);
		}
	}

	/**
	 * The spinner gets this view as its listener only for a non-null listener. Passing null still
	 * clears the stored one, which stops forwarding.
	 */
	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		AdapterView spinner = getSpinner();
		if(spinner != null && listener != null) {
			spinner.setOnItemSelectedListener(this);
		}
		onItemSelectedListener = listener;
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mOnSeekBarChangeListener = l;
	}

	public void setRightSwitch(boolean checked) {
		CompoundButton sw = getRightSwitch();
		if (sw != null) {
			sw.setChecked(checked);
		}
	}

	/**
	 * Unlike setRightSwitch, this does not check for a missing switch.
	 */
	public void setRightSwitchChecked(boolean checked) {
		getRightSwitch().setChecked(checked);
	}

	/**
	 * This resource-id version also reveals text hidden by show_right_text_display; the String
	 * version leaves visibility alone.
	 */
	public void setRightText(int text) {
		if (lr_item_right_text.getVisibility() == View.GONE) {
			AppUtils.setViewVisibility(lr_item_right_text, true);
		}
		lr_item_right_text.setText(text);

	}

	public void setRightText(String text) {
		lr_item_right_text.setText(text);
	}

	public void setSeekBarProgress(int progress) {
		setSeekBarProgress2(progress, false);
	}
	/**
	 * Takes a displayed value and subtracts diffVal to get raw progress; e.g. 20 with diffVal -50
	 * sets 70. SeekBar clamps anything outside 0 to max.
	 */
	public void setSeekBarProgress2(int progress, boolean callStopTrackingTouch) {
		SeekBar seekBar = getSeekBar();
		if (seekBar != null) {
			if (diffVal != 0) {
				progress = progress - diffVal;
			}
			seekBar.setProgress(progress);
			
			if (callStopTrackingTouch) {
				onStopTrackingTouch(seekBar);
			}
		}
	}

	/**
	 * The switch is always routed to this view, which forwards to the stored listener only while
	 * that listener is non-null.
	 */
	public void setSwitchOnCheckedChangeListener(
			OnCheckedChangeListener listener) {
		CompoundButton sw = getRightSwitch();
		if (sw != null) {
			sw.setOnCheckedChangeListener(this);
		}
		onCheckedChangeListener = listener;
	}

	/**
	 * Each callback receives this row view first, so one listener can serve several rows.
	 */
	public interface OnCheckedChangeListener {
		void onCheckedChanged2(View checkBox, CompoundButton buttonView, boolean isChecked);
	}
	
	public interface OnItemSelectedListener {
		void onItemSelected2(View checkBox, AdapterView<?> parent, View view, int position, long id);
	}

	public interface OnSeekBarChangeListener {
		void onProgressChanged2(View checkBox, SeekBar seekBar, int progress,
				boolean fromUser);
		void onStopTrackingTouch2(View checkBox, SeekBar seekBar);
	}
	
	private OnCheckedChangeListener onCheckedChangeListener;
}
