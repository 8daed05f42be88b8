/*
 * Receives WeChat SDK callbacks. onCreate obtains the SDK API and hands it the launching intent,
 * which the SDK dispatches to onReq or onResp. onResp turns login and payment results into
 * WechatResp events on the default EventBus for listeners elsewhere, then closes the activity.
 */
package com.sun.quickpay.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sun.common.model.WechatResp;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.TencentUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private final String TAG = "WXEntryActivity";
	private IWXAPI wxAPI;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			wxAPI = TencentUtils.getInstance().getWxAPI(this);
			// If obtaining the API or handling the intent throws, the error is reported and the
			// activity finishes at once.
			wxAPI.handleIntent(getIntent(), this);
		} catch (Exception e) {
			e.printStackTrace();
			MyTool.doException(this, TAG, e);
			finish();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// wxAPI stays null when onCreate failed, so a later intent is ignored in that case.
		if (null != wxAPI) {
			wxAPI.handleIntent(intent, this);
		}
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {

	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		try {
			MyTool.printLog(TAG, "resp.getType():" + resp.getType());
			if (resp.getType() == 2) {
				MyTool.printLog(TAG, "微信分享操作.....");

			} else if (resp.getType() == 1) { // 微信登录回调
				MyTool.printLog(TAG, "微信登录操作.....");
				// The cast assumes a type 1 response is a SendAuth.Resp; a ClassCastException
				// would land in the catch below.
				SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
				// The first argument marks the event kind: 1 for login, carrying the auth code,
				// and 2 below for payment, carrying errStr.
				WechatResp wechatResp = new WechatResp(1, sendAuthResp.errCode, sendAuthResp.code);
				// 发送事件Event
				EventBus.getDefault().post(wechatResp);
			} else if (resp.getType() == 5
					|| resp.getType() == 38) { // 微信支付回调

				WechatResp wechatResp = new WechatResp(2, resp.errCode, resp.errStr);
				// 发送事件Event
				EventBus.getDefault().post(wechatResp);
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyTool.doException(this, TAG, e);
		}
		// Runs after every response, including ones that threw or matched no branch.
		finish();
	}

}
