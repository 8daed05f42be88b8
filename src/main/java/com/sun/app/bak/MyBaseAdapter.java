/*
 * Adapter that renders AppBean entries as list rows, each an icon plus three text lines: label,
 * package name, and size with version name and code. Rows are recycled through a view holder kept
 * in the row's tag. Icons are loaded lazily on first display and cached in the bean. The list
 * passed to the constructor becomes the adapter's own storage, and refreshData clears and refills
 * it whenever a different list is passed.
 */
package com.sun.app.bak;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.idea.util.AppUtils;
import com.sun.idea.util.PackageUtils;
import com.sun.idea.util.StringUtils;
import com.sun.quickpay.R;

import java.util.List;

/**
 * <p>
 * 自定义BaseAdapter子类必须覆写 getView(int, android.view.View, android.view.ViewGroup),和getItem(int),
 * 和 getItemId(int)
 * </p>
 *
 * @see android.widget.BaseAdapter
 */
public class MyBaseAdapter extends BaseAdapter {

    /** 包操作工具类 */
    private final PackageUtils packageUtils;
    /** 列表数据 */
    private List<AppBean> mAppBeanList;
    /** 是否使用包图标 */
    private boolean isLoadIcon = true;
    /** 缓冲区 */
    private StringBuffer activityBuffer = new StringBuffer(50);


    /**
     *
     * @param context 上下文
     * @param appBeanList app列表数据
     */
    public MyBaseAdapter(Context context, List<AppBean> appBeanList) {
        this.packageUtils = new PackageUtils(context.getApplicationContext());
        // The list is kept by reference; refreshData later clears and refills this same list, so a
        // list passed here is changed by later refreshes.
        this.mAppBeanList = appBeanList;
    }

    /**
     * Holds a row's image and text views so a recycled row skips findViewById.
     */
    public static class MyViewHolder {
        ImageView mImageView;
        TextView mTextView;
    }


    @Override
    public int getCount() {
        return mAppBeanList.size();
    }


    @Override
    public AppBean getItem(int position) {
        return mAppBeanList.get(position);
    }


    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so the same entry gets a different id after filtering.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyViewHolder holder;

        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            /**
             * 布局文件转换为视图对象
             *
             * 当 attachToRoot 为false的时候,
             * 此视图配置的属性layout:width layout:height 有效，
             * 当 attachToRoot 为true 的时候,
             * 此视图配置的属性layout:width layout:height 无效.
             */
            convertView = layoutInflater.inflate(R.layout.appbackup_item_list, parent, false);

            holder = new MyViewHolder();
            holder.mImageView = (ImageView) convertView.findViewById(R.id.id_iv);
            holder.mTextView = (TextView) convertView.findViewById(R.id.id_tv);
            // 转储视图和数据在一起
            convertView.setTag(holder);
        } else {
            // 复用ViewHolder
            holder = (MyViewHolder) convertView.getTag();
        }

        AppBean appBean = mAppBeanList.get(position);

        // An icon cached on the bean is reused; otherwise it is loaded once and stored back on the
        // bean, which the activity's full list shares, so the icon survives filtering.
        Drawable drawable = appBean.mDrawable;
        if (drawable != null) {
            holder.mImageView.setImageDrawable(drawable);
        } else if (isLoadIcon && StringUtils.isNotEmpty(appBean.mPackageName)) {
            // 无缓存图标时加载包图标
            try {
                drawable = packageUtils.loadIcon(appBean.mPackageName);
                if (drawable != null) {
                    appBean.mDrawable = drawable;
                    holder.mImageView.setImageDrawable(drawable);
                }
            } catch (OutOfMemoryError e) {
                AppUtils.printStackTrace(e);
                isLoadIcon = false;
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }

        // One buffer is reset and reused for every row rather than built per call.
        activityBuffer.setLength(0); // erase
        activityBuffer.append(appBean.mName).append("\n");
        activityBuffer.append(appBean.mPackageName).append("\n");
        activityBuffer.append(appBean.mPackageSize).append(" / ").append(appBean.versionName)
                .append(" (").append(appBean.versionCode).append(")");
        holder.mTextView.setText(activityBuffer.toString());

        return convertView;

    }


    /**
     * 刷新数据列表<br>
     * @param arrayList 会一直持有该数据列表的引用, 不能使用对该数据列表的改变
     */
    public void refreshData(List<AppBean> arrayList) {
        // Only when no list is held yet is arrayList kept as storage. The same reference just
        // triggers a redraw; a different one is copied in after a clear, so later changes to
        // arrayList are not seen.
        if (mAppBeanList == null) {
            mAppBeanList = arrayList;
        } else if (mAppBeanList != arrayList) {
            mAppBeanList.clear();
            mAppBeanList.addAll(arrayList);
        }
        notifyDataSetChanged(); // refresh
    }


}
