/*
 * Builds the home-screen view for a widget that counts down to the end of the workday.
 * getWidgetView reads the stored MagicWidgetModel and its OffWorkWidgetAttrConfig, and derives a
 * WorkStatus from one timestamp. From that status it sets the chronometer, the cat image, the
 * title, colours and sizes for the chosen style and, for OW_1, the info cards. It then sets the
 * member background and the click broadcast, and schedules an exact alarm for the next status
 * change. doClick starts a partial refresh and, for OW_1 with income shown, runs a ValueAnimator
 * that pushes partial updates of the income number. The animator lives in a static field shared by
 * every instance, and startIncomeAnimation cancels any running one first.
 */
package com.sun.magic.widget.core;

import android.animation.ValueAnimator;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.RemoteViews;

import com.sun.common.model.BgSetParam;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.common.model.widget.attr.OffWorkWidgetAttrConfig;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.widget.WidgetSizeUtils;
import com.sun.magic.widget.db.table.HolidayModel;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.helper.OffWorkCountdownHelper;
import com.sun.magic.widget.interfaces.BaseWidgetCore2;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.notepad.todo.database.HolidayUtils;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import unnamed.LogUtils;

/**
 * 下班倒计时小部件核心逻辑类。
 * 负责小部件的渲染、样式处理、倒计时逻辑及数据统计。
 */
public class UpdateOffWorkWidgetCore extends BaseWidgetCore2 {

    /**
     * Log tag passed to LogUtils and MyTool.printLog.
     */
    private static final String TAG = "UpdateOffWorkWidgetCore";

    /**
     * Hands the context and flag to BaseWidgetCore2; every method here reads context from the base
     * class.
     */
    public UpdateOffWorkWidgetCore(Context context, boolean isHome) {
        super(context, isHome);
    }

    /**
     * No-argument form; the methods below all use context, so it must be available from the base
     * class before they run.
     */
    public UpdateOffWorkWidgetCore() {
    }

