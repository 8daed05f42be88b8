/*
 * Edits one countdown record: a new one, or an existing one whose id comes in the launching
 * Intent. onCreate binds the views, then initData fills the form from the stored row or from
 * Intent extras, then initEvent attaches the listeners. The date picker, the theme and color
 * chooser screens and the spinners write into shared fields: the date strings, calendar types,
 * leap-month flag, background and color values. The save action in onOptionsItemSelected copies
 * these fields into a CountdownModel and inserts or updates it through NoteDataDaoImpl. Existing
 * records can also be deleted from the menu, and destroying the screen asks for a refresh of the
 * countdown list widget.
 */
package com.sun.notepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.sun.datepickerview.TimePickerView;
import com.sun.datepickerview.utils.ChinaDate;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.core.UpdateWidgetAsyncTask;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.table.CategoryData;
import com.sun.magic.widget.db.table.CountdownModel;
import com.sun.magic.widget.dialog.date.MyDatePicker;
import com.sun.quickpay.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;


public class CountdownEditActivity extends BaseCompatActivity implements View.OnClickListener, MyDatePicker.OnTimeSelectListener, AdapterView.OnItemSelectedListener {

    private final String TAG = "CountdownEditActivity";
    private EditText ace_name_et;
    private TextView ace_start_date_tv;
    private LinearLayout ace_date_layout;
    private TextView ace_date_title_tv;
    private TextView ace_date_tv;
    private Spinner ace_category_spinner;
    private Spinner ace_repeat_spinner;
    private Spinner ace_remind_spinner;
    private Switch ace_top_sw;
    private LinearLayout ace_background_layout;
    private TextView ace_background_prev_tv;
    private EditText ace_remark_et;
    private LinearLayout ace_color_layout;
    private TextView ace_color_prev_tv;
    private Spinner timing_type_spinner;

    private MyDatePicker myDatePicker;
    private NoteDataDaoImpl noteDataDao;

    /**
     * Starts as a random pick from the palette in initData and is replaced by the stored value or
     * the color chooser result. It is saved as the decimal string of the ARGB int, so opaque
     * colors are stored as negative numbers.
     */
    private int color;//背景颜色
    /**
     * Holds text in the yyyy-MM-dd HH:mm form that timeFormat produces. While it is null or empty,
     * saving is refused.
     */
    private String chooseDateStr;//用户保存选择时间
    private String startDateStr;//用户保存选择时间(开始时间)
    /**
     * The value 1 is treated as lunar, both for the picker conversion and for the label in the
     * date text. Any other value is shown as Gregorian.
     */
    private int calendarType;//目标时间日历模式
    private int startCalendarType;//开始时间日历模式
    private boolean isLeapMonth;//目标时间采用闰月
    private int fontColor;      //背景字体颜色
    private String backgroundKey; //背景图片键值
    /**
     * This single formatter parses and formats both the start and the target date strings, so both
     * fields must stay in the yyyy-MM-dd HH:mm form.
     */
    private final DateFormat timeFormat = DateUtils.getDateFormat("yyyy-MM-dd HH:mm");
    /**
     * showChooseTimeDialog sets this just before the picker opens, so that onTimeSelect knows
     * which field to write. Any value other than 2 writes the target date.
     */
    private int datePickerType;//1：目标时间，2：开始时间

    /**
     * The adapter keeps a reference to this same list, so loadCategory must clear and refill it in
     * place rather than assign a new list.
     */
    private List<String> categorys = new ArrayList<>();       //分类列表
    private ArrayAdapter<String> categoryAdapter;
    /**
     * The value -1 means no background image is chosen. It is saved with String.valueOf.
     */
    private int backgroundType = -1;

    /**
     * The value -1 means a new record is being created. Otherwise it holds the "id" extra, which
     * selects the edit title, the menu that includes delete, and update instead of insert.
     */
    private int itemId = -1;

    /**
     * These request codes are matched in onActivityResult to tell a theme result from a color
     * result.
     */
    private final int CHOOSE_THEME_CODE = 5;
    private final int CHOOSE_COLOR_CODE = 6;

