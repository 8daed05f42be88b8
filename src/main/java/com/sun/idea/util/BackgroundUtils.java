/*
 * Turns a stored background choice into an actual background on a plain View, a TextView, an
 * ImageView or a home-screen widget's RemoteViews. A choice is a type code (resource, color or
 * image file) plus a key or path and a color. It is held either in a BgSetParam or in a
 * "THEME:type/key/color" line, which line2Background splits apart. Resource keys are resolved
 * against the fixed catalogue from getAppDefaultBackgrounds, which getBackgroundByKey rebuilds and
 * scans on every lookup. The widget path, setWidgetBackground, also weighs dark mode, membership,
 * the corner radius from AppConfig and the Android 12 boundary before handing plain cases to the
 * simpler RemoteViews setter, while decoding, blurring, cropping and rounding of images are left
 * to BitmapUtil.
 */
package com.sun.idea.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.sun.common.model.BackgroundModel;
import com.sun.common.model.BgSetParam;
import com.sun.common.model.DarkBackgroundModel;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.view.ViewUtils;
import com.sun.idea.util.widget.WidgetSizeUtils;
import com.sun.magic.widget.core.BaseWidget;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppConfig;

import java.util.ArrayList;
import java.util.List;

import unnamed.BatteryDebugLogger;
import unnamed.LogUtils;

public class BackgroundUtils {
	
	public static final String TAG = "BackgroundUtils";
	
