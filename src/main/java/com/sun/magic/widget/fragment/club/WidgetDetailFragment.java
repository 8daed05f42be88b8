package com.sun.magic.widget.fragment.club;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hanggrian.socialview.SocialTextView;
import com.hanggrian.socialview.SocialView;
import com.sun.common.model.MagicWidgetItem;
import com.sun.common.model.dto.widget.club.ClubWidgetInfo;
import com.sun.common.model.dto.widget.club.UploadClubWidgetDto;
import com.sun.common.model.dto.widget.club.req.LikeResReqDto;
import com.sun.common.model.http.ApiReqParam;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.comm.ResultUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.utils.club.HashtagUtils;
import com.sun.quickpay.R;
import com.sun.sentence.fragment.BaseFragment;
import com.sun.sentence.model.PersonalUserInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;


/**
 * 微件商店详情 - 基本信息区域 Fragment
 * 展示标题、点赞、下载统计、价格、描述、作者卡片、版权声明等
 */
public class WidgetDetailFragment extends BaseFragment implements View.OnClickListener, SocialView.OnClickListener {

    private final String TAG = WidgetDetailFragment.class.getSimpleName();

    /**
     * Request code passed with the like request so onRequestComplete can pick out its reply.
     */
    private static final int REQ_TYPE_LIKE = 1;

    /**
     * Inflated once and kept, so a later onCreateView returns the same view tree and initView
     * re-binds the same child views.
     */
    private View myView;

    // ====== 顶部信息 ======
    private TextView title_tv;
    private TextView size_tv;
    private ImageView like_count_iv;
    private TextView like_count_tv;
    private TextView price_tv;

    // ====== 描述 ======
    private SocialTextView desc_tv;

    // ====== 作者卡片 ======
    private ImageView avatar_iv;
    private TextView user_name_tv;
    private TextView user_introduction_tv;
    private TextView follow_tv;
    private ImageView user_right_iv;

    // ====== 标签 & 版权 ======
    private TextView tag_1_tv;
    private TextView copyright_notice_tv;

    /** 当前微件资源 ID */
    private long resId = -1;
    
    /** 当前是否已点赞 */
    private boolean isLike;
    
    /** 点赞数量 */
    private long likeCount;

    /** Activity 交互回调 */
    private OnDetailActionListener listener;

    /** 详情区域交互回调 */
    public interface OnDetailActionListener {
        /** 用户信息区域被点击 */
        void onUserInfoClicked();
        /** 关注按钮被点击 */
        void onFollowClicked();
        /** Hashtag 被点击 */
        void onHashtagClicked(String query);
    }

