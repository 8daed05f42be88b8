/*
 * Static helpers behind an off-work countdown widget. getWorkStatus sorts a timestamp into rest
 * day, before work, working or after work, and that status then picks the image, the status text
 * and the next refresh time. All time-of-day maths turns "HH:mm" strings into minutes via
 * parseTimeToMinutes and compares them with the device-local Calendar time of day, so start and
 * end are taken to fall on the same day. Weekdays use ISO numbers (Monday 1 to Sunday 7), which
 * are matched against comma-separated workDays strings. No state is kept between calls; each one
 * builds its own Calendar from the timestamp it is given.
 */
package com.sun.magic.widget.helper;

import android.content.Context;

import com.sun.idea.util.DateUtils;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.table.HolidayModel;
import com.sun.quickpay.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * 下班倒计时辅助类
 * <p>
 * 包含：
 * - 今日收入计算
 * - 猫猫图片选择
 * - 距周五/发薪日/节假日天数计算
 * - 倒计时秒数计算
 * - 下一次状态变化时间计算
 * - 状态文案获取
 * - 工作状态判断
 */
public final class OffWorkCountdownHelper {

    /** ISO 周日编号（周一=1, 周日=7），用于距周五天数计算 */
    private static final int ISO_DAY_FRIDAY = 5;
    /**
     * Serves as the seven-day week length: after Friday it is added to Friday so the count wraps
     * into the next week.
     */
    private static final int ISO_DAY_SUNDAY = 7;

    /** 纯工具类，禁止实例化 */
    private OffWorkCountdownHelper() {
    }

    /**
     * 计算今日已挣收入
     * <p>
     * 根据当前时间与工作时段的比例计算：
     * - 未到上班时间：返回 0
     * - 在工作时段内：按已工作秒数占总工作秒数的比例计算
     * - 已过下班时间：返回全额工作日收入
     * <p>
     * 使用 2 位小数展示大额收入，3 位小数展示小额收入
     *
     * @param currentTime 当前时间戳（毫秒）
     * @param startTime   上班时间（HH:mm）
     * @param endTime     下班时间（HH:mm）
     * @param salary      工作日收入
     * @return 格式化后的收入字符串
     */
    public static String calculateTodayIncome(long currentTime, String startTime, String endTime, String salary) {
        // A salary string that is not a number, or a salary of zero or less, returns "0.000"
        // before any time string is parsed, matching the three-decimal form used for small
        // incomes.
        BigDecimal bigSalary;
        try {
            bigSalary = new BigDecimal(salary);
        } catch (NumberFormatException e) {
            return "0.000";
        }
        if (bigSalary.compareTo(BigDecimal.ZERO) <= 0) {
            return "0.000";
        }

        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTimeInMillis(currentTime);
        // Seconds since local midnight, from 0 to 86399. Start and end are also turned into
        // seconds so the income rises every second, not every minute.
        int currentSeconds = currentCalendar.get(Calendar.HOUR_OF_DAY) * 3600
                + currentCalendar.get(Calendar.MINUTE) * 60
                + currentCalendar.get(Calendar.SECOND);

        int startMinutes = parseTimeToMinutes(startTime);
        int endMinutes = parseTimeToMinutes(endTime);
        int startSeconds = startMinutes * 60;
        int endSeconds = endMinutes * 60;

        BigDecimal workProgressRatio;
        // At exactly the start time the result is 0, and at or after the end time it is the full
        // salary. Example: start 09:00, end 18:00, now 13:30 gives 16200/32400 = 0.5, so a salary
        // of 400 shows 200.000.
        if (currentSeconds <= startSeconds) {
            // 未到上班时间
            workProgressRatio = BigDecimal.ZERO;
        } else if (currentSeconds >= endSeconds) {
            // 已过下班时间
            workProgressRatio = BigDecimal.ONE;
        } else {
            // 在工作时段内，按已工作秒数占总工作秒数的比例计算
            int workedSeconds = currentSeconds - startSeconds;
            // This value cannot be zero here, because this branch needs start < current < end.
            int totalWorkSeconds = endSeconds - startSeconds;
            // The ratio is kept to ten digits, so its rounding stays far below the three decimals
            // that are shown.
            workProgressRatio = new BigDecimal(workedSeconds)
                    .divide(new BigDecimal(totalWorkSeconds), 10, RoundingMode.HALF_UP);
        }

        BigDecimal income = bigSalary.multiply(workProgressRatio);
        // 大额收入用 2 位小数，小额用 3 位小数
        int scale = income.abs().compareTo(new BigDecimal("1000")) >= 0 ? 2 : 3;
        return income.setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 根据时段和工作状态选择对应的猫猫图片资源
     *
     * @param currentTime 当前时间戳
     * @param status      工作状态枚举
     * @param startTime   上班时间
     * @return 猫猫图片资源ID
     */
    public static int getCatImageResId(long currentTime, WorkStatus status, String startTime) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(currentTime);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // Night runs from 22:00 through 05:59, the same window that getStatusText uses.
        boolean isNight = hour >= 22 || hour < 6;

        switch (status) {
            case BEFORE_WORK:
            case REST_DAY:
            case AFTER_WORK:
            // Every status other than WORKING shares the off-work images and chooses between them
            // only by day or night.
            default:
                return isNight ? R.drawable.off_work_2 : R.drawable.off_work_1;
            case WORKING:
                int startTimeMinutes = parseTimeToMinutes(startTime);
                int currentTotalMinutes = hour * 60 + cal.get(Calendar.MINUTE);
                // For up to two hours after start the first working image is shown. With start
                // 09:00, 11:00 gives a difference of 120 and on_work_1, and 11:01 gives on_work_2.
                return currentTotalMinutes - startTimeMinutes <= 120
                        ? R.drawable.on_work_1 : R.drawable.on_work_2;
        }
    }