	/**
	 * Type codes shared by stored lines, BgSetParam and BackgroundModel. -1 marks no background,
	 * and any code other than 1, 2 or 3 matches none of the branches in the setters below.
	 */
	public static final int BACK_TYPE_NONE = -1;
	public static final int BACK_TYPE_RES = 1;
	public static final int BACK_TYPE_COLOR = 2;
	public static final int BACK_TYPE_IMG = 3;
	
	
	/**
	 * Builds a fresh list of every built-in background on each call, with labels read from the
	 * context's string resources. The order of adding is the order callers see, and
	 * getBackgroundByKey returns the first entry whose key matches, so a key added twice would
	 * only ever resolve to its earlier entry. Nothing is cached, so every lookup repeats all these
	 * allocations and string reads.
	 */
	public static List<BackgroundModel> getAppDefaultBackgrounds(Context context) {
		List<BackgroundModel> backgroundModelList = new ArrayList<BackgroundModel>();
		backgroundModelList.add(new BackgroundModel("BG_A_CSY_TRANS", BACK_TYPE_RES, context.getString(R.string.translucent), R.drawable.layout_background_y_translucent));
		backgroundModelList.add(new BackgroundModel("BG_A_CSY_TRANS_GREY", BACK_TYPE_RES, context.getString(R.string.while_transparent_grey), R.drawable.layout_background_y_translucent_grey));
		// This entry is built through BackgroundModel.getColorModel with 0 instead of a drawable
		// id. The setters that need a resource check getBackgroundType() before using getResId(),
		// so how it behaves there depends on the type getColorModel gives it.
		backgroundModelList.add(BackgroundModel.getColorModel("BG_C_CLEAR_TRANS", context.getString(R.string.clear_translucent), 0));
		// The label is read once and reused as the prefix of the next three numbered entries,
		// joined by BatteryDebugLogger.concat.
		String liquidGlass = context.getString(R.string.liquid_glass);
		backgroundModelList.add(new BackgroundModel("BG_A_IMG_NETIZEN_1", BACK_TYPE_RES, BatteryDebugLogger.concat(liquidGlass, "1(Mapleleaf贡献)"), R.drawable.bg_img_netizen_1));
		backgroundModelList.add(new BackgroundModel("BG_A_IMG_NETIZEN_2", BACK_TYPE_RES, BatteryDebugLogger.concat(liquidGlass, "2(Mapleleaf贡献)"), R.drawable.bg_img_net_moonlight_right));
		backgroundModelList.add(new BackgroundModel("BG_A_IMG_NETIZEN_3", BACK_TYPE_RES, BatteryDebugLogger.concat(liquidGlass, "3(Mapleleaf贡献)"), R.drawable.bg_img_net_moonlight_square));
		backgroundModelList.add(new BackgroundModel("BG_A_CSY_WHITE_BORDER_M", BACK_TYPE_RES, context.getString(R.string.obscure_white), R.drawable.background_border_white_line_transparent));
		backgroundModelList.add(new BackgroundModel("BG_A_WHITE_TRANSPARENT_1", BACK_TYPE_RES, context.getString(R.string.obscure_white)+"1", R.drawable.bg_todo5_outer));
		backgroundModelList.add(new BackgroundModel("BG_A_GRD_DC", BACK_TYPE_RES, context.getString(R.string.colorful_fillet), R.drawable.layout_blackground_gradient_y));
		backgroundModelList.add(new BackgroundModel("BG_A_GRD_BIHUO", BACK_TYPE_RES, context.getString(R.string.background_gradient_binghuo), R.drawable.layout_bg_gradient_bihuo));
		backgroundModelList.add(new BackgroundModel("BG_A_GRD_FIFA", BACK_TYPE_RES, "FF Blue", R.drawable.layout_bg_gradient_fifa));
		backgroundModelList.add(new BackgroundModel("BG_A_GRD_CHAMPION_GOLD", BACK_TYPE_RES, "Champion Gold", R.drawable.layout_bg_gradient_champion_gold));
		backgroundModelList.add(new BackgroundModel("BG_A_GRD_LIHUO", BACK_TYPE_RES, context.getString(R.string.background_gradient_liehuo), R.drawable.layout_bg_gradient_liehuo));
		backgroundModelList.add(new BackgroundModel("BG_A_GRD_NOTE_Y", BACK_TYPE_RES, context.getString(R.string.note), R.drawable.layout_bg_gradient_note_yellow));
		backgroundModelList.add(new BackgroundModel("BG_A_GRD_DR", BACK_TYPE_RES, context.getString(R.string.background_gradient_dreams), R.drawable.layout_bg_gradient_dreams));
		backgroundModelList.add(new BackgroundModel("BG_A_GRD_CHERRY", BACK_TYPE_RES, context.getString(R.string.background_gradient_cherry), R.drawable.layout_bg_gradient_cherry));
		backgroundModelList.add(new BackgroundModel("BG_A_GRD_CRAPE", BACK_TYPE_RES, context.getString(R.string.background_gradient_crape), R.drawable.layout_bg_gradient_crape));
		// Entries flagged with setVip(true) are marked for members. This file only sets the flag
		// and never reads it, so any gating happens wherever the list is shown.
		BackgroundModel model_gd_cy = new BackgroundModel("BG_A_GRD_CY", BACK_TYPE_RES, context.getString(R.string.background_gradient_cy), R.drawable.layout_blackground_gradient_cy);
		model_gd_cy.setVip(true);
		backgroundModelList.add(model_gd_cy);
		
		BackgroundModel model_gd_yg = new BackgroundModel("BG_A_GRD_YG", BACK_TYPE_RES, context.getString(R.string.background_gradient_yg), R.drawable.layout_blackground_gradient_yg);
		model_gd_yg.setVip(true);
		backgroundModelList.add(model_gd_yg);
		
		BackgroundModel model_gd_ml = new BackgroundModel("BG_A_GRD_ML", BACK_TYPE_RES, context.getString(R.string.background_gradient_ml), R.drawable.layout_blackground_gradient_ml);
		model_gd_ml.setVip(true);
		backgroundModelList.add(model_gd_ml);
		
		BackgroundModel model_gd_qs = new BackgroundModel("BG_A_GRD_QS", BACK_TYPE_RES, context.getString(R.string.background_gradient_qs), R.drawable.layout_blackground_gradient_qs);
		model_gd_qs.setVip(true);
		backgroundModelList.add(model_gd_qs);
		
		BackgroundModel model_gd_qm = new BackgroundModel("BG_A_GRD_QM", BACK_TYPE_RES, context.getString(R.string.background_gradient_qs), R.drawable.layout_blackground_gradient_qm);
		model_gd_qm.setVip(true);
		backgroundModelList.add(model_gd_qm);
		
		BackgroundModel model_gd_mt = new BackgroundModel("BG_A_GRD_MT", BACK_TYPE_RES, context.getString(R.string.background_gradient_mt), R.drawable.layout_blackground_gradient_mt);
		model_gd_mt.setVip(true);
		backgroundModelList.add(model_gd_mt);
		
		BackgroundModel model_gd_zn = new BackgroundModel("BG_A_GRD_ZN", BACK_TYPE_RES, context.getString(R.string.background_gradient_behead_men), R.drawable.layout_blackground_gradient_zn);
		model_gd_zn.setVip(true);
		backgroundModelList.add(model_gd_zn);
		
		BackgroundModel model_gd_hl = new BackgroundModel("BG_A_CSY_HL", BACK_TYPE_RES, context.getString(R.string.background_gradient_wl), R.drawable.layout_blackground_gradient_hl);
		model_gd_hl.setVip(true);
		backgroundModelList.add(model_gd_hl);
		
		BackgroundModel model_gd_yl = new BackgroundModel("BG_A_CSY_YL", BACK_TYPE_RES, context.getString(R.string.background_gradient_yl), R.drawable.layout_bg_gradient_yl);
		model_gd_yl.setVip(true);
		backgroundModelList.add(model_gd_yl);
		
		BackgroundModel model_gd_yy = new BackgroundModel("BG_A_CSY_YY", BACK_TYPE_RES, context.getString(R.string.background_gradient_yy), R.drawable.layout_bg_gradient_yy);
		model_gd_yy.setVip(true);
		backgroundModelList.add(model_gd_yy);
		
		BackgroundModel model_gd_hul = new BackgroundModel("BG_A_CSY_HULAN", BACK_TYPE_RES, context.getString(R.string.background_gradient_hul), R.drawable.layout_blackground_gradient_hulan);
		model_gd_hul.setVip(true);
		backgroundModelList.add(model_gd_hul);
		
		BackgroundModel model_gd_anlv = new BackgroundModel("BG_A_CSY_ANLV", BACK_TYPE_RES, context.getString(R.string.background_gradient_anlv), R.drawable.layout_blackground_gradient_anlv);
		model_gd_anlv.setVip(true);
		backgroundModelList.add(model_gd_anlv);
		
		BackgroundModel model_gd_jlv = new BackgroundModel("BG_A_CSY_JL", BACK_TYPE_RES, context.getString(R.string.background_color_jl), R.drawable.layout_background_y_l_with_border);
		model_gd_jlv.setVip(true);
		backgroundModelList.add(model_gd_jlv);
		
		BackgroundModel model_gd_jhe = new BackgroundModel("BG_A_CSY_JH", BACK_TYPE_RES, context.getString(R.string.background_color_jh), R.drawable.layout_background_y_h_with_border);
		model_gd_jhe.setVip(true);
		backgroundModelList.add(model_gd_jhe);
		
		backgroundModelList.add(new BackgroundModel("BG_A_GRD_MIR", BACK_TYPE_RES, context.getString(R.string.mirage_fillet), R.drawable.layout_blackground_mirage_y));
		backgroundModelList.add(new BackgroundModel("BG_A_GRD_MILD", BACK_TYPE_RES, context.getString(R.string.mild_fillet), R.drawable.layout_blackground_mild_y));
		backgroundModelList.add(new BackgroundModel("BG_A_GRD_SCT", BACK_TYPE_RES, context.getString(R.string.scooter_fillet), R.drawable.layout_blackground_scooter_y));
		backgroundModelList.add(new BackgroundModel("BG_A_GRD_CBL", BACK_TYPE_RES, context.getString(R.string.background_gradient_cool_blues), R.drawable.layout_blackground_coolblues_y));
		backgroundModelList.add(new BackgroundModel("BG_A_GRD_AMN", BACK_TYPE_RES, context.getString(R.string.background_gradient_purple_amn), R.drawable.layout_blackground_amin_y));
		BackgroundModel model_gd_b_with_w = new BackgroundModel("BG_A_CSY_WWW", BACK_TYPE_RES, context.getString(R.string.background_color_jb), R.drawable.layout_background_y_b_with_w_border);
		model_gd_b_with_w.setVip(true);
		backgroundModelList.add(model_gd_b_with_w);
		
		backgroundModelList.add(new BackgroundModel("BG_A_CSY_FOUR", BACK_TYPE_RES, context.getString(R.string.background_color_four), R.drawable.background_four_layout));
		backgroundModelList.add(new BackgroundModel("BG_A_CSY_ANALOG_S", BACK_TYPE_RES, "Snow Cone", R.drawable.clock_analog_dial));		
		backgroundModelList.add(new BackgroundModel("BG_A_CSY_PURPLE", BACK_TYPE_RES, context.getString(R.string.purple_fillet), R.drawable.layout_blackground_y_blue));
		// Several entries reuse one label string, such as the blue, green and pink fillets, so
		// only the key and drawable tell them apart once stored.
		backgroundModelList.add(new BackgroundModel("BG_A_CSY_BLUE", BACK_TYPE_RES, context.getString(R.string.blue_fillet), R.drawable.layout_background_y_cyan_blue));
		backgroundModelList.add(new BackgroundModel("BG_A_CSY_BLUE_2", BACK_TYPE_RES, context.getString(R.string.blue_fillet), R.drawable.layout_blackground_y_ls));
		backgroundModelList.add(new BackgroundModel("BG_A_CSY_GREEN", BACK_TYPE_RES, context.getString(R.string.green_fillet), R.drawable.layout_blackground_y_btn_d));
		backgroundModelList.add(new BackgroundModel("BG_A_CSY_GREEN_A", BACK_TYPE_RES, context.getString(R.string.green_fillet), R.drawable.layout_background_green_f));
		backgroundModelList.add(new BackgroundModel("BG_A_CSY_PINK", BACK_TYPE_RES, context.getString(R.string.pink_fillet), R.drawable.layout_bg_y_pink));
		backgroundModelList.add(new BackgroundModel("BG_A_CSY_PINK_2", BACK_TYPE_RES, context.getString(R.string.pink_fillet), R.drawable.layout_bg_y_pink_2));
		backgroundModelList.add(new BackgroundModel("BG_A_CSY_MELODY", BACK_TYPE_RES, context.getString(R.string.melody_fillet), R.drawable.layout_background_y_melody));
		backgroundModelList.add(new BackgroundModel("BG_A_CSY_MH", BACK_TYPE_RES, context.getString(R.string.mh_fillet), R.drawable.layout_background_y_yellow));
		backgroundModelList.add(new BackgroundModel("BG_A_CSY_CYAN", BACK_TYPE_RES, context.getString(R.string.cyan_fillet), R.drawable.layout_background_y_cyan));
		backgroundModelList.add(new BackgroundModel("BG_A_CSY_PALE_YELLOW", BACK_TYPE_RES, context.getString(R.string.pale_yellow), R.drawable.layout_background_y_pale_yellow));
		backgroundModelList.add(new BackgroundModel("BG_A_CSY_MANDARIN_RED", BACK_TYPE_RES, context.getString(R.string.mandarin_red_fillet), R.drawable.layout_background_y_mandarin_red));
		backgroundModelList.add(new BackgroundModel("BG_A_ELE_PRIMARY_LIGHT", BACK_TYPE_RES, "Primary-Light", R.drawable.layout_bg_ele_brand_light));
		backgroundModelList.add(new BackgroundModel("BG_A_CSY_RED_APPLE",BACK_TYPE_RES,context.getString(R.string.mandarin_red_fillet), R.drawable.layout_background_oval_red));

		// Light backgrounds get an explicit font color from a color resource so text on them stays
		// readable; setTextViewBackground applies it when asked. Entries without setFontColor keep
		// whatever default BackgroundModel holds.
		BackgroundModel modelWhiteLover = new BackgroundModel("BG_A_CSY_CHI",BACK_TYPE_RES,context.getString(R.string.background_gradient_white_lover), R.drawable.shape_corner);
		modelWhiteLover.setFontColor(MyTool.getColor(context, R.color.hui_title));
		backgroundModelList.add(modelWhiteLover);
		
		backgroundModelList.add(new BackgroundModel("BG_A_GRD_ADN", BACK_TYPE_RES, context.getString(R.string.background_gradient_adrkness), R.drawable.layout_background_deepspace_y));
		backgroundModelList.add(new BackgroundModel("BG_A_CSY_BLACK", BACK_TYPE_RES, context.getString(R.string.black_fillet), R.drawable.layout_blackground_y_black));
		backgroundModelList.add(new BackgroundModel("BG_A_CSY_DARK", BACK_TYPE_RES, context.getString(R.string.dark_curtain), R.drawable.layout_background_dark));
		BackgroundModel modelWhite = new BackgroundModel("BG_A_CSY_WHITE", BACK_TYPE_RES, context.getString(R.string.while_fillet), R.drawable.layout_background_y_white);
		modelWhite.setFontColor(MyTool.getColor(context, R.color.hui_title));
		backgroundModelList.add(modelWhite);
		BackgroundModel modelGrey = new BackgroundModel("BG_A_CSY_ADV_GREY", BACK_TYPE_RES, context.getString(R.string.adv_grey_fillet), R.drawable.layout_background_y_adv_grey);
		modelGrey.setFontColor(MyTool.getColor(context, R.color.black));
		backgroundModelList.add(modelGrey);
		BackgroundModel modelWhiteBorder = new BackgroundModel("BG_A_CSY_WHITE_WITH_BORDER", BACK_TYPE_RES, context.getString(R.string.while_fillet_with_border), R.drawable.layout_blackground_y_b_with_border);
		modelWhiteBorder.setFontColor(MyTool.getColor(context, R.color.hui_title));
		backgroundModelList.add(modelWhiteBorder);
		backgroundModelList.add(new BackgroundModel("BG_A_CSY_WHITE_BORDER", BACK_TYPE_RES, context.getString(R.string.while_border), R.drawable.border_white_line));
		backgroundModelList.add(new BackgroundModel("BG_A_CSY_WHITE_BORDER_C", BACK_TYPE_RES, context.getString(R.string.while_border_crude), R.drawable.border_white_line_crude));
		backgroundModelList.add(new BackgroundModel("BG_A_CSY_WHITE_TRAN_BORDER_C", BACK_TYPE_RES, context.getString(R.string.while_border_crude), R.drawable.border_transparent_white_line_crude));
		BackgroundModel modelWhiteTransparent = new BackgroundModel("BG_A_CSY_TRANS_WHITE", BACK_TYPE_RES, context.getString(R.string.while_transparent_fillet_tran), R.drawable.layout_blackground_transparent_white_y);
		modelWhiteTransparent.setFontColor(MyTool.getColor(context, R.color.hui_title));
		backgroundModelList.add(modelWhiteTransparent);
		// The label is formatted with the number passed after the string id, while the key and
		// drawable carry their own names.
		BackgroundModel  model_g = new BackgroundModel("BG_A_CSY_TRANS_WHITE_60", BACK_TYPE_RES, context.getString(R.string.while_transparent_f, 50), R.drawable.shape_corner_white_transparent);
		model_g.setFontColor(MyTool.getColor(context, R.color.hui_title));
		backgroundModelList.add(model_g);
		
		// model_g is reassigned rather than re-declared. The earlier object is already in the
		// list, so reusing the variable does not change that entry.
		model_g = new BackgroundModel("BG_A_CSY_TRANS_WHITE_30", BACK_TYPE_RES, context.getString(R.string.while_transparent_f, 30), R.drawable.shape_corner_white_transparent_30);
		model_g.setFontColor(MyTool.getColor(context, R.color.hui_title));
		backgroundModelList.add(model_g);
		
		backgroundModelList.add(new BackgroundModel("BG_A_CSY_W_SHAD", BACK_TYPE_RES, context.getString(R.string.bg_white_shadow), R.drawable.layout_bg_white_shadow_border));
		backgroundModelList.add(new BackgroundModel("BG_A_CSY_LK", BACK_TYPE_RES, context.getString(R.string.blue_border), R.drawable.layout_background_blue_border));
		backgroundModelList.add(new BackgroundModel("BG_A_CSY_CYAN_BD", BACK_TYPE_RES, context.getString(R.string.ching_border), R.drawable.layout_bg_ching_border));
		backgroundModelList.add(new BackgroundModel("BG_A_CSY_ORANGE_BD", BACK_TYPE_RES, context.getString(R.string.orange_border), R.drawable.layout_bg_orange_border));
		backgroundModelList.add(new BackgroundModel("BG_A_CSY_RED_BD", BACK_TYPE_RES, context.getString(R.string.red_border), R.drawable.layout_bg_red_border));
		backgroundModelList.add(new BackgroundModel("BG_A_CSY_GREEN_BD", BACK_TYPE_RES, context.getString(R.string.green_border), R.drawable.layout_bg_green_border));
		backgroundModelList.add(new BackgroundModel("BG_A_CSY_GREY_BD", BACK_TYPE_RES, context.getString(R.string.grey_border), R.drawable.layout_bg_grey_border));
		backgroundModelList.add(new BackgroundModel("BG_A_GRD_VCY", BACK_TYPE_RES, context.getString(R.string.background_gradient_vice_city_fillet), R.drawable.layout_blackground_vicecity));
		
		// Image-textured drawables are still BACK_TYPE_RES, because they come from app resources
		// rather than from a user file.
		BackgroundModel bg_darkwood = new BackgroundModel("BG_A_IMG_BOARD", BACK_TYPE_RES, context.getString(R.string.background_img_board), R.drawable.bg_img_grain);
		bg_darkwood.setVip(true);
		backgroundModelList.add(bg_darkwood);
		
		BackgroundModel bg_green_bamboo = new BackgroundModel("BG_A_IMG_GAMBOO", BACK_TYPE_RES, context.getString(R.string.background_img_green_amboo), R.drawable.bg_img_green_amboo);
		bg_green_bamboo.setVip(true);
		backgroundModelList.add(bg_green_bamboo);
		
		BackgroundModel bg_night_moon = new BackgroundModel("BG_A_IMG_NIGHT_MOON", BACK_TYPE_RES, context.getString(R.string.background_img_night_moon), R.drawable.bg_img_afternoon_moon_y_s);
		bg_night_moon.setVip(true);
		backgroundModelList.add(bg_night_moon);
		
		// The four wave entries share one label and differ only by key and drawable.
		backgroundModelList.add(new BackgroundModel("BG_A_VA_WAVE_YELLOW", BACK_TYPE_RES, context.getString(R.string.wave), R.drawable.layout_bg_va_wave_yellow));
		backgroundModelList.add(new BackgroundModel("BG_A_VA_WAVE_GREEN", BACK_TYPE_RES, context.getString(R.string.wave), R.drawable.layout_bg_va_wave_green));
		backgroundModelList.add(new BackgroundModel("BG_A_VA_WAVE_BLUE", BACK_TYPE_RES, context.getString(R.string.wave), R.drawable.layout_bg_va_wave_blue));
		backgroundModelList.add(new BackgroundModel("BG_A_VA_WAVE_RED", BACK_TYPE_RES, context.getString(R.string.wave), R.drawable.layout_bg_va_wave_red));
		
		// A new list is returned on each call, so changes a caller makes to it never reach later
		// lookups.
		return backgroundModelList;
	}
	
