/*
 * Receives the Google sign-in result for the profile screen. A non-empty ID token is posted to the
 * Google bind endpoint on the UI thread with request type 11, which the activity handles as
 * REQ_TYPE_BIND_GOOGLE. An empty token or a failure hides the loader and shows the sign-in failure
 * toast.
 */
package com.sun.sentence;

import com.alibaba.fastjson.JSONObject;
import com.sun.idea.login.google.IGoogleSignIn;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.quickpay.R;

import unnamed.LogUtils;

class EditUserInfoGoogleCallback implements IGoogleSignIn.GoogleSignInCallback {

    final EditUserInfoActivity hostActivity;

    public EditUserInfoGoogleCallback(EditUserInfoActivity hostActivity) {
        this.hostActivity = hostActivity;
    }

    @Override
    public void onSuccess(String idToken, String serverAuthCode, String nickname) {
        // Both branches move to the UI thread because they touch the loader, toasts or the request
        // listener.
        if (StringUtils.isEmpty(idToken)) {
            hostActivity.runOnUiThread(this::hideLoadAndToastOnSuccess);
            return;
        }
        hostActivity.runOnUiThread(() -> sendGoogleToken(idToken));
    }

    @Override
    public void onFailed(String errorMsg) {
        LogUtils.logText("Google bind failed: ", errorMsg, EditUserInfoActivity.getTag(hostActivity));
        hostActivity.runOnUiThread(this::hideLoadAndToastOnFailed);
    }

    private void hideLoadAndToastOnFailed() {
        hostActivity.showLoad(false);
        MyTool.ToastTip(hostActivity, R.string.google_login_fail);
    }

    private void hideLoadAndToastOnSuccess() {
        hostActivity.showLoad(false);
        MyTool.ToastTip(hostActivity, R.string.google_login_fail);
    }

    private void sendGoogleToken(String idToken) {
        final JSONObject reqParams = new JSONObject();
        reqParams.put("idToken", idToken);
        final String reqStr = reqParams.toJSONString();
        // Passing the activity as both context and listener sends the reply to its
        // onRequestComplete.
        OkHttpUtils.doResultRequest("https://global.magicserver.example/magical-server-global/api/v1/google/auth/bind", reqStr, hostActivity, hostActivity, 11);
    }
}