    /**
     * 装载分类
     */
    private void loadCategory() {
        try {
            // Index 0 is always a placeholder entry. The save code stores a category only when the
            // selected position is greater than 0, so this entry must stay first.
            categorys.clear();
            categorys.add(getString(R.string.no));

            List<CategoryData> categoryModels = noteDataDao.queryCategoryDatas(2);
            if(categoryModels != null && !categoryModels.isEmpty()) {
                for(CategoryData categoryModel: categoryModels) {
                    categorys.add(categoryModel.getCategory_name());
                }
            }

            // The adapter and the listener are created on the first call only. Later calls just
            // notify the adapter, because it already wraps this list.
            if(categoryAdapter == null) {
                categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categorys);
                categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ace_category_spinner.setAdapter(categoryAdapter);
                // onItemSelected has no branch for the category spinner, so selections there only
                // change the spinner's position.
                ace_category_spinner.setOnItemSelectedListener(this);
            } else {
                categoryAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * Spinner设置类别
     */
    private void setCategory(String category) {
        // The first entry that equals the name exactly is selected. An empty name, or a name with
        // no match, leaves the current selection unchanged.
        if(!MyTool.isEmpty(category)) {
            if(categorys != null) {
                for (int i = 0; i < categorys.size(); i++) {
                    if (category.equals(categorys.get(i))) {
                        ace_category_spinner.setSelection(i, true);
                        break;
                    }
                }
            }
        }
    }

    /**
     *
     * @param DATE_PICKER_TYPE 1：目标时间，2：开始时间
     */
    private void showChooseTimeDialog(int DATE_PICKER_TYPE) {
        // This is recorded before show() so that the picker callback is routed to the start or the
        // target field.
        datePickerType = DATE_PICKER_TYPE;

        if(myDatePicker == null) {
            myDatePicker = new MyDatePicker(this, TimePickerView.Type.ALL);
            myDatePicker.setOnTimeSelectListener(this);
        }
        myDatePicker.show();
        // The date picker is built once and reused by both date rows; only its preset time changes
        // per call.
        myDatePicker.setRuturnLunar(true);

        String tstr;
        int ctype;
        boolean isLm = false;
        // The leap-month flag applies only to the target date. The start date always opens with
        // isLm set to false.
        if(DATE_PICKER_TYPE == 2) {
            tstr = startDateStr;
            ctype = startCalendarType;
        } else {
            tstr = chooseDateStr;
            ctype = calendarType;
            isLm = isLeapMonth;
        }

        if(tstr != null && tstr.length() > 0) {
            try {
                Date chooseTime = timeFormat.parse(tstr);
                // For a lunar date, the y-M-d parts of the stored string are treated as lunar
                // values. If the leap flag is set and the month equals ChinaDate.leapMonth(year),
                // the month is moved up by one before being handed to the picker. For example, if
                // leapMonth returns 4 and the stored month is 4, calendar.set receives month index
                // 4, which is the fifth month.
                if(ctype == 1) {//农历要转换
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(chooseTime);
                    int year = calendar.get(Calendar.YEAR);
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);

                    if(isLm) {//闰月
                        if(month == ChinaDate.leapMonth(year)) {
                            month++;
                        }
                    }

                    if(month <= 0) {
                        MyTool.printLog("==============set month to one.");
                        month = 1;
                    }

                    MyTool.printLog("==============year："+year+"，month："+month+"，day："+day);
                    MyTool.printLog("Lunar==============year："+year+"，month："+month+"，day："+day);

                    calendar.set(year, month-1, day);
                    chooseTime = calendar.getTime();
                }
                // Parse failures are only logged, and the picker then opens at its own default
                // time.
                myDatePicker.setTime(chooseTime, ctype, isLm);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }

    }

    @Override
    public void initView() {
        // The spinners looked up here are read later in initData, so this method must run first.
        super.initView();

        Toolbar toolbar = (Toolbar) findViewById(R.id.base_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_activity_countdown_new);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ace_name_et = (EditText)findViewById(R.id.ace_name_et);
        ace_start_date_tv = (TextView) findViewById(R.id.ace_start_date_tv);
        ace_date_layout = (LinearLayout)findViewById(R.id.ace_date_layout);
        ace_date_title_tv = (TextView) findViewById(R.id.ace_date_title_tv);
        ace_date_tv = (TextView)findViewById(R.id.ace_date_tv);
        ace_category_spinner = (Spinner)findViewById(R.id.ace_category_spinner);
        ace_repeat_spinner = (Spinner)findViewById(R.id.ace_repeat_spinner);
        ace_remind_spinner = (Spinner)findViewById(R.id.ace_remind_spinner);
        ace_top_sw = (Switch)findViewById(R.id.ace_top_sw);
        ace_background_layout = (LinearLayout)findViewById(R.id.ace_background_layout);
        ace_background_prev_tv = (TextView)findViewById(R.id.ace_background_prev_tv);
        ace_remark_et = (EditText)findViewById(R.id.ace_remark_et);
        ace_color_layout = (LinearLayout)findViewById(R.id.ace_color_layout);
        ace_color_prev_tv = (TextView)findViewById(R.id.ace_color_prev_tv);
        timing_type_spinner = findViewById(R.id.timing_type_spinner);
    }

    @Override
    public void initData() {
        // The DAO must exist before loadCategory and queryCountdownData run.
        noteDataDao = NoteDataDaoImpl.getInstance(this);
        loadCategory();

        int[] colorArr = {Color.parseColor("#eccc68"), Color.parseColor("#ff7f50"), Color.parseColor("#ff6b81"),
                Color.parseColor("#a4b0be"), Color.parseColor("#57606f"), Color.parseColor("#ffa502"),
                Color.parseColor("#ff6348"), Color.parseColor("#ff4757"), Color.parseColor("#2f3542"),
                Color.parseColor("#7bed9f"), Color.parseColor("#5352ed"), Color.parseColor("#2ed573"),
                Color.parseColor("#70a1ff"), Color.parseColor("#5352ed"), Color.parseColor("#2ed573"),
                Color.parseColor("#1e90ff"), Color.parseColor("#3742fa"), Color.parseColor("#cd84f1"),
                Color.parseColor("#ffcccc"), Color.parseColor("#ffb8b8"), Color.parseColor("#18dcff"),
                Color.parseColor("#ffaf40"), Color.parseColor("#f5cd79")};
        // A random palette entry is the color for new records. An edited record overwrites it
        // further down when it has a stored color.
        color = colorArr[new Random().nextInt(colorArr.length)];
        ace_color_prev_tv.setBackgroundColor(color);

        Intent intent = this.getIntent();
        String ename;
        // For a new record, the category preset comes from the "category" extra. For an edited
        // record, the stored category name replaces it.
        String daystr = intent.getStringExtra("category");
        itemId = intent.getIntExtra("id", -1);

        CountdownModel item = null;
        if(itemId != -1) {
            item = noteDataDao.queryCountdownData(itemId);
        }

        // If the id is given but no row is found, the screen falls through to new-record mode, but
        // itemId stays set. Saving then goes to the update path.
        if(itemId != -1 && item != null) {
            getSupportActionBar().setTitle(R.string.title_activity_countdown_edit);

            ename = item.getEvent_name();
            if(item.getStart_calendar_type() != null) {
                startCalendarType = item.getStart_calendar_type();
            }
            if(!MyTool.isEmpty(item.getStart_date())) {
                startDateStr = item.getStart_date();
            }

            if(item.getCalendar_type() != null) {
                calendarType = item.getCalendar_type();
            }
            isLeapMonth = WidgetCommUtils.getStatus(item.getIs_leap_month());

            if(!MyTool.isEmpty(item.getEvent_date())) {
                chooseDateStr = item.getEvent_date();
            }
            daystr = item.getCategory_name();

            String rpType = item.getRepeat_type();
            if(!MyTool.isEmpty(rpType)) {
                // The stored repeat value is matched case-insensitively against the values array,
                // and the matching index becomes the spinner position. This assumes the spinner
                // entries are in the same order as the array. The count check avoids selecting a
                // position the adapter does not have.
                String[] repeatTypes = this.getResources().getStringArray(R.array.countdown_repeat_values);
                for(int k = 0; k < repeatTypes.length; k++) {
                    if(rpType.equalsIgnoreCase(repeatTypes[k])) {
                        if(k < ace_repeat_spinner.getAdapter().getCount()) {
                            ace_repeat_spinner.setSelection(k);
                            break;
                        }
                    }
                }
            }

            String rdType = item.getRemind_type();
            if(!MyTool.isEmpty(rdType)) {
                String[] remindTypes = this.getResources().getStringArray(R.array.countdown_remind_values);
                for(int k = 0; k < remindTypes.length; k++) {
                    if(rdType.equalsIgnoreCase(remindTypes[k])) {
                        if(k < ace_remind_spinner.getAdapter().getCount()) {
                            ace_remind_spinner.setSelection(k);
                            break;
                        }
                    }
                }
            }

            if(!MyTool.isEmpty(item.getBackground_color())) {
                // This is the reverse of String.valueOf(color) at save time. A stored "-1" becomes
                // 0xFFFFFFFF, which is opaque white.
                color = Integer.parseInt(item.getBackground_color().trim());
                ace_color_prev_tv.setBackgroundColor(color);
            }

            if(!MyTool.isEmpty(item.getBackground_type())) {
                backgroundType = Integer.parseInt(item.getBackground_type());
            }
            backgroundKey = item.getBackground_path_key();
            if(!MyTool.isEmpty(item.getFont_color())) {
                fontColor = Integer.parseInt(item.getFont_color());
            }

            if(!MyTool.isEmpty(backgroundKey)) {
                BackgroundUtils.setTextViewBackground(ace_background_prev_tv, backgroundKey, false);
            }

            if(1 == item.getIs_top()) {
                ace_top_sw.setChecked(true);
            }

            if(!MyTool.isEmpty(item.getRemark())) {
                ace_remark_et.setText(item.getRemark());
            }

            // initEvent attaches the spinner listeners only after initData. So the visibility
            // change for the timing type is applied here by calling onItemSelected directly,
            // passing the timing spinner as the parent.
            int timing_type = NumUtils.getIntNeg(item.getTiming_type());
            if(timing_type > 0) {
                MyTool.setSpinnerSelectByIndex(timing_type_spinner, timing_type);
                onItemSelected(timing_type_spinner, timing_type_spinner, timing_type, timing_type);
            }
        } else {
            ename = intent.getStringExtra("eventName");
            chooseDateStr = intent.getStringExtra("eventDate");
            // A new record's start time defaults to midnight today, and its name and target date
            // come from the extras.
            String nowStr = DateUtils.getDateFormat("yyyy-MM-dd 00:00").format(System.currentTimeMillis());
            startDateStr = nowStr;
        }

        if(!StringUtils.isEmpty(ename)) {
            ace_name_et.setText(ename);
        }
        if(!StringUtils.isEmpty(startDateStr)) {
            try {
                // A value of ten characters or fewer, such as a bare yyyy-MM-dd, gets " 00:00"
                // appended so that timeFormat can parse it. The padded value is kept in the field
                // and saved that way.
                if(startDateStr.length() <= 10) {
                    startDateStr = startDateStr + " 00:00";
                }
                Date startDate = timeFormat.parse(startDateStr);

                // The pattern puts a # placeholder between the date and the weekday. After
                // formatting, # is replaced with the lunar or Gregorian label, and the time
                // appears on a second line.
                ace_start_date_tv.setText(DateUtils.getDateFormat("yyyy-MM-dd (#) E\nHH:mm").format(startDate).replace("#",(startCalendarType == 1 ? getString(R.string.lunar_calendar) : getString(R.string.gregorian_calendar))));
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }

        }
        if(!StringUtils.isEmpty(chooseDateStr)) {
            try {

                if(chooseDateStr.length() <= 10) {//如果只有年月日
                    chooseDateStr = chooseDateStr + " 00:00";
                }

                Date date = timeFormat.parse(chooseDateStr);

                ace_date_tv.setText(DateUtils.getDateFormat("yyyy-MM-dd (#) E\nHH:mm").format(date).replace("#",(calendarType == 1 ? getString(R.string.lunar_calendar) : getString(R.string.gregorian_calendar))));
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }

        }

        // This runs after loadCategory has filled the list, so the stored or passed category can
        // be found by name.
        setCategory(daystr);

    }

    @Override
    public void initEvent() {

		ace_date_layout.setOnClickListener(this);
        ace_background_layout.setOnClickListener(this);
        ace_color_layout.setOnClickListener(this);
        findViewById(R.id.ace_start_date_layout).setOnClickListener(this);
        timing_type_spinner.setOnItemSelectedListener(this);
        ace_repeat_spinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks up views. An exception in any init step
        // skips the steps after it and goes to AppUtils.doException.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countdown_edit_layout);

        try {
            initView();
            initData();
            initEvent();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // itemId is set by initData during onCreate, so the edit case gets the menu that includes
        // delete.
        if(itemId != -1) {
            getMenuInflater().inflate(R.menu.action_bar_delete_ok_menu, menu);
        } else {
            getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        try {
            if(menuItem.getItemId() == R.id.action_ok) {
                if(StringUtils.isEmpty(chooseDateStr)) {
                    MyTool.showAltDialog(this, 1, getString(R.string.no_select_datetime));
                    return true;
                }

                // Timing type position 1 is the type whose start row is hidden in onItemSelected.
                // For that type, the start/target order check below is skipped.
                int timingType = timing_type_spinner.getSelectedItemPosition();

                //不重复且非计时型时，开始时间须早于目标时间
                if(ace_repeat_spinner.getSelectedItemPosition() <= 0) {//无循环
                    if(timingType != 1) {//非计时型
                        if(StringUtils.isNotEmpty(startDateStr)) {
                            // Both strings are converted with their own calendar types. The start
                            // time must be strictly earlier than the target; equal times are
                            // rejected as well, because compareTo returning 0 fails the check.
                            if(DateUtils.toDate(timeFormat, startDateStr, startCalendarType).compareTo(DateUtils.toDate(timeFormat, chooseDateStr, calendarType)) >= 0) {
                                MyTool.showAltDialog(this, 1, getString(R.string.start_time_cannot_then_eq_target_time));
                                return true;
                            }
                        }
                    }
                }

                CountdownModel item = new CountdownModel();
                item.setEvent_name(ace_name_et.getText().toString());

                item.setStart_calendar_type(startCalendarType);
                item.setStart_date(startDateStr);

                item.setEvent_date(chooseDateStr);
                item.setIs_leap_month(WidgetCommUtils.getStatus(isLeapMonth));
                item.setCalendar_type(calendarType);
                if(ace_category_spinner.getSelectedItemPosition() > 0) {
                    item.setCategory_name(StringUtils.trim(ace_category_spinner.getSelectedItem().toString()));
                }
                // The repeat and remind values are read from the values arrays at the spinner's
                // position. This relies on each spinner having the same order as its array.
                item.setRepeat_type(this.getResources().getStringArray(R.array.countdown_repeat_values)[ace_repeat_spinner.getSelectedItemPosition()]);
                item.setRemind_type(this.getResources().getStringArray(R.array.countdown_remind_values)[ace_remind_spinner.getSelectedItemPosition()]);
                item.setBackground_type(String.valueOf(backgroundType));

                item.setBackground_path_key(backgroundKey);
                item.setFont_color(String.valueOf(fontColor));
                item.setIs_top(ace_top_sw.isChecked() ? 1 : 0);
                item.setRemark(ace_remark_et.getText().toString());
                item.setBackground_color(String.valueOf(color));
                item.setTiming_type(timingType);

                int result = -1;
                if(itemId != -1) {
                    item.set_id(itemId);
                    // An update counts as successful only when it reports more than 0 rows. An
                    // insert counts as successful when it returns true.
                    result = (noteDataDao.updateCountdownData(item, true) > 0 ? 1 : -1);
                } else {
                    result = (noteDataDao.insertCountdownData(item)) ? 1 : -1;
                }

                if (result > 0) {
                    MyTool.ToastTip(this, R.string.save_success);
                    // RESULT_OK tells the calling screen that the record changed.
                    setResult(Activity.RESULT_OK);
                    this.finish();
                } else {
                    MyTool.showAltDialog(this, 1, getString(R.string.save_fail_for, "请重试！"));
                }
                return true;
            } else if(menuItem.getItemId() == R.id.action_del) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.tip_title).setMessage(R.string.ask_for_delete);
                builder.setIcon(R.drawable.icon_warn_icon);
                // Only the button labelled ok triggers the delete. The cancel button has no
                // listener, so it only closes the dialog.
                builder.setNegativeButton(R.string.ok, (dialog, which) -> confirmDeleteCountdown(this, dialog, which));
                builder.setPositiveButton(R.string.cancel, null);
                builder.show();
                return true;
            }

        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * 确认删除倒计时
     */
    public static void confirmDeleteCountdown(CountdownEditActivity activity, DialogInterface dialog, int which) {
        // This static entry point just forwards the dialog click to the instance method for the
        // given activity.
        activity.deleteCountdown(dialog, which);
    }

    private void deleteCountdown(DialogInterface dialog, int which) {
        // The dialog is dismissed before the delete runs, so a failure message appears on its own.
        dialog.dismiss();
        // This deletes the row for the current itemId. The screen closes only when at least one
        // row was removed.
        long dnum = noteDataDao.deleteCountdownById(itemId);
        if (dnum > 0) {
            MyTool.ToastTip(this, R.string.delete_succeed);
            this.finish();
        } else {
            MyTool.showAltDialog(this, 1, getString(R.string.delete_fail));
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.ace_date_layout) {
                // Argument 1 opens the picker for the target date and argument 2 opens it for the
                // start date. datePickerType records which one is open.
                showChooseTimeDialog(1);
            } else if (id == R.id.ace_background_layout) {
                Intent chooseThemeActivityIntent = new Intent(this, ChooseThemeActivity.class);
                this.startActivityForResult(chooseThemeActivityIntent, CHOOSE_THEME_CODE);
            } else if (id == R.id.ace_color_layout) {
                Intent chooseColorActivityIntent = new Intent(this, ChooseColorActivity.class);
                this.startActivityForResult(chooseColorActivityIntent, CHOOSE_COLOR_CODE);
            } else if (id == R.id.ace_start_date_layout) {
                showChooseTimeDialog(2);
            }
        }catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onTimeSelect(Date date, int calendarType, boolean isLeapMonth) {
        try {
            if(date == null) {
                MyTool.ToastTip(this, R.string.invalid_date);
                return;
            }

            MyTool.printLog(TAG, "=============chooseDate："+ date);

            // The chosen date is stored in timeFormat form, so later parsing by timeFormat and
            // DateUtils.toDate can read it back.
            String chooseDateStrTmp = timeFormat.format(date);
            MyTool.printLog(TAG, "=============chooseDateStr："+chooseDateStr);

            // For the start date only the calendar type is kept, and the picker's leap-month flag
            // is dropped. The target date keeps both.
            if(2 == datePickerType) {//开始时间
                startDateStr = chooseDateStrTmp;
                startCalendarType = calendarType;
                ace_start_date_tv.setText(DateUtils.getDateFormat("yyyy-MM-dd (#) E\nHH:mm").format(date).replace("#", (calendarType == 1 ? getString(R.string.lunar_calendar) : getString(R.string.gregorian_calendar))));
            } else {
                chooseDateStr = chooseDateStrTmp;

                this.calendarType = calendarType;
                this.isLeapMonth = isLeapMonth;

                ace_date_tv.setText(DateUtils.getDateFormat("yyyy-MM-dd (#) E\nHH:mm").format(date).replace("#", (calendarType == 1 ? getString(R.string.lunar_calendar) : getString(R.string.gregorian_calendar))));
            }

        }catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored, so the current background and
        // color stay as they are.
        if(resultCode == Activity.RESULT_OK && data != null) {
            try {
                if(requestCode == CHOOSE_THEME_CODE) {
                    // A theme result with IS_CHOOSE set applies the type, key and font color, with
                    // type 1 and font color 0 as defaults for missing extras. A result without it
                    // clears the background back to the -1 state and removes the preview.
                    if(data.getBooleanExtra("IS_CHOOSE", false)) {
                        backgroundType = data.getIntExtra("BACKGROUND_TYPE", 1);

                        backgroundKey = data.getStringExtra("BACKGROUND_KEY");
                        fontColor = data.getIntExtra("FONT_COLOR", 0);

                        BackgroundUtils.setTextViewBackground(ace_background_prev_tv, backgroundKey, false);
                    } else {//不选
                        backgroundKey = null;
                        backgroundType = -1;
                        ace_background_prev_tv.setBackground(null);
                    }
                } else if(requestCode == CHOOSE_COLOR_CODE) {
                    // If the color extra is missing, the current color is kept.
                    color = data.getIntExtra("CHOOSE_COLOR", color);
                    ace_color_prev_tv.setBackgroundColor(color);
                }
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        //更新倒计时列表小部件
        UpdateWidgetAsyncTask.startUpdateWidgetTypePartially(getApplicationContext(), "WIDGET_TYPE_COUNTDOWN_LIST", false);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int viewId = parent.getId();
        if(viewId == R.id.timing_type_spinner) {

            //计时型时不显示开始时间

            View dateLayout = findViewById(R.id.ace_start_date_layout);
            // Position 1 of the timing spinner hides the start row and relabels the remaining date
            // row as the start time. Any other position shows the start row and labels the date
            // row as the target time.
            if(position == 1) {
                AppUtils.setViewVisibility(dateLayout, false);

                ace_date_title_tv.setText(R.string.start_time);
            } else {
                AppUtils.setViewVisibility(dateLayout, true);
                ace_date_title_tv.setText(R.string.target_time);
            }
        } else if(viewId == R.id.ace_repeat_spinner) { //repeat type
            // Any repeat position above 0 hides the start row. Position 0 shows it again only when
            // the timing type is not position 1, so that the timing type's hidden state is kept.
            boolean isOpenRepeat = position > 0;//true：重复，false：不重复
            View startDateLayout = findViewById(R.id.ace_start_date_layout);
            if(isOpenRepeat) {
                startDateLayout.setVisibility(View.GONE);
            } else {
                if(timing_type_spinner.getSelectedItemPosition() != 1) {
                    startDateLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
