/*
 * A bottom sheet that lists the stored RSS subscriptions, lets the user tick them, add or edit one
 * in an inline form, delete rows, and confirm a selection. The selection is kept as a list of ids
 * in selectedIds, which the list adapter and the click handler reach through static accessors, so
 * every toggle or delete changes the same list. After each save, the subscriptions list is emptied
 * and refilled from RssDataManager, then redrawn. Confirming maps the ids back to subscriptions,
 * applies the membership and count limits, and hands the result to the callback together with
 * reqType.
 */
package com.sun.magic.widget.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sun.common.model.rss.RssSubscription;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.magic.widget.utils.RssDataManager;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;


/**
 * RSS 订阅管理对话框
 */
public class RssSubscriptionDialog extends BaseBottomSheetDialog implements View.OnClickListener {

    private final String TAG = "RssSubscriptionDialog";
    /**
     * Receives the confirmed selection together with reqType in confirmSelection.
     */
    private final ResultCallBack resultCallBack;
    private final int reqType;

    /**
     * Ids of the ticked subscriptions in the order they were ticked; that order becomes the order
     * of the confirmed result. The constructor and the toggle both check contains, so an id
     * appears at most once.
     */
    private final List<Long> selectedIds = new ArrayList<>();
    /**
     * The same list instance is kept for the dialog's life; a save clears and refills it rather
     * than replacing it.
     */
    private List<RssSubscription> subscriptions;
    private RssListAdapter adapter;

    // 添加区域
    private View add_section;
    private EditText add_url_et;
    private EditText add_title_et;
    /**
     * Null while the form adds a new subscription; a long press sets it to that row's id, and the
     * next save passes it as the saved subscription's id.
     */
    private Long editingId = null;