    /**
     * The listener is set only when the host Activity implements OnDetailActionListener; otherwise
     * it stays null and author, follow and hashtag clicks do nothing.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof OnDetailActionListener) {
            this.listener = (OnDetailActionListener) context;
        }
    }

    /**
     * Dropping the listener here keeps clicks that arrive after detach from reaching an Activity
     * that is no longer attached.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (myView == null) {
            myView = inflater.inflate(R.layout.fragment_widget_detail, container, false);
        }
        return myView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Guard for the case where no cached view exists, since initView and initEvent look up
        // children in myView.
        if (myView == null) {
            return;
        }
        try {
            initView();
            initEvent();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void initView() {
        title_tv = myView.findViewById(R.id.title_tv);
        size_tv = myView.findViewById(R.id.size_tv);
        like_count_iv = myView.findViewById(R.id.like_count_iv);
        like_count_tv = myView.findViewById(R.id.like_count_tv);
        price_tv = myView.findViewById(R.id.price_tv);
        desc_tv = myView.findViewById(R.id.desc_tv);
        avatar_iv = myView.findViewById(R.id.avatar_iv);
        user_name_tv = myView.findViewById(R.id.user_name_tv);
        user_introduction_tv = myView.findViewById(R.id.user_introduction_tv);
        follow_tv = myView.findViewById(R.id.follow_tv);
        user_right_iv = myView.findViewById(R.id.user_right_iv);
        tag_1_tv = myView.findViewById(R.id.tag_1_tv);
        copyright_notice_tv = myView.findViewById(R.id.copyright_notice_tv);
    }

    @Override
    public void initEvent() {
        myView.findViewById(R.id.like_layout).setOnClickListener(this);
        // 作者卡片信息区域
        myView.findViewById(R.id.user_info_layout).setOnClickListener(this);
        // 关注按钮
        follow_tv.setOnClickListener(this);
        // 版权声明点击弹出详情
        copyright_notice_tv.setOnClickListener(this);
        // Hashtag 点击
        desc_tv.setOnHashtagClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any exception in a handler is reported through AppUtils.doException instead of escaping
        // to the click dispatcher.
        int id = v.getId();
        try {
            if (id == R.id.like_layout) {
                doLikeToggle();
            } else if (id == R.id.user_info_layout) {
                if (listener != null) {
                    listener.onUserInfoClicked();
                }
            } else if (id == R.id.follow_tv) {
                if (listener != null) {
                    listener.onFollowClicked();
                }
            } else if (id == R.id.copyright_notice_tv) {
                DialogUtils.showSuccess(activity, getString(R.string.copyright_notice_detail));
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    // ======================== 公开方法 ========================

    /**
     * 用 UploadClubWidgetDto 填充所有基本信息
     */
    public void initWidgetData(UploadClubWidgetDto upload) {
        // Both checks are needed: before onCreateView the TextViews are still null and the setText
        // calls below would throw.
        if (upload == null || myView == null) return;

        ClubWidgetInfo info = upload.getWidgetInfo();
        // Stored so that doLikeToggle sends the like for this widget; it stays -1 until this
        // method runs.
        resId = info.getId();
        title_tv.setText(StringUtils.trim(info.getWidgetTitle()));

        long zipFileSize = NumUtils.getLong(info.getZipFileSize());
        BigDecimal avgScore = info.getAvgRating();
        // A missing, zero or negative average rating is shown as 5, so an unrated widget with a
        // null rating displays "5.0" formatted through rating_for.
        if (NumUtils.isLeZero(avgScore)) {
            avgScore = new BigDecimal(5);
        }
        String avgScoreStr = getString(R.string.rating_for, NumUtils.toString(avgScore, 1));

        // Without a positive zip size the size part is left out and only downloads and rating
        // appear; for example, a size of 0 with 1200 downloads uses widget_downloads_for, not
        // widget_size_downloads_for.
        if (zipFileSize <= 0) {
            size_tv.setText(getString(R.string.widget_downloads_for,
                    NumUtils.formatDownloadCount(NumUtils.getLong(info.getDownloadCount())), avgScoreStr));
        } else {
            size_tv.setText(getString(R.string.widget_size_downloads_for,
                    AppUtils.getStorageUnit(zipFileSize),
                    NumUtils.formatDownloadCount(NumUtils.getLong(info.getDownloadCount())),
                    avgScoreStr));
        }

        // Price is formatted to two decimal places through NumUtils.toNumString.
        price_tv.setText(NumUtils.toNumString(info.getPrice(), 2, true));

        // The count is kept in a field because doLikeToggle adjusts it locally after each tap.
        likeCount = NumUtils.getLong(info.getLinkCount());
        like_count_tv.setText(NumUtils.formatDownloadCount(likeCount));

        // 描述
        buildDescription(info);

        // 标签
        setTag(tag_1_tv,
                 StringUtils.isNotEmpty(upload.getWallpaperUrl()) ? getString(R.string.wallpaper) : null);
        // 版权
        if ("0".equals(info.getCopyright())) {
            AppUtils.setViewVisibility(copyright_notice_tv, true);
        }
    }

    /**
     * 设置作者用户信息
     */
    public void setUserInfo(PersonalUserInfo userInfo) {
        // Author data may arrive separately from the widget data; both checks stop it from writing
        // into views that are not bound.
        if (userInfo == null || myView == null) return;
        user_name_tv.setText(StringUtils.trim(userInfo.getUsername()));
        // The avatar is loaded only when a photo URL is resolved; otherwise the ImageView keeps
        // whatever it already shows.
        String avatarUrl = LoginUserModel.getUserPhotoUrl(userInfo.getUserphoto());
        if (StringUtils.isNotEmpty(avatarUrl)) {
            LoginUserModel.loadCirclePhoto(activity, avatar_iv, avatarUrl);
        }
        user_introduction_tv.setText(StringUtils.trim(userInfo.getIntroduction()));

        // The follow button and the right arrow are mutually exclusive: the button appears only
        // when the author is not yet followed, the arrow only when they are.
        AppUtils.setViewVisibility(follow_tv, !userInfo.isFollow());
        AppUtils.setViewVisibility(user_right_iv, userInfo.isFollow());
    }

    /**
     * 设置点赞状态
     */
    public void setLikeStatus(boolean isLike) {
        // Sets the state without changing likeCount, because the count already comes from
        // initWidgetData.
        this.isLike = isLike;
        updateLikeUI();
    }

    // ======================== 内部方法 ========================

    /**
     * 点赞切换
     */
    private void doLikeToggle() {
        // When isPromptLogin returns false the tap is dropped and nothing is sent or changed.
        if (!LoginUserModel.isPromptLogin(activity)) {
            return;
        }
        LikeResReqDto param = new LikeResReqDto();
        param.setResId(resId);
        param.setResType("W");
        param.setUserId(LoginUserModel.getUserId(activity));
        // The state is flipped before the request is built, so the request carries the new value,
        // e.g. an unliked widget sends like = true.
        isLike = !isLike;
        param.setLike(isLike);
        // The reply comes back through onRequestComplete with REQ_TYPE_LIKE, which shows a toast
        // on failure but does not restore isLike or likeCount.
        OkHttpUtils.doResultRequest(ApiReqParam.builder()
                .url("https://api.widget-club.example/magical-server/widgetClub/like.apis")
                .json(FastJsonUtil.toString(param))
                .isReqEnc(false)
                .activity(activity)
                .callBack(WidgetDetailFragment.this)
                .reqType(REQ_TYPE_LIKE)
                .build());

        // The UI is updated right after sending, and the local count then moves by one: liking 12
        // gives 13, unliking 12 gives 11, and unliking at 0 stays 0, so the count never goes
        // negative.
        updateLikeUI();

        // 更新本地点赞数
        likeCount = likeCount + (isLike ? 1 : (likeCount > 0 ? -1 : 0));
        like_count_tv.setText(NumUtils.formatDownloadCount(likeCount));
    }

