/*
 * Renders shared text (an optional title, a body, and optionally an author row and a slogan) into
 * a card layout, lets the user restyle that card, then captures it as a bitmap either to save as a
 * JPEG or to send through the system share chooser. onCreate runs initView, initData and
 * setViewListener in that order; initData reads the launching intent and closes the screen when
 * there is nothing to show. Styles, font colours, alignment and visibility toggles all act on the
 * same view fields, and the isSetFontColor flag decides whether an automatic colour may still
 * replace the current one. Style 2 builds a blurred avatar background on a worker thread, caches
 * it on disk and in myStyleDrawable, and posts it back to the UI thread. Text-to-speech starts
 * from an "isSpeak" extra or a long press on the floating button, and onInit plays the text once
 * the engine is ready.
 */
package com.sun.notepad;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;

import com.github.clans.fab.FloatingActionButton;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.login.UserInfo;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.BackgroundUtils;
import com.sun.idea.util.BitmapUtil;
import com.sun.idea.util.Code;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.apps.ChannelUtils;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.magic.widget.BaseCompatActivity;
import com.sun.magic.widget.ChooseThemeActivity;
import com.sun.magic.widget.activity.color.ChooseColorActivity;
import com.sun.magic.widget.dialog.comm.BaseMagicAlertDialog;
import com.sun.quickpay.R;
import com.sun.sentence.util.FastBlurUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;


