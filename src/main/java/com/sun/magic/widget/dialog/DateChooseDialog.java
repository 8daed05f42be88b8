/*
 * Date picker dialog whose factory opens it on the current day.
 */
package com.sun.magic.widget.dialog;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

public class DateChooseDialog extends DatePickerDialog {
    private final String TAG = "DateChooseDialog";

    private Calendar cal;

    public DateChooseDialog(Context context, OnDateSetListener listener, int year, int month, int day) {
        super(context, listener, year, month, day);
        cal = Calendar.getInstance();
    }

    /**
     * Calendar.MONTH is zero-based, matching the month argument DatePickerDialog expects, so it is
     * passed through unchanged; for example, March is passed as 2.
     */
    public static DateChooseDialog create(Context context, OnDateSetListener listener) {
        Calendar now = Calendar.getInstance();

        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);

        return new DateChooseDialog(context, listener, year, month, day);
    }
}
