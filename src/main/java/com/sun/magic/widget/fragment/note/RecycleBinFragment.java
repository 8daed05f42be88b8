/*
 * Shows the deleted notes, to-dos or countdowns of one data type in a paged, pull-to-refresh list.
 * Tapping an item opens its editor, and long-pressing enters a multi-select mode in which the
 * selected items can be restored or permanently deleted after a confirmation dialog. onCreate
 * picks the type, and onViewCreated then runs initView, initData and initEvent in that order.
 * Every load and every batch operation goes through RecycleBinPresenter callbacks, which convert
 * models to RecycleBinItem rows and update the shared paging fields currentPage and hasMore. Batch
 * results are reported once every callback has arrived.
 */
package com.sun.magic.widget.fragment.note;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.sun.cus.view.recyclerview.decoration.SpacesItemDecoration;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.adapter.RecycleBinAdapter;
import com.sun.magic.widget.db.table.CountdownModel;
import com.sun.magic.widget.db.table.NoteModel;
import com.sun.magic.widget.db.table.ToDoModel;
import com.sun.magic.widget.model.RecycleBinItem;
import com.sun.magic.widget.presenter.RecycleBinPresenter;
import com.sun.notepad.CountdownEditActivity;
import com.sun.notepad.EditActivity;
import com.sun.notepad.ToDoItemActivity;
import com.sun.notepad.constant.DataType;
import com.sun.notepad.todo.database.NoteUtils;
import com.sun.quickpay.R;
import com.sun.sentence.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.jingbin.library.ByRecyclerView;

import unnamed.LogUtils;

/**
 * 回收站Fragment
 */
