/*
 * Shows one club widget's detail screen and drives its buy, download, follow, like and complaint
 * actions. onCreate runs initView, initData and initEvent in that order. initData reads the widget
 * id and preview flag from the intent, builds the detail/review tab pager and sends the detail
 * query; a logged-in user also gets purchase-status and like-status queries. Every response
 * returns to onRequestComplete, which picks a branch by the request-type constant. The fields
 * clubWidgetDto, isDownload, isLike and authorUserId carry state between those callbacks, the buy
 * button and the detail fragment.
 */
package com.sun.magic.widget.activity.club;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.sun.adapter.club.ClubWidgetImgAdapter;
import com.sun.adapter.pager.TabViewPager2FragmentStateAdapter;
import com.sun.common.listener.OnListItemClickListener;
import com.sun.common.model.dto.widget.BuyClubResDto;
import com.sun.common.model.dto.widget.club.ClubWidgetInfo;
import com.sun.common.model.dto.widget.club.UploadClubWidgetDto;
import com.sun.common.model.dto.widget.club.req.QueryPurchaseStatusReqDto;
import com.sun.common.model.dto.widget.club.req.WidgetDetailQueryDto;
import com.sun.common.model.http.ApiReqParam;
import com.sun.common.model.media.SelectedMedia;
import com.sun.cus.view.recyclerview.decoration.LeftSpacesItemDecoration;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.Base64Util;
import com.sun.idea.util.DensityUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.apps.IntentUtils;
import com.sun.idea.util.comm.ResultUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.activity.file.MediaPreviewActivity;
import com.sun.magic.widget.dialog.club.BuyClubResDialog;
import com.sun.magic.widget.fragment.club.WidgetDetailFragment;
import com.sun.magic.widget.fragment.club.WidgetReviewFragment;
import com.sun.quickpay.R;
import com.sun.sentence.PersonalPageActivity;
import com.sun.sentence.SearchActivity;
import com.sun.sentence.model.PersonalUserInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is passed as callBack(this) to every request, so it receives every response. It
 * also listens for buy-button and image clicks and for the detail fragment's follow, hashtag and
 * author actions.
 */
