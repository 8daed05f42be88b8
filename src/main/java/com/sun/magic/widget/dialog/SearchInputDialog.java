/*
 * Bottom-anchored input dialog for a search widget. The constructor reads the widget id from the
 * intent, loads that widget's stored row, prefills the last query and builds the hint from the
 * selected engine. The OK button saves the trimmed text as the row's current data and queues a
 * widget refresh. The search button and the keyboard's search action both go through search(),
 * which either opens a typed URL directly or hands the text to SearchUtils with an engine key and
 * browser package taken from the widget's attribute config. widgetId and widgetModel are shared by
 * all these paths, and show() raises the keyboard once the dialog is visible.
 */
package com.sun.magic.widget.dialog;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.common.model.SearchWidgetAttrConfig;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.core.UpdateCommWidgetThread;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.utils.SearchUtils;
import com.sun.quickpay.R;

/**
 * 搜索输入框
 */

public class SearchInputDialog extends BaseDialog implements View.OnClickListener, TextView.OnEditorActionListener {
    private final String TAG = "SearchInputDialog";
    private EditText content_et;
    /**
     * Row for this widget, loaded in the constructor; search() reloads it from the DAO if it is
     * still null.
     */
    private MagicWidgetModel widgetModel;
    /**
     * Stays 0 when the intent is null or carries no app widget id extra.
     */
    private int widgetId;
    /**
     * Guards loadData() so it runs on the first show() only, not on every re-show.
     */
    private boolean isLoad;


    /**
     * Any exception during setup goes to AppUtils.doException, so the dialog is still constructed,
     * possibly with only some views bound.
     */
    public SearchInputDialog(Context context, Intent dataIntent) {
        super(context, dataIntent, R.style.dialog_bottom_full);
        try {
            setContentView(R.layout.layout_dialog_search_input);
            Window window = this.getWindow();
            if (window != null) {
                // A transparent window background lets the layout draw its own panel; width fills
                // the screen, height wraps the content and the window sits on the bottom edge.
                window.setBackgroundDrawableResource(android.R.color.transparent);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                window.setGravity(Gravity.BOTTOM);
            }
            content_et = findViewById(R.id.content_et);
            content_et.setOnEditorActionListener(this);
            findViewById(R.id.ok_btn).setOnClickListener(this);
            findViewById(R.id.search_btn).setOnClickListener(this);
            if (dataIntent != null) {
                // Falls back to 0 when the extra is absent; that id is then used for the DAO
                // lookup.
                widgetId = dataIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
                widgetModel = WidgetDaoImpl.getInstance(activity).queryCommWidgetInfoByWid(widgetId);
                if (widgetModel != null && StringUtils.isNotEmpty(widgetModel.getCurr_data())) {
                    String curr_data = widgetModel.getCurr_data();
                    content_et.setText(curr_data);
                    // Puts the cursor after the prefilled query so typing continues at its end.
                    content_et.setSelection(curr_data.length());
                }
                if (widgetModel != null) {
                    SearchWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig2(widgetModel, SearchWidgetAttrConfig.class);
                    // Each engine entry is read as "name:key", and the widget's current data index
                    // picks the active one.
                    String[] engines = attrConfig.getSelectEngines();
                    if (engines != null && engines.length > 0) {
                        int p = NumUtils.getInt(widgetModel.getCurr_data_index());
                        // Out-of-range indexes fall back to the first engine: with 2 engines a
                        // stored index of 3 or -1 becomes 0.
                        if (p <= -1 || p >= engines.length) {
                            p = 0;
                        }
                        String engineItem = engines[p];
                        if (engineItem != null && engineItem.contains(":")) {
                            // The hint uses the text before the first colon, so an entry "Foo:foo"
                            // yields a hint built around "Foo".
                            String engineName = engineItem.split(":")[0];
                            if (engineName != null) {
                                content_et.setHint(activity.getString(R.string.enter_keyword_format, engineName) + "...");
                            }
                        }
                    }
                }
            }
            MyTool.printLog(TAG, "widgetId：" + widgetId);
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }

    }


    /**
     * The 450 ms delay gives the shown window time to attach before the IME is asked for.
     * isShowing() is checked again inside the callback because the dialog may be dismissed in
     * between. The toggle only runs when the IME is not already active for the field, since a
     * second toggle would hide it.
     */
    private void openKeyboard() {
        if (content_et != null && isShowing()) {
            content_et.postDelayed(() -> {
                if (isShowing()) {
                    InputMethodManager mImm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (!mImm.isActive(content_et)) {
                        mImm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        content_et.setFocusable(true);
                        content_et.requestFocus();
                    }

                }
            }, 450);
        }
    }

