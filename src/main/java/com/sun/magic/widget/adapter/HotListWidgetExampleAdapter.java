/*
 * Supplies a five-row sample hot-search list for a widget preview. The list is built once in the
 * constructor and shuffled, then drawn row by row in convert. The action id picks one of four row
 * layouts, and that layout decides how font_color and font_color2 are split between the rank,
 * title and hot-count views. convert reads the color, size, line-count and auto-color fields on
 * every bind, so setter changes show on the next redraw.
 */
package com.sun.magic.widget.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.adapter.abslistview.CommonAdapter;
import com.sun.adapter.abslistview.ViewHolder;
import com.sun.common.model.TopSearchData;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.login.UserInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.img.GlideUtils;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class HotListWidgetExampleAdapter extends CommonAdapter<TopSearchData> {
    private final String TAG = getClass().getSimpleName();
    private final Context context;
    private final String styleKey;
    private final int layoutID;
    /**
     * -1 means no color was chosen, and convert then keeps the color the row layout already has.
     * font_color colors the rank, and also the title on the default layout; font_color2 colors the
     * title on the H_2, H_3 and H_4 layouts.
     */
    private int font_color = -1;
    private int font_color2 = -1;

    private int font_size_int;
    private boolean isAutoFontColor;
    /**
     * Max lines for the title. Values of 0 or below, like a font_size_int of 0 or below, leave the
     * layout's own setting.
     */
    private int contentLines = 1;
    /**
     * Shared by the constructor (icons) and convert (hot counts), so sample icons and counts
     * differ between instances and between binds.
     */
    private final Random random = new Random();

    public HotListWidgetExampleAdapter(Context context, String actionId) {
        super(context, null);
        int layoutID;
        // Any other action id, null included, falls back to the default row layout. The id itself
        // is kept as styleKey.
        if ("H_2".equals(actionId)) {
            layoutID = R.layout.widget_layout_sun_hot_list_item_2;
        } else if ("H_3".equals(actionId)) {
            layoutID = R.layout.widget_layout_sun_hot_list_item_3;
        } else if ("H_4".equals(actionId)) {
            layoutID = R.layout.widget_layout_sun_hot_list_item_4;
        } else {
            layoutID = R.layout.widget_layout_sun_hot_list_item;
        }
        this.layoutID = layoutID;
        init(layoutID);
        this.context = context;
        this.styleKey = actionId;
        // mDatas is filled here with five sample items, because the super call passes null.
        mDatas = new ArrayList<>(5);
        // Rows 1 to 3 format the username into their text only when a user with a non-null
        // username is found; otherwise they use texts that take no name.
        UserInfo loginUserData = LoginDataUtils.getLoginUserData(context);
        String userName = loginUserData == null ? null : loginUserData.getUsername();
        for (int i = 0; i < 5; i++) {
            TopSearchData item = new TopSearchData();
            // num holds 1 to 5 in build order. After the shuffle, convert shows pos + 1 as the
            // rank, so the displayed number follows the row, not num.
            item.setNum(i + 1);
            if (i == 0) {
                item.setWord(context.getString(R.string.wb_hot_example));
                item.setIcon("https://lf3-cdn-tos.bytegoofy.com/obj/goofy/ies/douyin_web//icons/hot/hot_hot.png");
            } else if (i == 1) {
                if (userName != null) {
                    item.setWord(context.getString(R.string.hot_list_sample_birthday, userName));
                } else {
                    item.setWord(context.getString(R.string.hot_list_sample_iphone_android));
                }
            } else if (i == 2) {
                if (userName != null) {
                    item.setWord(context.getString(R.string.hot_list_sample_lottery, userName));
                } else {
                    item.setWord(context.getString(R.string.hot_list_sample_widget_luck));
                }
            } else if (i == 3) {
                if (userName != null) {
                    item.setWord(context.getString(R.string.hot_list_sample_romance, userName));
                    item.setIcon("https://lf3-cdn-tos.bytegoofy.com/obj/goofy/ies/douyin_web//icons/hot/hot_hot.png");
                } else {
                    item.setWord(context.getString(R.string.hot_list_sample_time_machine));
                }
            } else {
                item.setWord(context.getString(R.string.hot_list_sample_secret));
            }
            // Rows still without an icon get the second icon about half the time. With a user,
            // that is every row except 0 and 3; without one, every row except 0. nextInt() % 2 is
            // 0 for every even int, negative ones included.
            if (item.getIcon() == null && random.nextInt() % 2 == 0) {
                item.setIcon("https://lf3-cdn-tos.bytegoofy.com/obj/goofy/ies/douyin_web//icons/hot/hot_new.png");
            }
            mDatas.add(item);
        }
        // The shuffle means each new adapter shows the samples in a different order, so which
        // texts fill the top three ranks varies.
        Collections.shuffle(mDatas);
    }

    public String getStyleKey() {
        return styleKey;
    }


    @Override
    public void convert(ViewHolder holder, TopSearchData item, int pos) {
        try {
            TextView sortNumTV = holder.getView(R.id.wshli_sort_num_tv);
            TextView titleTV = holder.getView(R.id.wshli_title_tv);
            if (contentLines > 0) {
                titleTV.setMaxLines(contentLines);
            }
            if (font_size_int > 0) {
                AppUtils.setTextViewSize(sortNumTV, font_size_int);
                AppUtils.setTextViewSize(titleTV, font_size_int);
            }
            sortNumTV.setText(String.valueOf(pos + 1));
            titleTV.setText(item.getWord());
            String imgUrl = item.getIcon();
            ImageView imageView = holder.getView(R.id.wshli_emoji_iv);
            // Recycled rows would keep the previous image, so a missing, short or non-http icon
            // sets resource 0 to clear it.
            if (imgUrl == null || imgUrl.length() <= 3 || !imgUrl.startsWith("http")) {
                imageView.setImageResource(0);
            } else {
                // A failed image load is caught here so the colors below are still applied.
                try {
                    GlideUtils.getInstance(context).loadImageView(imageView, imgUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int textColor = font_color;
            if (layoutID == R.layout.widget_layout_sun_hot_list_item) {
                //自动颜色时前三项使用置顶颜色
                if (isAutoFontColor) {
                    if (pos < 3) {
                        textColor = MyTool.getColor(context, R.color.wb_hot_item_top_color);
                    } else {
                        textColor = MyTool.getColor(context, R.color.wb_hot_item_color);
                    }
                }
                if (textColor != -1) {
                    AppUtils.setTextViewColor(sortNumTV, textColor);
                    AppUtils.setTextViewColor(titleTV, textColor);
                }
            } else if (layoutID == R.layout.widget_layout_sun_hot_list_item_2 || layoutID == R.layout.widget_layout_sun_hot_list_item_4) {
                TextView hotTV = holder.getView(R.id.hot_tv);
                if (hotTV != null) {
                    // The hot count is a fresh random value from 0 to 8988887 on each bind, so it
                    // changes whenever the list is redrawn.
                    hotTV.setText(String.valueOf(random.nextInt(8988888)));
                }
                if (textColor != -1) {
                    AppUtils.setTextViewColor(sortNumTV, textColor);
                }
                // On these layouts font_color2 colors the title, and the hot count gets the same
                // color at 0.55 alpha.
                textColor = font_color2;
                if (textColor != -1) {
                    AppUtils.setTextViewColor(titleTV, textColor);
                    AppUtils.setTextViewColor(hotTV, AppUtils.getAlphaColor(textColor, 0.55f));
                }
            } else if (layoutID == R.layout.widget_layout_sun_hot_list_item_3) {
                if (textColor != -1) {
                    AppUtils.setTextViewColor(sortNumTV, textColor);
                }
                textColor = font_color2;
                if (textColor != -1) {
                    AppUtils.setTextViewColor(titleTV, textColor);
                }
            }
        } catch (Exception e) {
            // A failure anywhere in binding is only printed, and the row stays partly drawn.
            e.printStackTrace();
        }
    }

    public void setFont_color(int font_color) {
        this.font_color = font_color;
    }

    public void setFont_color2(int font_color2) {
        this.font_color2 = font_color2;
    }

    public int getFont_color() {
        return font_color;
    }


    public void setFont_size_int(int font_size_int) {
        this.font_size_int = font_size_int;
    }

    public int getFont_size_int() {
        return font_size_int;
    }

    public void setAutoFontColor(boolean autoFontColor) {
        isAutoFontColor = autoFontColor;
    }

    public void setContentLines(int contentLines) {
        this.contentLines = contentLines;
    }

    public int getContentLines() {
        return contentLines;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        MyTool.printLog(TAG, "notifyDataSetChanged...");
    }
}
