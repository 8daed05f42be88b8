/*
 * Shows a dialog that lists the styles of one widget kind as a grid of live previews and reports
 * the tapped style's key through a callback. The constructor picks the style list from chooseType,
 * works out the column count from the RecyclerView width, and gives the list to the inner adapter.
 * The adapter gives every position its own view type, so each holder is built with its style and
 * inflates that style's layout once. It then sizes the preview and fills it with sample lists,
 * text or images, chosen by chooseType and the style key. Each item view carries its position as a
 * tag, and onClick uses it to index the same list, refusing VIP styles to non-members.
 */
package com.sun.magic.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.common.model.GlideParam;
import com.sun.common.model.WidgetStyleInfo;
import com.sun.common.model.rss.RssArticleItem;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.apps.ResourceUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.idea.util.view.GridSpacingItemDecoration;
import com.sun.idea.util.view.RecyclerUtils;
import com.sun.magic.widget.adapter.AIChatV2PreviewAdapter;
import com.sun.magic.widget.adapter.CalendarWidgetExampleAdapter;
import com.sun.magic.widget.adapter.CountdownListWidgetExampleAdapter;
import com.sun.magic.widget.adapter.HotListWidgetExampleAdapter;
import com.sun.magic.widget.adapter.LyricWidgetExampleAdapter;
import com.sun.magic.widget.adapter.NoteListWidgetExampleAdapter;
import com.sun.magic.widget.adapter.NoticeBoxWidgetExampleAdapter;
import com.sun.magic.widget.adapter.RssWidgetExampleAdapter;
import com.sun.magic.widget.adapter.ToDoCalendarWidgetExampleAdapter;
import com.sun.magic.widget.adapter.ToDoListWidgetExampleAdapter;
import com.sun.magic.widget.adapter.WorldCupWidgetExampleAdapter;
import com.sun.magic.widget.core.UpdateAppUsageWidgetCore;
import com.sun.magic.widget.core.UpdateCalendarWidgetCore;
import com.sun.magic.widget.core.UpdateClockWidgetCore;
import com.sun.magic.widget.core.UpdateCountdownWidgetCore;
import com.sun.magic.widget.core.UpdatePhoneInfoWidgetCore;
import com.sun.magic.widget.core.UpdateTrafficWidgetCore;
import com.sun.magic.widget.core.UpdateWeatherWidgetCore;
import com.sun.magic.widget.core.UpdateXWidgetCore;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.magic.widget.utils.RssPreviewDataUtils;
import com.sun.magic.widget.utils.WidgetStyleUtils;
import com.sun.quickpay.R;

import java.util.List;
import java.util.Random;

/**
 * The dialog is the click listener for the close label and for every preview item, so onClick
 * tells them apart by view id and tag.
 */
public class ChooseDateTimeStyleDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Used as the log tag for printLog and doException.
     */
    private final String TAG = ChooseDateTimeStyleDialog.class.getName();
    /**
     * Upper bound on columns passed to the adaptive grid calculation, so even a wide screen shows
     * at most four previews per row.
     */
    private final int MAX_SPAN_COUNT = 4;
    /**
     * Called at most once per dialog, only after a non-VIP or member selection, never when the
     * close label is used.
     */
    private ResultCallBack resultCallBack;
    /**
     * Not used for layout; it is handed back unchanged as the second argument of
     * onRequestComplete.
     */
    private final int reqType;
    /**
     * Drives both the style list chosen in the constructor and the sizing and sample-content
     * branches in the adapter, which read it through the static getChooseType.
     */
    private final int chooseType;  //是什么类型的，比如日期样式、时钟样式、天气样式

    /**
     * The same list instance is given to StyleAdapter, so the adapter position stored in an item's
     * tag indexes both; reordering it after the adapter is set would make clicks report the wrong
     * style.
     */
    private List<WidgetStyleInfo> timeStyleInfos;

    public ChooseDateTimeStyleDialog(Context context, ResultCallBack resultCallBack, int reqType,
                                     int chooseType) {
        super(context);
        this.resultCallBack = resultCallBack;
        this.reqType = reqType;
        this.chooseType = chooseType;


        // All setup runs inside one try, so a failure at any step is reported through doException
        // and leaves the dialog with whatever was set up before it.
        try {
            setContentView(R.layout.layout_choose_datetime_style_layout);

            // Called first with its default form; a later call passes true when the grid ends up
            // with two or more columns.
            setTopStyle();
            findViewById(R.id.tag_close_tv).setOnClickListener(this);


            RecyclerView recyclerView = findViewById(R.id.lcdts_rv);

            /*设置自适应布局*/
            // 1. 获取间距
            int spacingPx = DensityUtils.getDimensionInt(context, R.dimen.magic_line_default_margin);
            // The smallest width a column may shrink to; together with the spacing and
            // MAX_SPAN_COUNT it decides how many columns fit across the RecyclerView.
            final int minItemWidth = DensityUtils.getDimensionInt(context, R.dimen.widget_style_dialog_min_item_width);

            // 2. 计算Grid指标（spanCount, itemMaxWidth）
            RecyclerUtils.GridMetrics gridMetrics = RecyclerUtils.getAdaptiveGridMetrics(
                    recyclerView,
                    minItemWidth,
                    MAX_SPAN_COUNT,
                    spacingPx
            );

            // 3. 获取计算得到的spanCount和itemMaxWidth
            final int spanCount = gridMetrics.getSpanCount();
            // Pixel cap on a preview's width; the adapter scales down any style whose dp width
            // converts to more than this.
            final int itemMaxWidth = gridMetrics.getItemMaxWidth();

            // The span count is fixed here once; the decoration below is built with the same value
            // so spacing matches the columns.
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, spanCount);
            recyclerView.setLayoutManager(gridLayoutManager);

            // 4. 添加间距
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, spacingPx, false));
            // A single-column grid keeps the default top style set earlier.
            if (spanCount >= 2) {
                setTopStyle(true);
            }


            // Values 2 to 8 map to the listed style providers, with 6 asking the phone-info core
            // for its list with argument 1; any other value, such as 9 to 28, falls through to
            // WidgetStyleUtils.
            if (3 == chooseType) {
                timeStyleInfos = UpdateWeatherWidgetCore.getAllStyleList();
            } else if (2 == chooseType) {
                timeStyleInfos = UpdateCalendarWidgetCore.getAllDateTimeStyleList();
            } else if (7 == chooseType) {
                timeStyleInfos = UpdateTrafficWidgetCore.getAllStyleList();
            } else if (4 == chooseType) {//时钟
                timeStyleInfos = UpdateClockWidgetCore.getAllStyleList();
            } else if (5 == chooseType) {//X
                timeStyleInfos = UpdateXWidgetCore.getAllStyleList();
            } else if (6 == chooseType) {//手机信息
                timeStyleInfos = new UpdatePhoneInfoWidgetCore().getAllStyleList(1);
            } else if (8 == chooseType) {//倒计时
                timeStyleInfos = UpdateCountdownWidgetCore.getAllStyleList();
            } else {
                // WidgetStyleUtils is keyed by the same chooseType, so every kind the adapter has
                // a branch for but that is not listed above gets its styles here.
                timeStyleInfos = new WidgetStyleUtils(chooseType).getStyleList();
            }

            // itemMaxWidth is in pixels and is only used to scale and clamp previews, not to set
            // the column width.
            StyleAdapter styleAdapter = new StyleAdapter(context, timeStyleInfos, itemMaxWidth);
            recyclerView.setAdapter(styleAdapter);

        } catch (Exception e) {
            AppUtils.doException(context, TAG, e);
        }

    }


    /**
     * Builds one preview per style; because each position is its own view type, holders are never
     * shared between positions, so per-holder markers such as adapter-null checks and image tags
     * survive rebinding.
     */
    public class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.MyViewHolder> {
        private final List<WidgetStyleInfo> itemList;
        private final LayoutInflater inflater;
        private final int maximumItemWidth;


        @Override
        public int getItemCount() {
            return itemList.size();
        }

        /**
         * Returning the position as the view type stops RecyclerView from reusing a holder for
         * another position, and lets onCreateViewHolder treat the type as an index into itemList.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        /**
         * maximumItemWidth is in pixels and bounds both the scale factor and the preview root's
         * width in onBindViewHolder.
         */
        public StyleAdapter(Context context, List<WidgetStyleInfo> itemList, int maximumItemWidth) {
            this.inflater = LayoutInflater.from(context);
            this.itemList = itemList;
            this.maximumItemWidth = maximumItemWidth;
        }

        /**
         * Holds the style it was created for, the item container whose background may be replaced,
         * and the name label filled in onBindViewHolder.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            public WidgetStyleInfo styleInfo;
            public View item_layout;
            public TextView name_tv;

            /**
             * Sets a default item height and background by chooseType before any binding;
             * onBindViewHolder may replace the height afterwards. It also makes the whole item
             * view clickable through the dialog's listener.
             */
            public MyViewHolder(View itemView, WidgetStyleInfo styleInfo) {
                super(itemView);
                this.styleInfo = styleInfo;

                item_layout = itemView.findViewById(R.id.item_layout);
                // The heights 350, 420, 540 and 720 are raw pixels, while the branches for 5, 9
                // and 28 convert dp through dip2px and so follow screen density.
                if (2 == ChooseDateTimeStyleDialog.getChooseType(ChooseDateTimeStyleDialog.this)) {
                    itemView.getLayoutParams().height = 350;
                    item_layout.setBackgroundResource(R.drawable.layout_background_y_translucent);
                } else if (4 == ChooseDateTimeStyleDialog.getChooseType(ChooseDateTimeStyleDialog.this)) {
                    // For kind 4 only style keys without "IOS" get the translucent background;
                    // those containing it keep the layout's own.
                    if (!styleInfo.getKey().contains("IOS")) {
                        item_layout.setBackgroundResource(R.drawable.layout_background_y_translucent);
                    }
                    itemView.getLayoutParams().height = 420;
                } else if (5 == ChooseDateTimeStyleDialog.getChooseType(ChooseDateTimeStyleDialog.this)) {
                    itemView.getLayoutParams().height = DensityUtils.dip2px(ChooseDateTimeStyleDialog.this.getContext(),
                            210F);
                } else if (9 == ChooseDateTimeStyleDialog.getChooseType(ChooseDateTimeStyleDialog.this)) {
                    itemView.getLayoutParams().height = DensityUtils.dip2px(ChooseDateTimeStyleDialog.this.getContext(),
                            190F);
                } else if (28 == ChooseDateTimeStyleDialog.getChooseType(ChooseDateTimeStyleDialog.this)) {
                    itemView.getLayoutParams().height = DensityUtils.dip2px(ChooseDateTimeStyleDialog.this.getContext(),
                            260F);
                } else {
                    if (21 == ChooseDateTimeStyleDialog.getChooseType(ChooseDateTimeStyleDialog.this)) {
                        item_layout.setBackgroundResource(R.drawable.layout_background_y_translucent);
                    }

                    // In the fallback branch two specific layouts get the taller 720 px default
                    // and all others 540 px.
                    if (styleInfo.getResId() == R.layout.widget_layout_datetime_clock_1
                            || styleInfo.getResId() == R.layout.widget_layout_weather_7) {
                        itemView.getLayoutParams().height = 720;
                    } else {
                        itemView.getLayoutParams().height = 540;
                    }
                }

                // The VIP badge only marks the style; membership itself is checked in onClick.
                View imageView = itemView.findViewById(R.id.vip_iv);
                AppUtils.setViewVisibility(imageView, styleInfo.isVip());

                name_tv = itemView.findViewById(R.id.name_tv);

                /*添加点击事件*/
                itemView.setOnClickListener(ChooseDateTimeStyleDialog.this);
            }
        }

        /**
         * The type is the adapter position, so itemList.get(type) gives each holder its own style;
         * inflating against viewGroup without attaching supplies the layout params that the holder
         * constructor edits.
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            return new MyViewHolder(inflater.inflate(R.layout.item_widget_style_layout, viewGroup,
                    false), itemList.get(type));
        }

        /**
         * Steps run in this order: inflate the preview, scale and size it, set the name, apply
         * per-layout height overrides, fill per-kind sample content, disable child interaction,
         * then tag the position. Later steps can overwrite heights set by earlier ones.
         */
        @Override
        public void onBindViewHolder(StyleAdapter.MyViewHolder holder, int position) {

            // Will hold the preview root; some voice styles set it back to null, which skips both
            // the root background and the interaction disabling at the end.
            ViewGroup viewGroup = null;
            View itemView = holder.itemView;
            try {

                // The ViewStub exists only until its first inflate, which replaces it in the
                // hierarchy, so later binds find null and do not inflate the preview twice.
                ViewStub vs = itemView.findViewById(R.id.vs);
                WidgetStyleInfo styleInfo;

                if (vs != null) {
                    vs.setForegroundGravity(Gravity.CENTER);
                    // holder.styleInfo is the same element as itemList.get(position) here, since
                    // the holder was created for this position.
                    vs.setLayoutResource(holder.styleInfo.getResId());
                    vs.inflate();
                }

                styleInfo = itemList.get(position);
                float scale = 1.0f;

                // Width and height are dp values from the style; zero or negative means none, and
                // the default heights from the holder stay in place.
                int height = styleInfo.getHeight();
                int width = styleInfo.getWidth();
                String styleKey = styleInfo.getKey();
                float scaleX = 1.0f;

                int widthPx = DensityUtils.dip2px(getContext(), width);
                // Only width sets the scale: a 360 dp style at density 2 gives widthPx 720; with
                // maximumItemWidth 540, scale is 0.75. A narrower or width-less style keeps scale
                // 1.
                if (width > 0 && maximumItemWidth < widthPx) {
                    scaleX = ((float) maximumItemWidth) / widthPx;
                    scale = scaleX;
                }
                if (height > 0) {
                    // Continuing the example, a 180 dp height becomes round(135) + 15 = 150 dp,
                    // then converted to pixels.
                    itemView.getLayoutParams().height = (DensityUtils.dip2px(getContext(),
                            (Math.round(height * scale)) + 15));//上下共15dp
                }

                // The preview root is looked up by the platform id android.R.id.background; if a
                // layout lacks it, the width clamp, root background and interaction disabling are
                // all skipped.
                viewGroup = itemView.findViewById(android.R.id.background);

                if (width > 0 && viewGroup != null && viewGroup.getLayoutParams() != null) {
                    // The root is clamped to min(widthPx, maximumItemWidth) rather than scaled, so
                    // for the example above it becomes 540 px wide.
                    viewGroup.getLayoutParams().width = Math.min(widthPx, maximumItemWidth);
                }

                // Without a name the label reads from the style_num_format string with the 1-based
                // position, and only when activity is set.
                if (styleInfo.getName() != null) {
                    holder.name_tv.setText(styleInfo.getName());
                } else {
                    if (activity != null) {
                        holder.name_tv.setText(activity.getString(R.string.style_num_format,
                                position + 1));
                    }
                }


                // These height rules are checked after the scaled height and can replace it; only
                // the first group respects a height given by the style.
                int resId = styleInfo.getResId();
                if (resId == R.layout.widget_layout_datetime_16
                        || resId == R.layout.widget_layout_datetime_l_v
                        || resId == R.layout.widget_layout_date_2
                        || resId == R.layout.widget_layout_date_3
                        || resId == R.layout.widget_layout_date_6 || resId == R.layout.widget_layout_date_12) {
                    // 550 is a raw pixel value, applied only when the style gives no height.
                    if (height <= 0) {
                        itemView.getLayoutParams().height = 550;
                    }
                } else if (resId == R.layout.widget_layout_datetime_7
                        || resId == R.layout.widget_layout_datetime_8 || 8 == getChooseType(ChooseDateTimeStyleDialog.this)) {
                    // For kind 8 only keys C_1 to C_4 get the translucent background; the two
                    // datetime layouts get it for any kind.
                    if (8 == getChooseType(ChooseDateTimeStyleDialog.this)) {
                        if ("C_4".equals(styleKey) || "C_1".equals(styleKey) || "C_2".equals(styleKey) || "C_3".equals(styleKey)) {
                            holder.item_layout.setBackgroundResource(R.drawable.layout_background_y_translucent);
                        }
                    } else {
                        holder.item_layout.setBackgroundResource(R.drawable.layout_background_y_translucent);
                    }
                } else if (resId == R.layout.widget_layout_weather_4
                        || resId == R.layout.widget_layout_weather_9
                        || resId == R.layout.widget_layout_weather_10
                        || resId == R.layout.widget_layout_date_13) {
                    // Fixed dp heights here override any height computed from the style.
                    itemView.getLayoutParams().height = DensityUtils.dip2px(getContext(), 220F);
                } else if (resId == R.layout.widget_layout_traffic_2) {
                    itemView.getLayoutParams().height = DensityUtils.dip2px(getContext(), 200F);
                } else if (resId == R.layout.widget_layout_x_5) {
                    itemView.getLayoutParams().height = DensityUtils.dip2px(getContext(), 300F);
                } else if (9 == getChooseType(ChooseDateTimeStyleDialog.this)) {
                    if (resId == R.layout.widget_layout_lyric_2) {
                        itemView.getLayoutParams().height = DensityUtils.dip2px(getContext(), 310F);
                    } else if (resId == R.layout.widget_layout_music_2 || resId == R.layout.widget_layout_music_2_c) {
                        itemView.getLayoutParams().height = DensityUtils.dip2px(getContext(), 220F);
                    }
                }


                // A second, separate chain fills sample content by kind, so one layout can receive
                // both a height override above and content here.
                if (getChooseType(ChooseDateTimeStyleDialog.this) == 2) {


                    if (resId == R.layout.widget_layout_calendar_1
                            || resId == R.layout.widget_layout_calendar_2
                            || resId == R.layout.widget_layout_calendar_3
                            || resId == R.layout.widget_layout_calendar_4
                            || resId == R.layout.widget_layout_calendar_5) {
                        if (height <= 0) {
                            itemView.getLayoutParams().height = DensityUtils.dip2px(getContext(), 300F);
                        }

                        GridView grid_listView = itemView.findViewById(R.id.wlc_gridview);
                        // The adapter-null check makes this run once per holder; later binds keep
                        // the adapter already set.
                        if (grid_listView != null && grid_listView.getAdapter() == null) {
                            setListAdapter(grid_listView, new CalendarWidgetExampleAdapter(
                                    getContext(), holder.styleInfo.getKey()));
                        }
                    }
                } else if (25 == getChooseType(ChooseDateTimeStyleDialog.this)) {
                    ImageView imageView = itemView.findViewById(R.id.auw_ring_iv);
                    if (imageView != null) {
                        // A new ring bitmap is built on every bind with the same fixed argument.
                        imageView.setImageBitmap(UpdateAppUsageWidgetCore.createUsageRingBitmap(119));
                    }
                } else if (9 == getChooseType(ChooseDateTimeStyleDialog.this)) {
                    if (resId == R.layout.widget_layout_lyric_1
                            || resId == R.layout.widget_layout_lyric_2) {
                        ListView listView = itemView.findViewById(R.id.lyric_listView);
                        if (listView != null && listView.getAdapter() == null) {
                            setListAdapter(listView, new LyricWidgetExampleAdapter(getContext(),
                                    holder.styleInfo.getKey()));
                        }

                    } else {


                        // Random sample covers; nextInt(9) below relies on this array holding
                        // exactly nine entries.
                        String[] bgArray = {"https://y.qq.com/music/photo_new/T002R300x300M0000042cH172YJ0mz_3" +
                                ".jpg",
                                "https://y.qq.com/music/photo_new/T002R300x300M0000049de8x3025G8_1.jpg",
                                "https://imgessl.kugou.com/stdmusic/20150717/20150717111139871248.jpg",
                                "https://y.qq.com/music/photo_new/T002R300x300M000001fyOld32C1nv_1.jpg",
                                "https://y.qq.com/music/photo_new/T002R300x300M000003OaQL62OJZHH_1.jpg",
                                "https://y.qq.com/music/photo_new/T002R300x300M000004Z77wY4RxObl_1.jpg",

                                "https://assets.widgets.example/public/widget/bg/music/16993263315382826_S.webp",
                                "https://assets.widgets.example/public/widget/bg/music/16993263319896010_S.webp",
                                "https://assets.widgets.example/public/widget/bg/music/avatar_male_handsome_6.webp",
                        };


                        String bgUrl;
                        ImageView album_iv = itemView.findViewById(R.id.album_iv);
                        // The tag marks a cover as loaded; storing the URL after loading keeps the
                        // first random pick on rebind instead of choosing a new one.
                        if (album_iv != null && album_iv.getTag() == null) {

                            bgUrl = bgArray[new Random().nextInt(9)];
                            GlideUtils gu = GlideUtils.getInstance(activity);

                            int radius = activity.getResources().getDimensionPixelSize(R.dimen.widget_background_radius);

                            // Style M_7 gets a circle crop; all others get rounded corners using
                            // the shared background radius with animation.
                            if ("M_7".equals(styleInfo.getKey())) {
                                gu.loadCircleCrop(album_iv, new GlideParam(bgUrl));
                            } else {
                                GlideParam glideParam = new GlideParam(bgUrl);
                                glideParam.setRadius(radius);
                                glideParam.set_anim(true);
                                gu.loadImageViewCorners(album_iv, glideParam);
                            }

                            album_iv.setTag(bgUrl);

                            if (viewGroup != null) {
                                // The same cover is also set as the preview root's background with
                                // the same radius.
                                gu.setViewBackground(viewGroup, bgUrl, radius, 12);
                            }
                        }
                    }
                } else if (12 == getChooseType(ChooseDateTimeStyleDialog.this)) {
                    // Kinds 12, 13, 28, 16, 18, 19 and 20 share one pattern: find widget_listView
                    // and attach that kind's example adapter once.
                    AbsListView listView = itemView.findViewById(R.id.widget_listView);
                    if (listView != null && listView.getAdapter() == null) {
                        setListAdapter(listView, new NoticeBoxWidgetExampleAdapter(getContext(),
                                holder.styleInfo.getKey()));
                    }
                } else if (13 == getChooseType(ChooseDateTimeStyleDialog.this)) {
                    AbsListView listView = itemView.findViewById(R.id.widget_listView);
                    if (listView != null && listView.getAdapter() == null) {
                        setListAdapter(listView, new WorldCupWidgetExampleAdapter(getContext(),
                                holder.styleInfo.getKey()));
                    }
                } else if (28 == getChooseType(ChooseDateTimeStyleDialog.this)) {
                    AbsListView listView = itemView.findViewById(R.id.widget_listView);
                    if (listView != null && listView.getAdapter() == null) {
                        setListAdapter(listView, new AIChatV2PreviewAdapter(getContext(), styleInfo.getKey()));
                    }
                } else if (16 == getChooseType(ChooseDateTimeStyleDialog.this)) {
                    AbsListView listView = itemView.findViewById(R.id.widget_listView);
                    if (listView != null && listView.getAdapter() == null) {
                        setListAdapter(listView, new HotListWidgetExampleAdapter(getContext(),
                                styleInfo.getKey()));
                    }
                } else if (27 == getChooseType(ChooseDateTimeStyleDialog.this)) {
                    bindRssPreview(itemView, styleInfo);
                } else if (18 == getChooseType(ChooseDateTimeStyleDialog.this)) {
                    AbsListView listView = itemView.findViewById(R.id.widget_listView);
                    if (listView != null && listView.getAdapter() == null) {
                        setListAdapter(listView, new ToDoListWidgetExampleAdapter(getContext(),
                                styleInfo.getKey()));
                    }

                    // Style T_2 also has a grid, which gets its own example adapter once.
                    if ("T_2".equals(styleInfo.getKey())) {
                        GridView gridView = itemView.findViewById(R.id.widget_gridview);
                        if (gridView != null && gridView.getAdapter() == null) {
                            setListAdapter(gridView, new ToDoCalendarWidgetExampleAdapter(getContext(),
                                    styleInfo.getKey()));
                        }
                    }
                } else if (19 == getChooseType(ChooseDateTimeStyleDialog.this)) {
                    AbsListView listView = itemView.findViewById(R.id.widget_listView);
                    if (listView != null && listView.getAdapter() == null) {
                        setListAdapter(listView, new NoteListWidgetExampleAdapter(getContext(),
                                styleInfo.getKey()));
                    }
                } else if (20 == getChooseType(ChooseDateTimeStyleDialog.this)) {
                    AbsListView listView = itemView.findViewById(R.id.widget_listView);
                    if (listView != null && listView.getAdapter() == null) {
                        setListAdapter(listView, new CountdownListWidgetExampleAdapter(getContext(),
                                styleInfo.getKey()));
                    }
                } else if (21 == getChooseType(ChooseDateTimeStyleDialog.this)) {
                    // The random index comes from the first array's length and is used in both, so
                    // the two string arrays must have equal lengths.
                    TextView text_tv = itemView.findViewById(R.id.text_tv);
                    TextView from_tv = itemView.findViewById(R.id.from_tv);
                    ResourceUtils resourceUtils = ResourceUtils.getInstance(activity);
                    String[] text_one_array = resourceUtils.getStringArray(R.array.default_corpus_entries);
                    String[] text_two_array = resourceUtils.getStringArray(R.array.default_corpus_origin_entries);
                    int index = new Random().nextInt(text_one_array.length);
                    String text_two = text_two_array[index];
                    text_tv.setText(text_one_array[index]);
                    // Only S_5 wraps the origin text in the origin_line_center_format string.
                    if ("S_5".equals(styleInfo.getKey())) {
                        from_tv.setText(activity.getString(R.string.origin_line_center_format, text_two));
                    } else {
                        from_tv.setText(text_two);
                    }


                    // S_5, S_6 and S_7 show a background image picked at random from seven
                    // entries; nextInt(7) matches the array size.
                    if ("S_5".equals(styleInfo.getKey()) || "S_6".equals(styleInfo.getKey()) || "S_7".equals(styleInfo.getKey())) {

                        String[] bgPicArray = {
                                "https://assets.widgets.example/public/widget/bg/sentence/16152742445297681.jpg",
                                "https://assets.widgets.example/public/widget/bg/sentence/17168772256625105.jpg",
                                "https://assets.widgets.example/public/widget/bg/sentence/p2171463599.webp",
                                "https://assets.widgets.example/public/widget/bg/sentence/p2605864037.webp",
                                "https://assets.widgets.example/public/widget/bg/sentence/p2932622197.webp",
                                "https://assets.widgets.example/public/widget/bg/sentence/p2932622255.webp",
                                "https://assets.widgets.example/public/widget/bg/voice/avatar_male_handsome_5.webp",
                        };

                        ImageView background_img = itemView.findViewById(R.id.background_img);
                        AppUtils.setViewVisibility(background_img, true);

                        setBgUrl(background_img, bgPicArray[new Random().nextInt(7)]);
                    }

                } else {
                    // bgUrl stays null unless one of the branches below sets it.
                    String bgUrl = null;
                    if (11 == getChooseType(ChooseDateTimeStyleDialog.this)) {


                        // Only keys DT_20 to DT_23 of kind 11 get a fixed background image; other
                        // styles of that kind show none.
                        if ("DT_20".equals(styleInfo.getKey())) {
                            bgUrl = "https://assets.widgets.example/public/widget/bg/date/16989905847910231.jpg";
                        } else if ("DT_21".equals(styleInfo.getKey())) {
                            bgUrl = "https://assets.widgets.example/public/widget/bg/date/16998463493525175.jpg";
                        } else if ("DT_22".equals(styleInfo.getKey()) || "DT_23".equals(styleInfo.getKey())) {
                            bgUrl = "https://iknow-pic.cdn.bcebos.com/f3d3572c11dfa9ec426b36026ed0f703918fc15a?x-bce" +
                                    "-process=image%2Fresize%2Cm_lfit%2Cw_600%2Ch_800%2Fformat%2Cf_auto%2Fquality%2Cq_90";
                        }

                        if (bgUrl != null) {
                            ImageView background_img = itemView.findViewById(R.id.background_img);
                            AppUtils.setViewVisibility(background_img, true);
                            setBgUrl(background_img, bgUrl);
                        }

                    } else if (10 == getChooseType(ChooseDateTimeStyleDialog.this)) {
                        // Kind 10 picks one random image and may use it for the icon, a background
                        // image and the preview root.
                        ImageView voice_icon_iv = itemView.findViewById(R.id.voice_icon_iv);
                        GlideUtils gu = GlideUtils.getInstance(activity);
                        String[] bgPicArray = {
                                "https://txc.gtimg.com/data/324357/2025/0901/2319536cc8a4d2f6a1fabc70c90748eb.webp",
                                "https://txc.gtimg.com/data/324357/2025/0901/1116f44ccc30049dd6048b20fe38a189.webp",
                                "https://txc.gtimg.com/data/324357/2025/0901/86f4e71fec6f81d5677d371cd0ce78a5.webp",
                                "https://txc.gtimg.com/data/324357/2025/0901/fb70e4aa7ad001932743c9ab3d1f1793.webp",
                                "https://txc.gtimg.com/data/324357/2025/0901/7b1a0b6943a675b0daf2f937fc65630e.webp",
                                "https://txc.gtimg.com/data/324357/2025/0901/b2f84207220f1ed38decaf4aabf48997.webp",

                                "https://assets.widgets.example/public/widget/bg/voice/avatar_male_handsome_1.webp",
                                "https://assets.widgets.example/public/widget/bg/voice/avatar_male_handsome_2.webp",
                                "https://assets.widgets.example/public/widget/bg/voice/avatar_male_handsome_4.webp"

                        };

                        // nextInt(9) matches the nine entries above; the pick is made again on
                        // every bind.
                        bgUrl = bgPicArray[new Random().nextInt(9)];
                        int radius = activity.getResources().getDimensionPixelSize(R.dimen.widget_background_radius);

                        if (voice_icon_iv != null) {
                            // V_5 loads a rounded, center-cropped icon, and clearing viewGroup
                            // stops the same image being set on the root and skips disabling child
                            // interaction.
                            if ("V_5".equals(styleInfo.getKey())) {
                                GlideParam glideParam = new GlideParam(bgUrl);
                                glideParam.setRadius(radius);
                                glideParam.set_center_crop(true);
                                gu.loadImageViewCorners(voice_icon_iv, glideParam);
                                viewGroup = null;
                            } else {
                                GlideParam glideParam = new GlideParam(bgUrl);
                                if ("V_1".equals(styleInfo.getKey())) {
                                    // V_1 asks for a 90 dp square, converted with dip2px2.
                                    int pxSize = DensityUtils.dip2px2(activity, 90);
                                    glideParam.setWidth(pxSize);
                                    glideParam.setHeight(pxSize);
                                }
                                gu.loadCircleCrop(voice_icon_iv, glideParam);

                                // V_4 also fills background_img with the same image and clears
                                // viewGroup for the same reason as V_5.
                                if ("V_4".equals(styleInfo.getKey())) {
                                    ImageView background_img = itemView.findViewById(R.id.background_img);
                                    GlideParam glideParamBg = new GlideParam(bgUrl);
                                    glideParamBg.setRadius(radius);
                                    glideParamBg.set_center_crop(true);
                                    gu.loadImageViewCorners(background_img, glideParamBg);
                                    viewGroup = null;
                                }
                            }


                        }

                        // Reached for voice styles other than V_4 and V_5, and also when
                        // voice_icon_iv is missing.
                        if (viewGroup != null) {
                            gu.setViewBackground(viewGroup, bgUrl, radius, 12);
                        }
                    }

                }

                //禁用所有子View的交互
                if (viewGroup != null) {
                    // Making every child non-clickable and non-focusable leaves the item view's
                    // own listener as the handler of the preview.
                    disableViewInteraction(viewGroup);
                }
            } catch (Exception e) {
                // Binding errors are only printed; execution continues to the tag below, so even a
                // partly bound item stays selectable.
                AppUtils.printStackTrace(e);
            }

            // The Integer position is read back and cast in onClick to pick the style.
            holder.itemView.setTag(position);
        }

        /**
         * Loads the image into background_img with the shared background radius, animation and
         * center crop; used by kinds 11 and 21.
         */
        public void setBgUrl(ImageView background_img, String bgUrl) {
            GlideUtils gu = GlideUtils.getInstance(activity);

            int radius = activity.getResources().getDimensionPixelSize(R.dimen.widget_background_radius);
            GlideParam glideParam = new GlideParam(bgUrl);
            glideParam.setRadius(radius);
            glideParam.set_anim(true);
            glideParam.set_center_crop(true);
            gu.loadImageViewCorners(background_img, glideParam);
        }

        /**
         * Uses the first sample article only; an empty sample list leaves the preview as its
         * layout draws it.
         */
        private void bindRssPreview(View itemView, WidgetStyleInfo styleInfo) {
            String styleKey = styleInfo.getKey();
            List<RssArticleItem> list = RssPreviewDataUtils.createSampleData(getContext());
            if (list.isEmpty()) {
                return;
            }
            RssArticleItem item = list.get(0);

            TextView title = itemView.findViewById(R.id.rss_title_tv);
            if (title != null) {
                // The title label shows the article's author, not its title.
                title.setText(item.getAuthor());
            }

            // RSS_5 shows the article title and publish time in its featured labels; every other
            // key uses a list with the example adapter.
            if ("RSS_5".equals(styleKey)) {
                //大图封面样式使用封面标题/时间信息
                TextView featuredTitle = itemView.findViewById(R.id.rss_featured_title_tv);
                TextView featuredMeta = itemView.findViewById(R.id.rss_featured_meta_tv);
                featuredTitle.setText(item.getTitle());
                featuredMeta.setText(item.getPubTimeText());
            } else {
                AbsListView listView = itemView.findViewById(R.id.widget_listView);
                if (listView != null && listView.getAdapter() == null) {
                    setListAdapter(listView, new RssWidgetExampleAdapter(getContext(), styleKey));
                }
            }

            // RSS_3 and RSS_5 also load the article image with 8 dp corners and center crop.
            if ("RSS_3".equals(styleKey) || "RSS_5".equals(styleKey)) {
                ImageView featuredImage = itemView.findViewById(R.id.rss_featured_image_iv);
                GlideParam glideParam = new GlideParam(item.getImageUrl());
                glideParam.setRadius(DensityUtils.dip2px(getContext(), 8));
                glideParam.set_center_crop(true);
                GlideUtils.getInstance(getContext()).loadImageViewCorners(featuredImage, glideParam);
            }
        }

        /**
         * Disabling the list and marking it non-clickable stops it handling touches inside the
         * preview; a null view is ignored.
         */
        public final void setListAdapter(AbsListView view, BaseAdapter adapter) {
            if (view != null) {
                view.setClickable(false);
                view.setEnabled(false);
                view.setAdapter(adapter);
            }
        }


        /**
         * 递归禁用指定View及其所有子View的交互事件（如点击、触摸等）
         * 主要用途：防止用户与View产生交互响应
         *
         * @param view 需要禁用交互的根View
         */
        private void disableViewInteraction(View view) {
            // Each recursive call has its own try, so a failure inside one child's subtree is
            // printed there and the loop over its siblings continues.
            try {
                // 禁用当前View的点击和焦点事件
                view.setClickable(false);    // 禁止响应点击事件
                view.setFocusable(false);    // 禁止获取焦点

                // 检查当前View是否为ViewGroup（即可包含子View的容器）
                if (view instanceof ViewGroup) {
                    // 类型转换为ViewGroup，以便访问子View
                    ViewGroup viewGroup = (ViewGroup) view;

                    // 遍历所有子View
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        // 递归禁用子View的交互事件
                        disableViewInteraction(viewGroup.getChildAt(i));
                    }
                }
            } catch (Exception e) {
                // 捕获并打印异常堆栈，防止程序崩溃
                AppUtils.printStackTrace(e);
            }
        }
    }


    /**
     * Handles both the close label and item taps; an item tap either reports a style and
     * dismisses, or keeps the dialog open for a VIP prompt.
     */
    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();

            // Closing this way dismisses without calling resultCallBack.
            if (id == R.id.tag_close_tv) {
                dismiss();
                return;
            }

            // Only item views carry a tag; a click on a view without one just dismisses the
            // dialog.
            Object tagObj = view.getTag();
            if (tagObj != null) {
                MyTool.printLog(TAG, "======================position：" + tagObj);
                // The cast expects the Integer stored by onBindViewHolder.
                int position = (int) tagObj;

                WidgetStyleInfo info = timeStyleInfos.get(position);
                // A VIP style chosen by a non-member shows the membership prompt and returns
                // before dismiss, leaving the dialog open.
                if (info.isVip() && !LoginDataUtils.isMember(activity)) {
                    MyTool.showAltDialog(activity, 6, activity.getString(R.string.experience_member_function_tip));
                    return;
                }

                // The result carries code "200" and the style key, and reqType is passed along
                // unchanged.
                Result result = new Result("200", info.getKey());
                resultCallBack.onRequestComplete(result, reqType);
            }

            // Runs after the callback, so the caller receives the key while the dialog is still
            // showing.
            dismiss();

        } catch (Exception e) {
            // Exceptions here are reported and the dialog is not dismissed.
            AppUtils.doException(getContext(), TAG, e);
        }
    }

    /**
     * Static accessor the inner adapter and holder use to read chooseType from the enclosing
     * dialog.
     */
    public static int getChooseType(ChooseDateTimeStyleDialog chooseDateTimeStyleDialog) {
        return chooseDateTimeStyleDialog.chooseType;
    }
}
