/*
 * Builds a chat-style widget from a user-edited list of chat entries, with a background, font
 * colour, font size, head size and a title checkbox, and shows a live preview in a list view. On
 * start, parameters come from the base class, from a stored widget being edited (oldWidgetId), or
 * start empty for a new widget. The shared models list is the single source of entries: the
 * preview adapter, the add/edit dialog results, the context-menu actions and the final save all
 * read or change it. Each change ends in loadWidgetData, which redraws the preview. Pressing OK
 * copies head images into per-widget files, serializes the entries to JSON and hands the model to
 * saveWidgetFinish.
 */
package com.sun.magic.widget.configure;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.CusChatInfo;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.adapter.CusChatAdapter;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.AddCusChatDialog;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as its own click, list-item, seek-bar and context-menu listener. The add-chat dialog is
 * built with this activity and REQ_CODE_ADD_CHAT, so edited entries come back through
 * onRequestComplete.
 */
public class TalkWidgetConfigureActivity extends BaseWidgetConfigureActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {

    private final String TAG = getClass().getSimpleName();

    /**
     * Gate for loadWidgetData: while false, a preview refresh returns at once. initWidgetData
     * holds it false while restoring fields, and loadWidgetData holds it false while it runs, so a
     * refresh never starts midway through either.
     */
    private boolean isLoad = true;
    private LinearLayout atw_background_color_set_layout, atw_font_color_set_layout;
    private TextView atw_bg_preview_v, atw_font_color_preview_v, atw_font_size_zoom_tv, atw_head_size_tv;
    private CheckBox atw_click_refresh_cb;
    private SeekBar atw_font_size_seekbar, atw_head_size_seekbar;
    private ListView atw_list_view;

    /**
     * -1 means a new widget whose id comes from the launching intent at save time; any other value
     * is the stored widget being edited and is kept as its id on save.
     */
    private int oldWidgetId = -1;

    private String backgroundKey, addFrom;

    /**
     * Stays null until restored from the edited widget or set at the first save, so re-saving
     * keeps the first creation time.
     */
    private Long createtime;

    private final int CHOOSE_THEME_CODE = 5;
    private final int CHOOSE_FONT_COLOR_CODE = 6;

