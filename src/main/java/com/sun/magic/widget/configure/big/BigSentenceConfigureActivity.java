/*
 * Runs the configuration screen for a home-screen widget that draws a large line of text together
 * with a smaller line, with a choice of four layout styles. The user edits both texts, font sizes,
 * colors, italic, style, background and a tap action (lock screen, play a sound or open an app).
 * Most edits redraw the preview through loadWidgetData, which calls createBigSentenceBitamp and
 * then applies the background. The isLoad flag mutes these redraws while fields and controls are
 * being filled in by code. Results from the chooser screens come back through onActivityResult,
 * keyed by request code. The OK menu action calls onCompletedConfigure, which renders once more,
 * saves the image as a PNG and passes a MagicWidgetModel with JSON attributes to the base class's
 * saveWidgetFinish.
 */
package com.sun.magic.widget.configure.big;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.sun.common.model.BigTextWidgetAttrConfig;
import com.sun.common.receiver.ScreenOffAdminReceiver;
import com.sun.cus.view.FlowRadioGroup;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.Code;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.app.ChooseAppActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.activity.file.ChooseFileActivity;
import com.sun.magic.widget.activity.file.ChooseImgSysActivity;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.big.ChooseBigTemplateDialog;
import com.sun.quickpay.R;

import java.io.File;

import unnamed.LogUtils;

/**
 * 
 * @Description:(大句配置)
 */

