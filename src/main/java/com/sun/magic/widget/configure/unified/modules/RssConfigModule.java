/*
 * Drives the configuration screen of an RSS widget: it binds the form controls, loads a saved
 * RssWidgetAttrConfig into them, writes them back as the widget's attribute JSON, and draws a live
 * preview from sample articles. onCreateCustom must run first, because every later method reads
 * the view fields it binds. onRestoreCustom keeps a snapshot of the loaded feed list, keyword,
 * advanced text, show count and last update time. onSaveCustom compares against that snapshot to
 * decide whether the fetch cache is kept or cleared. New feed lists arrive through
 * onSubscriptionsSelected, a chosen browser through onActivityResultCustom, and changes to either,
 * or to the image checkbox, ask the host to redraw the preview.
 */
package com.sun.magic.widget.configure.unified.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sun.common.model.rss.RssArticleItem;
import com.sun.common.model.rss.RssSubscription;
import com.sun.common.model.widget.attr.RssWidgetAttrConfig;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.magic.widget.activity.app.AppInfoBean;
import com.sun.magic.widget.activity.app.ChooseAppActivity;
import com.sun.magic.widget.configure.unified.BaseWidgetConfigModule;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.dialog.RssSubscriptionDialog;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.magic.widget.utils.RssFetchUtils;
import com.sun.magic.widget.utils.RssPreviewDataUtils;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