	/**
	 * 根据背景KEY获取背景模型
	 */
	public static BackgroundModel getBackgroundByKey(Context context, String key) {
		// Rebuilds the catalogue and compares with key.equals, so key must not be null or a
		// NullPointerException is thrown. The scan is linear, stops at the first match, and gives
		// null for a key that is not in the catalogue.
		List<BackgroundModel> modelList = getAppDefaultBackgrounds(context);
		for (BackgroundModel backgroundModel : modelList) {
			if (key.equals((backgroundModel.getKey()))) {
				return backgroundModel;
			}
		}
		return null;
	}
	
	/**
	 * Only lines beginning with the exact prefix "THEME:" count; null yields false instead of
	 * throwing.
	 */
	public static boolean isTheme(String line) {
		return line != null && line.startsWith("THEME:");
	}
	
	/**
	 * 0:背景类型,  1:背景KEY/IMAGE URL,  2: BACKGROUND COLOR
	 * @param line THEME:0/BG_A_GRD_CY/0
	 */
	public static String[] line2Background(String line) {
		// Worked example: "THEME:1/BG_A_GRD_CY/0" loses its prefix, becoming "1/BG_A_GRD_CY/0",
		// and splits into {"1","BG_A_GRD_CY","0"}; only the second element is passed through
		// StringUtils.decode. A prefixed line without "/" gives null. String.split drops trailing
		// empty fields, so "THEME:1/KEY/" yields only two elements, and callers that index [2]
		// need all three fields present.
		if (isTheme(line) && line.contains("/")) {
			String[] ss = line.replaceFirst("THEME:", "").split("/");
			if (ss.length >= 2) {
				String bgKey = ss[1];
				if (bgKey != null) {
					ss[1] = StringUtils.decode(bgKey);
				}
			}
			return ss;
		}
		return null;
	}
	
