/*
 * Renders sample note rows for a note widget preview through a CommonAdapter. The constructor
 * picks the row layout from the style key and loads up to five notes from NoteDataDaoImpl. If none
 * exist, it substitutes two random entries from string arrays. convert shows or hides the time,
 * title and content and applies their colour and size from fields set through the setters. The
 * style keys N_2 to N_6 get default colours, N_4 and N_5 hide the time, and N_6 shows a compact
 * relative time.
 */
package com.sun.magic.widget.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import com.sun.adapter.abslistview.CommonAdapter;
import com.sun.adapter.abslistview.ViewHolder;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.table.NoteModel;
import com.sun.quickpay.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class NoteListWidgetExampleAdapter extends CommonAdapter<NoteModel> {

    private final String TAG = getClass().getSimpleName();
    private final Context context;
    /**
     * Zero or a negative value leaves the content view's max lines unchanged.
     */
    private int contentLines = 1;//默认1行
    private boolean show_note_time = true;
    private boolean show_note_title = true;
    private boolean show_note_content = true;
    /**
     * -1 marks a colour as unset. convert then leaves the layout's own colour, and initColor may
     * fill in a style default.
     */
    private int time_font_color = -1;
    private int title_font_color = -1;
    private int content_font_color = -1;
    private final DateFormat dateFormat;
    private final String styleKey;
    private final int layoutID;
    /**
     * Zero keeps the layout's text sizes. A positive value n sets the time to n + 10 and the title
     * and content to n + 13, so 2 gives 12 and 15.
     */
    private int font_size_zoom_int;

    public NoteListWidgetExampleAdapter(Context context, String styleKey) {
        // Data starts as null; the super call prepares the row layout via init, and mDatas is
        // replaced below.
        super(context, null);
        this.dateFormat = DateUtils.getDateFormat();
        this.layoutID = "N_6".equals(styleKey) ? R.layout.sun_note_widget_item_6 : R.layout.sun_note_widget_item;
        init(layoutID);//初始化布局
        this.context = context;
        this.styleKey = styleKey;
        this.mDatas = new ArrayList<>(5);
        // The query is limited to five notes and the three null arguments apply no filter.
        this.mDatas = NoteDataDaoImpl.getInstance(context).queryNoteList(
                null, null, null, 5);
        // The two random indices are drawn independently and may match. Each index is used for
        // both arrays, so the content array must be at least as long as the title array.
        if (this.mDatas.isEmpty()) {// 默认数据
            String[] tempArray = context.getResources().getStringArray(R.array.default_corpus_origin_entries);
            String[] contentArray = context.getResources().getStringArray(R.array.default_corpus_entries);
            NoteModel item = new NoteModel();
            Random random = new Random();
            int firstIndex = random.nextInt(tempArray.length);
            item.setTitle(tempArray[firstIndex]);
            item.setContent(contentArray[firstIndex]);
            this.mDatas.add(item);
            NoteModel item2 = new NoteModel();
            int secondIndex = random.nextInt(tempArray.length);
            item2.setTitle(tempArray[secondIndex]);
            item2.setContent(contentArray[secondIndex]);
            this.mDatas.add(item2);
        }
        // Only N_4 and N_5 start with the time hidden; setShow_note_time can change this later.
        show_note_time = !("N_4".equals(styleKey) || "N_5".equals(styleKey));
        initColor();
    }

    /**
     * 紧凑时间显示：刚刚 / 昨天 / 当天时间 / 日期
     */
    private String getCompactTimeLabel(NoteModel item) {
        // Unboxes the modify time, so callers must ensure it is not null; convert checks this
        // first.
        long modifyTime = item.getModifytime();
        long now = System.currentTimeMillis();
        long diff = now - modifyTime;

        // 刚刚（1分钟内）
        if (diff >= 0 && diff < 60 * 1000) {
            return context.getString(R.string.relative_just_now);
        }

        java.util.Calendar modCal = java.util.Calendar.getInstance();
        modCal.setTimeInMillis(modifyTime);
        java.util.Calendar nowCal = java.util.Calendar.getInstance();

        // 今天 -> 时间
        if (nowCal.get(java.util.Calendar.YEAR) == modCal.get(java.util.Calendar.YEAR)
                && nowCal.get(java.util.Calendar.DAY_OF_YEAR) == modCal.get(java.util.Calendar.DAY_OF_YEAR)) {
            return DateUtils.getDateFormat(context.getString(R.string.relative_time_format)).format(item.getModifytime());
        }

        // 昨天
        nowCal.add(java.util.Calendar.DAY_OF_YEAR, -1);
        if (nowCal.get(java.util.Calendar.YEAR) == modCal.get(java.util.Calendar.YEAR)
                && nowCal.get(java.util.Calendar.DAY_OF_YEAR) == modCal.get(java.util.Calendar.DAY_OF_YEAR)) {
            return context.getString(R.string.relative_yesterday);
        }

        // 其他 -> 本地日期格式
        return DateUtils.getFormatTime(context, new Date(modifyTime));
    }

    @Override
    public void convert(ViewHolder holder, NoteModel item, int position) {
        try {
            if (this.show_note_time) {
                if (-1 != this.time_font_color) {
                    holder.setTextColor(R.id.time_tv, this.time_font_color);
                }
                String title_time = null;
                if (item.getModifytime() != null) {
                    if ("N_6".equals(styleKey)) {
                        title_time = getCompactTimeLabel(item);
                    } else {
                        title_time = dateFormat.format(item.getModifytime());
                    }
                } else if ("N_6".equals(styleKey)) {
                    if (position == 0) {
                        title_time = context.getString(R.string.relative_just_now);
                    } else if (position == 1) {
                        title_time = context.getString(R.string.relative_yesterday);
                    } else {
                        title_time = "";//占位
                    }
                }
                holder.setText(R.id.time_tv, title_time);
                if (font_size_zoom_int > 0) holder.setTextSize(R.id.time_tv, font_size_zoom_int + 10);
                holder.setVisible(R.id.time_tv, true);
            } else holder.setVisible(R.id.time_tv, false);
            if (this.show_note_title) {
                if (-1 != this.title_font_color) {
                    holder.setTextColor(R.id.title_tv, this.title_font_color);
                }
                String title = item.getTitle();
                // A null or blank title falls back to the note content.
                if (title == null || title.trim().isEmpty()) {
                    title = item.getContent();
                }
                holder.setText(R.id.title_tv, title);
                if (font_size_zoom_int > 0) holder.setTextSize(R.id.title_tv, font_size_zoom_int + 13);
                holder.setVisible(R.id.title_tv, true);
            } else holder.setVisible(R.id.title_tv, false);
            if (this.show_note_content) {
                if (-1 != this.content_font_color) {
                    holder.setTextColor(R.id.content_tv, this.content_font_color);
                }
                TextView contentTV = holder.getView(R.id.content_tv);
                if (this.contentLines > 0) {
                    contentTV.setMaxLines(contentLines);
                }
                holder.setText(R.id.content_tv, item.getContent());
                if (font_size_zoom_int > 0) holder.setTextSize(R.id.content_tv, font_size_zoom_int + 13);
                holder.setVisible(R.id.content_tv, true);
            } else holder.setVisible(R.id.content_tv, false);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    public int getContentLines() {
        return contentLines;
    }

    public String getStyleKey() {
        return styleKey;
    }

    /**
     * Fills only colours still at -1, so colours set through the setters are kept. Style keys
     * outside N_2 to N_6 leave unset colours at -1, and the layout's colours stay.
     */
    public final void initColor() {
        if ("N_2".equals(styleKey) || "N_3".equals(styleKey) ||
                "N_4".equals(styleKey) || "N_5".equals(styleKey) ||
                "N_6".equals(styleKey)
        ) {
            Resources Resource = context.getResources();
            if (this.time_font_color == -1) {
                this.time_font_color = Resource.getColor(R.color.hui);
            }
            if (this.title_font_color == -1) {
                this.title_font_color = Resource.getColor(R.color.black);
            }
            if (this.content_font_color == -1) {
                this.content_font_color = Resource.getColor(R.color.hui_2);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        MyTool.printLog(TAG, "notifyDataSetChanged...");
        // Re-running initColor means a colour reset to -1 through a setter gets the style default
        // again before the rows redraw.
        initColor();
        super.notifyDataSetChanged();
    }

    public void setContentLines(int contentLines) {
        this.contentLines = contentLines;
    }

    public void setContent_font_color(int content_font_color) {
        this.content_font_color = content_font_color;
    }

    public void setFont_size_zoom_int(int font_size_zoom_int) {
        this.font_size_zoom_int = font_size_zoom_int;
    }

    public void setShow_note_content(boolean show_note_content) {
        this.show_note_content = show_note_content;
    }

    public void setShow_note_time(boolean show_note_time) {
        this.show_note_time = show_note_time;
    }

    public void setShow_note_title(boolean show_note_title) {
        this.show_note_title = show_note_title;
    }

    public void setTime_font_color(int time_font_color) {
        this.time_font_color = time_font_color;
    }

    public void setTitle_font_color(int title_font_color) {
        this.title_font_color = title_font_color;
    }
}
