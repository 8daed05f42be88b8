/*
 * A fragment that lists to-do items from a database cursor, filtered by a category spinner whose
 * entries are always "all" at index 0, then the stored categories, then a "new" entry last.
 * onCreateView inflates myView, onActivityCreated finds the views and the DAO, and every onResume
 * calls loadCategory, which rebuilds the spinner list and then calls loadData to re-query and
 * rebind the list. Long-pressing an item enters a multi-select mode shared through isLongPress,
 * the adapter's selectDatas and NoteMultiSelectBar. The bar's pin and delete actions act on the
 * selected ids, leave the mode and reload.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.sun.idea.util.MyTool;
import com.sun.idea.util.SunThreadUtils;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.table.CategoryData;
import com.sun.magic.widget.db.table.ToDoModel;
import com.sun.notepad.ToDoItemActivity;
import com.sun.notepad.view.NoteMultiSelectBar;
import com.sun.notepad.view.ToDoAdapter;
import com.sun.quickpay.R;
import com.sun.sentence.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.LogUtils;

/**
 * Registers itself as the list's click and long-click listener, the spinner's selection listener
 * and the spinner's long-click listener, so one instance routes all of these events.
 */
public class ToDoFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemSelectedListener, View.OnLongClickListener {

    private final String TAG = "ToDoFragment";
    //记录是长按状态还是点击状态
    public boolean isLongPress = false;
    public Spinner mtd_category_spinner;
    private final List<String> categorys = new ArrayList<>();//记录所有的类别
    private ArrayAdapter<String> categoryAdapter;
    public FragmentActivity activity;//上下文对像
    /**
     * Owned by this fragment: closeCursor closes it before each re-query and in onDestroy.
     */
    public Cursor cursor;
    private NoteDataDaoImpl noteDataDao;
    public ListView listView;
    public ToDoAdapter toDoAdapter;
    private View myView;                    // 本身View
    private TextView mtm_no_data_tv;
    private NoteMultiSelectBar multiSelectBar;

    /**
     * Told true when multi-select mode starts and false when it ends; may be null.
     */
    private OnLongPressStateListener longPressStateListener;

    public interface OnLongPressStateListener {
        void onLongPressStateChanged(boolean isLongPress);
    }

    /**
     * Does nothing unless the mode is active, so the cancel button, delete and pin can all call it
     * without harm. It clears the adapter's press state, hides the bar and notifies the listener
     * with false.
     */
    @Override
    public void exitLongPressMode() {
        if (isLongPress) {
            toDoAdapter.setPressState(false);
            isLongPress = false;
            multiSelectBar.hide();
            if (longPressStateListener != null) {
                longPressStateListener.onLongPressStateChanged(false);
            }
        }
    }


    /**
     * Maps the spinner position to a category filter, or null when no single category applies.
     * Example with ["All","Work","Home","New"] (size 4): index 1 gives "Work", while index 0 and
     * index 3 (>= 3) give null. It also returns null before the spinner is bound.
     */
    public String getSelectCategory() {
        if (mtd_category_spinner == null) {
            return null;
        }
        int selectIndex = mtd_category_spinner.getSelectedItemPosition();
        if (selectIndex == 0 || selectIndex >= (categorys.size() - 1)) {//0为全部，最后1个为添加
            return null;
        }
        return categorys.get(selectIndex);
    }

