/*
 * Shows a bottom sheet that lists LED danmaku schemes, with the current scheme pinned first and
 * the saved ones after it, so the user can pick, preview, edit or delete one. Each static factory
 * packs its options into an Intent. The private constructor reads them back, fills the list, then
 * builds the header, the rows and the bottom bar. The rows, the selection, deletion and the use
 * button all share the schemes list and selectedIndex. The manage button flips manageMode, which
 * changes how rows bind. Results go to OnSelectListener as JSON round-trip copies, or, with no
 * listener, a preview opens the display activity directly.
 */
package com.sun.magic.widget.dialog.club;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.view.ViewUtils;
import com.sun.magic.dynamic.fruit.edgelight.activity.led.LedDanmakuActivity;
import com.sun.magic.dynamic.fruit.edgelight.activity.led.LedDanmakuDisplayActivity;
import com.sun.magic.widget.config.LedDanmakuConfig;
import com.sun.magic.widget.db.dao.LedDanmakuSchemeDaoImpl;
import com.sun.magic.widget.dialog.BaseBottomSheetDialog;
import com.sun.magic.widget.model.LedDanmakuEdgeConfig;
import com.sun.magic.widget.model.LedDanmakuScheme;
import com.sun.magic.widget.model.enums.EdgeEffectEnum;
import com.sun.magic.widget.view.LedDanmakuEdgeView;
import com.sun.magic.widget.view.LedTextView;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.adapter.BaseRecyclerAdapter;
import unnamed.BaseViewHolder2;

/**
 * LED 跑马灯信息牌 — 从己有 Scheme 选择 Dialog (RecyclerView)
 */
public class LedSchemeSelectDialog extends BaseBottomSheetDialog implements View.OnClickListener {

    /**
     * Intent extra keys that carry each factory's options into the constructor, which reads them
     * back through the base dialog's getIntentBoolean and getIntentStringBean helpers.
     */
    private static final String KEY_TITLE_RES = "title_res";
    private static final String KEY_PREVIEW_ENABLED = "preview_enabled";
    private static final String KEY_DISMISS_ON_PREVIEW = "dismiss_on_preview";
    private static final String KEY_PREVIEW_MODE = "preview_mode";
    private static final String KEY_AUDIO_FLASH_MODE = "audio_flash_mode";
    private static final String KEY_INITIAL_SCHEME = "initial_scheme";
    private static final String KEY_MANAGE_MODE = "manage_mode";

    /**
     * onSelect receives a copy of the chosen scheme, and also receives null when the scheme passed
     * in as the initial one is deleted in manage mode.
     */
    public interface OnSelectListener {
        void onSelect(LedDanmakuScheme scheme);

        /** 点击预览时回调所选方案的副本 */
        default void onPreviewPick(LedDanmakuScheme scheme) {}

        /** 音频闪动：选择列表底部「自定义闪动」 */
        default void onCreateCustomFlash() {}
    }

    private final String TAG = getClass().getSimpleName();
    private final Activity host;
    private final LedDanmakuSchemeDaoImpl schemeDao;
    /**
     * Backing list handed to the adapter and changed in place by deleteScheme, so the adapter sees
     * removals once notifyDataSetChanged runs. The current scheme, when present, sits at index 0.
     */
    private final List<LedDanmakuScheme> schemes = new ArrayList<>();
    private final int titleResId;
    private final boolean previewEnabled;
    /** 一键预览后是否关闭弹窗（发布页 true；我的 LED 设置页、音频闪动选择页 false） */
    private final boolean dismissOnPreview;
    /**
     * In preview mode a row tap opens the preview instead of selecting the row, no check mark is
     * shown, and the use button is hidden.
     */
    private final boolean previewMode;
    /** 音频闪动场景：描述显示边框效果名称，底部按钮为「自定义闪动」 */
    private final boolean audioFlashMode;
    /**
     * Not final because the manage button toggles it and deleteScheme resets it once the list
     * becomes empty.
     */
    private boolean manageMode;
    @Nullable
    private final OnSelectListener listener;
    @Nullable
    private final LedDanmakuScheme initialScheme;
    /**
     * Position in schemes of the checked row. It defaults to the first row and is moved by
     * restoreSelectedIndex, selectScheme and deleteScheme.
     */
    private int selectedIndex = 0;