public class BigSentenceConfigureActivity extends BaseWidgetConfigureActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, View.OnFocusChangeListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Log tag passed to MyTool and LogUtils.
	 */
	private final String TAG = "BigSentenceWidgetProvider";
	/**
	 * Set in onCreate from the "oldWidgetId" extra, with -1 meaning a new widget. When it is not
	 * -1, initWidgetData keeps the edited widget's createtime and image path, and
	 * onCompletedConfigure saves under this id instead of "appWidgetId".
	 */
	private int oldWidgetId = -1;

	/**
	 * Redraw gate. While it is false, createBigSentenceBitamp and loadWidgetData return at once.
	 * Listener callbacks fired by programmatic setProgress, setChecked or check therefore do not
	 * render a half-loaded state.
	 */
	private boolean isLoad = true;
	/**
	 * onActivityResult tells results apart by request code alone, so these codes must differ from
	 * each other and from 18, 5 and 6 below.
	 */
	private final int CHOOSE_ACTIVITY_CODE = 168;
	private final int DEV_MANAGE_CODE = 167;
	private final int CHOOSE_FILE_CODE = 106;
	private final int CHOOSE_BG_IMG_CODE = 107;
	private final int CHOOSE_TEMPLATE_CODE = 108;

	private CheckBox bsc_isclickLock_box;
	private CheckBox bsc_isclickRing_box;
	private TextView bsc_show_choose_music_v;
	private CheckBox bsc_open_otherapp_box;
	private TextView bsc_show_choose_activity_v;
	private TextView big_fontsize_seekbar_text;
	private SeekBar big_fontsize_seekbar;
	private LinearLayout bsc_big_fontcolor_layout;
	private TextView big_font_color_preview_tv;
	private TextView small_fontsize_seekbar_text;
	private SeekBar small_fontsize_seekbar;
	private LinearLayout bsc_small_fontcolor_layout;
	private TextView small_font_color_preview_tv;
	private TextView bsc_background_color_preview_v;
	private ImageView bsc_background_ime_preview_iv;
	private LinearLayout bsc_background_set_layout;
	/**
	 * -1 marks "no color chosen", and the preview views then keep their layout color. It is the
	 * same int as opaque white (0xFFFFFFFF).
	 */
	private int big_font_color_int = -1;
	private int small_font_color_int = -1;
	private EditText bsc_big_char_input_et;
	private EditText bsc_small_char_input_et;
	// 创建图片
	private LinearLayout bsc_cretae_bitmap_layout;
	private TextView bsc_t1;
	private TextView bsc_t2;

	private ImageView background_img;
	private ImageView bsw_text_iv;
	private ViewGroup bsw_widget_layout;

	/**
	 * The result for this code carries "widgetid", whose saved settings are loaded into this
	 * screen.
	 */
	private final int CHOOSE_CLONE_WIDGET_CODE = 18;

	private ViewGroup preview_layout;

	private Button bsc_choose_template_btn;

	// 配置项
	private String addFrom;
	private CheckBox bsc_font_italic_box;
	private String choose_music_file_path;
	/**
	 * Chosen app target with at least three entries. They are shown joined by "/" and saved as
	 * JSON only when the open-app box is checked.
	 */
	private String[] choose_activity;
	private final int CHOOSE_THEME_CODE = 5;
	private final int CHOOSE_FONT_COLOR_CODE = 6;
	/**
	 * Says which color the pending color pick is for: 1 = big text, 2 = small text, 5 = background
	 * color. showColorDialog sets it and onActivityResult reads it.
	 */
	private int choose_color_type;
	private int background_color = -1;
	private String backgroundKey;
	/**
	 * -1 means no background, and the preview then gets the transparent_white_true color. Type 2
	 * uses background_color, and type 3 takes its key from "BACKGROUND_IMG".
	 */
	private int backgroundType = -1;
	private FlowRadioGroup bgc_style_radio;
	/**
	 * Layout style. 0 = big text split around the small text, 1 = three-part layout padded toward
	 * the middle, 2 = every character on its own line, 3 = live text with no bitmap. Radio buttons
	 * bgcs_rb2, bgcs_rb3 and bgcs_rb4 map to 1, 2 and 3; any other button maps to 0.
	 */
	private int style_mode_int;
	private LinearLayout bsc_cretae_bitmap_layout_2;
	private TextView bsc_s2_t1;
	private TextView bsc_s2_t2;
	private TextView bsc_s2_t3;
	private LinearLayout bsc_cretae_bitmap_layout_3;
	private TextView bsc_s3_t1;
	private TextView bsc_s3_t2;

	/**
	 * Rendered text image for styles 0 to 2, shown in bsw_text_iv and saved on completion. The
	 * previous one is recycled before each replacement.
	 */
	private Bitmap bigBitmap;
	private Bitmap backgroundImgBitmap;

	/**
	 * Image file of the widget being edited. It is deleted once the new image has been saved under
	 * a new, timestamped name.
	 */
	private String oldBigSentencePath;

	/**
	 * Null until it is loaded from an edited widget or set at first save. Later saves reuse it.
	 */
	private Long createtime;
	/**
	 * Time of the last finished render. createBigSentenceBitamp ignores calls that arrive less
	 * than 400 ms after it.
	 */
	private long lastCreateTime = 0;

	/**
	 * Opens the system image picker. Its result is handled under CHOOSE_BG_IMG_CODE in
	 * onActivityResult.
	 */
	private void chooseImgFile() {
		startActivityForResult(new Intent(this, ChooseImgSysActivity.class), CHOOSE_BG_IMG_CODE);
	}

	/**
	 * =======================================================<br>
	 * 方法名称：createBigSentenceBitamp()<br>
	 *
	 * 概述：(创建图片)
	 *
	 * ==========================================================
	 */
	private void createBigSentenceBitamp() {
		if (!isLoad) {
			return;
		}
		// Throttle. Example: after a render at t=1000, a call at 1300 is skipped (300 < 400) and a
		// call at 1400 runs. lastCreateTime is set only at the end of a style 0–2 render, so early
		// returns and style 3 never move it.
		if (System.currentTimeMillis() - lastCreateTime < 400) {
			return;
		}
		try {

			// 大字
			String big_char_str = bsc_big_char_input_et.getText().toString();
			// 小字
			String small_char_str = bsc_small_char_input_et.getText().toString();
			// With both texts empty, nothing is drawn and the previous image stays on screen.
			if (MyTool.isEmpty(big_char_str) && MyTool.isEmpty(small_char_str)) {
				return;
			}
			// A missing part becomes a single space, so the other part can still be laid out and
			// combined.
			if (MyTool.isEmpty(big_char_str)) {
				big_char_str = " ";
			}
			if (MyTool.isEmpty(small_char_str)) {
				small_char_str = " ";
			}
			// The appended space widens each measured view, giving the slanted last glyph room in
			// the captured bitmap.
			if (bsc_font_italic_box.isChecked()) {
				big_char_str += " ";
				small_char_str += " ";
			}
			MyTool.printLog(TAG, "---------------------------style_mode_int：" + style_mode_int);
			Bitmap t1_bitmap = null;
			Bitmap t2_bitmap = null;
			Bitmap t3_bitmap = null;

			// Style 3 shows the text directly in its own layout and skips bitmap creation. The
			// widget preview layout is hidden in its place.
			if (style_mode_int == 3) {
				// Bound on first use only. setHorizontallyScrolling(false) lets long text wrap
				// instead of extending in one line.
				if (null == bsc_cretae_bitmap_layout_3) {
					bsc_cretae_bitmap_layout_3 = (LinearLayout) findViewById(R.id.bsc_cretae_bitmap_layout_3);
					bsc_s3_t1 = (TextView) findViewById(R.id.bsc_s3_t1);
					bsc_s3_t2 = (TextView) findViewById(R.id.bsc_s3_t2);
					bsc_s3_t1.setHorizontallyScrolling(false);
					bsc_s3_t2.setHorizontallyScrolling(false);
				}
				bsc_cretae_bitmap_layout_3.setVisibility(View.VISIBLE);
				bsw_widget_layout.setVisibility(View.GONE);

				// Seek bar progress is used directly as the text size in sp.
				bsc_s3_t1.setTextSize(TypedValue.COMPLEX_UNIT_SP, big_fontsize_seekbar.getProgress());
				bsc_s3_t2.setTextSize(TypedValue.COMPLEX_UNIT_SP, small_fontsize_seekbar.getProgress());

				if (big_font_color_int != -1) {
					bsc_s3_t1.setTextColor(big_font_color_int);
				}
				if (small_font_color_int != -1) {
					bsc_s3_t2.setTextColor(small_font_color_int);
				}

				bsc_s3_t1.setText(big_char_str);
				bsc_s3_t2.setText(small_char_str);

				// Italic derives from the view's current typeface. Otherwise the fixed defaults
				// are set, so unchecking removes a previous italic style.
				if (bsc_font_italic_box.isChecked()) {
					bsc_s3_t1.setTypeface(bsc_s3_t1.getTypeface(), Typeface.BOLD_ITALIC);
					bsc_s3_t2.setTypeface(bsc_s3_t2.getTypeface(), Typeface.ITALIC);
				} else {
					bsc_s3_t1.setTypeface(Typeface.DEFAULT_BOLD);
					bsc_s3_t2.setTypeface(Typeface.DEFAULT);
				}
				// 第三种直接显示文字，不生成图片
				return;

			} else {
				// Switching away from style 3 hides its layout and shows the widget preview again.
				if (null != bsc_cretae_bitmap_layout_3) {
					bsc_cretae_bitmap_layout_3.setVisibility(View.GONE);
				}
				bsw_widget_layout.setVisibility(View.VISIBLE);

				// Styles 1 and 2 use three views stacked as first half of the small text, big
				// text, then second half of the small text.
				if (1 == style_mode_int || 2 == style_mode_int) {
					if (null == bsc_cretae_bitmap_layout_2) {
						bsc_cretae_bitmap_layout_2 = (LinearLayout) findViewById(R.id.bsc_cretae_bitmap_layout_2);
						bsc_s2_t1 = (TextView) findViewById(R.id.bsc_s2_t1);
						bsc_s2_t2 = (TextView) findViewById(R.id.bsc_s2_t2);
						bsc_s2_t3 = (TextView) findViewById(R.id.bsc_s2_t3);
						bsc_s2_t1.setHorizontallyScrolling(false);
						bsc_s2_t2.setHorizontallyScrolling(false);
						bsc_s2_t3.setHorizontallyScrolling(false);
					}

					// The outer views t1 and t3 take the small size, and the middle view t2 takes
					// the big size.
					bsc_s2_t1.setTextSize(TypedValue.COMPLEX_UNIT_SP, small_fontsize_seekbar.getProgress());
					bsc_s2_t2.setTextSize(TypedValue.COMPLEX_UNIT_SP, big_fontsize_seekbar.getProgress());
					bsc_s2_t3.setTextSize(TypedValue.COMPLEX_UNIT_SP, small_fontsize_seekbar.getProgress());

					if (big_font_color_int != -1) {
						bsc_s2_t2.setTextColor(big_font_color_int);
					}
					if (small_font_color_int != -1) {
						bsc_s2_t1.setTextColor(small_font_color_int);
						bsc_s2_t3.setTextColor(small_font_color_int);
					}

					// 分割小字
					String text3 = "";
					// The small text splits at full-width commas: "春风，十里" gives text1 "春风" and
					// text3 "十里". Extra pieces are joined without the commas, so "a，b，c" gives "a"
					// and "bc". ASCII commas are not split points.
					String newSmalChar = small_char_str.trim();
					String text1 = newSmalChar;
					if (newSmalChar.contains("，")) {
						// 按逗号分割
						String[] small_chats = newSmalChar.split("，");
						text1 = small_chats[0];
						if (small_chats.length > 1) {
							// 合并剩余部分
							for (int i = 1; i < small_chats.length; i++) {
								text3 += small_chats[i];
							}
						}
					} else if (newSmalChar.length() > 1) {
						// 从中切断
						int cutI = newSmalChar.length() / 2 - 1;
						text1 = newSmalChar.substring(0, cutI);
						text3 = newSmalChar.substring(cutI);
					}

					// Style 2 puts one character per line, so "abc" becomes "a\nb\nc". The same
					// applies to both small parts and to the big text. When italic is on, the big
					// text's appended space becomes its own last line.
					if (2 == style_mode_int) {
						// 单字散开
						StringBuilder stringBuilder = new StringBuilder();

						if (text1.length() > 1) {
							char[] chars = text1.toCharArray();
							for (int i = 0; i < chars.length; i++) {
								stringBuilder.append(chars[i]);
								if (i != chars.length - 1) {
									stringBuilder.append("\n");
								}
							}
							text1 = stringBuilder.toString();
						}
						if (text3.length() > 1) {
							stringBuilder.setLength(0);
							char[] chars = text3.toCharArray();
							for (int i = 0; i < chars.length; i++) {
								stringBuilder.append(chars[i]);
								if (i != chars.length - 1) {
									stringBuilder.append("\n");
								}
							}
							text3 = stringBuilder.toString();
						}

						if (big_char_str.length() > 1) {
							stringBuilder.setLength(0);
							char[] chars = big_char_str.toCharArray();
							for (int i = 0; i < chars.length; i++) {
								stringBuilder.append(chars[i]);
								if (i != chars.length - 1) {
									stringBuilder.append("\n");
								}
							}
							big_char_str = stringBuilder.toString();
						}

					} else if (1 == style_mode_int) {
						// 靠中间
						text1 = "\n" + text1;
						text3 = text3 + "\n";
					}

					MyTool.printLog(TAG, "text1:" + text1);
					MyTool.printLog(TAG, "bigText:" + big_char_str);
					MyTool.printLog(TAG, "text3:" + text3);

					bsc_s2_t1.setText(text1);
					bsc_s2_t2.setText(big_char_str);
					bsc_s2_t3.setText(text3);

					// All three style-2 views take their italic base typeface from bsc_t1, not
					// from their own typeface.
					if (bsc_font_italic_box.isChecked()) {
						bsc_s2_t1.setTypeface(bsc_t1.getTypeface(), Typeface.ITALIC);
						bsc_s2_t2.setTypeface(bsc_t1.getTypeface(), Typeface.BOLD_ITALIC);
						bsc_s2_t3.setTypeface(bsc_t1.getTypeface(), Typeface.ITALIC);
					} else {
						bsc_s2_t1.setTypeface(Typeface.DEFAULT);
						bsc_s2_t2.setTypeface(Typeface.DEFAULT_BOLD);
						bsc_s2_t3.setTypeface(Typeface.DEFAULT);
					}

					// The layout is visible only for capture. Each view is measured with
					// UNSPECIFIED to get its natural size, then laid out at 0,0 with that size so
					// getViewBitmap draws the whole text. The finally block hides the layout again
					// if an exception interrupts this.
					bsc_cretae_bitmap_layout_2.setVisibility(View.VISIBLE);
					bsc_s2_t1.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					bsc_s2_t2.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					bsc_s2_t2.layout(0, 0, bsc_s2_t2.getMeasuredWidth(), bsc_s2_t2.getMeasuredHeight());
					bsc_s2_t3.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					bsc_s2_t3.layout(0, 0, bsc_s2_t3.getMeasuredWidth(), bsc_s2_t3.getMeasuredHeight());
					bsc_s2_t1.layout(0, 0, bsc_s2_t1.getMeasuredWidth(), bsc_s2_t1.getMeasuredHeight());

					t1_bitmap = BitmapUtil.getViewBitmap(this, bsc_s2_t1);
					t2_bitmap = BitmapUtil.getViewBitmap(this, bsc_s2_t2);
					t3_bitmap = BitmapUtil.getViewBitmap(this, bsc_s2_t3);
					bsc_cretae_bitmap_layout_2.setVisibility(View.GONE);
					MyTool.printLog("===============样式2 OK");
				} else {
					// Style 0 and any unmatched value: big text in bsc_t1, small text in bsc_t2.
					bsc_t1.setTextSize(TypedValue.COMPLEX_UNIT_SP, big_fontsize_seekbar.getProgress());
					bsc_t2.setTextSize(TypedValue.COMPLEX_UNIT_SP, small_fontsize_seekbar.getProgress());
					if (big_font_color_int != -1) {
						bsc_t1.setTextColor(big_font_color_int);
					}
					if (small_font_color_int != -1) {
						bsc_t2.setTextColor(small_font_color_int);
					}
					bsc_t1.setText(big_char_str);
					bsc_t2.setText(small_char_str);
					if (bsc_font_italic_box.isChecked()) {
						bsc_t1.setTypeface(bsc_t1.getTypeface(), Typeface.BOLD_ITALIC);
						bsc_t2.setTypeface(bsc_t1.getTypeface(), Typeface.ITALIC);
					} else {
						bsc_t1.setTypeface(Typeface.DEFAULT_BOLD);
						bsc_t2.setTypeface(Typeface.DEFAULT);
					}
					bsc_cretae_bitmap_layout.setVisibility(View.VISIBLE);
					bsc_t1.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					bsc_t1.layout(0, 0, bsc_t1.getMeasuredWidth(), bsc_t1.getMeasuredHeight());
					bsc_t2.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					bsc_t2.layout(0, 0, bsc_t2.getMeasuredWidth(), bsc_t2.getMeasuredHeight());
					Bitmap viewBitmap = BitmapUtil.getViewBitmap(this, bsc_t1);
					Bitmap viewBitmap2 = BitmapUtil.getViewBitmap(this, bsc_t2);
					bsc_cretae_bitmap_layout.setVisibility(View.GONE);
					MyTool.printLog("======================subheight：" + viewBitmap2.getHeight() / 2);

					int t1Width = viewBitmap.getWidth();
					int t1Height = viewBitmap.getHeight();
					int t2Width = viewBitmap2.getWidth();
					MyTool.printLog("======================t1-width：" + t1Width);
					MyTool.printLog("======================t1-height：" + t1Height);
					MyTool.printLog("======================t2-width：" + t2Width);

					// The big-text image is cut into a top half and a bottom part, and the small
					// text is placed between them. Example: t1Height 200 gives partHeight 100 and
					// bottomSubHeight 11. The top covers rows 0–99, and the bottom starts at row
					// 111 with 89 rows, so rows 100–110 are dropped. With an odd height such as
					// 201, the last row is also left out.
					int partHeight = t1Height / 2;
					int bottomSubHeight = Double.valueOf(partHeight * 0.11).intValue();
					MyTool.printLog("======================bottomSubHeight：" + bottomSubHeight);

					// 大字上半部分、小字、大字下半部分
					t1_bitmap = Bitmap.createBitmap(viewBitmap, 0, 0, t1Width, partHeight);
					t2_bitmap = viewBitmap2;
					t3_bitmap = Bitmap.createBitmap(viewBitmap, 0, partHeight + bottomSubHeight, t1Width, partHeight - bottomSubHeight);

				}

			}

			// 如果不是第三种
			BitmapUtil.recycle(bigBitmap);
			if (style_mode_int == 3) {
				bigBitmap = t1_bitmap;
			} else {
				bigBitmap = BitmapUtil.combineImage(t1_bitmap, t2_bitmap, t3_bitmap);
				BitmapUtil.recycle(t1_bitmap);
				BitmapUtil.recycle(t3_bitmap);
				BitmapUtil.recycle(t2_bitmap);
			}
			bsw_text_iv.setImageBitmap(bigBitmap);
			
			lastCreateTime = System.currentTimeMillis();

		} finally {
			// Runs on every exit, including early returns and exceptions, so the capture layouts
			// never stay visible over the screen.
			if (bsc_cretae_bitmap_layout.getVisibility() == View.VISIBLE) {
				bsc_cretae_bitmap_layout.setVisibility(View.GONE);
			}
			if (null != bsc_cretae_bitmap_layout_2 && bsc_cretae_bitmap_layout_2.getVisibility() == View.VISIBLE) {
				bsc_cretae_bitmap_layout_2.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Maps the detected format name to a compress format: "png" gives PNG, and "jpg" or "jpeg"
	 * gives JPEG. Every other value, including null, falls back to WEBP.
	 */
	private Bitmap.CompressFormat getImgCompressFormat(String filePath) {
		String mimeType = BitmapUtil.getImageFormat(this, filePath);
		MyTool.printLog("==================mimeType：" + mimeType);
		Bitmap.CompressFormat imgFormat = Bitmap.CompressFormat.WEBP;
		if ("png".equals(mimeType)) {
			imgFormat = Bitmap.CompressFormat.PNG;
		} else if ("jpg".equals(mimeType) || "jpeg".equals(mimeType)) {
			imgFormat = Bitmap.CompressFormat.JPEG;
		}
		return imgFormat;
	}

	/**
	 * Renders the text first and then applies the background. Style 3 targets its text layout, and
	 * all other styles target the widget preview. If rendering throws, a toast is shown and the
	 * background step is skipped. A throttled render still lets the background be applied.
	 */
	private void loadWidgetData() {
		if (!isLoad) {
			return;
		}

		try {
			createBigSentenceBitamp();
		} catch (Exception e) {
			e.printStackTrace();
			MyTool.ToastTip(this, R.string.program_error);
			return;
		}
		// 设置背景
		if (backgroundType != -1) {
			if (3 == style_mode_int && null != bsc_cretae_bitmap_layout_3) {
				BackgroundUtils.setViewBackground(bsc_cretae_bitmap_layout_3, backgroundType, backgroundKey, background_color, this, WidgetCommUtils.getWidgetId(this));
			} else {
				BackgroundUtils.setViewBackground(bsw_widget_layout, backgroundType, backgroundKey, background_color, this, WidgetCommUtils.getWidgetId(this));
			}
		} else {
			int bgColor = getColor(R.color.transparent_white_true);
			if (3 == style_mode_int && null != bsc_cretae_bitmap_layout_3) {
				bsc_cretae_bitmap_layout_3.setBackgroundColor(bgColor);
			} else {
				bsw_widget_layout.setBackgroundColor(bgColor);
			}
		}
	}

	/**
	 * Renders once more before saving. If the 400 ms throttle skips that render, the current
	 * bigBitmap is saved.
	 */
	private void onCompletedConfigure() {
		try {
			createBigSentenceBitamp();
		} catch (Exception e1) {
			e1.printStackTrace();
			MyTool.saveExceptionLog(this, "onCompletedConfigure", e1);
			MyTool.showAltDialog(this, 1, getString(R.string.program_error));
			return;
		}

		// Styles 0–2 need a live bitmap to save. Style 3 saves no image, so it passes without one.
		if (null == bigBitmap || bigBitmap.isRecycled()) {
			if (style_mode_int != 3) {
				MyTool.showAlertDialog(this, getString(R.string.img_widget_null));
				return;
			}
		}

		Bundle extra = getIntent().getExtras();
		if (extra == null) {
			return;
		}
		LogUtils.logBuilderInt(new StringBuilder("oldWidgetId："), oldWidgetId, TAG);
		// The edited widget's id wins over the "appWidgetId" extra. -1 from both sources aborts
		// with a data error dialog.
		int widgetId = oldWidgetId != -1 ? oldWidgetId : extra.getInt("appWidgetId", -1);
		LogUtils.logIntValue(widgetId, "widgetId：", TAG);
		if (-1 == widgetId) {
			MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
			return;
		}
		try {
			MagicWidgetModel magicWidgetModel = new MagicWidgetModel();
			BigTextWidgetAttrConfig bigTextWidgetAttrConfig = new BigTextWidgetAttrConfig();
			magicWidgetModel.setWidget_id(widgetId);
			magicWidgetModel.setItem_status("1");
			magicWidgetModel.setWidget_type("WIDGET_TYPE_BIG_TEXT");
			// A missing origin is stored as "COMM".
			if (StringUtils.isEmpty(addFrom)) {
				addFrom = "COMM";
			}
			magicWidgetModel.setAdd_from(addFrom);

			if (style_mode_int != 3) {
				// The name is "BSM_" + widget id + "_" + current millis + ".png", for example
				// BSM_42_<millis>.png. Each save therefore gets a new file, distinct from
				// oldBigSentencePath.
				String big_sent_img_save_path = FilePathUtils.getInstance(this).getPath(Code.IMAGE_SAVE_PATH_AP) + "BSM_" + widgetId + "_" + System.currentTimeMillis() + ".png";
				BitmapUtil.saveBitmap(bigBitmap, big_sent_img_save_path, Bitmap.CompressFormat.PNG, 100);
				magicWidgetModel.setBackground_img_path(big_sent_img_save_path);
			}

			// 删除老的作品
			if (null != oldBigSentencePath && oldBigSentencePath.length() > 0) {
				File oldFile = new File(oldBigSentencePath);
				if (oldFile.exists() && oldFile.canWrite()) {
					try {
						oldFile.delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			bigTextWidgetAttrConfig.setBig_char(bsc_big_char_input_et.getText().toString());
			bigTextWidgetAttrConfig.setSmall_char(bsc_small_char_input_et.getText().toString());

			String is_click_lock = WidgetCommUtils.getStatus(bsc_isclickLock_box.isChecked());
			bigTextWidgetAttrConfig.setIs_click_lock(is_click_lock);

			bigTextWidgetAttrConfig.setIs_click_ring(WidgetCommUtils.getStatus(bsc_isclickRing_box.isChecked()));

			bigTextWidgetAttrConfig.setClick_ring_file(choose_music_file_path);
			// The open-app action is stored as on only when choose_activity has at least three
			// entries. Otherwise it is saved as off and no activity info is written.
			boolean is_click_open_activity = bsc_open_otherapp_box.isChecked();
			if (is_click_open_activity) {
				if (null == choose_activity || choose_activity.length < 3) {
					is_click_open_activity = false;
				}
			}

			if (is_click_open_activity) {
				magicWidgetModel.setChoose_activity_info(FastJsonUtil.beanToJsonStr(choose_activity));
			}
			magicWidgetModel.setIs_click_open_activity(WidgetCommUtils.getStatus(is_click_open_activity));

			bigTextWidgetAttrConfig.setBig_font_size(big_fontsize_seekbar.getProgress());
			bigTextWidgetAttrConfig.setBig_font_color(big_font_color_int);
			bigTextWidgetAttrConfig.setSmall_font_size(small_fontsize_seekbar.getProgress());
			bigTextWidgetAttrConfig.setSmall_font_color(small_font_color_int);

			// 处理背景文件
			String _backgroundKey = WidgetCommUtils.saveBackgroundFile(this, widgetId, backgroundType, backgroundKey);
			if (null != _backgroundKey) {
				backgroundKey = _backgroundKey;
			}
			magicWidgetModel.setBackground_type(backgroundType);
			magicWidgetModel.setBackground_key(backgroundKey);
			magicWidgetModel.setBackground_color(background_color);
			magicWidgetModel.setStyleMode(String.valueOf(style_mode_int));

			bigTextWidgetAttrConfig.setIs_font_italic(WidgetCommUtils.getStatus(bsc_font_italic_box.isChecked()));

			// The text, font and tap settings collected above go into the model as one JSON
			// string.
			magicWidgetModel.setWidget_attr_json(JSON.toJSONString(bigTextWidgetAttrConfig));
			// Keeps the edited widget's creation time when it was loaded. A new widget gets the
			// current time at its first save.
			if (null == createtime) {
				createtime = System.currentTimeMillis();
			}

			// 插入或更新数据
			magicWidgetModel.setCreatetime(createtime);
			// The base class stores the model, and it is given the preview layout view as well.
			super.saveWidgetFinish(magicWidgetModel, findViewById(R.id.preview_layout));
		} catch (Exception e) {
			AppUtils.doException(this, TAG, e);
		}
	}

	/**
	 * Recycles the background image bitmap and clears the reference. It does nothing if the bitmap
	 * is null or already recycled, so repeated calls do no harm.
	 */
	private final void releaseBitmap() {
		if (null != backgroundImgBitmap && !backgroundImgBitmap.isRecycled()) {
			backgroundImgBitmap.recycle();
			backgroundImgBitmap = null;
		}
	}

	/**
	 * Opens the theme chooser. Its result arrives under CHOOSE_THEME_CODE.
	 */
	private void showBackgroundTypeChoose() {
		ChooseThemeActivity.startChoose(BigSentenceConfigureActivity.this, CHOOSE_THEME_CODE, true, true);
	}

	/**
	 * Asks the system to enable device admin for ScreenOffAdminReceiver, showing the
	 * click_lock_must_permission text. Any result other than RESULT_OK unchecks the lock box in
	 * onActivityResult. It runs every time the lock box becomes checked.
	 */
	public void checkAndTurnOnDeviceManager() {
		ComponentName devAdminReceiver = new ComponentName(this, ScreenOffAdminReceiver.class);
		Intent intent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
		intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, devAdminReceiver);
		intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, getString(R.string.click_lock_must_permission));
		startActivityForResult(intent, DEV_MANAGE_CODE);
	}

	/**
	 * Must run after initView. onCreate calls it after loading data, so programmatic changes
	 * during that load fire no callbacks. The ring and open-app boxes get no listener here.
	 */
	@Override
	public void initEvent() {
		bsc_show_choose_activity_v.setOnClickListener(this);
		bsc_show_choose_music_v.setOnClickListener(this);
		bsc_big_fontcolor_layout.setOnClickListener(this);
		bsc_small_fontcolor_layout.setOnClickListener(this);
		bsc_background_set_layout.setOnClickListener(this);

		preview_layout.setOnClickListener(this);

		bsc_choose_template_btn.setOnClickListener(this);

		bsc_isclickLock_box.setOnCheckedChangeListener(this);
		big_fontsize_seekbar.setOnSeekBarChangeListener(this);
		small_fontsize_seekbar.setOnSeekBarChangeListener(this);
		bsc_big_char_input_et.setOnFocusChangeListener(this);
		bsc_small_char_input_et.setOnFocusChangeListener(this);
		bgc_style_radio.setOnCheckedChangeListener(this);
		bsc_font_italic_box.setOnCheckedChangeListener(this);
	}

	@Override
	public void initView() {
		super.initView();
		bsc_isclickLock_box = (CheckBox) findViewById(R.id.bsc_isclickLock_box);
		bsc_isclickRing_box = (CheckBox) findViewById(R.id.bsc_isclickRing_box);
		bsc_show_choose_music_v = (TextView) findViewById(R.id.bsc_show_choose_music_v);
		bsc_open_otherapp_box = (CheckBox) findViewById(R.id.bsc_open_otherapp_box);
		bsc_show_choose_activity_v = (TextView) findViewById(R.id.bsc_show_choose_activity_v);
		big_fontsize_seekbar_text = (TextView) findViewById(R.id.big_fontsize_seekbar_text);
		big_fontsize_seekbar = (SeekBar) findViewById(R.id.big_fontsize_seekbar);
		bsc_big_fontcolor_layout = (LinearLayout) findViewById(R.id.bsc_big_fontcolor_layout);
		big_font_color_preview_tv = (TextView) findViewById(R.id.big_font_color_preview_tv);
		small_fontsize_seekbar_text = (TextView) findViewById(R.id.small_fontsize_seekbar_text);
		small_fontsize_seekbar = (SeekBar) findViewById(R.id.small_fontsize_seekbar);
		bsc_small_fontcolor_layout = (LinearLayout) findViewById(R.id.bsc_small_fontcolor_layout);
		small_font_color_preview_tv = (TextView) findViewById(R.id.small_font_color_preview_tv);
		bsc_background_color_preview_v = (TextView) findViewById(R.id.bsc_background_color_preview_v);
		bsc_background_ime_preview_iv = (ImageView) findViewById(R.id.bsc_background_ime_preview_iv);
		bsc_background_set_layout = (LinearLayout) findViewById(R.id.bsc_background_set_layout);
		bsc_big_char_input_et = (EditText) findViewById(R.id.bsc_big_char_input_et);
		bsc_small_char_input_et = (EditText) findViewById(R.id.bsc_small_char_input_et);
		bsc_cretae_bitmap_layout = (LinearLayout) findViewById(R.id.bsc_cretae_bitmap_layout);
		bsc_t1 = (TextView) findViewById(R.id.bsc_t1);
		bsc_t2 = (TextView) findViewById(R.id.bsc_t2);
		bgc_style_radio = (FlowRadioGroup) findViewById(R.id.bgc_style_radio);
		bsc_font_italic_box = (CheckBox) findViewById(R.id.bsc_font_italic_box);

		preview_layout = (ViewGroup) findViewById(R.id.preview_layout);

		bsc_t1.setHorizontallyScrolling(false);
		bsc_t2.setHorizontallyScrolling(false);

		ViewStub bsc_sw_vs = (ViewStub) findViewById(R.id.bsc_sw_vs);
		bsc_sw_vs.inflate();
		background_img = (ImageView) findViewById(R.id.background_img);
		bsw_widget_layout = (ViewGroup) findViewById(android.R.id.background);
		bsw_text_iv = (ImageView) findViewById(R.id.bsw_text_iv);

		ViewGroup.LayoutParams wlp = background_img.getLayoutParams();
		// Sets the preview background image height to 500 pixels.
		wlp.height = 500;

		bsc_choose_template_btn = (Button) findViewById(R.id.bsc_choose_template_btn);
	}

	@Override
	public void initData() {
	}

	/**
	 * Returns false for a null model. Otherwise it fills every control with isLoad off, then turns
	 * it on and renders once. A missing attribute config falls back to an empty one.
	 */
	@Override
	public boolean initWidgetData(MagicWidgetModel magicWidgetModel) {

		if (null == magicWidgetModel) {
			return false;
		}
		BigTextWidgetAttrConfig bigTextWidgetAttrConfig = WidgetCommUtils.getAttrConfig(magicWidgetModel, BigTextWidgetAttrConfig.class);
		if (null == bigTextWidgetAttrConfig) {
			bigTextWidgetAttrConfig = new BigTextWidgetAttrConfig();
		}
		isLoad = false;
		this.addFrom = magicWidgetModel.getAdd_from();
		LogUtils.logBuilderInt(new StringBuilder("=====================oldWidgetId："), oldWidgetId, TAG);
		// Creation time and old image path are kept only when editing an existing widget, and only
		// the first time. A later clone load therefore cannot replace them.
		if (-1 != oldWidgetId) {
			if (createtime == null) {
				createtime = magicWidgetModel.getCreatetime();
			}
		}

		// 大字
		bsc_big_char_input_et.setText(bigTextWidgetAttrConfig.getBig_char());
		// 小字
		bsc_small_char_input_et.setText(bigTextWidgetAttrConfig.getSmall_char());
		// 点击锁屏
		boolean is_click_lock = WidgetCommUtils.getStatus(bigTextWidgetAttrConfig.getIs_click_lock());
		// Lock and the other tap actions are mutually exclusive. Ring and open-app are restored
		// only when lock is off. When this runs from the clone result, the lock listener is
		// already attached, so a checked lock also starts the device admin request.
		if (is_click_lock) {
			bsc_isclickLock_box.setChecked(is_click_lock);
		} else {
			boolean is_click_ring = WidgetCommUtils.getStatus(bigTextWidgetAttrConfig.getIs_click_ring());
			if (is_click_ring) {
				bsc_isclickRing_box.setChecked(is_click_ring);
				choose_music_file_path = bigTextWidgetAttrConfig.getClick_ring_file();
				if (!MyTool.isEmpty(choose_music_file_path)) {
					bsc_show_choose_music_v.setText(choose_music_file_path);
				}
			}
			boolean is_click_open_activity = WidgetCommUtils.getStatus(magicWidgetModel.getIs_click_open_activity());
			if (is_click_open_activity && StringUtils.isNotEmpty(magicWidgetModel.getChoose_activity_info())) {
				JSONArray choose_actiingArr = JSON.parseArray(magicWidgetModel.getChoose_activity_info());
				// The app target is restored only with at least three saved entries. The open-app
				// box is checked only in that case.
				if (choose_actiingArr != null && choose_actiingArr.size() >= 3) {
					choose_activity = FastJsonUtil.jsonArray2Array(choose_actiingArr);
					bsc_show_choose_activity_v.setText(choose_activity[0] + "/" + choose_activity[1] + "/" + choose_activity[2]);
					bsc_show_choose_activity_v.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
					bsc_show_choose_activity_v.getPaint().setAntiAlias(true);
					bsc_open_otherapp_box.setChecked(is_click_open_activity);
				}
			}
		}

		big_fontsize_seekbar.setProgress(NumUtils.getInt(bigTextWidgetAttrConfig.getBig_font_size()));
		// The value is compared with -1 to decide whether to paint the preview swatch. A -1 leaves
		// the swatch as it is.
		big_font_color_int = NumUtils.getIntNeg(bigTextWidgetAttrConfig.getBig_font_color());
		if (-1 != big_font_color_int) {
			big_font_color_preview_tv.setBackgroundColor(big_font_color_int);
		}

		small_fontsize_seekbar.setProgress(NumUtils.getInt(bigTextWidgetAttrConfig.getSmall_font_size()));
		small_font_color_int = NumUtils.getIntNeg(bigTextWidgetAttrConfig.getSmall_font_color());
		if (-1 != small_font_color_int) {
			small_font_color_preview_tv.setBackgroundColor(small_font_color_int);
		}

		// 背景颜色
		if (null == magicWidgetModel.getBackground_type() || magicWidgetModel.getBackground_type() == -1) {
			backgroundType = -1;
		} else {
			backgroundType = NumUtils.getInt(magicWidgetModel.getBackground_type());
			backgroundKey = magicWidgetModel.getBackground_key();
			background_color = NumUtils.getInt(magicWidgetModel.getBackground_color());
			LogUtils.logBuilderString(new StringBuilder("=====================backgroundKey："), backgroundKey, TAG);
			BackgroundUtils.setViewBackground(bsc_background_color_preview_v, backgroundType, backgroundKey, background_color);
		}

		if (-1 != oldWidgetId && null == oldBigSentencePath) {
			this.oldBigSentencePath = magicWidgetModel.getBackground_img_path();
		}

		// Checking a radio button here fires the style listener, but isLoad is false, so that
		// listener does not reset font sizes and colors to style defaults. A non-numeric styleMode
		// makes parseInt throw.
		if (StringUtils.isNotEmpty(magicWidgetModel.getStyleMode())) {
			style_mode_int = Integer.parseInt(magicWidgetModel.getStyleMode());
			if (1 == style_mode_int) {
				bgc_style_radio.check(R.id.bgcs_rb2);
			} else if (2 == style_mode_int) {
				bgc_style_radio.check(R.id.bgcs_rb3);
			} else if (3 == style_mode_int) {
				bgc_style_radio.check(R.id.bgcs_rb4);
			}

		}

		bsc_font_italic_box.setChecked(WidgetCommUtils.getStatus(bigTextWidgetAttrConfig.getIs_font_italic()));

		// Re-enables redraws and renders once with all loaded values.
		isLoad = true;
		loadWidgetData();
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every branch below is wrapped in one try, and a failure goes to MyTool.doException.
		super.onActivityResult(requestCode, resultCode, data);
		// 获取结果
		try {
			if (requestCode == CHOOSE_ACTIVITY_CODE && resultCode == RESULT_OK && null != data) {
				String[] choose_activity = data.getStringArrayExtra("ChooseActivityInfo");
				// An app choice is accepted only with at least three entries and with entries 1
				// and 2 non-empty. Accepting it also checks the open-app box.
				if (null == choose_activity || choose_activity.length < 3 || MyTool.isEmpty(choose_activity[1]) || MyTool.isEmpty(choose_activity[2])) {
					return;
				}
				bsc_show_choose_activity_v.setText(choose_activity[0] + "/" + choose_activity[1] + "/" + choose_activity[2]);
				bsc_show_choose_activity_v.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				bsc_show_choose_activity_v.getPaint().setAntiAlias(true);
				this.choose_activity = choose_activity;
				if (!bsc_open_otherapp_box.isChecked()) {
					bsc_open_otherapp_box.setChecked(true);
				}
			} else if (requestCode == DEV_MANAGE_CODE && resultCode != RESULT_OK) {
				// A refused or cancelled admin request unchecks the lock box. Its listener then
				// re-enables the ring and open-app boxes.
				bsc_isclickLock_box.setChecked(false);
			} else if (requestCode == CHOOSE_FILE_CODE && resultCode == RESULT_OK && null != data) {
				// 获取选择文件的路径
				choose_music_file_path = data.getStringExtra("chooseFilePath");
				if (MyTool.isEmpty(choose_music_file_path)) {
					return;
				}
				bsc_show_choose_music_v.setText(choose_music_file_path);
				bsc_isclickRing_box.setText(R.string.click_play_music);
			}
			// 选择图片文件
			else if (requestCode == CHOOSE_BG_IMG_CODE && resultCode == RESULT_OK && null != data) {
				// 获取选择文件的路径
				String chooseFilePath = data.getStringExtra("chooseFilePath");
				if (MyTool.isEmpty(chooseFilePath)) {
					return;
				}
				// The picked image is compressed with 720, 960 and 75 and shown only in the
				// background preview. backgroundType and backgroundKey stay unchanged here.
				Bitmap.CompressFormat imgCompressFormat = getImgCompressFormat(chooseFilePath);

				FilePathUtils instance = FilePathUtils.getInstance(this);
				String tempImgPath = instance.getPath(".MagicWidget/Images/temp/");
				File file = new File(tempImgPath);
				if (!file.exists()) {
					file.mkdirs();
				}

				backgroundImgBitmap = BitmapUtil.compressBitmap(this, imgCompressFormat, 720, 960, 75, new File(chooseFilePath));

				bsc_background_color_preview_v.setVisibility(View.GONE);
				bsc_background_ime_preview_iv.setVisibility(View.VISIBLE);

				bsc_background_ime_preview_iv.setImageBitmap(backgroundImgBitmap);

				loadWidgetData();
			}
			// 选择大字模板
			else if (requestCode == CHOOSE_TEMPLATE_CODE && resultCode == RESULT_OK && null != data) {
				String bigChar = data.getStringExtra("bigChar");
				String smallChar = data.getStringExtra("smallChar");
				if (MyTool.isEmpty(bigChar) && MyTool.isEmpty(smallChar)) {
					return;
				}
				bsc_big_char_input_et.setText(bigChar);
				bsc_small_char_input_et.setText(smallChar);
				loadWidgetData();
			}
			// 克隆外观设置
			else if (requestCode == CHOOSE_CLONE_WIDGET_CODE && resultCode == RESULT_OK && null != data) {
				int widgetid = data.getIntExtra("widgetid", -1);
				MyTool.printLog("==============CHOOSE_CLONE_WIDGET：" + widgetid);
				if (-1 == widgetid) {
					return;
				}
				// 加载数据
				initWidgetData(widgetid);
			}
			// 附色
			else if (requestCode == CHOOSE_FONT_COLOR_CODE && resultCode == RESULT_OK && null != data) {
				// A -1 color is treated as no choice. Type 5 sets background_color but does not
				// change backgroundType.
				int color = data.getIntExtra("CHOOSE_COLOR", -1);
				if (-1 == color) {
					return;
				}
				if (choose_color_type == 1) {
					big_font_color_int = color;
					big_font_color_preview_tv.setBackgroundColor(color);
				} else if (choose_color_type == 2) {
					small_font_color_int = color;
					small_font_color_preview_tv.setBackgroundColor(color);
				} else if (choose_color_type == 5) {
					this.background_color = color;
					bsc_background_ime_preview_iv.setVisibility(View.GONE);
					bsc_background_color_preview_v.setBackgroundColor(color);
				}
				loadWidgetData();
			}
			// 背景设置
			else if (requestCode == CHOOSE_THEME_CODE && resultCode == RESULT_OK && null != data) {
				// Type and key are updated only when IS_CHOOSE is true. Type 2 also reads the
				// color, and type 3 replaces the key with BACKGROUND_IMG. The preview redraws in
				// either case.
				boolean IS_CHOOSE = data.getBooleanExtra("IS_CHOOSE", false);
				if (IS_CHOOSE) {
					backgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
					backgroundKey = data.getStringExtra("BACKGROUND_KEY");
					if (this.backgroundType == 2) {
						// 背景颜色
						background_color = data.getIntExtra("BACKGROUND_COLOR", -1);
					} else if (this.backgroundType == 3) {
						// 系统文件
						backgroundKey = data.getStringExtra("BACKGROUND_IMG");
					}
					BackgroundUtils.setViewBackground(bsc_background_color_preview_v, backgroundType, backgroundKey, background_color);
				}
				loadWidgetData();
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyTool.doException(this, "onActivityResult", e);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		if (id == R.id.bsc_isclickLock_box) {
			// Checking lock unchecks and disables ring and open-app, then requests device admin.
			// Unchecking only re-enables the two boxes and leaves them unchecked.
			if (isChecked) {
				bsc_isclickRing_box.setChecked(false);
				bsc_open_otherapp_box.setChecked(false);
				bsc_isclickRing_box.setEnabled(false);
				bsc_open_otherapp_box.setEnabled(false);
				checkAndTurnOnDeviceManager();
			} else {
				bsc_isclickRing_box.setEnabled(true);
				bsc_open_otherapp_box.setEnabled(true);
			}
		} else if (id == R.id.bsc_font_italic_box) {
			// The italic toggle changes the padding spaces and typefaces, so the preview is
			// redrawn.
			loadWidgetData();
		}
	}

	@Override
	public void onClick(View v) {
		try {
			int id = v.getId();
			if (id == R.id.bsc_show_choose_activity_v) {
				Intent intent = new Intent(BigSentenceConfigureActivity.this, ChooseAppActivity.class);
				Bundle b = new Bundle();
				b.putBoolean("isLoadQuick", true);
				intent.putExtras(b);
				startActivityForResult(intent, CHOOSE_ACTIVITY_CODE);
			} else if (id == R.id.bsc_show_choose_music_v) {
				Intent intent = new Intent(BigSentenceConfigureActivity.this, ChooseFileActivity.class);
				// The sound picker is limited to mp3, ogg and mid files.
				intent.putExtra("FILE_FILTER_KEY", new String[] { "mp3", "ogg", "mid" });
				startActivityForResult(intent, CHOOSE_FILE_CODE);
			} else if (id == R.id.bsc_big_fontcolor_layout) {
				showColorDialog(1);
			} else if (id == R.id.bsc_small_fontcolor_layout) {
				showColorDialog(2);
			} else if (id == R.id.bsc_background_set_layout) {
				showBackgroundTypeChoose();
			} else if (id == R.id.preview_layout) {
				// Tapping the preview forces a redraw, for example to pick up text still being
				// typed.
				loadWidgetData();
			} else if (id == R.id.bsc_choose_template_btn) {
				ChooseBigTemplateDialog chooseBigTemplateDialog = new ChooseBigTemplateDialog(this);
				// The template dialog reports back through onRequestComplete with
				// CHOOSE_TEMPLATE_CODE.
				chooseBigTemplateDialog.setCallBack(this, CHOOSE_TEMPLATE_CODE);
				chooseBigTemplateDialog.show();
			}
		} catch (Exception e) {
			AppUtils.doException(this, "", e);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.big_sentence_configure_layout);
		try {
			initView();
			// Must be read before the load below, because initWidgetData and onCompletedConfigure
			// depend on it.
			oldWidgetId = getIntent().getIntExtra("oldWidgetId", -1);
			// When initWidgetParam fails, an existing widget is loaded if there is one; otherwise
			// an empty preview is drawn. initEvent runs afterwards so the load does not trigger
			// listeners.
			if (initWidgetParam()) {
				MyTool.printLog(TAG, "initWidgetParam ok!");
			} else {
				if (-1 != oldWidgetId) { // 配置参数
					initWidgetData(oldWidgetId);
				} else {
					loadWidgetData();
				}
			}
			initEvent();
			// Labels are set from the current progress here, because progress set before initEvent
			// fired no listener.
			big_fontsize_seekbar_text.setText(getString(R.string.big_char_font_size_for, big_fontsize_seekbar.getProgress()));
			small_fontsize_seekbar_text.setText(getString(R.string.small_char_font_size_for, small_fontsize_seekbar.getProgress()));
		} catch (Exception e) {
			AppUtils.doException(this, "onCreate", e);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
		return true;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Redraws on both focus gain and focus loss, so text edits appear when focus moves, not on
		// each keystroke.
		loadWidgetData();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The OK action saves the widget. Other items go to the superclass.
		if (id == R.id.action_ok) {
			onCompletedConfigure();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int sbid = seekBar.getId();
		// Progress 0 is ignored entirely: no label update and no redraw, so text is never drawn at
		// 0 sp. Programmatic setProgress also lands here, and during style switches isLoad makes
		// the redraw a no-op.
		if (progress <= 0) {
			return;
		}
		if (sbid == R.id.big_fontsize_seekbar) {
			big_fontsize_seekbar_text.setText(getString(R.string.big_char_font_size_for, progress));
		} else if (sbid == R.id.small_fontsize_seekbar) {
			small_fontsize_seekbar_text.setText(getString(R.string.small_char_font_size_for, progress));
		}
		loadWidgetData();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * =======================================================<br>
	 * 方法名称：onRequestComplete()<br>
	 *
	 * 概述：请求返回回调
	 *
	 * @param result
	 * @param requestCode
	 *            ==========================================================
	 */
	@Override
	public void onRequestComplete(Result result, int requestCode) {
		// Receives the template dialog's choice. On success, the Result message is cast to an
		// Intent carrying "bigChar" and "smallChar".
		super.onRequestComplete(result, requestCode);
		// 选择大字模板
		if (requestCode == CHOOSE_TEMPLATE_CODE) {
			if (null != result) {
				try {
					if (result.isSucceed()) {
						Intent intent = (Intent) result.getMessage();
						String bigChar = intent.getStringExtra("bigChar");
						String smallChar = intent.getStringExtra("smallChar");
						// A choice with both texts empty leaves the inputs unchanged.
						if (MyTool.isEmpty(bigChar) && MyTool.isEmpty(smallChar)) {
							return;
						}
						bsc_big_char_input_et.setText(bigChar);
						bsc_small_char_input_et.setText(smallChar);
						loadWidgetData();
					}
				} catch (Exception e) {
					AppUtils.doException(this, TAG, e);
				}
			}
		}
	}

	public void showColorDialog(int choose_color_type) {
		// Must be stored before the chooser starts, because the color result has no type of its
		// own. Only one pending color pick is tracked at a time.
		this.choose_color_type = choose_color_type;
		ChooseColorActivity.startChoose(BigSentenceConfigureActivity.this, CHOOSE_FONT_COLOR_CODE);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		try {
			// Runs only when isLoad is true, so restoring a saved style does not reset the user's
			// sizes and colors. Each branch turns isLoad off while it sets progress, which keeps
			// onProgressChanged from rendering at each step.
			if (group.getId() == R.id.bgc_style_radio && isLoad) {
				if (checkedId == R.id.bgcs_rb2) {
					isLoad = false;
					// Styles 0, 1 and 2 share the defaults: small 20 sp, big 75 sp and no
					// background.
					style_mode_int = 1;
					backgroundType = -1;

					small_fontsize_seekbar.setProgress(20);
					small_fontsize_seekbar.animate();

					big_fontsize_seekbar.setProgress(75);
					big_fontsize_seekbar.animate();

					isLoad = true;
				} else if (checkedId == R.id.bgcs_rb3) {
					isLoad = false;
					style_mode_int = 2;
					backgroundType = -1;

					small_fontsize_seekbar.setProgress(20);
					small_fontsize_seekbar.animate();

					big_fontsize_seekbar.setProgress(75);
					big_fontsize_seekbar.animate();

					isLoad = true;
				} else if (checkedId == R.id.bgcs_rb4) {
					isLoad = false;
					// Style 3 defaults: both sizes 30 sp, a fixed background key of type 1, the
					// big color cleared to -1, and the small color -16777216 (0xFF000000, opaque
					// black).
					style_mode_int = 3;
					backgroundType = 1;
					backgroundKey = "BG_A_CSY_BLACK";

					small_fontsize_seekbar.setProgress(30);
					small_fontsize_seekbar.animate();

					big_fontsize_seekbar.setProgress(30);
					big_fontsize_seekbar.animate();

					big_font_color_int = -1;
					big_font_color_preview_tv.setBackgroundColor(-1);

					small_font_color_int = -16777216;
					small_font_color_preview_tv.setBackgroundColor(-16777216);

					isLoad = true;
				} else {
					isLoad = false;
					style_mode_int = 0;
					backgroundType = -1;
					small_fontsize_seekbar.setProgress(20);
					small_fontsize_seekbar.animate();

					big_fontsize_seekbar.setProgress(75);
					big_fontsize_seekbar.animate();

					isLoad = true;
				}
				// Style 3 needs loadWidgetData to put the background on its text layout. The other
				// styles only re-render the text, and the 400 ms throttle can skip even that.
				if (checkedId == R.id.bgcs_rb4) {
					loadWidgetData();
				} else {
					createBigSentenceBitamp();
				}

			}
		} catch (Exception e) {
			AppUtils.doException(this, "onCheckedChanged", e);
		}
	}
}
