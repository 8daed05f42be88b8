/*
 * Turns a comment timestamp into relative display text using localized resource strings and
 * LocaleDateFormatUtils. The long overload does the work. It checks elapsed milliseconds first,
 * then uses isSameDay to test for today, yesterday and the day before, and otherwise falls back to
 * a full date-time. The String overload parses the text with DateUtils.toDate2 and delegates to
 * the long overload. Any exception inside the long overload yields an empty string.
 */
package com.sun.magic.widget.util;

import android.content.Context;
import android.text.TextUtils;

import com.sun.idea.util.DateUtils;
import com.sun.magic.widget.utils.date.LocaleDateFormatUtils;
import com.sun.quickpay.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 评论时间格式化工具
 */
public class CommentTimeUtils {
    
    /**
     * 格式化评论时间
     * 规则：
     * 1. 1小时内的评论：刚刚、X分钟前
     * 2. 当天的评论：8小时内显示X小时前，否则显示时间
     * 3. 昨天的评论：昨天HH:mm
     * 4. 前天的评论：前天HH:mm
     * 5. 更早的评论：完整日期时间（本地化格式）
     * 
     * @param context Android Context，用于获取本地化字符串
     * @param timestamp 评论时间戳（毫秒）
     * @return 格式化后的时间字符串
     */
    public static String formatCommentTime(Context context, long timestamp) {
        // Zero or negative timestamps return an empty string before context is used.
        if (timestamp <= 0) {
            return "";
        }
        
        try {
            Date commentDate = new Date(timestamp);
            long now = System.currentTimeMillis();
            // A future timestamp gives a negative diff, which is below 60,000, so such comments
            // show as just now.
            long diff = now - timestamp;
            
            // 1小时内：X分钟前、刚刚
            if (diff < 60 * 1000) {
                // 1分钟内
                return context.getString(R.string.time_just_now);
            } else if (diff < 60 * 60 * 1000) {
                // 1分钟到1小时内
                int minutes = (int) (diff / (60 * 1000));
                // Minutes are truncated, e.g. a diff of 125,000 ms gives 2.
                return context.getString(R.string.time_minutes_ago, minutes);
            }
            
            Calendar nowCal = Calendar.getInstance();
            Calendar commentCal = Calendar.getInstance();
            commentCal.setTime(commentDate);
            
            // 判断是否是今天
            if (isSameDay(nowCal, commentCal)) {
                // 当天：如果8小时以内显示"X小时前"，超过8小时显示具体时间"HH:mm"
                int hours = (int) (diff / (60 * 60 * 1000));
                // Hours are truncated, so 8 h 59 m still gives 8 and the hours-ago text, while 9 h
                // 00 m switches to the time; diff is at least one hour here, so hours is never 0.
                if (hours <= 8) {
                    return context.getString(R.string.time_hours_ago, hours);
                } else {
                    // 超过8小时，显示具体时间 "HH:mm"（使用本地化格式）
                    return com.sun.magic.widget.utils.date.LocaleDateFormatUtils.formatTime(timestamp);
                }
            }
            
            // 判断是否是昨天
            Calendar yesterday = Calendar.getInstance();
            // Calendar.add rolls over month and year, so on 1 Jan this matches 31 Dec of the
            // previous year. The elapsed-time checks run first, so a comment from 23:50 yesterday
            // viewed at 00:20 still reads 30 minutes ago.
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            if (isSameDay(yesterday, commentCal)) {
                // 昨天：显示"昨天 HH:mm"
                return context.getString(R.string.time_yesterday, 
                    com.sun.magic.widget.utils.date.LocaleDateFormatUtils.formatTime(commentDate));
            }
            
            // 判断是否是前天
            Calendar dayBeforeYesterday = Calendar.getInstance();
            dayBeforeYesterday.add(Calendar.DAY_OF_YEAR, -2);
            if (isSameDay(dayBeforeYesterday, commentCal)) {
                // 前天：显示"前天 HH:mm"
                return context.getString(R.string.time_day_before_yesterday,
                    com.sun.magic.widget.utils.date.LocaleDateFormatUtils.formatTime(commentDate));
            }
            
            // 更早：显示完整日期时间（使用本地化格式）
            return com.sun.magic.widget.utils.date.LocaleDateFormatUtils.formatDateTime(timestamp);
            
        } catch (Exception e) {
            return "";
        }
    }
    
    /**
     * 判断两个日期是否是同一天
     */
    private static boolean isSameDay(Calendar cal1, Calendar cal2) {
        // Compares year and day of year in the default time zone, so the same date in different
        // years never matches.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
               cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
    }
    
    /**
     * 格式化评论时间（支持字符串格式）
     * 
     * @param context Android Context，用于获取本地化字符串
     * @param timeStr 时间字符串
     * @return 格式化后的时间字符串
     */
    public static String formatCommentTime(Context context, String timeStr) {
        if (android.text.TextUtils.isEmpty(timeStr)) {
            return "";
        }
        
        try {
            // 尝试解析时间字符串
            java.util.Date date = com.sun.idea.util.DateUtils.toDate2(timeStr);
            if (date != null) {
                // The parsed date goes through the same rules; a date at or before the epoch
                // yields an empty string, not the input.
                return formatCommentTime(context, date.getTime());
            }
        } catch (Exception e) {
            // 解析失败，返回原字符串
        }
        
        // A null parse result or a parse exception returns the input text unchanged.
        return timeStr;
    }
}
