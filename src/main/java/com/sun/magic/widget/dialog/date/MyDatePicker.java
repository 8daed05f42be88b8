/*
 * Shows a bottom-anchored dialog that wraps a WheelTime scroll picker, letting the user pick a
 * date or time in either the Gregorian or lunar calendar and handing the result to an
 * OnTimeSelectListener. onCreate builds the wheel, hides the unit labels and the calendar toggles
 * that the picker type does not use, and wires every button to onClick. The field calendarType (0
 * Gregorian, 1 lunar) is shared by the toggles, setTime and the submit callback. The setters that
 * touch wheelTime work only after onCreate has created it.
 */
package com.sun.magic.widget.dialog.date;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.sun.datepickerview.TimePickerView;
import com.sun.datepickerview.view.WheelTime;
import com.sun.idea.util.AppUtils;
import com.sun.quickpay.R;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class MyDatePicker extends AlertDialog implements View.OnClickListener {
    private final Context context;
    /**
     * Fixed at construction; chooses which wheels WheelTime builds and which labels and toggles
     * are hidden.
     */
    private final TimePickerView.Type type;
    private WheelTime wheelTime;
    private Button btnSubmit, btnCancel;
    private OnTimeSelectListener timeSelectListener;
    /**
     * 0 means Gregorian and 1 means lunar; it starts at 0, so a tap on the Gregorian toggle does
     * nothing until lunar mode has been chosen.
     */
    private int calendarType;
    private TextView tvGregorian;
    private TextView tvLunar;

    public MyDatePicker(Context context, TimePickerView.Type type) {
        super(context, R.style.AlertDialogMatchActivity);
        this.type = type;
        // Stores the dialog's own context, not the argument, and uses it for the toggle colours
        // and error reporting.
        this.context = getContext();
    }

    /**
     * Hides the unit labels for wheels the type does not show; any other type leaves all five
     * labels visible.
     */
    private void initLabelRow(TimePickerView.Type type) {
        try {
            TextView tv_label_year = findViewById(R.id.mdp_label_year);
            TextView tv_label_month = findViewById(R.id.mdp_label_month);
            TextView tv_label_day = findViewById(R.id.mdp_label_day);
            TextView tv_label_hour = findViewById(R.id.mdp_label_hour);
            TextView tv_label_min = findViewById(R.id.mdp_label_min);
            // Only the year label is null-checked, so the layout is assumed to hold either the
            // whole label row or none of it.
            if (tv_label_year != null) {
                switch (type) {
                    case YEAR_MONTH_DAY:
                        tv_label_hour.setVisibility(View.GONE);
                        tv_label_min.setVisibility(View.GONE);
                        break;
                    case HOURS_MINS:
                        tv_label_year.setVisibility(View.GONE);
                        tv_label_month.setVisibility(View.GONE);
                        tv_label_day.setVisibility(View.GONE);
                        break;
                    case MONTH_DAY_HOUR_MIN:
                        tv_label_year.setVisibility(View.GONE);
                        break;
                    case YEAR_MONTH:
                        tv_label_day.setVisibility(View.GONE);
                        tv_label_hour.setVisibility(View.GONE);
                        tv_label_min.setVisibility(View.GONE);
                        break;
                }
            }
        } catch (Exception e) {
            AppUtils.doException(getContext(), "", e);
        }
    }

    public void initView(TimePickerView.Type type) {
        btnSubmit = (Button) findViewById(com.sun.datepickerview.R.id.btnSubmit);
        btnCancel = (Button) findViewById(com.sun.datepickerview.R.id.btnCancel);
        tvGregorian = (TextView) findViewById(com.sun.datepickerview.R.id.tvGregorian);
        tvLunar = (TextView) findViewById(com.sun.datepickerview.R.id.tvLunar);
        // A bare hours-and-minutes picker has no date to convert, so the Gregorian and lunar
        // toggles are removed.
        if (type == TimePickerView.Type.HOURS_MINS) {
            tvGregorian.setVisibility(View.GONE);
            tvLunar.setVisibility(View.GONE);
        }
        View timepickerview = findViewById(R.id.mdp_timepicker);
        wheelTime = new WheelTime(timepickerview, type);
        // Starts the wheels on today at 00:00:00, the same fallback that setLunarCalendar and
        // setTime use.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        wheelTime.setPicker(calendar);
        setCyclic(false);
    }

    @Override
    public void onClick(View v) {
        try {
            final int id = v.getId();
            if (id == com.sun.datepickerview.R.id.btnCancel) {
                dismiss();
            } else if (id == com.sun.datepickerview.R.id.btnSubmit) {
                if (timeSelectListener != null) {
                    try {
                        // The wheel's text is turned back into a Date with the shared WheelTime
                        // format; if parsing fails the listener is skipped, but the dialog is
                        // still dismissed.
                        Date date = WheelTime.dateFormat.parse(wheelTime.getTime());
                        timeSelectListener.onTimeSelect(date, calendarType, wheelTime.isLeapMonth());
                    } catch (ParseException e) {
                        AppUtils.printStackTrace(e);
                    }
                }
                dismiss();
            } else if (id == com.sun.datepickerview.R.id.tvGregorian) {
                if (calendarType != 0) {//当前不是公历，切换为公历
                    setLunarCalendar(false, false);
                }
            } else if (id == com.sun.datepickerview.R.id.tvLunar) {
                if (calendarType != 1) {//当前不是农历，切换为农历
                    setLunarCalendar(true, false);
                }
            }
        } catch (Exception e) {
            AppUtils.doException(context, "onClick", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the layout must be set before initView finds views, and initView creates
        // the buttons that setViewListener attaches to.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_date_picker_layout);
        initView(type);
        initLabelRow(type);
        setViewListener();
    }

    /**
     * Throws if called before onCreate, because wheelTime does not exist yet.
     */
    public void setCyclic(boolean cyclic) {
        wheelTime.setCyclic(cyclic);
    }

    //切换为农历或公历
    public void setLunarCalendar(boolean isLunar, boolean leapMonth) {
        // The wheel switches mode first; the value it then reports is re-read so that the same
        // moment can be shown in the new calendar.
        wheelTime.setLunarCalendar(isLunar);
        Date date = null;
        Calendar calendar = Calendar.getInstance();
        try {
            String time = wheelTime.getTime();
            // Text of two characters or fewer is treated as no value and falls through to today at
            // midnight.
            if (null != time && time.length() > 2) {
                date = WheelTime.dateFormat.parse(time);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        if (date != null) {
            // The leap-month flag is applied only when a current date was read; the midnight
            // fallback keeps the wheel's previous flag.
            wheelTime.setLeapMonth(leapMonth);
            calendar.setTime(date);
        } else {
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
        }
        wheelTime.setPicker(calendar);
        // Highlights the active toggle and records the mode that the submit callback will report.
        if (isLunar) {
            tvGregorian.setTextColor(context.getColor(com.sun.datepickerview.R.color.pickerview_type_btn_off));
            tvLunar.setTextColor(context.getColor(com.sun.datepickerview.R.color.pickerview_type_btn_on));
            calendarType = 1;
        } else {
            tvGregorian.setTextColor(context.getColor(com.sun.datepickerview.R.color.pickerview_type_btn_on));
            tvLunar.setTextColor(context.getColor(com.sun.datepickerview.R.color.pickerview_type_btn_off));
            calendarType = 0;
        }

    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    /**
     * Bounds the year wheel; requires onCreate to have run.
     */
    public void setRange(int startYear, int endYear) {
        wheelTime.setStartYear(startYear);
        wheelTime.setEndYear(endYear);
    }

    public void setRuturnLunar(boolean returnLunar) {
        wheelTime.setReturnLunar(returnLunar);
    }

    /**
     * A null date means today at midnight. If the requested calendar type differs,
     * setLunarCalendar switches mode first, and the setPicker call below then overwrites whatever
     * date that switch placed on the wheel. For example, with calendarType 0, setTime(d, 1, true)
     * sets lunar mode with the leap flag, sets calendarType to 1, and then shows d.
     */
    public void setTime(Date date, int curCalendarType, boolean leapMonth) {
        Calendar calendar = Calendar.getInstance();
        if (date == null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
        } else {
            calendar.setTime(date);
        }
        // The leap-month argument only takes effect on this path; without a mode change it is
        // ignored.
        if (curCalendarType != calendarType) {
            setLunarCalendar(curCalendarType == 1, leapMonth);
        }

        wheelTime.setPicker(calendar);
    }

    public void setViewListener() {
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvGregorian.setOnClickListener(this);
        tvLunar.setOnClickListener(this);
    }

    @Override
    public void show() {
        // Window settings are applied after super.show() so that they act on the window once it
        // exists: no decor padding, anchored to the bottom edge, and no window background, so only
        // the layout's own background shows.
        super.show();
        Window window = getWindow();
        if (null != window) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(null);
        }
    }

    /**
     * Receives the parsed date, the calendarType in force (0 or 1) and the wheel's leap-month
     * flag.
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, int calendarType, boolean leapMonth);
    }
}