    public RssSubscriptionDialog(Context context, ResultCallBack resultCallBack,
            int reqType, List<RssSubscription> selectedSubscriptions) {
        super(context);
        this.resultCallBack = resultCallBack;
        this.reqType = reqType;

        try {
            setContentView(R.layout.dialog_rss_subscription);
            setTopStyle(false);

            subscriptions = RssDataManager.getAllSubscriptions(context);

            // 初始化已选中的 ID
            if (selectedSubscriptions != null) {
                // Entries that are null, have a null id, or repeat an id are skipped; ids with no
                // stored subscription are kept but dropped in confirmSelection.
                for (RssSubscription sub : selectedSubscriptions) {
                    if (sub != null && sub.getId() != null
                            && !selectedIds.contains(sub.getId())) {
                        selectedIds.add(sub.getId());
                    }
                }
            }

            // 列表
            ListView lv = findViewById(R.id.rss_subscription_lv);
            adapter = new RssListAdapter();
            lv.setAdapter(adapter);

            // Touching the list stops the sheet from being dragged, and lifting or cancelling
            // allows it again, so a scroll gesture moves the list rather than the sheet; returning
            // false leaves scrolling and clicks to the list.
            lv.setOnTouchListener((v, event) -> {
                try {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE:
                        case MotionEvent.ACTION_DOWN:
                            getBehavior().setDraggable(false);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            getBehavior().setDraggable(true);
                            break;
                    }
                } catch (Exception e) {
                    AppUtils.doException(context, TAG, e);
                }
                return false;
            });

            lv.setOnItemClickListener((parent, view, position, id) -> handleItemClick(this, context, parent, view, position, id));

            // Returning true consumes the long press, so releasing the finger does not also toggle
            // the row.
            lv.setOnItemLongClickListener((parent, view, position, id) -> {
                try {
                    if (position >= 0 && position < subscriptions.size()) {
                        showEditDialog(position);
                    }
                } catch (Exception e) {
                    AppUtils.doException(context, TAG, e);
                }
                return true;
            });

            // 添加区域
            add_section = findViewById(R.id.rss_add_section);
            add_url_et = findViewById(R.id.rss_add_url_et);
            add_title_et = findViewById(R.id.rss_add_title_et);

            findViewById(R.id.rss_add_btn).setOnClickListener(this);
            findViewById(R.id.rss_show_add_btn).setOnClickListener(this);
            findViewById(R.id.rss_curated_btn).setOnClickListener(this);
            findViewById(R.id.rss_confirm_selection_btn).setOnClickListener(this);

            getBehavior().setSkipCollapsed(true);
            // 3 is BottomSheetBehavior.STATE_EXPANDED; with collapsing skipped, the sheet opens
            // fully expanded.
            getBehavior().setState(3);
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.rss_show_add_btn) {
                // 显示/隐藏添加区域
                editingId = null;
                add_url_et.setText("");
                add_title_et.setText("");
                add_section.setVisibility(add_section.getVisibility() == View.VISIBLE
                        ? View.GONE : View.VISIBLE);

            } else if (id == R.id.rss_add_btn) {
                // 添加/编辑订阅
                String url = AppUtils.getString(add_url_et);
                // Only the URL is required; an empty title is stored, and the row then shows the
                // URL as its title.
                if (StringUtils.isEmpty(url)) {
                    Toast.makeText(getContext(), R.string.rss_url_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                String title = AppUtils.getString(add_title_et);
                RssSubscription sub = new RssSubscription();
                sub.setId(editingId);
                sub.setTitle(title);
                sub.setUrl(url.trim());

                // The list is reloaded from storage rather than patched, so it picks up whatever
                // id and order the store gives the saved entry.
                RssDataManager.saveSubscription(getContext(), sub);
                subscriptions.clear();
                subscriptions.addAll(RssDataManager.getAllSubscriptions(getContext()));
                adapter.notifyDataSetChanged();

                // Resets the form to add mode and hides it, so a following save cannot reuse the
                // edited id.
                editingId = null;
                add_url_et.setText("");
                add_title_et.setText("");
                add_section.setVisibility(View.GONE);
                Toast.makeText(getContext(), R.string.save_success, Toast.LENGTH_SHORT).show();
                AppUtils.hideSoftInput(activity, add_url_et);

            } else if (id == R.id.rss_curated_btn) {
                MyTool.openSunWeb(getContext(),
                        "https://docs.example/wiki/rss-curated", true);

            } else if (id == R.id.rss_confirm_selection_btn) {
                confirmSelection();
            }
        } catch (Exception e) {
            AppUtils.doException(getContext(), TAG, e);
        }
    }

    /**
     * Builds the result in selectedIds order, e.g. ids [7, 3] give [sub 7, sub 3], and skips ids
     * that are no longer listed. The checks then run in order: none selected, then more than one
     * for a non-member, then more than five for anyone. So a member with 6 gets the limit message,
     * and a non-member with 2 gets the membership prompt.
     */
    private void confirmSelection() {
        try {
            ArrayList<RssSubscription> selected = new ArrayList<>();
            for (Long id : selectedIds) {
                for (RssSubscription sub : subscriptions) {
                    if (id.equals(sub.getId())) {
                        selected.add(sub);
                        break;
                    }
                }
            }
            if (selected.isEmpty()) {
                MyTool.ToastTip(getContext(), getContext().getString(R.string.rss_no_subscription));
                return;
            }
            if (!LoginDataUtils.isMember(getContext()) && selected.size() > 1) {
                LoginDataUtils.checkMemberTip(activity);
                return;
            }
            if (selected.size() > 5) {
                MyTool.ToastTip(getContext(), getContext().getString(R.string.rss_subscription_limit));
                return;
            }
            // Code "200" and the selected list are returned with reqType, and the dialog closes
            // only on this path.
            Result datas = new Result();
            datas.setCode("200");
            datas.setMessage(selected);
            resultCallBack.onRequestComplete(datas, reqType);
            dismiss();
        } catch (Exception e) {
            AppUtils.doException(getContext(), TAG, e);
        }
    }