    /**
     * 计算到下班时间的剩余秒数
     *
     * @param currentTime 当前时间戳（毫秒）
     * @param endTime     下班时间（HH:mm）
     * @return 剩余秒数，最小为 0
     */
    public static long getCountdownSeconds(long currentTime, String endTime) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(currentTime);
        int currentSeconds = now.get(Calendar.HOUR_OF_DAY) * 3600
                + now.get(Calendar.MINUTE) * 60
                + now.get(Calendar.SECOND);
        // This measures only against the end time of the same day. After the end the difference is
        // negative and is clamped to 0. Example: end 18:00 at 17:59:30 gives 30.
        int endMinutes = parseTimeToMinutes(endTime);
        int endSeconds = endMinutes * 60;
        long remaining = endSeconds - currentSeconds;
        return Math.max(remaining, 0);
    }

    /**
     * 计算距离本周五还有几天
     *
     * @param currentTime 当前时间戳
     * @return 天数（周一=5, 周二=4, 周三=3, 周四=2, 周五=1, 周六=7, 周日=6）
     */
    public static int getDaysUntilFriday(long currentTime) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(currentTime);
        int currentDay = calendarDayToIsoDayNumber(now.get(Calendar.DAY_OF_WEEK));
        int daysUntilFriday;
        // Friday gives 0 before the final +1. After Friday the count wraps: Saturday (6) gives
        // 5+7-6 = 6, and Sunday gives 5.
        if (currentDay <= ISO_DAY_FRIDAY) {
            daysUntilFriday = ISO_DAY_FRIDAY - currentDay;
        } else {
            daysUntilFriday = ISO_DAY_FRIDAY + ISO_DAY_SUNDAY - currentDay;
        }
        // The +1 counts today as a day, so Friday returns 1 and Saturday returns 7, as the Javadoc
        // table says.
        return daysUntilFriday + 1;
    }

    /**
     * 计算距离下一个节假日还有几天
     *
     * @param currentTime 当前时间戳
     * @param holidays    节假日日期列表（yyyy-MM-dd）
     * @return 天数，0 表示今天就是节假日；-1 表示没有未来节假日
     */
    public static int getDaysUntilNextHoliday(long currentTime, List<String> holidays) {
        if (holidays == null || holidays.isEmpty()) {
            return -1;
        }

        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(currentTime);
        // Today is cut to local midnight so the day difference does not depend on the time of day.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long todayStart = today.getTimeInMillis();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        long minDays = Long.MAX_VALUE;

        for (String holidayStr : holidays) {
            try {
                Date holidayDate = sdf.parse(holidayStr);
                if (holidayDate == null) {
                    continue;
                }
                Calendar holidayCal = Calendar.getInstance();
                holidayCal.setTime(holidayDate);
                holidayCal.set(Calendar.HOUR_OF_DAY, 0);
                holidayCal.set(Calendar.MINUTE, 0);
                holidayCal.set(Calendar.SECOND, 0);
                holidayCal.set(Calendar.MILLISECOND, 0);
                long holidayStart = holidayCal.getTimeInMillis();

                // Integer division of the millisecond gap gives whole days. Holidays before today
                // give negative values and are skipped. The smallest non-negative gap wins, so
                // list order and duplicate dates do not change the result.
                long diffDays = (holidayStart - todayStart) / (24L * 3600L * 1000L);
                if (diffDays >= 0 && diffDays < minDays) {
                    minDays = diffDays;
                }
            } catch (ParseException ignored) {
                // 忽略无法解析的日期字符串，继续处理下一个
            }
        }

        // If minDays is still Long.MAX_VALUE, no entry parsed to a date of today or later.
        return minDays == Long.MAX_VALUE ? -1 : (int) minDays;
    }

    /**
     * 计算距离下一个发薪日还有几天
     *
     * @param currentTime 当前时间戳
     * @param payDay      发薪日（1-31）
     * @return 天数，0 表示今天就是发薪日
     */
    public static int getDaysUntilPayDay(long currentTime, int payDay) {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(currentTime);

        int currentDay = now.get(Calendar.DAY_OF_MONTH);
        // A pay day past the end of the month is clamped to its last day. Example: payDay 31 in a
        // 30-day month means the 30th.
        int maxDayOfMonth = now.getActualMaximum(Calendar.DAY_OF_MONTH);
        int effectivePayDay = Math.min(payDay, maxDayOfMonth);

        if (currentDay == effectivePayDay) {
            return 0;
        }

        if (currentDay < effectivePayDay) {
            // 本月发薪日还没到
            return effectivePayDay - currentDay;
        }

        // 发薪日已过，计算到下个月发薪日的天数
        Calendar nextMonth = (Calendar) now.clone();
        // The clone leaves now untouched for the subtraction at the end. The month is advanced
        // first, and then the day is set to the pay day clamped to that month's length.
        nextMonth.add(Calendar.MONTH, 1);
        int nextMonthMaxDay = nextMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        int effectiveNextPayDay = Math.min(payDay, nextMonthMaxDay);
        nextMonth.set(Calendar.DAY_OF_MONTH, effectiveNextPayDay);
        // 用日期部分计算天数差
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        nextMonth.set(Calendar.HOUR_OF_DAY, 0);
        nextMonth.set(Calendar.MINUTE, 0);
        nextMonth.set(Calendar.SECOND, 0);
        nextMonth.set(Calendar.MILLISECOND, 0);
        return (int) ((nextMonth.getTimeInMillis() - now.getTimeInMillis()) / (24L * 3600L * 1000L));
    }

    /**
     * 计算下一次状态变化的时间戳
     * - WORKING 状态：计算到当天下班时间的时间戳
     * - BEFORE_WORK 状态：计算到当天上班时间的时间戳
     * - AFTER_WORK/REST_DAY：计算到下一个工作日上班时间的时间戳
     *
     * @param currentTime 当前时间戳
     * @param workDays    工作日字符串
     * @param startTime   上班时间
     * @param endTime     下班时间
     * @param status      当前状态
     * @return 下一次状态变化的时间戳，计算失败返回 -1
     */
    public static long getNextStatusChangeTimeMillis(long currentTime, String workDays,
                                                     String startTime, String endTime,
                                                     WorkStatus status) {
        try {
            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(currentTime);
            // Seconds and milliseconds are zeroed so the returned moment falls exactly on the
            // boundary minute.
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.MILLISECOND, 0);

            if (status == WorkStatus.WORKING) {
                // 工作中：计算到当天下班时间的时间戳
                int endMinutes = parseTimeToMinutes(endTime);
                // The minute total is split back into hour and minute. Example: 18:30 is 1110
                // minutes, which gives hour 18 and minute 30.
                now.set(Calendar.HOUR_OF_DAY, endMinutes / 60);
                now.set(Calendar.MINUTE, endMinutes % 60);
                return now.getTimeInMillis();
            } else if (status == WorkStatus.BEFORE_WORK) {
                // 上班前：计算到当天上班时间的时间戳
                int startMinutes = parseTimeToMinutes(startTime);
                now.set(Calendar.HOUR_OF_DAY, startMinutes / 60);
                now.set(Calendar.MINUTE, startMinutes % 60);
                return now.getTimeInMillis();
            }

            // AFTER_WORK 或 REST_DAY：找到下一个工作日
            if (StringUtils.isEmpty(workDays)) {
                return -1;
            }

            // Entries must equal the ISO number as text exactly, so "1,2,3,4,5" matches but an
            // entry with spaces such as " 2" does not.
            Set<String> workDaySet = new HashSet<>(Arrays.asList(workDays.split(",")));
            int startMinutes = parseTimeToMinutes(startTime);

            // 查找下一个工作日
            for (int i = 1; i <= 7; i++) {
                Calendar futureCalendar = Calendar.getInstance();
                futureCalendar.setTimeInMillis(currentTime);
                futureCalendar.add(Calendar.DAY_OF_YEAR, i);
                int futureDay = calendarDayToIsoDayNumber(futureCalendar.get(Calendar.DAY_OF_WEEK));
                if (workDaySet.contains(String.valueOf(futureDay))) {
                    futureCalendar.set(Calendar.HOUR_OF_DAY, startMinutes / 60);
                    futureCalendar.set(Calendar.MINUTE, startMinutes % 60);
                    futureCalendar.set(Calendar.SECOND, 0);
                    futureCalendar.set(Calendar.MILLISECOND, 0);
                    return futureCalendar.getTimeInMillis();
                }
            }
        } catch (Exception ignored) {
            // 计算失败时返回 -1
        }
        return -1;
    }

    /**
     * 根据工作状态和当前时间获取状态文案
     * 上班前状态下，凌晨 1-3 点使用夜间文案
     *
     * @param context     上下文
     * @param status      工作状态枚举
     * @param currentHour 当前小时（24小时制）
     * @return 状态文案
     */
    public static String getStatusText(Context context, WorkStatus status, int currentHour) {
        // 夜间定义：22:00-06:00
        boolean isNight = currentHour >= 22 || currentHour < 6;
        // On a rest day the night window switches to the night text. WORKING has no case of its
        // own and falls to default.
        switch (status) {
            case REST_DAY:
                return isNight ? context.getString(R.string.off_work_status_night) : context.getString(R.string.off_work_status_rest_day);
            case BEFORE_WORK:
                // 凌晨 1-3 点使用夜间文案
                if (currentHour >= 1 && currentHour <= 3) {
                    return context.getString(R.string.off_work_status_night);
                }
                return context.getString(R.string.off_work_before_work);
            case AFTER_WORK:
                // 20:00 后使用 off_work_rest_day 文案
                if (currentHour >= 20) {
                    return context.getString(R.string.off_work_rest_day);
                }
                return context.getString(R.string.off_work_status_after_work);
            default:
                // WORKING lands here and shares the string used for AFTER_WORK from 20:00 on.
                return context.getString(R.string.off_work_rest_day);
        }
    }

    /** 工作状态枚举 */
    public enum WorkStatus {
        /** 工作中 */
        WORKING,
        /** 休息日 */
        REST_DAY,
        /** 工作日-未上班 */
        BEFORE_WORK,
        /** 下班了 */
        AFTER_WORK
    }

    /**
     * 判断当前时间所处的工作状态
     *
     * @param context     Context，用于加载节假日（可为 null）
     * @param currentTime 当前时间戳
     * @param workDays    工作日字符串（用于降级判断）
     * @param startTime   上班时间
     * @param endTime     下班时间
     * @param smartWorkDay  智能工作日开关（开启后从本地节假日表判断）
     * @return 工作状态
     */
    public static WorkStatus getWorkStatus(Context context, long currentTime, String workDays,
                                           String startTime, String endTime, boolean smartWorkDay) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);

        // 智能工作日开关开启且有 Context 时使用节假日表判断，否则使用 workDays 字符串判断
        boolean isWorkDay;
        // Smart mode needs a Context to reach the database. With a null context the workDays
        // string is used even when smartWorkDay is true.
        if (smartWorkDay && context != null) {
            isWorkDay = isSmartWorkDay(context, calendar);
        } else {
            // In string mode an empty workDays makes every day a rest day.
            if (StringUtils.isEmpty(workDays)) {
                return WorkStatus.REST_DAY;
            }
            int todayDay = calendarDayToIsoDayNumber(calendar.get(Calendar.DAY_OF_WEEK));
            Set<String> workDaySet = new HashSet<>(Arrays.asList(workDays.split(",")));
            isWorkDay = workDaySet.contains(String.valueOf(todayDay));
        }

        // 非工作日 -> 休息日
        if (!isWorkDay) {
            return WorkStatus.REST_DAY;
        }

        // 工作日：比较当前时间与上下班时间
        int currentMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        int currentSeconds = currentMinutes * 60 + calendar.get(Calendar.SECOND);
        int startMinutes = parseTimeToMinutes(startTime);
        int endMinutes = parseTimeToMinutes(endTime);
        int startSeconds = startMinutes * 60;
        int endSeconds = endMinutes * 60;

        // 精确到秒比较
        if (currentSeconds < startSeconds) {
            return WorkStatus.BEFORE_WORK;
        } else if (currentSeconds >= endSeconds) {
            return WorkStatus.AFTER_WORK;
        } else {
            return WorkStatus.WORKING;
        }
    }

    /**
     * 智能工作日判断
     * 从本地数据库节假日表获取日程数据进行判断
     *
     * @param context  Context
     * @param calendar 日历实例
     * @return 是否是工作日
     */
    private static boolean isSmartWorkDay(Context context, Calendar calendar) {
        try {
            // The formatted date is the lookup key for the holiday table entry of that day.
            DateFormat sdf = DateUtils.getDateFormat("yyyy-MM-dd");
            String dateStr = sdf.format(calendar.getTime());
            // A row found for the date overrides the weekday rule in both directions: type 0 or 3
            // makes a work day, and any other type makes a day off, even on a weekday.
            HolidayModel holiday = NoteDataDaoImpl.getInstance(context).queryHolidayByDate(dateStr);
            if (holiday != null) {
                // 类型 0 和 3 视为上班日
                return holiday.getType() == 0
                        || holiday.getType() == 3;
            }
        } catch (Exception ignored) {
            // 查询失败时降级到星期判断
        }
        // 降级：周一~周五为工作日
        int todayDay = calendarDayToIsoDayNumber(calendar.get(Calendar.DAY_OF_WEEK));
        return todayDay >= 1 && todayDay <= 5;
    }

    /**
     * 将时间字符串解析为总分钟数
     *
     * @param time 时间字符串，格式为 "HH:mm"
     * @return 总分钟数
     */
    private static int parseTimeToMinutes(String time) {
        // The input is not checked. A string without ':' or with non-digits throws, and that
        // reaches every caller except getNextStatusChangeTimeMillis. Example: "18:30" gives
        // 18*60+30 = 1110.
        String[] parts = time.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /**
     * 将 Calendar.DAY_OF_WEEK 转换为 ISO 8601 周日编号（周一=1, 周日=7）
     * <p>
     * java.util.Calendar.DAY_OF_WEEK 以周日为 1，但本项目约定周一=1、周日=7，
     * 因此需要做以下映射：
     * <ul>
     *   <li>Calendar.SUNDAY(1) → 7</li>
     *   <li>Calendar.MONDAY(2) → 1</li>
     *   <li>Calendar.TUESDAY(3) → 2</li>
     *   <li>...以此类推</li>
     * </ul>
     *
     * @param calendarDayOfWeek Calendar.DAY_OF_WEEK 的值
     * @return ISO 周日编号（周一=1, 周日=7）
     */
    private static int calendarDayToIsoDayNumber(int calendarDayOfWeek) {
        // Calendar numbers the days from Sunday 1 to Saturday 7. Here Saturday 7 becomes 6 and
        // Monday 2 becomes 1.
        return calendarDayOfWeek == Calendar.SUNDAY ? 7 : calendarDayOfWeek - 1;
    }
}
