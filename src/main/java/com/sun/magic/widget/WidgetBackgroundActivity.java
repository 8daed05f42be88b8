/*
 * Lets the user set how home-screen widgets are drawn: corner rounding, auto-crop and portrait
 * lock, an automatic dark-mode background, and top, bottom and side margins. onCreate runs
 * initView, initData and initEvent in that order, so saved values are put into the controls before
 * any listener is attached and none of the callbacks fire during loading. Slider moves redraw a
 * local preview through loadPreview. A chosen dark background arrives through onActivityResult and
 * is held in the background fields. Nothing is stored until the OK menu item, which writes every
 * setting and then refreshes the widgets in one of two ways depending on isChargeMargin.
 */
package com.sun.magic.widget;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.sun.common.model.DarkBackgroundModel;
import com.sun.cus.view.LeftRightItemView;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.SunThreadUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppConfig;
import com.sun.quickpay.configs.WidgetConfig;

import androidx.appcompat.app.AppCompatDelegate;

public class WidgetBackgroundActivity extends BaseCompatActivity implements SeekBar.OnSeekBarChangeListener,
								View.OnClickListener, CompoundButton.OnCheckedChangeListener,
								LeftRightItemView.OnSeekBarChangeListener{
	
	/**
	 * Log tag, also passed to MyTool.doException when setup or saving throws.
	 */
	private final String TAG = this.getClass().getSimpleName();
	
	
	private LeftRightItemView top_margin_item, bottom_margin_item;
	private LeftRightItemView left_right_margin_item;
	private ImageView background_iv;
	private TextView round_rect_tv, night_bg_preview_v;
	private SeekBar round_rect_seekbar;
	// 背景自动裁剪、锁定方向
	private CheckBox widget_bg_auto_crop, widget_bg_lock_port;
	/**
	 * Font reversal, the uniform dark background and its preview are shown only while the auto
	 * night box is checked.
	 */
	private CheckBox widget_bg_auto_night_cb, widget_font_dark_cb, widget_bg_uniform_dark_cb;
	private FrameLayout background_layout;
	
	
	/**
	 * Request code for the theme picker; onActivityResult reads a result only when this code comes
	 * back.
	 */
	private final int CHOOSE_THEME_CODE = 5;
	
	private String backgroundKey;
	/**
	 * A backgroundType of -1 means no dark background has been picked yet. background_color
	 * changes only for type 2, so for other types it keeps its last value, white at first.
	 */
	private int background_color = Color.WHITE, backgroundType = -1;
	/**
	 * Set once the user finishes dragging a margin slider; on save it picks a full widget toggle
	 * over a plain refresh.
	 */
	private boolean isChargeMargin;
	
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Only the rounding slider updates its label, but every plain SeekBar change redraws the
		// preview.
		if(seekBar.getId()==R.id.round_rect_seekbar) {
			round_rect_tv.setText(getString(R.string.filletparency) + "：" + progress);
		}
		loadPreview();
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	
	}
	@Override
	public void onProgressChanged2(View itemView, SeekBar seekBar, int progress, boolean fromUser) {
		int id = itemView.getId();
		// Margin sliders report through the item view, so the item's id, not the SeekBar's,
		// decides whether to redraw.
		if(id==R.id.top_margin_item || id==R.id.bottom_margin_item
				|| id==R.id.left_right_margin_item) {
			loadPreview();
		}
	}
	@Override
	public void onStopTrackingTouch2(View itemView, SeekBar seekBar) {
		// Set only when a drag ends, so the setProgress calls in initData never mark the margins
		// as changed.
		if(!isChargeMargin) isChargeMargin = true;
	}
	/*
	* 加载边距与圆角预览
	* */
	private synchronized void loadPreview() {
		// Progress values are in dp and are turned into pixels; the side value pads left and right
		// equally. For example, a top progress of 8 gives dip2px2(8) pixels of top padding.
		int top = top_margin_item.getSeekBar().getProgress(), bottom = bottom_margin_item.getSeekBar().getProgress();
		int left_right = DensityUtils.dip2px2(WidgetBackgroundActivity.this,left_right_margin_item.getSeekBar().getProgress());
		background_layout.setPadding(left_right, DensityUtils.dip2px2(WidgetBackgroundActivity.this,top), left_right,
				DensityUtils.dip2px2(WidgetBackgroundActivity.this,bottom));
		// The cast needs the layout to give background_iv a GradientDrawable; its corner radius is
		// the rounding progress in dp, turned into pixels.
		GradientDrawable gradientDrawable = (GradientDrawable) background_iv.getDrawable();
		gradientDrawable.setCornerRadius(DensityUtils.dip2px2(WidgetBackgroundActivity.this,round_rect_seekbar.getProgress()));
		// Sets the changed drawable back on the view so the new radius is shown.
		background_iv.setImageDrawable(gradientDrawable);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==RESULT_OK && data!=null) {
			// IS_CHOOSE set to false means the picker closed without a choice, and the current
			// choice is left as it was.
			if(requestCode==CHOOSE_THEME_CODE && data.getBooleanExtra("IS_CHOOSE", false)) {
				backgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
				backgroundKey = data.getStringExtra("BACKGROUND_KEY");
				// The colour is read only for type 2, with -1 as the fallback if the extra is
				// missing.
				if(backgroundType==2) {
					background_color = data.getIntExtra("BACKGROUND_COLOR", -1);
				}
				// Only the preview changes here; the choice is saved when OK is pressed.
				BackgroundUtils.setViewBackground(night_bg_preview_v, backgroundType, backgroundKey, background_color);
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_widget_background_set);
		// Any exception during setup is printed and passed to MyTool.doException, and the screen
		// stays open.
		try {
			initView();
			initData();
			initEvent();
		} catch (Exception e) {
			e.printStackTrace();
			MyTool.doException(WidgetBackgroundActivity.this,TAG, e);
		}
	}
	
	@Override
	public void initView() {
		super.initView();
		Toolbar toolbar = findViewById(R.id.base_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		background_iv = findViewById(R.id.background_iv);
		round_rect_tv = findViewById(R.id.round_rect_tv);
		round_rect_seekbar = findViewById(R.id.round_rect_seekbar);
		
		widget_bg_auto_crop = findViewById(R.id.widget_bg_auto_crop);
		widget_bg_lock_port = findViewById(R.id.widget_bg_lock_port);
		
		widget_bg_auto_night_cb = findViewById(R.id.widget_bg_auto_night_cb);
		widget_font_dark_cb = findViewById(R.id.widget_font_dark_cb);
		widget_bg_uniform_dark_cb = findViewById(R.id.widget_bg_uniform_dark_cb);
		night_bg_preview_v = findViewById(R.id.night_bg_preview_v);
		
		background_layout = findViewById(R.id.background_layout);
		top_margin_item = findViewById(R.id.top_margin_item);
		bottom_margin_item = findViewById(R.id.bottom_margin_item);
		left_right_margin_item = findViewById(R.id.left_right_margin_item);
		
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.S) {
			// Android 12 及以上显示边距设置
			AppUtils.setViewVisibility(findViewById(R.id.margin_item_layout), true);
		}
	}
	
	@Override
	public void initData() {
		// The label is filled in by hand because the slider listener is not attached yet.
		round_rect_seekbar.setProgress(AppConfig.getWidgetBackgroundRect(WidgetBackgroundActivity.this));
		round_rect_tv.setText(getString(R.string.filletparency) + "：" + round_rect_seekbar.getProgress());
		
		widget_bg_auto_crop.setChecked(AppConfig.getWidgetBgIsCrop(WidgetBackgroundActivity.this));
		widget_bg_lock_port.setChecked(AppConfig.getWidgetBgLockPort(WidgetBackgroundActivity.this));
		
		DarkBackgroundModel darkBackgroundModel = AppConfig.getWidgetDarkBgConfig(WidgetBackgroundActivity.this);
		if(darkBackgroundModel!=null) {
			widget_bg_auto_night_cb.setChecked(darkBackgroundModel.isAutoDark());
			widget_font_dark_cb.setChecked(darkBackgroundModel.isReverseFontColor());
			widget_bg_uniform_dark_cb.setChecked(darkBackgroundModel.isUniformDarkBg());
			// With no saved model, backgroundType stays -1 and the preview keeps its layout
			// background.
			backgroundType = NumUtils.getIntNeg(darkBackgroundModel.getBackground_type());
			backgroundKey = darkBackgroundModel.getBackground_key();
			if(backgroundType==2) {
				background_color = NumUtils.getIntNeg(darkBackgroundModel.getBackground_color());
			}
			// A type of -1 means nothing was saved, so the preview is not drawn.
			if(-1!=backgroundType) {
				BackgroundUtils.setViewBackground(night_bg_preview_v, backgroundType, backgroundKey, background_color);
			}
		}
		
		// These visibility rules repeat those in onCheckedChanged, since the check listeners are
		// not attached yet.
		boolean isChecked = widget_bg_auto_night_cb.isChecked();
		AppUtils.setViewVisibility(widget_font_dark_cb, isChecked);
		AppUtils.setViewVisibility(widget_bg_uniform_dark_cb, isChecked);
		AppUtils.setViewVisibility(night_bg_preview_v, isChecked && widget_bg_uniform_dark_cb.isChecked());
		
		int[] widgetMargin = WidgetConfig.getInstance(WidgetBackgroundActivity.this).getWidgetMargin();
		
		// The saved array is read as top, bottom and side margins. A two-item array leaves the
		// side slider where it was.
		if(null!=widgetMargin && widgetMargin.length>=2) {
			top_margin_item.getSeekBar().setProgress(widgetMargin[0]);
			bottom_margin_item.getSeekBar().setProgress(widgetMargin[1]);
			if(widgetMargin.length>=3) {
				left_right_margin_item.getSeekBar().setProgress(widgetMargin[2]);
			}
		}
		
		// Draws the restored values once, because setProgress ran before any listener was
		// attached.
		loadPreview();
	}
	
	@Override
	public void initEvent() {
		round_rect_seekbar.setOnSeekBarChangeListener(this);
		night_bg_preview_v.setOnClickListener(this);
		widget_bg_uniform_dark_cb.setOnCheckedChangeListener(this);
		widget_bg_auto_night_cb.setOnCheckedChangeListener(this);
		
		top_margin_item.setOnSeekBarChangeListener(this);
		bottom_margin_item.setOnSeekBarChangeListener(this);
		left_right_margin_item.setOnSeekBarChangeListener(this);
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if(id==R.id.night_bg_preview_v) {
			// The picker opens only when checkMemberTip returns true.
			if(LoginDataUtils.checkMemberTip(WidgetBackgroundActivity.this)) {
				ChooseThemeActivity.startChoose(WidgetBackgroundActivity.this, CHOOSE_THEME_CODE, true, false);
			}
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		if(compoundButton.getId() == R.id.widget_bg_uniform_dark_cb) {
			AppUtils.setViewVisibility(night_bg_preview_v, isChecked);
			// Turning on the uniform dark background also turns on font reversal. Turning it off
			// leaves font reversal as it is.
			if(isChecked && !widget_font_dark_cb.isChecked()) {
				widget_font_dark_cb.setChecked(true);
			}
		} else if(compoundButton.getId() == R.id.widget_bg_auto_night_cb) {
			AppUtils.setViewVisibility(widget_font_dark_cb, isChecked);
			AppUtils.setViewVisibility(widget_bg_uniform_dark_cb, isChecked);
			// The preview needs both auto night and uniform dark background checked.
			AppUtils.setViewVisibility(night_bg_preview_v, isChecked&&widget_bg_uniform_dark_cb.isChecked());
		}
	}
	
	/****************************** menu **********************************/
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			if(item.getItemId() == R.id.action_ok) {
				AppConfig.setWidgetBackgroundRect(WidgetBackgroundActivity.this, round_rect_seekbar.getProgress());
				AppConfig.setWidgetBgIsCrop(WidgetBackgroundActivity.this, widget_bg_auto_crop.isChecked());
				AppConfig.setWidgetBgLockPort(WidgetBackgroundActivity.this, widget_bg_lock_port.isChecked());
				
				int top = top_margin_item.getSeekBar().getProgress(), bottom = bottom_margin_item.getSeekBar().getProgress();
				int left_right = left_right_margin_item.getSeekBar().getProgress();
				// Margins are stored as raw dp progress values, not pixels, matching what initData
				// puts back into the sliders.
				WidgetConfig.getInstance(WidgetBackgroundActivity.this).setWidgetMargin(top, bottom, left_right);
				
				DarkBackgroundModel darkBackgroundModel = new DarkBackgroundModel();
				boolean autoDark = widget_bg_auto_night_cb.isChecked();
				darkBackgroundModel.setAutoDark(autoDark);
				darkBackgroundModel.setReverseFontColor(widget_font_dark_cb.isChecked());
				darkBackgroundModel.setUniformDarkBg(widget_bg_uniform_dark_cb.isChecked());
				// If no background was ever chosen, the saved model holds only the three flags.
				if(-1!=backgroundType) {
					darkBackgroundModel.setBackground_type(backgroundType);
					darkBackgroundModel.setBackground_key(backgroundKey);
					darkBackgroundModel.setBackground_color(background_color);
				}
				AppConfig.setWidgetDarkBgConfig(WidgetBackgroundActivity.this, darkBackgroundModel);
				// Auto dark makes the app follow the system night mode; otherwise light mode is
				// forced.
				if(autoDark) {
					AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
				} else {
					AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
				}
				MyTool.debug(TAG, "isChargeMargin：" + isChargeMargin);
				// After a margin drag the widgets are toggled; otherwise one
				// UpdateCommWidgetThread is queued on the single-thread pool, marked first and
				// without a tip.
				if(isChargeMargin) {
					// 边距改变后切换小部件
					WidgetCommUtils.toggleWidgets(WidgetBackgroundActivity.this);
					isChargeMargin = false;
				} else {
					UpdateCommWidgetThread commWidgetThread = new UpdateCommWidgetThread(WidgetBackgroundActivity.this);
					commWidgetThread.setFirst(true);
					commWidgetThread.setTip(false);
					SunThreadUtils.getSingleThreadPool().submit(commWidgetThread);
				}
				
				// The screen closes only after everything is saved. If an exception is thrown it
				// stays open and the call falls through to super.
				finish();
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyTool.doException(WidgetBackgroundActivity.this, TAG, e);
		}
		return super.onOptionsItemSelected(item);
	}
	
	
}