	/**
	 * Passed as the scale argument in setWidgetBackground whenever the device runs Android 12 or
	 * later and cropping is off; every other case uses 1.0f.
	 */
	private static final float ANDROID12_BG_DECODE_SCALE = 1.15f;
	/**
	 * Android 12及以上设置圆角
	 */
	public static void setBgRoundedCorners12(final Context context, final View... ivBgs) {
		// Acts only on API 31 (Android 12) and above and does nothing on older versions. Each
		// passed view gets the same radius, read from the widget_background_radius dimension.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
			final int bgRadius = DensityUtils.getDimensionInt(context, R.dimen.widget_background_radius);
			ViewUtils viewUtils = ViewUtils.getInstance();
			for (View ivBg : ivBgs) {
				viewUtils.setRoundedCornersView(ivBg, bgRadius);
			}
		}
	}
	
	/**
	 * 设置背景ImageView
	 */
	public static boolean setImageView(Context context, int widgetId, RemoteViews remoteViews, int viewId, String line, BgSetParam bgSetParam) {
		// Widget setter for an image slot. It parses the line first, then returns false when there
		// is no RemoteViews, no parsed line or the view id is -1.
		String[] params = line2Background(line);
		if (remoteViews == null || params == null || params.length == 0 || -1 == viewId) {
			return false;
		}
		// Integer.parseInt throws NumberFormatException for a non-numeric type, and nothing here
		// catches it. The color field is read only for the color type, so lines of the other types
		// need no usable third field.
		int backType = Integer.parseInt(params[0]);
		String bgValue = params[1];
		int bgColor = backType == BACK_TYPE_COLOR ? NumUtils.getIntNeg(params[2]) : -1;
		// For a resource key, the view's background resource is cleared to 0 and the drawable
		// becomes the image source, so the two layers never stack.
		if (backType == BACK_TYPE_RES) {
			if (bgValue != null) {
				BackgroundModel bgModel = getBackgroundByKey(context, bgValue);
				if (bgModel != null && BACK_TYPE_RES == bgModel.getBackgroundType()) {
					remoteViews.setInt(viewId, "setBackgroundResource", 0);
					remoteViews.setImageViewResource(viewId, bgModel.getResId());
					return true;
				}
			}
		} else if (backType == BACK_TYPE_COLOR) {
			// For a color, the image source is cleared and the color is set on the view's
			// background instead.
			remoteViews.setImageViewResource(viewId, 0);
			remoteViews.setInt(viewId, "setBackgroundColor", bgColor);
			return true;
		} else if (backType == BACK_TYPE_IMG) {
			if (bgValue != null) {
				try {
					Bitmap backgroundImg = null;
					//高斯模糊
					int blurInt = 0;
					if (bgSetParam != null) {
						blurInt = bgSetParam.getBlur_int();
					}
					// With a real widget id, the decoder receives the id, the auto-crop flag and
					// the blur level, so sizing and blur happen inside BitmapUtil. With -1, the
					// file is decoded plainly and blurred here when blurInt is above 0.
					if (-1 != widgetId) {
						backgroundImg = BitmapUtil.decodeFileBitmapForWidget(context, bgValue, widgetId, bgSetParam != null && bgSetParam.isIs_auto_crop(), 0, blurInt, null, false);
					} else {
						backgroundImg = BitmapUtil.decodeFileBitmapForWidget(context, bgValue);
						if (BitmapUtil.isValid(backgroundImg) && blurInt > 0) {
							Bitmap srcBitmap = backgroundImg;
							try {
								// The blur may return a new bitmap, the same one or null. The
								// source is recycled only when a different bitmap comes back; on
								// null or an exception the unblurred source is kept, so a failed
								// blur still shows the image.
								backgroundImg  = BitmapUtil.blurGsBitmap(context, backgroundImg , blurInt, 5, 0);
								if (backgroundImg == null || backgroundImg == srcBitmap) {
									backgroundImg = srcBitmap;
								} else {
									BitmapUtil.recycle(srcBitmap);
								}
							} catch (Exception e) {
								e.printStackTrace();
								backgroundImg = srcBitmap;
							}
						}
					}
					// A null bitmap, or an exception while decoding, ends in false with a log or
					// stack trace, and nothing has been set on the RemoteViews in that case.
					if (backgroundImg != null) {
						remoteViews.setImageViewBitmap(viewId, backgroundImg);
						remoteViews.setInt(viewId, "setBackgroundResource", 0);
						return true;
					} else {
						MyTool.printLog(TAG, "=======================backgroundImg is null.");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}
	
	/**
	 * No null check, so remoteViews must be non-null.
	 */
	public static void setRemoteViewBackgroundColor(RemoteViews remoteViews, int viewId, int bgColor) {
		remoteViews.setInt(viewId, "setBackgroundColor", bgColor);
	}
	
	/**
	 * 设置TextView背景
	 * @param isSetFontColor 是否设置字体颜色
	 */
	public static boolean setTextViewBackground(TextView textView, String bgKey, boolean isSetFontColor) {
		// Uses the TextView's own context for the lookup, and bgKey must be non-null. A found
		// model returns true even when it is not a resource type; then only the font color is
		// applied, if requested. An unknown key leaves the view untouched and returns false.
		BackgroundModel bgModel = getBackgroundByKey(textView.getContext(), bgKey);
		if (bgModel != null) {
			if (BACK_TYPE_RES == bgModel.getBackgroundType()) {
				textView.setBackgroundResource(bgModel.getResId());
			}
			if (isSetFontColor) {
				textView.setTextColor( bgModel.getFontColor());
			}
			return true;
		}
		return false;
	}
	
	/**
	 * 设置背景
	 * @param roundMode -1不设置圆角
	 */
	public static boolean setViewBackground(View view, int backgroundType, String bgKey, Integer bgColor, Context context, int roundMode) {
		// A null view returns false without doing anything.
		if (view != null) {
			int roundRadius = 0;
			// A roundMode of -1 skips rounding. A null context falls back to the view's context.
			if (roundMode != -1) {
				if (context == null) {
					context = view.getContext();
				}
				// The configured radius is converted with DensityUtils.dip2px2 only when positive,
				// and corners are rounded only when the result is still positive. Rounding happens
				// before the type is handled, so the view keeps rounded corners even when the
				// background later fails and false is returned.
				roundRadius = AppConfig.getWidgetBackgroundRect(context);
				if (roundRadius > 0) {
					roundRadius = DensityUtils.dip2px2(context, roundRadius);
				}
				if (roundRadius > 0) {
					ViewUtils viewUtils = ViewUtils.getInstance();
					viewUtils.setRoundedCornersView(view, roundRadius);
				}
			}
			
			if (backgroundType == BACK_TYPE_RES) {
				if (bgKey != null) {
					// Context can only still be null here when roundMode was -1, so the view's
					// context is the fallback.
					BackgroundModel bgModel = getBackgroundByKey(context != null ? context : view.getContext(), bgKey);
					if (bgModel != null && BACK_TYPE_RES == bgModel.getBackgroundType()) {
						view.setBackgroundResource(bgModel.getResId());
						return true;
					}
				}
			} else if (backgroundType == BACK_TYPE_COLOR) {
				if (bgColor != null) {
					view.setBackgroundColor(bgColor);
					return true;
				}
			} else if (backgroundType == BACK_TYPE_IMG) {
				if (bgKey != null) {
					// The daily-wallpaper key is swapped for the cached file path. If no path is
					// cached, a new thread looks it up and hands the result to view.post, because
					// Android views may only be changed on their UI thread. True is returned at
					// once, although the background appears later, or never if the lookup fails or
					// returns nothing.
					if ("BG_BING_DAILY_WALLPAPER".equals(bgKey)) {
						bgKey = BingWallpaperUtils.getCachedWallpaperPath(view.getContext());
						if (!StringUtils.isNotEmpty(bgKey)) {
							// 没有缓存的壁纸时，在后台获取后再设置
							final int radius = roundRadius;
							// The pixel radius was copied into the effectively final local
							// "radius" just above, so this lambda can capture it.
							new Thread(() -> {
								try {
									String dailyWallpaperPath = BingWallpaperUtils.getDailyWallpaperPath(view.getContext());
									if (StringUtils.isNotEmpty(dailyWallpaperPath)) {
										view.post(() -> {
											try {
												BitmapUtil.setFileToViewBackground(view, dailyWallpaperPath, radius, ViewUtils.getInstance().getSize(view));
											} catch (Exception e) {
												AppUtils.printStackTrace(e);
											}
										});
									}
								} catch (Exception e) {
									AppUtils.printStackTrace(e);
								}
							}).start();
							return true;
						}
					}
					// Any other key under the image type is treated as a file path and handed to
					// BitmapUtil together with the view's current size and the pixel radius.
					BitmapUtil.setFileToViewBackground(view, bgKey, roundRadius, ViewUtils.getInstance().getSize(view));
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Null-safe shortcut for a plain color.
	 */
	public static void setViewBackgroundColor(View view, int bgColor) {
		if (view != null) {
			view.setBackgroundColor(bgColor);
		}
	}
	
	/**
	 * Same as the three-argument form with radius 0, which skips rounding.
	 */
	public static boolean setViewBackground(View view, String line) {
		return setViewBackground(view, line, 0);
	}
	
	public static boolean setViewBackground(View view, String line, int roundRadius) {
		// The line must carry all three fields, because params[2] is read for every type here.
		String[] params = line2Background(line);
		if (params == null || params.length == 0) {
			return false;
		}
		// The radius is used only when positive and is passed straight to ViewUtils, without the
		// dip2px2 conversion used elsewhere. It is applied before the background is set.
		if (roundRadius > 0) {
			ViewUtils viewUtils = ViewUtils.getInstance();
			viewUtils.setRoundedCornersView(view, roundRadius);
		}
		return setViewBackground(view, Integer.parseInt(params[0]), params[1], NumUtils.getIntNeg(params[2]));
		
	}
	
	/**
	 * Same resolution as the roundMode overload, but without any rounding and always using the
	 * view's own context for lookups.
	 */
	public static boolean setViewBackground(View view, int backgroundType, String bgKey, Integer bgColor) {
		if (view != null) {
			if (backgroundType == BACK_TYPE_RES) {
				if (bgKey != null) {
					BackgroundModel bgModel = getBackgroundByKey(view.getContext(), bgKey);
					if (bgModel != null && BACK_TYPE_RES == bgModel.getBackgroundType()) {
						view.setBackgroundResource(bgModel.getResId());
						return true;
					}
				}
			} else if (backgroundType == BACK_TYPE_COLOR) {
				if (bgColor != null) {
					view.setBackgroundColor(bgColor);
					return true;
				}
			} else if (backgroundType == BACK_TYPE_IMG) {
				if (bgKey != null) {
					// ws stays 0 and is passed as the third argument of setFileToViewBackground
					// for a stored path or a cached one; the fetch below passes 0 directly.
					int ws = 0;
					if ("BG_BING_DAILY_WALLPAPER".equals(bgKey)) {
						// As in the roundMode overload, an uncached daily wallpaper is looked up
						// on a new thread and applied through view.post, while true is returned
						// before it lands.
						bgKey = BingWallpaperUtils.getCachedWallpaperPath(view.getContext());
						if (!StringUtils.isNotEmpty(bgKey)) {
							// 没有缓存的壁纸时，在后台获取后再设置
							new Thread(() -> {
								try {
									String dailyWallpaperPath = BingWallpaperUtils.getDailyWallpaperPath(view.getContext());
									if (StringUtils.isNotEmpty(dailyWallpaperPath)) {
										view.post(() -> {
											try {
												BitmapUtil.setFileToViewBackground(view, dailyWallpaperPath, 0);
											} catch (Exception e) {
												AppUtils.printStackTrace(e);
											}
										});
									}
								} catch (Exception e) {
									AppUtils.printStackTrace(e);
								}
							}).start();
							return true;
						}
					}
					BitmapUtil.setFileToViewBackground(view, bgKey, ws);
					return true;
				}
			}
		}
		return false;
	}

	
	
	/**
	 * 设置背景
	 */
	public static boolean setViewBackground(View view, BgSetParam bgSetParam, Context context, int roundMode) {
		// A null view gives false. bgSetParam must be non-null, since its getters are called
		// without a guard.
		if (view == null) {
			return false;
		}
		//圆角，roundMode防止意图不添加导致的圆角
		int roundedCorners = bgSetParam.getRound_int();
		// An explicit round value in bgSetParam wins. The app-wide radius is consulted only when
		// that value is 0 or less and roundMode is neither 0 nor -1. Example: round_int 0 with
		// roundMode 1 and a positive setting gives the converted pixel radius. Here both 0 and -1
		// block the fallback, unlike the roundMode overload, where only -1 does.
		if (roundedCorners <= 0 && roundMode != 0 && roundMode != -1) {
			if (context == null) {
				context = view.getContext();
			}
			roundedCorners = AppConfig.getWidgetBackgroundRect(context);
			if (roundedCorners > 0) {
				roundedCorners = DensityUtils.dip2px2(context, roundedCorners);
			}
		}
		
		// The type is parsed with NumUtils.getInt here, not with getIntNeg as in the widget paths.
		int backgroundType =NumUtils.getInt(bgSetParam.getBackground_type());
		String bgKey = bgSetParam.getBackground_key();
		Integer bgColor = bgSetParam.getBackground_color();
		
		// Resource backgrounds ignore roundedCorners; only the color branch applies it.
		if (backgroundType == BACK_TYPE_RES) {
			if (bgKey != null) {
				BackgroundModel bgModel = getBackgroundByKey(context != null ? context : view.getContext(), bgKey);
				if (bgModel != null && BACK_TYPE_RES == bgModel.getBackgroundType()) {
					view.setBackgroundResource(bgModel.getResId());
					return true;
				}
			}
		} else if (backgroundType == BACK_TYPE_COLOR) {
			if (bgColor != null ) {
				// A rounding failure is only logged and the color is still set, so this branch
				// returns true either way.
				if (roundedCorners > 0) {
					try {
						ViewUtils viewUtils = ViewUtils.getInstance();
						viewUtils.setRoundedCornersView(view, roundedCorners);
					} catch (Exception e) {
						AppUtils.printStackTrace(e);
					}
				}
				view.setBackgroundColor(bgColor);
				return true;
			}
		} else if (backgroundType == BACK_TYPE_IMG) {
			if (bgKey != null) {
				// Clears any earlier drawable before BitmapUtil loads the file with the blur
				// level. True is returned once a key is present; the outcome of loadViewBg is not
				// checked.
				view.setBackgroundResource(0);
				BitmapUtil.loadViewBg(view, bgKey, bgSetParam.getBlur_int());
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 设置widget背景
	 */
	public static boolean setViewBackground(Context context, RemoteViews remoteViews, int viewId, int bgType, String bgKey, Integer bgColor) {
		// RemoteViews counterpart for plain resource and color backgrounds. -1 returns false at
		// once, and the image type has no branch here, so it also returns false. For the resource
		// type, bgKey goes straight to getBackgroundByKey and must be non-null.
		if (bgType == -1) {
			return false;
		}
		if (bgType == BACK_TYPE_RES) {
			BackgroundModel bgModel = getBackgroundByKey(context, bgKey);
			if (bgModel != null && BACK_TYPE_RES == bgModel.getBackgroundType()) {
				// This setter puts the drawable on the view's background resource, whereas
				// setImageView puts it in the image source.
				remoteViews.setInt(viewId, "setBackgroundResource", bgModel.getResId());
				return true;
			}
		} else if (bgType == BACK_TYPE_COLOR) {
			if (bgColor != null) {
				remoteViews.setInt(viewId, "setBackgroundColor", bgColor);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 设置widget背景
	 */
	public static boolean setViewBackground(Context context, RemoteViews remoteViews, int viewId, String line) {
		// The type is parsed with getIntNeg but the color with Integer.parseInt, so every line
		// needs a numeric third field. A non-numeric one throws NumberFormatException even when
		// the color is unused.
		String[] params = line2Background(line);
		if (params == null || params.length == 0) {
			return false;
		}
		return setViewBackground(context, remoteViews, viewId, NumUtils.getIntNeg(params[0]), params[1], Integer.parseInt(params[2]));
	}
	
	/**
	 * ImageView twin of the RemoteViews setImageView, with the same parsing and the same resource
	 * and color handling. Images load through BitmapUtil.loadImageView with the blur from
	 * bgSetParam, or 0 when bgSetParam is absent, instead of being decoded here.
	 */
	public static boolean setImageView(ImageView imageView, String line, BgSetParam bgSetParam) {
		String[] params = line2Background(line);
		if (params == null || params.length == 0) {
			return false;
		}
		if (imageView == null) {
			return false;
		}
		// parseInt throws on a non-numeric type; the color is read only for the color type.
		int backType = Integer.parseInt(params[0]);
		String bgValue = params[1];
		int bgColor = backType == BACK_TYPE_COLOR ? NumUtils.getIntNeg(params[2]) : -1;
		if (backType == BACK_TYPE_RES) {
			if (bgValue != null) {
				BackgroundModel bgModel = getBackgroundByKey(imageView.getContext(), bgValue);
				if (bgModel != null && BACK_TYPE_RES == bgModel.getBackgroundType()) {
					// Clearing the background resource first keeps an old drawable from showing
					// behind the new image.
					imageView.setBackgroundResource(0);
					imageView.setImageResource(bgModel.getResId());
					return true;
				}
			}
		} else if (backType == BACK_TYPE_COLOR) {
			imageView.setImageResource(0);
			imageView.setBackgroundColor(bgColor);
			return true;
		} else if (backType == BACK_TYPE_IMG) {
			if (bgValue != null) {
				imageView.setBackgroundResource(0);
				int blurred = 0;
				if (bgSetParam != null) {
					blurred = bgSetParam.getBlur_int();
				}
				BitmapUtil.loadImageView(imageView, bgValue, blurred, 8);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Builds a line holding the prefix, then the color, the encoded key and the type, in that
	 * order. It returns null when the color is null or -1, whatever the key and type are. Example:
	 * color 0, key "K" and type 1 give "THEME:0/" followed by encode("K") and "/1".
	 */
	public static String toLine(Integer bgColor, String bgKey, int bgType) {
		if (bgColor != null && -1 != bgColor) {
			return "THEME:" + bgColor + "/" + StringUtils.encode(bgKey) + "/" + bgType;
		}
		return null;
	}
	
	
	/**
	 * 设置widget背景图片
	 */
	public static boolean setWidgetBgImageView(Context context, int appWidgetId, RemoteViews remoteViews, int bgLayoutId, int ivId, Bitmap bgBitmap, boolean isMember) {
		// Returns false without touching remoteViews when it is null, when the bitmap fails
		// BitmapUtil.isValid, or when ivId is -1.
		if (remoteViews == null) {
			return false;
		}
		if (!BitmapUtil.isValid(bgBitmap)) {
			return false;
		}
		if (-1 == ivId) {
			return false;
		}
		try {
			// When isMember is set, non-members get false before any processing.
			if (isMember && !LoginDataUtils.isMember(context)) {
				return false;
			}
			
			int radius = AppConfig.getWidgetBackgroundRect(context);
			if (radius > 0) {
				radius = DensityUtils.dip2px2(context, radius);
			}
			
			// Cropping takes precedence. With the crop setting on, cropWidgetBitmap receives the
			// widget id and the radius; with it off, a positive radius rounds the corners; with
			// neither, the bitmap is used as given.
			boolean isCroped = AppConfig.getWidgetBgIsCrop(context);
			
			Bitmap dstBitmap = null;
			//方型背景
			if (isCroped) {
				dstBitmap = BitmapUtil.cropWidgetBitmap(context, bgBitmap, appWidgetId, radius);
			} else if (radius > 0) {
				dstBitmap = BitmapUtil.createRoundConerImage(context, bgBitmap, radius);
			}
			
			
			// The result replaces the input only when it is a new, non-null bitmap, and the input
			// is not recycled here. Any exception in this block is logged and reported through
			// MyTool.doException, and the unprocessed bitmap is still applied below.
			if (dstBitmap != null && dstBitmap != bgBitmap) {
				bgBitmap = dstBitmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyTool.doException(context, TAG, e);
		}
		// On success the layout's background color is set to 0, so only the image shows; a
		// bgLayoutId of -1 skips that step.
		if (BitmapUtil.isValid(bgBitmap)) {
			remoteViews.setImageViewBitmap(ivId, bgBitmap);
			if (bgLayoutId != -1) {
				remoteViews.setInt(bgLayoutId, "setBackgroundColor", 0);
			}
			return true;
		} else {
			MyTool.printLog(TAG, "=======================backgroundImg is null.");
		}
		return false;
	}
	
	/**
	 * 设置widget背景
	 */
	public static boolean setWidgetBackground(Context context, RemoteViews remoteViews, int appWidgetId, BgSetParam bgSetParam) throws Exception {
		// The type and color are read through NumUtils.getIntNeg, and the checks against -1 below
		// treat that value as no type or no color.
		int backgroundType = NumUtils.getIntNeg(bgSetParam.getBackground_type());
		String backgroundKey = bgSetParam.getBackground_key();
		int backgroundColor =  NumUtils.getIntNeg(bgSetParam.getBackground_color());
		Point point = bgSetParam.getPoint();
		int darkMode = bgSetParam.getDarkMode();
		int layoutId = bgSetParam.getLayoutId();
		int ivId = bgSetParam.getIvId();
		
		//暗黑模式
		boolean isDark = darkMode == 1 || (darkMode != 2 && BaseWidget.isIsNight());
		LogUtils.printLog("isDark:", TAG, isDark);
		//深色模式
		if (isDark) {
			// A missing dark config is replaced by a default DarkBackgroundModel, so
			// isUniformDarkBg() then reports whatever that default holds.
			DarkBackgroundModel darkBackgroundModel = AppConfig.getWidgetDarkBgConfig(context);
			if (darkBackgroundModel == null) {
				darkBackgroundModel = new DarkBackgroundModel();
			}
			if (darkBackgroundModel.isUniformDarkBg()) {//统一深色背景
				// Members with a configured dark type get that background on the layout; everyone
				// else gets the built-in dark drawable. Either way the image slot is emptied and
				// hidden and true is returned, so the normal background is never applied in this
				// case.
				if (LoginDataUtils.isMember(context) && NumUtils.getIntNeg(darkBackgroundModel.getBackground_type()) != -1) {
					setViewBackground(context, remoteViews, layoutId, NumUtils.getIntNeg(darkBackgroundModel.getBackground_type()), darkBackgroundModel.getBackground_key(), NumUtils.getIntNeg(darkBackgroundModel.getBackground_color()));
				} else {
					remoteViews.setInt(layoutId, "setBackgroundResource", R.drawable.layout_background_dark);
				}
				if (-1 != ivId) {
					remoteViews.setImageViewResource(ivId, 0);
					remoteViews.setViewVisibility(ivId, View.GONE);
				}
				return true;
			}
		}
		
		
		// Reached when not dark, or when dark without a uniform dark background. A missing type
		// returns false and leaves the widget unchanged.
		if (backgroundType == -1) {
			return false;
		}
		// Radius from the app setting, converted with dip2px2 when positive; both the image path
		// and the pre-Android 12 color path use it.
		int radius = AppConfig.getWidgetBackgroundRect(context);
		if (radius > 0) {
			radius = DensityUtils.dip2px2(context, radius);
		}
		boolean isAndroid12 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
		//图片背景
		if (backgroundType ==  BACK_TYPE_IMG) {
			// An image background needs a key or a bitmap. Non-members are blocked unless
			// bgSetParam opts out of the check, and their image slot is cleared and hidden before
			// false is returned.
			if (backgroundKey == null && bgSetParam.getBackground_bitmap() == null) {
				return false;
			}
			if (!bgSetParam.isNotCheckMember() && !LoginDataUtils.isMember(context)) {
				if (-1 != ivId) {
					remoteViews.setImageViewResource(ivId, 0);
					remoteViews.setViewVisibility(ivId, View.GONE);
				}
				return false;
			}
			// The daily-wallpaper key is swapped for a file path from a direct call, chosen by
			// orientation. Landscape is the default; portrait is chosen only when both measured
			// sides are positive and the width is less than the height. Example: a 200x400 widget
			// asks for portrait, while 400x200 or an unknown size asks for landscape. Any
			// exception or an empty path returns false.
			if ("BG_BING_DAILY_WALLPAPER".equals(backgroundKey)) {
				try {
					boolean isLandscape = true;
					int[] widgetSize = WidgetSizeUtils.getWidgetSize(context, appWidgetId);
					if (widgetSize != null && widgetSize.length >= 2) {
						int width = widgetSize[0];
						int height = widgetSize[1];
						if (width > 0 && height > 0 && width < height) {
							isLandscape = false;
						}
					}
					
					backgroundKey = BingWallpaperUtils.getDailyWallpaperPath(context, isLandscape);
					if (!StringUtils.isNotEmpty(backgroundKey)) {
						return false;
					}
				} catch (Exception e) {
					AppUtils.printStackTrace(e);
					return false;
				}
			}
			
			
			int blurInt = bgSetParam.getBlur_int();
			try {
				Bitmap backgroundImg = bgSetParam.getBackground_bitmap();
				// There are two sources. When bgSetParam carries no valid bitmap, the file at
				// backgroundKey is decoded; when it does carry one, that bitmap is reprocessed
				// instead.
				if (!BitmapUtil.isValid(backgroundImg) && backgroundKey != null) {
					//需要解码为bitmap
					boolean isCroped = AppConfig.getWidgetBgIsCrop(context);
					// On Android 12 and later without cropping, the decode uses
					// ANDROID12_BG_DECODE_SCALE and no corner radius; otherwise it uses a scale of
					// 1.0 and the pixel radius. Example: Android 13 with crop off gives (1.15, 0),
					// and Android 11 with crop off gives (1.0, radius).
					float bitmapScale = isAndroid12 && !isCroped ? ANDROID12_BG_DECODE_SCALE : 1.0f;
					int roundedCorners = !isCroped && isAndroid12 ? 0 : radius;
					backgroundImg = BitmapUtil.decodeFileBitmapForWidget(context, backgroundKey, appWidgetId, isCroped, roundedCorners, blurInt, point, isDark, bitmapScale);
				} else if (BitmapUtil.isValid(backgroundImg)) {
					try {
						//圆角
						int roundInt = bgSetParam.getRound_int();
						boolean isCroped = AppConfig.getWidgetBgIsCrop(context);
						// An explicit round value from bgSetParam wins. When it is 0 or less, the
						// same Android 12 rule as in the decode branch picks 0 or the app radius.
						if(roundInt <= 0) {
							roundInt = !isCroped && isAndroid12 ? 0 : radius;
						}
						boolean isOperatedBitmap = bgSetParam.isIs_operated_bitmap();
						// Unless the bitmap is flagged as already operated on, a mutable copy made
						// with Bitmap.copy is processed, so the caller's bitmap object is not the
						// one passed on.
						Bitmap bitmap = isOperatedBitmap ? backgroundImg : backgroundImg.copy(BitmapUtil.getBestConfig(backgroundImg), true);
						float bitmapScale = 1.0f;
						if (isAndroid12 && !isCroped) {
							bitmapScale = ANDROID12_BG_DECODE_SCALE;
						}
						bitmap = BitmapUtil.decodeFileBitmapForWidget(context, bitmap, appWidgetId, isCroped, roundInt, blurInt, point, isDark, bitmapScale);
						// If processing yields no valid bitmap, the unprocessed input is kept. An
						// exception here is logged and likewise keeps the input.
						if (BitmapUtil.isValid(bitmap)) {
							backgroundImg = bitmap;
						}
					} catch (Exception e) {
						AppUtils.printStackTrace(e);
					}
				}
				// Showing the image clears the layout color and makes the image slot visible. True
				// is returned even when no bitmap could be produced; only an exception in this
				// block returns false.
				if (backgroundImg != null) {
					remoteViews.setImageViewBitmap(ivId, backgroundImg);
					remoteViews.setInt(layoutId, "setBackgroundColor", 0);
					remoteViews.setViewVisibility(ivId, View.VISIBLE);
				} else {
					MyTool.printLog(TAG, "=======================backgroundImg is null.");
				}
				return true;
			} catch (Exception e) {
				AppUtils.printStackTrace(e);
				return false;
			}
		} else {
			// In dark mode a color background is darkened by AppUtils.makeDarkColor, except for -1
			// and 0, which pass through unchanged.
			if (isDark && backgroundType == BACK_TYPE_COLOR && backgroundColor != -1 && backgroundColor != 0) {
				backgroundColor = AppUtils.makeDarkColor(backgroundColor);
			}
			//Android 12以下
			if (!isAndroid12 && radius > 0 && -1 != ivId && appWidgetId != -1 && backgroundType == BACK_TYPE_COLOR && backgroundColor != 0) {
				// Before Android 12, when the radius is positive, an image slot and a real widget
				// id exist, and the color is a non-zero color value, the color is drawn into a
				// rounded bitmap of the widget's size. That bitmap is shown in the image slot
				// instead of setting the color on the layout.
				int[] widgetSize = null;
				// The size comes from bgSetParam's point first, and missing or non-positive sides
				// are filled from WidgetSizeUtils. Example: point (300, 0) with a measured (280,
				// 150) gives (300, 150), and no point at all takes the measured size as is.
				if (point != null) {
					widgetSize = new int[] {point.x, point.y};
				}
				if (widgetSize == null || widgetSize[0] <=0 || widgetSize[1] <= 0) {
					int[] wSize = WidgetSizeUtils.getWidgetSize(context, appWidgetId);
					if (wSize != null) {
						if (widgetSize == null) {
							widgetSize = wSize;
						} else {
							if (widgetSize[0] <= 0 ) {
								widgetSize[0] = wSize[0];
							}
							if (widgetSize[1] <= 0 ) {
								widgetSize[1] = wSize[1];
							}
						}
					}
				}
				if (widgetSize != null && widgetSize.length > 0 && widgetSize[0] > 0) {
					try {
						// ARGB_4444 uses half the memory of ARGB_8888 at the cost of color depth.
						// The flat bitmap is recycled once a distinct rounded copy exists. Any
						// exception is logged and reported, and the plain layout color below is
						// used instead.
						Bitmap bitmap = Bitmap.createBitmap(widgetSize[0], widgetSize[1], Bitmap.Config.ARGB_4444);
						bitmap.eraseColor(backgroundColor);
						Bitmap scaledBitmap = BitmapUtil.createRoundConerImage(context, bitmap, radius);
						if (scaledBitmap != null && scaledBitmap != bitmap) {
							BitmapUtil.recycle(bitmap);
							bitmap = scaledBitmap;
						}
						remoteViews.setImageViewBitmap(ivId, bitmap);
						remoteViews.setInt(layoutId, "setBackgroundColor", 0);
						remoteViews.setViewVisibility(ivId, View.VISIBLE);
						
						return true;
					} catch (Exception e) {
						AppUtils.printStackTrace(e);
						MyTool.doException(null, e);
					}
				}
				
			}
			
			// Fallback for colors, resources and failed rounding: the image slot is emptied and
			// hidden so it cannot cover the layout. The layout background is then set through the
			// RemoteViews setter, whose result is returned.
			if (-1 != ivId) {
				remoteViews.setImageViewResource(ivId, 0);
				remoteViews.setViewVisibility(ivId, View.GONE);
			}
			return setViewBackground(context, remoteViews, layoutId, backgroundType, backgroundKey, backgroundColor);
		}
	}
	
}
