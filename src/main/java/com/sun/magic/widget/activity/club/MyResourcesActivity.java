/*
 * Hosts a tabbed pager of the user's resources: purchased items, personal sentences and
 * collections. When opened for widget configuration, it shows a single purchased-items tab for the
 * target widget instead. initData reads the mode and widget id from the launching intent and
 * builds the fragments once; the pager adapter then hands them out by position. The options menu
 * for adding, exporting and importing sentences is visible only while the sentences tab is
 * selected. Export writes all saved sentences as JSON to the clipboard or a Download file, and
 * import results arrive through onRequestComplete, which stores each sentence that has text.
 */
package com.sun.magic.widget.activity.club;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.idea.util.view.PopupMenuUtils;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MySentenceModel;
import com.sun.magic.widget.dialog.ImportSentenceDialog;
import com.sun.magic.widget.fragment.SentenceTabFragment;
import com.sun.magic.widget.fragment.club.ClubResourceListFragment;
import com.sun.magic.widget.model.temp.MySentenceSimple;
import com.sun.quickpay.R;
import com.sun.sentence.util.SentenceUtils;

import java.nio.charset.StandardCharsets;
import java.util.List;

import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayoutMediator;

/**
 * 🎯 我的资源管理页面
 * 
 * 统一管理用户的个人资源，包括已购资源、我的句子和收藏资源三大模块
 */
public class MyResourcesActivity extends BaseCompatActivity implements PopupMenu.OnMenuItemClickListener {

    private final String TAG = getClass().getSimpleName();
    /**
     * Boolean intent extra; when true, the screen switches to widget configuration mode.
     */
    public static final String KEY_WIDGET_CONFIG_MODE = "KEY_WIDGET_CONFIG_MODE";
    /**
     * Starts at 0, the purchased tab, so the sentence menu items begin hidden; it is updated on
     * every page change.
     */
    private int currentTabIndex = 0;
    private TabLayout tab_layout;
    private ViewPager2 view_pager;