public class RecycleBinFragment extends BaseFragment implements
        RecycleBinAdapter.OnItemClickListener,
        RecycleBinAdapter.OnItemLongClickListener {

    /**
     * Tag for the debug logs written while long-press and multi-select handling runs.
     */
    private static final String TAG = RecycleBinFragment.class.getSimpleName();

    /**
     * Bundle key under which newInstance stores the DataType and from which onCreate reads it
     * back.
     */
    private static final String ARG_DATA_TYPE = "data_type";

    private View rootView;
    private ByRecyclerView recyclerView;
    private RecycleBinAdapter adapter;
    private RecycleBinPresenter presenter;

    /**
     * Chooses which presenter load method and which converter are used; onCreate sets it and falls
     * back to NOTE, so it is not null once the view exists.
     */
    private DataType dataType;
    /**
     * One-based page number passed to the presenter. It is reset to 1 by initData and onRefresh,
     * raised before each load-more, and lowered again when that load-more fails.
     */
    private int currentPage = 1;
    /**
     * Copied from the hasMoreData flag of the latest successful load; onLoadMore reads it to
     * decide whether to request another page.
     */
    private boolean hasMore = true;
    /**
     * First visible position and its top offset, captured in onPause and applied in onResume; both
     * start at 0, so the first resume scrolls to the top.
     */
    private int savedScrollPosition = 0;
    private int savedScrollOffset = 0;
    /**
     * Becomes true on the first long press and then keeps the long-press hint hidden for the rest
     * of this fragment's life.
     */
    private boolean hasLongPressed = false;
    
    /**
     * Fragment-side flag that enter and exit check so repeated calls do nothing; the item
     * listeners check the adapter's own mode instead.
     */
    private boolean isInMultiSelectMode = false;
    /**
     * These views are looked up in initView and may be null if the layout lacks them, which is why
     * every use checks for null.
     */
    private TextView selectionCountTextView;
    private TextView tvLongPressHint;
    private View multiSelectActionBar;
    private View multiSelectCancelButton;
    private View multiSelectRestoreButton;
    private View multiSelectDeleteButton;

    /**
     * Puts the type into the fragment arguments rather than a field, so onCreate can read it again
     * whenever the fragment is recreated from its arguments.
     */
    public static RecycleBinFragment newInstance(DataType dataType) {
        RecycleBinFragment fragment = new RecycleBinFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DATA_TYPE, dataType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Resets paging, empties the adapter's list in place and loads the first page with isRefresh
     * false, so the result is appended to the empty list rather than replacing it.
     */
    @Override
    public void initData() {
        currentPage = 1;
        hasMore = true;
        adapter.getData().clear();
        loadData(false);
    }

    /**
     * Hooks up refresh, load-more, item clicks and long clicks, and the three action-bar buttons;
     * each button is wired only if initView found it.
     */
    @Override
    public void initEvent() {
        recyclerView.setOnRefreshListener(this::onRefresh);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setPreLoadNumber(20);
        recyclerView.setOnLoadMoreListener(this::onLoadMore, 1);

        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);

        if (multiSelectCancelButton != null) {
            multiSelectCancelButton.setOnClickListener(this::onCancelMultiSelect);
        }
        if (multiSelectRestoreButton != null) {
            multiSelectRestoreButton.setOnClickListener(this::onRestoreSelectedClick);
        }
        if (multiSelectDeleteButton != null) {
            multiSelectDeleteButton.setOnClickListener(this::onDeleteSelectedClick);
        }
    }

    /**
     * Must run before initData and initEvent, because both of them dereference recyclerView and
     * adapter. The adapter starts with an empty list that later loads fill.
     */
    @Override
    public void initView() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        int spacing = DensityUtils.getDimensionInt(activity, R.dimen.magic_line_default_margin);
        recyclerView.addItemDecoration(new SpacesItemDecoration(spacing, false));
        recyclerView.setLoadingMoreBottomHeight(100);

        adapter = new RecycleBinAdapter(activity, new ArrayList<>());
        recyclerView.setAdapter(adapter);
        
        selectionCountTextView = rootView.findViewById(R.id.selection_count_tv);
        multiSelectActionBar = rootView.findViewById(R.id.multi_select_action_bar);
        multiSelectCancelButton = rootView.findViewById(R.id.btn_multi_select_cancel);
        multiSelectRestoreButton = rootView.findViewById(R.id.btn_multi_select_restore);
        multiSelectDeleteButton = rootView.findViewById(R.id.btn_multi_select_delete);
        tvLongPressHint = rootView.findViewById(R.id.tv_long_press_hint);

        presenter = new RecycleBinPresenter(activity);
    }

    /**
     * A missing arguments bundle and a missing or null type both end with dataType set to NOTE.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            dataType = (DataType) getArguments().getSerializable(ARG_DATA_TYPE);
        }
        if (dataType == null) {
            dataType = DataType.NOTE;
        }
    }

    /**
     * Inflates without attaching to the container and keeps the view in rootView, where initView
     * looks up its children.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recycle_bin, container, false);
        return rootView;
    }

    /**
     * In multi-select mode a tap opens nothing and only refreshes the selected-count label;
     * outside it, the tap opens the item's editor.
     */
    @Override
    public void onItemClick(RecycleBinItem item, int position) {
        if (adapter.isInMultiSelectMode()) {
            updateSelectionCount();
            return;
        }

        navigateToEdit(item);
    }

    /**
     * The first long press hides the hint for good. Outside multi-select mode it enters that mode
     * with the pressed row selected. Inside the mode it selects the row when nothing is selected
     * yet and otherwise toggles that row. The method always returns true.
     */
    @Override
    public boolean onItemLongClick(RecycleBinItem item, int position) {
        Log.d(TAG, "onItemLongClick called at position: " + position);
        Log.d(TAG, "isInMultiSelectMode: " + adapter.isInMultiSelectMode());

        if (!hasLongPressed && tvLongPressHint != null) {
            hasLongPressed = true;
            tvLongPressHint.setVisibility(View.GONE);
        }

        if (!adapter.isInMultiSelectMode()) {
            Log.d(TAG, "Entering multi-selection mode");
            enterMultiSelectionMode(position);
        } else {
            if (adapter.getSelectedItemCount() == 0) {
                LogUtils.logPosition(position, "Selecting item at position: ", TAG);
                adapter.select(position);
            } else {
                LogUtils.logPosition(position, "Toggling selection at position: ", TAG);
                adapter.toggleSelection(position);
            }
            updateSelectionCount();
        }

        return true;
    }

    /**
     * Runs setup in a fixed order: views and adapter first, then the first data load, then the
     * listeners.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initData();
        initEvent();
    }

    /**
     * Reloads page 1 with isRefresh true, so the callback replaces the adapter data with
     * setNewData and stops the refresh spinner; the old rows stay visible until the response
     * arrives.
     */
    public void onRefresh() {
        currentPage = 1;
        hasMore = true;
        loadData(true);
    }

    /**
     * When the last load reported no further pages, the list is told loading has ended and no
     * request is made.
     */
    public void onLoadMore() {
        if (hasMore) {
            loadMore();
        } else {
            recyclerView.loadMoreEnd();
        }
    }

    /**
     * Chooses the first-page loader for the current type; the switch has no default branch, so a
     * type outside these three loads nothing.
     */
    private void loadData(boolean isRefresh) {
        switch (dataType) {
            case NOTE:
                loadNoteData(isRefresh);
                break;
            case TODO:
                loadTodoData(isRefresh);
                break;
            case COUNTDOWN:
                loadCountdownData(isRefresh);
                break;
        }
    }

    /**
     * The page number is raised before dispatch so the callback requests the next page. For
     * example, after page 1 it requests page 2, and if that fails the error callback sets it back
     * to 1.
     */
    private void loadMore() {
        currentPage++;

        switch (dataType) {
            case NOTE:
                loadMoreNoteData();
                break;
            case TODO:
                loadMoreTodoData();
                break;
            case COUNTDOWN:
                loadMoreCountdownData();
                break;
        }
    }

    /**
     * Converts each NoteModel into a row, and null or empty data gives an empty list. A refresh
     * replaces the rows and stops the spinner, while the initial load appends to the list initData
     * cleared. On error a toast shows the message, and only a refresh needs its spinner stopped.
     */
    private void loadNoteData(boolean isRefresh) {
        presenter.loadDeletedNotes(currentPage, new RecycleBinPresenter.LoadDataCallback<NoteModel>() {
            @Override
            public void onSuccess(List<NoteModel> data, boolean hasMoreData) {
                List<RecycleBinItem> items = new ArrayList<>();
                if (data != null && !data.isEmpty()) {
                    for (NoteModel noteModel : data) {
                        items.add(convertNoteToItem(noteModel));
                    }
                }

                // hasMore is stored before the adapter changes, so a load-more triggered by the
                // new rows already sees the new value.
                hasMore = hasMoreData;
                if (isRefresh) {
                    adapter.setNewData(items);
                    recyclerView.setRefreshing(false);
                } else {
                    adapter.addData(items);
                }

                // The hint depends on how many rows exist, so it is checked again after each
                // first-page load.
                showLongPressHintIfNeeded();
            }

            @Override
            public void onError(String error) {
                if (activity != null) {
                    Toast.makeText(activity, getString(R.string.load_failed, error), Toast.LENGTH_SHORT).show();
                }
                if (isRefresh && recyclerView != null) {
                    recyclerView.setRefreshing(false);
                }
            }
        });
    }

    private void loadTodoData(boolean isRefresh) {
        presenter.loadDeletedTodos(currentPage, new RecycleBinPresenter.LoadDataCallback<ToDoModel>() {
            @Override
            public void onSuccess(List<ToDoModel> data, boolean hasMoreData) {
                List<RecycleBinItem> items = new ArrayList<>();
                if (data != null && !data.isEmpty()) {
                    for (ToDoModel todoModel : data) {
                        items.add(convertTodoToItem(todoModel));
                    }
                }

                hasMore = hasMoreData;
                if (isRefresh) {
                    adapter.setNewData(items);
                    recyclerView.setRefreshing(false);
                } else {
                    adapter.addData(items);
                }

                showLongPressHintIfNeeded();
            }

            @Override
            public void onError(String error) {
                if (activity != null) {
                    Toast.makeText(activity, getString(R.string.load_failed, error), Toast.LENGTH_SHORT).show();
                }
                if (isRefresh && recyclerView != null) {
                    recyclerView.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Follows the same flow as the note loader, but with CountdownModel data and
     * convertCountdownToItem.
     */
    private void loadCountdownData(boolean isRefresh) {
        presenter.loadDeletedCountdowns(currentPage, new RecycleBinPresenter.LoadDataCallback<CountdownModel>() {
            @Override
            public void onSuccess(List<CountdownModel> data, boolean hasMoreData) {
                List<RecycleBinItem> items = new ArrayList<>();
                if (data != null && !data.isEmpty()) {
                    for (CountdownModel countdownModel : data) {
                        items.add(convertCountdownToItem(countdownModel));
                    }
                }

                hasMore = hasMoreData;
                if (isRefresh) {
                    adapter.setNewData(items);
                    recyclerView.setRefreshing(false);
                } else {
                    adapter.addData(items);
                }

                showLongPressHintIfNeeded();
            }

            @Override
            public void onError(String error) {
                if (activity != null) {
                    Toast.makeText(activity, getString(R.string.load_failed, error), Toast.LENGTH_SHORT).show();
                }
                if (isRefresh && recyclerView != null) {
                    recyclerView.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Appends the next page of notes, then tells the list whether more can be loaded
     * (loadMoreComplete) or the end was reached (loadMoreEnd). Unlike the first-page loader, it
     * does not recheck the hint.
     */
    private void loadMoreNoteData() {
        presenter.loadDeletedNotes(currentPage, new RecycleBinPresenter.LoadDataCallback<NoteModel>() {
            @Override
            public void onSuccess(List<NoteModel> data, boolean hasMoreData) {
                List<RecycleBinItem> items = new ArrayList<>();
                if (data != null && !data.isEmpty()) {
                    for (NoteModel noteModel : data) {
                        items.add(convertNoteToItem(noteModel));
                    }
                }

                hasMore = hasMoreData;
                adapter.addData(items);

                if (recyclerView != null) {
                    if (hasMore) {
                        recyclerView.loadMoreComplete();
                    } else {
                        recyclerView.loadMoreEnd();
                    }
                }
            }

            @Override
            public void onError(String error) {
                // Rolls the page back so the next load-more asks for the same page again. For
                // example, a failed page 3 returns currentPage to 2, and the next attempt raises
                // it to 3 again.
                currentPage--;
                if (activity != null) {
                    Toast.makeText(activity, getString(R.string.load_failed, error), Toast.LENGTH_SHORT).show();
                }
                if (recyclerView != null) {
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Follows the same appending flow as loadMoreNoteData, with to-do data.
     */
    private void loadMoreTodoData() {
        presenter.loadDeletedTodos(currentPage, new RecycleBinPresenter.LoadDataCallback<ToDoModel>() {
            @Override
            public void onSuccess(List<ToDoModel> data, boolean hasMoreData) {
                List<RecycleBinItem> items = new ArrayList<>();
                if (data != null && !data.isEmpty()) {
                    for (ToDoModel todoModel : data) {
                        items.add(convertTodoToItem(todoModel));
                    }
                }

                hasMore = hasMoreData;
                adapter.addData(items);

                if (recyclerView != null) {
                    if (hasMore) {
                        recyclerView.loadMoreComplete();
                    } else {
                        recyclerView.loadMoreEnd();
                    }
                }
            }

            @Override
            public void onError(String error) {
                // Rolls the page back so a retry requests the page that failed.
                currentPage--;
                if (activity != null) {
                    Toast.makeText(activity, getString(R.string.load_failed, error), Toast.LENGTH_SHORT).show();
                }
                if (recyclerView != null) {
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Follows the same appending flow as loadMoreNoteData, with countdown data.
     */
    private void loadMoreCountdownData() {
        presenter.loadDeletedCountdowns(currentPage, new RecycleBinPresenter.LoadDataCallback<CountdownModel>() {
            @Override
            public void onSuccess(List<CountdownModel> data, boolean hasMoreData) {
                List<RecycleBinItem> items = new ArrayList<>();
                if (data != null && !data.isEmpty()) {
                    for (CountdownModel countdownModel : data) {
                        items.add(convertCountdownToItem(countdownModel));
                    }
                }

                hasMore = hasMoreData;
                adapter.addData(items);

                if (recyclerView != null) {
                    if (hasMore) {
                        recyclerView.loadMoreComplete();
                    } else {
                        recyclerView.loadMoreEnd();
                    }
                }
            }

            @Override
            public void onError(String error) {
                // Rolls the page back so a retry requests the page that failed.
                currentPage--;
                if (activity != null) {
                    Toast.makeText(activity, getString(R.string.load_failed, error), Toast.LENGTH_SHORT).show();
                }
                if (recyclerView != null) {
                    recyclerView.loadMoreComplete();
                }
            }
        });
    }

    /**
     * Null fields become 0 or an empty string. Content longer than 100 characters is cut to its
     * first 100 characters plus "...", so 150 characters give a 103-character summary, while
     * exactly 100 characters are kept whole.
     */
    private RecycleBinItem convertNoteToItem(NoteModel noteModel) {
        long id = noteModel.get_id() != null ? noteModel.get_id() : 0;
        String title = noteModel.getTitle() != null ? noteModel.getTitle() : "";
        String content = noteModel.getContent() != null ? noteModel.getContent() : "";
        long modifyTime = noteModel.getModifytime() != null ? noteModel.getModifytime() : 0;

        String summary = content.length() > 100 ? content.substring(0, 100) + "..." : content;
        return new RecycleBinItem(id, DataType.NOTE, title, summary, modifyTime);
    }

    /**
     * The to-do's content becomes the row title and its formatted target date becomes the summary.
     * The date is wrapped in the target_date_for string only when it is non-null, longer than two
     * characters and different from the everyday string; otherwise it passes through unchanged,
     * which can include null.
     */
    private RecycleBinItem convertTodoToItem(ToDoModel todoModel) {
        long id = todoModel.get_id() != null ? todoModel.get_id() : 0;
        String content = todoModel.getContent() != null ? todoModel.getContent() : "";
        String targetDate = NoteUtils.formatTargetDate(activity, todoModel.getTarget_date());
        if (targetDate != null && targetDate.length() > 2 && !targetDate.equals(getString(R.string.everyday))) {
            targetDate = getString(R.string.target_date_for, targetDate);
        }
        long modifyTime = todoModel.getModifytime() != null ? todoModel.getModifytime() : 0;
        return new RecycleBinItem(id, DataType.TODO, content, targetDate, modifyTime);
    }

    /**
     * The event name becomes the title, and the trimmed event date, wrapped in the target_date_for
     * string, becomes the summary.
     */
    private RecycleBinItem convertCountdownToItem(CountdownModel countdownModel) {
        long id = countdownModel.get_id() != null ? countdownModel.get_id() : 0;
        String title = countdownModel.getEvent_name() != null ? countdownModel.getEvent_name() : "";
        String content = getString(R.string.target_date_for, StringUtils.trim(countdownModel.getEvent_date()));
        long modifyTime = countdownModel.getModifytime() != null ? countdownModel.getModifytime() : 0;
        return new RecycleBinItem(id, DataType.COUNTDOWN, title, content, modifyTime);
    }

    /**
     * Opens the editor that matches the row's type, passing the id narrowed to int under the key
     * "id" and adding FLAG_ACTIVITY_NEW_TASK. Any other type shows a toast and returns before
     * startActivity is called.
     */
    private void navigateToEdit(@Nullable RecycleBinItem item) {
        if (item == null || activity == null) {
            return;
        }

        Intent intent;
        switch (item.getType()) {
            case NOTE:
                intent = new Intent(activity, EditActivity.class);
                intent.putExtra("id", (int) item.getId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case TODO:
                intent = new Intent(activity, ToDoItemActivity.class);
                intent.putExtra("id", (int) item.getId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            case COUNTDOWN:
                intent = new Intent(activity, CountdownEditActivity.class);
                intent.putExtra("id", (int) item.getId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                break;
            default:
                Toast.makeText(activity, R.string.unsupported_data_type, Toast.LENGTH_SHORT).show();
                return;
        }
        activity.startActivity(intent);
    }

    /**
     * Asks for confirmation first; only the positive button calls performRestore, and the negative
     * button just closes the dialog.
     */
    private void restoreItem(@Nullable RecycleBinItem item, int position) {
        if (item == null || activity == null) {
            return;
        }

        new AlertDialog.Builder(activity)
                .setTitle(R.string.restore_confirm_title)
                .setMessage(R.string.restore_confirm_message)
                .setPositiveButton(R.string.multi_select_restore, (dialog, which) -> performRestore(item, position, dialog, which))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Restores a single item through the presenter; on success it removes the row at the position
     * recorded when the dialog was opened, and on failure it shows the error.
     */
    private void performRestore(RecycleBinItem item, int position, DialogInterface dialog, int which) {
        presenter.restoreData(item.getType(), (int) item.getId(), new RecycleBinPresenter.OperationCallback() {
            @Override
            public void onSuccess() {
                if (activity != null) {
                    Toast.makeText(activity, R.string.restore_success, Toast.LENGTH_SHORT).show();
                }
                adapter.removeData(position);
            }

            @Override
            public void onError(String error) {
                if (activity != null) {
                    Toast.makeText(activity, getString(R.string.restore_failed, error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Accessors that let other code read the adapter, list, type and paging state.
     */
    public RecycleBinAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Changing the page here shifts which page the next load-more requests, because loadMore
     * raises this value before each request.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public DataType getDataType() {
        return dataType;
    }

    public ByRecyclerView getRecyclerView() {
        return recyclerView;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Overrides the flag that onLoadMore checks before requesting another page.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Does nothing if the fragment flag is already set. Otherwise it switches the adapter into
     * multi-select mode, selects the pressed row, and shows the action bar, which also refreshes
     * the count label after that selection.
     */
    private void enterMultiSelectionMode(int position) {
        LogUtils.logPosition(position, "enterMultiSelectionMode called with position: ", TAG);

        if (!isInMultiSelectMode) {
            isInMultiSelectMode = true;
            adapter.setMultiSelectMode(true);
            adapter.select(position);

            showMultiSelectActionBar();
            Log.d(TAG, "Multi-selection mode entered successfully");
        }
    }

    /**
     * Clears the fragment flag, switches the adapter out of multi-select mode and hides the action
     * bar; when the flag is already clear nothing happens.
     */
    private void exitMultiSelectionMode() {
        if (isInMultiSelectMode) {
            isInMultiSelectMode = false;
            adapter.setMultiSelectMode(false);

            hideMultiSelectActionBar();
        }
    }

    /**
     * Showing the bar also refreshes its count label, so it never shows a stale number.
     */
    private void showMultiSelectActionBar() {
        if (multiSelectActionBar != null) {
            multiSelectActionBar.setVisibility(View.VISIBLE);
        }
        updateSelectionCount();
    }

    private void hideMultiSelectActionBar() {
        if (multiSelectActionBar != null) {
            multiSelectActionBar.setVisibility(View.GONE);
        }
    }

    /**
     * The count comes from the adapter, which holds the selection state.
     */
    private void updateSelectionCount() {
        int selectedCount = adapter.getSelectedItemCount();
        if (selectionCountTextView != null) {
            selectionCountTextView.setText(getString(R.string.selected_count, selectedCount));
        }
    }

    /**
     * Shows the hint when rows exist and no long press has happened yet, and hides it when the
     * list is empty. When rows exist and a long press already happened, the visibility is left
     * unchanged; onItemLongClick has already hidden it.
     */
    private void showLongPressHintIfNeeded() {
        if (tvLongPressHint != null && !hasLongPressed && adapter != null && adapter.getItemCount() > 0) {
            tvLongPressHint.setVisibility(View.VISIBLE);
        } else if (tvLongPressHint != null && (adapter == null || adapter.getItemCount() == 0)) {
            tvLongPressHint.setVisibility(View.GONE);
        }
    }

    /**
     * Scrolls back to the saved first visible row and its offset. A saved position of -1, which
     * the layout manager reports when nothing is visible, is skipped.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            if (savedScrollPosition >= 0) {
                layoutManager.scrollToPositionWithOffset(savedScrollPosition, savedScrollOffset);
            }
        }
    }

    /**
     * Records the first visible row and its top offset. The offset is only updated when that row's
     * view is found; otherwise the previous offset is kept.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (recyclerView != null && recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            savedScrollPosition = layoutManager.findFirstVisibleItemPosition();
            View firstVisibleItem = layoutManager.findViewByPosition(savedScrollPosition);
            if (firstVisibleItem != null) {
                savedScrollOffset = firstVisibleItem.getTop();
            }
        }
    }

    /**
     * Leaves multi-select mode without changing any data.
     */
    private void onCancelMultiSelect(View view) {
        exitMultiSelectionMode();
    }

    /**
     * With nothing selected, shows a toast instead of opening the confirmation dialog.
     */
    private void onRestoreSelectedClick(View view) {
        if (adapter.getSelectedItemCount() > 0) {
            batchRestoreItems();
        } else {
            Toast.makeText(activity, R.string.please_select_items_to_restore, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With nothing selected, shows a toast instead of opening the confirmation dialog.
     */
    private void onDeleteSelectedClick(View view) {
        if (adapter.getSelectedItemCount() > 0) {
            batchDeleteItemsPermanently();
        } else {
            Toast.makeText(activity, R.string.please_select_items_to_delete, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The dialog message includes how many positions are selected; only the positive button starts
     * the restore.
     */
    private void batchRestoreItems() {
        Set<Integer> selectedPositions = adapter.getSelectedPositions();
        if (selectedPositions.isEmpty()) {
            return;
        }

        new AlertDialog.Builder(activity)
                .setTitle(R.string.batch_restore_title)
                .setMessage(getString(R.string.batch_restore_message, selectedPositions.size()))
                .setPositiveButton(R.string.multi_select_restore, (dialog, which) -> performBatchRestore(selectedPositions, dialog, which))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Same confirmation flow as batchRestoreItems, but the positive button permanently deletes the
     * selected items.
     */
    private void batchDeleteItemsPermanently() {
        Set<Integer> selectedPositions = adapter.getSelectedPositions();
        if (selectedPositions.isEmpty()) {
            return;
        }

        new AlertDialog.Builder(activity)
                .setTitle(R.string.permanently_delete)
                .setMessage(getString(R.string.batch_delete_message, selectedPositions.size()))
                .setPositiveButton(R.string.permanently_delete, (dialog, which) -> performBatchDelete(selectedPositions, dialog, which))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * Positions are turned into row objects before any request, and out-of-range positions are
     * dropped, because each successful removal shifts the positions of later rows. The counters
     * live in one-element arrays because the anonymous callbacks may only capture effectively
     * final locals. With no rows, no request is sent.
     */
    private void performBatchRestore(Set<Integer> selectedPositions, DialogInterface dialog, int which) {
        List<RecycleBinItem> itemsToRestore = new ArrayList<>();
        for (int position : selectedPositions) {
            if (position >= 0 && position < adapter.getItemCount()) {
                itemsToRestore.add(adapter.getItemData(position));
            }
        }

        final int[] successCount = {0};
        final int[] failCount = {0};
        final int totalCount = itemsToRestore.size();

        for (RecycleBinItem item : itemsToRestore) {
            presenter.restoreData(item.getType(), (int) item.getId(), new RecycleBinPresenter.OperationCallback() {
                @Override
                public void onSuccess() {
                    successCount[0]++;
                    // Finds the row's current index by indexOf instead of its old position, since
                    // earlier removals may have moved it.
                    int index = adapter.getData().indexOf(item);
                    if (index >= 0) {
                        adapter.removeData(index);
                    }

                    // Whichever callback arrives last reports the result. For example, with 3
                    // items, 2 successes and 1 failure, the third callback sees 2 + 1 == 3 and
                    // reports (2, 1).
                    if (successCount[0] + failCount[0] == totalCount) {
                        onBatchOperationComplete(successCount[0], failCount[0], getString(R.string.multi_select_restore));
                    }
                }

                @Override
                public void onError(String error) {
                    failCount[0]++;
                    if (activity != null) {
                        Toast.makeText(activity, getString(R.string.restore_failed, error), Toast.LENGTH_SHORT).show();
                    }

                    if (successCount[0] + failCount[0] == totalCount) {
                        onBatchOperationComplete(successCount[0], failCount[0], getString(R.string.multi_select_restore));
                    }
                }
            });
        }
    }

    /**
     * Works like performBatchRestore: selected positions become rows first, each row is sent to
     * deleteDataPermanently, and successes and failures are counted until both add up to the
     * total.
     */
    private void performBatchDelete(Set<Integer> selectedPositions, DialogInterface dialog, int which) {
        List<RecycleBinItem> itemsToDelete = new ArrayList<>();
        for (int position : selectedPositions) {
            if (position >= 0 && position < adapter.getItemCount()) {
                itemsToDelete.add(adapter.getItemData(position));
            }
        }

        final int[] successCount = {0};
        final int[] failCount = {0};
        final int totalCount = itemsToDelete.size();

        for (RecycleBinItem item : itemsToDelete) {
            presenter.deleteDataPermanently(item.getType(), (int) item.getId(), new RecycleBinPresenter.OperationCallback() {
                @Override
                public void onSuccess() {
                    successCount[0]++;
                    // Finds the current index by identity of the row rather than its old position,
                    // because earlier deletions shift later rows.
                    int index = adapter.getData().indexOf(item);
                    if (index >= 0) {
                        adapter.removeData(index);
                    }

                    // The final callback, whether success or error, triggers the summary once
                    // success plus failure equals the number of requests.
                    if (successCount[0] + failCount[0] == totalCount) {
                        onBatchOperationComplete(successCount[0], failCount[0], getString(R.string.multi_select_delete));
                    }
                }

                @Override
                public void onError(String error) {
                    failCount[0]++;
                    if (activity != null) {
                        Toast.makeText(activity, getString(R.string.delete_failed, error), Toast.LENGTH_SHORT).show();
                    }

                    if (successCount[0] + failCount[0] == totalCount) {
                        onBatchOperationComplete(successCount[0], failCount[0], getString(R.string.multi_select_delete));
                    }
                }
            });
        }
    }

    /**
     * Posts the summary to the UI thread with runOnUiThread; nothing is shown if the activity is
     * already gone.
     */
    private void onBatchOperationComplete(int successCount, int failCount, String operation) {
        if (activity != null) {
            activity.runOnUiThread(() -> showOperationResult(failCount, operation, successCount));
        }
    }

    /**
     * Redraws the whole list, leaves multi-select mode and rechecks the hint. Then it shows the
     * full-success message when nothing failed, or the partial message with both counts otherwise.
     */
    private void showOperationResult(int failCount, String operation, int successCount) {
        adapter.notifyDataSetChanged();
        exitMultiSelectionMode();
        showLongPressHintIfNeeded();

        String message;
        if (failCount == 0) {
            message = getString(R.string.operation_complete_success, operation, successCount);
        } else {
            message = getString(R.string.operation_complete_partial, operation, successCount, failCount);
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
