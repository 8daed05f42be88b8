/*
 * Runs an account registration screen with two server round trips over OkHttpUtils. A mail-code
 * request from doVerifiedMail stores the returned vs value and the decoded code. The register
 * button then checks the typed code against that stored code before posting the account. Both
 * responses return to onRequestComplete, which picks a branch by request code.
 * mailVerificationCode, vs and mailCodeTime are shared across these steps, and any edit to the
 * email field clears the code, forcing a new request.
 */
package com.sun.idea.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.JsonDataUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.http.OkHttpUtils;
import com.sun.magic.widget.BaseActivity;
import com.sun.magic.widget.util.BackPressHandler;
import com.sun.quickpay.R;

import java.util.regex.Pattern;

public class ZCActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

	protected final String TAG = "ZCActivity";
	/**
	 * Sent as the type field in both the mail-code and the registration request.
	 */
	private final String ZC_CODE = "ZC0616";
	private Button mZcButton;
	private TextView goLoginButton;
	private EditText username;
	private EditText zc_userpass, zc_email, zc_userpass_again, mail_vercode;
	private TextView login_txtForgotPwd2;
	private CheckBox zc_use_qq_avatar;
	private Button mail_verification_btn;
	/**
	 * Set on the first email edit, so domain completion is tried at most once per activity
	 * instance.
	 */
	private boolean isAutoMail;
	/**
	 * Null or empty means no code has been obtained, and registration is refused until a code
	 * request succeeds. Both values are cleared on any email edit, and the code is also cleared
	 * after a successful registration.
	 */
	private String mailVerificationCode, vs;
	/**
	 * Time of the last code request. It is reset to 0 when that request fails, so a retry is not
	 * throttled.
	 */
	private long mailCodeTime;
	private EditText referrer_et;
	
	/**
	 * Passed to OkHttpUtils and handed back to onRequestComplete to tell the two responses apart.
	 */
	private final int REQ_TYPE_ZC = 1, REQ_TYPE_VCODE = 2;

	/**
	 * Checks run in order and stop at the first failure. A password under 8 characters is
	 * rejected, and a mismatch with the confirm field shows a dialog rather than a toast. Email is
	 * only checked for being non-empty; its format is checked in doVerifiedMail.
	 */
	private boolean checkInput() {
		if (StringUtils.isEmpty(username.getText().toString())) {
			MyTool.ToastTip(this, getString(R.string.userName_null));
			return false;
		}
		if (StringUtils.isEmpty(zc_userpass.getText().toString())) {
			MyTool.ToastTip(this, getString(R.string.userPass_null));
			return false;
		}
		if (zc_userpass.getText().toString().length() < 8) {
			MyTool.ToastTip(this, getString(R.string.userPass_length_less));
			return false;
		}
		if (!zc_userpass.getText().toString().equals(zc_userpass_again.getText().toString())) {
			MyTool.showAltDialog(this, 1, getString(R.string.password_are_different));
			return false;
		}
		if (StringUtils.isEmpty(zc_email.getText().toString())) {
			MyTool.ToastTip(this, getString(R.string.mail_invalid));
			return false;
		}
		return true;
	}

	/**
	 * Requires the whole form to pass checkInput before a code can be requested, not just the
	 * email field.
	 */
	private void doVerifiedMail() {
		if (!checkInput()) {
			return;
		}
	
		final String mail = zc_email.getText().toString();
		if (StringUtils.isEmpty(mail) || !Pattern
				.compile("[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?")
				.matcher(mail).matches()) {
			MyTool.showAltDialog(this, 1, getString(R.string.mail_invalid));
			return;
		}
		// Refuses a new request while a code is held and under 180000 ms have passed. For example,
		// a retry 120000 ms after the last request is refused, while one at 200000 ms goes ahead.
		// Editing the email clears the code, which also lifts this limit.
		if (StringUtils.isNotEmpty(mailVerificationCode)
				&& System.currentTimeMillis() - mailCodeTime <= 3 * 60 * 1000) {
			MyTool.showAltDialog(this, 4, getString(R.string.has_mailcode));
			return;
		}
		// Stamped when the request is sent rather than when the answer arrives.
		mailCodeTime = System.currentTimeMillis();// 记录每次请求时间
		JSONObject json = new JSONObject();
		json.put("email", MyTool.getCommEnc().encode(mail));
		json.put("type", ZC_CODE);
		long reqTime = System.currentTimeMillis();
		json.put("tokenStr", MyTool.getCommEnc().encode(String.valueOf(reqTime)));
		showLoad(true, getString(R.string.do_doing));
		OkHttpUtils.doResultRequest("https://api.server.example/magical-server/user/getMailVerificationCode.action", json.toString(),
				this, this, REQ_TYPE_VCODE);
	}

	private void exitTip() {
		AlertDialog.Builder builder = new AlertDialog.Builder(ZCActivity.this);
		builder.setTitle(this.getString(R.string.tip_title)).setIcon(R.drawable.ask_icon_56)
				.setMessage(getString(R.string.info_not_save_tip));
		builder.setNegativeButton(this.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						dialog.dismiss();
						ZCActivity.this.finish();
					}
				});
		builder.setPositiveButton(this.getString(R.string.cacal), null);
		builder.create().show();
		
	}

	private String getAutoMail(String mail) {
		if (mail == null || mail.length() < 2 || !mail.contains("@"))
			return null;
		mail = mail.toLowerCase();
		if (mail.endsWith("@q"))
			return "q.com";
		if (mail.endsWith("@16"))
			return "3.com";
		if (mail.endsWith("@g"))
			return "mail.com";
		if (mail.endsWith("@o"))
			return "utlook.com";
		return null;
	}

	/**
	 * Only the name, password and email fields count; the referrer, the confirm field and the code
	 * field are ignored.
	 */
	private boolean hasUnsavedData() {
		return !StringUtils.isEmpty(username.getText().toString())
				|| !StringUtils.isEmpty(zc_userpass.getText().toString())
				|| !StringUtils.isEmpty(zc_email.getText().toString());
	}

	private void exitOrFinish() {
		if (hasUnsavedData()) {
			exitTip();
		} else {
			this.finish();
		}
	}

	private void setListener() {
		mZcButton.setOnClickListener(this);
		goLoginButton.setOnClickListener(this);
		mail_verification_btn.setOnClickListener(this);
		zc_use_qq_avatar.setOnClickListener(this);
		login_txtForgotPwd2.setOnClickListener(this);
		// Only the email field is watched, so the TextWatcher callbacks below fire only for email
		// edits.
		zc_email.addTextChangedListener(this);
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		String mail = arg0.toString();
		// 邮箱是qq邮箱显示qq选项
		AppUtils.setViewVisibility(zc_use_qq_avatar, mail.contains("@qq"));
	}

	@Override
	public void initView() {
		super.initView();
		mZcButton = (Button) this.findViewById(R.id.zc_btn);
		goLoginButton = (TextView) this.findViewById(R.id.login_user);
		username = (EditText) this.findViewById(R.id.username);
		zc_userpass = (EditText) this.findViewById(R.id.zc_userpass);
		zc_email = (EditText) this.findViewById(R.id.zc_email);
		mail_vercode = (EditText) this.findViewById(R.id.mail_vercode);
		mail_verification_btn = (Button) this.findViewById(R.id.mail_verification_btn);
		zc_userpass_again = (EditText) this.findViewById(R.id.zc_userpass_again);
		
		zc_use_qq_avatar = (CheckBox) this.findViewById(R.id.zc_use_qq_avatar);
		login_txtForgotPwd2 = (TextView) this.findViewById(R.id.login_txtForgotPwd2);
		referrer_et = (EditText) this.findViewById(R.id.referrer_et);

	}

	@Override
	public void onBackPressed() {
		// When handleBack reports the press as unhandled, the default back behaviour runs.
		if (!BackPressHandler.handleBack(this))
			super.onBackPressed();
	}

	@Override
	public void onClick(final View v) {
		int viewId = v.getId();
		// Registration gates run in order: form validity, a stored code, a typed code, a
		// case-insensitive code match, then a referrer different from the email.
		if (viewId == R.id.zc_btn) {
			if (!checkInput()) {
				return;
			}
			
			if (StringUtils.isEmpty(mailVerificationCode)) {
				showWarnAltDialog(getString(R.string.please_get_mail_random_code));
				return;
			}
			if (StringUtils.isEmpty(mail_vercode.getText().toString())) {
				MyTool.ToastTip(this, getString(R.string.mailcode_null));
				return;
			}
			// 邮箱验证码不为空 验证本地和接口的生成的是否一致
			if (!mail_vercode.getText().toString().equalsIgnoreCase(mailVerificationCode)) {
				MyTool.showAlertDialog(this, getString(R.string.mailcode_error));
				return;
			}
			
			// Every registration sends this same fixed value.
			int rolelevel = 888;// 新注册用户默认
			// The match is case-insensitive. An empty referrer never matches here, because
			// checkInput has already required a non-empty email.
			if(zc_email.getText().toString().equalsIgnoreCase(referrer_et.getText().toString())){
				MyTool.showAlertDialog(this, getString(R.string.referrer_not_is_self));
				return;
			}
			
			JSONObject json = new JSONObject();
			json.put("rolelevel", rolelevel);
			json.put("username", username.getText().toString());
			// The password, tokenStr, vs and randomCode go through the shared encoder, while
			// username, email and referrer are sent as typed.
			json.put("userpass", MyTool.getCommEnc().encode(zc_userpass.getText().toString()));
			json.put("email", zc_email.getText().toString());
			json.put("useQQAvatar", zc_use_qq_avatar.isChecked());
			long reqTime = System.currentTimeMillis();
			json.put("tokenStr", MyTool.getCommEnc().encode(String.valueOf(reqTime)));
			json.put("vs", MyTool.getCommEnc().encode(vs));
			json.put("randomCode", MyTool.getCommEnc().encode(mailVerificationCode));
			json.put("type", ZC_CODE);
			json.put("referrer", referrer_et.getText().toString());
			showLoad(true, getString(R.string.zcing));
			OkHttpUtils.doResultRequest("https://api.server.example/magical-server/user/userRegister.action", json.toString(),
					this, this, REQ_TYPE_ZC);
		} else if (viewId == R.id.login_user) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("toMain", true);
			startActivity(intent);
			this.finish();
		} else if (viewId == R.id.mail_verification_btn) {
			doVerifiedMail();
		} else if (viewId == R.id.zc_use_qq_avatar) {
			MyTool.showAltDialog(this, 5, getString(R.string.use_qq_avatar_tip));
		} else if (viewId == R.id.login_txtForgotPwd2) {
			Intent intent = new Intent(this, FindPassActivity.class);
			startActivity(intent);
			this.finish();
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_zc);
		// Must run before setListener, which uses the views that initView looks up.
		initView();
		setListener();
		BackPressHandler.register(this, this::exitOrFinish);
		
	}

	@Override
	public void onRequestComplete(Result result, int reqCode) {
		super.onRequestComplete(result, reqCode);
		try {
			// Success is the string 200. Any other code shows the server message and, for a failed
			// code request, clears the throttle stamp.
			if (!"200".equals(result.getCode())) {
				if (reqCode == REQ_TYPE_VCODE) {
					mailCodeTime = 0;
				}
				MyTool.showAltDialog(ZCActivity.this, 1, (String) result.getMessage());
				return;
			}
			if (reqCode == REQ_TYPE_ZC) {
				// 注册成功，跳转至登录
				MyTool.ToastTip(ZCActivity.this, R.string.zc_succees);
				// 注册成功保存账号
				try {
					// A failure to save the history is only logged and does not stop the move to
					// login.
					JsonDataUtils.saveLoginHistory(this, zc_email.getText().toString());
				} catch (Exception e) {
					AppUtils.printStackTrace(e);
				}
				mailVerificationCode = null;// 验证码置空
				Intent intent = new Intent(this, LoginActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				intent.putExtra("userNo", zc_email.getText().toString());
				// Sends the confirm field, which checkInput has already made equal to the password
				// field.
				intent.putExtra("password", zc_userpass_again.getText().toString());
				startActivity(intent);
				finish();
			}else if (reqCode == REQ_TYPE_VCODE) {
				// A successful code response is expected to carry a JSONObject. Any cast or field
				// error falls to the outer catch and is passed to MyTool.doException.
				JSONObject resultJson = (JSONObject) result.getMessage();
				vs = resultJson.getString("vs");
				// Stored in decoded form so that onClick can compare it directly with what the
				// user typed.
				mailVerificationCode = MyTool.getCommEnc().dncode(resultJson.getString("randomCode"));
				String msg = resultJson.getString("msg");
				MyTool.showAltDialog(this, 3, 
						StringUtils.isEmpty(msg) ? getString(R.string.get_mailcode_success) : msg);
			}
			
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
			MyTool.doException(ZCActivity.this, TAG, e);
		}
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// 为了不让多次回调影响识别效果，这里设置只识别一次
		if (!isAutoMail) {
			// The flag is set before appending, so the nested onTextChanged call caused by append
			// skips this block instead of recursing.
			isAutoMail = true;
			try {
				String mailDomainSuffix = getAutoMail(arg0.toString());
				if (mailDomainSuffix != null) {
					System.out.println("==============onTextChanged识别邮箱");
					zc_email.append(mailDomainSuffix);
				}
			} catch (Exception e1) {
				AppUtils.printStackTrace(e1);
			}

		}
		// Any change to the email text, including the auto-completion above, drops the code and vs
		// so they cannot be used with a different address.
		if (mailVerificationCode != null) {
			// 文本输入框更换时 验证码置空
			mailVerificationCode = null;
			vs = null;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

	}
	
	/**
	 * Shows the given message in a kind-1 dialog from MyTool, the same kind used for the other
	 * warnings here.
	 */
	public void showWarnAltDialog(String msg) {
		MyTool.showAltDialog(this, 1, msg);
	}

}
