/*
 * Turns a millisecond duration into short readable text for four ranges: under one second,
 * seconds, minutes and seconds, and hours and minutes. Each branch passes LangUtils.trans a
 * Chinese pattern and an English one.
 */
package com.sun.appusage.utils;

import com.sun.magic.widget.utils.LangUtils;

public class UsageUtils {

    /**
     * 毫秒转成可读时间
     * <1秒
     * xx秒
     * xx分xx秒
     * xx小时xx分
     *
     * @param timeInSeconds time
     * @return s
     */
    public static String readableMillis(long timeInSeconds) {
        // The parameter is in milliseconds and is truncated to whole seconds, so 999 ms becomes 0
        // and zero or negative input yields the under-one-second text.
        timeInSeconds = (timeInSeconds / 1000);
        String timeReadable;

        if (timeInSeconds <= 0) {
            //<1秒
            return LangUtils.trans("<1秒", "<1s");
        }
        // For example, 45,000 ms gives 45s, 125,000 ms gives 2m 5s and 3,725,000 ms gives 1h 2m;
        // leftover seconds are dropped in the hour form.
        if (timeInSeconds < 60) {
            //xx秒
            timeReadable = String.format(LangUtils.trans("%s秒", "%ss")
                    , new Object[]{(timeInSeconds)});
        } else if (timeInSeconds < 60 * 60) {
            //xx分xx秒
            timeReadable = String.format(LangUtils.trans("%s分%s秒", "%sm %ss")
                    , new Object[]{
                            (timeInSeconds / 60),
                            (timeInSeconds % 60)
                    }
            );
        } else {
            //xx小时xx分
            timeReadable = String.format(LangUtils.trans("%s小时%s分", "%sh %sm")
                    , new Object[]{
                            (timeInSeconds / 3600),
                            (timeInSeconds % 3600) / 60
                    }
            );
        }
        return timeReadable;
    }

}