public class ShareActivity extends BaseCompatActivity implements
		View.OnClickListener,AdapterView.OnItemSelectedListener,CompoundButton.OnCheckedChangeListener,
		TextToSpeech.OnInitListener,View.OnLongClickListener {

	/**
	 * Compared against the "type" extra; on a match the slogan text and bar title change and style
	 * 2 is applied at start-up.
	 */
	public static final String
			SHARE_MODE_SENTENCE = "SENTENCE";

	/**
	 * DARK_BG_COLOR is the multiply filter laid over the blurred avatar, which slightly darkens
	 * it; the two request codes tell apart the results that come back in onActivityResult.
	 */
	private final int DARK_BG_COLOR = Color.parseColor("#F8F8F8"),
			CHOOSE_THEME_CODE = 5,REQ_CODE_COLOR = 3;

	private TextView
			mns_style_1,
			mns_style_2,
			mns_style_3,
			mns_font_color_black,
			mns_font_color_white,
			mns_font_color_pink,
			mns_font_color_choose,
			share_title_tv,
			share_text_tv,
			share_username_tv,
			share_slogan_tv;

	private ImageView mns_pack_up_iv,share_userphotos_siv;
	private FloatingActionButton mns_more_btn;

	private CheckBox is_show_slogan_box,is_show_origin_box,is_username_gravity_box;

	private Spinner mns_gravity_mode_spinner;

	private LinearLayout
			mns_mBottomView,
			share_content_layout,
			share_info_layout;

	/**
	 * Created only by the "isSpeak" extra or by the first long press on the floating button, and
	 * released in closeTTS.
	 */
	private TextToSpeech tts;

	/**
	 * userPhotoUrl is always stored after LoginUserModel.getUserPhotoUrl has resolved it, and
	 * loadBlurredStyle reads it from a worker thread.
	 */
	private String shareType,userPhotoUrl;
	/**
	 * Every setFontColor call sets this, automatic calls included, so after the first colour is
	 * applied later automatic colours (white or palette-based) are skipped; explicit user picks
	 * still call setFontColor directly.
	 */
	private boolean isSetFontColor;

	/**
	 * Once built, style 2 reuses this drawable synchronously instead of reading disk or network
	 * again.
	 */
	private Drawable myStyleDrawable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			setContentView(R.layout.magic_note_share_layout);
			// initView must run first because initData and setViewListener both dereference the
			// view fields it fills.
			initView();
			initData();
			setViewListener();

			//指定并且请求权限，需要在功能使用前请求好
			String[] reqPermissions;
			// On API 33+ global builds request nothing and other builds request READ_MEDIA_IMAGES;
			// older systems ask for storage read and write. An empty array leaves the missing list
			// empty, so no dialog appears.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
				if(ChannelUtils.isGlobalVersion()){
					reqPermissions = new String[]{};
				}else{
					//R13(Android 13)
					reqPermissions = new String[]{
							Manifest.permission.READ_MEDIA_IMAGES
					};
				}
			}else{
				reqPermissions = new String[]{
						Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE
				};
			}
			List<String> hasNotPermissions = new ArrayList<>();
			for (String permission : reqPermissions) {
				if (!AppUtils.isPermission(this, permission)) {
					hasNotPermissions.add(permission);
				}
			}
			//有尚未授予的权限时，先弹框说明再去请求
			if (!hasNotPermissions.isEmpty()) {
				// The explanation dialog comes first, and its callback forwards to
				// onPermissionResult, which requests the permissions only if the dialog reports
				// success.
				BaseMagicAlertDialog bd = new BaseMagicAlertDialog(this, getString(R.string.storage_permission),
						getString(R.string.permission_desc_read_storage), 0,
						(result, type) -> onPermissionResult(hasNotPermissions, result, type));
				bd.show();
			}
		}catch (Exception e){
			AppUtils.doException(this,"ShareActivity",e);
		}
	}

	@Override
	public void initView() {
		super.initView();
		share_title_tv = (TextView) findViewById(R.id.share_title_tv);
		share_text_tv = (TextView) findViewById(R.id.share_text_tv);
		share_content_layout = (LinearLayout) findViewById(R.id.share_content_layout);
		mns_style_1 = (TextView) findViewById(R.id.mns_style_1);
		mns_style_2 = (TextView) findViewById(R.id.mns_style_2);
		mns_style_3 = (TextView) findViewById(R.id.mns_style_3);
		mns_font_color_black = (TextView) findViewById(R.id.mns_font_color_black);
		mns_font_color_white = (TextView) findViewById(R.id.mns_font_color_white);
		mns_font_color_pink = (TextView) findViewById(R.id.mns_font_color_pink);
		mns_font_color_choose = (TextView) findViewById(R.id.mns_font_color_choose);
		mns_gravity_mode_spinner = (Spinner) findViewById(R.id.mns_gravity_mode_spinner);
		is_show_slogan_box = (CheckBox) findViewById(R.id.is_show_slogan_box);
		share_slogan_tv = (TextView) findViewById(R.id.share_slogan_tv);
		mns_pack_up_iv = (ImageView) findViewById(R.id.mns_pack_up_iv);
		share_username_tv = (TextView) findViewById(R.id.share_username_tv);
		is_show_origin_box = (CheckBox) findViewById(R.id.is_show_origin_box);
		share_info_layout = (LinearLayout) findViewById(R.id.share_info_layout);

		is_username_gravity_box = (CheckBox) findViewById(R.id.is_username_gravity_box);
		mns_more_btn = (FloatingActionButton) findViewById(R.id.mns_more_btn);
		mns_mBottomView = (LinearLayout) findViewById(R.id.mns_mBottomView);
	}

	@Override
	public void initData() {
		try{
			Intent intent = this.getIntent();

			String title = null;
			String text = null;

			// intent and intent1 are the same launching intent; a system ACTION_SEND uses the
			// standard title/text extras, while any other action uses the custom "title" and
			// "text" extras.
			Intent intent1 = getIntent();
			if (intent1 != null) {
				String action = intent1.getAction();
				if (Intent.ACTION_SEND.equals(action)) {
					title = intent1.getStringExtra(Intent.EXTRA_TITLE);
					text = intent1.getStringExtra(Intent.EXTRA_TEXT);
				} else {
					title = intent.getStringExtra("title");
					text = intent.getStringExtra("text");
				}
			}

			// The screen closes only when both are empty; a missing title alone just hides the
			// title view.
			if((MyTool.isEmpty(title) && MyTool.isEmpty(text))){
				MyTool.ToastTip(this,R.string.share_content_emtry);
				finish();
				return;
			}

			boolean isEmptyT = MyTool.isEmpty(title);

			if(isEmptyT){
				share_title_tv.setVisibility(View.GONE);
			}else{
				share_title_tv.setText(title);
			}

			share_text_tv.setText(text);

			// username, userphoto, type and isSpeak are read from custom extras even for an
			// ACTION_SEND launch.
			String username = intent.getStringExtra("username");
			if(!MyTool.isEmpty(username)){
				share_info_layout.setVisibility(View.VISIBLE);
				userPhotoUrl = intent.getStringExtra("userphoto");
				userPhotoUrl = LoginUserModel.getUserPhotoUrl(userPhotoUrl);

				MyTool.printLog("================userPhotoUrl："+userPhotoUrl);

				// With a resolved photo URL the avatar is loaded as a circle; without one the name
				// gets a leading dash instead, e.g. "Tom" becomes "——Tom".
				if(userPhotoUrl != null){
					share_userphotos_siv = (ImageView) findViewById(R.id.share_userphotos_siv);
					LoginUserModel.loadCircleBitmap(this,share_userphotos_siv,userPhotoUrl);
				}else{
					username = "——"+username;
				}
				MyTool.printLog("================username："+username);
				share_username_tv.setText(username);



				is_show_origin_box = (CheckBox) findViewById(R.id.is_show_origin_box);

				// These two checkboxes are shown and listened to only when a username was passed,
				// which is why setViewListener does not register them.
				is_show_origin_box.setVisibility(View.VISIBLE);
				is_show_origin_box.setOnCheckedChangeListener(this);

				is_username_gravity_box.setVisibility(View.VISIBLE);
				is_username_gravity_box.setOnCheckedChangeListener(this);
			}

			this.shareType = intent.getStringExtra("type");
			if(SHARE_MODE_SENTENCE.equals(shareType)){
				share_slogan_tv.setText(R.string.sentence_slogan);
				setBarTitle(getString(R.string.share_sentence_note));
				// May start the background avatar blur or, with no usable photo and no login, show
				// the login dialog.
				switchStyle(2);
			}

			boolean isSpeak = intent.getBooleanExtra("isSpeak",false);

			if(isSpeak){
				tts = new TextToSpeech(this, this);
			}
		}catch (Exception e){
			e.printStackTrace();
			MyTool.saveExceptionLog(this,"ShareActivity-initData",e);
		}
	}

	@Override
	public void initEvent() {
		setViewListener();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.action_bar_share_note_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try {
			int id = item.getItemId();

			// Any exception from saving or sharing is logged and toasted, and the call then falls
			// through to the superclass.
			if (id == R.id.action_save_pic) {
				saveToPic();
				return true;
			}

			if (id == R.id.action_share) {
				goShare();
				return true;
			}
		}catch (Exception e){
			e.printStackTrace();
			MyTool.ToastTip(this,R.string.program_exception_e2);
			MyTool.saveExceptionLog(this,"ShareActivity-onOptionsItemSelected",e);
		}

		return super.onOptionsItemSelected(item);
	}

	private void saveToPic() throws Exception {
		// Captures the card as currently styled, so whatever background, colours and alignment are
		// on screen end up in the image.
		Bitmap shareBitmap = BitmapUtil.getViewBitmap(this, share_content_layout);

		if(shareBitmap == null){
			MyTool.ToastLongTip(this,R.string.program_error);
			return;
		}

		// A new file every time under public Pictures in a folder named by a string resource, e.g.
		// ".../Pictures/<name>/MagicNote_1700000000000.jpg", saved at JPEG quality 90.
		String imgPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
				+ File.separator+getString(R.string.magic_notepad)+File.separator+"MagicNote_"+System.currentTimeMillis()+".jpg";

		BitmapUtil.saveBitmap(shareBitmap, imgPath, Bitmap.CompressFormat.JPEG, 90);

		MyTool.ToastTip(this, getString(R.string.save_pic_success));
		MyTool.printLog("=====================insertPath："+imgPath);

		// Scanning registers the new file with the media store so galleries can list it.
		MediaScannerConnection.scanFile(this, new String[]{imgPath}, null, null);
		share_content_layout.destroyDrawingCache();
	}

	private void goShare()  throws Exception{
		final Bitmap shareBitmap = BitmapUtil.getViewBitmap(this, share_content_layout);

		// Each share inserts a fresh copy of the bitmap into the MediaStore; the returned content
		// URI string becomes the stream extra.
		String insertPath = MediaStore.Images.Media.insertImage(this.getContentResolver(), shareBitmap, null, null);
		Uri uri = Uri.parse(insertPath);

		Intent share_intent = new Intent();
		share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
		share_intent.setType("image/JPEG");//设置分享内容的类型
		share_intent.putExtra(Intent.EXTRA_STREAM, uri);
		share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		//创建分享的Dialog
		startActivity(Intent.createChooser(share_intent, getString(R.string.share_to)));
	}


	/**
	 * 注册事件监听
	 */
	public void setViewListener() {
		// Registers the listeners that are always needed; the author-row checkboxes are registered
		// in initData only when a username is present.
		mns_style_1.setOnClickListener(this);
		mns_style_2.setOnClickListener(this);
		mns_style_3.setOnClickListener(this);
		mns_font_color_black.setOnClickListener(this);
		mns_font_color_white.setOnClickListener(this);
		mns_font_color_pink.setOnClickListener(this);
		mns_font_color_choose.setOnClickListener(this);
		mns_gravity_mode_spinner.setOnItemSelectedListener(this);
		mns_pack_up_iv.setOnClickListener(this);
		is_show_slogan_box.setOnCheckedChangeListener(this);

		mns_more_btn.setOnClickListener(this);
		mns_more_btn.setOnLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		try{
			int vId = v.getId();

			// The pack-up icon and the floating button swap visibility with each other, so only
			// one of the bottom panel and the button shows at a time.
			if (vId == R.id.mns_style_1) {
				switchStyle(1);

			} else if (vId == R.id.mns_style_2) {
				switchStyle(2);

			} else if (vId == R.id.mns_style_3) {
				switchStyle(3);
			} else if(vId == R.id.mns_font_color_black){
				setFontColor(Color.BLACK);
			} else if(vId == R.id.mns_font_color_white){
				setFontColor(Color.WHITE);
			} else if(vId == R.id.mns_font_color_pink){
				int pinkColor = getColor(R.color.fh_press);
				setFontColor(pinkColor);
			} else if(vId == R.id.mns_font_color_choose){
				// The picked colour comes back in onActivityResult under REQ_CODE_COLOR.
				ChooseColorActivity.startChoose(this,REQ_CODE_COLOR);
			} else if(vId == R.id.mns_pack_up_iv){
				mns_mBottomView.setVisibility(View.GONE);
				mns_more_btn.setVisibility(View.VISIBLE);
			} else if(vId == R.id.mns_more_btn){
				mns_more_btn.setVisibility(View.GONE);
				mns_mBottomView.setVisibility(View.VISIBLE);
			}
		}catch (Exception e){
			e.printStackTrace();
			MyTool.ToastTip(ShareActivity.this, R.string.program_exception_e2);
			MyTool.saveExceptionLog(ShareActivity.this, "ShareActivity-onClick", e);
		}
	}

	/**
	 * Style 1 sets a plain background with grey slogan text, style 2 sets a blurred avatar
	 * background, and style 3 opens the theme image picker; any other id does nothing.
	 */
	private void switchStyle(int sId) {
		if (1 == sId) {
			share_content_layout.setBackgroundResource(R.color.main_layout_background);
			int textH = Code.CURR_SDK_INT >= Build.VERSION_CODES.M ? getColor(R.color.hui) : getColor(R.color.hui_title);
			share_slogan_tv.setTextColor(textH);
		} else if (2 == sId) {
			// The cached drawable is applied at once, and white text is applied only when no
			// colour has been set yet.
			if(myStyleDrawable != null){
				share_content_layout.setBackground(myStyleDrawable);
				if (!isSetFontColor) {
					setFontColor(Color.WHITE);
				}
				return;
			}

			// A URL without "http" counts as unusable, so the logged-in user's photo is tried
			// instead; with no login the dialog opens and the background stays unchanged.
			if(userPhotoUrl == null || !userPhotoUrl.contains("http")){
				UserInfo loginData = LoginUserModel.getLoginUserData(this);
				if(loginData == null){
					LoginDataUtils.showToLoginDialog(this,false);
					return;
				}
				userPhotoUrl = loginData.getUserphoto();
				userPhotoUrl = LoginUserModel.getUserPhotoUrl(userPhotoUrl);

			}

			// If there is still no http URL, the method ends without changing the style.
			if(userPhotoUrl != null && userPhotoUrl.contains("http")){

				//在子线程中加载头像的模糊背景
				Runnable loadTask = () -> loadBlurredStyle(this);
				// Reading the cache file or the network must not block the UI thread;
				// loadBlurredStyle posts its result back itself.
				Thread thread = new Thread(loadTask);
				thread.start();

				return;
			}
		} else if(3 == sId){
			chooseImgFile();
		}
	}

	/**
	 * Runs on a worker thread and writes activity.myStyleDrawable there; the views themselves are
	 * touched only inside applyStyle on the UI thread.
	 */
	private static void loadBlurredStyle(ShareActivity activity) {
		String md5St = null ;
		Bitmap ct = null;
		try {
			// The MD5 of the photo URL names the cache file (prefix + hash + "_blur.png"), so each
			// avatar URL keeps its own blurred copy.
			md5St = MyTool.getMD5(activity.userPhotoUrl);

			if (md5St != null && md5St.length() > 5) {
				md5St = FilePathUtils.getInstance(activity).getCachePath(Code.CACHE_BLUR_IMG_AP + md5St + "_blur.png");
				MyTool.printLog("===============md5 Path："+md5St);

				File nControl = new File(md5St);
				// A cached file counts only if it exists, is a regular file and is over 20 bytes;
				// otherwise ct stays null and the network path below runs.
				if(nControl.exists() && nControl.isFile() && nControl.length() > 20){
					ct = BitmapUtil.decodeFileBitmap(activity,md5St);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		try{
			if(ct == null){
				MyTool.printLog("================load style background from network...");

				GlideUtils glideUtils = GlideUtils.getInstance(activity);
				ct = glideUtils.getBitmap(activity.userPhotoUrl,new Point(100,Integer.MIN_VALUE));

				if (ct != null) {
					// The downloaded avatar is blurred with radius 8 before it is cached or shown.
					ct = FastBlurUtil.toBlur(ct, 8);
				}

				if(ct != null && md5St != null && md5St.length() > 5){
					try{
						//保存下高斯模糊图片
						Bitmap newB = glideUtils.getBitmap(BitmapUtil.saveBitmap(ct, md5St, Bitmap.CompressFormat.JPEG));
						boolean isValid = BitmapUtil.isValid(newB);
						if(isValid){
							//newb是从本地的创建的 原来的ct就要删掉了
							BitmapUtil.recycle(ct);
							ct = newB;
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			}

			final Bitmap bitMap = ct;
			final int color = activity.DARK_BG_COLOR;

			// When no bitmap came from either cache or network, nothing is posted and the
			// background stays as it was.
			if(ct != null){
				activity.myStyleDrawable = new BitmapDrawable(activity.getResources(), bitMap);
				activity.myStyleDrawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
				int fontColor = Color.WHITE;
				try{
					Palette palette = new Palette.Builder(bitMap).generate();

					// The palette call is given -12 as a default, and the check below compares
					// against the same value. The font stays white unless a different colour came
					// back and its luminance is at least 0.7. Any exception here also leaves
					// the font white.
					int mainColor = palette.getColorForTarget(Target.VIBRANT, -12);
					MyTool.printLog("KK","-------mainColor:"+mainColor);

					double aD = ColorUtils.calculateLuminance(mainColor);

					MyTool.printLog("KK","-------cc:"+aD);
					if(mainColor != -12 && aD >= 0.7){
						fontColor = MyTool.getColor(activity,R.color.hui_title);
					}
				}catch (Exception e){
					e.printStackTrace();
				}

				final int fontC = fontColor;
				// applyStyle must run on the UI thread because it changes views.
				activity.runOnUiThread(
						() -> activity.applyStyle(fontC)
				);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Sets the prepared drawable as the card background and applies the palette-derived colour
	 * only when no font colour has been set yet.
	 */
	private void applyStyle(int colorMain) {
		share_content_layout.setBackground(myStyleDrawable);

		if (!isSetFontColor) {
			setFontColor(colorMain);
		}
	}

	/**
	 * 选择图片文件
	 */
	private void chooseImgFile(){
		// The chosen theme comes back in onActivityResult under CHOOSE_THEME_CODE.
		ChooseThemeActivity.startChoose(this,CHOOSE_THEME_CODE,true,true);
	}

	/**
	 * 设置字体颜色
	 * @param colorMain
	 */
	private void setFontColor(int colorMain) {
		// Applies one colour to the title, body, username and slogan, and records that a colour is
		// set so later automatic colours skip.
		if(!isSetFontColor){
			isSetFontColor = true;
		}

		share_title_tv.setTextColor(colorMain);
		share_text_tv.setTextColor(colorMain);
		share_username_tv.setTextColor(colorMain);
		share_slogan_tv.setTextColor(colorMain);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


		MyTool.printLog("onActivityResult", "requestCode is ：" + requestCode);
		MyTool.printLog("onActivityResult", "resultCode is ：" + resultCode);

		// Cancelled pickers and results without data leave the card unchanged.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}

		try{
			if (requestCode == CHOOSE_THEME_CODE) {
				//修改主题

				boolean isChoose = data.getBooleanExtra("IS_CHOOSE",false);
				if(isChoose){
					int backgroundType = data.getIntExtra("BACKGROUND_TYPE",-1);
					String backgroundKey = data.getStringExtra("BACKGROUND_KEY");

					int bColor = -1;
					// Only background type 2 carries a colour; other types pass -1 and rely on
					// backgroundKey.
					if(backgroundType == 2){
						//背景类型为颜色
						bColor = data.getIntExtra("BACKGROUND_COLOR",-1);
					}

					BackgroundUtils.setViewBackground(share_content_layout,backgroundType,backgroundKey,bColor);

					//修改字体颜色
					if (!isSetFontColor) {
						setFontColor(Color.WHITE);
					}
				}
			}else if(requestCode == REQ_CODE_COLOR){
				//选择颜色
				int cColor = data.getIntExtra("CHOOSE_COLOR",-1);
				// -1 is the default when no "CHOOSE_COLOR" extra is present, and it leaves the
				// current colour unchanged.
				if(cColor != -1){
					setFontColor(cColor);
				}
			}
		}catch (Exception e){
			AppUtils.doException(this,"",e);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		int vId = parent.getId();
		// The spinner position goes straight to setContentGravity, which maps 0, 1 and 2 to start,
		// end and centre.
		if(vId == R.id.mns_gravity_mode_spinner){
			setContentGravity(position);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		// isPressed admits only changes made by touch, not ones set in code. The alignment box
		// works for everyone, while the slogan and author toggles first need the membership check
		// to pass.
		if (buttonView.isPressed()) {
			int vId = buttonView.getId();
			if(vId == R.id.is_username_gravity_box){
				//设置了重力
				int selectedItemPosition = mns_gravity_mode_spinner.getSelectedItemPosition();
				setContentGravity(selectedItemPosition);

				return;
			}

			boolean checkVip = LoginDataUtils.checkMemberTip(this);
			if(!checkVip){
				return;
			}

			if(vId == R.id.is_show_slogan_box){
				if (isChecked) {
					share_slogan_tv.setVisibility(View.VISIBLE);
				} else {
					share_slogan_tv.setVisibility(View.GONE);
				}

				return;
			}

			if(vId == R.id.is_show_origin_box){
				if (isChecked) {
					share_info_layout.setVisibility(View.VISIBLE);
				} else {
					share_info_layout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 设置模式
	 * Gravity.START
	 * Gravity.END
	 * Gravity.CENTER
	 * @param position 0，左 1，右  2，居中
	 */
	private void setContentGravity(int position) {
		// Any position other than 1 or 2 falls back to START.
		int gravity = Gravity.START;
		if(2 == position){
			gravity = Gravity.CENTER;
		}else if(1 == position){
			gravity = Gravity.END;
		}

		share_title_tv.setGravity(gravity);
		share_text_tv.setGravity(gravity);

		// The author row follows the chosen alignment only while its checkbox is ticked; otherwise
		// it stays at END. For example, position 2 with the box unticked centres the text and
		// keeps the author row right-aligned.
		boolean checked = is_username_gravity_box.isChecked();
		if(checked){
			share_info_layout.setGravity(gravity);
		}else{
			share_info_layout.setGravity(Gravity.END);
		}
	}

	@Override
	public void onDestroy() {
		// The speech engine is released before the superclass tears the activity down.
		closeTTS();
		super.onDestroy();
	}

	/**
	 * 关闭tts
	 */
	private void closeTTS() {
		// Clearing the field lets a later long press build a new engine.
		if(tts != null){
			try{
				tts.stop();
				tts.shutdown();
				tts = null;
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onInit(int status) {
		// The engine calls this asynchronously after it is built, and on success plays at once, so
		// neither place that builds it needs a separate play call.
		if (status == TextToSpeech.SUCCESS) {
			playText();
		} else {
			MyTool.printLog("=============TTS onInit FAIL.");
			MyTool.ToastTip(this, R.string.chinese_not_available);
		}
	}

	/**
	 * 开始朗读
	 */
	private void playText() {
		boolean speaking;
		try{
			// If even the speaking state cannot be read, the user is told and nothing is spoken.
			speaking = tts.isSpeaking();
		}catch (Exception e){
			e.printStackTrace();
			MyTool.ToastTip(this, R.string.chinese_not_available);
			return;
		}

		try{
			// Acts as a toggle: speech in progress is stopped; otherwise Chinese is selected, and
			// missing language data is reported while the text is still sent to the engine.
			if(speaking){
				tts.stop();
			}else{
				int result = tts.setLanguage(Locale.CHINESE);
				if (result == TextToSpeech.LANG_MISSING_DATA
						|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
					MyTool.ToastTip(this, R.string.chinese_not_available);
				}

				// The title, if any, is followed by "。 ", then the body, and newlines become "。  "
				// so each line gets a pause; e.g. title "A" and body "x\ny" become "A。 x。  y".
				StringBuilder sb = new StringBuilder(256);
				String title = share_title_tv.getText().toString();
				if(!MyTool.isEmpty(title)){
					sb.append(title);
					sb.append("。 ");
				}
				String text = share_text_tv.getText().toString();
				sb.append(text);
				text = sb.toString().replace("\n","。  ");

				String utteranceId = UUID.randomUUID().toString();
				// QUEUE_FLUSH drops anything still queued, and a random utterance id is attached
				// to each call.
				tts.speak(text, TextToSpeech.QUEUE_FLUSH, null,utteranceId);
			}
		}catch (Exception e){
			e.printStackTrace();
			MyTool.ToastTip(this, R.string.chinese_not_available);
		}


	}


	/**
	 * 长按
	 * @param v
	 * @return
	 */
	@Override
	public boolean onLongClick(View v) {
		int vId = v.getId();

		// The first long press builds the engine, and onInit then plays the text; later presses
		// stop speech that is running (without a toast) or play again. Returning true consumes the
		// press.
		if(vId == R.id.mns_more_btn){
			if(tts == null){
				tts = new TextToSpeech(this, this);
			}else{
				if(tts.isSpeaking()){
					tts.stop();
					return true;
				}
				playText();
			}

			MyTool.ToastTip(this,R.string.play_text_ing);
			return true;
		}
		return false;
	}

	/**
	 * 权限申请结果
	 *
	 * @param permissions
	 * @param result
	 */
	private void onPermissionResult(final List<String> permissions, final Result result, int type){
		// Permissions are requested with request code 100, and only after the explanation dialog
		// reports success.
		if (result.isSucceed()) {
			//开始请求权限
			AppUtils.requestPermissions(this, 100, permissions);
		}
	}

}
