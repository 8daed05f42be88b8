/*
 * Lets the user configure an app-usage home screen widget. The user picks one of the AU_1, AU_2 or
 * AU_3 layouts, sets text, colors, font sizes and a background, and sees a live preview with fixed
 * sample numbers. initWidgetStyle inflates the chosen layout into the preview and looks up its
 * views. Every control change then calls loadWidgetData, which redraws the preview from the
 * current field and control state and is guarded by the isLoad flag against re-entry. On confirm,
 * onCompletedConfigure checks usage-stats access and packs that state into a MagicWidgetModel plus
 * a JSON attribute config for saveWidgetFinish. initWidgetData(MagicWidgetModel) reverses that
 * packing when an existing widget is edited.
 */
package com.sun.appusage.widget;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.AppUsageWidgetAttrConfig;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.GetRecommendAppInfo;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.collection.ListUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.core.UpdateAppUsageWidgetCore;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.ChooseDateTimeStyleDialog;
import com.sun.magic.widget.utils.LangUtils;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.quickpay.R;
import com.sun.sentence.util.SentenceCategoryHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.LogUtils;

/**
 * Implements the listener interfaces itself, so one handler per event type tells controls apart by
 * view id, and most paths end in loadWidgetData.
 */
public class AppUsageWidgetConfigureActivity extends BaseWidgetConfigureActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemSelectedListener, SeekBar.OnSeekBarChangeListener {
  private static final String TAG = "AppUsageWidgetConfigureActivity";

  private ViewGroup preview_layout;
  private Spinner auw_bottom_content_spinner;
  private Spinner auw_center_content_spinner;
  private LinearLayout auw_sentence_category_layout;
  private Spinner auw_sentence_category_spinner;

  private CheckBox auw_show_title_box;
  private CheckBox auw_show_prefix_box;
  private CheckBox auw_show_unlock_count_box;

  private LinearLayout auw_font_color_set_layout;
  private CheckBox auw_smart_greeting_box;

  private TextView auw_fontColor_preview_v;
  private LinearLayout auw_background_color_set_layout;

  private TextView auw_bg_preview_v;

  private ViewGroup appusage_widget_layout;

  private TextView auw_usage_suggest_tv;
  private TextView auw_usage_count_tv;

  private TextView auw_time_prefix_tv;
  private View auw_title_layout;
  private TextView auw_title_tv;

  private TextView auw_time1_tv;
  private TextView auw_time1_unit_tv;

  private TextView auw_time2_tv;
  private TextView auw_time2_unit_tv;

  private TextView auw_compare_tv;

  private View auw_open_card;
  private TextView auw_open_count_tv;
  private TextView auw_open_label_tv;
  private TextView auw_open_unit_tv;

  private View auw_unlock_card;
  private TextView auw_unlock_count_tv;
  private TextView auw_unlock_label_tv;
  private TextView auw_unlock_unit_tv;

  private TextView auw_ring_progress_tv;
  private ProgressBar auw_goal_progress_pb;
  private ImageView auw_ring_iv;

  private TextView font_size_1_tv;
  private SeekBar font_size_1_seekbar;
  private TextView font_size_2_tv;
  private SeekBar font_size_2_seekbar;

  private String addFrom;

  /**
   * Current style key. It is replaced by the style dialog result, by a stored widget's style, or
   * by the default style's key when a lookup fails.
   */
  private String styleKey = "AU_1";
  private WidgetStyleUtils styleUtils;
  /**
   * Set once usage-stats access is confirmed, after which checkAppOps returns immediately. It is
   * never reset to false.
   */
  private boolean isOpenAppOps;
  /**
   * Creation time of the widget being edited, kept so that a re-save does not change it. It stays
   * null for a new widget until save time.
   */
  private Long createtime;
  /**
   * Id of an existing widget to edit, taken from the launch intent. -1 means a new widget, whose
   * id comes from the "appWidgetId" extra instead.
   */
  private int oldWidgetId = -1;

  /**
   * Re-entry guard for loadWidgetData. It is false while a redraw or a style rebuild is running,
   * so callbacks fired by programmatic control changes return early instead of redrawing
   * half-built state.
   */
  private boolean isLoad = true;
  /**
   * Mirrors the bottom spinner position as read by loadWidgetData: 0 hides the open count, 1 shows
   * the open count, and 2 shows the usage rank.
   */
  private int bottomDisplayMode = 1;

  /**
   * Request codes for the activities launched from onClick. onActivityResult tells the two results
   * apart by these values.
   */
  private final int CHOOSE_THEME_CODE = 5;
  private final int CHOOSE_FONT_COLOR_CODE = 6;

  // -1 and -2 are special font color modes, not real colors
  private int font_color = -1;

  /**
   * Solid background color. It is only updated from the theme picker when the picked type is 2, or
   * from a stored widget.
   */
  private int background_color = -1;

  /**
   * -1 means no custom background, so loadWidgetData leaves the layout's own background untouched.
   * Type 3 survives a style switch in initWidgetStyle; every other type is cleared there.
   */
  private int backgroundType = -1;
  /**
   * Background reference passed to BackgroundUtils. On save it may be replaced by the path
   * returned from WidgetCommUtils.saveBackgroundFile.
   */
  private String backgroundKey;

  /**
   * Request type given to ChooseDateTimeStyleDialog and matched in onRequestComplete to receive
   * the chosen style key.
   */
  private final int REQ_TYPE_CHOOSE_STYLE = 1;

