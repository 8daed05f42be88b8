/*
 * Shows countdown entries from a database cursor, filtered by a category spinner, and above them
 * an optional list of upcoming holidays turned into countdown models. onActivityCreated finds the
 * views and gets the DAO, and each onResume runs loadCategory, which rebuilds the spinner entries
 * and then calls loadData to requery the cursor, rebuild the holiday list and toggle the
 * empty-data hint. The spinner's first entry means all categories and its last entry opens a
 * dialog that adds a category; only the entries in between name real categories. A long press on a
 * countdown row enters a multi-select mode that shows a bottom bar for delete and pin, and an
 * optional listener is told each time the mode is entered or left. The fragment owns the cursor:
 * it closes it before each requery and in onDestroy.
 */
package com.sun.notepad.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.adapter.CountdownHolidayItemAdapter;
import com.sun.magic.widget.adapter.CountdownItemAdapter;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.table.CategoryData;
import com.sun.magic.widget.db.table.CountdownModel;
import com.sun.magic.widget.db.table.HolidayModel;
import com.sun.notepad.CountdownEditActivity;
import com.sun.notepad.todo.database.HolidayUtils;
import com.sun.notepad.view.NoteMultiSelectBar;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppConfig;
import com.sun.sentence.fragment.BaseFragment;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import unnamed.LogUtils;

/**
 * One instance listens to both list views and to the spinner, so each callback tells its source
 * apart by view id.
 */
