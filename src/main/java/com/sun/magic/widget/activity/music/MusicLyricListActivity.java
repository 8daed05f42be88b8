/*
 * Shows a paged, searchable list of saved song lyrics from LyricDaoImpl in a ByRecyclerView, and
 * lets the user open, edit, delete or clear them. Every load goes through loadListData, which
 * queries the DAO and feeds the adapter: a search submit, a pull-to-refresh or a clear restarts at
 * the first page, while load-more appends after the rows already shown, and word holds the active
 * filter that these paths share. Tapping a row opens MusicLyricDetailDialog, whose saved result
 * returns through onRequestComplete, is written to the database and is patched into the list in
 * place. Edits, deletes and clears set isUpdate, so that onStop clears the lyric map held by
 * MusicCore. initView must run before initData and initEvent, because both use widget_list_rv.
 */
package com.sun.magic.widget.activity.music;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SearchView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.sun.adapter.music.MusicLyricListAdapter;
import com.sun.cus.view.recyclerview.decoration.SpacesItemDecoration;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.Code;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.comm.ResultUtils;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.idea.util.view.ListViewUtils;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.activity.file.ChooseImgActivity;
import com.sun.magic.widget.db.dao.LyricDaoImpl;
import com.sun.magic.widget.db.table.LyricModel;
import com.sun.magic.widget.dialog.comm.BaseMagicAlertDialog;
import com.sun.magic.widget.dialog.music.MusicLyricDetailDialog;
import com.sun.magic.widget.utils.MusicCore;
import com.sun.quickpay.R;

import java.io.File;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

import unnamed.LogUtils;

public class MusicLyricListActivity extends BaseCompatActivity implements SearchView.OnQueryTextListener, ByRecyclerView.OnItemClickListener, ByRecyclerView.OnItemChildClickListener {
    private final String TAG = "MusicLyricListActivity";
    private ByRecyclerView widget_list_rv;
    private MusicLyricListAdapter adapter;
    private LyricDaoImpl lyricDao;
    /**
     * Current search text, reused by refresh and load-more; it is null on the first load.
     */
    private String word;
    private final int pageSize = 20;
    /**
     * Starts at 1, so the first page of a fresh load gets offset (1 - 1) * 20 = 0.
     */
    private int pageNum = 1;
    private MusicLyricDetailDialog musicLyricDetailDialog;
    /**
     * Marks that stored lyrics changed while the screen was open; onStop reads it and resets it.
     */
    private boolean isUpdate;
    /**
     * Passed to the detail dialog's setCallBack and matched in onRequestComplete, so the dialog's
     * save result is routed to the update branch.
     */
    private final int REQ_TYPE_UPDATE_ITEM = 1;

    /**
     * These static call* methods let the lambdas registered as listeners reach the private
     * handlers through an explicit activity reference.
     */
    public static void callDeleteLyricItem(MusicLyricListActivity activity, LyricModel data, int pos, Result result, int flag) {
        activity.deleteLyricItem(data, pos, result, flag);
    }

    public static void callRefreshLyricList(MusicLyricListActivity activity) {
        activity.refreshLyricList();
    }

    public static void callLoadMoreLyricList(MusicLyricListActivity activity) {
        activity.loadMoreLyricList();
    }

    public static void callClearLyricList(MusicLyricListActivity activity, DialogInterface dialog, int which) {
        activity.clearLyricList(dialog, which);
    }

    @Override
    public void initData() {
        widget_list_rv.setLayoutManager(new LinearLayoutManager(this));
        widget_list_rv.addItemDecoration(new SpacesItemDecoration(DensityUtils.dip2px(this, 10f)));
        lyricDao = LyricDaoImpl.getInstance(this);
        // The first load passes isFirst false while adapter is still null, so the offset is (1 -
        // 1) * 20 = 0 and loadListData creates the adapter and attaches it.
        loadListData(false, null);
    }

