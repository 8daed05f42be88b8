/*
 * An Android screen for editing a single to-do entry: its text, a done checkbox, a category
 * spinner and a target date. The entry is loaded by the "id" intent extra, or a new one is started
 * when that extra is absent. onCreate binds the views, fills the spinner from stored categories
 * and only then loads the entry, so the stored category can be selected. saveText writes changes
 * through NoteDataDaoImpl and is reached from the OK button, the registered back handler, onStop
 * and onDestroy. The isSave flag makes every later call a no-op once a save-and-finish path has
 * run.
 */
package com.sun.notepad;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.table.CategoryData;
import com.sun.magic.widget.db.table.ToDoModel;
import com.sun.magic.widget.dialog.DateChooseDialog;
import com.sun.magic.widget.util.BackPressHandler;
import com.sun.notepad.todo.database.NoteUtils;
import com.sun.quickpay.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ToDoItemPanel extends Activity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private final String TAG = "ToDoItemPanel";
    private EditText tdi_content_tv;
    private ImageButton tdi_ok_btn;
    private CheckBox tdi_status_cb;
    private TextView tdi_status_tv;
    private TextView tdi_target_date_tv;
    public Spinner tdi_category_spinner;
    /**
     * Stays -1 while the entry is new; after the first insert it holds the new row id.
     */
    private int itemId = -1;
    /**
     * Once true, saveText does nothing, so the lifecycle callbacks that follow do not write a
     * second time.
     */
    private boolean isSave;
    /**
     * oldText, oldStatus, oldCategory and oldTargetDate are the loaded values; saveText compares
     * against them to skip a write when nothing changed.
     */
    private String oldText;
    private int oldStatus;
    private List<String> categorys = new ArrayList<String>();
    private NoteDataDaoImpl noteDataDao;
    private ArrayAdapter<String> categoryAdapter;
    /**
     * Holds either a "yyyy-MM-dd" string, "-1" for every day, or null when no date was chosen.
     */
    private String targetDate;
    private DateChooseDialog dateChooseDialog;
    private String oldCategory;
    private String oldTargetDate;
    private final DateFormat dateFormat = DateUtils.getDateFormat("yyyy-MM-dd");

    /**
     * Shows the choose-date prompt whenever NoteUtils returns empty text for the current
     * targetDate.
     */
    private void formatTargetDateShow() {
        String text = NoteUtils.formatTargetDate(this, targetDate);
        if (MyTool.isEmpty(text)) {
            tdi_target_date_tv.setText(R.string.choose_target_date);
        } else {
            tdi_target_date_tv.setText(text);
        }
    }

    private void initData() {
        // underline the target date so it reads as clickable
        tdi_target_date_tv.getPaint().setFlags(tdi_target_date_tv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        Intent intent = getIntent();
        if (intent != null) {
            itemId = intent.getIntExtra("id", -1);
            oldCategory = intent.getStringExtra("category");
            // Edit path. If the id is not found, the fields stay blank, but itemId keeps the id,
            // so saving updates or deletes that id.
            if (itemId != -1) {
                ToDoModel item = noteDataDao.queryToDoById(itemId);
                if (item != null) {
                    tdi_status_tv.setText(R.string.edit_to_do_item);
                    String text = item.getContent();
                    if (text != null) {
                        oldText = text;
                        tdi_content_tv.setText(text);
                        tdi_content_tv.setSelection(text.length());
                    }
                    oldStatus = item.getItem_status();
                    // Status 1 means done; any other value leaves the box unchecked.
                    if (oldStatus == 1) {
                        tdi_status_cb.setChecked(true);
                    }
                    oldCategory = item.getCategory_name();
                    targetDate = item.getTarget_date();
                    oldTargetDate = targetDate;
                    formatTargetDateShow();
                }
            } else {
                // New-entry path: focus the text field and open the keyboard after a 300 ms
                // postDelayed wait rather than immediately.
                tdi_content_tv.setFocusable(true);
                tdi_content_tv.setFocusableInTouchMode(true);
                tdi_content_tv.requestFocus();
                tdi_content_tv.postDelayed(() -> {
                    InputMethodManager inputManager = (InputMethodManager) tdi_content_tv.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(tdi_content_tv, 0);
                }, 300);
            }
            // Depends on loadCategory having filled categorys first. For a new entry, the name
            // comes from the "category" extra.
            setCategory(oldCategory);
            // An "eventDate" extra overrides any stored date. Parsing and then re-formatting trims
            // it and rewrites it in the "yyyy-MM-dd" form; a parse failure is only logged.
            String eventDate = getIntent().getStringExtra("eventDate");
            if (StringUtils.isNotEmpty(eventDate)) {
                try {
                    targetDate = dateFormat.format(dateFormat.parse(eventDate.trim()));
                    formatTargetDateShow();
                } catch (Exception xx) {
                    AppUtils.printStackTrace(xx);
                }
            }
        }
    }

    /**
     * Index 0 is always the no-category placeholder, so stored categories start at index 1. The
     * adapter wraps the same list, so later calls only need notifyDataSetChanged.
     */
    private void loadCategory() {
        try {
            categorys.clear();
            categorys.add(getString(R.string.no_category));
            List<CategoryData> categoryDatas = noteDataDao.queryCategoryDatas(1);
            if (categoryDatas != null && !categoryDatas.isEmpty()) {
                for (CategoryData categoryData : categoryDatas) {
                    categorys.add(categoryData.getCategory_name());
                }
            }
            if (categoryAdapter == null) {
                categoryAdapter = new ArrayAdapter<>(this, R.layout.magic_todo_category_spinner_item, categorys);
                categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                tdi_category_spinner.setAdapter(categoryAdapter);
            } else {
                categoryAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            AppUtils.printStackTrace(ex);
            MyTool.ToastTip(this, R.string.program_exception_e1);
            MyTool.saveExceptionLog(this, "loadCategory", ex);
        }
    }

    /**
     * Chooses between delete, update and insert from itemId and whether the trimmed text is empty.
     * After a write, it starts a widget refresh.
     */
    private void saveText() {
        if (!isSave) {
            String text = tdi_content_tv.getText().toString().trim();
            int status = tdi_status_cb.isChecked() ? 1 : 0;
            if (itemId != -1) {
                // Clearing the text of an existing entry deletes it rather than saving an empty
                // entry.
                if (MyTool.isEmpty(text)) {
                    noteDataDao.deleteToDoById(itemId);
                } else {
                    // When text, status, category and date all match the loaded values, it returns
                    // before any toast or widget refresh.
                    if (text.equals(oldText) && status == oldStatus
                            && StringUtils.trim(oldCategory).equals(StringUtils.trim(getSelectCategory()))
                            && StringUtils.trim(oldTargetDate).equals(StringUtils.trim(targetDate))) {
                        return;
                    }
                    ToDoModel item = new ToDoModel();
                    item.set_id(itemId);
                    item.setContent(text);
                    // The previous status is passed alongside the new one for the DAO's update.
                    item.setOld_status(oldStatus);
                    item.setItem_status(status);
                    item.setCategory_name(StringUtils.trim(getSelectCategory()));
                    item.setTarget_date(targetDate);
                    noteDataDao.updateToDo(item, true);
                    MyTool.ToastTip(this, R.string.todo_item_save_success);
                }
            } else {
                // A new entry with empty text is never stored.
                if (MyTool.isEmpty(text)) {
                    return;
                }
                ToDoModel item = new ToDoModel();
                item.setContent(text);
                item.setItem_status(status);
                item.setCategory_name(StringUtils.trim(getSelectCategory()));
                item.setTarget_date(targetDate);
                noteDataDao.insertToDoData(item, false);
                // Keeping the new id means the next call from onStop or onDestroy takes the update
                // branch instead of inserting a duplicate.
                itemId = item.get_id();
                oldStatus = item.getItem_status();
                MyTool.ToastTip(this, R.string.todo_item_save_success);
            }
            UpdateCommWidgetThread.startUpdateWidgetTask(this, "WIDGET_TYPE_TODO_LIST", false, true);
        } else {
            MyTool.printLog(TAG, "===============ToDo is save.");
        }
    }

    /**
     * Selects the first exact match. An empty name or no match leaves the spinner where it was,
     * which is index 0 on first load.
     */
    private void setCategory(String name) {
        if (!MyTool.isEmpty(name)) {
            for (int i = 0; i < categorys.size(); i++) {
                if (name.equals(categorys.get(i))) {
                    tdi_category_spinner.setSelection(i, true);
                    break;
                }
            }
        }
    }

    /**
     * Index 0 (the placeholder) and any out-of-range index both return null. For example, index 2
     * returns the second stored category.
     */
    public String getSelectCategory() {
        int index = tdi_category_spinner.getSelectedItemPosition();
        if (index > 0 && index < categorys.size()) {
            return categorys.get(index);
        }
        return null;
    }

    public void initView() {
        tdi_status_cb = findViewById(R.id.tdi_status_cb);
        tdi_ok_btn = findViewById(R.id.tdi_ok_btn);
        tdi_content_tv = findViewById(R.id.tdi_content_tv);
        tdi_category_spinner = findViewById(R.id.tdi_category_spinner);
        tdi_status_tv = findViewById(R.id.tdi_status_tv);
        tdi_target_date_tv = findViewById(R.id.tdi_target_date_tv);
    }

    /**
     * BackPressHandler gets the first chance, which runs the save-and-finish callback registered
     * in onCreate.
     */
    @Override
    public void onBackPressed() {
        if (!BackPressHandler.handleBack(this)) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            // saveText runs before isSave is set, because setting it first would make the save a
            // no-op. Setting it afterwards makes onStop and onDestroy skip a second save.
            if (id == R.id.tdi_ok_btn) {
                saveText();
                isSave = true;
                finish();
            } else if (id == R.id.tdi_target_date_tv) {
                // The dialog is built once, starting on today's date, and reused on later clicks.
                // Its neutral button stores "-1" instead of a date.
                final Calendar calendar = Calendar.getInstance();
                if (dateChooseDialog == null) {
                    int mYear = calendar.get(Calendar.YEAR);
                    int mMonth = calendar.get(Calendar.MONTH);
                    int mDay = calendar.get(Calendar.DAY_OF_MONTH);
                    dateChooseDialog = new DateChooseDialog(this, this, mYear, mMonth, mDay);
                    dateChooseDialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, getString(R.string.everyday), (dialog, which) -> {
                        // "-1" marks an item without a specific date (every day)
                        targetDate = "-1";
                        formatTargetDateShow();
                    });
                }
                // The length check skips null and "-1", so only a real date moves the picker. If
                // parsing fails, the picker keeps its last date.
                if (targetDate != null && targetDate.length() >= 4) {
                    try {
                        calendar.setTime(dateFormat.parse(targetDate));
                        dateChooseDialog.getDatePicker().updateDate(calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                    } catch (Exception x) {
                        AppUtils.printStackTrace(x);
                    }
                }
                dateChooseDialog.show();
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.ToastTip(this, R.string.program_exception_e1);
            MyTool.saveExceptionLog(this, "ToDoItemPanel", e);
        }
    }

    /**
     * The order matters: views are bound before anything touches them, and categories are loaded
     * before initData selects one.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todo_item_info_layout);
        try {
            initView();
            noteDataDao = NoteDataDaoImpl.getInstance(this);
            loadCategory();
            initData();
            setViewListener();
            if (isSave) {
                isSave = false;
            }
            // Back press follows the same save-then-finish order as the OK button.
            BackPressHandler.register(this, () -> {
                saveText();
                isSave = true;
                finish();
            });
        } catch (Exception e) {
            AppUtils.doException(this, "ToDoItemPanel", e);
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.set(year, monthOfYear, dayOfMonth);
        targetDate = dateFormat.format(c.getTimeInMillis());
        formatTargetDateShow();
    }

    @Override
    public void onDestroy() {
        try {
            saveText();
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            try {
                saveText();
            } catch (Exception xx) {
                xx.printStackTrace();
                MyTool.showAltDialog(this, 2,
                        getString(R.string.save_fail_for, xx.getMessage()));
                MyTool.saveExceptionLog(this, tdi_content_tv.getText().toString(), xx);
            }
            MyTool.saveExceptionLog(this, "onDestroy", e);
        }
        isSave = true;
        super.onDestroy();
    }

    @Override
    public void onStop() {
        try {
            saveText();
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.saveExceptionLog(this, "onStop", e);
        }
        super.onStop();
    }

    /**
     * The OK button and the date label share onClick, which dispatches on the view id.
     */
    public void setViewListener() {
        tdi_ok_btn.setOnClickListener(this);
        tdi_target_date_tv.setOnClickListener(this);
    }
}