    /**
     * 设置下一次状态变更的精确闹钟
     */
    private void scheduleNextStatusAlarm(int widgetId, long now, OffWorkWidgetAttrConfig configInfo, OffWorkCountdownHelper.WorkStatus status) {
        // Any exception from computing or setting the alarm is only logged, so the widget keeps
        // its current view until some other update rebuilds it.
        try {
            long nextTime = OffWorkCountdownHelper.getNextStatusChangeTimeMillis(
                    now,
                    configInfo.getWork_days(),
                    configInfo.getWork_start_time(),
                    configInfo.getWork_end_time(),
                    status);
            // A time not after now is skipped, so no alarm is requested for a moment that has
            // already passed.
            if (nextTime > now) {
                WidgetCommUtils.setExactUpdateAlarm(context, widgetId, nextTime);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * 设置小猫图标（根据状态和时间切换）
     */
    private void setCatImage(RemoteViews views, long now, OffWorkCountdownHelper.WorkStatus status, String workStartTime) {
        // The resource depends on status, time of day and work start; 0 means no match, and the
        // layout's current image is then left untouched.
        int catResId = OffWorkCountdownHelper.getCatImageResId(now, status, workStartTime);

        if (catResId != 0) {
            views.setImageViewResource(R.id.cat_iv, catResId);
        }
    }

    /**
     * 设置倒计时显示（使用系统Chronometer组件）
     */
    private void setChronometer(RemoteViews views, OffWorkCountdownHelper.WorkStatus status, long now, String workEndTime) {
        // 先停止Chronometer
        setBoolean(views, R.id.countdown_chronometer, "setStarted", false);
        
        // The chronometer was stopped just above so that, in the non-working branch, it does not
        // keep ticking over the static status text. Only while WORKING does it run as a live
        // countdown.
        if (status == OffWorkCountdownHelper.WorkStatus.WORKING) {
            // 设置一个空文本
            views.setTextViewText(R.id.countdown_chronometer, "");
            // 1. 计算下班倒计时的总秒数
            long countdownSeconds = OffWorkCountdownHelper.getCountdownSeconds(now, workEndTime);
            
            // 2. 将秒数转换为毫秒级的基准时间 (elapsedRealtime)
            long remainingMillis = countdownSeconds * 1000L;
            // Chronometer bases are measured on the elapsedRealtime clock, not wall time. Example:
            // 90 minutes to the end of work gives countdownSeconds 5400 and base elapsedRealtime()
            // + 5,400,000, and the view then ticks down by itself without further updates.
            long base = SystemClock.elapsedRealtime() + remainingMillis;
            
            // 3. 设置基准时间
            views.setChronometer(R.id.countdown_chronometer, base, null, true);
            
            // 4. 启用递减模式
            views.setChronometerCountDown(R.id.countdown_chronometer, true);
        } else {
            // 非工作时间内显示状态文字（按当前小时决定）
            Calendar c = Calendar.getInstance();
            // The hour is read from a fresh Calendar in the device time zone, not derived from the
            // now parameter.
            int hour = c.get(Calendar.HOUR_OF_DAY);
            // The text depends on both status and hour, so the same status can read differently at
            // different times of day.
            String statusText = OffWorkCountdownHelper.getStatusText(context, status, hour);
            
            LogUtils.log("setChronometer statusText: ", statusText, TAG);
            
            // 禁用递减模式，以显示状态文字
            views.setChronometerCountDown(R.id.countdown_chronometer, false);
            
            // 设置Chronometer的静态显示文字
            setString(views, R.id.countdown_chronometer, "setFormat", statusText);
            // The same text goes to the format and to the displayed text, so the stopped,
            // non-counting chronometer renders the status words instead of a time.
            views.setTextViewText(R.id.countdown_chronometer, statusText);
        }
    }

    /**
     * 设置信息小卡片（发薪日、周五、法定节假日、今日收入）。
     * <p>
     * 每张卡片包含：标签文字、数字、单位文字。
     * </p>
     *
     * <p>
     * 【显示逻辑拆分说明】<br>
     * - 4张卡片彼此独立，各自根据 config 中对应的 is_show_* 字段控制显隐；<br>
     * - 发薪日卡片（is_show_pay_day）：显示距发薪日的天数；<br>
     * - 周五卡片（is_show_friday）：显示距最近周五的天数；<br>
     * - 节假日卡片（is_show_holiday）：显示距最近节假日的天数，标签为节日名；<br>
     * - 收入卡片（is_show_income）：显示今日已赚收入；<br>
     * - 文字颜色作用于所有可见卡片的label/num/unit文字，字号作用于所有卡片文字。
     * </p>
     *
     * @param views          RemoteViews 对象
     * @param config         小部件配置
     * @param now            当前时间毫秒数
     * @param fontColor      文字颜色（-1表示不设置）
     * @param fontSize       文字大小（大于0时设置）
     * @param status         当前工作状态
     * @param isActivate     是否会员
     */
    private void setInfoCards(RemoteViews views, OffWorkWidgetAttrConfig config,
                               long now, int fontColor, int fontSize,
                               OffWorkCountdownHelper.WorkStatus status, boolean isActivate) {

        // The four flags are independent, so any combination of cards, including none, can be
        // visible.
        boolean isShowPayDay = WidgetCommUtils.getStatus(config.getIs_show_pay_day());
        boolean isShowFriday = WidgetCommUtils.getStatus(config.getIs_show_friday());
        boolean isShowHoliday = WidgetCommUtils.getStatus(config.getIs_show_holiday());
        boolean isShowIncome = WidgetCommUtils.getStatus(config.getIs_show_income());

        // 发薪日卡片
        BaseWidget.setViewVisibility(views, R.id.pay_day_card, isShowPayDay);
        // A zero-day result shows the localized "today" string instead of the number 0; the same
        // rule applies to the Friday and holiday cards.
        if (isShowPayDay) {
            // Days are counted from now to the configured pay day.
            int daysUntilPayDay = OffWorkCountdownHelper.getDaysUntilPayDay(now, config.getPay_day());
            setText(views, R.id.pay_day_label_tv, context.getString(R.string.off_work_pay_day_label));
            setText(views, R.id.pay_day_num_tv,
                    daysUntilPayDay == 0 ? context.getString(R.string.off_work_today) : String.valueOf(daysUntilPayDay));
            setText(views, R.id.pay_day_unit_tv, context.getString(R.string.off_work_days_format_short));
        }

        // 周五卡片
        BaseWidget.setViewVisibility(views, R.id.friday_card, isShowFriday);
        if (isShowFriday) {
            // Depends only on now, so it needs no config field.
            int daysUntilFriday = OffWorkCountdownHelper.getDaysUntilFriday(now);
            setText(views, R.id.friday_label_tv, context.getString(R.string.off_work_friday_label));
            setText(views, R.id.friday_num_tv,
                    daysUntilFriday == 0 ? context.getString(R.string.off_work_today) : String.valueOf(daysUntilFriday));
            setText(views, R.id.friday_unit_tv, context.getString(R.string.off_work_days_format_short));
        }

        // 节假日卡片
        BaseWidget.setViewVisibility(views, R.id.holiday_card, isShowHoliday);
        if (isShowHoliday) {
            try {
                HolidayUtils holidayUtils = new HolidayUtils();
                // Only one upcoming holiday is requested, and only the first element is used.
                List<HolidayModel> recentHolidays = holidayUtils.getRecentHolidays(context, 1);

                if (recentHolidays != null && !recentHolidays.isEmpty()) {
                    HolidayModel nextHoliday = recentHolidays.get(0);
                    List<String> holidayDates = new ArrayList<>();
                    // The single date is wrapped in a list because the helper takes a list of
                    // dates.
                    holidayDates.add(nextHoliday.getDate());

                    int daysUntilHoliday = OffWorkCountdownHelper.getDaysUntilNextHoliday(now, holidayDates);
                    // The label is the holiday's own name rather than a fixed string.
                    setText(views, R.id.holiday_label_tv, nextHoliday.getDayname());
                    setText(views, R.id.holiday_num_tv,
                            daysUntilHoliday == 0 ? context.getString(R.string.off_work_today) : String.valueOf(daysUntilHoliday));
                    setText(views, R.id.holiday_unit_tv, context.getString(R.string.off_work_days_format_short));
                } else {
                    // With no upcoming holiday the card stays visible with a generic label, "--"
                    // and an empty unit.
                    setText(views, R.id.holiday_label_tv, context.getString(R.string.off_work_holiday));
                    setText(views, R.id.holiday_num_tv, "--");
                    setText(views, R.id.holiday_unit_tv, "");
                }
            } catch (Exception e) {
                // Any exception from the lookup or the date calculation falls back to the same
                // placeholder as an empty result, so the card never shows stale numbers.
                setText(views, R.id.holiday_label_tv, context.getString(R.string.off_work_holiday));
                setText(views, R.id.holiday_num_tv, "--");
                setText(views, R.id.holiday_unit_tv, "");
            }
        }

        // 收入卡片
        BaseWidget.setViewVisibility(views, R.id.income_card, isShowIncome);
        if (isShowIncome) {
            // REST_DAY and BEFORE_WORK keep "0.000". Every other status, including AFTER_WORK,
            // computes the income from now, the work hours and the daily income.
            String income = "0.000";
            if (status != OffWorkCountdownHelper.WorkStatus.REST_DAY && status != OffWorkCountdownHelper.WorkStatus.BEFORE_WORK) {
                income = OffWorkCountdownHelper.calculateTodayIncome(
                        now,
                        config.getWork_start_time(),
                        config.getWork_end_time(),
                        config.getDaily_income());
            }
            setText(views, R.id.income_label_tv, context.getString(R.string.off_work_income_earned));
            setText(views, R.id.income_num_tv, income);
            setText(views, R.id.income_unit_tv, context.getString(R.string.off_work_unit));
        }

        // 仅会员且设置了颜色时，应用文字颜色
        if (isActivate && fontColor != -1) {
            // Colour is applied only for members and when fontColor is not -1, which stands for no
            // colour set. Each row holds one card's label, number and unit, in the same order as
            // cardVisible.
            int[][] cardViewIds = {
                    {R.id.pay_day_label_tv, R.id.pay_day_num_tv, R.id.pay_day_unit_tv},
                    {R.id.friday_label_tv, R.id.friday_num_tv, R.id.friday_unit_tv},
                    {R.id.holiday_label_tv, R.id.holiday_num_tv, R.id.holiday_unit_tv},
                    {R.id.income_label_tv, R.id.income_num_tv, R.id.income_unit_tv}
            };
            // Indexes match the cardViewIds rows, so hidden cards get no colour.
            boolean[] cardVisible = {isShowPayDay, isShowFriday, isShowHoliday, isShowIncome};
            for (int i = 0; i < cardViewIds.length; i++) {
                if (cardVisible[i]) {
                    for (int viewId : cardViewIds[i]) {
                        BaseWidget.setTextViewColor(views, viewId, fontColor);
                    }
                }
            }
        }

        // Unlike colour, size is applied to all twelve text views whether or not their card is
        // visible.
        if (fontSize > 0) {
            // 所有卡片文字统一设置字号
            int[] allTextIds = {
                    R.id.pay_day_label_tv, R.id.pay_day_num_tv, R.id.pay_day_unit_tv,
                    R.id.friday_label_tv, R.id.friday_num_tv, R.id.friday_unit_tv,
                    R.id.holiday_label_tv, R.id.holiday_num_tv, R.id.holiday_unit_tv,
                    R.id.income_label_tv, R.id.income_num_tv, R.id.income_unit_tv
            };
            for (int viewId : allTextIds) {
                setTextViewSize(views, viewId, fontSize);
            }
        }
    }

    // 用于跟踪是否需要取消动画
    private static ValueAnimator incomeAnimator;

    /**
     * 停止收入动画更新
     */
    public static void stopIncomeAnimation() {
        // The animator is static, so starting an animation for one widget cancels one running for
        // any other widget.
        if (incomeAnimator != null && incomeAnimator.isRunning()) {
            incomeAnimator.cancel();
        }
        // Cleared even when the animator had already finished, so a later stop call finds nothing
        // to cancel.
        incomeAnimator = null;
    }

    /**
     * 处理小部件点击事件
     * 在点击时启动“今日收入”的过渡动画，展示当前最新的收入变化
     */
    @Override
    public boolean doClick(int widgetId, Intent intent, String widgetType) throws Exception {
        // 立即触发一次局部更新
        UpdateCommWidgetThread.startUpdateWidgetTaskPartially(context, widgetId, true, intent);

        // The partial update above runs outside this try, so a failure while setting up the
        // animation does not block the refresh.
        try {
            // 检查是否为“4x2”大样式，只有该样式支持点击动画
            String styleKey = intent != null ? intent.getStringExtra("styleKey") : null;
            // styleKey is the extra that getWidgetView puts on the click intent; a null intent or
            // any other style skips the animation.
            if ("OW_1".equals(styleKey)) {
                // 从数据库获取该小部件的最新配置
                MagicWidgetModel model = getWidgetDao().queryCommWidgetInfoByWid(widgetId);
                // A missing database record ends the click quietly and still reports it as
                // handled.
                if (model == null) return true;

                // The config is re-read from the database so the animation uses the current work
                // hours and income.
                OffWorkWidgetAttrConfig configInfo = WidgetCommUtils.getAttrConfig2(model, OffWorkWidgetAttrConfig.class);

                // 只有在开启了“收入显示”功能时，才执行动画
                if (WidgetCommUtils.getStatus(configInfo.getIs_show_income())) {
                    // 启动收入数字动画
                    startIncomeAnimation(widgetId, configInfo);
                }
            }
        } catch (Exception e) {
            // Errors here are only logged; the click is still reported as handled.
            AppUtils.printStackTrace(e);
        }

        // Returns true on every path through this method.
        return true;
    }

    @Override
    public List<WidgetStyleInfo> getAllStyleList() {
        List<WidgetStyleInfo> styles = new ArrayList<>();
        // 样式1: 4x2
        styles.add(new WidgetStyleInfo("OW_1", R.layout.widget_layout_off_work_4_2, 30, 11));
        // 样式2: 2x2
        WidgetStyleInfo style2 = new WidgetStyleInfo("OW_2", R.layout.widget_layout_off_work_2_2, 14, 24);
        // 单元格高度加上间距
        int cellDp = WidgetSizeUtils.getCellHeightDp(1, false) + 10;
        // cellDp is one cell height plus 10 dp of spacing, and the style spans two cells. Example:
        // a 70 dp cell gives cellDp 80 and width 160.
        style2.setWidth(cellDp * 2);
        styles.add(style2);

        // 样式3: 2x4
        WidgetStyleInfo stle3 = new WidgetStyleInfo("OW_3", R.layout.widget_layout_off_work_2_4, 0, 32);
        // OW_3 uses the same two-cell width as OW_2.
        stle3.setWidth(cellDp * 2);
        styles.add(stle3);

        // 样式4: 2x1
        WidgetStyleInfo style4 = new WidgetStyleInfo("OW_4", R.layout.widget_layout_off_work_2_1, 11, 14);
        style4.setWidth(cellDp * 2);
        // OW_4 is two cells wide and one cell high, for example 160 by 80 with a 70 dp cell.
        style4.setHeight(cellDp);
        styles.add(style4);
        return styles;
    }

    @Override
    public RemoteViews getWidgetView(MagicWidgetModel magicWidgetModel) throws Exception {
        // styleKey drives the layout choice, the style branches below and the click extra.
        String styleKey = magicWidgetModel.getStyleMode();
        int widgetId = magicWidgetModel.getWidget_id();
        // Membership is read once and decides VIP styles, custom colours, the custom title in
        // non-OW_1 styles and the background.
        boolean isMember = LoginDataUtils.isMember(context);

        // 查找对应的样式信息和布局
        WidgetStyleUtils styleUtils = new WidgetStyleUtils(23);
        // A key with no matching style returns null and leads to the 4x2 fallback below.
        WidgetStyleInfo styleInfo = styleUtils.findStyle(styleKey);

        RemoteViews views;
        if (styleInfo != null) {
            // 检查是否需要会员
            if (styleInfo.isVip() && !isMember) {
                // A VIP style for a non-member returns early. No chronometer, click intent or
                // status alarm is set on this path.
                return getMemberExpireRemoteView(context.getString(R.string.off_work_countdown));
            }
            // 使用匹配的布局
            views = new RemoteViews(context.getPackageName(), styleInfo.getResId());
        } else {
            // 兜底布局
            views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_off_work_4_2);
            // The key is reset so the branch below and the click extra treat the fallback as the
            // 4x2 style.
            styleKey = "OW_1"; // 备用
        }

        OffWorkWidgetAttrConfig configInfo = WidgetCommUtils.getAttrConfig2(magicWidgetModel, OffWorkWidgetAttrConfig.class);

        // Colours use getIntNeg, where -1 means unset, and sizes use getInt, where they apply only
        // when above 0. The first pair comes from the model and the second from the config; which
        // views each pair reaches depends on the style.
        int fontColor = NumUtils.getIntNeg(magicWidgetModel.getFont_color());
        int fontColor2 = NumUtils.getIntNeg(configInfo.getFont_color_2());
        int fontSize = NumUtils.getInt(magicWidgetModel.getFont_size());
        int fontSize2 = NumUtils.getInt(configInfo.getFont_size_2());

        // One timestamp feeds status, chronometer, cat, cards and alarm, so they all agree on the
        // moment.
        long now = System.currentTimeMillis();
        String workStartTime = configInfo.getWork_start_time();
        String workEndTime = configInfo.getWork_end_time();
        boolean isSmartWorkday = WidgetCommUtils.getStatus(configInfo.getIs_smart_workday());

        // The smart-workday flag is passed in as well, so status is not decided by work days and
        // hours alone.
        OffWorkCountdownHelper.WorkStatus status = OffWorkCountdownHelper.getWorkStatus(context,
                now,
                configInfo.getWork_days(),
                workStartTime,
                workEndTime,
                isSmartWorkday);

        MyTool.printLog(TAG, "workStatus: " + status);

        // 设置倒计时
        setChronometer(views, status, now, workEndTime);

        // 设置小猫动图
        if (WidgetCommUtils.getStatus(configInfo.getIs_show_cat(), true)) {
            // The second argument of getStatus makes the cat visible when the flag has not been
            // stored.
            BaseWidget.setViewVisibility(views, R.id.cat_iv, true);
            setCatImage(views, now, status, workStartTime);
        } else {
            BaseWidget.setViewVisibility(views, R.id.cat_iv, false);
        }

        // OW_1 shows the title only while WORKING and with the title flag on. An empty title keeps
        // the layout's default text, and here any user, member or not, may set the title.
        if ("OW_1".equals(styleKey)) {
            // 处理标题显示逻辑
            boolean titleVisible = WidgetCommUtils.getStatus(magicWidgetModel.getIs_show_title())
                    && status == OffWorkCountdownHelper.WorkStatus.WORKING;
            BaseWidget.setViewVisibility(views, R.id.title_tv, titleVisible);
            if (titleVisible) {
                String title = magicWidgetModel.getTitle();
                if (StringUtils.isNotEmpty(title)) setText(views, R.id.title_tv, title);
            }

            // 只有会员才应用自定义颜色
            if (isMember && fontColor != -1) {
                BaseWidget.setTextViewColor(views, R.id.countdown_chronometer, fontColor);
                // The title takes the same colour at 0.75 alpha so it reads as secondary to the
                // countdown.
                BaseWidget.setTextViewColor(views, R.id.title_tv, AppUtils.getAlphaColor(fontColor, 0.75f));
            }
            if (fontSize > 0) {
                setTextViewSize(views, R.id.countdown_chronometer, fontSize);
                // The title is scaled from the countdown size, for example 26 becomes 11.96. The
                // cards then get the config's second colour and size.
                setTextViewSize(views, R.id.title_tv, fontSize * 0.46f);
            }

            // 设置信息小卡片布局
            setInfoCards(views, configInfo, now, fontColor2, fontSize2, status, isMember);
        } else if ("OW_3".equals(styleKey)) {
            // 只有会员才应用自定义颜色
            if (isMember && fontColor != -1) {
                // OW_3 has no title handling, and the countdown takes its size from the second
                // size, not from the model's size.
                BaseWidget.setTextViewColor(views, R.id.countdown_chronometer, fontColor);
            }
            if (fontSize2 > 0) setTextViewSize(views, R.id.countdown_chronometer, fontSize2);
        } else {
            // 处理标题显示逻辑（其余样式）
            boolean titleVisible = WidgetCommUtils.getStatus(magicWidgetModel.getIs_show_title())
                    && status == OffWorkCountdownHelper.WorkStatus.WORKING;
            // Covers OW_2, OW_4 and any other found style. Visibility follows the same rule as
            // OW_1, but the custom title text is applied only for members.
            BaseWidget.setViewVisibility(views, R.id.title_tv, titleVisible);

            // 只有会员才应用自定义标题和颜色
            if (isMember && titleVisible) {
                String title = magicWidgetModel.getTitle();
                if (StringUtils.isNotEmpty(title)) setText(views, R.id.title_tv, title);
            }

            if (isMember && fontColor != -1) {
                BaseWidget.setTextViewColor(views, R.id.countdown_chronometer, fontColor);
                BaseWidget.setTextViewColor(views, R.id.title_tv, AppUtils.getAlphaColor(fontColor, 0.75f));
            }
            // In these styles the model's size goes to the title and the config's size goes to the
            // countdown.
            if (fontSize > 0) setTextViewSize(views, R.id.title_tv, fontSize);
            if (fontSize2 > 0) setTextViewSize(views, R.id.countdown_chronometer, fontSize2);
        }

        // 背景图和透明度逻辑
        if (isMember) {
            // The background applies to members only; a failure is logged and the layout's own
            // background stays.
            try {
                BgSetParam bgSetParam = new BgSetParam(
                        NumUtils.getIntNeg(magicWidgetModel.getBackground_type()),
                        magicWidgetModel.getBackground_key(),
                        NumUtils.getIntNeg(magicWidgetModel.getBackground_color()),
                        android.R.id.background
                );
                // Besides the root background id, an image view is named for the background
                // picture.
                bgSetParam.setIvId(R.id.background_img);
                BackgroundUtils.setWidgetBackground(context, views, widgetId, bgSetParam);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }

        // 点击事件
        Intent clickIntent = new Intent(context, MagicWidgetWidgetProvider.class);
        // The data URI carries the widget id and type, so intents for different widgets differ
        // under Intent equality and are not merged.
        clickIntent.setAction("com.sun.magic.widget.comm.action.CLICK");
        clickIntent.setData(WidgetCommUtils.getWidgetAction(widgetId, magicWidgetModel.getWidget_type(), "doType=click"));
        // 传入当前样式用于区分点击动画
        clickIntent.putExtra("styleKey", styleKey);
        // The tap target is the root background view, so a tap anywhere on the widget sends the
        // click.
        setBroadcastAuto(views, widgetId, android.R.id.background, clickIntent);

        // 处理下一次状态变化
        scheduleNextStatusAlarm(widgetId, now, configInfo, status);

        // Between rebuilds only the chronometer changes by itself; the alarm scheduled just above
        // rebuilds the view when status next flips, for example at the end of the workday.
        return views;
    }

    /**
     * 启动“今日收入”数字跳动动画（仅适用于4x2大样式）。
     * <p>
     * 根据当前的工作阶段，采用不同的动画策略：
     * - WORKING (上班中): 增量滚动模式。从当前收入滚动到一分钟后的收入，配合线性插值器实现持续流动感。
     * - AFTER_WORK (已下班): 从 0 平滑滚动至日收入，1.5s 减速插值。
     * - 其他状态: 不执行动画。
     * </p>
     * <p>
     * 注意：动画通过 partiallyUpdateAppWidget 仅更新字符串。
     * </p>
     *
     * @param widgetId   小部件 ID
     * @param configInfo 小部件配置
     */
    public void startIncomeAnimation(final int widgetId, OffWorkWidgetAttrConfig configInfo) {
        // 先停止旧的动画，防止重复运行
        stopIncomeAnimation();

        // Status is recomputed here instead of taken from the last render, because the click may
        // come long after that render.
        final long now = System.currentTimeMillis();
        OffWorkCountdownHelper.WorkStatus status = OffWorkCountdownHelper.getWorkStatus(
            context,
                now,
                configInfo.getWork_days(),
                configInfo.getWork_start_time(),
                configInfo.getWork_end_time(),
                WidgetCommUtils.getStatus(configInfo.getIs_smart_workday()));

        float startVal, endVal;
        long duration;

        // Income now is compared with income one minute later. For example, "12.500" and "12.700"
        // animate 12.5 to 12.7 over 60 s at a steady rate, which matches the real rise.
        if (status == OffWorkCountdownHelper.WorkStatus.WORKING) {
            // 策略 A: 上班中 - 显示一分钟内的增长
            String current = OffWorkCountdownHelper.calculateTodayIncome(now, configInfo.getWork_start_time(), configInfo.getWork_end_time(), configInfo.getDaily_income());
            // 计算下一分钟的数值
            String next = OffWorkCountdownHelper.calculateTodayIncome(now + 60000, configInfo.getWork_start_time(), configInfo.getWork_end_time(), configInfo.getDaily_income());
            try {
                startVal = Float.parseFloat(current);
                endVal = Float.parseFloat(next);
                // With no rise within the minute, for example once income has reached its cap, the
                // method returns without an animation.
                if (endVal <= startVal) return; // 没涨就不跳
                duration = 60000; // 动画执行时长设为 1分钟，配合线性插值器显得连贯
            } catch (NumberFormatException e) {
                // A non-numeric income string ends the method silently, with no animation.
                return;
            }
        } else if (status == OffWorkCountdownHelper.WorkStatus.AFTER_WORK) {
            // 策略 B: 已下班 - 从 0 滚动到日收入
            try {
                String finalIncomeStr = configInfo.getDaily_income();
                // The configured daily income string is the end value after work.
                endVal = Float.parseFloat(finalIncomeStr);
                startVal = 0.0f;
                // A zero or negative daily income gives no animation.
                if (endVal <= 0) return; // 没收入也没必要滚动
                duration = 1500; // 滚动时长
            } catch (NumberFormatException e) {
                return;
            }
        } else {
            // 策略 C: 其他状态 - 不执行动画
            return;
        }

        // Captured as finals so the listener can update the widget on each frame.
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        final String packageName = context.getPackageName();

        // The animator is stored in the static field so stopIncomeAnimation, or the next click,
        // can cancel it.
        incomeAnimator = ValueAnimator.ofFloat(startVal, endVal);
        incomeAnimator.setDuration(duration);
        // 如果是1分钟的增量，用匀速 (Linear)，会让数字在跳变间看起来像在持续流入
        incomeAnimator.setInterpolator(duration > 2000 ? new LinearInterpolator() : new DecelerateInterpolator());

        incomeAnimator.addUpdateListener(animation -> {
            try {
                float val = (float) animation.getAnimatedValue();
                // Each frame builds new 4x2 RemoteViews that hold only the income text, and
                // partiallyUpdateAppWidget merges it into the shown view instead of replacing it.
                RemoteViews views = new RemoteViews(packageName, R.layout.widget_layout_off_work_4_2);
                // 根据金额决定显示精度
                String format = val >= 1000 ? "%.2f" : "%.3f";
                views.setTextViewText(R.id.income_num_tv, String.format(Locale.getDefault(), format, val));
                appWidgetManager.partiallyUpdateAppWidget(widgetId, views);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        });

        // ValueAnimator.start needs a thread with a Looper, so this must be called from one, such
        // as the main thread.
        incomeAnimator.start();
    }

}
