package com.sun.notepad;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.table.CategoryData;
import com.sun.magic.widget.db.table.ToDoModel;
import com.sun.magic.widget.dialog.DateChooseDialog;
import com.sun.notepad.todo.database.NoteUtils;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppConfig;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.ToDoItemClickListener;

/**
 * 新增/编辑待办事项页面 - 底部弹出面板样式
 */
public class ToDoItemActivity extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    /**
     * Tag passed with every caught exception to AppUtils.doException.
     */
    private final String TAG = this.getClass().getSimpleName();

    private NoteDataDaoImpl noteDataDao;
    /**
     * Stays -1 for a new item; any other value is the row id loaded in initData, and it switches
     * doSave from insert to update.
     */
    private int itemId = -1;
    /**
     * 0 means pending and 1 means completed, matching the two status chips in onClick.
     */
    private int selectedStatus = 0;
    private String selectedCategory;
    private String targetDate;
    /**
     * Set by a successful doSave and by dismiss; it makes doSave a no-op and tells the
     * hidden-state callback to finish instead of dismissing again.
     */
    private boolean isSaved;

    // 编辑模式旧值，用于判断是否有修改
    private String oldContent;
    /**
     * Old values are set only in edit mode and only when the row was found, so they stay null, 0
     * or false for a new item.
     */
    private int oldStatus;
    private String oldCategory;
    private String oldTargetDate;
    private boolean oldIsTop;
    /**
     * Index 0 always holds the no-category label, so list positions line up with the picker's
     * which argument in selectCategory.
     */
    private List<String> categorys = new ArrayList<>();
    /**
     * Shared pattern for parsing intent dates, parsing targetDate into the picker and formatting
     * picked dates, so stored dates keep one form.
     */
    private final DateFormat dateFormat = DateUtils.getDateFormat("yyyy-MM-dd");

    private BottomSheetBehavior<View> bottomSheetBehavior;
    /**
     * Created once on the first date-row click and reused after that.
     */
    private DateChooseDialog dateChooseDialog;

    // View references
    private TextView todo_title_tv;
    private EditText todo_content_et;
    private TextView todo_status_pending;
    private TextView todo_status_completed;
    private TextView todo_date_value_tv;
    private TextView todo_category_value_tv;
    private CheckBox todo_pin_cb;

    private void initView() {
        todo_title_tv = findViewById(R.id.todo_title_tv);
        todo_content_et = findViewById(R.id.todo_content_et);
        todo_status_pending = findViewById(R.id.todo_status_pending);
        todo_status_completed = findViewById(R.id.todo_status_completed);
        todo_date_value_tv = findViewById(R.id.todo_date_value_tv);
        todo_category_value_tv = findViewById(R.id.todo_category_value_tv);
        todo_pin_cb = findViewById(R.id.todo_pin_cb);

        // 动态设置 EditText 最大高度，防止内容过多时遮挡选项
        try {
            // Cap example at density 3 on a 2000px screen: panel cap 1600, overhead 1200, content
            // cap 400px; on a 1500px screen 1200 - 1200 = 0, so the 90dp floor (270px) wins.
            int screenHeight = com.sun.idea.util.AppUtils.getDisplayHeight(this);
            // 底部面板最大高度为屏幕的 80%，减去约 400dp 的固定开销
            float density = getResources().getDisplayMetrics().density;
            int maxPanelHeight = (int)(screenHeight * 0.80f);
            int fixedOverhead = (int)(400 * density); // 标题栏+选项+按钮+分割线的总高度
            int maxContentHeight = maxPanelHeight - fixedOverhead;
            // 最低保证 EditText 高度约 90dp
            int minContentHeight = (int)(90 * density);
            if (maxContentHeight < minContentHeight) {
                maxContentHeight = minContentHeight;
            }
            todo_content_et.setMaxHeight(maxContentHeight);
        } catch (Exception e) {
            // On any failure the content box falls back to a fixed 200dp cap.
            AppUtils.printStackTrace(e);
            // 兜底：给 EditText 设置一个合理的最大高度
            todo_content_et.setMaxHeight((int)(200 * getResources().getDisplayMetrics().density));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo_item);
        try {
            noteDataDao = NoteDataDaoImpl.getInstance(this);
            initView();
            // 根据窗口 inset 调整底部面板的底部 padding
            ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.todo_bottom_sheet), (v, insets) -> applyInsetPadding(this, v, insets));
            // initEvent creates bottomSheetBehavior, which dismiss and dispatchTouchEvent check
            // for null before use.
            initEvent();
            loadCategories();
            initData();

            getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    // Back behaves like tapping the dim background: it may auto-save, then hides
                    // the sheet.
                    dismiss(true);
                }
            });
        } catch (Exception e) {
            // An exception anywhere above also skips registering the back callback, since it is
            // added last.
            AppUtils.doException(this, TAG, e);
        }
    }

    private void initEvent() {
        // 滚动冲突处理
        todo_content_et.setOnTouchListener(ToDoItemActivity::handleContentTouch);

        // Status chips
        todo_status_pending.setOnClickListener(this);
        todo_status_completed.setOnClickListener(this);

        // Date / Category / Pin rows
        findViewById(R.id.todo_date_row).setOnClickListener(this);
        findViewById(R.id.todo_category_row).setOnClickListener(this);
        findViewById(R.id.todo_pin_row).setOnClickListener(this);

        // Buttons
        findViewById(R.id.todo_cancel_btn).setOnClickListener(this);
        findViewById(R.id.todo_add_btn).setOnClickListener(this);

        // 点击遮罩关闭
        View dimBg = findViewById(R.id.todo_dim_bg);
        // Taps on the dimmed area outside the sheet close the form with auto-save allowed.
        dimBg.setOnClickListener(v -> dismissOnDimClick(this, v));

        // BottomSheetBehavior
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.todo_bottom_sheet));
        bottomSheetBehavior.setHideable(true);

        // With skipCollapsed the sheet goes straight between expanded and hidden.
        bottomSheetBehavior.setSkipCollapsed(true);
        // 默认不可拖动，由 dispatchTouchEvent 按触摸位置切换
        bottomSheetBehavior.setDraggable(false);
        // 默认全屏展开
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // slideOffset >= 0（展开）：遮罩完全显示
                // slideOffset < 0（收起）：越接近 -1（隐藏）遮罩越淡
                if (slideOffset >= 0) {
                    dimBg.setAlpha(1.0f);
                } else {
                    // Example: a slideOffset of -0.4 while dragging down gives the dim background
                    // an alpha of 0.6, reaching 0 when fully hidden.
                    dimBg.setAlpha(1.0f + slideOffset);
                }
            }

                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        // 面板隐藏后：未保存则按设置自动保存并关闭，否则直接结束页面
                        if (!isSaved) {
                            // A drag-to-hide reaches here with isSaved false, so it runs the same
                            // auto-save path as back; dismiss sets isSaved first, so the second
                            // hidden event it causes falls through to finish.
                            dismiss(true);
                        } else {
                            finish();
                            // 取消退出动画
                            overridePendingTransition(0, 0);
                        }
                    } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        // 确保展开后遮罩完全显示
                        dimBg.setAlpha(1.0f);
                    }
                }
            });
    }

    /**
     * autoSave false (cancel button) skips saving but still sets isSaved, so the hidden-state
     * callback only finishes the activity.
     */
    private void dismiss(boolean autoSave) {
        // 按设置在关闭前自动保存
        if (autoSave && !isSaved) {
            try {
                // Auto-save needs the app setting on and non-empty content; an empty form closes
                // without writing.
                boolean autoSaveEnabled = AppConfig.getNoteAutoSaveOnBack(this);
                if (autoSaveEnabled) {
                    String contentStr = AppUtils.getString(todo_content_et);
                    if (StringUtils.isNotEmpty(contentStr)) {
                        doSave();
                    }
                }
            } catch (Exception e) {
                AppUtils.doException(ToDoItemActivity.this, TAG, e);
            }
        }
        isSaved = true;

        // 面板未隐藏时触发隐藏动画，否则直接结束页面
        if (bottomSheetBehavior != null && bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            finish();
        }
    }

    private void initData() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // Missing id extra yields -1, the new-item mode.
                itemId = intent.getIntExtra("id", -1);

                // Preselects a category for new items; in edit mode it is replaced by the row's
                // category.
                selectedCategory = intent.getStringExtra("category");

                // If no row is found for the id, the form stays empty but keeps the edit title and
                // itemId, so doSave will still update that id.
                if (itemId != -1) {
                    todo_title_tv.setText(R.string.todo_dialog_title_edit);
                    ToDoModel mToDoData = noteDataDao.queryToDoById(itemId);
                    if (mToDoData != null) {
                        String contentText = mToDoData.getContent();
                        if (contentText != null) {
                            todo_content_et.setText(contentText);
                            // Places the cursor after the last character of the loaded text.
                            todo_content_et.setSelection(contentText.length());
                        }
                        // Load status
                        selectedStatus = mToDoData.getItem_status();

                        // Load category
                        selectedCategory = mToDoData.getCategory_name();

                        // Load target date
                        targetDate = mToDoData.getTarget_date();

                        // Load is_top
                        todo_pin_cb.setChecked(mToDoData.getIs_top() != null && mToDoData.getIs_top() == 1);

                        // 锁入旧值，保存时比对
                        oldContent = StringUtils.trim(contentText);
                        // Old content and category are trimmed, matching how doSave trims before
                        // comparing, so whitespace-only edits count as unchanged.
                        oldStatus = selectedStatus;
                        oldCategory = StringUtils.trim(selectedCategory);
                        oldTargetDate = targetDate;
                        oldIsTop = todo_pin_cb.isChecked();

                        // Format and display date
                        formatTargetDateShow();
                    }
                } else {
                    // Only new items open the keyboard automatically.
                    showKeyboard();
                }

                // Runs in both modes: new items show pending and the intent category or the
                // no-category label.
                updateStatusChips();
                updateCategoryDisplay();

                // Intent传递日期，设置目标日期
                String eventDate = intent.getStringExtra("eventDate");
                if (StringUtils.isNotEmpty(eventDate)) {
                    try {
                        // Trimmed, parsed and reformatted with the shared pattern; a parse failure
                        // is only logged and leaves targetDate as it was.
                        targetDate = dateFormat.format(dateFormat.parse(eventDate.trim()));
                        formatTargetDateShow();
                    } catch (Exception e) {
                        AppUtils.printStackTrace(e);
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.doException(ToDoItemActivity.this, TAG, e);
        }
    }

    private void loadCategories() {
        try {
            categorys.clear();
            // Placeholder at index 0 stands for "no category" and is mapped back to null in
            // selectCategory.
            categorys.add(getString(R.string.no_category));

            List<CategoryData> dataList = noteDataDao.queryCategoryDatas(1);
            if (dataList != null && !dataList.isEmpty()) {
                for (CategoryData ca : dataList) {
                    categorys.add(ca.getCategory_name());
                }
            }
        } catch (Exception e) {
            AppUtils.doException(ToDoItemActivity.this, TAG, e);
        }
    }

    private void updateStatusChips() {
        // Any status other than 1 is shown as pending.
        if (selectedStatus == 1) {
            setChipSelected(todo_status_completed);
            setChipUnselected(todo_status_pending);
        } else {
            setChipSelected(todo_status_pending);
            setChipUnselected(todo_status_completed);
        }
    }

    private void setChipSelected(TextView chip) {
        chip.setBackgroundResource(R.drawable.bg_todo_chip_selected);
        chip.setTextColor(getResources().getColor(R.color.todo_accent));
    }

    private void setChipUnselected(TextView chip) {
        chip.setBackgroundResource(R.drawable.bg_todo_chip_unselected);
        chip.setTextColor(getResources().getColor(R.color.text_gray));
    }

    private void updateCategoryDisplay() {
        if (StringUtils.isNotEmpty(selectedCategory)) {
            todo_category_value_tv.setText(selectedCategory);
        } else {
            todo_category_value_tv.setText(R.string.no_category);
        }
    }

    private void formatTargetDateShow() {
        String formatDate = NoteUtils.formatTargetDate(this, targetDate);
        // An empty formatted result, such as when no date is set, shows the today label; both
        // branches use the accent color.
        if (MyTool.isEmpty(formatDate)) {
            todo_date_value_tv.setText(R.string.todo_date_today);
            todo_date_value_tv.setTextColor(getResources().getColor(R.color.todo_accent));
        } else {
            todo_date_value_tv.setText(formatDate);
            todo_date_value_tv.setTextColor(getResources().getColor(R.color.todo_accent));
        }
    }

    private void showKeyboard() {
        todo_content_et.setFocusable(true);
        todo_content_et.setFocusableInTouchMode(true);
        todo_content_et.requestFocus();
        // The 300ms delay lets focus settle before the soft keyboard is requested.
        todo_content_et.postDelayed(() -> runShowKeyboard(this), 300);
    }

    public static void runShowKeyboard(ToDoItemActivity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(activity.todo_content_et, 0);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * 遮罩点击关闭处理
     */
    public static void dismissOnDimClick(ToDoItemActivity activity, View view) {
        activity.dismiss(true);
    }

    // ========== Category Dialog ==========

    private void showCategoryPicker() {
        try {
            String[] categoryArr = categorys.toArray(new String[0]);
            // Stays 0 (no category) when selectedCategory is empty or no longer in the loaded
            // list.
            int checkedItem = 0;
            if (StringUtils.isNotEmpty(selectedCategory)) {
                for (int idx = 0; idx < categorys.size(); idx++) {
                    if (selectedCategory.equals(categorys.get(idx))) {
                        checkedItem = idx;
                        break;
                    }
                }
            }

            new AlertDialog.Builder(this)
                    .setTitle(R.string.todo_category_label)
                    .setSingleChoiceItems(categoryArr, checkedItem, new ToDoItemClickListener(this, (byte) 1))
                    .show();
        } catch (Exception e) {
            AppUtils.doException(ToDoItemActivity.this, TAG, e);
        }
    }

    // ========== Date Picker ==========

    private void showDatePicker() {
        try {
            final Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            if (dateChooseDialog == null) {
                // The dialog starts on today's date; later openings move it with updateDate only
                // when a stored date parses.
                dateChooseDialog = new DateChooseDialog(this, this, year, month, day);
                dateChooseDialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, getString(R.string.everyday), new ToDoItemClickListener(this, (byte) 0));
            }

            // 设置已选日期
            if (targetDate != null && targetDate.length() >= 4) {
                try {
                    Date date = dateFormat.parse(targetDate);
                    calendar.setTime(date);
                    dateChooseDialog.getDatePicker().updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
            dateChooseDialog.show();
        } catch (Exception e) {
            AppUtils.doException(ToDoItemActivity.this, TAG, e);
        }
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        try {
            Calendar calendar = Calendar.getInstance();
            // month is zero-based as DatePicker reports it; the time of day is left at the current
            // time, which the yyyy-MM-dd format drops.
            calendar.set(year, month, dayOfMonth);
            targetDate = dateFormat.format(calendar.getTimeInMillis());
            formatTargetDateShow();
        } catch (Exception e) {
            AppUtils.doException(ToDoItemActivity.this, TAG, e);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Decided once per gesture on ACTION_DOWN, so dragging stays on or off until the finger
        // lifts.
        if (event.getAction() == MotionEvent.ACTION_DOWN && bottomSheetBehavior != null) {
            // 仅允许从面板顶部 60dp 区域拖动
            View bottomSheetView = findViewById(R.id.todo_bottom_sheet);
            int[] location = new int[2];
            bottomSheetView.getLocationOnScreen(location);
            int sheetTop = location[1];
            int maxDragHeight = (int)(60 * getResources().getDisplayMetrics().density);
            float touchY = event.getRawY();
            // Example: at density 2.75 the band is 165px, so with the sheet top at 800px only
            // touches from 800 to 965px can drag the sheet.
            bottomSheetBehavior.setDraggable(touchY >= sheetTop && touchY <= sheetTop + maxDragHeight);
        }
        return super.dispatchTouchEvent(event);
    }

    // ========== Click Handling ==========

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.todo_status_pending) {
                selectedStatus = 0;
                updateStatusChips();
            } else if (id == R.id.todo_status_completed) {
                selectedStatus = 1;
                updateStatusChips();
            } else if (id == R.id.todo_date_row) {
                showDatePicker();
            } else if (id == R.id.todo_category_row) {
                showCategoryPicker();
            } else if (id == R.id.todo_pin_row) {
                // Toggle checkbox
                todo_pin_cb.setChecked(!todo_pin_cb.isChecked());
            } else if (id == R.id.todo_cancel_btn) {
                dismiss(false);
            } else if (id == R.id.todo_add_btn) {
                // Whitespace-only content is rejected with a toast and the form stays open.
                if (MyTool.isEmpty(todo_content_et.getText().toString().trim())) {
                    MyTool.ToastTip(this, R.string.todo_content_empty);
                    return;
                }
                // 保存至数据库后关闭
                doSave();
                // Finishes directly instead of hiding the sheet, so the save button closes without
                // the slide animation.
                finish();
            }
        } catch (Exception e) {
            AppUtils.doException(ToDoItemActivity.this, TAG, e);
        }
    }

    private void doSave() {
        // Blocks a second write when save, back and hide paths overlap.
        if (isSaved) return;  // 防重复写入
        try {
            String contentText = todo_content_et.getText().toString().trim();
            int isTop = todo_pin_cb.isChecked() ? 1 : 0;

            if (itemId != -1) {
                // 编辑模式：内容、状态、分类、日期、置顶均无变化时不写入数据库
                boolean contentSame = contentText.equals(StringUtils.trim(oldContent));
                boolean statusSame = selectedStatus == oldStatus;
                boolean categorySame = StringUtils.eq(selectedCategory, oldCategory);
                boolean dateSame = StringUtils.eq(targetDate, oldTargetDate);
                boolean pinSame = isTop == (oldIsTop ? 1 : 0);
                if (contentSame && statusSame && categorySame && dateSame && pinSame) {
                    // Nothing changed: marked saved without a database write, toast or widget
                    // refresh.
                    isSaved = true;
                    return;
                }

                ToDoModel mToDoData = new ToDoModel();
                mToDoData.set_id(itemId);
                mToDoData.setContent(contentText);
                mToDoData.setItem_status(selectedStatus);
                // Both the new and the loaded status go to updateToDo.
                mToDoData.setOld_status(oldStatus);
                mToDoData.setCategory_name(StringUtils.trim(selectedCategory));
                mToDoData.setTarget_date(targetDate);
                mToDoData.setIs_top(isTop);
                noteDataDao.updateToDo(mToDoData, true);
            } else {
                ToDoModel mToDoData = new ToDoModel();
                mToDoData.setContent(contentText);
                mToDoData.setItem_status(selectedStatus);
                mToDoData.setCategory_name(StringUtils.trim(selectedCategory));
                mToDoData.setTarget_date(targetDate);
                mToDoData.setIs_top(isTop);
                noteDataDao.insertToDoData(mToDoData, false);
            }

            MyTool.ToastTip(this, R.string.todo_item_save_success);
            // Runs only after a successful insert or update; an exception skips it and leaves
            // isSaved false.
            UpdateCommWidgetThread.startUpdateWidgetTask(this, "WIDGET_TYPE_TODO_LIST", false, true);
            isSaved = true;
        } catch (Exception e) {
            AppUtils.doException(ToDoItemActivity.this, TAG, e);
        }
    }

    public static WindowInsetsCompat applyInsetPadding(ToDoItemActivity activity, View sheetView, WindowInsetsCompat windowInsetsCompat) {
        int imeHeight = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.ime()).bottom;
        int navBarHeight = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        // Example: keyboard 900px and navigation bar 120px give 780px; with the keyboard hidden
        // the result is max(-120, 0) = 0, leaving only the 20dp base padding.
        int bottomPadding = Math.max(imeHeight - navBarHeight, 0);
        sheetView.setPadding(sheetView.getPaddingLeft(), sheetView.getPaddingTop(), sheetView.getPaddingRight(), bottomPadding + (int)(20 * activity.getResources().getDisplayMetrics().density));
        return windowInsetsCompat;
    }

    public static void selectCategory(ToDoItemActivity activity, DialogInterface dialogInterface, int which) {
        // Position 0 is the no-category placeholder, so it clears the choice; other positions
        // index the same list the picker array was built from.
        if (which == 0) {
            activity.selectedCategory = null;
        } else {
            activity.selectedCategory = activity.categorys.get(which);
        }
        activity.updateCategoryDisplay();
        dialogInterface.dismiss();
    }

    public static boolean checkSaved(ToDoItemActivity activity) {
        return activity.isSaved;
    }

    public static void dismissAndSave(ToDoItemActivity activity) {
        activity.dismiss(true);
    }

    public static void clearTargetDate(ToDoItemActivity activity, DialogInterface dialogInterface, int which) {
        // Sets the "-1" value that showDatePicker's length check skips; the dialog is not
        // dismissed here.
        activity.targetDate = "-1";
        activity.formatTargetDateShow();
    }

    /**
     * EditText 滚动冲突解决：当内容超出可见区域时，
     * 锁定父容器滚动，让手指滑动只作用于 EditText 内部。
     * 手指抬起或离开时恢复父容器滚动。
     */
    public static boolean handleContentTouch(View v, MotionEvent event) {
        // When the content fits without scrolling, the parent keeps intercepting as usual.
        if (v.canScrollVertically(1) || v.canScrollVertically(-1)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        // Returning false lets the EditText still handle the touch itself for cursor placement and
        // scrolling.
        return false;
    }
}
