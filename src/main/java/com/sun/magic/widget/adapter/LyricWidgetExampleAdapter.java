/*
 * Shows the default_corpus_entries string array as sample lyric lines. The third row is drawn in
 * font_color and all other rows in font_color2. Each notifyDataSetChanged reloads that array into
 * the same list, so the data is always taken from resources.
 */
package com.sun.magic.widget.adapter;

import android.content.Context;

import com.sun.adapter.abslistview.CommonAdapter;
import com.sun.adapter.abslistview.ViewHolder;
import com.sun.idea.util.AppUtils;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LyricWidgetExampleAdapter extends CommonAdapter<String> {
    private final Context context;
    private final String styleKey;
    private List<String> dataList;
    private int font_color = -1;
    private int font_size_int;
    private int font_color2 = -1;

    public LyricWidgetExampleAdapter(Context context, String styleKey) {
        super(context, R.layout.widget_layout_music_lyric_item, null);
        this.context = context;
        this.styleKey = styleKey;
        String[] array = context.getResources().getStringArray(R.array.default_corpus_entries);
        this.dataList = new ArrayList<>(Arrays.asList(array));
        setmDatas(dataList);
    }

    @Override
    public void convert(ViewHolder holder, String item, int pos) {
        try {
            // With no second color set, the first bind derives one as font_color at half alpha. It
            // then stays fixed, so a later setFont_color has no effect on it unless
            // setFont_color2(-1) is called first.
            if (font_color2 == -1) {
                font_color2 = AppUtils.getAlphaColor(font_color, 0.5f);
            }
            holder.setText(R.id.lyric_item_tv, item);
            // Position 2 is the highlighted line. For example, with five entries, rows 0, 1, 3 and
            // 4 get font_color2.
            if (pos == 2) {
                holder.setTextColor(R.id.lyric_item_tv, font_color);
            } else {
                holder.setTextColor(R.id.lyric_item_tv, font_color2);
            }
            if (font_size_int > 0) {
                holder.setTextSize(R.id.lyric_item_tv, font_size_int);
            }
        } catch (Exception ignored) {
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

    public int getFont_color2() {
        return font_color2;
    }

    public void setFont_size_int(int font_size_int) {
        this.font_size_int = font_size_int;
    }

    public int getFont_size_int() {
        return font_size_int;
    }

    @Override
    public void notifyDataSetChanged() {
        // The same list object is refilled and handed to setmDatas each time. Any data set from
        // outside is therefore replaced by the resource array.
        if (dataList == null) {
            dataList = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.default_corpus_entries)));
        } else {
            dataList.clear();
            dataList.addAll(new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.default_corpus_entries))));
        }
        setmDatas(dataList);
        super.notifyDataSetChanged();
    }
}