    /**
     * backgroundType -1 means no custom background; colorInt -1 is treated as no chosen font
     * colour, so the preview swatch is left as laid out.
     */
    private int background_color = Color.WHITE, backgroundType = -1, colorInt = -1;
    /**
     * Ordered chat entries; the adapter is built on this same list, so list positions are indexes
     * into it.
     */
    private final List<CusChatInfo> models = new ArrayList<>();
    private CusChatAdapter adapter;
    private AddCusChatDialog addCusChatDialog;
    /**
     * FUN_GROUND_ID tags this screen's context-menu items so onContextItemSelected handles only
     * those and passes others to the superclass.
     */
    private final int REQ_CODE_ADD_CHAT = 169, FUN_GROUND_ID = 5;
    /**
     * Set to the row last acted on from the context menu.
     */
    private int currDataIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk_widget_configure);

        // Order matters: views must exist before initWidgetData writes to them, labels in initData
        // read the restored seek-bar progress, and listeners must be attached before the
        // performClick below.
        try {
            //初始化组件
            initView();

            //老的widgetId
            oldWidgetId = getIntent().getIntExtra("oldWidgetId", -1);

            //初始化自定义组件参数
            boolean hasInitWidgetParam = initWidgetParam();

            if (hasInitWidgetParam) {
                MyTool.printLog(TAG, "initWidgetParam ok!");
            } else {
                // Editing an existing widget: restore its stored settings and entries by id.
                if (-1 != oldWidgetId) {
                    //初始化组件数据
                    initWidgetData(oldWidgetId);
                } else {
                    if (getIntent() != null)
                        addFrom = getIntent().getStringExtra("WIDGET_CONFIG_FROM_KEY");

                    MyTool.printLog(TAG, "===============================addFrom：" + addFrom);
                    // New widget with an empty list: this still applies the background and creates
                    // the adapter.
                    loadWidgetData();
                }
            }
            //初始化数据
            initData();
            //初始化事件
            initEvent();

            // With no entries yet, the add dialog opens at once; this works only because initEvent
            // already attached the click listener.
            if (models == null || models.isEmpty()) {
                findViewById(R.id.atw_add_btn).performClick();
            }

        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void initView() {
        super.initView();

        atw_background_color_set_layout = (LinearLayout) findViewById(R.id.atw_background_color_set_layout);
        atw_bg_preview_v = (TextView) findViewById(R.id.atw_bg_preview_v);

        atw_font_color_set_layout = (LinearLayout) findViewById(R.id.atw_font_color_set_layout);
        atw_font_color_preview_v = (TextView) findViewById(R.id.atw_font_color_preview_v);

        atw_click_refresh_cb = (CheckBox) findViewById(R.id.atw_click_refresh_cb);
        atw_font_size_zoom_tv = (TextView) findViewById(R.id.atw_font_size_zoom_tv);
        atw_font_size_seekbar = (SeekBar) findViewById(R.id.atw_font_size_seekbar);
        atw_head_size_tv = (TextView) findViewById(R.id.atw_head_size_tv);
        atw_head_size_seekbar = (SeekBar) findViewById(R.id.atw_head_size_seekbar);

        atw_list_view = (ListView) findViewById(R.id.atw_list_view);
    }

    /**
     * Fills the size labels from the current progress, which for an edited widget is the restored
     * value.
     */
    @Override
    public void initData() {
        atw_font_size_zoom_tv.setText(getString(R.string.font_size_b, atw_font_size_seekbar.getProgress()));
        atw_head_size_tv.setText(getString(R.string.head_size_for, atw_head_size_seekbar.getProgress()));
    }

    /**
     * Restores every setting from a stored model and returns false only for null. Fields that are
     * null, -1 or not positive keep their defaults, and the preview is refreshed once at the end.
     */
    @Override
    public boolean initWidgetData(MagicWidgetModel magicWidgetModel) throws Exception {
        if (magicWidgetModel == null) return false;

        isLoad = false;

        addFrom = magicWidgetModel.getAdd_from();

        // Only a widget being edited takes its stored creation time, and only if none is set yet.
        if (-1 != oldWidgetId && null == createtime)
            createtime = magicWidgetModel.getCreatetime();

        // curr_data holds a JSON array of entries; they are appended to whatever models already
        // holds.
        if (StringUtils.isNotEmpty(magicWidgetModel.getCurr_data())) {
            List<CusChatInfo> curr_models = JSON.parseArray(magicWidgetModel.getCurr_data(), CusChatInfo.class);
            models.addAll(curr_models);
        }

        atw_click_refresh_cb.setChecked(WidgetCommUtils.getStatus(magicWidgetModel.getIs_show_title()));

        // A null or -1 type keeps the default plain background; otherwise the key and colour are
        // restored and shown on the swatch.
        if (null == magicWidgetModel.getBackground_type() || magicWidgetModel.getBackground_type() == -1) {
            backgroundType = -1;
        } else {
            backgroundType = NumUtils.getInt(magicWidgetModel.getBackground_type());
            backgroundKey = magicWidgetModel.getBackground_key();
            background_color = NumUtils.getInt(magicWidgetModel.getBackground_color());
            BackgroundUtils.setViewBackground(atw_bg_preview_v, backgroundType, backgroundKey, background_color);
        }

        colorInt = NumUtils.getInt(magicWidgetModel.getFont_color());
        if (colorInt != -1) {
            atw_font_color_preview_v.setBackgroundColor(colorInt);
        }

        // A stored size of 0 or less leaves the seek bar at its layout default.
        if (magicWidgetModel.getFont_size() != null && magicWidgetModel.getFont_size() > 0)
            atw_font_size_seekbar.setProgress(magicWidgetModel.getFont_size());

        if (magicWidgetModel.getTitle_font_size() != null && magicWidgetModel.getTitle_font_size() > 0)
            atw_head_size_seekbar.setProgress(magicWidgetModel.getTitle_font_size());

        // Refresh is allowed again only after all fields are restored, so the preview reflects the
        // full state.
        isLoad = true;

        loadWidgetData();

        return true;
    }

    /**
     * Redraws the preview from current state. The first call creates the adapter over models;
     * later calls push the colour and sizes and hand the list back through refreshData.
     */
    private void loadWidgetData() {

        MyTool.printLog(TAG, "===============isLoad：" + isLoad);
        if (!isLoad) return;

        // Guards against a call before initView has found the list view.
        if (null == atw_list_view) return;

        isLoad = false;

        int fontSize = atw_font_size_seekbar.getProgress(), headSize = atw_head_size_seekbar.getProgress();

        // Applies the chosen background to the preview list for the widget id that WidgetCommUtils
        // reports for this activity.
        BackgroundUtils.setViewBackground(atw_list_view, backgroundType, backgroundKey, background_color, this, WidgetCommUtils.getWidgetId(this));

        if (null == adapter) {
            adapter = new CusChatAdapter(models, this);
            adapter.setFontColor(colorInt);
            adapter.setHeadSize(headSize);
            atw_list_view.setAdapter(adapter);
        } else {
            adapter.setFontColor(colorInt);
            adapter.setFontSize(fontSize);
            adapter.setHeadSize(headSize);
            adapter.refreshData(models);
        }

        isLoad = true;
    }

    @Override
    public void initEvent() {
        try {

            atw_background_color_set_layout.setOnClickListener(this);
            atw_font_color_set_layout.setOnClickListener(this);
            atw_list_view.setOnItemClickListener(this);
            // Long-pressing a row opens the menu built in onCreateContextMenu.
            atw_list_view.setOnCreateContextMenuListener(this);
            atw_font_size_seekbar.setOnSeekBarChangeListener(this);
            atw_head_size_seekbar.setOnSeekBarChangeListener(this);
            findViewById(R.id.atw_add_btn).setOnClickListener(this);

        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.action_bar_ok_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_ok) {
            // The OK action is the only path that saves the widget.
            onCompletedConfigure();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Validates the id, copies head images, checks that at least one entry exists, then builds and
     * saves the model; any failure is reported through AppUtils instead of closing the screen.
     */
    private void onCompletedConfigure() {
        try {

            Bundle extras = getIntent().getExtras();
            if (null == extras) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }

            MyTool.printLog(TAG, "========================oldWidgetId：" + oldWidgetId);
            // New widget: oldWidgetId -1, so the id comes from EXTRA_APPWIDGET_ID. Editing: for
            // example oldWidgetId 42 is used regardless of extras, though the extras must still be
            // present.
            int newWidgetId = (oldWidgetId == -1) ? extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1) : oldWidgetId;
            MyTool.printLog(TAG, "========================newWidgetId：" + newWidgetId);
            if (-1 == newWidgetId) {
                MyTool.showAltDialog(this, 1, getString(R.string.data_exception));
                return;
            }

            // Each entry's head image is copied into files for this widget id, and the path is
            // replaced only when the copy returns one. A failure on one entry is reported and the
            // loop continues; with no entries nothing runs.
            for (CusChatInfo chatInfo : models) {
                if (StringUtils.isNotEmpty(chatInfo.getHead_img())) {
                    try {

                        String head_img = WidgetCommUtils.copy2WidgetFile(this, chatInfo.getHead_img(), newWidgetId);
                        if (null != head_img) chatInfo.setHead_img(head_img);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        MyTool.doException(this, TAG, ex);
                    }
                }
            }

            if (models.isEmpty()) {
                MyTool.showAltDialog(this, 1, getString(R.string.must_add_one_chat));
                return;
            }

            MagicWidgetModel magicWidgetModel = new MagicWidgetModel();
            magicWidgetModel.setWidget_id(newWidgetId);
            magicWidgetModel.setItem_status("1");
            magicWidgetModel.setWidget_type("WIDGET_TYPE_TALK");
            magicWidgetModel.setAdd_from(addFrom);
            magicWidgetModel.setBackground_type(backgroundType);
            magicWidgetModel.setBackground_key(backgroundKey);
            magicWidgetModel.setBackground_color(background_color);

            magicWidgetModel.setFont_color(colorInt);
            // Sizes are read from the seek bars at save time, not from the values passed to the
            // adapter.
            magicWidgetModel.setFont_size(atw_font_size_seekbar.getProgress());
            magicWidgetModel.setCurr_data(JSON.toJSONString(models));
            magicWidgetModel.setIs_show_title(WidgetCommUtils.getStatus(atw_click_refresh_cb.isChecked()));
            magicWidgetModel.setTitle_font_size(atw_head_size_seekbar.getProgress());

            // A first save stamps the current time; re-saves keep the time set earlier or
            // restored.
            if (null == createtime) createtime = System.currentTimeMillis();
            magicWidgetModel.setCreatetime(createtime);

            super.saveWidgetFinish(magicWidgetModel, atw_list_view);

        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int viewId = view.getId();

            // Both the background and font-colour pickers need the member check to pass; a refused
            // background choice resets only the type to none, leaving key and colour as they were.
            if (viewId == R.id.atw_background_color_set_layout) {
                if (!LoginDataUtils.checkMemberTip(this)) {
                    backgroundType = -1;
                    return;
                }

                ChooseThemeActivity.startChoose(this, CHOOSE_THEME_CODE, true);
                return;
            }
            if (viewId == R.id.atw_font_color_set_layout) {
                if (!LoginDataUtils.checkMemberTip(this)) return;
                ChooseColorActivity.startChoose(this, CHOOSE_FONT_COLOR_CODE);
                return;
            }
            if (viewId == R.id.atw_add_btn) {

                if (null == addCusChatDialog) {
                    addCusChatDialog = new AddCusChatDialog(this, this, REQ_CODE_ADD_CHAT);
                }
                // Id 0 is the value onRequestComplete treats as new, so a dialog reused after an
                // edit does not overwrite that entry.
                addCusChatDialog.setChatId(0L);
                addCusChatDialog.show();
            }

        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Cancelled picks and results without data change nothing.
        if (resultCode != RESULT_OK || intent == null) return;

        try {

            if (requestCode == CHOOSE_FONT_COLOR_CODE) {

                // If the colour extra is missing, the current colour is kept.
                colorInt = intent.getIntExtra("CHOOSE_COLOR", colorInt);

                atw_font_color_preview_v.setBackgroundColor(colorInt);
                loadWidgetData();
                return;
            }

            if (requestCode == CHOOSE_THEME_CODE) {

                boolean isChoose = intent.getBooleanExtra("IS_CHOOSE", false);
                if (isChoose) {
                    backgroundType = intent.getIntExtra("BACKGROUND_TYPE", -1);
                    backgroundKey = intent.getStringExtra("BACKGROUND_KEY");
                    // Only type 2 carries a colour; other types keep the previous
                    // background_color.
                    if (backgroundType == 2) {
                        background_color = intent.getIntExtra("BACKGROUND_COLOR", Color.WHITE);
                    }

                    BackgroundUtils.setViewBackground(atw_bg_preview_v, backgroundType, backgroundKey, background_color);
                }

                // Runs even when nothing was chosen, redrawing the preview with the current state.
                loadWidgetData();
                return;
            }
            // Results of image picking started from the add-chat dialog
            if (requestCode == 188 ||
                    requestCode == 98 ||
                    requestCode == 171 ||
                    requestCode == 170
                    ) {
                // The result is forwarded only while the dialog is showing; otherwise it is
                // dropped.
                if (null != addCusChatDialog && addCusChatDialog.isShowing()) {
                    addCusChatDialog.onActivityResult(requestCode, resultCode, intent);
                    return;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(this, TAG, e);
        }
    }

    /**
     * Only a "200" result for REQ_CODE_ADD_CHAT changes the list. With ids 100 and 200 in the
     * list, a result with id 200 replaces index 1 in place. A result with id 0, or one that
     * matches nothing, gets a fresh time-based id and is appended as the third entry.
     */
    @Override
    public void onRequestComplete(Result result, int requestCode) {
        super.onRequestComplete(result, requestCode);
        if (requestCode == REQ_CODE_ADD_CHAT) {
            try {

                if ("200".equals(result.getCode())) {
                    CusChatInfo chatInfo = (CusChatInfo) result.getMessage();
                    if (chatInfo.getId() > 0) {
                        for (int i = 0; i < models.size(); i++) {
                            if (models.get(i).getId() == chatInfo.getId()) {
                                models.set(i, chatInfo);
                                loadWidgetData();
                                return;
                            }
                        }
                    }

                    chatInfo.setId(System.currentTimeMillis());
                    models.add(chatInfo);
                    loadWidgetData();
                    return;
                }

            } catch (Exception e) {
                e.printStackTrace();
                MyTool.doException(this, TAG, e);
            }
        }
    }

    /**
     * Item ids 1 to 6 are the action codes doListViewBtn checks, so menu ids and those branches
     * must change together.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.add(FUN_GROUND_ID, 1, 1, R.string.edit_chat);
        menu.add(FUN_GROUND_ID, 2, 2, R.string.delete_chat);
        menu.add(FUN_GROUND_ID, 3, 3, R.string.copy_chat);
        menu.add(FUN_GROUND_ID, 4, 4, R.string.delete_head_img);
        menu.add(FUN_GROUND_ID, 5, 5, R.string.move_up);
        menu.add(FUN_GROUND_ID, 6, 6, R.string.move_down);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getGroupId() == FUN_GROUND_ID) {
            try {
                // The row position is used directly as an index into models.
                int clickIndex = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;

                MyTool.printLog(TAG, "==========================clickIndex:" + clickIndex);

                doListViewBtn(clickIndex, item.getItemId());
                return true;

            } catch (Exception e) {
                e.printStackTrace();
                MyTool.doException(this, TAG, e);
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Runs one context action on the entry at clickIndex and then redraws the preview, except for
     * edit, whose change arrives later through onRequestComplete.
     */
    private void doListViewBtn(int clickIndex, int doId) {
        currDataIndex = clickIndex;
        try {

            if (doId == 1) {
                if (null == addCusChatDialog) {
                    addCusChatDialog = new AddCusChatDialog(this, this, REQ_CODE_ADD_CHAT);
                }
                // The dialog is filled from the entry and keeps its id, so the returned entry
                // replaces this one.
                addCusChatDialog.editChat((models.get(clickIndex)));
                addCusChatDialog.show();

                return;
            }
            if (doId == 2) {
                models.remove(clickIndex);

                loadWidgetData();
                return;
            }
            if (doId == 3) {

                // A JSON round trip yields a separate object. The new time-based id keeps later
                // edits of the copy from replacing the original, and the copy is placed at the end
                // of the list.
                CusChatInfo chatInfo = JSON.parseObject(JSON.toJSONString(models.get(clickIndex)), CusChatInfo.class);
                chatInfo.setId(System.currentTimeMillis());

                models.add(chatInfo);

                loadWidgetData();
                return;
            }
            if (doId == 4) {
                // Clears only the image path; the entry stays in the list.
                models.get(clickIndex).setHead_img(null);
                loadWidgetData();
                return;
            }

            if (doId == 5) {
                // Row 0 cannot move up; for example, index 2 swaps with index 1.
                if (clickIndex > 0) {
                    //交换数据
                    Collections.swap(models, clickIndex, clickIndex - 1);
                    loadWidgetData();
                }
                return;
            }
            if (doId == 6) {
                // The last row cannot move down; with 3 entries, index 2 does nothing.
                if (clickIndex < models.size() - 1) {
                    //交换数据
                    Collections.swap(models, clickIndex, clickIndex + 1);
                    loadWidgetData();
                }
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(this, TAG, e);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        try {

            if (adapterView.getId() == R.id.atw_list_view) {
                // A tap opens the same menu as a long press.
                view.showContextMenu();
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(this, TAG, e);
        }

    }

    /**
     * Updates only the labels while dragging; the preview waits for the finger to lift.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        if (seekBar.getId() == R.id.atw_font_size_seekbar) {
            atw_font_size_zoom_tv.setText(getString(R.string.font_size_b, i));
            return;
        }
        if (seekBar.getId() == R.id.atw_head_size_seekbar) {
            atw_head_size_tv.setText(getString(R.string.head_size_for, atw_head_size_seekbar.getProgress()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Redraws once per drag, on release, with the final sizes.
        loadWidgetData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
