/*
 * Builds the grid or list of quick-pay shortcut cells. The constructor reads display settings from
 * AppConfig once: font colour, whether to use custom icons, the icon style and whether labels
 * show. getView then applies them to each reused cell. setIcon prefers a custom bitmap for the
 * item's tag and falls back to the icon for the style. Settings stored later in AppConfig do not
 * reach an existing adapter, except the icon flag, which can be changed through its setter.
 */
package com.sun.magic.widget.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppConfig;
import com.sun.quickpay.entity.QuickPayInfos;
import com.sun.quickpay.entity.QuickPayItem;

import java.util.List;

public class QuickPayPanelAdapter extends BaseAdapter{
	public List<QuickPayItem> datas;
	private Context context;
	/*字体颜色*/
	private int font_color_int = -1;
	private boolean is_show_label = true;
	private boolean is_sync_icon;
	/*跟主题风格所配置的图标风格*/
	private int style_mode;

    public QuickPayPanelAdapter(List<QuickPayItem> datas, Context context) {
		super();
		this.datas = datas;
		this.context = context;
		if(AppConfig.getBoolean(context, "QuickShortcutSyncFC", true)) {
			// The stored font colour is used only when "QuickShortcutSyncFC" is on, which it is by
			// default; otherwise the field stays -1 and getView keeps the layout's colour.
			font_color_int = AppConfig.getQuickPayFontColor(context);
		}
		is_sync_icon = AppConfig.getBoolean(context, "QuickShortcutSyncCI", true);
		style_mode = AppConfig.getQuickPayIconStyle(context);
		// Read once here, so turning labels on or off needs a new adapter.
		is_show_label = AppConfig.getBoolean(context, "SHOW_QUICKPAY_LABLE_KEY_PANEL", true);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	/*是否同步图标*/
	public boolean isIs_sync_icon() {
		return is_sync_icon;
	}

	public void setIs_sync_icon(boolean is_sync_icon) {
		this.is_sync_icon = is_sync_icon;
	}

	@Override
	public QuickPayItem getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder myViewHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.quick_shortcut_panel_item, parent, false);
			myViewHolder = new MyViewHolder();
			myViewHolder.qpi_img = convertView.findViewById(R.id.qpi_img);
			myViewHolder.qpi_text = convertView.findViewById(R.id.qpi_text);
			convertView.setTag(myViewHolder);
		}else{
			myViewHolder = (MyViewHolder) convertView.getTag();
		}
		QuickPayItem item = datas.get(position);
		if(is_show_label) {
			if(-1!=font_color_int){
				myViewHolder.qpi_text.setTextColor(font_color_int);
			}
			// The label has two lines, category first and then name, split by a newline.
			myViewHolder.qpi_text.setText(item.mCategory + "\n" + item.mName);
		}else{
			myViewHolder.qpi_text.setVisibility(View.GONE);
		}
		setIcon(myViewHolder.qpi_img, item.mTag);
		return convertView;
	}

    /**
     * The given list replaces the held reference with no copy, so later changes the caller makes
     * to that list show on the next redraw.
     */
    public void refreshData(List<QuickPayItem> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

	/**
	 * Shows the custom icon for the tag when icon syncing is on and one exists,
	 * otherwise the built-in icon of the current style.
	 */
	private final void setIcon(ImageView img, String tag){
		if(is_sync_icon){
			Bitmap bitmap = QuickPayInfos.getCustomIconByTag(context, tag);
			// A recycled bitmap cannot be drawn, so such a bitmap is treated as if there were no
			// custom icon and the style icon is used.
			if(bitmap != null && !bitmap.isRecycled()){
				img.setImageBitmap(bitmap);
				return;
			}
		}
		int icon_res = QuickPayInfos.getIconByTag(style_mode, tag);
		// getIconByTag returns -1 when no icon matches the tag, and star_green is shown in that
		// case.
		img.setImageResource(icon_res==-1?R.drawable.star_green:icon_res);
	}

	public class MyViewHolder{
		ImageView qpi_img;
		TextView qpi_text;
	}
}
