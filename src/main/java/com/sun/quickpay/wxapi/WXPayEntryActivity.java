/*
 * Handles WeChat payment results. onCreate passes the launching intent to the SDK, which calls
 * back onResp. Only type 5 responses are examined there, and a toast reports cancellation or other
 * errors before the activity closes.
 */
package com.sun.quickpay.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sun.idea.util.MyTool;
import com.sun.idea.util.TencentUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private final String TAG = "WXPayEntryActivity";
	private IWXAPI wxAPI;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			wxAPI = TencentUtils.getInstance().getWxAPI(this);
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
		// Null when onCreate failed, in which case new intents are dropped.
		if (null != wxAPI) {
			wxAPI.handleIntent(intent, this);
		}
	}

	@Override
	public void onReq(BaseReq req) {

	}

	// 微信支付.
	@Override
	public void onResp(BaseResp resp) {
		MyTool.printLog(TAG, "-------------------onResp:" + resp);

		try {
			if (resp.getType() == 5) {
				switch (resp.errCode) {
				// Success (errCode 0) shows nothing here.
				case 0:

					break;
				case -2:
					Toast.makeText(this, "您已取消付款", Toast.LENGTH_SHORT).show();
					break;
				// Any error code other than 0 and -2 gets the generic parameter-error toast.
				default:
					Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			MyTool.doException(this, TAG, e);
		}
		// Called even when the response type is not 5 or an exception was caught.
		finish();
	}
}
