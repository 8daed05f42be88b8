/*
 * Lists the creator's locally stored publish drafts inside CreatorCenterActivity and lets each one
 * be deleted or reopened for editing. onViewCreated wires the list, the pull-to-refresh and the
 * click handling to the views, and onResume calls reload until one reload has completed with a
 * live view. reload reads every draft from ClubPublishDraftStore, converts each to a
 * ClubResourceInfoDto row, rebuilds the adapter and reports the count to the host. Tapping the
 * delete button asks for confirmation and removes the draft; other taps open an editor for a
 * result. A successful edit is passed to the host, and any other result reloads the list.
 */
package com.sun.magic.widget.fragment.club;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.sun.adapter.club.ClubCreatorResourceAdapter;
import com.sun.common.model.dto.club.ClubResourceInfoDto;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.view.ListViewUtils;
import com.sun.magic.widget.activity.club.ClubResourcePublishActivity;
import com.sun.magic.widget.activity.club.CreatorCenterActivity;
import com.sun.magic.widget.activity.club.PostWidgetActivity;
import com.sun.magic.widget.utils.club.ClubPublishDraftStore;
import com.sun.quickpay.R;

import java.util.List;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class CreatorDraftsFragment extends Fragment {
    private final String TAG = getClass().getSimpleName();
    /**
     * Assigned in onViewCreated; the cast makes this fragment usable only inside
     * CreatorCenterActivity.
     */
    private CreatorCenterActivity    host;
    /**
     * Non-null only while the view exists; reload checks it to decide whether it can run.
     */
    private View                     draftsPage;
    private SmartRefreshLayout       drafts_refresh_layout;
    /**
     * Kept across view destruction and re-attached to the new RecyclerView in onViewCreated.
     */
    private ClubCreatorResourceAdapter draftsAdapter;
    /**
     * True after a completed reload; set false when reload is called without a view, so the next
     * onResume retries.
     */
    private boolean loaded;

    /**
     * Request code used to start the draft editor and matched in onActivityResult.
     */
    private final int REQ_EDIT_DRAFT = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            return inflater.inflate(R.layout.layout_club_creator_section_page, container, false);
        } catch (Exception e) {
            AppUtils.doException(getContext(), TAG, e);
            return null;
        }
    }

    @Override
    public void onDestroyView() {
        try {
            // Detaches the adapter and clears the view references, so a reload in the meantime
            // only marks the list as not loaded.
            RecyclerView listView = requireView().findViewById(R.id.widget_list_rv);
            listView.setAdapter(null);
            this.draftsPage = null;
            this.drafts_refresh_layout = null;
        } catch (Exception e) {
            AppUtils.doException(getContext(), TAG, e);
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Loads only when nothing has been loaded yet; deletes and editor results call reload
            // directly.
            if (!this.loaded) {
                this.reload();
            }
        } catch (Exception e) {
            AppUtils.doException(getContext(), TAG, e);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            this.host = (CreatorCenterActivity) requireActivity();
            this.draftsPage = view;
            this.drafts_refresh_layout = view.findViewById(R.id.refresh_Layout);
            RecyclerView listView = view.findViewById(R.id.widget_list_rv);
            listView.setLayoutManager(new LinearLayoutManager(view.getContext()));
            if (this.draftsAdapter == null) {
                this.draftsAdapter = new ClubCreatorResourceAdapter();
            }
            listView.setAdapter(this.draftsAdapter);
            // Handles both taps on the row and taps on the delete button with id shelf_btn.
            this.draftsAdapter.setOnListItemClickListener((itemView, position) -> handleDraftItemClick(itemView, position));
            this.drafts_refresh_layout.setEnableRefresh(true);
            // Load-more is disabled because reload reads all drafts at once.
            this.drafts_refresh_layout.setEnableLoadMore(false);
            // 下拉刷新时重新读取本地草稿
            this.drafts_refresh_layout.setOnRefreshListener(layout -> handleDraftsRefresh(layout));
            // Applies the host's current header state to the new refresh layout.
            this.setHeaderExpanded(this.host.isHeaderExpanded());
            ListViewUtils.doDataEmpty(view, this.draftsAdapter);
        } catch (Exception e) {
            AppUtils.doException(getContext(), TAG, e);
        }
    }

    /**
     * Rebuilds the whole list from the store. A missing title falls back to the club_drafts
     * string, and the update time is shown only when updatedAt is positive. The cover is the first
     * cover's path, else the first media path, else none.
     */
    public void reload() {
        try {
            if (this.draftsPage == null) {
                this.loaded = false;
                return;
            }
            List<JSONObject> drafts = new ClubPublishDraftStore(this.host).list();
            // Rows are cleared and refilled, followed by one notifyDataSetChanged, so the list
            // mirrors the store exactly.
            this.draftsAdapter.getList().clear();
            for (JSONObject draft : drafts) {
                ClubResourceInfoDto dto = new ClubResourceInfoDto();
                dto.setDraftId(draft.getString("draftId"));
                dto.setTitle(StringUtils.or(draft.getString("title"), getString(R.string.club_drafts)));
                dto.setResType(draft.getString("resourceType"));
                // getLongValue yields 0 when the key is absent, which the check below treats as no
                // time.
                long updatedAt = draft.getLongValue("updatedAt");
                if (updatedAt > 0) {
                    dto.setUpdateTime(DateUtils.formatDate("yyyy-MM-dd HH:mm", updatedAt));
                }
                // 优先使用封面，否则使用第一个媒体文件作为封面
                if (draft.getJSONArray("covers") != null
                    && !draft.getJSONArray("covers").isEmpty()) {
                    dto.setCoverUrl(draft.getJSONArray("covers").getJSONObject(0).getString("path"));
                } else if (draft.getJSONArray("media") != null
                           && !draft.getJSONArray("media").isEmpty()) {
                    dto.setCoverUrl(draft.getJSONArray("media").getJSONObject(0).getString("path"));
                }
                this.draftsAdapter.getList().add(dto);
            }
            this.draftsAdapter.notifyDataSetChanged();
            // Keeps the host's draft counter equal to the number of drafts just read.
            this.host.updateDraftCount(drafts.size());
            // Ends the pull indicator when this reload was started by a refresh gesture.
            if (this.drafts_refresh_layout != null && this.drafts_refresh_layout.isRefreshing()) {
                this.drafts_refresh_layout.finishRefresh();
            }
            if (this.drafts_refresh_layout != null && this.drafts_refresh_layout.isLoading()) {
                this.drafts_refresh_layout.finishLoadMore();
            }
            if (this.draftsPage != null) {
                ListViewUtils.doDataEmpty(this.draftsPage, this.draftsAdapter);
            }
            // Set only after a full pass, so a failure above leaves onResume able to retry.
            this.loaded = true;
        } catch (Exception e) {
            AppUtils.doException(getContext(), TAG, e);
        }
    }

    /**
     * Maps the host's header state onto auto load-more; does nothing while there is no view.
     */
    public void setHeaderExpanded(boolean expanded) {
        try {
            if (this.drafts_refresh_layout != null) {
                this.drafts_refresh_layout.setEnableAutoLoadMore(expanded);
            }
        } catch (Exception e) {
            AppUtils.doException(getContext(), TAG, e);
        }
    }

    /**
     * Only the negative button deletes; the draft is then removed from the store, the list is
     * re-read and a success toast is shown.
     */
    private void handleDeleteDraftConfirm(ClubResourceInfoDto dto, DialogInterface dialog, int which) {
        try {
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                new ClubPublishDraftStore(this.host).remove(dto.getDraftId());
                this.reload();
                MyTool.ToastTip(this.host, R.string.delete_succeed);
            }
            return;
        } catch (Exception e) {
            AppUtils.doException(this.host, TAG, e);
        }
    }

    /**
     * Ignores positions outside the adapter. The delete button asks for confirmation using the
     * trimmed title, and any other tap opens the draft editor.
     */
    private void handleDraftItemClick(View view, int position) {
        ClubResourceInfoDto dto;
        try {
            if (position < 0 || position >= this.draftsAdapter.getItemCount()) {
                return;
            }
            dto = this.draftsAdapter.getItem(position);
            if (view.getId() == R.id.shelf_btn) {
                DialogUtils.showConfirm(this.host, this.getString(R.string.tip_title),
                        this.getString(R.string.ask_for_delete_for, StringUtils.trim(dto.getTitle())),
                        (dialog, which) -> handleDeleteDraftConfirm(dto, dialog, which));
                return;
            }
            // Drafts of type "W" open in PostWidgetActivity and all others in
            // ClubResourcePublishActivity, each given the draft id.
            boolean widgetType = "W".equals(dto.getResType());
            final CreatorCenterActivity host = this.host;
            Intent intent = widgetType ? PostWidgetActivity.buildDraftIntent(host, dto.getDraftId())
                    : ClubResourcePublishActivity.buildDraftIntent(host, dto.getDraftId());
            // Started for a result so that onActivityResult can react when the editor closes.
            this.startActivityForResult(intent, this.REQ_EDIT_DRAFT);
        } catch (Exception e) {
            AppUtils.doException(this.host, TAG, e);
        }
    }

    /**
     * Refresh gestures just re-read the local store; reload ends the indicator itself.
     */
    private void handleDraftsRefresh(RefreshLayout layout) {
        try {
            this.reload();
        } catch (Exception e) {
            AppUtils.doException(this.host, TAG, e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is passed to the host through onCreatorPublished; any other result re-reads
        // the drafts, since the editor may have changed them.
        if (requestCode == this.REQ_EDIT_DRAFT) {
            try {
                if (resultCode == Activity.RESULT_OK) {
                    this.host.onCreatorPublished();
                } else {
                    this.reload();
                }
            } catch (Exception e) {
                AppUtils.doException(this.getContext(), TAG, e);
            }
        }
    }
}
