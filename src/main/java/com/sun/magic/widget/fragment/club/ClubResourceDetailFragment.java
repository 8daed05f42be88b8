package com.sun.magic.widget.fragment.club;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sun.common.model.dto.club.ClubResourceDetailDto;
import com.sun.common.model.dto.club.ClubResourceImgDto;
import com.sun.common.model.dto.club.ClubResourceInfoDto;
import com.sun.common.model.dto.widget.club.ClubWidgetDetail;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.magic.widget.activity.club.ClubResourceDetailActivity;
import com.sun.quickpay.R;
import com.sun.sentence.PersonalPageActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import unnamed.IoUtils;

public class ClubResourceDetailFragment extends Fragment {

    private static final String ARG_DETAIL = "detail";

    private final String TAG = getClass().getSimpleName();

    /**
     * The detail is stored as a JSON string so the bundle holds only a string; bindStandalone
     * parses it back.
     */
    public static ClubResourceDetailFragment newInstance(ClubResourceDetailDto detail) {
        ClubResourceDetailFragment fragment = new ClubResourceDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_DETAIL, FastJsonUtil.toString(detail));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_club_resource_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // In the activity case the arguments are not read here at all.
        if (getActivity() instanceof ClubResourceDetailActivity) {
            ((ClubResourceDetailActivity) getActivity()).onDetailViewCreated(view);
        } else {
            bindStandalone(view);
        }
    }

    private void bindStandalone(View view) {
        try {
            ClubResourceDetailDto detailDto = FastJsonUtil.toJavaObject(getArguments() == null ? null : getArguments().getString(ARG_DETAIL), ClubResourceDetailDto.class);
            // Without arguments, or with a detail lacking resource info, the layout keeps its
            // inflated defaults.
            if (detailDto == null || detailDto.getResourceInfo() == null) {
                return;
            }
            ClubResourceInfoDto resourceInfo = detailDto.getResourceInfo();
            ((TextView) view.findViewById(R.id.resource_title_tv)).setText(StringUtils.trim(resourceInfo.getTitle()));
            // A rating that NumUtils.isLeZero reports as zero or below is shown as 5, formatted to
            // one decimal.
            BigDecimal displayRating = NumUtils.isLeZero(resourceInfo.getAvgRating()) ? new BigDecimal(5) : resourceInfo.getAvgRating();
            ((TextView) view.findViewById(R.id.resource_summary_tv)).setText(getString(
                    R.string.widget_downloads_for,
                    NumUtils.formatDownloadCount(NumUtils.getLong(resourceInfo.getDownloadCount())),
                    getString(R.string.rating_for, NumUtils.toString(displayRating, 1))
            ));
            ((TextView) view.findViewById(R.id.resource_price_tv)).setText(NumUtils.toNumString(resourceInfo.getPrice(), 2, true));
            setTag((TextView) view.findViewById(R.id.tag_1_tv), getResourceTypeName(resourceInfo.getResType()));
            // The second tag appears only for non-wallpaper resources that bundle at least one
            // image of type 2; wallpaper resources already carry that label as their first tag.
            String wallpaperTagText = !"WALLPAPER".equals(resourceInfo.getResType()) && countWallpaper(detailDto.getImgList()) > 0 ? getString(R.string.wallpaper) : null;
            setTag((TextView) view.findViewById(R.id.tag_2_tv), wallpaperTagText);
            TextView descView = view.findViewById(R.id.resource_description_tv);
            String desc = buildResourceDescription(detailDto, resourceInfo);
            descView.setText(StringUtils.isEmpty(desc) ? getString(R.string.resource_description_empty) : desc);
            view.findViewById(R.id.interaction_layout).setVisibility(View.GONE);
            ((TextView) view.findViewById(R.id.resource_author_tv)).setText(StringUtils.or(detailDto.getAuthorName(), resourceInfo.getAuthorName()));
            ((TextView) view.findViewById(R.id.resource_author_intro_tv)).setText(StringUtils.trim(detailDto.getAuthorIntroduction()));
            LoginUserModel.loadCirclePhoto(requireContext(), (ImageView) view.findViewById(R.id.resource_author_avatar_iv), StringUtils.or(detailDto.getAuthorAvatarUrl(), resourceInfo.getAuthorAvatarUrl()));
            view.findViewById(R.id.resource_author_layout).setOnClickListener(v -> dispatchAuthorClick(this, resourceInfo, v));
            TextView copyrightTv = view.findViewById(R.id.copyright_notice_tv);
            AppUtils.setViewVisibility(copyrightTv, "0".equals(resourceInfo.getCopyright()));
            copyrightTv.setOnClickListener(v -> dispatchCopyrightClick(this, v));
        } catch (Exception e) {
            AppUtils.doException(requireContext(), TAG, e);
        }
    }

    /**
     * Metadata lines are added in this order, one per line: inventory, version (only above 0),
     * suggested size (only when row and column are both set), resource code and publish time. The
     * trimmed intro comes first with a blank line before the metadata, and either part is returned
     * alone when the other is empty; for example, intro "Hi" with only a version gives "Hi", a
     * blank line, then the version line.
     */
    private String buildResourceDescription(ClubResourceDetailDto detailDto, ClubResourceInfoDto resourceInfo) {
        List<String> metaList = new ArrayList<>();
        String inventoryText = buildResourceInventory(detailDto, resourceInfo);
        if (StringUtils.isNotEmpty(inventoryText)) {
            metaList.add(getString(R.string.club_resource_inventory_for, inventoryText));
        }
        if (resourceInfo.getVersionInt() != null && resourceInfo.getVersionInt() > 0) {
            metaList.add(getString(R.string.version_for, StringUtils.toStr(resourceInfo.getVersionInt())));
        }
        if (detailDto.getWidgetInfo() != null
                && detailDto.getWidgetInfo().getWRow() != null
                && detailDto.getWidgetInfo().getWColumn() != null) {
            metaList.add(getString(R.string.widget_suggest_size_for,
                    detailDto.getWidgetInfo().getWRow(),
                    detailDto.getWidgetInfo().getWColumn()));
        }
        if (StringUtils.isNotEmpty(resourceInfo.getResCode())) {
            metaList.add(getString(R.string.res_code_for) + resourceInfo.getResCode());
        }
        if (StringUtils.isNotEmpty(resourceInfo.getPublishTime())) {
            metaList.add(getString(R.string.updated_on_format, resourceInfo.getPublishTime()));
        }

        String intro = StringUtils.trim(resourceInfo.getDescription());
        String metaText = MyTool.join(metaList, "\n");
        if (StringUtils.isEmpty(intro)) {
            return metaText;
        }
        if (StringUtils.isEmpty(metaText)) {
            return intro;
        }
        return IoUtils.concatStrings(intro, "\n\n", metaText);
    }

    private String buildResourceInventory(ClubResourceDetailDto detailDto, ClubResourceInfoDto resourceInfo) {
        List<ClubWidgetDetail> widgetDetails = detailDto.getWidgetDetailList();
        int widgetCount = widgetDetails == null ? 0 : widgetDetails.size();
        // Images of type 2 are counted first; a WALLPAPER resource with none of that type counts
        // every list entry instead, e.g. four untyped images give 4.
        int wallpaperCount = countWallpaper(detailDto.getImgList());
        if (wallpaperCount == 0 && "WALLPAPER".equals(resourceInfo.getResType()) && detailDto.getImgList() != null) {
            wallpaperCount = detailDto.getImgList().size();
        }

        if ("WALLPAPER".equals(resourceInfo.getResType())) {
            return getString(R.string.club_resource_inventory_wallpaper, wallpaperCount);
        }
        if ("LED_DISPLAY".equals(resourceInfo.getResType())) {
            return getString(R.string.club_resource_inventory_led);
        }
        // Types other than W, DESKTOP_PLAN, WALLPAPER and LED_DISPLAY produce no inventory line,
        // so buildResourceDescription skips it.
        if (!("W".equals(resourceInfo.getResType()) || "DESKTOP_PLAN".equals(resourceInfo.getResType()))) {
            return null;
        }

        // Collects distinct widget names in list order, skipping null details and empty names. If
        // none are found it falls back to the widget info's type name or its stored name, and
        // finally to the generic widget string.
        List<String> widgetNames = new ArrayList<>();
        if (widgetDetails != null) {
            for (ClubWidgetDetail detail : widgetDetails) {
                if (detail == null) {
                    continue;
                }
                String widgetName = WidgetCommUtils.getWidgetName(requireContext(), detail.getWidgetType());
                if (StringUtils.isNotEmpty(widgetName) && !widgetNames.contains(widgetName)) {
                    widgetNames.add(widgetName);
                }
            }
        }
        if (widgetNames.isEmpty() && detailDto.getWidgetInfo() != null) {
            String widgetName = StringUtils.or(WidgetCommUtils.getWidgetName(requireContext(), detailDto.getWidgetInfo().getWidgetType()),
                    detailDto.getWidgetInfo().getWidgetName());
            if (StringUtils.isNotEmpty(widgetName)) {
                widgetNames.add(widgetName);
            }
        }
        String widgetNameText = MyTool.join(widgetNames, getString(R.string.club_resource_inventory_separator));
        widgetNameText = StringUtils.or(widgetNameText, getString(R.string.widget));
        // A W resource reports at least one widget even with an empty detail list, while
        // DESKTOP_PLAN can report 0.
        int finalWidgetCount = Math.max(widgetCount, "W".equals(resourceInfo.getResType()) ? 1 : 0);
        String baseInventory = "DESKTOP_PLAN".equals(resourceInfo.getResType())
                ? getString(R.string.club_resource_inventory_desktop, widgetNameText, finalWidgetCount)
                : getString(R.string.club_resource_inventory_widget, widgetNameText, finalWidgetCount);
        // Bundled wallpapers extend the widget or desktop line through a separate format rather
        // than forming their own line.
        if (wallpaperCount > 0) {
            return getString(R.string.club_resource_inventory_with_wallpaper, baseInventory, wallpaperCount);
        }
        return baseInventory;
    }

    /**
     * Null entries and entries without a type are skipped; only type 2 counts.
     */
    private int countWallpaper(List<ClubResourceImgDto> imgList) {
        if (imgList == null || imgList.isEmpty()) {
            return 0;
        }
        int wallpaperCount = 0;
        for (ClubResourceImgDto imgDto : imgList) {
            if (imgDto != null && imgDto.getImgType() != null && imgDto.getImgType() == 2) {
                wallpaperCount++;
            }
        }
        return wallpaperCount;
    }

    // Entry points used by the shared click listener classes
    public static void dispatchAuthorClick(ClubResourceDetailFragment fragment, ClubResourceInfoDto resourceInfo, View view) {
        fragment.openAuthorPage(resourceInfo, view);
    }

    public static void dispatchCopyrightClick(ClubResourceDetailFragment fragment, View view) {
        fragment.showCopyrightNotice(view);
    }

    /**
     * Empty content hides the view and leaves its previous text untouched.
     */
    private void setTag(TextView tv, String content) {
        boolean visible = StringUtils.isNotEmpty(content);
        if (visible) {
            AppUtils.setText(tv, content);
        }
        AppUtils.setViewVisibility(tv, visible);
    }

    /**
     * Unknown or null types return null, which makes setTag hide the first tag.
     */
    private String getResourceTypeName(String resType) {
        if ("W".equals(resType)) {
            return getString(R.string.widget);
        }
        if ("DESKTOP_PLAN".equals(resType)) {
            return getString(R.string.widget_group);
        }
        if ("WALLPAPER".equals(resType)) {
            return getString(R.string.wallpaper);
        }
        if ("LED_DISPLAY".equals(resType)) {
            return getString(R.string.fan_screen);
        }
        return null;
    }

    /**
     * Nothing opens when the resource has no user id.
     */
    private void openAuthorPage(ClubResourceInfoDto resourceInfo, View view) {
        try {
            if (StringUtils.isNotEmpty(resourceInfo.getUserId())) {
                PersonalPageActivity.open(requireContext(), resourceInfo.getUserId());
            }
        } catch (Exception e) {
            AppUtils.doException(requireContext(), TAG, e);
        }
    }

    private void showCopyrightNotice(View view) {
        try {
            DialogUtils.showSuccess(requireContext(), getString(R.string.copyright_notice_detail));
        } catch (Exception e) {
            AppUtils.doException(requireContext(), TAG, e);
        }
    }
}
