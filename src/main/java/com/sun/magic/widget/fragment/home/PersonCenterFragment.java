/*
 * Shows the signed-in user's header and opens the backup, settings, feedback and login or profile
 * screens. onCreateView inflates the layout and wires views and clicks, but the header is filled
 * only by initData. onFragmentResume runs initData only while the static isNeedUpdateUserInfo flag
 * is set, and clears the flag first, so repeated resumes do not reload the avatar. Clicking the
 * user row sets the flag before leaving, so coming back from login or profile editing redraws the
 * header.
 */
package com.sun.magic.widget.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.idea.login.LoginActivity;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.login.UserInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.img.GlideUtils;
import com.sun.magic.widget.activity.backup.WidgetBackupActivity;
import com.sun.quickpay.MoreSettingsActivity;
import com.sun.quickpay.R;
import com.sun.sentence.EditUserInfoActivity;
import com.sun.sentence.fragment.BaseFragment;

/**
 * 个人中心：登录用户的头像、昵称和会员状态，以及备份、设置、反馈入口。
 */
public class PersonCenterFragment extends BaseFragment implements View.OnClickListener {

    private final String TAG = "PersonCenterFragment";

    /**
     * Set after login, logout or a user-info change; the next resume redraws the header.
     */
    public static boolean isNeedUpdateUserInfo = true;

    private View myView;
    /** "source": the screen hosting this page ("sentence" inside the sentence app); it tags feedback. */
    private Bundle paramBundle;
    private ImageView pc_avatar_iv;
    private TextView pc_name_tv;
    private TextView pc_member_tv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_person_center, container, false);
        // Setup errors are reported through MyTool.doException instead of propagating, and the
        // inflated view is still returned, so the page appears even if wiring stopped partway.
        try {
            initView();
            initEvent();
        } catch (Exception e) {
            MyTool.doException(activity, TAG, e);
        }
        return myView;
    }

    @Override
    public void initView() {
        setStatusBarHeight(myView.findViewById(R.id.pc_status_view));
        pc_avatar_iv = myView.findViewById(R.id.pc_avatar_iv);
        pc_name_tv = myView.findViewById(R.id.pc_name_tv);
        pc_member_tv = myView.findViewById(R.id.pc_member_tv);
        ((TextView) myView.findViewById(R.id.pc_version_tv)).setText(getString(R.string.version_for, AppUtils.getAppVersion(activity)));
    }

    @Override
    public void initEvent() {
        myView.findViewById(R.id.pc_user_layout).setOnClickListener(this);
        myView.findViewById(R.id.pc_backup_layout).setOnClickListener(this);
        myView.findViewById(R.id.pc_settings_layout).setOnClickListener(this);
        myView.findViewById(R.id.pc_feedback_layout).setOnClickListener(this);
    }

    /**
     * Read only when the feedback row is clicked, so it can be set at any time before that.
     */
    public void setParamBundle(Bundle paramBundle) {
        this.paramBundle = paramBundle;
    }

    @Override
    public void onResume() {
        super.onResume();
        onFragmentResume();
    }

    @Override
    public void onFragmentResume() {
        // myView is null before onCreateView, so a resume that comes earlier leaves the flag set,
        // and the header is filled on the first resume after the view exists.
        if (myView != null && isNeedUpdateUserInfo) {
            // The flag is static, so clearing it here also stops every other instance from
            // reloading until something sets it again.
            isNeedUpdateUserInfo = false;
            initData();
        }
    }

    @Override
    public void initData() {
        UserInfo user = LoginUserModel.getLoginUserData(activity);
        // With no stored login the header shows the login prompt, an empty membership line and the
        // default avatar, and returns before any user field is read.
        if (user == null) {
            pc_name_tv.setText(R.string.click_to_login);
            pc_member_tv.setText(null);
            pc_avatar_iv.setImageResource(R.drawable.ic_default_avatar);
            return;
        }
        pc_name_tv.setText(user.getUsername());
        // Membership is checked through LoginDataUtils rather than read from the user object; a
        // member sees the expiry date as UserInfo formats it, anyone else sees the not-member
        // text.
        pc_member_tv.setText(LoginDataUtils.isMember(activity)
                ? getString(R.string.member_valid_until, user.getFormatExpiredTime()) : getString(R.string.not_member));
        GlideUtils.getInstance(activity).loadImageView(pc_avatar_iv,
                LoginUserModel.getUserPhotoUrl(user.getUserphoto()), R.drawable.ic_default_avatar);
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.pc_user_layout) {
                isNeedUpdateUserInfo = true;
                // The target is chosen at click time from the current login state: profile editing
                // when signed in, login otherwise.
                MyTool.goActivity(activity, LoginUserModel.isLogin(activity) ? EditUserInfoActivity.class : LoginActivity.class, true);
            } else if (id == R.id.pc_backup_layout) {
                MyTool.goActivity(activity, WidgetBackupActivity.class, true);
            } else if (id == R.id.pc_settings_layout) {
                MyTool.goActivity(activity, MoreSettingsActivity.class, true);
            } else if (id == R.id.pc_feedback_layout) {
                // A missing bundle and a bundle without "source" both fall back to the feedback
                // URL overload that takes no source.
                String source = paramBundle != null ? paramBundle.getString("source") : null;
                MyTool.openSunWeb(activity, source != null ? MyTool.getFeedbackUrl(activity, source) : MyTool.getFeedbackUrl(activity), true);
            }
        } catch (Exception e) {
            MyTool.doException(activity, TAG, e);
        }
    }
}