    /**
     * Stays null when the list is empty because initList returns before creating it, which is why
     * every caller checks it for null.
     */
    private BaseRecyclerAdapter<LedDanmakuScheme> adapter;

    /**
     * Publish picker: the use button reports the selection, and previewing also closes the sheet.
     */
    public static LedSchemeSelectDialog forPublish(Activity activity, OnSelectListener listener) {
        Intent intent = new Intent()
                .putExtra(KEY_TITLE_RES, R.string.led_select_publish_scheme)
                .putExtra(KEY_PREVIEW_ENABLED, true)
                .putExtra(KEY_DISMISS_ON_PREVIEW, true);
        return new LedSchemeSelectDialog(activity, intent, listener);
    }

    /** 我的 LED 设置页：预览后保持弹窗 */
    public static LedSchemeSelectDialog forWidgetShortcut(Activity activity, OnSelectListener listener) {
        Intent intent = new Intent()
                .putExtra(KEY_TITLE_RES, R.string.my_led_display)
                .putExtra(KEY_PREVIEW_ENABLED, true)
                .putExtra(KEY_DISMISS_ON_PREVIEW, false);
        return new LedSchemeSelectDialog(activity, intent, listener);
    }

    /**
     * No listener is given, so openPreview launches LedDanmakuDisplayActivity itself. The
     * preview-mode flag hides the use button and makes a row tap open the preview.
     */
    public static LedSchemeSelectDialog forPreview(Activity activity) {
        Intent intent = new Intent()
                .putExtra(KEY_TITLE_RES, R.string.led_preview_mode_title)
                .putExtra(KEY_PREVIEW_ENABLED, true)
                .putExtra(KEY_DISMISS_ON_PREVIEW, false)
                .putExtra(KEY_PREVIEW_MODE, true);
        return new LedSchemeSelectDialog(activity, intent, null);
    }

    /**
     * 管理列表：不含当前方案，显示修改/删除按钮，隐藏一键投放按钮。
     */
    public static LedSchemeSelectDialog forManage(Activity activity) {
        // The manage flag is set before loadSchemes runs, so the pinned current scheme is left out
        // of this list and rows start with edit and delete buttons.
        Intent intent = new Intent()
                .putExtra(KEY_TITLE_RES, R.string.led_preview_mode_title)
                .putExtra(KEY_PREVIEW_ENABLED, true)
                .putExtra(KEY_DISMISS_ON_PREVIEW, false)
                .putExtra(KEY_PREVIEW_MODE, true)
                .putExtra(KEY_MANAGE_MODE, true);
        return new LedSchemeSelectDialog(activity, intent, null);
    }

    /**
     * 音频闪动场景方案选择：底部按钮为「自定义闪动」，预览后保持弹窗。
     */
    public static LedSchemeSelectDialog forAudioFlash(Activity activity, @Nullable LedDanmakuScheme initialScheme,
            OnSelectListener listener) {
        Intent intent = new Intent()
                .putExtra(KEY_TITLE_RES, R.string.select_music_audio_flash)
                .putExtra(KEY_PREVIEW_ENABLED, true)
                .putExtra(KEY_DISMISS_ON_PREVIEW, false)
                .putExtra(KEY_AUDIO_FLASH_MODE, true);
        // The initial scheme travels as a JSON string. It is read back into initialScheme and
        // later used to pre-select a row and to detect when that scheme is deleted.
        if (initialScheme != null) {
            intent.putExtra(KEY_INITIAL_SCHEME, JSON.toJSONString(initialScheme));
        }
        return new LedSchemeSelectDialog(activity, intent, listener);
    }