    @Override
    public void initEvent() {
        // Pull-to-refresh reloads from page 1 and load-more appends the next page, both keeping
        // the current search word.
        widget_list_rv.setOnRefreshListener(() -> callRefreshLyricList(this));
        ByRecyclerView.OnLoadMoreListener loadMoreListener = () -> callLoadMoreLyricList(this);
        widget_list_rv.setLoadMoreEnabled(true);
        widget_list_rv.setPreLoadNumber(20);
        widget_list_rv.setOnLoadMoreListener(loadMoreListener, 1);
        widget_list_rv.setLoadingMoreBottomHeight(100f);
        widget_list_rv.setOnItemClickListener(this);
        widget_list_rv.setOnItemChildClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        initMaterialToolbar();
        widget_list_rv = findViewById(R.id.widget_list_rv);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a successful result of this request, the file path returned by ChooseImgActivity
        // becomes the album image of the detail dialog that is still open, if there is one.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            try {
                String filePath = ChooseImgActivity.getFilePath(data);
                if (musicLyricDetailDialog != null) {
                    musicLyricDetailDialog.onSelectAlbumImage(filePath);
                }
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        }
    }

    @Override
    public void onClick(View view, int pos) {
        try {
            LyricModel item = (LyricModel) adapter.getItemData(pos);
            // A new dialog is made on each tap and kept in the field, so onActivityResult and a
            // failed save in onRequestComplete can reach it later.
            musicLyricDetailDialog = new MusicLyricDetailDialog(this, item);
            musicLyricDetailDialog.setCallBack(REQ_TYPE_UPDATE_ITEM, this);
            musicLyricDetailDialog.show();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTransparentBar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_lyric_list);
        try {
            // initView finds widget_list_rv, which initData and initEvent both use, so this order
            // is required; any exception from the three steps goes to AppUtils.doException.
            initView();
            initData();
            initEvent();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_music_lyric_list_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            // The submit button is enabled and this activity is the listener, so typing reaches
            // onQueryTextChange and submitting reaches onQueryTextSubmit.
            SearchView searchView = (SearchView) searchItem.getActionView();
            if (searchView != null) {
                searchView.setSubmitButtonEnabled(true);
                searchView.setOnQueryTextListener(this);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemChildClick(View view, int pos) {
        try {
            LyricModel item = (LyricModel) adapter.getItemData(pos);
            switch (view.getId()) {
                // Only the delete view is handled; the row is removed only through the
                // confirmation dialog's callback, which deleteLyricItem checks for success.
                case R.id.del_tv:
                    new BaseMagicAlertDialog(this, getString(R.string.tip_title), getString(R.string.ask_for_delete_for, StringUtils.or(item.getTitle(), item.getSubtitle())),
                            0, (result, flag) -> callDeleteLyricItem(this, item, pos, result, flag)).show();
                    break;
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int itemId = item.getItemId();
            // Clearing everything also waits for confirmation; returning true consumes the menu
            // event.
            if (itemId == R.id.action_clear) {
                MyTool.showAltDialog(this, 0, getString(R.string.ask_for_clear_all_data),
                        (dialog, which) -> callClearLyricList(this, dialog, which));
                return true;
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Reload the full list once the search text has been cleared
        if (newText != null && newText.isEmpty() && !newText.equals(this.word)) {
            // Example: after a search for "love", emptying the box gives "", which differs from
            // word, so the full list reloads with "" as the new word; a later empty change equals
            // word and is ignored.
            return onQueryTextSubmit(newText);
        }
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        LogUtils.printConcatLog("onQueryTextSubmit:", query, TAG);
        // Stored so that refresh and load-more keep this filter; the list restarts at page 1, and
        // returning true marks the query as handled.
        this.word = query;
        loadListData(true, this.word);
        return true;
    }

    @Override
    public void onRequestComplete(Result result, int requestCode) {
        super.onRequestComplete(result, requestCode);
        switch (requestCode) {
            case REQ_TYPE_UPDATE_ITEM:
                try {
                    // isUpdate is set before the result is checked, so onStop clears the lyric map
                    // even if this save changes nothing.
                    isUpdate = true;
                    // The result data is parsed into the edited LyricModel, and the row with the
                    // same _id is found in the adapter's list; nowId.equals throws if the id is
                    // null, and the catch below handles it.
                    if (ResultUtils.isSucceed(result) && result.getMessage() != null) {
                        LyricModel now = ResultUtils.getDataBean2(result, LyricModel.class);
                        Integer nowId = now.get_id();
                        List<Object> dataList = adapter.getData();
                        int pos = 0;
                        LyricModel old = null;
                        // Linear search in which the first match wins; if no loaded row matches,
                        // old stays null and pos stays 0.
                        for (int i = 0; i < dataList.size(); i++) {
                            LyricModel model = (LyricModel) dataList.get(i);
                            if (nowId.equals(model.get_id())) {
                                pos = i;
                                old = model;
                                break;
                            }
                        }
                        // Both the edited model and the loaded one, which may be null, are passed
                        // to the DAO, and the returned row count decides the outcome.
                        long rows = lyricDao.updateMusicLyricByIdOrPkgTitle(now, old);
                        MyTool.printLog(TAG, "updateMusicLyricByIdOrPkgTitle rows = " + rows);
                        if (rows > 0) {
                            // The list is changed in place only when the row is on screen; a save
                            // for a row that is not loaded still shows the success toast.
                            if (old != null) {
                                dataList.set(pos, now);
                                adapter.refreshNotifyItemChanged(pos);
                            }
                            MyTool.ToastTip(this, R.string.save_success);
                        } else {
                            MyTool.ToastLongTip(this, getString(R.string.do_fail));
                            // On failure the dialog is shown again, so the user can retry without
                            // re-entering the edits.
                            if (musicLyricDetailDialog != null) {
                                musicLyricDetailDialog.show();
                            }
                        }
                    }
                } catch (Exception e) {
                    AppUtils.doException(this, TAG, e);
                }
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The lyric map is cleared once per stop after any change; getMusicCore(null) can return
        // null, in which case nothing is cleared.
        if (isUpdate) {
            MyTool.printLog(TAG, "onStop isUpdate...");
            isUpdate = false;
            MusicCore musicCore = MusicCore.getMusicCore(null);
            if (musicCore != null) {
                MyTool.printLog(TAG, "clearLyricMap...");
                musicCore.clearLyricMap();
            }
        }
    }

    private void refreshLyricList() {
        loadListData(true, this.word);
    }

    private void loadMoreLyricList() {
        loadListData(false, this.word);
    }

    private void deleteLyricItem(LyricModel data, int pos, Result result, int flag) {
        // Runs only when the confirmation result reports success. The row is deleted by package,
        // title, album artist, album name and artist, and then removed from the adapter at pos
        // only if the database removed rows.
        if (result.isSucceed()) {
            isUpdate = true;
            try {
                long rows = lyricDao.deleteLyricModelByPkgTitle(data.getPkg(), data.getTitle(), data.getAlbumArtist(), data.getAlbumName(), data.getArtist());
                if (rows > 0) {
                    MyTool.ToastLongTip(this, getString(R.string.delete_succeed));
                    adapter.removeData(pos);
                } else {
                    MyTool.ToastLongTip(this, getString(R.string.do_fail));
                }
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        }
    }

    private void clearLyricList(DialogInterface dialog, int which) {
        try {
            // After the table is cleared, the cache directory for Code.CACHE_MUSIC_IMG_AP is
            // deleted if it exists, and the list reloads from page 1 with a null word.
            lyricDao.clearMusicLyric();
            isUpdate = true;
            MyTool.ToastLongTip(this, getString(R.string.clear_succeed));
            String lyricPath = FilePathUtils.getInstance(this).getCachePath(Code.CACHE_MUSIC_IMG_AP);
            File file = new File(lyricPath);
            if (file.exists()) {
                MyTool.deleteFiles(file);
            }
            loadListData(true, null);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * isFirst restarts at page 1. pageNum is incremented after every query, so it always names the
     * next page. A later page starts at the number of rows already loaded, so rows removed from
     * the list do not shift the next page.
     */
    public void loadListData(boolean isFirst, String word) {
        if (isFirst) {
            pageNum = 1;
        }
        // Example: after one 20-row page, with one row deleted, load-more reads from offset 19,
        // the row count, not (2 - 1) * 20 = 20; a first load always uses offset 0.
        int offset = (!isFirst && adapter != null) ? adapter.getData().size() : (pageNum - 1) * pageSize;
        LogUtils.printIntLog(offset, "loadListData offset:", TAG);
        List<LyricModel> dataList = lyricDao.pageLyricModel(offset, pageSize, word, true);
        MyTool.printLog(TAG, "loadListData list:" + dataList.size());
        pageNum++;
        // The adapter is built and attached only on the first call; later calls replace or append
        // its data.
        if (adapter == null) {
            adapter = new MusicLyricListAdapter(this, dataList);
            widget_list_rv.setAdapter(adapter);
        } else {
            if (isFirst) {
                // A refresh replaces all rows and stops the refresh indicator.
                adapter.setNewData(dataList);
                widget_list_rv.setRefreshing(false);
            } else {
                // A full page of pageSize rows calls loadMoreComplete(). A shorter page, including
                // an empty one, calls loadMoreEnd().
                if (dataList.size() >= pageSize) {
                    adapter.addData(dataList);
                    widget_list_rv.loadMoreComplete();
                } else {
                    adapter.addData(dataList);
                    widget_list_rv.loadMoreEnd();
                }
            }
        }
        // Runs after every branch, including the first load, so the empty-state handling follows
        // each result.
        ListViewUtils.doDataEmpty(widget_list_rv);
    }
}
