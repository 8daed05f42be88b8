/*
 * Builds the home screen: a banner carousel, a grid of feature shortcuts, a random sentence card
 * with action buttons, and a short list of recent notes, to-dos and countdowns. Once the layout is
 * inflated, onViewCreated runs initView, initData and initEvent in that order. initData starts a
 * worker thread whose run() fetches or restores the sentence, loads the note items and decides
 * whether to request fresh banner data. Network replies come back through onRequestComplete, keyed
 * by REQ_CODE_SENTENCE or REQ_CODE_BANNER, and update the sentence card, the cached strings and
 * the shared bannerInfoList. onDestroyView nulls the view fields, and the UI updates check them so
 * late work skips a destroyed layout.
 */
package com.sun.magic.widget.fragment.home;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.app.bak.BakAppActivity;
import com.sun.appusage.AppUsageActivity;
import com.sun.common.model.HomeMenuInfo;
import com.sun.common.model.HomeNoteItem;
import com.sun.common.model.entity.BannerInfo;
import com.sun.common.model.http.ApiReqParam;
import com.sun.cus.view.IndexLinearLayout;
import com.sun.cus.view.ListViewImageView;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.HomeNoteComparator;
import com.sun.idea.util.HttpUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.TencentUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.WidgetUtils;
import com.sun.idea.util.apps.ChannelUtils;
import com.sun.idea.util.comm.ResultUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.dynamic.fruit.edgelight.activity.EdgeLightSettingActivity;
import com.sun.magic.widget.DynamicFruitActivity;
import com.sun.magic.widget.adapter.HomeBannerAdapter;
import com.sun.magic.widget.adapter.HomeMenuPanelAdapter;
import com.sun.magic.widget.adapter.HomeNoteAdapter;
import com.sun.magic.widget.core.UpdateWidgetAsyncTask;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.table.CountdownModel;
import com.sun.magic.widget.db.table.NoteModel;
import com.sun.magic.widget.db.table.ToDoModel;
import com.sun.magic.widget.dialog.AddWidgetDialog;
import com.sun.notepad.CountdownEditActivity;
import com.sun.notepad.EditActivity;
import com.sun.notepad.MagicNotepadActivity;
import com.sun.notepad.ShareActivity;
import com.sun.notepad.ToDoItemActivity;
import com.sun.quickpay.MoreSettingsActivity;
import com.sun.quickpay.QuickShortcutPanel;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppConfig;
import com.sun.quickpay.configs.CacheDataConfig;
import com.sun.sentence.PersonalPageActivity;
import com.sun.sentence.PostSentenceActivity;
import com.sun.sentence.SentenceMainActivity;
import com.sun.sentence.fragment.BaseFragment;
import com.sun.sentence.model.Sentence;
import com.sun.sentence.util.SentenceUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own listener for grid and note-list item clicks, view clicks, banner page clicks and
 * context menus, and as the Runnable given to the loading thread. It also receives network results
 * through the onRequestComplete override inherited from BaseFragment.
 */
public class HomeFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener, BannerViewPager.OnPageClickListener, Runnable {
    private static final String TAG = "HomeFragment";
    private View myView;
    private BannerViewPager<BannerInfo> mhf_banner_view;
    private GridView mhf_grid_view;
    private ListView mhf_note_list_view;
    private IndexLinearLayout ssc_info_layout;
    private ImageView ssc_photo_iv;
    private TextView ssc_name_tv;
    private TextView ssc_content_tv;
    private TextView ssc_time_tv;
    private ListViewImageView ssc_btn_r_ts;
    private ListViewImageView ssc_btn_r_sx;
    private ListViewImageView ssc_btn_r_fx;
    private ListViewImageView ssc_btn_r_pl;
    /**
     * Sentence shown on the card, set from a network reply in onRequestComplete or from the cached
     * JSON in run(). It stays null until one of those succeeds, which is why onClick checks it
     * before acting.
     */
    private Sentence sentence;
    /**
     * Counts refreshSentence calls; onRequestComplete only shows an error dialog for a failed
     * sentence request once this is above 1.
     */
    private int loadSentenceCount;
    private HomeMenuPanelAdapter menuAdapter;
    /**
     * Backing list of the banner pager. onPageClick indexes it with the pager position, so it is
     * refilled in place and passed back to the pager rather than replaced.
     */
    private final List<BannerInfo> bannerInfoList = new ArrayList<>();
    /**
     * Filled by run() on the worker thread, then handed to the note adapter on the UI thread
     * through refreshNoteOnUi.
     */
    private final List<HomeNoteItem> dataList = new ArrayList<>();
    private HomeNoteAdapter homeNoteAdapter;
    /**
     * Group id given to every sentence context-menu item so that onContextItemSelected can tell
     * them apart from other menu items.
     */
    private final int SENTENCE_GROUND_ID = 12;
    /**
     * Request codes passed with each network call and compared in onRequestComplete to route the
     * reply.
     */
    private final int REQ_CODE_SENTENCE = 1;
    private final int REQ_CODE_BANNER = 2;