    private LedSchemeSelectDialog(Activity activity, Intent intent, @Nullable OnSelectListener listener) {
        super(activity, intent);
        this.host = activity;
        this.listener = listener;
        // Falls back to the publish title when the extra is absent.
        this.titleResId = intent.getIntExtra(KEY_TITLE_RES, R.string.led_select_publish_scheme);
        this.previewEnabled = getIntentBoolean(KEY_PREVIEW_ENABLED);
        this.dismissOnPreview = getIntentBoolean(KEY_DISMISS_ON_PREVIEW);
        this.previewMode = getIntentBoolean(KEY_PREVIEW_MODE);
        this.audioFlashMode = getIntentBoolean(KEY_AUDIO_FLASH_MODE);
        this.manageMode = getIntentBoolean(KEY_MANAGE_MODE);
        this.initialScheme = getIntentStringBean(KEY_INITIAL_SCHEME, LedDanmakuScheme.class);
        this.schemeDao = LedDanmakuSchemeDaoImpl.getInstance(activity);

        // loadSchemes must run first: the count label, the manage button's visibility, the empty
        // state and the scroll target all read the filled list. Any exception is passed to
        // doException, which can leave the sheet only partly set up.
        try {
            setContentView(R.layout.dialog_led_scheme_select);
            clearDefaultBg();
            loadSchemes();
            initHeader();
            initList();
            initBottomBar();
            findViewById(R.id.cancel_btn).setOnClickListener(this);
            findViewById(R.id.create_scheme_btn).setOnClickListener(this);
            findViewById(R.id.use_scheme_btn).setOnClickListener(this);
            findViewById(R.id.manage_btn).setOnClickListener(this);
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    private void initHeader() {
        ((TextView) findViewById(R.id.scheme_title_tv)).setText(titleResId);
        refreshCount();
        TextView manage = (TextView) findViewById(R.id.manage_btn);
        manage.setText(manageMode ? R.string.complete : R.string.manage);
        // Nothing can be managed on an empty list, so the manage entry is hidden.
        manage.setVisibility(schemes.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void refreshCount() {
        AppUtils.setText((TextView) findViewById(R.id.scheme_count_tv),
                host.getString(R.string.led_scheme_count, schemes.size()));
    }

    private void initBottomBar() {
        // In audio flash mode the create button becomes the custom-flash entry, and onClick routes
        // it to the listener instead of the editor.
        if (audioFlashMode) {
            ((TextView) findViewById(R.id.create_scheme_btn)).setText(R.string.led_create_custom_flash);
        }
        if (!previewMode) {
            return;
        }
        // Hidden in preview and manage modes. Later enable and disable calls check for GONE first,
        // so a hidden button is left untouched.
        AppUtils.setViewVisibility(findViewById(R.id.use_scheme_btn), false);
    }

    private void initList() {
        RecyclerView listView = (RecyclerView) findViewById(R.id.scheme_list_rv);
        View emptyTv = findViewById(R.id.empty_scheme_tv);
        View useBtn = findViewById(R.id.use_scheme_btn);
        // An empty list shows only the empty message and disables the use button, and the adapter
        // is never built.
        if (schemes.isEmpty()) {
            listView.setVisibility(View.GONE);
            emptyTv.setVisibility(View.VISIBLE);
            useBtn.setEnabled(false);
            return;
        }
        listView.setVisibility(View.VISIBLE);
        emptyTv.setVisibility(View.GONE);
        // 超过 5 个时固定为 50% 屏高
        if (schemes.size() > 5) {
            ViewGroup.LayoutParams lp = listView.getLayoutParams();
            lp.height = (int) (host.getResources().getDisplayMetrics().heightPixels * 0.5f);
            listView.setLayoutParams(lp);
        }
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        // See onListTouch: it stops the sheet from stealing scroll gestures.
        listView.setOnTouchListener(this::onListTouch);
        adapter = new BaseRecyclerAdapter<LedDanmakuScheme>(R.layout.item_led_scheme_select, schemes) {
            @Override
            public void bindView(BaseViewHolder2 holder, LedDanmakuScheme scheme, int position) {
                try {
                    bindSchemeRow(holder, scheme, position);
                } catch (Exception e) {
                    AppUtils.doException(host, TAG, e);
                }
            }
        };
        listView.setAdapter(adapter);
        // Brings a pre-selected row restored from the initial scheme into view.
        if (selectedIndex > 0) {
            listView.scrollToPosition(selectedIndex);
        }
    }

    /**
     * While a finger is down or moving on the list, sheet dragging is switched off so vertical
     * swipes scroll the RecyclerView rather than drag the sheet. Up or cancel turns dragging back
     * on. Returning false leaves the event unconsumed, so the list still scrolls.
     */
    private boolean onListTouch(View v, MotionEvent event) {
        try {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    getBehavior().setDraggable(false);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    getBehavior().setDraggable(true);
                    break;
            }
        } catch (Exception e) {
            AppUtils.doException(host, TAG, e);
        }
        return false;
    }

    private void bindSchemeRow(BaseViewHolder2 holder, LedDanmakuScheme scheme, int position) {
        View thumbLayout = holder.getView(R.id.scheme_thumb_layout);
        LedTextView thumbText = (LedTextView) holder.getView(R.id.scheme_thumb_text_tv);
        LedDanmakuEdgeView thumbEdge = (LedDanmakuEdgeView) holder.getView(R.id.scheme_thumb_edge_view);
        // 8dp in pixels, reused for the background corner radius, the corner clip and the edge
        // frame radius so all three line up.
        int iconSize = DensityUtils.dip2px(host, 8);
        // 直接用方案的背景色画一个圆角底板
        GradientDrawable radiusBg = new GradientDrawable();
        radiusBg.setColor(scheme.getBackgroundColor());
        radiusBg.setCornerRadius(iconSize);
        thumbLayout.setBackground(radiusBg);
        ViewUtils.getInstance().setRoundedCornersView(thumbLayout, iconSize);

        // 缩略图：方案原样渲染（静态文字 + 边框），不跑动画；不绑定任何背景图，按背景色绘制
        thumbText.setText(StringUtils.trim(scheme.getText()));
        thumbText.setTextColor(scheme.getTextColor());
        thumbText.setLedStyle(scheme.getTextStyle());
        thumbText.setLedSecondaryColor(scheme.getLedSecondaryColor());
        LedDanmakuEdgeConfig thumbEdgeConfig = scheme.getEdgeConfig();
        // 缩略图边框半径固定为 8dp，并标记为自定义半径
        thumbEdgeConfig.setRadius(iconSize);
        thumbEdgeConfig.setRadiusCustomized(true);
        // The thumbnail is drawn static, with no edge animation.
        thumbEdge.setAnimationEnabled(false);
        thumbEdge.applyConfig(thumbEdgeConfig);

        holder.setText(R.id.scheme_name_tv, StringUtils.or(scheme.getName(), scheme.getText()));
        holder.setText(R.id.scheme_desc_tv, buildSchemeDesc(scheme));
        ImageView checkIv = (ImageView) holder.getView(R.id.scheme_check_iv);
        View previewBtn = holder.getView(R.id.scheme_preview_btn);
        TextView editBtn = (TextView) holder.getView(R.id.scheme_edit_btn);
        TextView deleteBtn = (TextView) holder.getView(R.id.scheme_delete_btn);
        // Rows are recycled, so every branch resets the visibility and click handlers of the check
        // mark, preview, edit and delete views instead of relying on an earlier bind.
        if (manageMode) {
            // 管理模式：隐藏选择框与预览按钮，显示修改/删除按钮，整行不可点击
            checkIv.setVisibility(View.GONE);
            previewBtn.setVisibility(View.GONE);
            editBtn.setVisibility(View.VISIBLE);
            deleteBtn.setVisibility(View.VISIBLE);
            editBtn.setOnClickListener(v -> editScheme(scheme));
            deleteBtn.setOnClickListener(v -> confirmDeleteScheme(scheme));
            holder.itemView.setOnClickListener(null);
            holder.itemView.setClickable(false);
            return;
        }
        editBtn.setVisibility(View.GONE);
        deleteBtn.setVisibility(View.GONE);
        holder.itemView.setClickable(true);
        if (previewMode) {
            // 预览模式：隐藏选择框，点击整行打开预览
            checkIv.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(v -> openPreview(scheme));
        } else {
            // The captured position is used for selection. Each later rebind recaptures it after a
            // deletion shifts the rows.
            checkIv.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
            holder.itemView.setOnClickListener(v -> selectScheme(position));
        }
        previewBtn.setVisibility(previewEnabled ? View.VISIBLE : View.GONE);
        previewBtn.setOnClickListener(v -> openPreview(scheme));
    }

    /**
     * Audio flash rows describe the edge effect by name. Other rows say whether the text scrolls
     * as a marquee or flashes.
     */
    private String buildSchemeDesc(LedDanmakuScheme scheme) {
        if (audioFlashMode) {
            return host.getString(EdgeEffectEnum.nameResOf(scheme.getEdgeEffect()));
        }
        int styleRes = scheme.isScrolling() ? R.string.led_animation_marquee : R.string.led_animation_flash;
        return host.getString(styleRes);
    }

    /** 修改：关闭弹窗并跳到 LedDanmakuActivity 编辑该方案 */
    private void editScheme(LedDanmakuScheme scheme) {
        if (scheme == null) {
            return;
        }
        // Closes the sheet before opening the editor with the scheme serialized as JSON.
        try {
            dismiss();
            LedDanmakuActivity.startWithScheme(host, JSON.toJSONString(scheme));
        } catch (Exception e) {
            AppUtils.doException(host, TAG, e);
        }
    }

    /** 删除：仅允许删除本地表中存在 id 的方案 */
    private void confirmDeleteScheme(LedDanmakuScheme scheme) {
        if (scheme == null) {
            return;
        }
        try {
            String title = StringUtils.or(scheme.getName(), scheme.getText());
            // Deletion runs only when the ask dialog reports BUTTON_NEGATIVE. Any other button
            // does nothing.
            MyTool.showAskDialog(host, host.getString(R.string.tip_title),
                    host.getString(R.string.led_danmaku_delete_confirm, title),
                    (DialogInterface dialog, int which) -> {
                        if (DialogInterface.BUTTON_NEGATIVE == which) {
                            deleteScheme(scheme);
                        }
                    });
        } catch (Exception e) {
            AppUtils.doException(host, TAG, e);
        }
    }

    private void deleteScheme(LedDanmakuScheme scheme) {
        try {
            // Only schemes with a local id can be deleted. Other schemes get the current-scheme
            // tip toast and stay in the list.
            if (scheme.getLocalId() == null) {
                MyTool.ToastTip(host, R.string.led_current_scheme_delete_tip);
                return;
            }
            // The row is removed from the list only after the database delete succeeds. A failed
            // delete shows a toast and changes nothing.
            if (!schemeDao.deleteScheme(scheme.getLocalId())) {
                MyTool.ToastTip(host, R.string.delete_fail);
                return;
            }
            int removedIndex = schemes.indexOf(scheme);
            if (removedIndex >= 0) {
                schemes.remove(removedIndex);
                // Keeps the selection on the same scheme. With 3 selected, removing 1 moves it to
                // 2, removing 5 leaves it at 3, and removing 3 itself resets it to 0.
                if (selectedIndex == removedIndex) {
                    selectedIndex = 0;
                } else if (selectedIndex > removedIndex) {
                    selectedIndex--;
                }
            }
            // If the deleted scheme has the same local id as the initial scheme, the caller gets
            // onSelect(null) so it can drop its reference.
            if (listener != null && initialScheme != null && scheme.getLocalId().equals(initialScheme.getLocalId())) {
                listener.onSelect(null);
            }
            refreshCount();
            // 删除后列表已空：同步隐藏「管理」入口与列表，复位到非管理状态，避免展示陈旧列表
            if (schemes.isEmpty()) {
                manageMode = false;
                TextView manage = (TextView) findViewById(R.id.manage_btn);
                manage.setText(R.string.manage);
                manage.setVisibility(View.GONE);
                findViewById(R.id.scheme_list_rv).setVisibility(View.GONE);
                findViewById(R.id.empty_scheme_tv).setVisibility(View.VISIBLE);
                View useBtn = findViewById(R.id.use_scheme_btn);
                // The use button is disabled only when visible, since preview and manage modes
                // hide it.
                if (View.GONE != useBtn.getVisibility()) {
                    useBtn.setEnabled(false);
                }
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            MyTool.ToastTip(host, R.string.delete_succeed);
        } catch (Exception e) {
            AppUtils.doException(host, TAG, e);
        }
    }

    /**
     * Rebuilds the list from scratch. The current scheme is added first unless manageMode is set,
     * then each non-null saved scheme is added in order.
     */
    private void loadSchemes() {
        schemes.clear();
        // 管理模式不展示置顶的「当前方案」行
        LedDanmakuScheme currentScheme = manageMode ? null : LedDanmakuConfig.getInstance(host).getCurrentScheme();
        if (currentScheme != null) {
            schemes.add(currentScheme);
        }
        List<LedDanmakuScheme> saved = LedDanmakuSchemeDaoImpl.getInstance(host).queryValidSchemes();
        if (saved != null) {
            for (LedDanmakuScheme scheme : saved) {
                if (scheme == null) {
                    continue;
                }
                // 当前方案已置顶，列表里去掉本地同 id 副本，避免重复展示同一条方案
                if (currentScheme != null
                        && scheme.getLocalId() != null
                        && scheme.getLocalId().equals(currentScheme.getLocalId())) {
                    continue;
                }
                schemes.add(scheme);
            }
        }
        // Runs after the list is complete, so the restored index refers to final positions.
        restoreSelectedIndex();
    }

    /**
     * Matches by comparing full JSON serializations, so the first row whose fields serialize
     * identically to initialScheme wins. With no initial scheme or no match, selectedIndex stays
     * at 0.
     */
    private void restoreSelectedIndex() {
        try {
            if (initialScheme == null) {
                return;
            }
            String initialJson = JSON.toJSONString(initialScheme);
            for (int i = 0; i < schemes.size(); i++) {
                if (initialJson.equals(JSON.toJSONString(schemes.get(i)))) {
                    selectedIndex = i;
                    return;
                }
            }
        } catch (Exception e) {
            AppUtils.doException(host, TAG, e);
        }
    }

    private void selectScheme(int index) {
        try {
            // Ignores out-of-range positions and taps on the row that is already selected, which
            // avoids a needless full rebind.
            if (index < 0 || index >= schemes.size() || index == selectedIndex) {
                return;
            }
            selectedIndex = index;
            if (adapter != null) {
                // A full rebind is needed because both the old and the new row must redraw their
                // check marks.
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            AppUtils.doException(host, TAG, e);
        }
    }

    private void openPreview(LedDanmakuScheme scheme) {
        if (scheme == null) {
            return;
        }
        try {
            // Serialized before any dismiss, and used both for the listener's parsed copy and as
            // the extra for the display activity.
            String schemeJson = JSON.toJSONString(scheme);
            if (dismissOnPreview) {
                dismiss();
            }
            if (listener != null) {
                // 交给外部的是方案的副本
                listener.onPreviewPick(JSON.parseObject(schemeJson, LedDanmakuScheme.class));
            } else {
                LedDanmakuDisplayActivity.startPreview(host, schemeJson);
            }
        } catch (Exception e) {
            AppUtils.doException(host, TAG, e);
        }
    }

    /**
     * 切换管理模式：管理时显示修改/删除按钮并禁用一键投放；退出则恢复选择视图。
     */
    private void toggleManageMode() {
        try {
            manageMode = !manageMode;
            ((TextView) findViewById(R.id.manage_btn)).setText(manageMode ? R.string.complete : R.string.manage);
            View useBtn = findViewById(R.id.use_scheme_btn);
            if (View.GONE != useBtn.getVisibility()) {
                useBtn.setEnabled(!manageMode && !schemes.isEmpty());
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            AppUtils.doException(host, TAG, e);
        }
    }

    private void useSelectedScheme() {
        // Also covers an empty list: selectedIndex 0 with size 0 shows the no-scheme toast instead
        // of throwing.
        if (selectedIndex < 0 || selectedIndex >= schemes.size()) {
            MyTool.ToastTip(host, R.string.no_fan_scheme);
            return;
        }
        LedDanmakuScheme scheme = schemes.get(selectedIndex);
        // The sheet is dismissed before the listener gets its copy, so the callback runs after the
        // sheet has been asked to close.
        dismiss();
        if (listener != null) {
            listener.onSelect(JSON.parseObject(JSON.toJSONString(scheme), LedDanmakuScheme.class));
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.cancel_btn) {
                dismiss();
            } else if (id == R.id.create_scheme_btn) {
                // Both branches close the sheet first. Audio flash mode hands creation to the
                // listener and does nothing without one, while other modes open LedDanmakuActivity
                // empty.
                if (audioFlashMode) {
                    dismiss();
                    if (listener != null) {
                        listener.onCreateCustomFlash();
                    }
                } else {
                    dismiss();
                    host.startActivity(new Intent(host, LedDanmakuActivity.class));
                }
            } else if (id == R.id.use_scheme_btn) {
                useSelectedScheme();
            } else if (id == R.id.manage_btn) {
                toggleManageMode();
            }
        } catch (Exception e) {
            AppUtils.doException(host, TAG, e);
        }
    }

    @Override
    public void show() {
        try {
            super.show();
            // Opens the sheet fully expanded and skips the collapsed state, so a downward drag
            // hides it directly instead of stopping halfway.
            getBehavior().setSkipCollapsed(true);
            getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        } catch (Exception e) {
            AppUtils.doException(host, TAG, e);
        }
    }
}
