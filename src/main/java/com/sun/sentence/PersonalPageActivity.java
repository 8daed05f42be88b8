/*
 * Shows another user's profile page for the user id passed in the launching intent, with a two-tab
 * pager of fragments and a follow toggle. onCreate reads that id, then runs initView, initData and
 * initEvent in that order, since the later two use the views initView binds. Both network calls
 * answer through onRequestComplete, told apart by request code: the profile reply fills the header
 * and sets isFollow, and the follow reply flips isFollow and adjusts the follower count shown. The
 * logged-in viewer is loaded lazily into userInfo, in initData and again in onResume, so a login
 * made while away is picked up on return.
 */
package com.sun.sentence;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.sun.adapter.pager.TabViewPager2FragmentStateAdapter;
import com.sun.cus.view.DiyLightTextView;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.login.UserInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.fragment.person.BasePersonFragment;
import com.sun.magic.widget.fragment.person.PersonClubResourceFragment;
import com.sun.magic.widget.fragment.person.PersonSentenceFragment;
import com.sun.quickpay.R;
import com.sun.sentence.model.PersonalUserInfo;

import java.util.ArrayList;
import java.util.List;



public class PersonalPageActivity extends BaseCompatActivity implements TabLayout.OnTabSelectedListener, View.OnClickListener {

    private final String TAG = "PersonalPageActivity";

    /**
     * Request codes passed to OkHttpUtils and matched in onRequestComplete to tell the profile
     * reply from the follow reply.
     */
    private final int REQ_CODE_GET_USER_INFO = 2;

    private final int REQ_CODE_SEND_FOLLOW = 3;

    private ViewPager2 view_pager;
    private TabLayout tab_layout;

    private ImageView pg_userphoto, pg_club_star_iv, pg_star_status_iv;
    private TextView pg_username, pg_follower_num;

    private DiyLightTextView pg_introduction_tv;

    private Button follow_btn;

    /**
     * Id of the profile owner, read from the "userid" extra; sent as "userid" in the profile
     * request and as "followuser" in the follow request.
     */
    private String userid;

    /**
     * The logged-in viewer, not the profile owner; null means nobody is logged in, and doFollowBtn
     * then asks for a login instead of sending.
     */
    private UserInfo userInfo;

    private List<BasePersonFragment> fragments;