  @Override
  public void initData() {

  }

  /**
   * Binds the configuration controls, which are not part of the preview, and sets their starting
   * selections: bottom and center spinners at index 1, sentence category at index 9. Smart
   * greeting is unchecked for logged-out users. Preview views are bound later by initWidgetStyle.
   */
  @Override
  public final void initView() {
    super.initView();
    auw_bottom_content_spinner = (Spinner) findViewById(R.id.auw_bottom_content_spinner);
    MyTool.setSpinnerSelectByIndex(auw_bottom_content_spinner, 1);

    auw_smart_greeting_box = (CheckBox) findViewById(R.id.auw_smart_greeting_box);
    if (!LoginUserModel.isLogin(this)) {
      auw_smart_greeting_box.setChecked(false);
    }
    auw_show_prefix_box = (CheckBox) findViewById(R.id.auw_show_prefix_box);

    auw_center_content_spinner = (Spinner) findViewById(R.id.auw_center_content_spinner);
    MyTool.setSpinnerSelectByIndex(auw_center_content_spinner, 1);

    auw_sentence_category_layout = (LinearLayout) findViewById(R.id.auw_sentence_category_layout);

    auw_sentence_category_spinner = (Spinner) findViewById(R.id.auw_sentence_category_spinner);
    MyTool.setSpinnerSelectByIndex(auw_sentence_category_spinner, 9);

    auw_show_title_box = (CheckBox) findViewById(R.id.auw_show_title_box);
    auw_show_unlock_count_box = (CheckBox) findViewById(R.id.auw_show_unlock_count_box);

    auw_font_color_set_layout = (LinearLayout) findViewById(R.id.auw_font_color_set_layout);
    auw_fontColor_preview_v = (TextView) findViewById(R.id.auw_fontColor_preview_v);

    auw_background_color_set_layout = (LinearLayout) findViewById(R.id.auw_background_color_set_layout);
    auw_bg_preview_v = (TextView) findViewById(R.id.auw_bg_preview_v);

    font_size_1_tv = (TextView) findViewById(R.id.font_size_1_tv);
    font_size_1_seekbar = (SeekBar) findViewById(R.id.font_size_1_seekbar);

    font_size_2_tv = (TextView) findViewById(R.id.font_size_2_tv);
    font_size_2_seekbar = (SeekBar) findViewById(R.id.font_size_2_seekbar);

    preview_layout = (ViewGroup) findViewById(R.id.preview_layout);
  }