    /**
     * Red for both icon and text when liked; otherwise black_2 for the icon and hui_2 for the
     * text.
     */
    private void updateLikeUI() {
        if (myView == null) return;
        int iconColor = MyTool.getColor(activity, isLike ? R.color.red_apple : R.color.black_2);
        int textColor = MyTool.getColor(activity, isLike ? R.color.red_apple : R.color.hui_2);
        AppUtils.setImageViewColor(like_count_iv, iconColor);
        like_count_tv.setTextColor(textColor);
    }

    /**
     * Builds the text as the trimmed description, a blank line, then one line per available
     * detail: version, category, suggested size, resource code and update time.
     */
    private void buildDescription(ClubWidgetInfo info) {
        String description = StringUtils.trim(info.getDescribe());
        List<String> infoList = new ArrayList<>();
        Integer versionInt = info.getVersionInt();
        // A null or non-positive version is left out rather than shown as version 0.
        if (versionInt != null && versionInt > 0) {
            infoList.add(getString(R.string.version_for, StringUtils.toStr(versionInt)));
        }
        MagicWidgetItem item = WidgetCommUtils.findWidgetItem(activity, info.getWidgetType());
        // The catalogue item's name for this widget type is passed first and the DTO's own widget
        // name second, so the catalogue name is shown when an item is found.
        String widgetName = StringUtils.or(item != null ? item.getItemName() : null, info.getWidgetName());
        if (StringUtils.isNotEmpty(widgetName)) {
            infoList.add(getString(R.string.category_for, widgetName));
        }
        int wRow = NumUtils.getInt(info.getWRow());
        int wColumn = NumUtils.getInt(info.getWColumn());
        // The suggested size line needs both row and column to be positive; for example, 2×0 is
        // left out.
        if (wRow > 0 && wColumn > 0) {
            infoList.add(getString(R.string.widget_suggest_size_for, wRow, wColumn));
        }
        if (StringUtils.isNotEmpty(info.getResCode())) {
            infoList.add(getString(R.string.res_code_for) + info.getResCode());
        }
        // The publish time is preferred, and the creation time is used only when no publish time
        // is set.
        String time = info.getPublishTime();
        if (time == null) {
            time = info.getCreateTime();
        }
        if (time != null) {
            try {
                infoList.add(getString(R.string.updated_on_format, time));
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        if (!infoList.isEmpty()) {
            // With description "Nice clock" and a version of 3, the result is "Nice clock", an
            // empty line, then the version line; with an empty description the detail lines stand
            // alone.
            String infoStr = MyTool.join(infoList, "\n");
            description = new StringBuilder(description)
                    .append(!StringUtils.isEmpty(description) ? "\n\n" + infoStr : infoStr)
                    .toString();
        }
        // Text is parsed as HTML only when it contains both '<' and '>'; if parsing throws, the
        // raw string is shown instead.
        if (description.contains("<") && description.contains(">")) {
            try {
                desc_tv.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
            } catch (Exception e) {
                desc_tv.setText(description);
            }
        } else {
            desc_tv.setText(description);
        }
    }

    /**
     * An empty or null text hides the tag view; a non-empty one sets the text and shows it.
     */
    private void setTag(TextView tv, String text) {
        boolean show = StringUtils.isNotEmpty(text);
        if (show) {
            AppUtils.setText(tv, text);
        }
        AppUtils.setViewVisibility(tv, show);
    }

    @Override
    public void onRequestComplete(Result res, int reqType) {
        super.onRequestComplete(res, reqType);
        if (reqType == REQ_TYPE_LIKE) {
            try {
                // Only failures of the like request are surfaced, as a toast with the result
                // message; a success changes nothing because the UI was already updated.
                if (!ResultUtils.isSucceed(res)) {
                    MyTool.ToastTip(activity, FastJsonUtil.toString(res.getMessage()));
                }
            } catch (Exception e) {
                AppUtils.doException(activity, TAG, e);
            }
        }
    }

    @Override
    public void onClick(SocialView view, CharSequence value) {
        // An empty hashtag value or a missing host listener ends the tap here.
        if (listener == null || value.length() == 0) return;
        try {
            // The tapped value is trimmed, passed through HashtagUtils.insertHashtag, and then
            // handed to the host as the search query.
            String query = StringUtils.toStr(value).trim();
            listener.onHashtagClicked(HashtagUtils.insertHashtag(query));
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }
}
