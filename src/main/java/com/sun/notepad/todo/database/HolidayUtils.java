/*
 * Builds a list of upcoming festival dates by walking the calendar one day at a time from today
 * and asking FestivalCalendar for each day's festival name. Each day with a non-empty name becomes
 * a HolidayModel holding its year, a yyyy-MM-dd date and that name.
 */
package com.sun.notepad.todo.database;

import android.content.Context;

import com.sun.datepickerview.utils.FestivalCalendar;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.db.table.HolidayModel;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HolidayUtils {

    /**
     * 最近节日
     */
    public List<HolidayModel> getRecentHolidays(Context context, int days){
        FestivalCalendar festivalCalendar = new FestivalCalendar(context);
        List<HolidayModel> arrayList = new ArrayList<>(days);
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        DateFormat format = DateUtils.getDateFormat("yyyy-MM-dd");
        // Stops once `days` entries are found or after `days * 100` days have been checked. For
        // days = 5, at most 500 days are scanned; days = 0 returns an empty list at once.
        for (int i = 0 ; arrayList.size() < days && i < days * 100 ; i ++) {
            try {
                // Calendar months are 0-based, hence the +1 before asking for the festival.
                String holiday = festivalCalendar.getFestivalInfo(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH), true);
                if (StringUtils.isNotEmpty(holiday)){
                    HolidayModel holidayModel = new HolidayModel();
                    holidayModel.setYears(calendar.get(Calendar.YEAR));
                    holidayModel.setDate(format.format(calendar.getTime()));
                    holidayModel.setDayname(holiday);
                    holidayModel.setType(2);
                    holidayModel.setIs_main("1");
                    arrayList.add(holidayModel);
                }
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
            // The calendar advances outside the try, so a day whose lookup throws is logged and
            // skipped rather than retried.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return arrayList;
    }

}
