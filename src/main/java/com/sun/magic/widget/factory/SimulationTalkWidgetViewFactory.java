/*
 * Supplies the rows of a collection widget that imitates a chat, where each entry of a JSON list
 * stored for the widget becomes a left or right bubble with an avatar, text and click data.
 * onCreate and onDataSetChanged reload settings through getConfig, which reads the widget's
 * database row, fills dataList and keeps the font, avatar size, membership and cache text in
 * fields. getViewAt turns one entry into a RemoteViews from those fields, so it relies on a load
 * having run first. A reload that comes within 500 ms of the previous one is skipped.
 */
package com.sun.magic.widget.factory;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.common.model.ChatBubbleStyleInfo;
import com.sun.common.model.CusChatInfo;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.core.BaseWidget;
import com.sun.magic.widget.core.UpdateTalkWidgetUtils;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Function: 仿聊天界面列表适配器
 */
public class SimulationTalkWidgetViewFactory implements RemoteViewsService.RemoteViewsFactory {
    private final String TAG = SimulationTalkWidgetViewFactory.class.getName();
    private Context context;
    private int mAppWidgetId;
    /**
     * Reused for every row: getViewAt assigns a new layout to it at the start of each call and
     * returns it.
     */
    private RemoteViews rv;
    /**
     * Time at which the last completed load ended; it starts at 0, so the first reload is never
     * skipped.
     */
    private long lastTime;
    private int font_size_int;                 //字体大小
    private int font_color = -1;               //字体颜色
    /**
     * Avatar size in pixels from the last load; it is 0 until then, so the first load also counts
     * as a size change.
     */
    private int headSize;      //头像大小
    /**
     * Raw cache JSON from the widget row, parsed again each time a row's text is formatted.
     */
    private String cacheData;      //缓存数据
    private boolean isResetSize;  //是否调整头像大小
    private boolean isVip;         //是否是会员

    /**
     * Entries parsed from the row's current data, one item per widget row in stored order.
     */
    public final List<CusChatInfo> dataList;