    @Override
    public void show() {
        super.show();
        // loadData runs once per dialog instance; the keyboard is opened on every show.
        if (!isLoad) {
            isLoad = true;
            loadData();
        }
        openKeyboard();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Makes the field non-focusable first, then hides the IME using the decor view's window token;
     * when peekDecorView returns null (no decor created yet), nothing is hidden.
     */
    public void hideKeyboard() {
        if (content_et != null) {
            content_et.setFocusable(false);
        }
        InputMethodManager mImm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        Window win = getWindow();
        if (win != null) {
            View rootView = win.peekDecorView();
            if (rootView != null) {
                mImm.hideSoftInputFromWindow(rootView.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        try {
            // Saves the trimmed text, even when empty, together with the unchanged engine index so
            // the selected engine is kept. It then queues a widget refresh and closes the dialog.
            if (id == R.id.ok_btn) {
                String text = AppUtils.getString(content_et);
                text = StringUtils.trim(text);
                MyTool.printLog(TAG, "text:" + text);
                WidgetDaoImpl commWidgetDao = WidgetDaoImpl.getInstance(activity.getApplicationContext());
                MagicWidgetModel model = commWidgetDao.queryCommWidgetInfoByWid(widgetId);
                int curr_data_index = NumUtils.getInt(model.getCurr_data_index());
                commWidgetDao.updateCommWidgetCurrIndex(widgetId, curr_data_index, text);
                UpdateCommWidgetThread.startUpdateWidgetTask(activity.getApplicationContext(), widgetId, true, true);
                hideKeyboard();
                dismiss();
            } else if (id == R.id.search_btn) {
                search();
            } else {
                dismiss();
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            try {
                search();
                return true;
            } catch (Exception e) {
                AppUtils.doException(activity, TAG, e);
            }
        }
        return false;
    }

    /**
     * Empty or whitespace-only input shows an alert and returns without dismissing, so the user
     * can keep typing.
     */
    private void search() {
        String text = AppUtils.getString(content_et);
        text = StringUtils.trim(text);
        MyTool.printLog(TAG, "text:" + text);
        if (StringUtils.isEmpty(text)) {
            MyTool.showAltDialog(activity, 1, activity.getString(R.string.please_input));
            return;
        }
        try {
            String searchKey = null;
            String browserPkg = null;
            boolean isActivityView = true;
            MagicWidgetModel model = this.widgetModel;
            // Falls back to a fresh DAO lookup and caches the result for later calls.
            if (model == null) {
                model = WidgetDaoImpl.getInstance(activity).queryCommWidgetInfoByWid(widgetId);
                this.widgetModel = model;
            }
            if (widgetModel != null) {
                SearchWidgetAttrConfig attrConfig = WidgetCommUtils.getAttrConfig2(widgetModel, SearchWidgetAttrConfig.class);
                String defaultBrowser = attrConfig.getDefaultBrowser();
                // The default browser is read as "x/package", and the second segment becomes the
                // package: "a/com.example.b" gives "com.example.b". Without a slash, browserPkg
                // stays null.
                if (defaultBrowser != null && defaultBrowser.contains("/")) {
                    browserPkg = defaultBrowser.split("/")[1];
                }
                boolean is_identity_url = WidgetCommUtils.getStatus(attrConfig.getIs_identity_url());
                if (is_identity_url && (text.startsWith("http://") || text.startsWith("https://") || text.startsWith("ftp://"))) {
                    try {
                        //直接打开内置浏览器
                        if (StringUtils.isEmpty(browserPkg)) {
                            // With no browser package set, the URL goes to the in-app web view.
                            MyTool.openSunWeb(activity, text, true);
                        } else {
                            // The chosen package travels as the "pkg" extra on the dialog's data
                            // intent, or on a new intent when there is none.
                            Intent dataIntent = getDataIntent();
                            if (dataIntent == null) {
                                dataIntent = new Intent();
                            }
                            dataIntent.putExtra("pkg", browserPkg);
                            MyTool.openWeb(activity, text, dataIntent);
                        }
                        hideKeyboard();
                        dismiss();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 执行下面代码重新跳转
                    }
                }
                // A browser_way_int of 0 selects the activity view; any other value clears it.
                int browser_way_int = NumUtils.getInt(attrConfig.getBrowser_way_int());
                if (browser_way_int == 0) {
                    isActivityView = true;
                } else {
                    isActivityView = false;
                }

                String[] engines = attrConfig.getSelectEngines();
                if (engines != null && engines.length > 0) {
                    int p = NumUtils.getInt(widgetModel.getCurr_data_index());
                    if (p <= -1 || p >= engines.length) {
                        p = 0;
                    }
                    String engineItem = engines[p];

                    // An entry without a colon leaves searchKey null, and a null entry uses the
                    // fixed fallback key. When there are no engines at all, searchKey stays null.
                    if (engineItem != null) {
                        String[] split = engineItem.split(":");
                        if (split.length > 1) {
                            searchKey = split[1];
                        }
                    } else {
                        searchKey = "baidu";
                    }
                }
            }
            // SearchUtils gets the browser package and engine key, either of which may be null,
            // along with the view mode, the text and the original data intent. The keyboard is
            // hidden and the dialog closed only after search returns without an exception.
            SearchUtils searchUtils = new SearchUtils(activity);
            searchUtils.setDefaultBrowserPkg(browserPkg);
            searchUtils.search(searchKey, isActivityView, text, getDataIntent());
            hideKeyboard();
            dismiss();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    private void loadData() {
    }
}