    /**
     * Whether the viewer follows this profile, as last reported by the server; it picks the doStr
     * sent and whether unfollowing is confirmed first.
     */
    private boolean isFollow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, ahead of anything the base class does there.
        this.setTransparentBar(true);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_personal_center_layout);

        try {
            Intent intent = getIntent();
            if (intent != null) {
                userid = intent.getStringExtra("userid");
            }
            // Without an id nothing below runs: no views are bound and no requests are sent.
            if (MyTool.isEmpty(userid)) {
                MyTool.showAltDialog(this, 2, getString(R.string.no_userid));
                return;
            }

            initView();

            initData();

            initEvent();

        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    private PersonSentenceFragment personSentenceFragment;

    @Override
    public void initData() {
        // Only loads the viewer when onResume has not already done so; a failure just leaves
        // userInfo null.
        if (userInfo == null) {
            try {
                userInfo = LoginUserModel.getLoginUserData(this);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
        // The viewer's id, or null when not logged in, sent alongside the owner's id.
        String iuserid = userInfo != null ? userInfo.getUserid() : null;
        JSONObject sendJson = new JSONObject();
        sendJson.put("userid", userid);
        sendJson.put("iuserid", iuserid);
        showLoad(true);
        OkHttpUtils.doResultRequest("https://api.service.example/magical-server/sentence/getUserInfo.action",
                sendJson.toJSONString(), this, this, REQ_CODE_GET_USER_INFO);


        // Titles and fragments are added in matching order, so tab 0 is the resource page and tab
        // 1 the sentence page.
        List<String> tabs = new ArrayList<>();
        fragments = new ArrayList<>();
        tabs.add(getString(R.string.magic_house));
        tabs.add(getString(R.string.sentence));

        fragments.add(new PersonClubResourceFragment("resource", userid));
        // Kept in a field so the profile reply can hand it the owner's name and photo URL.
        personSentenceFragment = new PersonSentenceFragment("sentence", userid);
        fragments.add(personSentenceFragment);

        // The adapter instance is not kept; it receives a copy of the fragment list.
        new TabViewPager2FragmentStateAdapter(this, tab_layout,
                view_pager, tabs, new ArrayList<>(fragments));
    }

    @Override
    public void initEvent() {
        follow_btn.setOnClickListener(this);
        tab_layout.addOnTabSelectedListener(this);
    }

    @Override
    public void initView() {
        super.initView();

        initMaterialToolbar();

        pg_userphoto = findViewById(R.id.pg_userphoto);
        pg_username = findViewById(R.id.pg_username);
        pg_follower_num = findViewById(R.id.pg_follower_num);
        pg_introduction_tv = findViewById(R.id.pg_introduction_tv);

        follow_btn = findViewById(R.id.follow_btn);

        pg_star_status_iv = findViewById(R.id.pg_star_status_iv);
        pg_club_star_iv = findViewById(R.id.pg_club_star_iv);

        tab_layout = findViewById(R.id.tab_layout);
        view_pager = findViewById(R.id.view_pager);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        StringUtils.isEmpty(userid);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onClick(View v) {
        try {
            int vId = v.getId();
            if (vId == R.id.follow_btn) {
                doFollowBtn();
            }

        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }

    private void doFollowBtn() {
        // Not logged in: the login dialog is shown and no request is sent.
        if (userInfo == null) {
            LoginDataUtils.showToLoginDialog(this, false);
            return;
        }
        // Unfollowing asks for confirmation first; following is sent at once.
        if (isFollow) {
            /* 询问是否取消 */
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.unfollow));
            builder.setIcon(R.drawable.ask_icon_56);
            builder.setMessage(R.string.unfollow_ask);
            // The button labelled cancel only closes the dialog; the one labelled ok sends the
            // request.
            builder.setPositiveButton(getString(R.string.cancel), null);
            builder.setNegativeButton(R.string.ok, (d, w) -> onFollowDialogConfirmed(this, d, w));
            builder.show();

        } else {
            sendDoFollowRequest();
        }
    }

    /**
     * Static bridge that takes the activity explicitly and forwards to it; the dialog and button
     * arguments are not used further.
     */
    public static void onFollowDialogConfirmed(PersonalPageActivity activity, DialogInterface dialog, int which) {
        activity.confirmFollowRequest(dialog, which);
    }

    private void confirmFollowRequest(DialogInterface dialog, int which) {
        sendDoFollowRequest();
    }

    public static void open(Context context, String userid) {
        Intent intent = new Intent(context, PersonalPageActivity.class);
        // NEW_TASK lets callers start the page from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("userid", userid);
        context.startActivity(intent);
    }

    private void sendDoFollowRequest() {
        try {
            JSONObject sendJson = new JSONObject();
            // doStr is chosen from isFollow before it changes; the flag is flipped only when the
            // reply succeeds.
            sendJson.put("doStr", isFollow ? "O" : "F");
            // userInfo is non-null here because every caller path goes through doFollowBtn's
            // check. Both ids and the timestamp token go through the common encoder.
            sendJson.put("userid", MyTool.getCommEnc().encode(userInfo.getUserid()));
            sendJson.put("followuser", MyTool.getCommEnc().encode(userid));
            sendJson.put("token", MyTool.getCommEnc().encode("" + System.currentTimeMillis()));

            showLoad(true);

            OkHttpUtils.doResultRequest("https://api.service.example/magical-server/sentence/followUser.action",
                    sendJson.toJSONString(), this, this, REQ_CODE_SEND_FOLLOW);

        } catch (Exception e) {
            // A failure while building the request is only printed; showLoad comes after it, so no
            // loading indicator is left showing.
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestComplete(Result result, int requestCode) {
        super.onRequestComplete(result, requestCode);
        try {
            if (requestCode == REQ_CODE_GET_USER_INFO) {
                if ("200".equals(result.getCode())) {
                    // This local PersonalUserInfo shadows the field; the field keeps the logged-in
                    // viewer.
                    PersonalUserInfo userInfo = FastJsonUtil.toJavaObject(result.getMessage(), PersonalUserInfo.class);
                    String un = userInfo.getUsername();
                    if (un != null) {
                        setSubTitle(un);
                    }
                    pg_username.setText(un);
                    String userPhotoUrl = LoginUserModel.getUserPhotoUrl(userInfo.getUserphoto());
                    if (!MyTool.isEmpty(userPhotoUrl)) {
                        LoginUserModel.loadCirclePhoto(this, pg_userphoto, userPhotoUrl);
                    }
                    pg_follower_num.setText(String.format(getString(R.string.follower_num), userInfo.getFannums()));
                    if (!MyTool.isEmpty(userInfo.getIntroduction())) {
                        pg_introduction_tv.setText(userInfo.getIntroduction());
                    }
                    // The button text is changed only for a followed profile; otherwise it keeps
                    // whatever the layout gives it.
                    isFollow = userInfo.isFollow();
                    if (isFollow) {
                        follow_btn.setText(R.string.has_follow);
                    }

                    // Comparing through Integer.equals treats a null status as not starred instead
                    // of failing on unboxing.
                    if (Integer.valueOf(1).equals(userInfo.getStarstatus())) {
                        pg_star_status_iv.setVisibility(View.VISIBLE);
                    }
                    if (Integer.valueOf(1).equals(userInfo.getClubCert())) {
                        pg_club_star_iv.setVisibility(View.VISIBLE);
                    }

                    if (personSentenceFragment != null) {
                        personSentenceFragment.setUserName(userInfo.getUsername());
                        // userPhotoUrl may be empty here; it is passed on as is.
                        personSentenceFragment.setUserPhotoUrl(userPhotoUrl);
                    }
                } else {
                    MyTool.showAltDialog(this, 1, (String) result.getMessage());
                }

            } else if (requestCode == REQ_CODE_SEND_FOLLOW) {
                if ("200".equals(result.getCode())) {
                    isFollow = !isFollow;
                    follow_btn.setText(isFollow ? R.string.has_follow : R.string.follow);
                    MyTool.ToastTip(this, (String) result.getMessage());
                    // The new count is worked out from the displayed text instead of asking the
                    // server again.
                    int fans = 0;
                    try {
                        String txt = pg_follower_num.getText().toString();
                        if (!MyTool.isEmpty(txt) && txt.length() > 3) {
                            // Takes the digits after the last full-width colon; with no colon
                            // lastIndexOf gives -1, so the whole text is parsed. For text ending
                            // in "：12", following makes 13 and unfollowing 11.
                            fans = Integer.valueOf(txt.substring(txt.lastIndexOf("：") + 1));
                        }
                    } catch (Exception e) {
                        // A text that does not parse leaves fans at 0, so a follow then shows 1.
                        AppUtils.printStackTrace(e);
                    }
                    fans = isFollow ? (fans + 1) : (fans - 1);
                    // With an unparsed count and an unfollow, fans is -1 and the old text is left
                    // alone.
                    if (fans > -1) {
                        pg_follower_num.setText(String.format(getString(R.string.follower_num), fans));
                    }

                } else {
                    MyTool.showAltDialog(this, 1, (String) result.getMessage());
                }
            }

        } catch (Exception e) {
            AppUtils.doException(this, TAG, e);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the viewer only while still unknown, such as after the login dialog sent the
        // user away to log in.
        if (userInfo == null) {
            try {
                MyTool.printLog(TAG, "===================getLoginUserData");
                userInfo = LoginUserModel.getLoginUserData(this);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
    }
}