  /**
   * Sets isOpenAppOps by probing UsageStatsManager. More than one stats entry in the last hour
   * counts as access granted. Otherwise the result falls back to GetRecommendAppInfo.checkOps. Any
   * failure shows a tip and finishes the activity.
   */
  private void checkAppOps() {
    if (isOpenAppOps) {
      return;
    }
    try {
      UsageStatsManager mUsageStatsManager = (UsageStatsManager) getSystemService("usagestats");
      // We get usage stats for the last 60 minutes
      long time = System.currentTimeMillis();
      // The window is the last 3,600,000 ms (1000 * 60 * 60), queried with the daily interval
      // bucket.
      List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 60 * 60, time);
      if (stats != null && stats.size() > 1) {
        isOpenAppOps = true;
        return;
      }
      isOpenAppOps = GetRecommendAppInfo.checkOps(this);
    } catch (Exception e) {
      e.printStackTrace();
      MyTool.showTipAtThread(this, getString(R.string.unable_to_open_usage_auh));
      finish();
    } catch (NoSuchMethodError e) {
      e.printStackTrace();
      MyTool.showTipAtThread(this, getString(R.string.unable_to_open_usage_auh));
      finish();
    }
  }

  /**
   * Shows the raw progress of both seekbars in their labels. After initWidgetStyle has run, this
   * replaces the style default sizes it wrote there.
   */
  private void initSeekbarText() {
    font_size_1_tv.setText(getString(R.string.font_size_1_for, font_size_1_seekbar.getProgress()));
    font_size_2_tv.setText(getString(R.string.font_size_2_for, font_size_2_seekbar.getProgress()));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    try {
      setContentView(R.layout.appusage_widget_configure_layout);

      initView();

      // Must be created before any initWidgetStyle call, since style lookups and the style
      // dialog's type code both go through it.
      styleUtils = new WidgetStyleUtils(25);

      oldWidgetId = getIntent().getIntExtra("oldWidgetId", -1);
      // Three entry paths. The base class may set things up itself; otherwise an existing widget
      // is loaded by oldWidgetId; otherwise a new widget gets the default style and the style
      // dialog opens at once.
      if (initWidgetParam()) {
        MyTool.printLog(TAG, "initWidgetParam ok!");
      } else if (oldWidgetId != -1) {
        // Blocks preview redraws until the stored widget data has been applied.
        isLoad = false;
        initWidgetData(oldWidgetId);// 加载原来小部件数据
      } else {
        addFrom = getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY");
        initWidgetStyle(styleKey);
        ChooseDateTimeStyleDialog dateTimeStyleDialog = new ChooseDateTimeStyleDialog(this, this, REQ_TYPE_CHOOSE_STYLE, styleUtils.getTypeCode());
        dateTimeStyleDialog.show();
      }
      // Safety net: if no path above inflated a preview layout, the current style key is used so
      // that later redraws have views to draw into.
      if (appusage_widget_layout == null) {
        initWidgetStyle(styleKey);
      }
      // Listeners are attached only after the controls hold their starting values, so the setup
      // above does not go through the user-change handlers.
      initEvent();

      initSeekbarText();

      checkAppOps();
    } catch (Exception e) {
      AppUtils.doException(this, TAG, e);
    }
  }

  /**
   * Rebuilds the preview for a style key and resets every style-dependent setting to that style's
   * defaults. An unknown key falls back to the default style. If there is no default either,
   * nothing changes.
   */
  private void initWidgetStyle(String key) {
    LogUtils.printLabelValue("=========================key:", key, TAG);
    WidgetStyleInfo widgetStyleInfo = styleUtils.findStyle(key);
    if (widgetStyleInfo == null) {
      widgetStyleInfo = styleUtils.getDefaultStyle();
    }
    if (widgetStyleInfo == null) {
      return;
    }
    styleKey = widgetStyleInfo.getKey();
    if (backgroundType != 3) {
      backgroundType = -1;
    }
    font_color = -1;
    if (auw_fontColor_preview_v != null) {
      auw_fontColor_preview_v.setBackgroundColor(0);
    }

    // Redraws are suppressed while the seekbars and spinners are reset below, because their
    // callbacks would otherwise redraw against the old preview views.
    isLoad = false;
    // Progress 0 means "keep the layout's own text sizes": loadWidgetData only applies sizes above
    // zero. The labels therefore show the style's default sizes rather than 0.
    font_size_1_seekbar.setProgress(0);
    font_size_2_seekbar.setProgress(0);
    font_size_1_tv.setText(getString(R.string.font_size_1_for, widgetStyleInfo.getFontSize1()));
    font_size_2_tv.setText(getString(R.string.font_size_2_for, widgetStyleInfo.getFontSize2()));

    // AU_3 starts with greeting, unlock count, center text and bottom count all off; the other
    // styles start with them on (greeting only when logged in).
    boolean isMode3 = "AU_3".equals(styleKey);
    auw_show_title_box.setChecked(true);
    auw_show_prefix_box.setChecked(true);
    auw_smart_greeting_box.setChecked(!isMode3 && LoginUserModel.isLogin(this));
    auw_show_unlock_count_box.setChecked(!isMode3);
    MyTool.setSpinnerSelectByIndex(auw_center_content_spinner, isMode3 ? 0 : 1);
    bottomDisplayMode = (isMode3 ? 0 : 1);
    MyTool.setSpinnerSelectByIndex(auw_bottom_content_spinner, bottomDisplayMode);

    auw_sentence_category_layout.setVisibility(View.GONE);

    // Only one preview is shown at a time. The old one is removed before the new layout is
    // inflated with preview_layout as parent for its layout params.
    preview_layout.removeAllViews();
    LayoutInflater layoutInflater = LayoutInflater.from(this);
    View itemView = layoutInflater.inflate(widgetStyleInfo.getResId(), preview_layout, false);
    // The AU_3 preview is forced to a centered 180x180 dp square, but only when its inflated
    // params are FrameLayout params.
    if ("AU_3".equals(widgetStyleInfo.getKey()) && itemView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
      FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) itemView.getLayoutParams();
      layoutParams.width = DensityUtils.dip2px(this, 180);
      layoutParams.height = DensityUtils.dip2px(this, 180);
      layoutParams.gravity = Gravity.CENTER;
      itemView.setLayoutParams(layoutParams);
    }

    preview_layout.addView(itemView);
    // The root background view found here is what later receives the custom background and is
    // handed to saveWidgetFinish. While it is null, loadWidgetData does nothing.
    appusage_widget_layout = (ViewGroup) itemView.findViewById(android.R.id.background);

    // Every id is looked up in every style. Views a layout does not contain come back null and are
    // only used in branches for styles that have them.
    auw_usage_suggest_tv = (TextView) itemView.findViewById(R.id.auw_usage_suggest_tv);
    auw_usage_count_tv = (TextView) itemView.findViewById(R.id.auw_usage_count_tv);
    auw_time_prefix_tv = (TextView) itemView.findViewById(R.id.auw_time_prefix_tv);
    auw_title_layout = itemView.findViewById(R.id.auw_title_layout);
    auw_title_tv = (TextView) itemView.findViewById(R.id.auw_title_tv);

    auw_time1_tv = (TextView) itemView.findViewById(R.id.auw_time1_tv);
    auw_time1_unit_tv = (TextView) itemView.findViewById(R.id.auw_time1_unit_tv);
    auw_time2_tv = (TextView) itemView.findViewById(R.id.auw_time2_tv);
    auw_time2_unit_tv = (TextView) itemView.findViewById(R.id.auw_time2_unit_tv);

    auw_compare_tv = (TextView) itemView.findViewById(R.id.auw_compare_tv);
    auw_open_count_tv = (TextView) itemView.findViewById(R.id.auw_open_count_tv);
    auw_unlock_count_tv = (TextView) itemView.findViewById(R.id.auw_unlock_count_tv);
    auw_open_label_tv = (TextView) itemView.findViewById(R.id.auw_open_label_tv);
    auw_unlock_label_tv = (TextView) itemView.findViewById(R.id.auw_unlock_label_tv);
    auw_open_unit_tv = (TextView) itemView.findViewById(R.id.auw_open_unit_tv);
    auw_unlock_unit_tv = (TextView) itemView.findViewById(R.id.auw_unlock_unit_tv);
    auw_ring_progress_tv = (TextView) itemView.findViewById(R.id.auw_ring_progress_tv);
    auw_ring_iv = (ImageView) itemView.findViewById(R.id.auw_ring_iv);
    auw_goal_progress_pb = (ProgressBar) itemView.findViewById(R.id.auw_goal_progress_pb);
    auw_open_card = itemView.findViewById(R.id.auw_open_card);
    auw_unlock_card = itemView.findViewById(R.id.auw_unlock_card);

    isLoad = true;
    loadWidgetData();
  }

  /**
   * Redraws the preview from the checkboxes, spinners, seekbars and the color and background
   * fields, using fixed sample values in place of real usage data. It returns at once while isLoad
   * is false or before a preview exists.
   */
  private void loadWidgetData() {
    if (!isLoad || appusage_widget_layout == null) {
      return;
    }
    isLoad = false;
    try {
      boolean showTitle = auw_show_title_box.isChecked();
      boolean showPrefix = auw_show_prefix_box.isChecked();
      boolean showUnlockCount = auw_show_unlock_count_box.isChecked();
      int centerPosition = auw_center_content_spinner.getSelectedItemPosition();
      // AU_3 counts as "mode 2" here. It shares the title layout and smart-greeting handling with
      // AU_2, but differs from it in the count text and sizing below.
      boolean isMode2 = "AU_2".equals(styleKey) || "AU_3".equals(styleKey);
      // The center area shows when a center option other than 0 is selected, or, for AU_2 and
      // AU_3, when smart greeting is checked even with center option 0.
      boolean showGreeting = centerPosition != 0 || (isMode2 && auw_smart_greeting_box.isChecked());
      boolean showOpen = bottomDisplayMode != 0;
      int timeSize1 = font_size_1_seekbar.getProgress();
      int timeSize2 = font_size_2_seekbar.getProgress();

      AppUtils.setViewVisibility(isMode2 ? auw_title_layout : auw_title_tv, showTitle);
      AppUtils.setViewVisibility(auw_time_prefix_tv, showPrefix);

      CharSequence sentence = null;
      String greetingText = null;
      if (showGreeting) {
        if ("AU_1".equals(styleKey)) {
          if (centerPosition != 0) {
            // Center position 1 picks a style-specific hint string; any other non-zero position
            // (2) picks the shared mjtz_1 text.
            sentence = centerPosition != 1 ? getText(R.string.mjtz_1) : getText(R.string.magic_screen_welcome_hint);
          }
        } else {
          greetingText = auw_smart_greeting_box.isChecked() ? DateUtils.getGreetNow(this) : null;
          if (centerPosition != 0) {
            sentence = centerPosition != 1 ? getText(R.string.mjtz_1) : getText(R.string.app_usage_focus_tip);
            // avoid showing the same text twice
            if (greetingText != null && sentence.toString().contentEquals(greetingText)) {
              sentence = null;
            }
          }
        }
      }

      // Builds the count line. Bottom mode 1 uses the open-count sample, mode 2 the rank sample,
      // and unlock count is appended when checked. The parts are joined with a separator chosen by
      // LangUtils.trans, so two parts give "A, B" in the second variant. An empty list gives null.
      List<String> countTokens = new ArrayList<String>();
      if (showOpen) {
        countTokens.add(bottomDisplayMode == 2 ? getString(R.string.use_rank_for, 26, "70") : getString(R.string.open_app_count_for, 86));
      }
      if (showUnlockCount) {
        countTokens.add(getString(R.string.unlock_count_for, 15));
      }
      String countSummary = ListUtils.isNotEmpty(countTokens) ? ListUtils.join(countTokens, LangUtils.trans("，", ", ")) : null;

      // The suggestion line joins greeting, count line (AU_3 only) and center sentence in that
      // order with " · ". For example, greeting and sentence alone give "greeting · sentence".
      // With no parts at all the view is hidden.
      List<CharSequence> suggestTokens = new ArrayList<CharSequence>();
      if (greetingText != null && greetingText.length() > 0) {
        suggestTokens.add(greetingText);
      }
      if ("AU_3".equals(styleKey) && !MyTool.isEmpty(countSummary)) {
        suggestTokens.add(countSummary);
      }
      if (sentence != null && sentence.length() > 0) {
        suggestTokens.add(sentence);
      }
      if (ListUtils.isNotEmpty(suggestTokens)) {
        auw_usage_suggest_tv.setText(ListUtils.join(suggestTokens, " · "));
        auw_usage_suggest_tv.setVisibility(View.VISIBLE);
      } else {
        auw_usage_suggest_tv.setVisibility(View.GONE);
      }

      // AU_1 shows the count line in its own view instead of inside the suggestion line.
      if ("AU_1".equals(styleKey)) {
        if (MyTool.isEmpty(countSummary)) {
          auw_usage_count_tv.setVisibility(View.GONE);
        } else {
          auw_usage_count_tv.setText(countSummary);
          auw_usage_count_tv.setVisibility(View.VISIBLE);
        }
      }
      // Colors are applied only to views that are currently shown. Hidden views keep their layout
      // color.
      boolean isFontColor = font_color != -1 && font_color != -2;
      if (isFontColor) {
        if (showTitle) {
          AppUtils.setTextViewColor(auw_title_tv, font_color);
        }
        if (showPrefix) {
          AppUtils.setTextViewColor(auw_time_prefix_tv, font_color);
        }
        AppUtils.setTextViewColor(auw_time1_tv, font_color);
        AppUtils.setTextViewColor(auw_time1_unit_tv, font_color);
        AppUtils.setTextViewColor(auw_time2_tv, font_color);
        AppUtils.setTextViewColor(auw_time2_unit_tv, font_color);
        if (showGreeting || ("AU_3".equals(styleKey) && (showOpen || showUnlockCount))) {
          AppUtils.setTextViewColor(auw_usage_suggest_tv, font_color);
        }
        if ("AU_1".equals(styleKey) && (showOpen || showUnlockCount)) {
          AppUtils.setTextViewColor(auw_usage_count_tv, font_color);
        }
      }

      // Each style derives its text sizes from the two seekbar values with its own offsets and
      // minimums. For AU_1 with timeSize2 = 12: time1 24, time1 unit 17, time2 round(24 * 0.83 =
      // 19.92) = 20, time2 unit 12.
      if ("AU_1".equals(styleKey)) {
        if (timeSize1 > 0) {
          AppUtils.setTextViewSize(auw_title_tv, timeSize1 - 1);
          AppUtils.setTextViewSize(auw_usage_suggest_tv, timeSize1);
          AppUtils.setTextViewSize(auw_usage_count_tv, timeSize1);
        }
        if (timeSize2 > 0) {
          AppUtils.setTextViewSize(auw_time_prefix_tv, timeSize2);
          AppUtils.setTextViewSize(auw_time1_tv, timeSize2 * 2);
          AppUtils.setTextViewSize(auw_time1_unit_tv, timeSize2 + 5);
          AppUtils.setTextViewSize(auw_time2_tv, Math.round((timeSize2 * 2) * 0.83f));
          AppUtils.setTextViewSize(auw_time2_unit_tv, timeSize2);
        }
      } else if ("AU_2".equals(styleKey)) {
        auw_compare_tv.setText(R.string.app_usage_less_yesterday_preview);
        boolean rankMode = bottomDisplayMode == 2;
        auw_open_label_tv.setText(rankMode ? R.string.app_usage_rank_label : R.string.app_usage_open_label);
        // AU_2 shows the open or rank figure in a card. The rank-mode label, value and unit all
        // switch together with bottomDisplayMode == 2.
        auw_open_count_tv.setText(rankMode ? "26" : "86");
        auw_open_unit_tv.setText(rankMode ? R.string.app_usage_rank_unit : R.string.app_usage_times_unit);
        AppUtils.setViewVisibility(auw_open_card, showOpen);
        auw_unlock_count_tv.setText("15");
        AppUtils.setViewVisibility(auw_unlock_card, showUnlockCount);
        auw_ring_iv.setImageBitmap(UpdateAppUsageWidgetCore.createUsageRingBitmap(119));
        auw_ring_progress_tv.setText("25%");
        if (isFontColor) {
          AppUtils.setTextViewColor(auw_compare_tv, font_color);
          AppUtils.setTextViewColor(auw_open_label_tv, font_color);
          AppUtils.setTextViewColor(auw_unlock_label_tv, font_color);
          AppUtils.setTextViewColor(auw_open_count_tv, font_color);
          AppUtils.setTextViewColor(auw_unlock_count_tv, font_color);
          AppUtils.setTextViewColor(auw_open_unit_tv, font_color);
          AppUtils.setTextViewColor(auw_unlock_unit_tv, font_color);
          AppUtils.setTextViewColor(auw_ring_progress_tv, font_color);
        }
        // Math.max keeps small seekbar values readable. With timeSize1 = 10: title 13, suggestion
        // max(8, 8) = 8, compare 9, labels max(7, 6) = 7.
        if (timeSize1 > 0) {
          AppUtils.setTextViewSize(auw_title_tv, timeSize1 + 3);
          AppUtils.setTextViewSize(auw_usage_suggest_tv, Math.max(8, timeSize1 - 2));
          AppUtils.setTextViewSize(auw_compare_tv, Math.max(8, timeSize1 - 1));
          AppUtils.setTextViewSize(auw_open_label_tv, Math.max(7, timeSize1 - 4));
          AppUtils.setTextViewSize(auw_unlock_label_tv, Math.max(7, timeSize1 - 4));
        }
        if (timeSize2 > 0) {
          AppUtils.setTextViewSize(auw_time_prefix_tv, Math.max(9, timeSize2 - 1));
          AppUtils.setTextViewSize(auw_time1_tv, (timeSize2 * 2) + 1);
          AppUtils.setTextViewSize(auw_time1_unit_tv, timeSize2 + 2);
          AppUtils.setTextViewSize(auw_time2_tv, (timeSize2 * 2) + 1);
          AppUtils.setTextViewSize(auw_time2_unit_tv, timeSize2 + 2);
          AppUtils.setTextViewSize(auw_open_count_tv, Math.max(9, timeSize2 - 2));
          AppUtils.setTextViewSize(auw_unlock_count_tv, Math.max(9, timeSize2 - 2));
          AppUtils.setTextViewSize(auw_open_unit_tv, Math.max(7, timeSize2 - 5));
          AppUtils.setTextViewSize(auw_unlock_unit_tv, Math.max(7, timeSize2 - 5));
          AppUtils.setTextViewSize(auw_ring_progress_tv, Math.max(8, timeSize2 - 3));
        }
      } else if ("AU_3".equals(styleKey)) {
        auw_compare_tv.setText(R.string.app_usage_less_yesterday_preview);
        auw_goal_progress_pb.setProgress(25);
        if (isFontColor) {
          AppUtils.setTextViewColor(auw_compare_tv, font_color);
        }
        // With timeSize1 = 10, AU_3 gives title 10, suggestion max(8, 5) = 8 and compare max(8, 7)
        // = 8.
        if (timeSize1 > 0) {
          AppUtils.setTextViewSize(auw_title_tv, timeSize1);
          AppUtils.setTextViewSize(auw_usage_suggest_tv, Math.max(8, timeSize1 - 5));
          AppUtils.setTextViewSize(auw_compare_tv, Math.max(8, timeSize1 - 3));
        }
        if (timeSize2 > 0) {
          AppUtils.setTextViewSize(auw_time_prefix_tv, Math.max(9, timeSize2 - 3));
          AppUtils.setTextViewSize(auw_time1_tv, timeSize2 * 2);
          AppUtils.setTextViewSize(auw_time1_unit_tv, timeSize2 + 1);
          AppUtils.setTextViewSize(auw_time2_tv, timeSize2 * 2);
          AppUtils.setTextViewSize(auw_time2_unit_tv, timeSize2 + 1);
        }
      }
      // A background is applied only once one has been chosen or loaded. Otherwise the inflated
      // layout's own background stays.
      if (backgroundType != -1) {
        BackgroundUtils.setViewBackground(appusage_widget_layout, backgroundType, backgroundKey, background_color, this, WidgetCommUtils.getWidgetId(this));
      }
    } catch (Exception e) {
      AppUtils.doException(this, TAG, e);
    } finally {
      // Re-armed in finally so that an exception during one redraw does not block all later
      // redraws.
      isLoad = true;
    }

  }

  // 完成小部件配置
  private void onCompletedConfigure() {
    // Both failure checks below show the same data-exception dialog and keep the activity open.
    Bundle extras = getIntent().getExtras();
    if (extras == null) {
      MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
      return;
    }
    LogUtils.printLabelInt(new StringBuilder("oldWidgetId："), oldWidgetId, TAG);
    // An edited widget keeps its own id. Only a new widget takes the id from the "appWidgetId"
    // extra.
    int widgetId = oldWidgetId;
    if (widgetId == -1) {
      widgetId = extras.getInt("appWidgetId", -1);
    }
    LogUtils.printIntLabel(widgetId, "widgetId：", TAG);
    if (-1 == widgetId) {
      MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
      return;
    }
    // Saving needs usage-stats access. If access is still missing, this returns without a message,
    // unless checkAppOps failed and already finished the activity.
    checkAppOps();
    if (!isOpenAppOps) {
      return;
    }
    MyTool.ToastTip(this, R.string.doing);
    try {
      MagicWidgetModel widgetM = new MagicWidgetModel();
      AppUsageWidgetAttrConfig attrConfig = new AppUsageWidgetAttrConfig();

      widgetM.setWidget_id(widgetId);
      widgetM.setItem_status("1");
      widgetM.setWidget_type("WIDGET_TYPE_APP_USAGE_TIME");
      if (StringUtils.isEmpty(addFrom)) {
        addFrom = "COMM";
      }
      widgetM.setAdd_from(addFrom);
      widgetM.setStyleMode(styleKey);

      widgetM.setFont_color(font_color);

      // Raw progress is stored, so 0 is saved as "use style default" and restored the same way by
      // initWidgetData.
      int timeSize1 = font_size_1_seekbar.getProgress();
      int timeSize2 = font_size_2_seekbar.getProgress();

      widgetM.setTitle_font_size(timeSize1);
      widgetM.setFont_size(timeSize2);
      attrConfig.setBottom_display_mode(auw_bottom_content_spinner.getSelectedItemPosition());
      attrConfig.setCenter_display_mode(auw_center_content_spinner.getSelectedItemPosition());
      attrConfig.setIs_smart_greeting(WidgetCommUtils.getStatus(auw_smart_greeting_box.isChecked()));
      attrConfig.setIs_show_time_prefix(WidgetCommUtils.getStatus(auw_show_prefix_box.isChecked()));
      attrConfig.setIs_show_unlock_count(WidgetCommUtils.getStatus(auw_show_unlock_count_box.isChecked()));
      // The sentence category is stored only when center option 2 is selected. It stores the
      // helper's code for the spinner position, or the spinner's text if no code exists, plus the
      // position used to restore the selection.
      if (auw_center_content_spinner.getSelectedItemPosition() == 2) {
        String sentenceCategory = (String) auw_sentence_category_spinner.getSelectedItem();
        MyTool.printLog("====================sentence_category：" + sentenceCategory);
        int categoryIndex = auw_sentence_category_spinner.getSelectedItemPosition();
        String sentenceCode = SentenceCategoryHelper.getCodeByPosition(this, categoryIndex);
        attrConfig.setSentence_category(sentenceCode == null ? sentenceCategory : sentenceCode);
        attrConfig.setSentence_category_index(categoryIndex);
      }
      widgetM.setIs_show_title(WidgetCommUtils.getStatus(auw_show_title_box.isChecked()));
      // The background may be copied into a widget-specific file. Its path then replaces the key,
      // so the saved model points at the copy.
      String savePath = WidgetCommUtils.saveBackgroundFile(this, widgetId, backgroundType, backgroundKey);
      if (savePath != null) {
        backgroundKey = savePath;
      }
      widgetM.setBackground_type(backgroundType);
      widgetM.setBackground_key(backgroundKey);
      widgetM.setBackground_color(background_color);
      String attrJSON = JSON.toJSONString(attrConfig);
      widgetM.setWidget_attr_json(attrJSON);
      if (createtime == null) {
        createtime = System.currentTimeMillis();
      }
      widgetM.setCreatetime(createtime);
      // The preview's root view goes along with the model, so it must exist by this point.
      saveWidgetFinish(widgetM, appusage_widget_layout);
    } catch (Exception e) {
      AppUtils.doException(this, TAG, e);
    }
  }

  /**
   * Restores the controls from a saved widget. initWidgetStyle runs first and resets everything to
   * the style's defaults, and only then are the stored values applied; the reverse order would
   * wipe them. Returns false only for a null model.
   */
  @Override
  public boolean initWidgetData(MagicWidgetModel magicWidgetM) {
    if (magicWidgetM == null) {
      return false;
    }
    AppUsageWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig(magicWidgetM, AppUsageWidgetAttrConfig.class);
    if (attrConfig == null) {
      attrConfig = new AppUsageWidgetAttrConfig();
    }
    addFrom = magicWidgetM.getAdd_from();
    createtime = magicWidgetM.getCreatetime();

    int bottomMode = NumUtils.getInt(attrConfig.getBottom_display_mode());
    String key = magicWidgetM.getStyleMode();
    // Any stored style not starting with "AU_" falls back to AU_1.
    if (StringUtils.isNotEmpty(key) && key.startsWith("AU_")) {
      styleKey = key;
    } else {
      key = "AU_1";
      styleKey = "AU_1";
    }
    initWidgetStyle(key);
    // Set after initWidgetStyle, which would otherwise overwrite it with the style default.
    bottomDisplayMode = bottomMode;
    MyTool.setSpinnerSelectByIndex(auw_bottom_content_spinner, bottomMode);
    auw_smart_greeting_box.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_smart_greeting()));
    auw_show_prefix_box.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_show_time_prefix()));
    auw_show_unlock_count_box.setChecked(WidgetCommUtils.getStatus(attrConfig.getIs_show_unlock_count()));
    int centerMode = NumUtils.getInt(attrConfig.getCenter_display_mode());
    MyTool.setSpinnerSelectByIndex(auw_center_content_spinner, centerMode);
    // The sentence category row and its selection are restored only for center option 2, matching
    // what onCompletedConfigure stores.
    if (centerMode == 2) {
      MyTool.setSpinnerSelectByIndex(auw_sentence_category_spinner, NumUtils.getInt(attrConfig.getSentence_category_index()));
      auw_sentence_category_layout.setVisibility(View.VISIBLE);
    } else {
      auw_sentence_category_layout.setVisibility(View.GONE);
    }
    boolean isShowTitle = WidgetCommUtils.getStatus(magicWidgetM.getIs_show_title());
    auw_show_title_box.setChecked(isShowTitle);

    // A null stored color leaves the -1 set by initWidgetStyle. The preview swatch is painted only
    // for a real color, not for the -1 or -2 modes.
    if (magicWidgetM.getFont_color() != null) {
      font_color = NumUtils.getInt(magicWidgetM.getFont_color());
      if (font_color != -1 && font_color != -2) {
        auw_fontColor_preview_v.setBackgroundColor(font_color);
      }
    }

    if (magicWidgetM.getTitle_font_size() != null) {
      font_size_1_seekbar.setProgress(magicWidgetM.getTitle_font_size());
    }
    if (magicWidgetM.getFont_size() != null) {
      font_size_2_seekbar.setProgress(magicWidgetM.getFont_size());
    }
    // A stored type of null or -1 means no custom background. The type is then reset to -1, which
    // also discards a type 3 that initWidgetStyle kept.
    if (magicWidgetM.getBackground_type() != null && magicWidgetM.getBackground_type().intValue() != -1) {
      backgroundType = NumUtils.getInt(magicWidgetM.getBackground_type());
      backgroundKey = magicWidgetM.getBackground_key();

      background_color = NumUtils.getInt(magicWidgetM.getBackground_color());

      BackgroundUtils.setViewBackground(auw_bg_preview_v, backgroundType, backgroundKey, background_color);
      BackgroundUtils.setViewBackground(appusage_widget_layout, backgroundType, backgroundKey, background_color, this, WidgetCommUtils.getWidgetId(this));
    } else {
      backgroundType = -1;
    }
    // Redraws only after all stored values are in place.
    isLoad = true;
    loadWidgetData();
    return true;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();
    if (id == R.id.action_ok) {
      onCompletedConfigure();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void initEvent() {
    auw_font_color_set_layout.setOnClickListener(this);
    findViewById(R.id.choose_style_layout).setOnClickListener(this);
    auw_bottom_content_spinner.setOnItemSelectedListener(this);
    auw_smart_greeting_box.setOnCheckedChangeListener(this);
    auw_show_prefix_box.setOnCheckedChangeListener(this);
    auw_center_content_spinner.setOnItemSelectedListener(this);
    auw_show_title_box.setOnCheckedChangeListener(this);
    auw_show_unlock_count_box.setOnCheckedChangeListener(this);
    auw_background_color_set_layout.setOnClickListener(this);
    font_size_1_seekbar.setOnSeekBarChangeListener(this);
    font_size_2_seekbar.setOnSeekBarChangeListener(this);
  }

  /**
   * isPressed filters out programmatic setChecked calls, so only user taps redraw the preview.
   */
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (!buttonView.isPressed()) {
      return;
    }
    // Turning smart greeting on needs a login. If isPromptLogin returns false, the box is
    // unchecked again and the preview is not redrawn.
    if (buttonView.getId() == R.id.auw_smart_greeting_box && isChecked && !LoginUserModel.isPromptLogin(this)) {
      buttonView.setChecked(false);
    } else {
      loadWidgetData();
    }
  }

  @Override
  public void onClick(View v) {
    try {
      if (v.getId() == R.id.auw_font_color_set_layout) {
        showColorDialog(1);

      } else if (v.getId() == R.id.auw_background_color_set_layout) {
        ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE, true, true);
      } else if (v.getId() == R.id.choose_style_layout) {
        ChooseDateTimeStyleDialog dateTimeStyleDialog = new ChooseDateTimeStyleDialog(this, this, REQ_TYPE_CHOOSE_STYLE, styleUtils.getTypeCode());
        dateTimeStyleDialog.show();
      }

    } catch (Exception e) {
      e.printStackTrace();
      MyTool.doException(this, TAG, e);
    }
  }

  public void showColorDialog(int type) {
    ChooseColorActivity.startChoose(this, CHOOSE_FONT_COLOR_CODE);
  }

  /**
   * Cancelled or empty results are ignored, so the current color and background stay unchanged.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode != RESULT_OK || data == null) {
      return;
    }
    if (requestCode == CHOOSE_FONT_COLOR_CODE) {
      // The current color is the default, so a result without the extra leaves the color as it
      // was.
      font_color = data.getIntExtra("CHOOSE_COLOR", font_color);
      auw_fontColor_preview_v.setBackgroundColor(font_color);
      loadWidgetData();
    } else if (requestCode == CHOOSE_THEME_CODE) {
      boolean isChoose = data.getBooleanExtra("IS_CHOOSE", false);
      if (isChoose) {
        backgroundType = data.getIntExtra("BACKGROUND_TYPE", -1);
        backgroundKey = data.getStringExtra("BACKGROUND_KEY");
        // The color extra is read only for type 2. Other types keep the previous background_color.
        if (backgroundType == 2) {
          background_color = data.getIntExtra("BACKGROUND_COLOR", -1);
        }
        BackgroundUtils.setViewBackground(auw_bg_preview_v, backgroundType, backgroundKey, background_color);
      }
      // Redraws even when the picker returned IS_CHOOSE false.
      loadWidgetData();
    }
  }

  /**
   * A style picked in the dialog arrives here. A "200" code carries the style key as its message,
   * and the preview is rebuilt with that style's defaults.
   */
  @Override
  public void onRequestComplete(Result result, int reqType) {
    super.onRequestComplete(result, reqType);
    if (reqType == REQ_TYPE_CHOOSE_STYLE) {
      if ("200".equals(result.getCode())) {
        styleKey = (String) result.getMessage();
        initWidgetStyle(styleKey);
      }
    }
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    int parentId = parent.getId();
    if (parentId == R.id.auw_bottom_content_spinner) {
      // Rank mode (position 2) needs a login. Otherwise the selection is reset to open count (1)
      // and this call returns without storing 2 or redrawing.
      if (position == 2 && !LoginUserModel.isPromptLogin(this)) {
        MyTool.setSpinnerSelectByIndex(auw_bottom_content_spinner, 1);
        return;
      }
      bottomDisplayMode = position;
    } else if (parentId == R.id.auw_center_content_spinner) {
      // Center option 2 needs an active membership from checkMember. Otherwise the selection goes
      // back to option 1 and the category row stays as it was.
      if (position == 2 && !checkMember()) {
        MyTool.setSpinnerSelectByIndex(auw_center_content_spinner, 1);
        return;
      }
      if (position == 2) {
        auw_sentence_category_layout.setVisibility(View.VISIBLE);
      } else {
        auw_sentence_category_layout.setVisibility(View.GONE);
      }
    }
    loadWidgetData();
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }

  /**
   * Runs for programmatic changes as well, since fromUser is not checked. Redraws started while
   * isLoad is false are dropped by the guard in loadWidgetData.
   */
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    int id = seekBar.getId();
    if (id == R.id.font_size_1_seekbar) {
      font_size_1_tv.setText(getString(R.string.font_size_1_for, progress));
    } else if (id == R.id.font_size_2_seekbar) {
      font_size_2_tv.setText(getString(R.string.font_size_2_for, progress));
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
   * Returns true only when LoginDataUtils.isMExp gives 5. A result of 0 opens the login dialog and
   * any other value shows the expired-membership alert, both returning false.
   */
  public boolean checkMember() {
    int expireCode = LoginDataUtils.isMExp(this);
    if (expireCode == 0) {
      LoginDataUtils.showToLoginDialog(this, false);
    } else if (expireCode != 5) {
      MyTool.showAltDialog(this, 5, getString(R.string.msentence_expired_tip));
    } else {
      return true;
    }
    return false;
  }

}