public class CountdownFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnLongClickListener,
        AdapterView.OnItemSelectedListener {

    private final String TAG = "CountdownFragment";
    private NoteMultiSelectBar multiSelectBar;
    public ListView listView;
    /**
     * Replaced on every loadData through refreshDataQueryCursor, which closes the previous cursor
     * first; the countdown adapter reads its rows from it.
     */
    public Cursor cursor;
    public CountdownItemAdapter adapter;
    public Spinner mcd_category_spinner;
    private ArrayAdapter<String> categoryAdapter;
    /**
     * Holds the spinner entries in place: index 0 is the "all" label, the last index is the "new"
     * label, and real category names lie in between; getSelectCategory and onItemSelected rely on
     * this layout.
     */
    private List<String> categorys = new ArrayList<String>();
    /**
     * True while multi-select mode is on; it decides whether a row tap toggles selection or opens
     * the editor.
     */
    public boolean isLongPress = false;
    public ListView mcd_holiday_listview;
    /**
     * Given once to the holiday adapter; loadData clears and refills this same instance, then
     * calls notifyDataSetChanged.
     */
    private final List<CountdownModel> holidayDatas = new ArrayList<>();
    public CountdownHolidayItemAdapter holidayItemAdapter;
    private TextView mcd_no_data_tv;
    /**
     * Root view kept from onCreateView, because initView looks up the child views here later in
     * onActivityCreated.
     */
    private View myView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Views are looked up first; the DAO from initData is only used later, from onResume.
            // An exception thrown in any of the three steps is passed to AppUtils.doException.
            initView();
            initData();
            initEvent();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        myView = inflater.inflate(R.layout.magic_countdown_main_layout, container, false);
        return myView;
    }

    @Override
    public void initData() {
        super.initData();
        // loadCategory and loadData both use this DAO. If it were still null their calls would
        // throw, and their catch blocks would report the error.
        noteDataDao = NoteDataDaoImpl.getInstance(activity);
    }

    @Override
    public void initEvent() {
        // No extra wiring here: the list and spinner listeners are attached when their adapters
        // are first created in loadCategory and loadData.
        super.initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        multiSelectBar = (NoteMultiSelectBar) myView.findViewById(R.id.multi_select_bar);
        // Routes the bar's three buttons: cancel leaves select mode, delete and pin act on the
        // current selection.
        multiSelectBar.setOnActionListener(new NoteMultiSelectBar.OnActionListener() {
            @Override
            public void onCancelClick() {
                exitLongPressMode();
            }

            @Override
            public void onDeleteClick() {
                doDeleteSelected();
            }

            @Override
            public void onPinClick() {
                doPinSelected();
            }
        });
        listView = (ListView) myView.findViewById(R.id.mcd_listview);
        mcd_category_spinner = (Spinner) myView.findViewById(R.id.mcd_category_spinner);
        mcd_no_data_tv = (TextView) myView.findViewById(R.id.mcd_no_data_tv);
        mcd_holiday_listview = (ListView) myView.findViewById(R.id.mcd_holiday_listview);
    }

    /**
     * Holds the category name from the moment the confirmation dialog was built, so the deletion
     * acts on the name shown in its message.
     */
    private class DeleteConfirmListener2 implements DialogInterface.OnClickListener {

        private String category;

        public DeleteConfirmListener2(String category) {
            this.category = category;
        }

        @Override
        public void onClick(final DialogInterface dialog, int which) {
            confirmDeleteCategory(category, dialog, which);
        }
    }

    private NoteDataDaoImpl noteDataDao;

    /**
     * Thin wrapper: loadData uses isRefresh only in a log line.
     */
    public void reLoadData(boolean isRefresh) {
        loadData(isRefresh);
    }

    /**
     * Called with a delay from showNewCategoryAlert so the dialog's input field can receive the
     * keyboard.
     */
    private void showSoftKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0); //显示键盘
    }

    /**
     * Rebuilds the entries in place as "all", then each category name the DAO returns for type 2
     * (the same code used when adding and deleting categories), then "new". For example, if the
     * DAO returns Work and Life, the list becomes all, Work, Life, new: size 4, and positions 1
     * and 2 are real categories.
     */
    private void loadCategory(boolean isRefresh) {
        try {
            categorys.clear();
            categorys.add(getString(R.string.all));
            List<com.sun.magic.widget.db.table.CategoryData> categoryDatas = noteDataDao
                    .queryCategoryDatas(2);
            if (categoryDatas != null && !categoryDatas.isEmpty()) {
                for (com.sun.magic.widget.db.table.CategoryData c : categoryDatas) {
                    categorys.add(c.getCategory_name());
                }
            }
            categorys.add(getString(R.string.new_built));
            // The adapter is built once over the same categorys list, so later rebuilds only need
            // notifyDataSetChanged; the spinner listeners are attached only on that first pass.
            if (categoryAdapter == null) {
                categoryAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item,
                        categorys);
                categoryAdapter
                        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mcd_category_spinner.setAdapter(categoryAdapter);
                mcd_category_spinner.setSelection(0, true);
                // A long press on the spinner offers to delete the selected category (see
                // onLongClick).
                mcd_category_spinner.setOnLongClickListener(this);
                mcd_category_spinner.setOnItemSelectedListener(this);
            } else {
                categoryAdapter.notifyDataSetChanged();
            }
            // The data is reloaded after the entries are rebuilt, so the query uses the spinner's
            // current selection.
            reLoadData(isRefresh);
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * Requeries the countdown cursor, binds it to the list, rebuilds the holiday models when
     * holidays are enabled, and finally shows or hides the empty-data hint based on what ended up
     * visible.
     */
    private void loadData(boolean isRefresh) {
        try {
            refreshDataQueryCursor();
            MyTool.printLog(TAG, "==========================isRefresh：" + isRefresh);
            if (adapter == null) {
                // First call: creates the adapter and registers this fragment for clicks and long
                // clicks on the main list. Later calls only hand the new cursor to the existing
                // adapter.
                adapter = new CountdownItemAdapter(activity, cursor);
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(this);
                listView.setOnItemLongClickListener(this);
            } else {
                if (cursor != null) {
                    adapter.changeCursor(cursor);
                }
            }
            // The number of holidays to show comes from the app config; zero or less hides the
            // holiday list.
            int showHoliDayNum = AppConfig.getNoteShowHolidayNum(activity);
            if (showHoliDayNum > 0 && (mcd_holiday_listview != null)) {
                HolidayUtils holidayUtils = new HolidayUtils();
                List<HolidayModel> holidayModels = holidayUtils.getRecentHolidays(activity, showHoliDayNum);
                holidayDatas.clear();
                if (holidayModels != null && !holidayModels.isEmpty()) {
                    // The index is decremented before each use, so the holidays get ids -2, -3, -4
                    // and so on, which keeps them negative.
                    int currentHolidayIndex = -1;
                    // Two drawable resource ids stored as strings; the holidays take them in turn,
                    // so three holidays get index 0, 1, 0.
                    String[] background_keys = new String[]{"" + R.drawable.layout_blackground_scooter, "" + R.drawable.layout_blackground_vicecity};
                    int background_key_index = 0;
                    DateFormat format = DateUtils.getDateFormat("yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    for (HolidayModel holidayModel : holidayModels) {
                        currentHolidayIndex--;
                        CountdownModel countdownModel = new CountdownModel();
                        countdownModel.set_id(currentHolidayIndex);
                        countdownModel.setEvent_name(holidayModel.getDayname());
                        String holidayDate = holidayModel.getDate();
                        countdownModel.setEvent_date(holidayDate);
                        countdownModel.setCalendar_type(0);
                        try {
                            // The create time is set to the first instant of the holiday's year in
                            // local time: the parsed date fixes the year, then month, day and time
                            // are reset to the first of January at 00:00:00.
                            Date date = format.parse(holidayDate);
                            calendar.setTime(date);
                            int year = calendar.get(Calendar.YEAR);
                            calendar.set(year, Calendar.JANUARY, 1, 0, 0, 0);
                            countdownModel.setCreatetime(calendar.getTimeInMillis());
                        } catch (Exception e) {
                            e.printStackTrace();
                            // If the date string cannot be parsed, the current time is used as the
                            // create time instead.
                            countdownModel.setCreatetime(System.currentTimeMillis());
                        }
                        countdownModel.setBackground_type("1");
                        // Wraps back to 0 before the index is read, so it never goes past the two
                        // keys.
                        if (background_key_index >= background_keys.length) {
                            background_key_index = 0;
                        }
                        countdownModel.setBackground_path_key(background_keys[background_key_index]);
                        background_key_index++;
                        holidayDatas.add(countdownModel);
                    }
                }
                MyTool.printLog(TAG, "==========================节假日数量：" + holidayDatas.size());
                // Shown again here in case an earlier load, with holidays disabled, had hidden the
                // list.
                if (mcd_holiday_listview.getVisibility() == View.GONE) {
                    mcd_holiday_listview.setVisibility(View.VISIBLE);
                }
                // The holiday adapter is created once, with this fragment as its click listener;
                // onItemClick checks the list id to tell holiday clicks from countdown clicks.
                if (holidayItemAdapter == null) {
                    holidayItemAdapter = new CountdownHolidayItemAdapter(activity, holidayDatas);
                    mcd_holiday_listview.setAdapter(holidayItemAdapter);
                    mcd_holiday_listview.setOnItemClickListener(this);
                } else {
                    holidayItemAdapter.notifyDataSetChanged();
                }

            } else {
                // When holidays are off, the list is hidden but holidayDatas keeps its old
                // entries, which is why the empty check below also tests visibility.
                if (mcd_holiday_listview != null) {
                    mcd_holiday_listview.setVisibility(View.GONE);
                }
            }
            // There is data if the cursor has any row, or if there are holiday entries and the
            // holiday list is not hidden; otherwise the random "no data" message is shown.
            if (((cursor != null && cursor.getCount() > 0)) || (!holidayDatas.isEmpty() && mcd_holiday_listview.getVisibility() != View.GONE)) {
                setIsNull(false);
            } else {
                setIsNull(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the other handlers in this class, this one reports through MyTool.doException
            // after printing the stack trace.
            MyTool.doException(activity, TAG, e);
        }
    }

    private void refreshDataQueryCursor() {
        // getSelectCategory returns null for the "all" and "new" entries, and that value goes to
        // the DAO query as it is.
        String selectCategory = getSelectCategory();
        LogUtils.printLog("=================selectCategory：", selectCategory, TAG);
        // The old cursor is closed before the new query replaces the field, so its reference is
        // not lost while it is still open.
        closeCursor();
        cursor = noteDataDao.queryCountdownCursor(selectCategory);
    }


    /**
     * Skips a null or already closed cursor, so calling it both here and in onDestroy does not
     * close a cursor twice.
     */
    private void closeCursor() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * 删除选中的倒数日
     */
    private void doDeleteSelected() {
        try {
            // Does nothing if nothing is selected; selectDatas maps to the Integer ids of the
            // selected countdowns.
            if (adapter == null || adapter.selectDatas.isEmpty()) return;
            // The selected ids are copied into a new list before being handed to the DAO.
            long del = noteDataDao.deleteCountdownByIds(new ArrayList<>(adapter.selectDatas.values()));
            MyTool.printLog("deleteCountdownByIds", "删除数量：" + del);
            // Leaves select mode before reloading, so the adapter's press state is already cleared
            // when the new rows bind.
            exitLongPressMode();
            reLoadData(true);
            // After a delete, an update task is started for the countdown list widget.
            UpdateCommWidgetThread.startUpdateWidgetTask(activity, "WIDGET_TYPE_COUNTDOWN_LIST", false);
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * 置顶/取消置顶选中的倒数日
     */
    private void doPinSelected() {
        try {
            if (adapter == null || adapter.selectDatas.isEmpty()) return;
            // 判断是要置顶还是取消置顶
            boolean currentAllPinned = isAllSelectedPinned();
            // is_top：1=置顶，0=不置顶
            int targetTop = currentAllPinned ? 0 : 1;
            // Sets the same value on every selected item: if all of them are pinned they are all
            // unpinned; otherwise all are pinned. For example, with 3 selected and 2 of them
            // pinned, targetTop is 1 and all three become pinned.
            noteDataDao.updateCountdownTopStatus(adapter.selectDatas.values(), targetTop);
            MyTool.ToastTip(activity, targetTop == 1 ? R.string.pin_success : R.string.unpin_success);
            exitLongPressMode();
            reLoadData(true);
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * 判断选中的倒数日是否全部置顶
     */
    private boolean isAllSelectedPinned() {
        // Runs one DAO lookup per selected id. It returns false on an empty selection, on a
        // missing row, on a null or non-1 is_top, or on any exception, and true only if every
        // selected row has is_top equal to 1.
        try {
            if (adapter == null || adapter.selectDatas.isEmpty()) return false;
            for (Integer id : adapter.selectDatas.values()) {
                com.sun.magic.widget.db.table.CountdownModel model = noteDataDao.queryCountdownData(id);
                if (model == null || model.getIs_top() == null || model.getIs_top() != 1) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 更新底部栏置顶按钮文字
     */
    private void updatePinButtonText() {
        // Called after each change to the selection, so the bar gets the current count and knows
        // whether pinning would unpin.
        if (multiSelectBar != null && adapter != null) {
            int selectedCount = adapter.selectDatas.size();
            boolean allPinned = isAllSelectedPinned();
            multiSelectBar.updateState(selectedCount, allPinned);
        }
    }

    /**
     * 退出长按选择模式
     */
    @Override
    public void exitLongPressMode() {
        // Acts only while select mode is on, so the listener gets one false per exit; the adapter
        // is set by then, because entering the mode needed it.
        if (isLongPress) {
            adapter.setPressState(false);
            isLongPress = false;
            multiSelectBar.hide();
            // 通知Activity长按状态改变（退出）
            if (longPressStateListener != null) {
                longPressStateListener.onLongPressStateChanged(false);
            }
        }
    }

    /**
     * 添加新分类
     *
     * @param newLabel
     */
    private void addNewCategory(String newLabel) {
        // Blank input only shows a toast. If the insert fails, or throws an error whose message
        // contains UNIQUE, the name is treated as a duplicate and the spinner is moved from the
        // "new" entry back to "all".
        try {
            if (MyTool.isEmpty(newLabel)) {
                MyTool.ToastTip(activity, R.string.invalid_input);
                return;
            }
            CategoryData categoryData = new CategoryData(newLabel, 2);
            boolean isSuccess = noteDataDao.insertCategoryData(categoryData);
            if (!isSuccess) {
                MyTool.showAltDialog(activity, 1,
                        getString(R.string.category_is_exist));
                mcd_category_spinner.setSelection(0);
                return;
            }
            // On success the spinner entries are rebuilt, placing the new name just before the
            // "new" entry.
            loadCategory(false);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            if (StringUtils.getExceptionMsg(e).contains("UNIQUE")) {
                MyTool.ToastTip(activity, R.string.category_is_exist);
                mcd_category_spinner.setSelection(0);
            } else {
                AppUtils.doException(activity, TAG, e);
            }
        }

    }


    /**
     * add new category
     */
    private void showNewCategoryAlert() {
        // Builds a one-line input dialog for a category name of at most 10 characters; OK passes
        // the text to addNewCategory.
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.one_edit_input_layut, null, false);
        final EditText inputServer = (EditText) v
                .findViewById(R.id.myEditText);
        inputServer.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        inputServer.setGravity(Gravity.TOP);
        inputServer.setMaxLines(1);
        InputFilter[] FilterArray = new InputFilter[1];
        // LengthFilter stops typing or pasting past 10 characters.
        FilterArray[0] = new InputFilter.LengthFilter(10);
        inputServer.setFilters(FilterArray);
        inputServer.setHorizontallyScrolling(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.new_category);
        builder.setView(v);
        builder.setNegativeButton(R.string.cacal, null);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                addNewCategory(inputServer.getText().toString());
            }
        });
        builder.show();
        inputServer.requestFocus();
        // The keyboard request runs 200 ms later on the view's message queue, after the dialog has
        // been shown and focus requested.
        inputServer.postDelayed(() -> showSoftKeyboard(inputServer), 200);
    }

    /**
     * 删除分类
     *
     * @param category
     */
    private void confirmDeleteCategory(String category, DialogInterface dialog,
                                       int id) {
        // Deletes the type-2 category row, then sets the category name to an empty string on the
        // countdowns that used it. After that it rebuilds the spinner entries and selects "all".
        try {
            noteDataDao.deleteCategoryData(2, category);
            noteDataDao.updateCountdownCategoryName(category, "");
            loadCategory(false);
            mcd_category_spinner.setSelection(0, true);
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // Holiday entries are not database rows, so the editor is opened with their name, date and
        // the current category instead of an id.
        if (arg0.getId() == R.id.mcd_holiday_listview) {
            MyTool.printLog(TAG, "======================click holiday");
            CountdownModel countdownModel = holidayItemAdapter.getItem(arg2);
            Intent i = new Intent(activity, CountdownEditActivity.class);
            i.putExtra("eventName", countdownModel.getEvent_name());
            i.putExtra("eventDate", countdownModel.getEvent_date());
            i.putExtra("category", getSelectCategory());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } else {
            // Main list: in select mode a tap toggles that row and refreshes the bar; otherwise
            // the editor opens for the row id taken from the adapter.
            if (isLongPress) {
                // 长按模式下，单击切换选择状态
                adapter.setCheckStyle(arg2);
                updatePinButtonText();
                return;
            } else {
                Intent i = new Intent(activity, CountdownEditActivity.class);
                // The adapter's long row id is narrowed to int for the editor.
                i.putExtra("id", Long.valueOf(arg3).intValue());
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
        if (parent.getId() == R.id.mcd_category_spinner) {
            // The last entry opens the new-category dialog. Any other entry reloads data, but only
            // once the list adapter exists, so a selection made before the first loadData does not
            // reload.
            if (position == categorys.size() - 1) {
                showNewCategoryAlert();
            } else if (adapter != null) {
                MyTool.printLog(TAG, "===========================onItemSelected");
                reLoadData(false);
            }
        }
    }

    /**
     * With four entries (all, Work, Life, new): position 0 returns null, positions 1 and 2 return
     * their names, and position 3 returns null. It also returns null before the spinner is found.
     */
    public String getSelectCategory() {
        if (mcd_category_spinner == null) {
            return null;
        }
        int selectPosition = mcd_category_spinner.getSelectedItemPosition();
        if (selectPosition > 0 && selectPosition < (categorys.size() - 1)) {
            return categorys.get(selectPosition);
        } else {
            return null;
        }
    }

    /**
     * 设置无数据提示
     *
     * @param isNull true：没有数据 false：有数据
     */
    public void setIsNull(boolean isNull) {
        // Each time the empty state is shown, a random message is picked from the string array.
        if (isNull) {
            if (mcd_no_data_tv.getVisibility() == View.GONE) {
                mcd_no_data_tv.setVisibility(View.VISIBLE);
            }
            String[] noDatas = getResources().getStringArray(R.array.no_data_mag_array);
            mcd_no_data_tv.setText(noDatas[new Random().nextInt(noDatas.length)]);
        } else {
            if (!isNull && mcd_no_data_tv.getVisibility() == View.VISIBLE) {
                mcd_no_data_tv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    @Override
    public void onResume() {
        super.onResume();
        MyTool.printLog(TAG, "=================================onResume");
        // Rebuilds the spinner and the data on every resume, so changes made while the fragment
        // was paused, for example in CountdownEditActivity, are shown.
        loadCategory(true);
        if (noteDataDao != null) {
            noteDataDao.refreshUserInfo(activity);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View view, int arg2,
                                   long arg3) {
        Log.d("debug", "长按");
        // Enters select mode only if it is not already on; the long-pressed row becomes the first
        // selected item.
        if (!isLongPress) {
            isLongPress = true;
            adapter.setPressState(true);
            adapter.setCheckStyle(arg2);
            multiSelectBar.showWithAnim();
            updatePinButtonText();
            // 通知Activity长按状态改变
            if (longPressStateListener != null) {
                longPressStateListener.onLongPressStateChanged(true);
            }
        }
        // Always returns true, consuming the long press so no item click follows it.
        return true;
    }

    /**
     * Optional; every notification is guarded by a null check, so no listener has to be set.
     */
    private OnLongPressStateListener longPressStateListener;

    public interface OnLongPressStateListener {
        /**
         * 长按状态改变时调用
         * @param isLongPress true=进入长按模式，false=退出长按模式
         */
        void onLongPressStateChanged(boolean isLongPress);
    }

    public void setOnLongPressStateListener(OnLongPressStateListener listener) {
        this.longPressStateListener = listener;
    }

    @Override
    public boolean onLongClick(View v) {
        // Long presses count only on the spinner. On the "all" or "new" entry the press is
        // consumed without doing anything; on a real category a confirmation dialog is built
        // around DeleteConfirmListener2.
        if (v.getId() == mcd_category_spinner.getId()) {
            String category = getSelectCategory();
            if (MyTool.isEmpty(category)) {
                return true;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.tip_title);
            builder.setIcon(R.drawable.ask_icon_56);
            builder.setMessage(getString(R.string.ask_for_delele_category,
                    category));
            builder.setNegativeButton(R.string.ok, new DeleteConfirmListener2(
                    category));
            builder.setPositiveButton(R.string.cancel, null);
            builder.show();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroy() {
        // The fragment's cursor is closed before the superclass teardown.
        closeCursor();
        super.onDestroy();
    }
}