    private ClubResourceListFragment purchasedTabFragment;
    private SentenceTabFragment sentenceTabFragment;
    private ClubResourceListFragment collectionTabFragment;
    private boolean widgetConfigMode; // 是否从小部件配置页面进入

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTransparentBar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_resources);
        try {
            initView();
            initData();
            initEvent();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void initView() {
        super.initView();
        initMaterialToolbar();

        tab_layout = findViewById(R.id.tab_layout);
        view_pager = findViewById(R.id.view_pager);
    }

    @Override
    public void initData() {
        LoginDataUtils.checkLoginTip(this, true);
        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        widgetConfigMode = extras != null && extras.getBoolean(KEY_WIDGET_CONFIG_MODE, false);
        // Defaults to 0 when the extra is absent; the value is passed unchanged to the purchased
        // fragment.
        targetAppWidgetId = getIntent() != null ? getIntent().getIntExtra(android.appwidget.AppWidgetManager.EXTRA_APPWIDGET_ID, 0) : 0;
        if (widgetConfigMode) {
            setBarTitle(getString(R.string.from_my_resources));
        }

        // 初始化Fragment
        purchasedTabFragment = ClubResourceListFragment.newPurchasedInstance(widgetConfigMode ? "W" : null, widgetConfigMode, targetAppWidgetId);
        // The three fragments are built once here and reused by createFragment. In widget mode the
        // purchased one gets the "W" argument and the widget id, and the other two are created but
        // never shown, because the adapter then has one page.
        sentenceTabFragment = new SentenceTabFragment();
        collectionTabFragment = ClubResourceListFragment.newCollectedInstance();

        // 初始化Tab
        final String[] tabTitles = widgetConfigMode
                ? new String[]{getString(R.string.tab_widgets)} :new String[]{
                getString(R.string.club_my_purchased),
                getString(R.string.tab_sentences),
                getString(R.string.club_my_collections)
        };

        // Fragment适配器
        FragmentStateAdapter mAdapter = new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // In widget mode getItemCount is 1, so only position 0 is requested and the
                // purchased fragment is returned; otherwise positions 0, 1 and 2 map to purchased,
                // sentences and collections, matching tabTitles.
                if (!isWidgetConfigMode(MyResourcesActivity.this) && position == 1) {
                    return getSentenceTabFragment(MyResourcesActivity.this);
                } else if (!isWidgetConfigMode(MyResourcesActivity.this) && position == 2) {
                    return getCollectionTabFragment(MyResourcesActivity.this);
                } else {
                    return getPurchasedTabFragment(MyResourcesActivity.this);
                }
            }

            @Override
            public int getItemCount() {
                // Page count follows the title array, which keeps tabs and pages in step: 1 in
                // widget mode, 3 otherwise.
                return tabTitles.length;
            }
        };


        view_pager.setAdapter(mAdapter);
        // Keeps one page on each side of the current one attached, so neighboring tabs stay ready
        // while swiping.
        view_pager.setOffscreenPageLimit(1);
        // tab初始化
        new TabLayoutMediator(tab_layout, view_pager, (tab, i) -> applyTabTitle(tabTitles, tab, i)).attach();
        // With only one tab in widget mode, the tab strip is hidden.
        AppUtils.setViewVisibility(tab_layout, !widgetConfigMode);
    }

    @Override
    public void initEvent() {
        view_pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                try {
                    // Records the new page before refreshing, because updateMenuVisibility reads
                    // currentTabIndex.
                    setCurrentTabIndex(MyResourcesActivity.this, position);
                    refreshMenuVisibility(MyResourcesActivity.this);
                } catch (Exception e) {
                    AppUtils.doException(MyResourcesActivity.this, getLogTag(MyResourcesActivity.this), e);
                }
            }
        });
    }

    private MenuItem menuItemAdd;
    private MenuItem menuItemSettings;
    /**
     * Request type handed to the import dialog and matched in onRequestComplete.
     */
    private final int REQ_TYPE_IMPORT = 1;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated in widget mode, so both MenuItem fields stay null and
        // updateMenuVisibility returns at once.
        if (widgetConfigMode) return true;
        getMenuInflater().inflate(R.menu.action_bar_my_sentences_menu, menu);
        menuItemAdd = menu.findItem(R.id.action_add);
        menuItemSettings = menu.findItem(R.id.action_settings);
        updateMenuVisibility();
        return true;
    }

    private void updateMenuVisibility() {
        if (menuItemAdd == null || menuItemSettings == null) return;
        // Index 1 is the sentences tab outside widget mode, and both actions apply only to it.
        boolean visible = currentTabIndex == 1;
        menuItemAdd.setVisible(visible);
        menuItemSettings.setVisible(visible);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int itemId = item.getItemId();
            if (itemId == R.id.action_add) {
                SentenceUtils.pushSentence(this, null, null);
                return true;
            } else if (itemId == R.id.action_settings) {
                // The settings item's view anchors the popup; when no view with that id is found,
                // the toolbar is used instead.
                View menuView = findViewById(R.id.action_settings);
                if (menuView == null) {
                    menuView = findViewById(R.id.material_toolbar);
                }
                PopupMenuUtils.getInstance(this).showPopupMenu(menuView, R.menu.my_sentences_settings_menu, this);
                return true;
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        try {
            int itemId = item.getItemId();
            if (itemId == R.id.action_export_to_clipboard || itemId == R.id.action_export_to_file) {
                WidgetDaoImpl dao = WidgetDaoImpl.getInstance(this);
                // All saved sentences are exported; a null or empty result shows a no-data toast
                // and still consumes the click.
                List<MySentenceModel> sentences = dao.queryMySentenceList(null);
                if (sentences != null && !sentences.isEmpty()) {
                    // Entries are copied into MySentenceSimple before serializing, so the JSON
                    // carries that type's fields.
                    List<MySentenceSimple> list = FastJsonUtil.copyList(sentences, MySentenceSimple.class);
                    String jsonString = FastJsonUtil.toString(list);
                    if (itemId == R.id.action_export_to_clipboard) {
                        MyTool.copy(jsonString, this);
                        MyTool.ToastLongTip(this,R.string.export_success_clipboard);
                    } else {
                        String appName = getString(R.string.my_sentences);
                        // The name joins the my_sentences string, an underscore, a 14-digit
                        // yyyyMMddHHmmss timestamp and .txt.
                        String filename = appName + "_" + DateUtils.getDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis()) + ".txt";
                        FileUtils.saveFile2Download(this, jsonString.getBytes(StandardCharsets.UTF_8), filename);
                        // The path is built by appending the file name to the Download directory
                        // path, and is used only for the log and the toast.
                        String exportPath = FileUtils.getDownloadDirPath() + filename;
                        MyTool.printLog(TAG, "exportPath:" + exportPath);
                        MyTool.ToastLongTip(this, getString(R.string.export_success_file, exportPath));
                    }
                    return true;
                } else {
                    MyTool.ToastTip(this, R.string.no_data_to_export);
                    return true;
                }
            } else if (itemId == R.id.action_import) {
                final int REQ_TYPE = REQ_TYPE_IMPORT;
                // This activity and REQ_TYPE_IMPORT are handed to the dialog; onRequestComplete
                // handles results that carry that type.
                ImportSentenceDialog dialog = new ImportSentenceDialog(this, null, this, REQ_TYPE);
                dialog.show();
                return true;
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        return false;
    }

    @Override
    public void onRequestComplete(Result result, int type) {
        super.onRequestComplete(result, type);
        if (type == REQ_TYPE_IMPORT) {
            try {
                // Only a result code of "200" is handled; any other code is ignored without a
                // message.
                if ("200".equals(result.getCode())) {
                    // The message is serialized to a JSON string and then parsed back as a list of
                    // MySentenceSimple.
                    String jsonString = FastJsonUtil.toString(result.getMessage());
                    if (!StringUtils.isEmpty(jsonString)) {
                        List<MySentenceSimple> list = FastJsonUtil.toList(jsonString, MySentenceSimple.class);
                        if (list != null && !list.isEmpty()) {
                            WidgetDaoImpl dao = WidgetDaoImpl.getInstance(this);
                            for (MySentenceSimple simple : list) {
                                // Items with empty text are skipped; each kept item is saved as a
                                // new sentence with type 0 and its origin copied.
                                if (StringUtils.isNotEmpty(simple.getText())) {
                                    MySentenceModel sentence = new MySentenceModel();
                                    sentence.setOrigin(simple.getOrigin());
                                    sentence.setText(simple.getText());
                                    sentence.setType(0);
                                    dao.saveMySentenceItem(sentence);
                                }
                            }
                            MyTool.ToastTip(this, R.string.import_succeed);
                            // Reloads the sentences tab so the imported items appear.
                            sentenceTabFragment.refreshData();
                        } else {
                            // A null or empty parsed list shows the failure toast and saves
                            // nothing.
                            MyTool.ToastTip(this, R.string.import_fail);
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.doException(this, TAG, e);
            }
        }
    }

    /**
     * These static accessors let the anonymous adapter, the page callback and the tab lambda reach
     * instance state through an explicit activity reference.
     */
    public static String getLogTag(MyResourcesActivity activity) {
        return activity.TAG;
    }

    public static ClubResourceListFragment getPurchasedTabFragment(MyResourcesActivity activity) {
        return activity.purchasedTabFragment;
    }

    public static ClubResourceListFragment getCollectionTabFragment(MyResourcesActivity activity) {
        return activity.collectionTabFragment;
    }

    public static SentenceTabFragment getSentenceTabFragment(MyResourcesActivity activity) {
        return activity.sentenceTabFragment;
    }

    public static boolean isWidgetConfigMode(MyResourcesActivity activity) {
        return activity.widgetConfigMode;
    }

    public static void setCurrentTabIndex(MyResourcesActivity activity, int currentTabIndex) {
        activity.currentTabIndex = currentTabIndex;
    }

    public static void refreshMenuVisibility(MyResourcesActivity activity) {
        activity.updateMenuVisibility();
    }

    private static void setTabTitle(String[] tabTitles, TabLayout.Tab tab, int position) {
        tab.setText(tabTitles[position]);
    }

    /**
     * tabTitles[position] needs position below the array length, which holds because the mediator
     * creates tabs from the adapter's item count, itself tabTitles.length.
     */
    public static void applyTabTitle(String[] tabTitles, TabLayout.Tab tab, int position) {
        setTabTitle(tabTitles, tab, position);
    }

    /**
     * Set from the launching intent in initData; 0 when no widget id was given.
     */
    private int targetAppWidgetId = 0;
}
