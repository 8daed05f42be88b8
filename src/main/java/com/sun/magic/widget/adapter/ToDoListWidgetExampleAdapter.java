/*
 * Shows up to five stored to-do items from NoteDataDaoImpl in a widget preview, or two sample
 * entries when none are stored. The style key picks one of four item layouts once, in the
 * constructor. convert then branches on that layoutID for each row to set checkbox icons from the
 * item status, tinting, strikethrough, category labels and text sizes. Font color, size, line
 * count and the divider flag are read at bind time, so a change shows only after the list is
 * redrawn.
 */
package com.sun.magic.widget.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.adapter.abslistview.CommonAdapter;
import com.sun.adapter.abslistview.ViewHolder;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.db.dao.NoteDataDaoImpl;
import com.sun.magic.widget.db.table.ToDoModel;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.Collections;

public class ToDoListWidgetExampleAdapter extends CommonAdapter<ToDoModel> {
    private final String TAG = getClass().getSimpleName();
    final private int layoutID;
    private int font_size_int;
    private int font_color = -1;
    private boolean showLine;
    private int contentLines = 1;
    private final Context context;
    private final String styleKey;

    public ToDoListWidgetExampleAdapter(Context context, String styleKey) {
        super(context, null);
        // "T_2" and "T_3" share one layout, so only "T_4" ever reaches the view_3 branches in
        // convert; any other key, null included, gets the default layout.
        if ("T_2".equals(styleKey) || "T_3".equals(styleKey)) {
            layoutID = R.layout.widget_item_to_do_view_2;
        } else if ("T_4".equals(styleKey)) {
            layoutID = R.layout.widget_item_to_do_view_3;
        } else if ("T_5".equals(styleKey)) {
            layoutID = R.layout.widget_item_to_do_view_5;
        } else {
            layoutID = R.layout.widget_item_to_do_view;
        }
        this.init(layoutID);
        this.context = context;
        this.styleKey = styleKey;
        //显示最多5个
        this.mDatas = new ArrayList<>(5);
        // The query is capped at five items, matching the widget's visible rows.
        mDatas = NoteDataDaoImpl.getInstance(context).queryToDoList(null, null, null, 5);

        //数据为空时显示示例
        if (mDatas.isEmpty()) {
            ToDoModel model = new ToDoModel();
            model.setContent("开会");
            mDatas.add(model);
            model = new ToDoModel();
            model.setContent("疯狂星期四V我50");
            mDatas.add(model);
        }

        // Order is randomised on every construction, so stored items appear in a different order
        // each time the adapter is created.
        Collections.shuffle(mDatas);//打乱顺序
    }

    @Override
    public void convert(ViewHolder holder, ToDoModel toDoModel, int position) {
        try {
            holder.setText(R.id.tdw_content_tv, toDoModel.getContent());
            TextView content_tv = holder.getView(R.id.tdw_content_tv);
            // -1 means no custom color, which leaves the layout's own text color in place.
            if (font_color != -1) {
                AppUtils.setTextViewColor(content_tv, font_color);
            }
            if (contentLines > 0)
                content_tv.setMaxLines(contentLines);
            //设置每个item的字体大小
            if (font_size_int > 0) {
                AppUtils.setTextViewSize(content_tv, font_size_int);
            }
            ImageView tdw_cb_iv = holder.getView(R.id.tdw_cb_iv);
            if (null != tdw_cb_iv) {
                // Only a status of 1 counts as done; every other value shows the unchecked icon
                // for the layout in use.
                int status = NumUtils.getInt(toDoModel.getItem_status());
                if (layoutID == R.layout.widget_item_to_do_view_5) {
                    tdw_cb_iv.setImageResource(status == 1 ? R.drawable.ic_todo5_checkbox_on : R.drawable.ic_todo5_checkbox_off);
                } else if (layoutID == R.layout.widget_item_to_do_view_2) {
                    tdw_cb_iv.setImageResource(status == 1 ? R.drawable.btn_check_buttonless_on_dark : R.drawable.btn_check_buttonless_off_dark);
                } else {
                    tdw_cb_iv.setImageResource(status == 1 ? R.drawable.btn_check_buttonless_on_white : R.drawable.btn_check_buttonless_off_white);
                }
                //字体颜色不为-1则复选框使用相同颜色
                if (font_color != -1 && layoutID != R.layout.widget_item_to_do_view_5) {
                    AppUtils.setImageViewColor(tdw_cb_iv, font_color);
                }
            }

            //新布局的样式
            if (layoutID == R.layout.widget_item_to_do_view_5) {
                //完成状态
                if (NumUtils.getInt(toDoModel.getItem_status()) == 1) {
                    content_tv.setTextColor(0xff9ca3af);
                    content_tv.setPaintFlags(content_tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    // A pending item gets the dark default only when no custom color is set, while
                    // done items turn grey regardless of font_color.
                    if (font_color == -1)
                        content_tv.setTextColor(0xff1f2937);
                    content_tv.setPaintFlags(content_tv.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                }
            }
            //新样式
            if (layoutID == R.layout.widget_item_to_do_view_2
                    //样式3
                    || layoutID == R.layout.widget_item_to_do_view_3
            ) {
                //代办事项分类
                if (StringUtils.isNotEmpty(toDoModel.getCategory_name())) {
                    holder.setText(R.id.tdw_category_tv, toDoModel.getCategory_name());
                } else {
                    holder.setText(R.id.tdw_category_tv, context.getString(R.string.no));
                }

                // Sizes scale from the item font size, e.g. 14 gives line_tv 12.88 and the
                // category label 9.94.
                if (layoutID == R.layout.widget_item_to_do_view_3) {
                    //设置每个item的字体大小
                    if (font_size_int > 0) {
                        holder.setTextSize(R.id.line_tv, font_size_int * 0.92f);
                        holder.setTextSize(R.id.tdw_category_tv, font_size_int * 0.71f);
                    }
                }
                //第五种样式
            } else if (layoutID == R.layout.widget_item_to_do_view_5) {
                // Only the first two rows get relative-day labels (today, tomorrow). Rows 2 and 3
                // take the empty slots and later rows are cleared directly, since the array has
                // just four entries.
                String[] cs = {context.getString(R.string.relative_today), context.getString(R.string.relative_tomorrow), "", ""};
                if (position < 4) {
                    holder.setText(R.id.tdw_category_tv, cs[position]);
                } else {
                    holder.setText(R.id.tdw_category_tv, "");
                }
            } else if (layoutID == R.layout.widget_item_to_do_view) {
                // showLine applies only to the default layout.
                holder.setVisible(R.id.tdw_line_tv, showLine);
            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }

    }

    /**
     * 获取代办列表的样式
     */
    public String getStyleKey() {
        return styleKey;
    }

    public int getContentLines() {
        return contentLines;
    }

    public void setContentLines(int contentLines) {
        this.contentLines = contentLines;
    }

    public int getFont_color() {
        return font_color;
    }

    public void setFont_color(int font_color) {
        this.font_color = font_color;
    }

    public int getFont_size_int() {
        return font_size_int;
    }

    public void setFont_size_int(int font_size_int) {
        this.font_size_int = font_size_int;
    }

    /**
     * 显示横线
     */
    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        MyTool.printLog(TAG, "notifyDataSetChanged...");
    }
}