public class RssConfigModule extends BaseWidgetConfigModule
        implements View.OnClickListener, View.OnTouchListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Tag passed to AppUtils.doException each time a handler in this module catches an exception.
     */
    private final String TAG = "RssConfigModule";

    /**
     * Request code handed to RssSubscriptionDialog. Its result goes to the host activity as a
     * ResultCallBack, not to onActivityResultCustom.
     */
    private static final int RC_SUBSCRIPTION_DIALOG = 61;
    /**
     * The only request code onActivityResultCustom consumes; other codes return false so other
     * handlers can take them.
     */
    private static final int RC_CHOOSE_BROWSER = 62;

    /**
     * View references stay null until onCreateCustom binds them.
     */
    private TextView subscription_name_tv;
    private Spinner refresh_interval_spinner;
    private Spinner show_count_spinner;
    private EditText filter_keyword_et;
    private TextView browser_way_tv;
    private EditText advanced_config_et;
    private View show_image_layout;
    private CheckBox show_image_cb;

    /**
     * Holds "name/package" of the chosen browser app. Null or empty means no browser was chosen,
     * and onSaveCustom then stores browser way 0.
     */
    private String defaultBrowser;

    // ========== 数据 ==========
    private List<RssSubscription> selectedSubscriptions = new ArrayList<>();

    // 预览用文章数据
    private List<RssArticleItem> previewArticles;

    // 编辑模式恢复数据，用于判断是否需要清空缓存（重新抓取RSS）
    private List<RssSubscription> restoredSubscriptions = new ArrayList<>();
    /**
     * Values captured in onRestoreCustom; onSaveCustom compares the current form against them to
     * decide whether cached feed data is still valid.
     */
    private String restoredAdvancedConfig;
    private long restoredLastUpdateTime;
    /**
     * Starts at 5 to match the fallback used when a saved config has no show count.
     */
    private int restoredShowCount = 5;
    private String restoredFilterKeyword;

    // ========== 布局与类型 ==========

    @Override
    public int getConfigLayoutRes() {
        return R.layout.config_rss;
    }

    @Override
    public String getWidgetType() {
        return "WIDGET_TYPE_RSS";
    }

    @Override
    public int getStyleTypeCode() {
        return 27;
    }

    // ========================================================================
    //  视图初始化
    // ========================================================================

    @Override
    public void onCreateCustom(View view) {
        subscription_name_tv = view.findViewById(R.id.subscription_name_tv);
        refresh_interval_spinner = view.findViewById(R.id.refresh_interval_spinner);
        show_count_spinner = view.findViewById(R.id.show_count_spinner);
        filter_keyword_et = view.findViewById(R.id.filter_keyword_et);
        browser_way_tv = view.findViewById(R.id.browser_way_tv);
        advanced_config_et = view.findViewById(R.id.advanced_config_et);
        show_image_layout = view.findViewById(R.id.show_image_layout);
        show_image_cb = view.findViewById(R.id.show_image_cb);
        // Images default to on for a new widget; onRestoreCustom overwrites this with the saved
        // flag.
        show_image_cb.setChecked(true);

        // The touch listener consumes taps from non-members, and its ACTION_UP branch calls
        // performClick, which routes into onClick and the member check.
        title_et.setOnTouchListener(this);
        title_et.setOnClickListener(this);
        view.findViewById(R.id.choose_subscription_layout).setOnClickListener(this);
        view.findViewById(R.id.browser_way_layout).setOnClickListener(this);
        show_image_cb.setOnCheckedChangeListener(this);

        // 设置Spinner默认选中项
        refresh_interval_spinner.setSelection(2, false);
        // Index 2 selects the third entry of each spinner's array as the default for a new widget.
        // Passing false skips the selection animation, and onRestoreCustom replaces these values
        // when editing.
        show_count_spinner.setSelection(2, false);

        // 构造预览用示例数据
        initPreviewSampleData();
    }

    // ========================================================================
    //  数据恢复与保存
    // ========================================================================

    @Override
    public void onRestoreCustom(MagicWidgetModel widget) {
        RssWidgetAttrConfig config = WidgetCommUtils.getAttrConfig(widget, RssWidgetAttrConfig.class);
        // A widget with no stored attributes falls back to a fresh config, so every getter below
        // returns the class defaults.
        if (config == null) {
            config = new RssWidgetAttrConfig();
        }

        // Colour and size slot 1 style the article text in the preview; slot 0 styles the header
        // title.
        setColor(1, NumUtils.getIntNeg(config.getFont_color_2()));
        setFontSize(1, NumUtils.getInt(config.getFont_size_2()));

        // Two separate copies are made. Edits then replace selectedSubscriptions without touching
        // the snapshot that onSaveCustom compares against.
        selectedSubscriptions = config.getSubscriptions() != null
                ? new ArrayList<>(config.getSubscriptions()) : new ArrayList<>();
        restoredSubscriptions = new ArrayList<>(selectedSubscriptions);
        restoredAdvancedConfig = config.getAdvancedConfig();
        // Null fields become 0 for the last update time and 5 for the show count, so the cache
        // comparison never unboxes null.
        restoredLastUpdateTime = config.getLastUpdateTime() != null ? config.getLastUpdateTime() : 0L;
        restoredShowCount = config.getShowCount() != null ? config.getShowCount() : 5;
        restoredFilterKeyword = config.getFilterKeyword();

        // Must run after selectedSubscriptions is assigned, since the summary text is built from
        // it.
        updateSubscriptionSummary();

        // refresh_interval_spinner：以数值实际值为key匹配
        MyTool.setSpinnerSelectByValue(refresh_interval_spinner,
                host.getContext().getResources().getStringArray(R.array.rss_refresh_interval_values),
                String.valueOf(config.getRefreshInterval()));

        // show_count_spinner：显示文本为数字，直接按名称匹配
        MyTool.setSpinnerSelectByName(show_count_spinner, String.valueOf(config.getShowCount()));

        // Both the field and the snapshot come from the same config, so an untouched keyword
        // compares equal on save.
        filter_keyword_et.setText(config.getFilterKeyword());
        // The browser is restored only when a browser way is set and a name string exists;
        // otherwise defaultBrowser stays null and the text view keeps its layout text.
        if (config.getBrowserWay() != null) {
            if (StringUtils.isNotEmpty(config.getDefaultBrowser())) {
                defaultBrowser = config.getDefaultBrowser();
                browser_way_tv.setText(StringUtils.trim(defaultBrowser));
            }
        }

        if (StringUtils.isNotEmpty(config.getAdvancedConfig())) {
            advanced_config_et.setText(config.getAdvancedConfig());
        }

        // A missing image flag is read as shown, matching the checked default set in
        // onCreateCustom.
        show_image_cb.setChecked(WidgetCommUtils.getStatus(config.getIs_show_image(), true));
    }

    @Override
    public void onSaveCustom(MagicWidgetModel widget) {
        // The slot-0 (title) font size is stored on the widget model itself; the slot-1 values go
        // into the attribute JSON below.
        widget.setFont_size(getFontSize(0));

        RssWidgetAttrConfig config = new RssWidgetAttrConfig();
        config.setSubscriptions(new ArrayList<>(selectedSubscriptions));

        // refresh_interval_spinner：使用数组values索引取值
        String[] intervalValues = host.getContext().getResources().getStringArray(R.array.rss_refresh_interval_values);
        int intervalPos = refresh_interval_spinner.getSelectedItemPosition();
        // A position outside the values array, such as -1 when nothing is selected, falls back to
        // a 60 interval.
        int refreshInterval = (intervalPos >= 0 && intervalPos < intervalValues.length)
                ? NumUtils.getInt(intervalValues[intervalPos])
                : 60;
        config.setRefreshInterval(refreshInterval);

        // show_count_spinner：选中文本即为数字
        int showCount = NumUtils.getInt(String.valueOf(show_count_spinner.getSelectedItem()));
        config.setShowCount(showCount > 0 ? showCount : 5);

        String currentFilterKeyword = AppUtils.getString(filter_keyword_et);
        config.setFilterKeyword(currentFilterKeyword);
        // Browser way is 2 when a browser string is present and 0 otherwise; the string itself is
        // saved either way.
        config.setBrowserWay(StringUtils.isNotEmpty(defaultBrowser) ? 2 : 0);
        config.setDefaultBrowser(defaultBrowser);
        config.setFont_color_2(getColor(1));
        config.setFont_size_2(getFontSize(1));
        config.setIs_show_image(WidgetCommUtils.getStatus(show_image_cb.isChecked()));

        String currentAdvancedConfig = AppUtils.getString(advanced_config_et);
        config.setAdvancedConfig(currentAdvancedConfig);

        // 判断是否需要清空缓存，重新抓取RSS
        boolean needClearCache = !StringUtils.eq(JSON.toJSONString(restoredSubscriptions),
                JSON.toJSONString(selectedSubscriptions))
                || !StringUtils.eq(restoredAdvancedConfig, currentAdvancedConfig)
                || !StringUtils.eq(restoredFilterKeyword, currentFilterKeyword)
                || restoredShowCount != showCount;
        if (needClearCache) {
            // 清空lastUpdateTime，触发重新抓取；下方同时清除cache_data
            config.setLastUpdateTime(0L);
        } else {
            // 保留上次抓取时间，避免不必要的重新加载
            config.setLastUpdateTime(restoredLastUpdateTime);
        }
        if (needClearCache) {
            widget.setCache_data(null);
        }

        // The whole config object replaces the stored attribute JSON; fields not set above carry
        // the class defaults.
        widget.setWidget_attr_json(JSON.toJSONString(config));
    }

    @Override
    public boolean validateBeforeSave() {
        // Saving requires at least one feed; the warning reuses the same string that the empty
        // summary shows.
        if (selectedSubscriptions.isEmpty()) {
            DialogUtils.showWarn(host.getActivity(),
                    host.getContext().getString(R.string.rss_no_subscription));
            return false;
        }
        return true;
    }

    // ========================================================================
    //  预览
    // ========================================================================

    @Override
    public void onUpdatePreview(ViewGroup previewView, String styleType) {
        // Any exception while drawing is reported, and the preview is left as far as it got.
        try {
            updateCommonPreview(previewView);

            if ("RSS_1".equals(styleType)) {
                updateListPreview(previewView, styleType);
            } else if ("RSS_2".equals(styleType)) {
                updateListPreview(previewView, styleType);
            } else if ("RSS_3".equals(styleType)) {
                // RSS_3 shows a featured cover above the list, toggled by the image checkbox.
                ImageView featuredImage = previewView.findViewById(R.id.rss_featured_image_iv);
                AppUtils.setViewVisibility(featuredImage, show_image_cb.isChecked());
                if (show_image_cb.isChecked()) {
                    featuredImage.setImageResource(R.drawable.rss_default_cover_square);
                }
                updateListPreview(previewView, styleType);
            } else if ("RSS_4".equals(styleType)) {
                updateListPreview(previewView, styleType);
            } else if ("RSS_5".equals(styleType)) {
                // RSS_5 shows only the first article as a featured item, with no list.
                updateFeaturedPreview(previewView);
            } else {
                // 默认使用列表样式
                updateListPreview(previewView, "RSS_1");
            }

            // The background is applied after the content on every branch.
            BackgroundUtils.setViewBackground(previewView,
                    getBackgroundType(), getBackgroundKey(),
                    getBackgroundColor(), host.getContext(), host.getWidgetId());
        } catch (Exception e) {
            AppUtils.doException(host.getActivity(), TAG, e);
        }
    }

    /**
     * 更新公共预览部分：标题头部（标题 + 刷新图标）
     */
    private void updateCommonPreview(ViewGroup previewView) {
        View headerLayout = previewView.findViewById(R.id.rss_header_layout);
        // With the title turned off, the header is hidden and no title, colour or size work is
        // done.
        AppUtils.setViewVisibility(headerLayout, isShowTitle());
        if (!isShowTitle()) {
            return;
        }

        TextView titleText = previewView.findViewById(R.id.rss_title_tv);
        // A custom title shows only for members. Otherwise, or when the title is empty, it falls
        // back to the feed-derived title. If that is empty too, the layout's text stays.
        String stitle = LoginDataUtils.isMember(host.getContext()) ? getTitle() : "";
        if (StringUtils.isEmpty(stitle)) {
            stitle = getSubscriptionDefaultTitle();
        }
        if (StringUtils.isNotEmpty(stitle)) {
            titleText.setText(stitle);
        }
        // -1 means no custom colour. When a colour is set, the refresh icon uses it at 60% alpha
        // so it looks dimmer than the title.
        if (getColor(0) != -1) {
            AppUtils.setTextViewColor(titleText, getColor(0));
            ImageView refreshIcon = previewView.findViewById(R.id.rss_refresh_iv);
            if (refreshIcon != null) {
                refreshIcon.setColorFilter(AppUtils.getAlphaColor(getColor(0), 0.6f));
            }
        }
        if (getFontSize(0) > 0) {
            AppUtils.setTextViewSize(titleText, getFontSize(0));
        }
    }

    private void updateListPreview(ViewGroup previewView, String styleType) {
        ListView listView = previewView.findViewById(R.id.widget_listView);
        if (listView == null) return;

        // Without sample data the list gets no adapter and shows nothing.
        if (previewArticles == null || previewArticles.isEmpty()) return;

        // The adapter reads previewArticles on each call and keeps the styleType it was created
        // with; a style change builds a new adapter.
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return previewArticles.size();
            }

            @Override
            public Object getItem(int position) {
                return previewArticles.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                try {
                    // Recycled rows are reused without checking their layout. This works because
                    // one adapter only inflates the layout for its own style.
                    if (convertView == null) {
                        int layoutRes = getPreviewItemLayout(styleType);
                        convertView = LayoutInflater.from(host.getContext())
                                .inflate(layoutRes, parent, false);
                    }
                    bindPreviewItem(convertView, previewArticles.get(position),
                            position, styleType);
                    return convertView;
                } catch (Exception e) {
                    AppUtils.doException(host.getActivity(), TAG, e);
                    // On failure the possibly null convertView is returned after the error is
                    // reported.
                    return convertView;
                }
            }
        });
    }

    /**
     * RSS_1, RSS_5 and unknown styles all share the base item layout.
     */
    private int getPreviewItemLayout(String styleType) {
        if ("RSS_4".equals(styleType)) return R.layout.widget_rss_list_item_4;
        if ("RSS_3".equals(styleType)) return R.layout.widget_rss_list_item_3;
        if ("RSS_2".equals(styleType)) return R.layout.widget_rss_list_item_2;
        return R.layout.widget_rss_list_item;
    }

    private void bindPreviewItem(View view, RssArticleItem article, int position,
                                 String styleType) {
        TextView titleTv = view.findViewById(R.id.rss_item_title_tv);
        TextView metaTv = view.findViewById(R.id.rss_item_meta_tv);
        titleTv.setText(article.getTitle());

        // Meta text joins author and time with a middle dot, for example "author · time". When
        // only one of them is present, no separator is added, and when both are empty the text is
        // blank.
        String metaText = "";
        if (StringUtils.isNotEmpty(article.getAuthor())) {
            metaText = article.getAuthor();
        }
        if (StringUtils.isNotEmpty(article.getPubTimeText())) {
            if (StringUtils.isNotEmpty(metaText)) {
                metaText += " \u00B7 ";
            }
            metaText += article.getPubTimeText();
        }
        metaTv.setText(metaText);

        // Only RSS_4 rows have a cover image and only RSS_1 rows a coloured dot; RSS_2 and RSS_3
        // rows bind just title and meta.
        if ("RSS_4".equals(styleType)) {
            ImageView iosCover = view.findViewById(R.id.rss_item_image_iv);
            AppUtils.setViewVisibility(iosCover, show_image_cb.isChecked());
            if (show_image_cb.isChecked()) {
                iosCover.setImageResource(R.drawable.rss_default_cover_ios_tech_2);
            }
        } else if ("RSS_1".equals(styleType)) {
            ImageView categoryDot = view.findViewById(R.id.rss_item_dot);
            // The category picks the dot colour, with the author as a fallback key. The same key
            // always maps to the same palette entry.
            String catKey = StringUtils.isNotEmpty(article.getCategory())
                    ? article.getCategory() : article.getAuthor();
            int colorIdx = RssFetchUtils.getCategoryColorIndex(catKey);
            categoryDot.setColorFilter(RssFetchUtils.CATEGORY_COLORS[colorIdx]);
        }

        // 自定义字体颜色和大小
        if (getColor(1) != -1) {
            AppUtils.setTextViewColor(titleTv, getColor(1));
            AppUtils.setTextViewColor(metaTv,
                    AppUtils.getAlphaColor(getColor(1), 0.6f));
        }
        // Meta text is 78% of the title size; for example, a size of 14 gives 10.92.
        if (getFontSize(1) > 0) {
            AppUtils.setTextViewSize(titleTv, getFontSize(1));
            AppUtils.setTextViewSize(metaTv,
                    getFontSize(1) * 0.78f);
        }
    }

    private void updateFeaturedPreview(ViewGroup previewView) {
        ImageView featuredImage = previewView.findViewById(R.id.rss_featured_image_iv);
        // Image visibility is set before the data check, so it follows the checkbox even when
        // there are no sample articles.
        AppUtils.setViewVisibility(featuredImage, show_image_cb.isChecked());
        if (show_image_cb.isChecked()) {
            featuredImage.setImageResource(R.drawable.rss_default_cover_square);
        }

        if (previewArticles == null || previewArticles.isEmpty()) return;

        RssArticleItem first = previewArticles.get(0);
        TextView featuredTitle = previewView.findViewById(R.id.rss_featured_title_tv);
        TextView featuredMeta = previewView.findViewById(R.id.rss_featured_meta_tv);

        featuredTitle.setText(first.getTitle());
        // Unlike list rows, the featured meta shows only the publish time, not the author.
        featuredMeta.setText(first.getPubTimeText());

        // 自定义字体颜色和大小
        if (getColor(1) != -1) {
            AppUtils.setTextViewColor(featuredTitle, getColor(1));
            AppUtils.setTextViewColor(featuredMeta,
                    AppUtils.getAlphaColor(getColor(1), 0.6f));
        }
        if (getFontSize(1) > 0) {
            AppUtils.setTextViewSize(featuredTitle, getFontSize(1));
            AppUtils.setTextViewSize(featuredMeta,
                    getFontSize(1) * 0.78f);
        }
    }

    // ========================================================================
    //  点击事件
    // ========================================================================

    @Override
    public void onClick(View v) {
        try {
            if (v.getId() == R.id.title_et) {
                // When the member check returns false, focus and the keyboard are dropped so the
                // title cannot be edited.
                if (!LoginDataUtils.checkMemberTip(host.getActivity())) {
                    title_et.clearFocus();
                    AppUtils.hideSoftInput(host.getActivity(), title_et);
                }
            } else if (v.getId() == R.id.choose_subscription_layout) {
                // The host activity is cast to ResultCallBack; if it does not implement it, the
                // cast fails and the catch below reports it. The current selection is passed in as
                // the dialog's starting state.
                new RssSubscriptionDialog(host.getActivity(), (ResultCallBack) host.getActivity(),
                        RC_SUBSCRIPTION_DIALOG,
                        selectedSubscriptions).show();
            } else if (v.getId() == R.id.browser_way_layout) {
                Bundle params = new Bundle();
                // Limits the app chooser to apps that handle the browsable category, with a screen
                // title for the choice.
                params.putString("PARAM_TYPE", Intent.CATEGORY_BROWSABLE);
                params.putString("PARAM_TITLE",
                        host.getContext().getString(R.string.rss_browser_way));
                ChooseAppActivity.start(host.getActivity(), RC_CHOOSE_BROWSER, params);
            }
        } catch (Exception e) {
            AppUtils.doException(host.getActivity(), TAG, e);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            if (buttonView.getId() == R.id.show_image_cb) {
                // Only the image checkbox is wired here, and its change just redraws the preview.
                host.requestPreviewUpdate();
            }
        } catch (Exception e) {
            AppUtils.doException(host.getActivity(), TAG, e);
        }
    }

    @Override
    public boolean onActivityResultCustom(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_CHOOSE_BROWSER) {
            AppInfoBean appinfo = ChooseAppActivity.parseSingleResult(data);
            // If the chooser returns no app, the previous browser choice is kept.
            if (appinfo != null) {
                // Saved as "name/package" text; onRestoreCustom shows this string back unchanged.
                defaultBrowser = appinfo.mName + "/" + appinfo.mPackageName;
            }
            if (StringUtils.isNotEmpty(defaultBrowser)) {
                browser_way_tv.setText(StringUtils.trim(defaultBrowser));
            }
            // Returns true to mark the result as consumed by this module.
            return true;
        }
        return false;
    }

    @Override
    public void onStyleChangedCustom(String styleType, ViewGroup preview) {
        try {
            // The image option is only offered for RSS_3, RSS_4 and RSS_5, the styles whose
            // preview draws a cover.
            boolean showImage = "RSS_3".equals(styleType)
                    || "RSS_4".equals(styleType)
                    || "RSS_5".equals(styleType);
            AppUtils.setViewVisibility(show_image_layout, showImage);
        } catch (Exception e) {
            AppUtils.doException(host.getActivity(), TAG, e);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            if (v.getId() == R.id.title_et) {
                // For non-members every touch is consumed, so the EditText never gains focus.
                // ACTION_DOWN drops focus and the keyboard, and ACTION_UP fires the click path
                // that runs the member check. Members fall through to false and edit normally.
                if (!LoginDataUtils.isMember(host.getActivity())) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        title_et.clearFocus();
                        AppUtils.hideSoftInput(host.getActivity(), title_et);
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.performClick();
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            AppUtils.doException(host.getActivity(), TAG, e);
            // After an error the touch is still consumed, so the field does not react.
            return true;
        }
        return false;
    }

    // ========================================================================
    //  订阅源相关
    // ========================================================================

    public void onSubscriptionsSelected(List<RssSubscription> subscriptions) {
        // Null is ignored, but an empty list is accepted; validateBeforeSave then blocks saving.
        if (subscriptions == null) return;
        selectedSubscriptions = new ArrayList<>(subscriptions);
        updateSubscriptionSummary();
        host.requestPreviewUpdate();
    }

    private void updateSubscriptionSummary() {
        // No feeds shows the empty notice, one feed shows its title or else its URL, and several
        // show a count string.
        if (selectedSubscriptions.isEmpty()) {
            subscription_name_tv.setText(R.string.rss_no_subscription);
        } else if (selectedSubscriptions.size() == 1) {
            RssSubscription sub = selectedSubscriptions.get(0);
            subscription_name_tv.setText(StringUtils.isNotEmpty(sub.getTitle())
                    ? sub.getTitle() : sub.getUrl());
        } else {
            subscription_name_tv.setText(
                    host.getContext().getString(R.string.rss_selected_count,
                            selectedSubscriptions.size()));
        }
    }

    /**
     * Gives the preview header a fallback title: the single feed's title or URL, a combined-feed
     * string for several, and an empty string for none.
     */
    private String getSubscriptionDefaultTitle() {
        if (selectedSubscriptions.size() == 1) {
            RssSubscription sub = selectedSubscriptions.get(0);
            return StringUtils.isNotEmpty(sub.getTitle())
                    ? sub.getTitle() : sub.getUrl();
        } else if (selectedSubscriptions.size() > 1) {
            return host.getContext().getString(R.string.rss_combined_feed);
        }
        return "";
    }

    // ========================================================================
    //  预览样例数据
    // ========================================================================

    private void initPreviewSampleData() {
        // The preview always uses sample articles, never the selected feeds.
        previewArticles = RssPreviewDataUtils.createSampleData(host.getContext());
    }
}