    /**
     * Depends on onCreateView having set myView already. A failure is shown as a toast and logged
     * rather than rethrown, which leaves noteDataDao or the bar null for later calls.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            activity = getActivity();
            multiSelectBar = myView.findViewById(R.id.multi_select_bar);
            multiSelectBar.setOnActionListener(new NoteMultiSelectBar.OnActionListener() {
                @Override
                public void onCancelClick() {
                    exitLongPressMode();
                }

                @Override
                public void onPinClick() {
                    doPinSelected();
                }

                @Override
                public void onDeleteClick() {
                    doDeleteSelected();
                }
            });
            mtd_category_spinner = (Spinner) myView.findViewById(R.id.mtd_category_spinner);
            noteDataDao = NoteDataDaoImpl.getInstance(activity);
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.ToastTip(activity, R.string.program_exception_e1);
            MyTool.saveExceptionLog(activity, TAG, e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept because later lookups such as the list, the empty-text view and the spinner all go
        // through this root view.
        myView = inflater.inflate(R.layout.magic_todo_main, container, false);
        return myView;
    }

    /**
     * 切换类别事件
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == (categorys.size() - 1)) {//如果点击的是【添加】
            showNewCategoryAlert();
        } else {
            if (toDoAdapter != null) {//说明不是第一次初始化数据，从别的页面返回
                loadData();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Long-pressing the spinner offers to delete the chosen category. "All" and "new" map to null,
     * so that press is consumed with no dialog. The button with the ok label is set as the
     * negative button and performs the delete. The cancel-labelled positive button has no
     * listener.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.mtd_category_spinner://长按类别
                String category = getSelectCategory();
                if (MyTool.isEmpty(category)) {
                    return true;
                }
                final String selectCategory = category;
                AlertDialog.Builder cateDialog = new AlertDialog.Builder(activity);
                cateDialog.setTitle(R.string.tip_title);
                cateDialog.setIcon(R.drawable.ask_icon_56);
                cateDialog.setMessage(getString(R.string.ask_for_delele_category, selectCategory));
                cateDialog.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Uses the same type value 1 that loadCategory queries with and that
                            // addNewCategory stores, so it affects the list this spinner shows.
                            noteDataDao.deleteCategoryData(1, selectCategory);
                            noteDataDao.updateCountdownCategoryName(selectCategory, "");
                            loadCategory();
                            // The deleted entry no longer exists, so the selection goes back to
                            // index 0.
                            mtd_category_spinner.setSelection(0, true);//类别重置为全部
                        } catch (Exception e) {
                            e.printStackTrace();
                            MyTool.ToastTip(activity, R.string.program_exception_e1);
                            MyTool.saveExceptionLog(activity, "onLongClick", e);
                        }
                    }
                });
                cateDialog.setPositiveButton(R.string.cancel, null);
                cateDialog.show();
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 从数据库中加载类别（可New Category:新建）
     */
    private void loadCategory() {
        try {
            categorys.clear();
            categorys.add(getString(R.string.all));
            List<CategoryData> thisCategoryDatas = noteDataDao.queryCategoryDatas(1);
            if (thisCategoryDatas != null && !thisCategoryDatas.isEmpty()) {
                for (CategoryData categoryData : thisCategoryDatas) {
                    categorys.add(categoryData.getCategory_name());
                }
            }
            categorys.add(getString(R.string.new_built));
            if (categoryAdapter == null) {
                categoryAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, categorys);
                //连接Adapter与Spinner
                categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mtd_category_spinner.setAdapter(categoryAdapter);
                mtd_category_spinner.setSelection(0, true);
                //设置事件监听器
                mtd_category_spinner.setOnItemSelectedListener(this);
                mtd_category_spinner.setOnLongClickListener(this);//长按事件
            } else {
                categoryAdapter.notifyDataSetChanged();
            }
            loadData();//更新列表中的数据
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.ToastTip(activity, R.string.program_exception_e1);
            MyTool.saveExceptionLog(activity, "ToDoFragment-loadCategory", e);
        }
    }

    /**
     * 提取数据【主要用于一开始加载数据，以及数据发生变化时】
     */
    private void loadData() {
        try {
            refreshDataQueryCursor();
            if (toDoAdapter == null) {//第一次初始化
                listView = (ListView) myView.findViewById(R.id.listView_to_do);
                toDoAdapter = new ToDoAdapter(activity, cursor);
                listView.setAdapter(toDoAdapter);
                listView.setOnItemClickListener(this);
                listView.setOnItemLongClickListener(this);
            } else if (cursor != null && toDoAdapter != null) {//更换列表的数据游标
                toDoAdapter.changeCursor(cursor);
            }
            //更新布局
            if (cursor == null || cursor.getCount() <= 0) {//当前数据为空
                setIsNull(true);
            } else {//当前有数据
                setIsNull(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.ToastTip(activity, R.string.program_exception_e1);
            MyTool.saveExceptionLog(activity, "ToDoFragment-onStart", e);
        }
    }

    /**
     * 刷新数据：每次数据发生变化时都要调用一下
     */
    private void refreshDataQueryCursor() {
        //清空当前的数据
        String selectCategory = getSelectCategory();
        LogUtils.print("=================selectCategory：", selectCategory, TAG);
        closeCursor();
        noteDataDao.resetEveryDayToDoStatus(activity);//更新每日待办状态
        cursor = noteDataDao.queryToDoCursor(selectCategory);
    }

    // 弹出对话框，输入新类别名
    private void showNewCategoryAlert() {
        View view = LayoutInflater.from(activity).inflate(R.layout.one_edit_input_layut, null, false);
        final EditText inputServer = (EditText) view.findViewById(R.id.myEditText);
        inputServer.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);//多行显示设置开始=========
        inputServer.setGravity(Gravity.TOP);
        inputServer.setMaxLines(1);
        inputServer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        inputServer.setHorizontallyScrolling(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.new_category);
        builder.setView(view);
        builder.setNegativeButton(R.string.cacal, null);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 用户点击OK，增加新类别
                addNewCategory(inputServer.getText().toString());
            }
        });
        builder.show();
        inputServer.requestFocus();
        inputServer.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(inputServer, 0);
            }
        }, 200);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("debug", "点击了 id=" + id);
        if (isLongPress) {//长按状态
            toDoAdapter.setCheckStyle(position);
            updatePinButtonText();
        } else {//查看记录
            Intent intent = new Intent(activity, ToDoItemActivity.class);
            intent.putExtra("id", Long.valueOf(id).intValue());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Only the first long press enters the mode and checks the pressed row; later ones change
     * nothing. Returning true consumes the event, so no item click is also delivered for it.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d("debug", "长按");
        if (!isLongPress) {
            isLongPress = true;
            toDoAdapter.setPressState(true);
            toDoAdapter.setCheckStyle(position);
            multiSelectBar.showWithAnim();
            updatePinButtonText();

            // 通知监听者长按状态改变
            if (longPressStateListener != null) {
                longPressStateListener.onLongPressStateChanged(true);
            }
        }
        return true;
    }

    /**
     * Gives the bar the number of selected items and whether all of them are pinned, so it can
     * label the pin action.
     */
    private void updatePinButtonText() {
        if (multiSelectBar != null && toDoAdapter != null) {
            multiSelectBar.updateState(toDoAdapter.selectDatas.size(), isAllSelectedPinned());
        }
    }

    /**
     * Runs one database lookup per selected id. The result is true only if each row exists and has
     * is_top equal to 1. An empty selection, a missing row, a null flag or any exception gives
     * false.
     */
    private boolean isAllSelectedPinned() {
        try {
            if (toDoAdapter == null || toDoAdapter.selectDatas.isEmpty()) {
                return false;
            }
            for (Integer todoId : toDoAdapter.selectDatas.values()) {
                ToDoModel model = noteDataDao.queryToDoById(todoId);
                if (model == null || model.getIs_top() == null || model.getIs_top() != 1) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MyTool.printLog(TAG, "=================================onResume");
        loadCategory();//更新数据
        if (noteDataDao != null) {
            noteDataDao.refreshUserInfo(activity);
        }
    }


    /**
     * Closes the open cursor and asks for a refresh of the to-do widget type before the fragment
     * is torn down.
     */
    @Override
    public void onDestroy() {
        closeCursor();
        UpdateCommWidgetThread.startUpdateWidgetTask(activity, "WIDGET_TYPE_TODO_LIST", false);
        super.onDestroy();
    }

    /**
     * The text view is looked up lazily on first use. Each time the list becomes empty, a random
     * entry from the message array is shown. Example: with 5 messages, nextInt(5) picks an index
     * from 0 to 4.
     */
    public void setIsNull(boolean isNull) {
        if (mtm_no_data_tv == null) {
            mtm_no_data_tv = (TextView) myView.findViewById(R.id.mtm_no_data_tv);
        }
        if (isNull) {//无数据
            if (mtm_no_data_tv.getVisibility() == View.GONE) {//显示
                mtm_no_data_tv.setVisibility(View.VISIBLE);
            }
            String[] array = getResources().getStringArray(R.array.no_data_mag_array);
            mtm_no_data_tv.setText(array[new Random().nextInt(array.length)]);
        } else if (!isNull) {// 有数据
            if (mtm_no_data_tv.getVisibility() == View.VISIBLE) {//隐藏
                mtm_no_data_tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Guards against a null or already-closed cursor. The field is not cleared, so a later call on
     * the same cursor falls to the isClosed check.
     */
    private void closeCursor() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    // 添加新类别
    private void addNewCategory(String category) {
        try {
            if (MyTool.isEmpty(category)) {//检测类别是否为空
                MyTool.ToastTip(activity, R.string.invalid_input);
                return;
            }
            CategoryData categoryData = new CategoryData(category, 1);
            if (!noteDataDao.insertCategoryData(categoryData)) {
                MyTool.showAltDialog(activity, 1, getString(R.string.category_is_exist));
                mtd_category_spinner.setSelection(0);//设置 全部 为默认选项
            } else {
                loadCategory();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A database unique-constraint failure surfaces as an exception whose message contains
            // "UNIQUE". It is treated as a duplicate name, just like a false insert result.
            int num = e.getMessage().indexOf("UNIQUE");
            if (num != -1) {
                MyTool.ToastTip(activity, R.string.category_is_exist);
                mtd_category_spinner.setSelection(0);//设置 全部 为默认选项
            } else {
                MyTool.ToastTip(activity, R.string.program_exception_e1);
            }
            MyTool.saveExceptionLog(activity, "NoteFragment-showNewCategoryAlert", e);
        }
    }

    /**
     * Copies the selected ids into a new list before deleting. It leaves the mode before reloading
     * so that the rebuilt list starts without check marks. The widget refresh runs on the shared
     * single-thread pool instead of this thread.
     */
    private void doDeleteSelected() {
        try {
            if (toDoAdapter == null || toDoAdapter.selectDatas.isEmpty()) {
                return;
            }
            long count = noteDataDao.deleteToDoByIds(new ArrayList<>(toDoAdapter.selectDatas.values()));
            MyTool.printLog("deleteToDoByIds", "删除数量：" + count);
            exitLongPressMode();
            loadData();
            UpdateCommWidgetThread todoWidgetThread = new UpdateCommWidgetThread(activity);
            todoWidgetThread.setWidgetType("WIDGET_TYPE_TODO_LIST");
            SunThreadUtils.getSingleThreadPool().submit(todoWidgetThread);
        } catch (Exception e) {
            MyTool.doException(activity, TAG, e);
        }
    }

    /**
     * Works as a toggle. If every selected item is already pinned, all are set to 0. Otherwise all
     * are set to 1. Example: 3 selected with 2 pinned gives removeTop false, so all 3 are pinned.
     * The flag is computed before exitLongPressMode, because leaving the mode may change the
     * selection it reads.
     */
    private void doPinSelected() {
        try {
            if (toDoAdapter == null || toDoAdapter.selectDatas.isEmpty()) {
                return;
            }
            boolean removeTop = isAllSelectedPinned();
            noteDataDao.updateToDoTopStatus(toDoAdapter.selectDatas.values(), removeTop ? 0 : 1);
            MyTool.ToastTip(activity, removeTop ? R.string.unpin_success : R.string.pin_success);
            exitLongPressMode();
            loadData();
        } catch (Exception e) {
            MyTool.doException(activity, TAG, e);
        }
    }

    // 添加设置接口的方法
    public void setOnLongPressStateListener(OnLongPressStateListener listener) {
        this.longPressStateListener = listener;
    }

}
