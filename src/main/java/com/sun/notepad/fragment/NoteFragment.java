/*
 * Shows the user's notes in a list filtered by a category spinner and lets several notes be
 * selected to pin or delete. onActivityCreated binds the multi-select bar, the spinner and the
 * DAO. Each onResume calls loadCategory, which rebuilds the spinner entries and then loadNoteList,
 * which closes the old cursor, queries notes for the selected category and binds the result to the
 * adapter. A long press on a row enters selection mode, shows the bar and notifies the listener;
 * the bar's actions change the selected ids, leave the mode and reload. The spinner's last entry
 * opens a dialog for a new category, and a long press on the spinner offers to delete the selected
 * one.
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
import com.sun.idea.util.MyTool;
import com.sun.idea.util.SunThreadUtils;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.table.CategoryData;
import com.sun.magic.widget.db.table.NoteModel;
import com.sun.notepad.EditActivity;
import com.sun.notepad.view.NoteAdapter;
import com.sun.notepad.view.NoteMultiSelectBar;
import com.sun.quickpay.R;
import com.sun.sentence.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.LogUtils;

/**
 * 便签页面
 */
public class NoteFragment extends BaseFragment implements AdapterView
        .OnItemClickListener, AdapterView.OnItemLongClickListener,
                                                                  AdapterView
                                                                          .OnItemSelectedListener,
                                                                  View.OnLongClickListener {

    private final String TAG = "NoteFragment";
    private ArrayAdapter<String> categoryAdapter;
    private NoteDataDaoImpl    noteDataDao;
    /**
     * Layout relied on by getSelectCategory and onItemSelected: index 0 is the "all" label, the
     * last index is the "new" label, and stored category names sit in between.
     */
    private List<String>          categorys = new ArrayList<>();
    public Spinner            mtm_category_spinner;
    public NoteAdapter            noteAdapter;
    private TextView              mnm_no_data_tv;
    /**
     * True while multi-select mode is active; it switches onItemClick from opening a note to
     * toggling its check state.
     */
    public boolean            isLongPress = false;

    /**
     * Lets the host learn when selection mode starts (true) or ends (false).
     */
    public interface OnLongPressStateListener {
        void onLongPressStateChanged(boolean isLongPress);
    }

    private OnLongPressStateListener longPressStateListener;
    private NoteMultiSelectBar multiSelectBar;

    /**
     * Empty input only shows a toast. A false insert result, or an exception whose message
     * contains "UNIQUE", is treated as a name that already exists, and the spinner returns to
     * "all" so the "new" entry is not left selected. On success, loadCategory rebuilds the spinner
     * and reloads the notes.
     */
    private void addNewCategory(String newCategory) {
        try {
            if (MyTool.isEmpty(newCategory)) {
                MyTool.ToastTip(activity, R.string.invalid_input);
                return;
            }
            CategoryData categoryData = new CategoryData(newCategory, 0);
            boolean isSuccess = noteDataDao.insertCategoryData
                    (categoryData);
            if (!isSuccess) {
                MyTool.showAltDialog(activity, 1,
                                     getString(R.string.category_is_exist));
                mtm_category_spinner.setSelection(0);
                return;
            }
            loadCategory();
        }
        catch (Exception e) {
            e.printStackTrace();
            if (e.getMessage().contains("UNIQUE")) {
                mtm_category_spinner.setSelection(0);
                MyTool.ToastTip(activity, R.string.category_is_exist);
            } else {
                MyTool.ToastTip(activity, R.string.program_exception_e1);
            }
            MyTool.saveExceptionLog(activity, "NoteFragment-showNewCategoryAlert", e);
        }
    }

    /**
     * The cursor bound to the adapter; refreshNoteQueryCursor closes it before replacing it, and
     * onDestroy closes it.
     */
    public Cursor cursor;

    private void closeCursor() {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * Deletes the ids held in the adapter's selectDatas values and logs the count returned.
     * Selection mode is cleared before the reload. A widget refresh is then queued on the
     * single-thread pool so the note-list widget matches the database.
     */
    private void doDeleteSelected() {
        try {
            if (noteAdapter == null || noteAdapter.selectDatas.isEmpty()) return;
            MyTool.printLog("deleteNoteByIds", "删除数量：" + noteDataDao.deleteNoteByIds(new ArrayList<>(noteAdapter.selectDatas.values())));
            exitLongPressMode();
            loadNoteList();
            UpdateCommWidgetThread thread = new UpdateCommWidgetThread(activity);
            thread.setWidgetType("WIDGET_TYPE_NOTE_LIST");
            SunThreadUtils.getSingleThreadPool().submit(thread);
        } catch (Exception e) {
            MyTool.doException(activity, "NoteFragment", e);
        }
    }

    /**
     * Toggles as a group: if every selected note is already pinned, all are unpinned (0);
     * otherwise all are pinned (1). Example: three selected notes with two pinned gives allPinned
     * false, so all three are set to 1.
     */
    private void doPinSelected() {
        try {
            if (noteAdapter == null || noteAdapter.selectDatas.isEmpty()) return;
            boolean allPinned = isAllSelectedPinned();
            int newValue = allPinned ? 0 : 1;

            noteDataDao.updateNoteTopStatus(noteAdapter.selectDatas.values(), newValue);

            MyTool.ToastTip(activity, allPinned ? R.string.unpin_success : R.string.pin_success);

            exitLongPressMode();
            loadNoteList();
        } catch (Exception e) {
            MyTool.doException(activity, "NoteFragment", e);
        }
    }

    /**
     * Runs one DAO lookup per selected id. A missing note or a null is_top counts as not pinned.
     * An empty selection or any exception yields false.
     */
    private boolean isAllSelectedPinned() {
        try {
            if (noteAdapter == null || noteAdapter.selectDatas.isEmpty()) return false;
            for (Integer id : noteAdapter.selectDatas.values()) {
                NoteModel note = noteDataDao.queryNoteDataById(id);
                if (note == null || note.getIs_top() == null || note.getIs_top() != 1) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Rebuilds categorys in place, so the adapter created around that same list only needs
     * notifyDataSetChanged on later calls. Example: stored categories A and B give [all, A, B,
     * new]. Only the first call creates the adapter and registers this fragment as the spinner's
     * listeners.
     */
    private void loadCategory() {
        try {
            categorys.clear();
            categorys.add(getString(R.string.all));
            List<CategoryData> categoryDataList = noteDataDao.queryCategoryDatas
                    (0);
            if (categoryDataList != null && !categoryDataList.isEmpty()) {
                for (CategoryData data : categoryDataList) {
                    categorys.add(data.getCategory_name());
                }
            }
            categorys.add(getString(R.string.new_built));
            if (categoryAdapter == null) {
                categoryAdapter = new ArrayAdapter<>(activity, android.R.layout
                        .simple_spinner_item, categorys);
                categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                mtm_category_spinner.setAdapter(categoryAdapter);
                mtm_category_spinner.setSelection(0, true);
                mtm_category_spinner.setOnItemSelectedListener(this);
                mtm_category_spinner.setOnLongClickListener(this);
            } else {
                categoryAdapter.notifyDataSetChanged();
            }
            loadNoteList();
        }
        catch (Exception e) {
            e.printStackTrace();
            MyTool.ToastTip(activity, R.string.program_exception_e1);
            MyTool.saveExceptionLog(activity, "NoteFragment-loadCategory", e);
        }
    }

    /**
     * The first call looks up the list view, creates the adapter and wires the click listeners;
     * later calls only swap in the new cursor. The empty-state text follows the row count of the
     * new cursor.
     */
    private void loadNoteList() {
        refreshNoteQueryCursor();
        if (noteAdapter == null) {
            listView = (ListView) myView.findViewById(R.id.listView_note);
            noteAdapter = new NoteAdapter(activity, cursor);
            listView.setAdapter(noteAdapter);
            listView.setOnItemClickListener(this);
            listView.setOnItemLongClickListener(this);
        } else {
            if (cursor != null && noteAdapter != null)
                noteAdapter.changeCursor(cursor);
        }
        if (cursor != null && cursor.getCount() > 0) {
            setIsNull(false);
        } else {
            setIsNull(true);
        }
    }

    /**
     * A null category, returned for "all" or "new", is passed to the query as is.
     */
    private void refreshNoteQueryCursor() {
        String category = getSelectCategory();
        LogUtils.log("=================selectCategory：", category,
                         "NoteFragment");
        closeCursor();
        cursor = noteDataDao.queryNoteCursor(category);
    }

    /**
     * Builds a single-line input of at most 10 characters. OK hands the text to addNewCategory
     * through the static helper. The soft keyboard is requested 200 ms after the dialog is shown,
     * not at once.
     */
    private void showNewCategoryAlert() {
        View newCategoryLayout = LayoutInflater.from(activity).inflate(R.layout
                                                         .one_edit_input_layut,
                                                 null, false);
        final EditText inputServer = (EditText) newCategoryLayout.findViewById
                (R.id.myEditText);
        inputServer.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        inputServer.setGravity(Gravity.TOP);
        inputServer.setMaxLines(1);
        int max = 10;
        inputServer.setFilters(new InputFilter[]{new
                InputFilter.LengthFilter(max)});

        inputServer.setHorizontallyScrolling(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.new_category);
        builder.setView(newCategoryLayout);
        builder.setNegativeButton(R.string.cacal, null);
        builder.setPositiveButton(R.string.ok, new DialogInterface
                .OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {

                NoteFragment.addCategoryFromDialog(NoteFragment.this, inputServer.getText().toString
                        ());
            }
        });
        builder.show();
        inputServer.requestFocus();
        inputServer.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager)
                        activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(inputServer, 0);
            }
        }, 200);
    }

    /**
     *  动态更新置顶/取消置顶 按钮文字
     */
    private void updatePinButtonText() {
        // Each call runs isAllSelectedPinned, so it costs one lookup per selected note.
        if (multiSelectBar != null && noteAdapter != null) {
            multiSelectBar.updateState(noteAdapter.selectDatas.size(), isAllSelectedPinned());
        }
    }

    /**
     * Does nothing outside selection mode. Otherwise it clears the adapter's press state, hides
     * the bar and reports false to the listener.
     */
    @Override
    public void exitLongPressMode() {
        if (isLongPress) {
            noteAdapter.setPressState(false);
            isLongPress = false;
            multiSelectBar.hide();
            if (longPressStateListener != null) {
                longPressStateListener.onLongPressStateChanged(false);
            }
        }
    }
    /**
     * Returns null for position 0 ("all"), for the last position ("new") and for -1 (nothing
     * selected). Example: with [all, A, B, new], position 2 gives "B" and position 3 gives null.
     */
    public String getSelectCategory() {
        if (mtm_category_spinner == null) return null;
        int selectPos = mtm_category_spinner.getSelectedItemPosition();
        if (selectPos == 0 || selectPos >= categorys.size() - 1 || selectPos <=
                -1) {
            return null;
        }
        String category = categorys.get(selectPos);
        return category;
    }

    /**
     * Must complete before onResume's loadCategory, which needs noteDataDao and the spinner found
     * here. Failures go to AppUtils.doException rather than propagating.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            multiSelectBar = (NoteMultiSelectBar) myView.findViewById(R.id.multi_select_bar);
            // Each bar button routes to the matching private action through the static helpers
            // below.
            multiSelectBar.setOnActionListener(new NoteMultiSelectBar.OnActionListener() {
                @Override
                public void onCancelClick() {
                    exitLongPressMode();
                }

                @Override
                public void onPinClick() {
                    pinSelectedNotes(NoteFragment.this);
                }

                @Override
                public void onDeleteClick() {
                    deleteSelectedNotes(NoteFragment.this);
                }
            });
            mtm_category_spinner = (Spinner) myView.findViewById(R.id
                                                                         .mtm_category_spinner);
            noteDataDao = NoteDataDaoImpl.getInstance(activity);
        } catch (Exception e) {
            AppUtils.doException(activity, "NoteFragment", e);
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        // Kept in myView because the other methods look up their views inside it.
        myView = inflater.inflate(R.layout.magic_note_main, container, false);
        return myView;
    }

    @Override public void onDestroy() {
        closeCursor();
        super.onDestroy();
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int
            position, long id) {

        Log.d("debug", "点击了 id=" + id);
        // In selection mode a tap toggles that row's check and refreshes the bar. Otherwise the
        // note editor opens for the row id.
        if (isLongPress) {
            noteAdapter.setCheckStyle(position);
            updatePinButtonText();
        } else {
            Intent toEditView = new Intent(activity, EditActivity.class);
            // The row id comes in as a long and is narrowed to int for the "id" extra.
            int convertId = Long.valueOf(id).intValue();
            toEditView.putExtra("id", convertId);
            toEditView.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(toEditView);
        }

    }

    /**
     * Only the note list enters selection mode, and that first long press also checks the pressed
     * row. A long press during selection mode is consumed with no change. Every branch returns
     * true, so the event never falls through to a click.
     */
    @Override public boolean onItemLongClick(AdapterView<?> parent, View view,
                                             int position, long id) {
        Log.d("debug", "长按");
        int parentId = parent.getId();
        if (parentId == R.id.listView_note) {
            if (isLongPress) {
                return true;
            }
            isLongPress = true;
            noteAdapter.setPressState(true);
            noteAdapter.setCheckStyle(position);
            multiSelectBar.showWithAnim();
            updatePinButtonText();
            if (longPressStateListener != null) {
                longPressStateListener.onLongPressStateChanged(true);
            }
            return true;
        } else if (parentId == R.id.mtm_category_spinner) {
            MyTool.showAlertDialog(activity, "删除吗？");
            return true;
        } else {
            return true;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The last entry is the "new" label, so choosing it opens the dialog instead of filtering.
        if (position == categorys.size() - 1) {
            showNewCategoryAlert();
        } else if (noteAdapter != null) {
            loadNoteList();
        }
    }

    @Override public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * A null category, meaning "all" or "new" is selected, is consumed without a dialog.
     */
    @Override public boolean onLongClick(View v) {
        int id = v.getId();
        if (id == R.id.mtm_category_spinner) {
            final String category = getSelectCategory();
            if (MyTool.isEmpty(category)) {
                return true;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.tip_title);
            builder.setIcon(R.drawable.ask_icon_56);
            builder.setMessage(getString(R.string.ask_for_delele_category,
                                         category));
            // The negative button carries the ok label and performs the deletion; the positive
            // button carries the cancel label and just dismisses. After deleting, the spinner is
            // rebuilt and returned to "all".
            builder.setNegativeButton(R.string.ok, new DialogInterface
                    .OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int
                        which) {
                    try {
                        MyTool.printLog(TAG, "---------------------------isDel：" + NoteFragment.getNoteDataDao(NoteFragment.this).deleteCategoryData(0,
                                                                                       category));
                        NoteFragment.reloadCategories(NoteFragment.this);
                        mtm_category_spinner.setSelection(0, true);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        MyTool.ToastTip(activity, R.string.program_exception_e1);
                        MyTool.saveExceptionLog(activity, "onLongClick", e);
                    }
                }
            });
            builder.setPositiveButton(R.string.cancel, null);
            builder.show();
        } else {
            return false;
        }
        return true;
    }

    /**
     * Reloads categories and notes on every resume, so changes made in EditActivity show when the
     * user returns.
     */
    @Override public void onResume() {
        super.onResume();
        MyTool.printLog(TAG, "=================================onResume");
        loadCategory();
        if(noteDataDao != null){
            noteDataDao.refreshUserInfo(activity);
        }
    }

    /**
     * Finds the text view on first use. An empty list shows a randomly chosen message from the
     * string array on every empty reload, and a non-empty list hides it.
     */
    public void setIsNull(boolean isNull) {
        if (mnm_no_data_tv == null) {
            mnm_no_data_tv = (TextView) myView.findViewById(R.id
                                                                    .mnm_no_data_tv);
        }
        if (isNull) {
            if (mnm_no_data_tv.getVisibility() == View.GONE) {
                mnm_no_data_tv.setVisibility(View.VISIBLE);
            }
            String[] no_data_mag_array = getResources().getStringArray(R
                                                                               .array.no_data_mag_array);
            Random random = new Random();
            mnm_no_data_tv.setText(no_data_mag_array[random.nextInt
                    (no_data_mag_array.length)]);
        } else if (!isNull && mnm_no_data_tv
                .getVisibility() == View.VISIBLE) {
            mnm_no_data_tv.setVisibility(View.GONE);
        }
    }

    public void setOnLongPressStateListener(OnLongPressStateListener listener) {
        this.longPressStateListener = listener;
    }

    private ListView listView;
    private View     myView;

    /**
     * Static forwarders used by the anonymous listeners to reach this fragment's private members.
     */
    public static void addCategoryFromDialog(NoteFragment fragment, String category) {
        fragment.addNewCategory(category);
    }

    public static void reloadCategories(NoteFragment fragment) {
        fragment.loadCategory();
    }


    public static NoteDataDaoImpl getNoteDataDao(NoteFragment fragment) {
        return fragment.noteDataDao;
    }

    public static void deleteSelectedNotes(NoteFragment fragment) {
        fragment.doDeleteSelected();
    }

    public static void pinSelectedNotes(NoteFragment fragment) {
        fragment.doPinSelected();
    }
}
