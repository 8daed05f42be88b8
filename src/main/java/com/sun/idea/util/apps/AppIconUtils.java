/*
 * Maps short icon type keys to an icon, either a bundled drawable or a remote image URL, and
 * applies it to an ImageView or a RemoteViews. getIcon picks the source and falls back to a
 * default id from SearchUtils for unknown keys. The setIcon overloads load URLs through a lazily
 * created GlideUtils and set drawables directly.
 */
package com.sun.idea.util.apps;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.magic.widget.model.vo.IconResultVo;
import com.sun.magic.widget.utils.SearchUtils;
import com.sun.quickpay.R;

public class AppIconUtils {
    /**
     * Each call makes a new instance, so the lazily created GlideUtils is not shared between
     * calls.
     */
    public static AppIconUtils getInstance(Context context){
        return new AppIconUtils(context);
    }

    private final Context context;

    private GlideUtils glideUtils;

    public AppIconUtils(Context context) {
        // Keeping the application context means an instance does not hold on to an Activity passed
        // in.
        this.context = context.getApplicationContext();
    }

    public final GlideUtils getGlideUtils() {
        // Created on first use and reused by later loads through the same instance.
        if (this.glideUtils == null) {
            this.glideUtils = GlideUtils.getInstance(this.context);
        }
        return this.glideUtils;
    }

    /**
     * For a known key, exactly one of iconResId or iconUrl is set; unmatched keys, including null,
     * set neither.
     */
    public final IconResultVo getIcon(String iconType, int iconShape) {
        IconResultVo result = new IconResultVo();
        if ("wb".equals(iconType)) {
            result.iconResId = R.drawable.ic_wb_hot;
        } else if ("zh".equals(iconType)) {
            result.iconResId = R.drawable.ic_logo_zhihu;
        } else if ("bd".equals(iconType)) {
            result.iconResId = R.drawable.ic_baidu;
        } else if ("dy".equals(iconType)) {
            result.iconResId = R.drawable.ic_logo_dy;
        } else if ("bili".equals(iconType) || "bz".equals(iconType)) {
            result.iconResId = R.drawable.ic_logo_bilibili;
        } else if ("xueqiu".equals(iconType)) {
            result.iconResId = R.drawable.ic_logo_xueqiu_blue;
        } else if ("xhs".equals(iconType)) {
            result.iconResId = R.drawable.ic_logo_xhs;
        } else if ("36kr".equals(iconType)) {
            result.iconUrl = "https://static.36krcdn.com/36kr-web/static/ic_36kr_logo_68_38@2x.187cd924.png";
        } else if ("douban".equals(iconType)) {
            result.iconUrl = "https://icons.example/img/icon/douban_100.png";
        } else if ("wb_wy".equals(iconType)) {
            result.iconResId = R.drawable.ic_wb_hot_star;
        } else if ("wb_sh".equals(iconType)) {
            result.iconResId = R.drawable.ic_wb_hot_society;
        }

        // When iconResId is still -1 and iconUrl is empty, a default id is requested from a
        // SearchUtils built with null, passing iconShape through.
        if (result.iconResId == -1 && !StringUtils.isNotEmpty(result.iconUrl)) {
            result.iconResId = new SearchUtils(null).getDefaultIconId(iconType, iconShape);
        }
        return result;
    }

    public final boolean setIcon(ImageView iv, String iconType) {
        return setIcon(iv, iconType, R.mipmap.ic_launcher);
    }

    /**
     * A URL takes precedence and is handed to Glide; false is returned only when the icon has
     * neither a URL nor a resource id.
     */
    public final boolean setIcon(ImageView iv, String iconType, int iconShape) {
        IconResultVo icon = getIcon(iconType, iconShape);
        if(icon.isUrl()){
            getGlideUtils().loadImageView(iv, icon.iconUrl);
            return true;
        } else if(icon.isResId()){
            iv.setImageResource(icon.iconResId);
            return true;
        }
        return false;
    }

    public final boolean setIcon(RemoteViews rv, int viewId, String iconType) {
        return setIcon(rv, viewId, iconType, R.mipmap.ic_launcher);
    }

    /**
     * RemoteViews need a Bitmap rather than a Glide target, so the URL is fetched as a bitmap
     * first; if that throws or the bitmap is invalid, the method falls through to the resource id.
     */
    public final boolean setIcon(RemoteViews rv, int viewId, String iconType, int iconShape) {
        IconResultVo icon = getIcon(iconType, iconShape);
        if(icon.isUrl()){
            try {
                Bitmap b = getGlideUtils().getBitmap(icon.iconUrl);
                if(BitmapUtil.isValid(b)){
                    rv.setImageViewBitmap(viewId, b);
                    return true;
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        if(icon.isResId()){
            rv.setImageViewResource(viewId, icon.iconResId);
            return true;
        }
        return false;
    }
}