    private void toggleSubscription(Context context, AdapterView parent, View view, int position, long id) {
        try {
            if (position >= 0 && position < subscriptions.size()) {
                RssSubscription sub = subscriptions.get(position);
                // Subscriptions without an id cannot be ticked, because the selection is tracked
                // by id.
                if (sub.getId() == null) {
                    return;
                }

                // The accessor returns the dialog's own list, so changes here change the field.
                List<Long> selectedIds = getSelectedIds(this);
                boolean isSelected = selectedIds.contains(sub.getId());

                if (isSelected) {
                    // Passing a Long picks List.remove(Object), which removes by value; an int
                    // here would remove by index instead.
                    selectedIds.remove(sub.getId());
                } else {
                    selectedIds.add(sub.getId());
                }
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }
    }

    /**
     * Fills the form from the row and shows it; the title field is cleared when the stored title
     * is empty, so text from a previous edit does not carry over.
     */
    private void showEditDialog(int position) {
        RssSubscription sub = subscriptions.get(position);
        editingId = sub.getId();
        add_url_et.setText(sub.getUrl());
        if (StringUtils.isNotEmpty(sub.getTitle())) {
            add_title_et.setText(sub.getTitle());
        } else {
            add_title_et.setText("");
        }
        add_section.setVisibility(View.VISIBLE);
    }

    // ========== Accessors used by the adapter and the item click listener ==========

    public static void handleItemClick(RssSubscriptionDialog dialog, Context context, AdapterView parent,
            View view, int position, long id) {
        dialog.toggleSubscription(context, parent, view, position, id);
    }

    /**
     * Returns the live list rather than a copy; the adapter and the toggle depend on writing to
     * it.
     */
    public static List<Long> getSelectedIds(RssSubscriptionDialog dialog) {
        return dialog.selectedIds;
    }

    public static List<RssSubscription> getSubscriptions(RssSubscriptionDialog dialog) {
        return dialog.subscriptions;
    }

    // ========== Adapter ==========

    public class RssListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list shows zero rows.
            return getSubscriptions(RssSubscriptionDialog.this) != null ? getSubscriptions(RssSubscriptionDialog.this).size() : 0;
        }

        @Override
        public RssSubscription getItem(int position) {
            return getSubscriptions(RssSubscriptionDialog.this).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                // A new row is inflated only when no recycled view is supplied, so every field
                // below is reset on each call to clear the previous row's state.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext())
                            .inflate(R.layout.item_rss_subscription, parent, false);
                }
                RssSubscription sub = getItem(position);

                CheckBox cb = convertView.findViewById(R.id.rss_sub_check_cb);
                // The checkbox shows whether the row's id is in selectedIds; rows without an id
                // are always unchecked.
                cb.setChecked(sub.getId() != null
                        && getSelectedIds(RssSubscriptionDialog.this).contains(sub.getId()));

                TextView title_tv = convertView.findViewById(R.id.rss_sub_title_tv);
                if (StringUtils.isNotEmpty(sub.getTitle())) {
                    title_tv.setText(sub.getTitle());
                } else {
                    title_tv.setText(sub.getUrl());
                }

                TextView url_tv = convertView.findViewById(R.id.rss_sub_url_tv);
                url_tv.setText(sub.getUrl());

                // The listener is rebound on every call so it captures this row's position and
                // subscription. Storage is removed by index, so it relies on the stored order
                // matching this list. The id is also removed from the selection so a later
                // confirmation cannot include it.
                convertView.findViewById(R.id.rss_sub_delete_btn).setOnClickListener(v -> {
                    try {
                        RssDataManager.removeSubscription(getContext(), position);
                        if (sub.getId() != null) {
                            getSelectedIds(RssSubscriptionDialog.this).remove(sub.getId());
                        }
                        getSubscriptions(RssSubscriptionDialog.this).remove(position);
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        AppUtils.doException(getContext(), TAG, e);
                    }
                });
            } catch (Exception e) {
                AppUtils.doException(getContext(), TAG, e);
            }
            return convertView;
        }
    }
}
