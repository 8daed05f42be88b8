/*
 * Fills banner pages for a banner view from BannerInfo entries. A usable image URL is loaded
 * through the Glide helper, and otherwise a bundled icon resource is shown. Each page view has its
 * corners rounded with the widget background radius when it is created.
 */
package com.sun.magic.widget.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.sun.common.model.entity.BannerInfo;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.idea.util.view.ViewUtils;
import com.sun.quickpay.R;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

public class HomeBannerAdapter extends BaseBannerAdapter<BannerInfo> {

    private final Fragment fragment;
    private final GlideUtils glideUtils;

    public HomeBannerAdapter(Fragment fragment) {
        this.fragment = fragment;
        // The image loader is obtained once from the fragment's context and reused for every page
        // bind.
        this.glideUtils = GlideUtils.getInstance(fragment.getContext());
    }

    @Override
    public void bindData(BaseViewHolder<BannerInfo> holder, BannerInfo data, int position, int pageSize) {
        String imgUrl = data.getImgUrl();
        // A URL must be longer than five characters to count as an image. Shorter or null URLs
        // fall back to the icon resource, and an icon id of 0 leaves the image view untouched.
        if (imgUrl != null && imgUrl.length() > 5) {
            glideUtils.loadImageView((ImageView) holder.findViewById(R.id.hbi_banner_image), imgUrl);
        } else {
            if (data.getIcon_res_id() != 0) {
                ((ImageView) holder.findViewById(R.id.hbi_banner_image)).setImageResource(data.getIcon_res_id());
            }
        }
    }

    @Override
    public BaseViewHolder<BannerInfo> createViewHolder(ViewGroup parent, View itemView, int viewType) {
        // Rounding is skipped when the fragment is detached and has no context, so no dimension is
        // read in that state.
        if (this.fragment != null && this.fragment.getContext() != null && itemView != null) {
            ViewUtils.getInstance().setRoundedCornersView(itemView, DensityUtils.getDimensionInt(this.fragment.getContext(), R.dimen.widget_background_radius));
        }
        return super.createViewHolder(parent, itemView, viewType);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.layout_home_banner_item;
    }
}
