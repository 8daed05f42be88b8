/*
 * Shows a bottom sheet for one club resource with two swipeable tabs: a detail page and a review
 * page. The static show method stores the DTO as a JSON string in the fragment arguments.
 * onViewCreated parses that string back, builds both page fragments, caps the pager container at
 * half the screen height and links the tabs to the pager. Missing data closes the dialog, and
 * errors are caught and reported rather than thrown.
 */
package com.sun.magic.widget.dialog.club;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.sun.common.model.dto.club.ClubResourceDetailDto;
import com.sun.cus.view.layout.MaxHeightFrameLayout;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.NumUtils;
import com.sun.magic.widget.dialog.BaseBottomSheetDialogFragment;
import com.sun.magic.widget.fragment.club.ClubResourceDetailFragment;
import com.sun.magic.widget.fragment.club.WidgetReviewFragment;
import com.sun.quickpay.R;

import com.google.android.material.tabs.TabLayoutMediator;
import androidx.viewpager2.adapter.FragmentStateAdapter;

/**
 * 资源详情
 */
public class ClubResourceInfoDialogFragment extends BaseBottomSheetDialogFragment {

    /**
     * Runtime simple class name, passed to AppUtils.doException as the log tag.
     */
    private final String TAG = this.getClass().getSimpleName();
    private static final String ARG_DETAIL = "detail";

    /**
     * Shows nothing if the manager or data is null or the data has no resource info; any exception
     * while showing is printed and swallowed.
     */
    public static void show(FragmentManager fragmentManager, ClubResourceDetailDto data) {
        try {
            if (fragmentManager == null || data == null || data.getResourceInfo() == null) {
                return;
            }

            // 获得当前dialog实例
            ClubResourceInfoDialogFragment fragment = new ClubResourceInfoDialogFragment();

            // 绑定数据
            Bundle args = new Bundle();
            // Arguments are a Bundle, so the DTO travels as a JSON string that onViewCreated
            // parses back under the same key.
            args.putString(ARG_DETAIL, FastJsonUtil.toString(data));
            fragment.setArguments(args);

            fragment.show(fragmentManager, "ClubResourceInfoDialogFragment");

        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_club_resource_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            // 接收数据
            ClubResourceDetailDto data = FastJsonUtil.toJavaObject(getArguments() == null ? null : getArguments().getString(ARG_DETAIL), ClubResourceDetailDto.class);
            // The same null checks as show, repeated because the arguments may be missing or fail
            // to parse.
            if (data == null || data.getResourceInfo() == null) {
                // Unlike dismiss, this does not throw if the fragment state has already been
                // saved.
                dismissAllowingStateLoss();
                return;
            }

            // 点击事件监听
            view.findViewById(R.id.cancel_btn).setOnClickListener(v -> cancel(v));

            // 构建 詳情fragment
            ClubResourceDetailFragment detailFragment = ClubResourceDetailFragment.newInstance(data);

            // 构建 評論fragment
            WidgetReviewFragment reviewFragment = new WidgetReviewFragment();
            reviewFragment.setResId(NumUtils.getLong(data.getResourceInfo().getId()));
            reviewFragment.setResType(data.getResourceInfo().getResType());

            // page数据
            final Fragment[] pages = {
                    detailFragment,
                    reviewFragment
            };

            ViewPager2 viewPager = view.findViewById(R.id.view_pager);
            MaxHeightFrameLayout pagerContainer = view.findViewById(R.id.pager_container);

            // 设置不超过手机对应的高度
            float maxHeightRatio = 0.5f;
            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Below 100 pixels no cap is set; for example, a height of 2000 gives a cap of 1000
            // pixels.
            if (dm.heightPixels >= 100) {
                pagerContainer.setMaxHeight((int) (dm.heightPixels * maxHeightRatio));
            }

            // adapter
            viewPager.setAdapter(new FragmentStateAdapter(this) {
                @Override
                public int getItemCount() {
                    return pages.length;
                }

                @Override
                public Fragment createFragment(int position) {
                    return pages[position];
                }
            });
            // With two pages, keeping one neighbour offscreen keeps both pages loaded.
            viewPager.setOffscreenPageLimit(1);

            // 关联tab跟viewpage
            TabLayout tabLayout = view.findViewById(R.id.tab_layout);
            // attach needs the adapter set first, which the order above ensures; it calls
            // applyTabTitle for each position.
            new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> applyTabTitle(tab, position)).attach();
        } catch (Exception e) {
            // Any failure while building the view is reported with the context and TAG; the dialog
            // stays open.
            AppUtils.doException(getContext(), TAG, e);
        }
    }

    /**
     * Bound to the cancel button; a failed dismiss is reported through doException.
     */
    private void cancel(View v) {
        try {
            dismiss();
            return;
        } catch (Exception e) {
            AppUtils.doException(requireContext(), TAG, e);
        }
    }

    private static void applyTabTitle(TabLayout.Tab tab, int position) {
        // Position 0 gets the detail title; every other position, here only 1, gets the review
        // title.
        tab.setText(position == 0 ? R.string.tab_detail : R.string.tab_review);
    }
}