    public SimulationTalkWidgetViewFactory(Context ctx, Intent intent) {
        this.context = ctx;
        dataList = new ArrayList<>();
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    /**
     * Returns the cached values as JSON, or an empty object when the text is null, three
     * characters or shorter, or fails to parse, so text formatting always gets a non-null object.
     */
    private JSONObject getCacheJson() {
        JSONObject cacheJson;
        if (cacheData != null && cacheData.length() > 3) {
            try {
                cacheJson = JSON.parseObject(cacheData);
            } catch (Exception e) {
                e.printStackTrace();
                cacheJson = new JSONObject();
            }
        } else {
            cacheJson = new JSONObject();
        }
        return cacheJson;
    }

    @Override
    public void onCreate() {
        onDataSetChanged();
    }

    @Override
    public void onDataSetChanged() {
        MyTool.printLog(TAG, "=======================onDataSetChanged");
        long currentTime = System.currentTimeMillis();
        // Calls within 500 ms of the end of the previous load keep the current list; e.g. a load
        // ending at 10 000 ms makes a call at 10 400 ms return at once, while a call at 10 600 ms
        // reloads.
        if ((currentTime - lastTime) < 500) {
            return;
        }
        getConfig();
        lastTime = System.currentTimeMillis();
    }

    public void getConfig() {
        try {
            MagicWidgetModel model = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(mAppWidgetId);
            // With no stored row, every field and dataList keep their earlier values.
            if (model == null) {
                MyTool.printLog(TAG, "=======================No Widget Data");
                return;
            }
            isVip = LoginDataUtils.isMember(context);
            font_size_int = NumUtils.getInt(model.getFont_size());
            // A missing color keeps the previous color, which is -1 on the first load and is
            // treated by getViewAt as no color.
            if (model.getFont_color() != null) {
                font_color = NumUtils.getInt(model.getFont_color());
            }
            // Compares against the previous size before overwriting it, so the flag is true only
            // when the title font size setting maps to a new pixel size.
            isResetSize = headSize != DensityUtils.dip2px2(context, NumUtils.getInt(model.getTitle_font_size()));
            headSize = DensityUtils.dip2px2(context, NumUtils.getInt(model.getTitle_font_size()));
            // Cleared before parsing; if parsing throws, the list stays empty and cacheData keeps
            // its old text, because the exception skips the rest of the block.
            dataList.clear();
            if (StringUtils.isNotEmpty(model.getCurr_data())) {
                dataList.addAll(JSON.parseArray(model.getCurr_data(), CusChatInfo.class));
            }
            cacheData = model.getCache_data();
        } catch (Exception e) {
            AppUtils.doExceptionSave(context, TAG, e);
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getViewTypeCount() {
        // Each row uses one of two layouts, the right bubble or the left bubble.
        return 2;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        try {
            CusChatInfo chatInfo = dataList.get(position);
            // Positions that "R" ends with choose the right-hand bubble layout; every other value
            // chooses the left one.
            if ("R".endsWith(chatInfo.getPosition())) {
                rv = new RemoteViews(context.getPackageName(), R.layout.layout_chat_bubble_right_item);
            } else {
                rv = new RemoteViews(context.getPackageName(), R.layout.layout_chat_bubble_left_item);
            }
            String bubbleKey = chatInfo.getBubble_key();
            // A theme key sets the bubble background directly, with 12 dp side padding and 10 dp
            // top and bottom padding, and marking the key "-1" then skips the bubble style below.
            // If applying the theme throws, the key is left as it was and a bubble style is used
            // instead.
            if (BackgroundUtils.isTheme(bubbleKey)) {
                try {
                    BackgroundUtils.setViewBackground(context, rv, R.id.lcbi_content_tv, bubbleKey);
                    int margin = DensityUtils.dip2px(context, 10);
                    int marginH = DensityUtils.dip2px(context, 12);
                    rv.setViewPadding(R.id.lcbi_content_tv, marginH, margin, marginH, margin);
                    // 主题背景已设置，跳过气泡样式
                    bubbleKey = "-1";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            //设置头像大小
            if (headSize > 0) {
                rv.setInt(R.id.lcbi_userhead_iv, "setMaxWidth", headSize);
                rv.setInt(R.id.lcbi_userhead_iv, "setMaxHeight", headSize);
            }
            // Runs only after a load changed the avatar size, and the avatar ends up visible.
            if (isResetSize) {
                rv.setViewVisibility(R.id.lcbi_userhead_iv, View.GONE);
                rv.setViewVisibility(R.id.lcbi_userhead_iv, View.VISIBLE);
            }
            if (!"-1".equals(bubbleKey)) {
                ChatBubbleStyleInfo bubbleStyle = null;
                // An empty key, an unknown key, or a members-only style for a non-member all end
                // in the default style.
                if (StringUtils.isNotEmpty(bubbleKey)) {
                    bubbleStyle = UpdateTalkWidgetUtils.findBubbleStyle(null, chatInfo.getBubble_key());
                }
                //如果是vip样式，而当前不是vip，则采用默认用户方式
                if (bubbleStyle != null && bubbleStyle.isVip() && !isVip) {
                    bubbleStyle = null;
                }
                if (bubbleStyle == null) {
                    bubbleStyle = UpdateTalkWidgetUtils.getDefaultBubbleStyle();
                }
                // The style holds one drawable per side, matched here to the layout chosen above.
                if ("R".endsWith(chatInfo.getPosition())) {
                    rv.setInt(R.id.lcbi_content_tv, "setBackgroundResource", bubbleStyle.getRightResId());
                } else {
                    rv.setInt(R.id.lcbi_content_tv, "setBackgroundResource", bubbleStyle.getLeftResId());
                }
            }
            //设置字体颜色
            if (font_color != -1) {
                BaseWidget.setTextViewColor(rv, R.id.lcbi_content_tv, font_color);
            }
            if (font_size_int > 0) {
                // Sizes are in sp; a value of 0 or less keeps the layout's size.
                rv.setTextViewTextSize(R.id.lcbi_content_tv, TypedValue.COMPLEX_UNIT_SP, font_size_int);
            }
            // Placeholders in the message are filled from the cache JSON.
            String text = UpdateTalkWidgetUtils.getFormatText(context, chatInfo.getText(), getCacheJson(), false, false);
            rv.setTextViewText(R.id.lcbi_content_tv, text);
            if (StringUtils.isNotEmpty(chatInfo.getHead_img())) {
                try {
                    // A decode failure falls back to the default avatar, as when no image path is
                    // set.
                    WidgetCommUtils.setListImageViewBitmap(rv, R.id.lcbi_userhead_iv,
                            BitmapUtil.decodeFileBitmapForWidget(context, chatInfo.getHead_img(), mAppWidgetId));
                } catch (Exception e) {
                    e.printStackTrace();
                    rv.setImageViewResource(R.id.lcbi_userhead_iv, R.drawable.icon_default_avatar_64);
                }
            } else {
                rv.setImageViewResource(R.id.lcbi_userhead_iv, R.drawable.icon_default_avatar_64);
            }

            // These extras are merged into the click template set on the list view, so every row
            // sends the same action with its own data.
            Intent fillInIntent = new Intent();
            fillInIntent.setAction("com.sun.magic.widget.comm.action.CLICK");
            if (WidgetCommUtils.getStatus(chatInfo.getIs_click_open_activity())) {
                // The target package and class come from elements 1 and 2 of the parsed choice;
                // when there is no result they are left out.
                String[] strings = WidgetCommUtils.getChooseActivity(chatInfo.getChoose_activity_info());
                if (strings != null) {
                    fillInIntent.putExtra("pkg", strings[1]);
                    fillInIntent.putExtra("cls", strings[2]);
                }
            }
            // An empty audio path is sent when audio playback on click is turned off.
            fillInIntent.putExtra("audioPath", WidgetCommUtils.getStatus(chatInfo.getIs_click_play_audio()) ? chatInfo.getAudio_path() : "");
            rv.setOnClickFillInIntent(R.id.lcbi_chat_layout, fillInIntent);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        return rv;
    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null makes the host show its default loading view.
        return null;
    }


    @Override
    public long getItemId(int position) {
        // Ids are row positions, which hasStableIds reports as stable.
        return position;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

}
