/*
 * Shows a preview list for the notice-box widget that holds one sample notice, built in the
 * constructor from the app's own package, the current time and two string resources. Callers set
 * style values through the setters, such as text colour, text size, how many content lines to show
 * and an icon background. Those values are read again each time convert binds a row, so changes
 * show after the list is refreshed. The style key "N_2" picks a different row layout and, in
 * convert, an app-name label in place of the launcher icon.
 */
package com.sun.magic.widget.adapter;

import android.content.Context;
import android.widget.TextView;

import com.sun.adapter.abslistview.CommonAdapter;
import com.sun.adapter.abslistview.ViewHolder;
import com.sun.common.model.NoticeDataModelVo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.db.table.NoticeDataModel;
import com.sun.quickpay.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoticeBoxWidgetExampleAdapter extends CommonAdapter<NoticeDataModelVo>{

    private final Context context;
    /**
     * The constructor and convert only ever test this key against "N_2"; any other value gets the
     * default layout and icon branch.
     */
    private final String styleKey;//N_XX
    private final String TAG = getClass().getSimpleName();

    /**
     * -1 means no colour has been set, so convert leaves the layout's own text and line colours
     * alone.
     */
    private int font_color = -1;
    private int font_color2 = -1;
    /**
     * Starts at 1, so the sample content is cut to one line until a caller sets another value;
     * zero or a negative value leaves the layout's own line limit in place.
     */
    private int contentLines = 1;
    private int background_type_icon;
    private int background_color_icon;
    private String background_key_icon;
    /**
     * Zero, the default, keeps the layout's text sizes; a positive value sizes the content and
     * makes the title one unit larger.
     */
    private int font_size_int;

    public NoticeBoxWidgetExampleAdapter(Context context, String styleKey) {
        // The layout is chosen before any field is set, so it is fixed for the adapter's lifetime
        // even though styleKey is kept for later checks.
        super(context, "N_2".equals(styleKey)?R.layout.widget_layout_notice_box_item_2:R.layout.widget_layout_notice_box_item, null);
        this.context = context;
        this.styleKey = styleKey;
        mDatas = new ArrayList<>(1);
        // The sample is created as a NoticeDataModelVo but held in a NoticeDataModel variable,
        // which is why the add that follows goes through a raw List cast.
        NoticeDataModel msg = new NoticeDataModelVo();
        msg.setPkg(context.getPackageName());
        msg.setPost_time(System.currentTimeMillis());
        msg.setTitle(context.getString(R.string.notice_box));
        msg.setText(context.getString(R.string.notice_box_example_content));
        ((List) mDatas).add(msg);
    }

    @Override
    public void convert(ViewHolder viewHolder, NoticeDataModelVo msg, int position) {
        try {
            // The same row view can be bound more than once, so each style value is applied again
            // on every bind rather than only once.
            if(contentLines>0) {
                TextView item_content_tv = viewHolder.getView(R.id.item_content_tv);
                item_content_tv.setMaxLines(contentLines);
            }
            if(-1!=font_color){
                // The time text uses the same colour at 80% alpha so it reads as weaker than the
                // title and content.
                viewHolder.setTextColor(R.id.item_time_tv, AppUtils.getAlphaColor(font_color, 0.8f));
                viewHolder.setTextColor(R.id.item_title_tv, font_color);
                viewHolder.setTextColor(R.id.item_content_tv, font_color);
                viewHolder.getView(R.id.item_line_top_tv).setBackgroundColor(font_color);
                viewHolder.getView(R.id.item_line_bottom_tv).setBackgroundColor(font_color);
            }

            if(font_size_int>0){
                // For example, a font_size_int of 14 makes the title 15 and the content 14.
                viewHolder.setTextSize(R.id.item_title_tv, font_size_int+1);
                viewHolder.setTextSize(R.id.item_content_tv, font_size_int);
            }

            if(msg.getPost_time()!=null){
                try {
                    String time = DateUtils.getFormatTime(context, new Date(msg.getPost_time()));
                    // Each space in the formatted time becomes a line break, so a date followed by
                    // a clock time shows on two lines.
                    viewHolder.setText(R.id.item_time_tv, time.replace(" ", "\n"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                viewHolder.setText(R.id.item_time_tv, context.getString(R.string.unknown));
            }

            if(StringUtils.isNotEmpty(msg.getTitle())){
                viewHolder.setText(R.id.item_title_tv, StringUtils.trim(msg.getTitle()));
                viewHolder.setVisible(R.id.item_title_tv, true);
            }else{
                viewHolder.setVisible(R.id.item_title_tv, false);
            }

            // Content falls back to the ticker only when there is no title and a ticker exists; in
            // every other case it shows the text, even when the text is empty.
            if(StringUtils.isEmpty(msg.getTitle())
               && StringUtils.isNotEmpty(msg.getTicker())){
                viewHolder.setText(R.id.item_content_tv, StringUtils.trim(msg.getTicker()));
            }else{
                viewHolder.setText(R.id.item_content_tv, StringUtils.trim(msg.getText()));
            }

            if("N_2".equals(styleKey)){
                if(font_color!=-1){
                    viewHolder.setTextColor(R.id.item_name_tv, font_color);
                }
                viewHolder.setText(R.id.item_name_tv, context.getString(R.string.app_name));
                // The background is applied only for a type other than 0 and -1, so the default of
                // 0 leaves the view's own background untouched.
                if(background_type_icon!=-1 && background_type_icon!=0) {
                    BackgroundUtils.setViewBackground(viewHolder.getView(R.id.item_name_tv), background_type_icon, background_key_icon, background_color_icon);
                }
            }else{
                if(background_type_icon!=-1 && background_type_icon!=0) {
                    BackgroundUtils.setViewBackground(viewHolder.getView(R.id.item_icon_iv), background_type_icon, background_key_icon, background_color_icon);
                }
                viewHolder.setImageResource(R.id.item_icon_iv, R.mipmap.ic_launcher);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public int getContentLines() {
        return contentLines;
    }

    public int getFont_color() {
        return font_color;
    }

    public int getFont_color2() {
        return font_color2;
    }

    public int getFont_size_int() {
        return font_size_int;
    }

    public String getStyleKey() {
        return styleKey;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        MyTool.printLog(TAG, "notifyDataSetChanged...");
    }

    public void setBackground_color_icon(int background_color_icon) {
        this.background_color_icon = background_color_icon;
    }

    public void setBackground_key_icon(String background_key_icon) {
        this.background_key_icon = background_key_icon;
    }

    public void setBackground_type_icon(int background_type_icon) {
        this.background_type_icon = background_type_icon;
    }

    public void setContentLines(int contentLines) {
        this.contentLines = contentLines;
    }

    public void setFont_color(int font_color) {
        this.font_color = font_color;
    }

    public void setFont_color2(int font_color2) {
        this.font_color2 = font_color2;
    }

    public void setFont_size_int(int font_size_int) {
        this.font_size_int = font_size_int;
    }
}