public class WidgetDetailActivity extends BaseCompatActivity implements OnListItemClickListener,
        View.OnClickListener, WidgetDetailFragment.OnDetailActionListener {
    private final String TAG = "WidgetDetailActivity";

    /**
     * These are the intent extra keys. go() sets only the id, so KET_IS_PREVIEW defaults to false
     * for that path; initData forwards the flag into the detail query.
     */
    public static final String KET_CLUB_WIDGET_ID = "clubWidgetId";
    public static final String KET_IS_PREVIEW = "KET_IS_PREVIEW";
    /**
     * -1 means no id was supplied; initData finishes the activity in that case.
     */
    private long clubWidgetId = -1;
    private RecyclerView preview_img_rv;
    private Button buy_btn;
    private ClubWidgetImgAdapter adapter;
    /**
     * Holds the last successfully parsed detail response and stays null until REQ_TYPE_QUERY
     * succeeds. onClick reads it to build the buy DTO, and refreshBuyBtnStatus reads it for the
     * price.
     */
    private UploadClubWidgetDto clubWidgetDto;
    /**
     * True only when the purchase-status reply had code "200" and message "1". It switches both
     * the button label and the button's tap action to download-and-apply.
     */
    private boolean isDownload;
    private boolean isLike;
    private boolean isPreviewMode;
    private TabLayout tab_layout;
    private ViewPager2 view_pager;
    private WidgetDetailFragment detailFragment;
    private WidgetReviewFragment reviewFragment;
    /**
     * Set in initWidgetData from the loaded widget. Until the detail arrives it is empty, so
     * follow and author-page actions show the no_userid prompt.
     */
    private String authorUserId;
    /**
     * Each request passes one of these codes, and onRequestComplete uses the echoed code to tell
     * responses apart. The codes must therefore stay distinct.
     */
    private final int REQ_TYPE_QUERY = 1;
    private final int REQ_TYPE_QUERY_BUY_STATUS = 2;
    private final int REQ_TYPE_DOWN_WIDGET = 3;
    private final int REQ_TYPE_BUY_CALLBACK = 4;//购买回调查询状态
    private final int REQ_TYPE_QUERY_LIKE_STATUS = 5;
    private final int REQ_CODE_GET_USER_INFO = 8;
    private final int REQ_CODE_SEND_FOLLOW = 9;

    public static void go(Context context, long clubWidgetId) {
        Bundle bundle = new Bundle();
        bundle.putLong(KET_CLUB_WIDGET_ID, clubWidgetId);
        IntentUtils.goNewActivity(context, WidgetDetailActivity.class, bundle);
    }

    /**
     * Asks whether the current user owns resource type "W" with this id; the request is sent
     * unencrypted. It runs at start-up for logged-in users and again when the buy dialog reports
     * back. The REQ_TYPE_QUERY_BUY_STATUS branch handles the reply.
     */
    private void refreshResBuyStatus() {
        MyTool.printLog(TAG, "--------------------refreshResBuyStatus");
        QueryPurchaseStatusReqDto statusReqDto = new QueryPurchaseStatusReqDto();
        statusReqDto.setResId(clubWidgetId);
        statusReqDto.setResType("W");
        statusReqDto.setUserId(LoginUserModel.getUserId(this));
        ApiReqParam apiReqParam = ApiReqParam.builder()
                .url("https://api.widgetclub.example/magical-server/clubUser/queryPurchaseStatus.apis")
                .json(FastJsonUtil.toString(statusReqDto))
                .isReqEnc(false)
                .activity(this)
                .callBack(this)
                .reqType(REQ_TYPE_QUERY_BUY_STATUS)
                .build();
        OkHttpUtils.doResultRequest(apiReqParam);
    }

    /**
     * Does nothing until authorUserId is known. It sends the author id together with the viewer
     * id, and the reply fills the detail fragment's author section. It runs after the detail loads
     * and again after a successful follow, so the shown follow state is refreshed.
     */
    private void refreshUserInfo() {
        if (StringUtils.isNotEmpty(authorUserId)) {
            JSONObject obj = new JSONObject();
            obj.put("userid", authorUserId);
            obj.put("iuserid", LoginUserModel.getUserId(this));
            OkHttpUtils.doResultRequest("https://api.widgetclub.example/magical-server/sentence/getUserInfo.action",
                    obj.toJSONString(), this, this, REQ_CODE_GET_USER_INFO);
        }
    }

    @Override
    public void initData() {
        final Intent intent = getIntent();
        if (intent != null) {
            clubWidgetId = intent.getLongExtra(KET_CLUB_WIDGET_ID, -1);
            isPreviewMode = intent.getBooleanExtra(KET_IS_PREVIEW, false);
        }
        MyTool.printLog(TAG, KET_CLUB_WIDGET_ID.concat(":") + clubWidgetId);
        // A null intent or a missing extra leaves the id at -1. The return is needed so no views
        // are wired and no requests are sent for a widget that doesn't exist.
        if (clubWidgetId == -1) {
            MyTool.ToastLongTip(this, R.string.widget_not_exist);
            finish();
            return;
        }
        // Horizontal image strip with a 10dp left gap between items.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        preview_img_rv.setLayoutManager(layoutManager);
        LeftSpacesItemDecoration spacesItemDecoration = new LeftSpacesItemDecoration(DensityUtils.dip2px(
                this, 10.0F));
        preview_img_rv.addItemDecoration(spacesItemDecoration);
        // Both fragments are kept in fields so later responses can push data into them. The review
        // fragment receives the id before the pager shows it.
        detailFragment = new WidgetDetailFragment();
        reviewFragment = new WidgetReviewFragment();
        reviewFragment.setResId(clubWidgetId);
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.tab_detail));
        titles.add(getString(R.string.tab_review));
        ArrayList<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(detailFragment);
        fragmentList.add(reviewFragment);
        // The adapter instance is not stored; only its construction is used here.
        new TabViewPager2FragmentStateAdapter(this,
                tab_layout, view_pager,
                titles, fragmentList);
        // With two pages, a limit of 1 keeps both fragments alive, so detailFragment can take
        // updates while the review tab is showing.
        view_pager.setOffscreenPageLimit(1);
        WidgetDetailQueryDto detailDto = new WidgetDetailQueryDto();
        detailDto.setId(clubWidgetId);
        detailDto.setPreview(isPreviewMode);
        ApiReqParam apiReqParam = ApiReqParam.builder()
                .url("https://api.widgetclub.example/magical-server/widgetClub/detailVo.api")
                .json(FastJsonUtil.toString(detailDto))
                .isReqEnc(true)
                .activity(this)
                .callBack(this)
                .reqType(REQ_TYPE_QUERY)
                .build();
        showLoad(true);
        OkHttpUtils.doResultRequest(apiReqParam);
        // The three requests run at once and may answer in any order. That is why isLike is both
        // pushed from its own branch and reapplied in initWidgetData, and why both the detail
        // branch and the status branch refresh the button. Logged-out users skip both status
        // queries, so isDownload and isLike stay false.
        if (LoginUserModel.isLogin(this)) {
            refreshResBuyStatus();
            QueryPurchaseStatusReqDto statusReqDto = new QueryPurchaseStatusReqDto();
            statusReqDto.setResId(clubWidgetId);
            statusReqDto.setResType("W");
            statusReqDto.setUserId(LoginUserModel.getUserId(this));
            apiReqParam = ApiReqParam.builder()
                    .url("https://api.widgetclub.example/magical-server/clubUser/queryResLikeStatus.apis")
                    .json(FastJsonUtil.toString(statusReqDto))
                    .isReqEnc(false)
                    .activity(this)
                    .callBack(this)
                    .reqType(REQ_TYPE_QUERY_LIKE_STATUS)
                    .build();
            OkHttpUtils.doResultRequest(apiReqParam);
        }
    }

    @Override
    public void initEvent() {
        buy_btn.setOnClickListener(this);
    }

    @Override
    public void initView() {
        // This must run before initData, which uses preview_img_rv, tab_layout and view_pager;
        // onCreate keeps that order.
        super.initView();
        initMaterialToolbar();
        preview_img_rv = findViewById(R.id.preview_img_rv);
        buy_btn = findViewById(R.id.buy_btn);
        tab_layout = findViewById(R.id.tab_layout);
        view_pager = findViewById(R.id.view_pager);
    }

    /**
     * Expects getWidgetInfo() to be non-null; a null DTO is ignored. A null or empty image list
     * leaves any existing images in place.
     */
    public void initWidgetData(UploadClubWidgetDto clubWidgetDto) {
        if (clubWidgetDto == null) return;
        final ClubWidgetInfo widgetInfo = clubWidgetDto.getWidgetInfo();
        setBarTitle(widgetInfo.getWidgetTitle());
        List<String> imgUrlList = clubWidgetDto.getImgUrlList();
        if (imgUrlList != null && !imgUrlList.isEmpty()) {
            if (adapter == null) {
                adapter = new ClubWidgetImgAdapter(this, imgUrlList);
                adapter.setOnListItemClickListener(this);
                preview_img_rv.setAdapter(adapter);
            } else {
                // On a reload the old rows are removed and the new ones inserted, both with range
                // notifications. For example, 3 old images and 4 new ones give a removal of 0..3
                // and then an insertion at 0 of the new count.
                int preCount = adapter.getItemCount();
                if (preCount > 0) {
                    adapter.clear();
                    adapter.notifyItemRangeRemoved(0, preCount);
                }
                adapter.getList().addAll(imgUrlList);
                adapter.notifyItemRangeInserted(0, adapter.getItemCount());
            }
        }
        // Reapplies the current isLike, so a like reply that arrived before the detail is not
        // lost.
        if (detailFragment != null) {
            detailFragment.initWidgetData(clubWidgetDto);
            detailFragment.setLikeStatus(isLike);
        }
        // The author id comes from userId or createUser through StringUtils.or; it then triggers
        // the author-info request.
        authorUserId = StringUtils.or(widgetInfo.getUserId(), widgetInfo.getCreateUser());
        refreshUserInfo();
    }

    @Override
    public void onClick(View v) {
        final int vid = v.getId();
        try {
            if (vid == R.id.buy_btn) {
                // Stops here unless the login check passes.
                if (!LoginUserModel.isPromptLogin(this)) return;
                // Download mode sends the same status DTO, encrypted, to the download endpoint.
                // The REQ_TYPE_DOWN_WIDGET branch applies the widget that comes back.
                if (isDownload) {
                    QueryPurchaseStatusReqDto statusReqDto = new QueryPurchaseStatusReqDto();
                    statusReqDto.setResId(clubWidgetId);
                    statusReqDto.setResType("W");
                    statusReqDto.setUserId(LoginUserModel.getUserId(this));
                    ApiReqParam apiReqParam = ApiReqParam.builder()
                            .url("https://api.widgetclub.example/magical-server/widgetClub/downWidget.apis")
                            .json(FastJsonUtil.toString(statusReqDto))
                            .isReqEnc(true)
                            .activity(this)
                            .callBack(this)
                            .reqType(REQ_TYPE_DOWN_WIDGET)
                            .build();
                    showLoad(true);
                    OkHttpUtils.doResultRequest(apiReqParam);
                    return;
                }

                // Copies the launching intent so its extras reach the dialog, then adds the id.
                // The buy DTO JSON is added only once the detail has loaded; otherwise the dialog
                // gets no DTO.
                final Intent intent = this.getIntent();
                final Intent newIntent;
                if (intent != null) {
                    newIntent = new Intent(intent);
                } else {
                    newIntent = new Intent();
                }
                newIntent.putExtra(KET_CLUB_WIDGET_ID, clubWidgetId);
                if (clubWidgetDto != null) {
                    ClubWidgetInfo widgetInfo = clubWidgetDto.getWidgetInfo();
                    BuyClubResDto buyClubResDto = new BuyClubResDto();
                    buyClubResDto.setResId(widgetInfo.getId());
                    buyClubResDto.setResType("W");
                    buyClubResDto.setResName(widgetInfo.getWidgetTitle());
                    buyClubResDto.setResPrice(widgetInfo.getPrice());
                    newIntent.putExtra("KET_BUY_CLUB_RES_DTO", FastJsonUtil.toString(buyClubResDto));
                }
                BuyClubResDialog dialog = new BuyClubResDialog(this, newIntent);
                // The dialog reports back with REQ_TYPE_BUY_CALLBACK, and that branch re-queries
                // the purchase status so the button can switch to download.
                dialog.setCallBack(this, REQ_TYPE_BUY_CALLBACK);
                dialog.show();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTransparentBar(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_widget_detail);
        try {
            // If any step throws, the remaining steps are skipped and the exception goes to
            // doException.
            initView();
            initData();
            initEvent();
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.action_club_widget_detail_menu, menu);
        return true;
    }

    @Override
    public void onFollowClicked() {
        try {
            if (!LoginUserModel.isPromptLogin(this)) return;
            // Blocks the follow until the author id is known.
            if (!DialogUtils.isTrue(this, StringUtils.isNotEmpty(authorUserId), getString(R.string.no_userid)))
                return;
            final JSONObject object = new JSONObject();
            // The follow action is "F". The viewer id, the author id and a current-millis token
            // are each encoded with getCommEnc before sending.
            object.put("doStr", "F");
            object.put("userid", MyTool.getCommEnc().encode(LoginUserModel.getUserId(this)));
            object.put("followuser", MyTool.getCommEnc().encode(authorUserId));
            object.put("token", MyTool.getCommEnc().encode(System.currentTimeMillis() + ""));
            showLoad(true);
            OkHttpUtils.doResultRequest("https://api.widgetclub.example/magical-server/sentence/followUser.action",
                    object.toJSONString(), this, this, REQ_CODE_SEND_FOLLOW);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onHashtagClicked(String hashtag) {
        // Opens a resource search for the tapped hashtag.
        SearchActivity.go(this, null, "resource", hashtag);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int itemId = item.getItemId();
            // The complaint page query carries type "W" and Base64 encodings of the id and the
            // current millis. The method returns true to consume the item; other items fall
            // through to super.
            if (itemId == R.id.item_complaint) {
                //投诉
                String url = String.format("https://m.widgetclub.example/magical-server/club/complaint.html?resType=%1$s&d=%2$s&ms=%3$s",
                        "W", Base64Util.getInstance().encode(String.valueOf(clubWidgetId)),
                        Base64Util.getInstance().encode(String.valueOf(System.currentTimeMillis())));
                MyTool.printLog(TAG, "url: " + url);
                MyTool.openSunWeb(this, url, false);
                return true;
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestComplete(Result result, int reqType) {
        // The superclass handling runs first for every response.
        super.onRequestComplete(result, reqType);
        try {
            UploadClubWidgetDto clubWidgetDto;
            if (REQ_TYPE_QUERY == reqType) {
                // On a failed detail query the buy button is hidden and any earlier clubWidgetDto
                // is kept.
                if (!DialogUtils.showResultDialog(this, result)) {
                    AppUtils.setViewVisibility(buy_btn, false);
                    return;
                }
                clubWidgetDto = FastJsonUtil.toJavaObject(result.getMessage(), UploadClubWidgetDto.class);
                this.clubWidgetDto = clubWidgetDto;
                // The button is shown only when the widget status evaluates to 0 through
                // NumUtils.getIntNeg; a missing DTO or missing widgetInfo hides it.
                boolean isVisible = clubWidgetDto != null && clubWidgetDto.getWidgetInfo() != null
                        && NumUtils.getIntNeg(clubWidgetDto.getWidgetInfo().getStatus()) == 0;
                AppUtils.setViewVisibility(buy_btn, isVisible);
                initWidgetData(this.clubWidgetDto);
                refreshBuyBtnStatus();
            } else if (REQ_TYPE_QUERY_BUY_STATUS == reqType) {
                // Any non-"200" code or a message other than "1" sets the flag false, so a failed
                // query returns the button to buy mode.
                isDownload = "200".equals(result.getCode()) && "1".equals(result.getMessage());
                MyTool.printLog(TAG, "isDownload:" + isDownload);
                refreshBuyBtnStatus();
            } else if (REQ_TYPE_DOWN_WIDGET == reqType) {
                // The download reply is parsed as UploadClubWidgetDto and handed to
                // ApplyWidgetResActivity.applyWidget.
                if (!DialogUtils.showResultDialog(this, result)) return;
                UploadClubWidgetDto uploadClubWidgetDto = FastJsonUtil.toJavaObject(result.getMessage(),
                        UploadClubWidgetDto.class);
                ApplyWidgetResActivity.applyWidget(this, uploadClubWidgetDto);
            } else if (REQ_TYPE_BUY_CALLBACK == reqType) {
                //buy callback
                refreshResBuyStatus();
            } else if (REQ_TYPE_QUERY_LIKE_STATUS == reqType) {
                // Stored even when detailFragment is absent, so initWidgetData can apply it later.
                isLike = ResultUtils.isMessageTrue(result);
                if (detailFragment != null) {
                    detailFragment.setLikeStatus(isLike);
                }
            } else if (REQ_CODE_GET_USER_INFO == reqType) {
                // Author-info failures are ignored silently, leaving the fragment's previous
                // author data.
                if (!"200".equals(result.getCode())) return;
                PersonalUserInfo userInfo = FastJsonUtil.toJavaObject(result.getMessage(),
                        PersonalUserInfo.class);
                if (detailFragment != null) {
                    detailFragment.setUserInfo(userInfo);
                }
            } else if (REQ_CODE_SEND_FOLLOW == reqType) {
                // On success the server message is toasted and the author info is reloaded, so the
                // follow state is refreshed.
                if (!DialogUtils.showResultToast(this, result)) return;
                MyTool.ToastTip(this, FastJsonUtil.toString(result.getMessage()));
                refreshUserInfo();
            }
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onUserInfoClicked() {
        try {
            if (!DialogUtils.isTrue(this, StringUtils.isNotEmpty(authorUserId), getString(R.string.no_userid)))
                return;
            PersonalPageActivity.open(this, authorUserId);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    @Override
    public void onViewItemClick(View v, int position) {
        try {
            // Builds a preview list of every strip image, marks the tapped URL as checked and
            // opens the preview at the tapped position. For example, tapping the second of [a, b,
            // c] gives position 1 with only b checked; duplicate URLs would all be checked.
            String imgUrl = this.adapter.getItem(position);
            if (StringUtils.isEmpty(imgUrl)) return;
            ArrayList<SelectedMedia> mediaList = new ArrayList<>();
            for (String url : this.adapter.getList()) {
                final SelectedMedia media = new SelectedMedia();
                media.setPath(url);
                media.setChecked(imgUrl.equals(url));
                mediaList.add(media);
            }
            MediaPreviewActivity.start(this, mediaList, position);
        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    /**
     * The label is chosen in priority order: download mode first, then buy when the detail is
     * missing, then by price. compareTo is used because it treats 0.00 as zero, whereas equals
     * would not, so a 0.00 price shows get_for_free. A null or non-zero price shows buy.
     */
    public void refreshBuyBtnStatus() {
        if (isDownload) {
            buy_btn.setText(R.string.download_and_apply);
            return;
        }
        if (clubWidgetDto == null || clubWidgetDto.getWidgetInfo() == null) {
            buy_btn.setText(R.string.buy);
            return;
        }
        BigDecimal price = clubWidgetDto.getWidgetInfo().getPrice();
        if (price == null || price.compareTo(BigDecimal.ZERO) != 0) {
            buy_btn.setText(R.string.buy);
        } else {
            buy_btn.setText(R.string.get_for_free);
        }
    }
}