    /**
     * Does nothing once the view is destroyed, since onDestroyView nulls both myView and the
     * pager. Each call reapplies the page style for the current width and builds a new adapter
     * over the same list.
     */
    private void bindBanner() {
        if (null != myView && null != mhf_banner_view) {
            applyBannerPageStyle();
            // The pager is tied to the view lifecycle rather than the fragment's.
            // create(bannerInfoList) loads the current list, which initData fills with at least
            // one entry.
            mhf_banner_view.registerLifecycleObserver(this.getViewLifecycleOwner().getLifecycle())
                    .setIndicatorSliderColor(MyTool.getColor(activity, R.color.white_transparent_50), Color.WHITE)
                    .setAdapter(new HomeBannerAdapter(HomeFragment.this))
                    .setOnPageClickListener(HomeFragment.this).create(bannerInfoList);
        }
    }

    /**
     * Chooses between a single full-width page and a wider layout that shows part of the
     * neighbouring pages, based on the current screen width and orientation.
     */
    private void applyBannerPageStyle() {
        if (null == mhf_banner_view) {
            return;
        }
        Configuration configuration = getResources().getConfiguration();
        int screenWidthDp = configuration.screenWidthDp;
        // Stays 0 when the configuration reports no width, which forces the plain style below.
        int availableWidthPx = 0;
        if (screenWidthDp > 0) {
            availableWidthPx = DensityUtils.dip2px(activity, screenWidthDp);
        }
        int wideMinWidthPx = getResources().getDimensionPixelSize(R.dimen.home_banner_wide_window_min_width);
        boolean landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Landscape with any known width always takes the wide layout; portrait needs at least
        // home_banner_wide_window_min_width pixels.
        if (availableWidthPx <= 0 || (!landscape && availableWidthPx < wideMinWidthPx)) {
            mhf_banner_view.setPageStyle(0)
                    .setRevealWidth(0)
                    .setPageMargin(0);
            return;
        }
        ViewGroup.LayoutParams layoutParams = mhf_banner_view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            // The pager's own side margins are subtracted so the reveal is computed from the width
            // it actually occupies.
            availableWidthPx -= marginLayoutParams.leftMargin + marginLayoutParams.rightMargin;
        }
        int pageMarginPx = getResources().getDimensionPixelSize(R.dimen.home_banner_page_margin);
        // A quarter of the usable width, minus the page gap, is revealed. For example, 1568 px
        // usable with a 20 px margin gives 1568 / 4 - 20 = 372 px. A result of 0 or less leaves
        // the page style unchanged.
        int revealWidthPx = Math.max(0, availableWidthPx / 4 - pageMarginPx);
        if (revealWidthPx > 0) {
            mhf_banner_view.setPageStyle(8)
                    .setRevealWidth(revealWidthPx)
                    .setPageMargin(pageMarginPx);
        }
    }

    /**
     * Performs one sentence action chosen by listViewType: 7 opens the sentence's web page by item
     * id; 3 and 4 go to SentenceUtils.copyAndShareSentence; 1 goes to pushSentence; 5 requests a
     * new sentence; 8 opens ShareActivity. Other values do nothing. The whole body is inside the
     * try, so a null sentence or a failing call is passed to AppUtils.doException instead of
     * propagating.
     */
    private void doListViewBtn(int viewIndex, int listViewType) {
        try {
            if (7 == listViewType) {
                String itemid = sentence.getItemid();
                String url = "https://m.widgetapp.example/magical-server/page/sentence/" + itemid + ".html";
                MyTool.openSunWeb(activity, url, true);
                return;
            }
            String sentenceStr = sentence.getText();
            String title = sentence.getOrigin();
            // Text and origin are read before this branch, so every action except 7 needs a loaded
            // sentence, including the refresh action 5.
            if (3 == listViewType || 4 == listViewType) {
                SentenceUtils.copyAndShareSentence(activity, listViewType, sentenceStr, title);
            } else if (1 == listViewType) {
                SentenceUtils.pushSentence(activity, sentenceStr, title);
            } else {
                if (5 == listViewType) {
                    refreshSentence();
                } else if (8 == listViewType) {
                    String originalBy = sentence.getUsername();
                    String userphoto = sentence.getUserphoto();
                    Intent intent = new Intent(activity, ShareActivity.class);
                    intent.putExtra("type", "SENTENCE");
                    intent.putExtra("title", title);
                    intent.putExtra("text", sentenceStr);
                    intent.putExtra("username", originalBy);
                    intent.putExtra("userphoto", userphoto);
                    activity.startActivity(intent);
                }
            }
        } catch (Exception ex) {
            AppUtils.doException(activity, TAG, ex);
        }
    }

    /**
     * Method reference used by runOnUiThread in run(), which has just set the sentence field from
     * the cache.
     */
    private void showSentenceOnUi() {
        showSentence(sentence);
    }

    /**
     * Posted from the worker thread; the myView check skips the update when the view was destroyed
     * while notes were loading.
     */
    private void refreshNoteOnUi() {
        if (null != myView) {
            refreshNote();
        }
    }

    /**
     * The first call builds the adapter over dataList and registers the click listener; later
     * calls reuse it. onDestroyView nulls the adapter, so a recreated view gets a fresh one
     * attached to its new ListView.
     */
    private void refreshNote() {
        if (null == homeNoteAdapter) {
            homeNoteAdapter = new HomeNoteAdapter(activity, dataList);
            mhf_note_list_view.setAdapter(homeNoteAdapter);
            mhf_note_list_view.setOnItemClickListener(this);
        } else {
            homeNoteAdapter.refreshData(dataList);
        }
    }

    /**
     * Shows the author photo, name, text and trimmed origin, then fades in the name and text with
     * durations 600 and 800. A null sentence or a destroyed view leaves the card unchanged.
     */
    private void showSentence(Sentence sentence) {
        if (null != sentence && null != myView) {
            String photoBase64 = sentence.getUserphoto();
            LoginUserModel.loadCirclePhoto(activity, ssc_photo_iv, photoBase64);
            ssc_name_tv.setText(sentence.getUsername());
            ssc_content_tv.setText(sentence.getText());
            String origin = StringUtils.trim(sentence.getOrigin());
            ssc_time_tv.setText(origin);
            AppUtils.showAnimation(ssc_name_tv, 600);
            AppUtils.showAnimation(ssc_content_tv, 800);
        }
    }

    /**
     * Handles the share-way dialog opened from the share button: choice 0 runs action 8
     * (ShareActivity) and choice 1 runs action 3 (text share).
     */
    private void onShareChoiceClicked(DialogInterface dialog, int which) {
        if (which == 0) {
            doListViewBtn(0, 8);
        } else if (which == 1) {
            doListViewBtn(0, 3);
        }
    }

    /**
     * Dismisses first, so the dialog closes even if toggling the widgets throws.
     */
    private void onRestartWidgetChoiceClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            WidgetCommUtils.toggleWidgets(activity);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(activity, TAG, e);
        }
    }

    private void onRefreshWidgetChoiceClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        try {
            // The task gets setFirst(true) and the key UPDATE_ALL_MAGIC_WIDGET; the same key is
            // passed again to UpdateWidgetAsyncTask.start after the toast is shown.
            UpdateWidgetAsyncTask updateWidgetAsyncTask = new UpdateWidgetAsyncTask(activity);
            updateWidgetAsyncTask.setFirst(true);
            updateWidgetAsyncTask.setCustomKey("UPDATE_ALL_MAGIC_WIDGET");
            MyTool.ToastTip(activity, R.string.refresh_widget_ing);
            UpdateWidgetAsyncTask.start(updateWidgetAsyncTask, updateWidgetAsyncTask.getCustomKey(), activity, true);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(activity, TAG, e);
        }
    }

    /**
     * 初始化参数
     */
    @Override
    public void initData() {
        // Starts from the banner list cached by an earlier successful request, so the carousel has
        // content before any network reply.
        String bannerStr = AppConfig.getString(activity, "BANNER_INFO_LIST");
        // A string of 5 characters or fewer is treated as no cached list.
        if (bannerStr != null && bannerStr.length() > 5) {
            try {
                // The list is cleared before parsing, so if parsing throws it ends up empty and
                // the default banner below is used.
                bannerInfoList.clear();
                bannerInfoList.addAll(JSON.parseArray(bannerStr, BannerInfo.class));
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        // A single help banner of type "0" pointing to the feedback URL keeps the pager non-empty.
        // Type "0" matches no special case in onPageClick, so a tap opens its URL through
        // MyTool.openSunWeb.
        if (bannerInfoList.isEmpty()) {
            BannerInfo bannerInfo = new BannerInfo("0", MyTool.getFeedbackUrl(activity), R.drawable.banner_img_help);
            bannerInfoList.add(bannerInfo);
        }
        bindBanner();
        // The grid order is fixed here, but onItemClick dispatches on each entry's type string,
        // not on its position.
        ArrayList<HomeMenuInfo> homeMenuInfoList = new ArrayList<>();
        HomeMenuInfo fruit = new HomeMenuInfo(R.drawable.label_background_young_round, R.drawable.ic_pill, getString(R.string.dynamic_fruit), "DYNAMIC_FRUIT");
        homeMenuInfoList.add(fruit);
        HomeMenuInfo sentence = new HomeMenuInfo(R.drawable.label_blackground_blue_round, R.drawable.icon_sentence_64, getString(R.string.sentence_club_short), "SENTENCE");
        homeMenuInfoList.add(sentence);
        HomeMenuInfo note = new HomeMenuInfo(R.drawable.label_blackground_yellow_round, R.drawable.icon_note_72, getString(R.string.magic_notepad), "NOTE");
        homeMenuInfoList.add(note);
        HomeMenuInfo screen_time = new HomeMenuInfo(R.drawable.label_blackground_green_round, R.drawable.icon_screen_time_64, getString(R.string.screen_time), "SCREEN_TIME");
        homeMenuInfoList.add(screen_time);
        HomeMenuInfo quickPay = new HomeMenuInfo(R.drawable.label_blackground_red_round, R.drawable.icon_quick_fire_64, getString(R.string.quick_panel), "_QUICK_PANEL");
        homeMenuInfoList.add(quickPay);
        HomeMenuInfo edgeLight = new HomeMenuInfo(R.drawable.label_blackground_green_round, R.drawable.ic_phone_screen_light, getString(R.string.edge_light), "EDGE_LIGHT");
        homeMenuInfoList.add(edgeLight);
        HomeMenuInfo writeNote = new HomeMenuInfo(R.drawable.label_blackground_blue_round, R.drawable.icon_new_note_64, getString(R.string.new_notepad), "WRITE_NOTE");
        homeMenuInfoList.add(writeNote);
        HomeMenuInfo refreshWidget = new HomeMenuInfo(R.drawable.label_blackground_red_round, R.drawable.icon_refresh_home_64, getString(R.string.refresh_widget), "REFRESH_WIDGET");
        homeMenuInfoList.add(refreshWidget);
        HomeMenuInfo addWidget = new HomeMenuInfo(R.drawable.label_background_young_round, R.drawable.icon_add_72, getString(R.string.add_widget), "ADD_WIDGET");
        homeMenuInfoList.add(addWidget);
        HomeMenuInfo setting = new HomeMenuInfo(R.drawable.label_blackground_yellow_round, R.drawable.icon_setting_64, getString(R.string.more_set), "SET");
        homeMenuInfoList.add(setting);
        menuAdapter = new HomeMenuPanelAdapter(homeMenuInfoList, activity);
        mhf_grid_view.setAdapter(menuAdapter);
        // The sentence and notes are loaded on a new thread running this fragment's run(), after
        // the grid and banner are already set up.
        Thread thread = new Thread(this);
        thread.start();
    }

    /**
     * 绑定按钮点击事件等
     */
    @Override
    public void initEvent() {
        // The note list's click listener is set in refreshNote instead, once its adapter exists.
        mhf_grid_view.setOnItemClickListener(this);
        ssc_info_layout.setOnClickListener(this);
        ssc_content_tv.setOnClickListener(this);
        // Long-pressing the sentence text, or tapping it through onClick, opens the menu built in
        // onCreateContextMenu.
        ssc_content_tv.setOnCreateContextMenuListener(this);
        ssc_btn_r_ts.setOnClickListener(this);
        ssc_btn_r_sx.setOnClickListener(this);
        ssc_btn_r_fx.setOnClickListener(this);
        ssc_btn_r_pl.setOnClickListener(this);
    }

    /**
     * 给控件赋值操作
     */
    @Override
    public void initView() {
        // Must run before initData and initEvent, which use these fields.
        mhf_banner_view = myView.findViewById(R.id.mhf_banner_view);
        mhf_grid_view = myView.findViewById(R.id.mhf_grid_view);
        ssc_info_layout = myView.findViewById(R.id.ssc_info_layout);
        ssc_photo_iv = myView.findViewById(R.id.ssc_photo_iv);
        ssc_name_tv = myView.findViewById(R.id.ssc_name_tv);
        ssc_content_tv = myView.findViewById(R.id.ssc_content_tv);
        ssc_time_tv = myView.findViewById(R.id.ssc_time_tv);
        ssc_btn_r_ts = myView.findViewById(R.id.ssc_btn_r_ts);
        ssc_btn_r_sx = myView.findViewById(R.id.ssc_btn_r_sx);
        ssc_btn_r_fx = myView.findViewById(R.id.ssc_btn_r_fx);
        ssc_btn_r_pl = myView.findViewById(R.id.ssc_btn_r_pl);
        mhf_note_list_view = myView.findViewById(R.id.mhf_note_list_view);
        // When ChannelUtils.isHw() is true, the card title becomes sentence_enjoy and the comment
        // button, which opens the sentence web page, is hidden.
        if (ChannelUtils.isHw()) {
            TextView sentence_bar_title = myView.findViewById(R.id.sentence_bar_title);
            sentence_bar_title.setText(R.string.sentence_enjoy);
            AppUtils.setViewVisibility(ssc_btn_r_pl, false);
        }
    }

    /**
     * Asks the system to open the group-join URI with the given key appended. Returns false when
     * startActivity throws, for example when no installed app handles that scheme, so the caller
     * can fall back.
     */
    public final boolean joinQQGroup(String key) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View view) {
        try {
            int vid = view.getId();
            // The author area opens the author's personal page. It needs a sentence with a
            // non-empty user id; otherwise an alert says there is no data.
            if (vid == R.id.ssc_info_layout) {
                if (null == sentence || StringUtils.isEmpty(sentence.getUserid())) {
                    MyTool.showAltDialog(activity, 1, getString(R.string.no_sentence_data_msg));
                    return;
                }
                String otherSideUid = sentence.getUserid();
                MyTool.printLog(TAG, "======================click userId:" + otherSideUid);
                Intent intent = new Intent(activity, PersonalPageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("userid", otherSideUid);
                activity.startActivity(intent);
                return;
            } else if (vid == R.id.ssc_content_tv) {
                view.showContextMenu();
                return;
            }
            if (view instanceof ListViewImageView) {
                if (null == sentence) {
                    MyTool.showAltDialog(activity, 1, getString(R.string.no_sentence_data_msg));
                    return;
                }
                // Maps each button id to an action code for doListViewBtn: push to 1, share to 3,
                // refresh to 5 and comment to 7.
                int listViewType = 0;
                if (vid == R.id.ssc_btn_r_ts) {
                    listViewType = 1;
                } else if (vid == R.id.ssc_btn_r_fx) {
                    listViewType = 3;
                } else if (vid == R.id.ssc_btn_r_sx) {
                    listViewType = 5;
                } else if (vid == R.id.ssc_btn_r_pl) {
                    listViewType = 7;
                }
                MyTool.printLog(TAG, "======================clickListType:" + listViewType);
                ListViewImageView lvi = (ListViewImageView) view;
                // Share first asks which way to share: a sign through ShareActivity or plain text,
                // handled in onShareChoiceClicked.
                if (listViewType == 3) {
                    String[] shareItems = {getString(R.string.share_by_sentence_sign), getString(R.string.share_by_text)};
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.choose_share_way)
                            .setIcon(R.drawable.thank_icon_100)
                            .setItems(shareItems, this::onShareChoiceClicked)
                            .create().show();
                } else {
                    int viewIndex = lvi.getIndex();
                    doListViewBtn(viewIndex, listViewType);
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(activity, TAG, e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (null == mhf_banner_view) {
                return;
            }
            // Rebinding picks up the new width and orientation in applyBannerPageStyle; it is
            // skipped once the view is destroyed.
            bindBanner();
        } catch (Exception ex) {
            AppUtils.doException(activity, TAG, ex);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Items in the sentence group map to actions: copy to 4, share text to 3, push to 1,
        // comment to 7 and sign to 8. These paths do not check sentence, so with none loaded the
        // exception is handled inside doListViewBtn.
        if (item.getGroupId() == SENTENCE_GROUND_ID) {
            switch (item.getItemId()) {
                case Menu.FIRST:
                    doListViewBtn(0, 4);
                    break;
                case Menu.FIRST + 1:
                    doListViewBtn(0, 3);
                    break;
                case Menu.FIRST + 2:
                    doListViewBtn(0, 1);
                    break;
                case Menu.FIRST + 3:
                    doListViewBtn(0, 7);
                    break;
                case Menu.FIRST + 4:
                    doListViewBtn(0, 8);
                    break;
            }
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item ids run from Menu.FIRST to Menu.FIRST + 4 and must match the cases in
        // onContextItemSelected.
        menu.add(SENTENCE_GROUND_ID, Menu.FIRST, 1, R.string.copy_text);
        menu.add(SENTENCE_GROUND_ID, Menu.FIRST + 1, 2, R.string.share_text);
        menu.add(SENTENCE_GROUND_ID, Menu.FIRST + 2, 3, R.string.push_sentence);
        menu.add(SENTENCE_GROUND_ID, Menu.FIRST + 3, 4, R.string.comment_sentence);
        menu.add(SENTENCE_GROUND_ID, Menu.FIRST + 4, 5, R.string.create_sentence_sign);
    }

    /**
     * 视图创建
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the returned view is added by the fragment manager. A
        // non-null myView is how other methods tell that the view is alive.
        myView = inflater.inflate(R.layout.layout_main_home_fragment, container, false);
        return myView;
    }

    @Override
    public void onDestroyView() {
        try {
            if (null != mhf_banner_view) {
                // The auto-scroll loop is stopped before the pager reference is dropped.
                mhf_banner_view.stopLoop();
            }
            // Views and adapters are cleared so the null checks in refreshNoteOnUi, showSentence,
            // bindBanner and onRequestComplete skip UI work after the view is gone.
            myView = null;
            mhf_banner_view = null;
            mhf_grid_view = null;
            ssc_info_layout = null;
            ssc_photo_iv = null;
            ssc_name_tv = null;
            ssc_content_tv = null;
            ssc_time_tv = null;
            ssc_btn_r_ts = null;
            ssc_btn_r_sx = null;
            ssc_btn_r_fx = null;
            ssc_btn_r_pl = null;
            mhf_note_list_view = null;
            menuAdapter = null;
            homeNoteAdapter = null;
        } catch (Exception ex) {
            AppUtils.doException(activity, TAG, ex);
        }
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            int vid = adapterView.getId();
            // Grid clicks are routed by the tapped entry's type string.
            if (vid == R.id.mhf_grid_view) {
                HomeMenuInfo homeMenuInfo = menuAdapter.getItem(position);
                String type = homeMenuInfo.getType();
                if ("SENTENCE".equals(type)) {
                    MyTool.goActivity(activity, SentenceMainActivity.class, true);
                } else if ("NOTE".equals(type)) {
                    MyTool.goActivity(activity, MagicNotepadActivity.class, true);
                } else if ("TODO".equals(type)) {
                    Bundle b = new Bundle();
                    b.putInt("pageIndex", 2);
                    MyTool.goActivity(activity, MagicNotepadActivity.class, true, b);
                } else if ("SCREEN_TIME".equals(type)) {
                    MyTool.goActivity(activity, AppUsageActivity.class, true);
                } else if ("APK".equals(type)) {
                    MyTool.goActivity(activity, BakAppActivity.class, true);
                } else if ("POST_SENTENCE".equals(type)) {
                    MyTool.goActivity(activity, PostSentenceActivity.class, true);
                } else if ("WRITE_NOTE".equals(type)) {
                    MyTool.goActivity(activity, EditActivity.class, true);
                } else if ("REFRESH_WIDGET".equals(type)) {
                    // A three-button dialog: neutral restarts the widgets, negative refreshes them
                    // all, and positive only closes it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(R.string.refresh_widget)
                            .setMessage(R.string.refresh_all_widget_msg)
                            .setIcon(R.drawable.icon_warn_icon);
                    builder.setNeutralButton(R.string.restart_widget, this::onRestartWidgetChoiceClicked);
                    builder.setNegativeButton(R.string.confirm_refresh, this::onRefreshWidgetChoiceClicked);
                    builder.setPositiveButton(R.string.cancel, null);
                    builder.show();
                } else if ("SET".equals(type)) {
                    MyTool.goActivity(activity, MoreSettingsActivity.class, true);
                } else if ("_QUICK_PANEL".equals(type)) {
                    MyTool.goActivity(activity, QuickShortcutPanel.class, true);
                } else if ("ADD_WIDGET".equals(type)) {
                    new AddWidgetDialog(activity).show();
                } else if ("DYNAMIC_FRUIT".equals(type)) {
                    MyTool.goActivity(activity, DynamicFruitActivity.class, true);
                } else if ("EDGE_LIGHT".equals(type)) {
                    MyTool.goActivity(activity, EdgeLightSettingActivity.class, true);
                }
            } else if (vid == R.id.mhf_note_list_view) {
                // The placeholder row with id -1, or a missing item, opens the notepad. Other rows
                // open the editor for their type: 0 note, 1 to-do, 2 countdown.
                HomeNoteItem homeNoteItem = homeNoteAdapter.getItem(position);
                if (null == homeNoteItem || homeNoteItem.getId() == -1) {
                    MyTool.goActivity(activity, MagicNotepadActivity.class, true);
                } else {
                    if (homeNoteItem.getType() == 0) {
                        Intent intent = new Intent(activity, EditActivity.class);
                        // The id passed to the editor is the adapter's row id narrowed from long
                        // to int, not a value read from the item.
                        int noteId = Long.valueOf(id).intValue();
                        intent.putExtra("id", noteId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if (1 == homeNoteItem.getType()) {
                        Intent intent = new Intent(activity, ToDoItemActivity.class);
                        int toDoId = Long.valueOf(id).intValue();
                        intent.putExtra("id", toDoId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if (2 == homeNoteItem.getType()) {
                        Intent intent = new Intent(activity, CountdownEditActivity.class);
                        int esId = Long.valueOf(id).intValue();
                        intent.putExtra("id", esId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            MyTool.doException(activity, TAG, e);
        }
    }

    @Override
    public void onPageClick(View view, int pos) {
        // Dispatches a banner tap on its type string: "2" joins a group or opens its URL; "1"
        // starts an ACTION_MAIN intent on its URL; "A" launches a named app component; "WM" opens
        // a mini program through the WeChat SDK; "URI" goes to WidgetUtils.goUri; any other type
        // opens its URL.
        BannerInfo bannerInfo;
        String bType;
        boolean isLink, isApp, isWm;
        try {
            // A position outside the list, or a null entry, is reported here and nothing else
            // happens.
            bannerInfo = bannerInfoList.get(pos);
            bType = bannerInfo.getType();
        } catch (Exception ex) {
            AppUtils.doException(activity, HomeFragment.TAG, ex);
            return;
        }
        try {
            if ("2".equals(bType)) {
                String remark = bannerInfo.getRemark();
                // The remark holds two comma-separated values: the join key, and a value copied to
                // the clipboard if joining fails. A remark such as "abc," splits into one element,
                // so reading arr[1] throws and the fallback below opens the banner URL.
                if (StringUtils.isNotEmpty(remark) && remark.contains(",")) {
                    String[] arr = remark.split(",");
                    String qqNum = arr[0];
                    boolean flag = joinQQGroup(qqNum);
                    if (!flag) {
                        String qun = arr[1];
                        MyTool.copy(qun, activity);
                        MyTool.ToastTip(activity, R.string.qq_group_num_is_copy);
                    }
                } else if (StringUtils.isNotEmpty(bannerInfo.getUrl())) {
                    MyTool.openSunWeb(activity, bannerInfo.getUrl(), true);
                }
                return;
            }
            isLink = "1".equals(bType);
            if (isLink) {
                // The URL becomes the intent's data. If no activity handles it, startActivity
                // throws and the catch below opens the URL directly.
                Intent action_view = new Intent(Intent.ACTION_MAIN, Uri.parse(bannerInfo.getUrl()));
                action_view.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(action_view);
            } else {
                isApp = "A".equals(bType);
                if (isApp) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    // The target is named by the banner's package and class, with optional URI
                    // data. A parse failure only drops the data, but a failing startActivity goes
                    // to the fallback.
                    intent.setComponent(new ComponentName(bannerInfo.getAppPkg(), bannerInfo.getAppCls()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    String uriData = bannerInfo.getUriData();
                    if (StringUtils.isNotEmpty(uriData)) {
                        try {
                            intent.setData(Uri.parse(uriData));
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                    }
                    activity.startActivity(intent);
                    return;
                }
                isWm = "WM".equals(bType);
                if (isWm) {
                    IWXAPI wxAPI = TencentUtils.getInstance().getWxAPI(activity);
                    boolean installed = wxAPI.isWXAppInstalled();
                    // With no app installed, a toast is shown and an exception is thrown, so the
                    // catch below can still open the banner URL if there is one.
                    if (!installed) {
                        MyTool.ToastTip(activity, R.string.not_install_wechat);
                        throw new Exception("not install wechat!");
                    }

                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    // The mini program is chosen by the banner's app id; its page path is set only
                    // when non-null.
                    req.userName = bannerInfo.getAppId();
                    String pagePath = bannerInfo.getPagePath();
                    if (null != pagePath) {
                        req.path = pagePath;
                    }
                    //拉起小程序页面的可带参路径，不填默认拉起小程序首页。对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
                    wxAPI.sendReq(req);
                } else {
                    boolean isUri = "URI".equals(bType);
                    if (isUri) {
                        WidgetUtils.goUri(activity, null, bannerInfo.getUri());
                    } else {
                        String bannerUrl = bannerInfo.getUrl();
                        if (StringUtils.isNotEmpty(bannerUrl)) {
                            String goUrl = bannerUrl;
                            // For the help-center banner, a URL containing the host checked below
                            // is replaced with the app's own feedback URL.
                            if ("MAGIC_HELP_CENTER".equals(bannerInfo.getRemark())) {
                                if (StringUtils.isEmpty(goUrl)) {
                                    goUrl = MyTool.getFeedbackUrl(activity);
                                } else if (goUrl.contains("support.qq.com")) {
                                    goUrl = MyTool.getFeedbackUrl(activity);
                                }
                            }
                            MyTool.openSunWeb(activity, goUrl, true);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 失败时退回到直接打开链接
            try {
                // The fallback works only when the banner has a URL; otherwise the original
                // exception is rethrown so the outer handler reports it.
                if (StringUtils.isNotEmpty(bannerInfo.getUrl())) {
                    MyTool.openSunWeb(activity, bannerInfo.getUrl(), true);
                } else {
                    throw e;
                }
                AppUtils.printStackTrace(e);
            } catch (Exception ex) {
                AppUtils.doException(activity, HomeFragment.TAG, ex);
            }
        }
    }

    @Override
    public void onRequestComplete(Result result, int requestType) {
        super.onRequestComplete(result, requestType);
        try {
            if (REQ_CODE_SENTENCE == requestType) {
                if ("200".equals(result.getCode())) {
                    // On code "200", the message is parsed into the card's sentence and its raw
                    // text is cached; run() reads that cache back when offline.
                    sentence = FastJsonUtil.toJavaObject(result.getMessage(), Sentence.class);
                    CacheDataConfig.getInstance(activity).setHomeSentence(result.getMessage().toString());
                    showSentence(sentence);
                } else if (loadSentenceCount > 1 && null != myView) {
                    String msg = result.getMessage() == null ? getString(R.string.network_error) : result.getMessage().toString();
                    MyTool.showAltDialog(activity, 1, msg);
                }
            } else if (REQ_CODE_BANNER == requestType) {
                // Only successful banner replies with at least 3 characters of data are applied.
                boolean succeed = ResultUtils.isSucceed(result);
                if (succeed) {
                    String bannerStr = ResultUtils.getDataString(result);
                    if (null != bannerStr && bannerStr.length() >= 3) {
                        // The update time is stored before comparing, so even an unchanged list
                        // postpones the next fetch by the 15 minutes checked in run().
                        AppConfig.putLong(activity, "BANNER_INFO_DATA_UPDATE_DATE", System.currentTimeMillis());
                        try {
                            // An identical string returns early, leaving the parsed list and pager
                            // as they are.
                            String oldBannerStr = AppConfig.getString(activity, "BANNER_INFO_LIST");
                            if (bannerStr.equals(oldBannerStr)) {
                                MyTool.printLog(TAG, "bannerStr is same.");
                                return;
                            }
                        } catch (Exception e) {
                            AppUtils.printStackTrace(e);
                        }
                        // Parsing happens in place on the pager's list. The string is saved only
                        // after it parses, so a reply that fails to parse is never cached.
                        bannerInfoList.clear();
                        bannerInfoList.addAll(JSON.parseArray(bannerStr, BannerInfo.class));
                        if (null != mhf_banner_view) {
                            mhf_banner_view.refreshData(bannerInfoList);
                        }
                        AppConfig.putString(activity, "BANNER_INFO_LIST", bannerStr);
                    }
                }
            }
        } catch (Exception ex) {
            AppUtils.doException(activity, TAG, ex);
        }
    }

    /**
     * 视图创建完成回调
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (null != myView) {
            try {
                // The order matters: initData sets adapters on views found by initView, and
                // initEvent registers listeners on them.
                initView();
                initData();
                initEvent();
            } catch (Exception e) {
                AppUtils.doException(activity, TAG, e);
            }
        }
    }

    /**
     * Posts a request for a random sentence with a token made by encoding the current milliseconds
     * through MyTool.getCommEnc(); the reply arrives in onRequestComplete under REQ_CODE_SENTENCE.
     * It is called from run() and from the refresh action, and each call raises loadSentenceCount.
     */
    public void refreshSentence() {
        JSONObject paramsJson = new JSONObject();
        String cs = "" + System.currentTimeMillis();
        String tokenStr = MyTool.getCommEnc().encode(cs);
        paramsJson.put("tokenStr", tokenStr);
        String reqUrl = "https://api.widgetapp.example/magical-server/sentence/getRandomSentence.action";
        OkHttpUtils.doResultRequest(reqUrl, paramsJson.toJSONString(), activity, this, REQ_CODE_SENTENCE);
        loadSentenceCount++;
    }

    @Override
    public void run() {
        // Runs on the thread started in initData, so UI work is posted back with runOnUiThread.
        try {
            boolean isNetOnline = HttpUtils.checkNetworkState(activity);
            if (isNetOnline) {
                // Online, a new sentence is requested. Offline, the last cached reply is parsed
                // and shown if it is longer than 3 characters.
                refreshSentence();
            } else {
                String homeSentence = CacheDataConfig.getInstance(activity).getHomeSentence();
                if (homeSentence != null && homeSentence.length() > 3) {
                    try {
                        sentence = JSON.parseObject(homeSentence, Sentence.class);
                        activity.runOnUiThread(this::showSentenceOnUi);
                    } catch (Exception ee) {
                        AppUtils.printStackTrace(ee);
                    }
                }
            }
            // 3 is passed as the last argument of each query. Notes become items of type 0; to-dos
            // become type 1 with their target date; countdowns become type 2 with event date and
            // calendar type.
            final int NUM = 3;
            NoteDataDaoImpl noteDataDao = NoteDataDaoImpl.getInstance(activity);
            // The list is emptied and refilled here before refreshNoteOnUi is posted.
            dataList.clear();
            List<NoteModel> noteList = noteDataDao.queryNoteList(null, null, null, NUM);
            if (null != noteList && !noteList.isEmpty()) {
                for (NoteModel m : noteList) {
                    HomeNoteItem homeNoteItem = new HomeNoteItem(m.get_id(), 0, m.getContent(), m.getCreatetime());
                    homeNoteItem.setModifyTime(m.getModifytime());
                    dataList.add(homeNoteItem);
                }
            }
            List<ToDoModel> toDoList = noteDataDao.queryToDoList(null, null, null, NUM);
            if (null != toDoList && !toDoList.isEmpty()) {
                for (ToDoModel t : toDoList) {
                    HomeNoteItem homeNoteItem = new HomeNoteItem(t.get_id(), 1, t.getContent(), t.getCreatetime());
                    homeNoteItem.setEventTime(t.getTarget_date());
                    homeNoteItem.setModifyTime(t.getModifytime());
                    dataList.add(homeNoteItem);
                }
            }
            List<CountdownModel> countdownModelList = noteDataDao.queryCountdownList(null, 0, 3);
            if (null != countdownModelList && !countdownModelList.isEmpty()) {
                for (CountdownModel c : countdownModelList) {
                    HomeNoteItem item = new HomeNoteItem(c.get_id(), 2, c.getEvent_name(), c.getCreatetime());
                    item.setEventTime(c.getEvent_date());
                    item.setModifyTime(c.getModifytime());
                    item.setCalendar_type(c.getCalendar_type());
                    dataList.add(item);
                }
            }
            // With nothing found, a single placeholder with id -1 shows no_note_data and opens the
            // notepad when tapped. Two or more items are ordered by HomeNoteComparator.
            if (dataList.isEmpty()) {
                HomeNoteItem item = new HomeNoteItem(-1, 0, getString(R.string.no_note_data), null);
                dataList.add(item);
            } else if (dataList.size() > 1) {
                Collections.sort(dataList, new HomeNoteComparator());
            }
            // Nothing is posted to an activity that is finishing or destroyed.
            if (!(activity.isFinishing() || activity.isDestroyed())) {
                activity.runOnUiThread(this::refreshNoteOnUi);
                if (isNetOnline) {
                    long lastUpdateDate = AppConfig.getLong(activity, "BANNER_INFO_DATA_UPDATE_DATE");
                    String bannerStr = AppConfig.getString(activity, "BANNER_INFO_LIST");
                    // Banners are re-requested only when online and when the cache is missing, is
                    // shorter than 5 characters, or was last updated more than 15 * 60 * 1000 =
                    // 900000 ms (15 minutes) ago.
                    if (bannerStr == null || bannerStr.length() < 5
                            || System.currentTimeMillis() - lastUpdateDate > (15 * 60 * 1000)) {
                        String bannerReqUrl = "https://api.widgetapp.example/magical-server/app/bannerList.api?channel=" + ChannelUtils.getBuildChannel();
                        ApiReqParam reqParam = ApiReqParam.builder().url(bannerReqUrl)
                                .isPost(false).isReqEnc(false).activity(activity)
                                .callBack(this).reqType(REQ_CODE_BANNER).build();
                        OkHttpUtils.doResultRequest(reqParam);
                    }
                }
            }
        } catch (Exception e) {
            // Failures on this thread are printed and also saved through MyTool.saveExceptionLog.
            AppUtils.printStackTrace(e);
            MyTool.saveExceptionLog(activity, TAG, e);
        }
    }
}
