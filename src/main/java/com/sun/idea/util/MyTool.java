/*
 * Static helpers for an Android app that show toasts and dialogs, start activities, browsers and
 * shortcuts, write crash logs to storage, and convert strings, arrays and sizes. Most entry points
 * take a Context and catch failures themselves, reporting them through AppUtils.printStackTrace or
 * doException instead of throwing. Error handling flows from doException, which toasts only on the
 * main thread, into saveExceptionLog, which formats a report and hands it to saveToSDCard. Thread
 * checks use isMainThread, and work off the main thread reaches the user through
 * showToastAtThread, which opens TransparentTipActivity. The class keeps no state of its own.
 */
package com.sun.idea.util;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.LocaleList;
import android.os.Looper;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.sun.browser.MyWebPage;
import com.sun.common.model.media.SelectedMedia;
import com.sun.common.model.vo.file.MagicFile;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.login.UserInfo;
import com.sun.idea.util.encrypt.EncTool;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.magic.widget.activity.file.MediaPreviewActivity;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;
import com.sun.quickpay.TransparentTipActivity;
import com.sun.quickpay.configs.AppBaseConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class MyTool {
	
	/**
	 * On SDK R and above a plain long Toast is shown; older levels go through ToastUtil, pinned to
	 * the bottom. Any exception, such as a null context, is printed and not rethrown.
	 */
	public static void ToastLongTip(Context context,String msg) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			} else {
				ToastUtil.show(context, msg,Toast.LENGTH_LONG,Gravity.BOTTOM);
			}
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
		}
	}

    /**
     * Resolves the string resource first, so an unknown id throws here, outside the try block of
     * the String overload.
     */
    public static void ToastLongTip(Context context,int insId) {
        ToastLongTip(context,context.getString(insId));
    }
	
	/**
	 * Same split by SDK level as ToastLongTip, but with the short duration; ToastUtil.show
	 * defaults to bottom gravity.
	 */
	public static void ToastTip(Context context,String msg) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.show(context, msg);
			}
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
		}
	}
	
	/**
	 * On R and above the resource id goes straight to Toast.makeText; on older levels it is
	 * resolved to text first, and a missing resource is caught and printed.
	 */
	public static void ToastTip(Context context,int insId) {
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				Toast.makeText(context, insId, Toast.LENGTH_SHORT).show();
			} else {
				ToastUtil.show(context, context.getString(insId));
			}
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
		}
	}
	
	/**
	 * Reports the dialog text as a Result with code "200" and hands back the caller's requestCode
	 * so one callback can tell several dialogs apart; dialog and which are not read, and a null
	 * callback drops the input.
	 */
	private static void deliverInputResult(ResultCallBack r,EditText input, int requestCode, DialogInterface dialog, int which){
		if (r != null) {
			r.onRequestComplete(new Result("200", AppUtils.getString(input)), requestCode);
		}
	}
	
	
	public static final int getColor(Context context,int resId){
		return context.getColor(resId);
	}
	
	/**
	 * 奔溃日志写入SD卡
     */
    public static void saveToSDCard(String content, String fileName) throws Exception {
		// The stream is declared outside the try so the finally block can close it on both success
		// and failure.
		FileOutputStream fos = null;
		try {
			// A null content or path writes nothing and raises no error.
			if (content == null || fileName == null) {
				return;
			}

			// A path without a parent directory gives a null getParentFile, whose
			// NullPointerException is logged and rethrown by the catch below.
			File file = new File(fileName);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();//创建文件夹
			}
			if (!file.exists()) {
				Log.d("TestFile", "Create the file:" + fileName);
				file.createNewFile();
			}
			// Opening without append truncates the file, so an existing file with the same name is
			// overwritten, not extended.
			fos = new FileOutputStream(file);
			fos.write(content.getBytes(StandardCharsets.UTF_8));
			fos.flush();
		} catch (Exception e) {
			Log.e("TestFile", "Error on write File.");
			// Rethrows after logging, so callers such as saveExceptionLog must handle the failure.
			throw e;
		} finally {
			FileUtils.closeStream(fos);
		}
    }
	
	public static EncTool getCommEnc(){
		// Builds a new EncTool on every call from the same fixed key string.
		return new EncTool("YOUR_COMMON_ENC_KEY");
	}
	
	/**
	 * 打开图片
	 * @param filePath
	 * @param isSunDownLoad true:通过自定义预览器展示
	 */
	public static void openImage(Context context,String filePath,boolean isSunDownLoad){
		// The file is checked through MagicFile so both plain paths and other forms it accepts are
		// handled; a missing file only shows a toast.
		MagicFile mFile = MagicFile.getMagicFile(context, filePath);
		if (!mFile.exists()) {
			MyTool.ToastTip(context, R.string.file_not_exist);
			return;
		}

		if (isSunDownLoad) {//通过自定义预览器展示

			// The preview activity takes a list; a single local item is wrapped and opened at
			// index 0.
			ArrayList<SelectedMedia> selectedMedias = new ArrayList<>(1);

			selectedMedias.add(SelectedMedia.generateLocalMedia(context,filePath));
			MediaPreviewActivity.start(context, selectedMedias, 0, true);
		} else {
			Intent in = new Intent();
			in.setAction(Intent.ACTION_VIEW);
			// The URI comes from MagicFile.toUri and the read-grant flag lets the receiving viewer
			// open it; NEW_TASK allows starting from a non-activity context.
			in.setDataAndType(mFile.toUri(context), "image/*");
			in.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(in);
		}
	}
	
	public static void goApp(Context context,String pkg,String activityName,boolean throwException,Intent sourceIntent) throws Exception{
		try {
			// Targets an explicit component in another package with the MAIN action;
			// RESET_TASK_IF_NEEDED brings an existing task of that app to its launch state.
			Intent intent = new Intent("android.intent.action.MAIN").setComponent(new ComponentName(pkg, activityName)).
					setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			// Forwards the caller's extras and launch bounds so the target sees the same data and
			// can animate from the same screen rectangle.
			if (sourceIntent != null) {
				if (sourceIntent.getExtras() != null) {
					intent.putExtras(sourceIntent.getExtras());
				}
				if (sourceIntent.getSourceBounds() != null) {
					intent.setSourceBounds(sourceIntent.getSourceBounds());
				}
			}
			context.startActivity(intent);
		} catch (Exception e) {
			// When throwException is false a failed start, such as an unknown component, is only
			// printed.
			if (throwException) {
				throw e;
			} else {
				AppUtils.printStackTrace(e);
			}
		}
	}
	
	public static void goActivity(Context context, Class<?> c, boolean throwException,Bundle b) throws RuntimeException{
		try{
			Intent i = new Intent(context, c);
			// REORDER_TO_FRONT brings an existing instance of the activity forward instead of
			// stacking a new one.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

			if(b!= null) {
				i.putExtras(b);
			}

			context.startActivity(i);
		}catch(Exception e){
			if(throwException){
				throw e;
			}else{
				AppUtils.printStackTrace(e);
			}
		}
	}
	
	/**
	 * Starts the activity with no extras.
	 */
	public static void goActivity(Context context, Class<?> c, boolean throwException) throws RuntimeException{
		goActivity(context, c, throwException, null);
	}

	/**
	 * Copies extras and source bounds into the given intent, so the caller's intent object is
	 * changed.
	 */
	public static void goIntent(Context context, Intent intent, Intent sourceIntent, boolean throwException) {
		if (sourceIntent != null) {
			if (sourceIntent.getExtras() != null) {
				intent.putExtras(sourceIntent.getExtras());
			}
			if (sourceIntent.getSourceBounds() != null) {
				intent.setSourceBounds(sourceIntent.getSourceBounds());
			}
		}
		// Without throwException the start is wrapped and failures are printed; otherwise
		// startActivity runs bare and any exception reaches the caller.
		if (!throwException) {
			try {
				context.startActivity(intent);
			} catch (Exception e) {
				AppUtils.printStackTrace(e);
			}
			return;
		}
		context.startActivity(intent);
	}
	
	public static void openWeb(Context c,String sUrl, Intent sourceIntent) {
		try {
			// A malformed or null URL fails inside the outer try and ends in the not-installed
			// toast path below.
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (sourceIntent != null) {
				if (sourceIntent.getSourceBounds() != null) {
					i.setSourceBounds(sourceIntent.getSourceBounds());
				}

				// A non-empty "pkg" extra in the source intent pins the browser app; if that start
				// fails the package is cleared and the system chooses a handler.
				String pkg = sourceIntent.getStringExtra("pkg");
				if (pkg != null && !pkg.isEmpty()) {//指定包名启动
					i.setPackage(pkg);

					try {
						c.startActivity(i);
						return;
					} catch (Exception e) {
						AppUtils.printStackTrace(e);
						//没有找到对应的处理软件，取消指定包名，走系统分配
						i.setPackage(null);
					}
				}
			}
			
			c.startActivity(i);
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
			// The toast is shown only on the main thread, since the failure may come from a
			// background caller.
			if (MyTool.isMainThread()) {
				ToastTip(c,R.string.browser_not_install);
			}
		}
	}
	
	public static void openSunWeb(Context c,String url,boolean isSupportShare) {
		// Lets the share setting and the user's browser choice decide, without forcing the
		// built-in page.
		openSunWeb(c, url, isSupportShare, false);
	}
	
	/**
	 * forceSunWeb为true时总是使用内置浏览器打开
	 */
	public static final void openSunWeb(Context c,String url,boolean isSupportShare,boolean forceSunWeb) {
		try {
			// An external browser is used only when forceSunWeb is false, sharing is enabled, the
			// built-in browser is not the configured default and the URL starts with "http" or
			// "HTTP"; every other case, including a null URL, opens MyWebPage.
			if (!forceSunWeb && isSupportShare && !AppBaseConfig.getInstance(c).getIsDefaultSunBrowser() && url != null && (url.startsWith("http") || url.startsWith("HTTP"))) {
				openWeb(c, url,null);
			} else {
				Intent intent = new Intent(c, MyWebPage.class);
				Bundle bundle = new Bundle();
				// MyWebPage receives the address under "urlAddress" and the share switch as the
				// strings "1" or "0", not as a boolean.
				bundle.putString("urlAddress", url);// 放入ＵＲＬ
				if (isSupportShare) {
					bundle.putString("isSupportShare", "1");
				} else {
					bundle.putString("isSupportShare", "0");
				}
				
				intent.putExtras(bundle);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				// The fade animations are passed as launch options so the page appears with a
				// cross-fade.
				c.startActivity(intent,
						ActivityOptions.makeCustomAnimation(c, R.anim.abc_fade_in, R.anim.abc_fade_out).toBundle());
			}
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
			// Failures are both printed and routed to doException, which may toast and writes a
			// log file.
			doException(c, "openSunWeb", e);
		}
	}

	public static final void showAlertDialog(Context context, String content) {
		// Uses icon code 5 and the default title with a single OK button.
		showAltDialog(context, 5, context.getString(R.string.tip_title), content, null, false);
	}

	/**
	 * A null title makes the full overload fall back to the default tip title.
	 */
	public static final void showAltDialog(Context context,int icon,String content) {
		showAltDialog(context, icon, null, content, null, false);
	}
	
	public static final void showAltDialog(Context context,int icon,String content,DialogInterface.OnClickListener onClickListener) {
		// The listener is attached to OK and a Cancel button is added.
		showAltDialog(context, icon, null, content,onClickListener,true);
	}
	
	/**
	 * 提示对话框，icon:1,叹号;2,X;3,勾;
     */
	public static final void showAltDialog(Context context,int icon,String title,String content,DialogInterface.OnClickListener onClickListener,boolean showCancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		// Null or empty titles fall back to the default tip title string.
		if (title == null || title.isEmpty()) {
			builder.setTitle(context.getString(R.string.tip_title));
		} else {
			builder.setTitle(title);
		}

		// Icon codes 0, 1, 2, 3, 5 and 6 select specific drawables; every other value, including 4
		// and negatives, gets the smile icon.
		if (1 == icon) {
			builder.setIcon(R.drawable.jg_icon_150);
		} else if (2 == icon) {
			builder.setIcon(R.drawable.error_icon);
		} else if (3 == icon) {
			builder.setIcon(R.drawable.success_icon_150);
		} else if (0 == icon) {
			builder.setIcon(R.drawable.ask_icon_56);
		} else if (5 == icon) {
			builder.setIcon(R.drawable.thank_icon_100);
		} else if (6 == icon) {
			builder.setIcon(R.drawable.member_benefits_icon_80);
		} else {
			builder.setIcon(R.drawable.smile_icon_150);
		}

		builder.setMessage(content);
		// The listener receives only the OK click; Cancel, when shown, just dismisses the dialog.
		builder.setPositiveButton(context.getString(R.string.ok), onClickListener);
		if (showCancel) {
			builder.setNegativeButton(context.getString(R.string.cancel), null);
		}

		builder.show();
	}
	
	/**
	 * Takes separate OK and Cancel listeners; title and icon are chosen exactly as in the overload
	 * above.
	 */
	public static final void showAltDialog(Context context,int icon,String title,String content,DialogInterface.OnClickListener onClickOK, DialogInterface.OnClickListener onClickCancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		if (title == null || title.isEmpty()) {
			builder.setTitle(context.getString(R.string.tip_title));
		} else {
			builder.setTitle(title);
		}

		if (1 == icon) {
			builder.setIcon(R.drawable.jg_icon_150);
		} else if (2 == icon) {
			builder.setIcon(R.drawable.error_icon);
		} else if (3 == icon) {
			builder.setIcon(R.drawable.success_icon_150);
		} else if (0 == icon) {
			builder.setIcon(R.drawable.ask_icon_56);
		} else if (5 == icon) {
			builder.setIcon(R.drawable.thank_icon_100);
		} else if (6 == icon) {
			builder.setIcon(R.drawable.member_benefits_icon_80);
		} else {
			builder.setIcon(R.drawable.smile_icon_150);
		}
		
		builder.setMessage(content);
		// OK sits in the negative slot in both branches; Cancel is added in the positive slot only
		// when a cancel listener is given.
		if (onClickCancel == null) {
			builder.setNegativeButton(context.getString(R.string.ok), onClickOK);
		} else {
			builder.setNegativeButton(context.getString(R.string.ok), onClickOK);
			builder.setPositiveButton(context.getString(R.string.cancel),onClickCancel);
		}
		
		builder.show();
	}
	
	public static final void showAskDialog(Context context,String title,String content,DialogInterface.OnClickListener onClickListener) {
		// The same listener receives both buttons, so it must check the which argument to tell OK
		// from Cancel.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.ask_icon_56);
		builder.setTitle(title);
		builder.setMessage(content);
		builder.setNegativeButton(R.string.ok, onClickListener);
		builder.setPositiveButton(context.getString(R.string.cancel), onClickListener);
		builder.show();
	}
	
	
	/**
	 * 创建快捷方式确认提示框
	 * @param iconResourceIntId 为R.drawable形式的Id值
     */
	public static void showCreateShortcutDialog(Context context, final String shortName, final String action, final int iconResourceIntId, final Class<?> gotoActivityCls) {
		// The confirm message embeds shortName through a format argument of the string resource.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.tip_title));
		builder.setIcon(R.drawable.ask_icon_56);
		builder.setMessage(context.getString(R.string.ask_create_shortcut, shortName));
		builder.setNegativeButton(R.string.cancel,null);
		builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface di, int arg1) {

				try {
					MyTool.printLog("=======================add shortcutintent");

					// On SDK N_MR1 and below the shortcut is requested by a launcher broadcast
					// carrying name, icon and the launch intent built from action; newer levels
					// use ShortcutManager.
					if (Code.CURR_SDK_INT <= Build.VERSION_CODES.N_MR1) {
						Intent shortcutintent = new Intent(action);
						Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");// 创建快捷方式
						shortcutintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						// The "duplicate" extra set to false asks the launcher not to add a second
						// copy of the same shortcut.
						intent.putExtra("duplicate", false);// 不允许重复
						intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortName);// 快捷名称
						intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, iconResourceIntId));// 快捷图标
						intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutintent);
						context.sendBroadcast(intent);
					} else {
						MyTool.printLog("=======================ShortcutManager");

						// On the newer path action serves as the shortcut id and the shortcut
						// opens gotoActivityCls with ACTION_VIEW.
						ShortcutManager shortCutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
						// When the launcher does not support pinning, nothing is created and no
						// message is shown.
						if (shortCutManager.isRequestPinShortcutSupported()) {
							Intent intentShortCut = new Intent(context, gotoActivityCls);
							intentShortCut.setAction(Intent.ACTION_VIEW);

							ShortcutInfo info = new ShortcutInfo.Builder(context, action)
									.setIcon(Icon.createWithResource(context, iconResourceIntId))
									.setShortLabel(shortName)
									.setIntent(intentShortCut)
									.build();

							shortCutManager.requestPinShortcut(info, null);//固定快捷方式
						}
					}
				} catch (Exception e) {
					// Failures from either path are handed to AppUtils.doException instead of
					// escaping the click handler.
					AppUtils.doException(context,"showNoteCreateShortcutDialog",e);
				}
			}});
		builder.show();
	}

	public static void showInputDialog(Context context, String title, String defaultText, int iconId, int requestCode, ResultCallBack callBack) {
		// The EditText comes from the inflated layout and is captured by the OK lambda so its text
		// is read at click time.
		View view = LayoutInflater.from(context).inflate(R.layout.one_edit_input_layut, null, false);
		EditText editText = (EditText) view.findViewById(R.id.myEditText);
		// An empty title falls back to a default prompt and an iconId of -1 selects the default
		// input icon.
		new AlertDialog.Builder(context)
				.setTitle(StringUtils.isEmpty(title) ? context.getString(R.string.please_input) : title)
				.setIcon(-1 == iconId ? R.drawable.icon_input : iconId)
				.setView(view)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.ok, (dialog, which) -> deliverInputResult(callBack, editText, requestCode, dialog, which))
				.show();
		// The default text is set after the dialog is shown; null or empty leaves the field blank.
		if (defaultText != null && defaultText.length() > 0) {
			editText.setText(defaultText);
		}
		// Puts the cursor at the end of any prefilled text.
		editText.setSelection(editText.length());
	}

	/**
	 * Shows a message from any thread by starting TransparentTipActivity with tipCode 105 and the
	 * text as "tipMsg"; NEW_TASK allows a non-activity context.
	 */
	public static void showTipAtThread(Context context, String msg) {
		Bundle bundle = new Bundle();
		bundle.putInt("tipCode", 105);
		bundle.putString("tipMsg", msg);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setComponent(new ComponentName(context.getPackageName(), TransparentTipActivity.class.getName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Same launch as showTipAtThread, differing only in tipCode 206.
	 */
	public static final void showToastAtThread(Context context, String msg) {
		Bundle bundle = new Bundle();
		bundle.putInt("tipCode", 206);
		bundle.putString("tipMsg", msg);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setComponent(new ComponentName(context.getPackageName(), TransparentTipActivity.class.getName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * On the main thread a normal toast is shown directly; elsewhere the message is sent through
	 * TransparentTipActivity.
	 */
	public static void showToastAuto(Context context, String msg) {
		if (isMainThread()) {
			ToastTip(context, msg);
			return;
		}
		showToastAtThread(context, msg);
	}
	
	public static final void doException(Context mContext, Exception e){
		// Passes a null tag, which ends up as the text "null" in the log header.
		doException(mContext, null, e);
	}
	
	/**
	 * 系统级异常处理
	 * 主线程中提示错误信息，并保存异常日志
     */
	public static final void doException(Context mContext,String tag, Throwable e){
		// The user sees a message only with a non-null context on the main thread; the log below
		// is written in every case.
		if (mContext != null && isMainThread()) {
			String errmsg = e.getMessage();
			if (StringUtils.isNotEmpty(errmsg)) {
				// Messages longer than 50 characters are shortened by substrEllipsis before being
				// placed in the error text; an empty message uses a generic text.
				errmsg = mContext.getString(R.string.an_error_occurred_for, StringUtils.substrEllipsis(errmsg, 50));
			} else {
				errmsg = mContext.getString(R.string.program_exception_e1);
			}

			showToastAuto(mContext, errmsg);
		}

		saveExceptionLog(mContext, tag, e);
	}
	
	/**
	 * 保存日志到磁盘
     */
	public static void saveExceptionLog(Context mContext,String tag,String content){
		try {
			StringBuilder sb = new StringBuilder();
			// The time uses hyphens instead of colons, so it can serve as the file name below;
			// logs written within the same second share a name and the later one overwrites the
			// earlier.
			String dateStr = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss",Locale.getDefault()).format(System.currentTimeMillis()); //格式化时间
			sb.append("日志保存时间：");
			sb.append(dateStr)
			  .append("\r\n日志标签：")
			  .append(tag)
			  .append("\r\n手机品牌：")
			  .append(android.os.Build.BRAND)
			  .append("\r\n手机型号：")
			  .append(android.os.Build.MODEL)
			  .append("\r\n手机OS信息：")
			  .append(android.os.Build.VERSION.RELEASE)
			  .append("\r\n手机安卓版本：")
			  .append(android.os.Build.VERSION.SDK_INT)
			  .append("\r\n");
			
			// Package name and version are added only when a context is present; without one the
			// report has only device fields.
			if (mContext != null) {
				PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
				sb.append("App包名：")
				  .append(pi.packageName)
				  .append("\r\nApp版本：")
				  .append(pi.versionName)
				  .append("（").append(pi.versionCode).append("）\r\n");
			}
					
			sb.append("日志详细信息：\r\n--------------------------------\r\n")
				.append(content)
				.append("--------------------------------\r\n")
				.append("【温馨提示：本日志文件为Acme应用出现错误时自动生成，如果您在使用Acme应用的过程中遇到错误，请将对应LOG文件发送给开发者，以便帮助我们更好的解决问题。日志文件中可能会包含某些保密信息，请您保管好日志文件，切勿泄露给他人。】\r\n");
				
			// With a FilePathUtils instance the log folder comes from getPath; otherwise it is
			// built from the app file directory with a trailing separator.
			String saveDir = FilePathUtils.getInstance(mContext) != null ? FilePathUtils.getInstance(mContext).getPath(".MagicWidget/log",true) : FilePathUtils.getAppFileDirPath() + ".MagicWidget/log" + File.separator;
			saveToSDCard(sb.toString(), saveDir + dateStr + ".log");
			
		} catch (Exception e1) {
			// Any failure while building or writing the log is only printed, so logging never
			// throws to its caller.
			e1.printStackTrace();
		}

	}
	
	/**
	 * Turns the throwable's stack trace into text and hands it to the String overload.
	 */
	public static void saveExceptionLog(Context context, String tag, Throwable e) {
		try {
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			e.printStackTrace(printWriter);
			saveExceptionLog(context, tag, writer.toString());
			printWriter.close();
			writer.close();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
	}
	
	/**
	 * 剪贴板
     */
	public static void copy(String content, Context context) { 
		// 得到剪贴板管理器 
		ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Replaces the current primary clip with plain text under the label "MagicWidget".
		cmb.setPrimaryClip(ClipData.newPlainText("MagicWidget", content));
	}
	
	/**
	 * 剪贴板
     */
	public static String paste(Context context) {
		try {
			ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			if (cmb != null && cmb.hasPrimaryClip()) {
				// Only the first item is read; an item without text throws inside the try, which
				// is caught and leads to a null return.
				return StringUtils.emptyString(cmb.getPrimaryClip().getItemAt(0).getText().toString());
			}
		} catch (Exception e) {
			AppUtils.printStackTrace(e);
		}
		
		// Returns null when there is no clip, no clipboard service or reading failed.
		return null;
	}

	/**
	 * 检查是否开启了指定的无障碍服务
	 */
	public static boolean isStartAccessibilityService(Context context, String serviceName) {
		// A missing accessibility_enabled setting leaves enabled at 0, which counts as off.
		int enabled = 0;
		try {
			enabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(), "accessibility_enabled");
		} catch (Settings.SettingNotFoundException e) {
			// 未找到该设置时视为未开启
		}
		if (enabled == 1) {
			String services = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
					"enabled_accessibility_services");
			if (services != null) {
				// The setting lists enabled services separated by colons; a match uses contains,
				// so a partial name such as a bare class name also counts.
				for (String service : services.split(":")) {
					if (service != null && service.contains(serviceName)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static boolean isMainThread() {
		// True only when the current thread's looper is the main looper, so threads without a
		// looper return false.
		return Looper.getMainLooper() != null && Looper.getMainLooper() == Looper.myLooper();
	}
	
	/**
	 * 判断字符串是否为空
     */
	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

    /**
     * Returns a new ArrayList that can be changed without affecting the array; a null array gives
     * null.
     */
    public static <T> List<T> toList(T[] item,Class<T> cls) {
        if(item != null) {
            List<T> list = new ArrayList<T>(item.length);

            list.addAll(Arrays.asList(item));

            return list;
        }

        return null;
    }

    public static boolean isEmpty(Collection<?> item) {
        return item == null || item.isEmpty();
    }

    /**
     * Null elements are left as 0 in the result instead of throwing on unboxing.
     */
    public static int[] toArray(List<Integer> list) {
        if(list == null) {
            return null;
        }
        int[] array = new int[list.size()];

        for(int i=0;i < list.size();i++){
            if(list.get(i) != null) {
                array[i] = list.get(i);
            }
        }

        return array;
    }

    /**
     * Boxes each value into a new list; a null array gives null.
     */
    public static List<Integer> toList(int[] array) {
        if(array == null) {
            return null;
        }
        List<Integer> list = new ArrayList<Integer>(array.length);
        for(int i: array){
            list.add(i);
        }

        return list;
    }

    public static int[] toArray(String[] list) {
        if(list == null) {
            return null;
        }
        // Null entries stay 0; the first entry that fails to parse ends the loop, so it and every
        // later entry remain 0 as well.
        int[] array = new int[list.length];

        try {
            for (int i = 0; i < list.length; i++) {
                if (list[i] != null) {
                    array[i] = Integer.parseInt(list[i]);
                }
            }
        } catch(Exception e){
            AppUtils.printStackTrace(e);
        }

        return array;
    }

    public static String join(Iterable<? extends CharSequence> items, String separator) {
        if (items == null) {
            return null;
        }
        if (separator == null) {
            separator = "";
        }
        // A separator is appended after every item and the last one is cut off, so ["a","b"] with
        // "," builds "a,b," and returns "a,b".
        StringBuilder sb = new StringBuilder(32);
        for (CharSequence item : items) {
            sb.append(item);
            sb.append(separator);
        }
        // The trim is skipped for an empty result or empty separator, so an empty iterable returns
        // "".
        if (sb.length() > 0 && !separator.isEmpty()) {
            sb.setLength(sb.length() - separator.length());
        }
        return sb.toString();
    }

    public static String join(int[] items, String separator) {
        if (items == null) {
            return null;
        }
        if (separator == null) {
            separator = "";
        }
        // Same append-then-trim scheme as the Iterable overload: {1,2,3} with "-" gives "1-2-3".
        StringBuilder sb = new StringBuilder(32);
        for (int item : items) {
            sb.append(item);
            sb.append(separator);
        }
        if (sb.length() > 0 && separator.length() > 0) {
            sb.setLength(sb.length() - separator.length());
        }
        return sb.toString();
    }

    public static String base64Encode(String content) {
        if (content != null && content.length() != 0) {
            // Null or empty input returns "" without calling the encoder; bytes use the platform
            // default charset.
            return Base64Util.getInstance().encode(content.getBytes());
        }
        return "";
    }

    public static String convertFileSize(long size) {
        // Thresholds are binary: 1073741824 is 1024^3 and 1048576 is 1024^2.
        if (size >= 1073741824L) {
            return String.format("%.1f GB", size / 1073741824f);
        }
        if (size >= 1048576L) {
            float value = size / 1048576f;
            // Values above 100 drop the decimal, so 157286400 bytes gives "150 MB" while 1572864
            // gives "1.5 MB"; String.format uses the default locale, so the decimal mark may
            // differ.
            return String.format(value > 100.0F ? "%.0f MB" : "%.1f MB", value);
        }
        if (size >= 1024L) {
            float value = size / 1024.0F;
            return String.format(value > 100.0F ? "%.0f KB" : "%.1f KB", value);
        }
        // Sizes under 1024, including zero and negatives, print as whole bytes, such as "500 B".
        return String.format("%d B", size);
    }

    public static void deleteFiles(File file) {
        // The external storage root itself is never processed, even when passed directly.
        if (file.exists()
                && !Environment.getExternalStorageDirectory().toString().equalsIgnoreCase(file.getAbsolutePath())) {
            if (file.isFile()) {
                file.delete();
                return;
            }
            // For a directory only its contents are removed and the directory stays;
            // deleteFilesAndSelf removes it afterwards.
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                if (children != null) {
                    for (File child : children) {
                        deleteFiles(child);
                    }
                }
            }
            return;
        }
        // Reached both for a missing file and for the storage root.
        System.out.println("所删除的文件不存在");
    }

    public static void deleteFilesAndSelf(File file) {
        if (file != null && file.exists()) {
            deleteFiles(file);
            // Deletes the directory after its contents have been cleared; a directory that still
            // holds entries stays.
            if (file.isDirectory() && file.exists()) {
                file.delete();
            }
        }
    }

    public static String getCurrLanguage() {
        try {
            // Takes the language code of the first locale in the default list, such as "en"; any
            // failure returns null.
            return LocaleList.getDefault().get(0).getLanguage();
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            return null;
        }
    }

    public static String getFeedbackUrl(Context context) {
        return getFeedbackUrl(context, null);
    }

    public static String getFeedbackUrl(Context context, String feedback) {
        String userName = "";
        String userPhoto = "";
        String userId = "";
        String feedbackParam = "";
        try {
            UserInfo user = LoginUserModel.getLoginUserData(context);
            if (user != null) {
                // Each value is URL-encoded in UTF-8 and then Base64-encoded, so the query carries
                // only URL-encoded ASCII turned into Base64 text.
                userName = base64Encode(URLEncoder.encode(user.getUsername(), "UTF-8"));
                userPhoto = base64Encode(URLEncoder.encode(LoginUserModel.getUserPhotoUrl(user.getUserphoto()), "UTF-8"));
                userId = base64Encode(URLEncoder.encode(user.getUserid(), "UTF-8"));
            }
            // A null or empty feedback string leaves the f parameter empty.
            if (feedback != null && !feedback.isEmpty()) {
                feedbackParam = base64Encode(URLEncoder.encode(feedback, "UTF-8"));
            }
        } catch (Exception e) {
            // On failure the values already encoded stay and the rest remain empty, so a URL is
            // still returned.
            AppUtils.doException(context, "", e);
        }
        // Parameters n, a, o and f carry user name, photo URL, user id and feedback text.
        return "https://app.example/magical-server/magicwidget/feedback.html?n=" + userName + "&a=" + userPhoto
                + "&o=" + userId + "&f=" + feedbackParam;
    }

    public static String getIMEI(Context context) {
        String androidId;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            androidId = Settings.System.getString(context.getContentResolver(), "android_id");
        }
        // IDs starting with the listed all-zero prefixes are discarded, as are nulls and IDs
        // shorter than 7 characters, which then fall back to getMyDeviceId.
        if (androidId != null && (androidId.startsWith("0000-00") || androidId.startsWith("000000"))) {
            androidId = null;
        }
        return androidId == null || androidId.length() < 7 ? getMyDeviceId() : androidId;
    }

    public static int getLightBrightness(Context context) {
        try {
            // Failures, including a missing setting, return 0.
            return Settings.System.getInt(context.getContentResolver(), "screen_brightness");
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            return 0;
        }
    }

    public static int getMaxLightBrightness(Context context) {
        try {
            // Reads the platform's maximum brightness resource; if it cannot be found or read, 255
            // is returned.
            int identifier = context.getResources()
                    .getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android");
            return context.getResources().getInteger(identifier);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
            return 255;
        }
    }

    public static ProgressDialog getLoadingDialog(Context context, String msg) {
        // The dialog is shown immediately and returned so the caller can dismiss it.
        return ProgressDialog.show(context, null, msg);
    }

    public static String getMD5(String content) {
        byte[] digest;
        try {
            // A null content throws NullPointerException; only a missing MD5 algorithm returns
            // null.
            digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            AppUtils.printStackTrace(e);
            return null;
        }
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Masking turns the signed byte into 0 to 255, and values under 16 get a leading zero,
            // so 0x0a becomes "0a" and the result always has 32 lowercase hex digits.
            int value = b & 0xff;
            if (value < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(value));
        }
        return sb.toString();
    }

    /**
     * 根据设备硬件信息生成设备标识
     */
    public static String getMyDeviceId() {
        String[] abis = Build.SUPPORTED_ABIS;
        // Uses the first supported ABI; an empty array joins to "", and a null array falls back to
        // the CPU_ABI field.
        String abi = abis != null && abis.length > 0 ? abis[0] : abis != null ? join(Arrays.asList(abis), "") : Build.CPU_ABI;
        // Builds "35" followed by 13 digits, each the length of one build field modulo 10; a BRAND
        // of "google" adds 6.
        String devicePart = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + abi.length() % 10
                + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
                + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
                + Build.USER.length() % 10;
        String serial = Build.SERIAL;
        // An empty or null serial is replaced by the word "serial" so the hash is defined.
        String serialPart = !StringUtils.isNotEmpty(serial) ? "serial" : serial;
        // The two string hash codes become the most and least significant halves of the UUID, so
        // the same device fields give the same ID on every call.
        return new UUID(devicePart.hashCode(), serialPart.hashCode()).toString();
    }

    public static int getNightMode(Context context) {
        // Returns only the night-mode bits of uiMode, to be compared with
        // Configuration.UI_MODE_NIGHT_YES or UI_MODE_NIGHT_NO.
        return context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    }

    public static String getSuffix(String fileName) {
        if (fileName != null && fileName.contains(".")) {
            // The suffix keeps its dot and comes from the last one, so "a.tar.gz" gives ".gz" and
            // "a." gives "."; names without a dot give null.
            return fileName.substring(fileName.lastIndexOf("."));
        }
        return null;
    }

    /**
     * 按指定长度分组，组间换行
     */
    public static StringBuffer groupString(String content, int length) {
        // Length must be positive; "abcdefg" with 3 becomes "abc\ndef\ng", with no newline after
        // the last group.
        StringBuffer buffer = new StringBuffer();
        while (content.length() > length) {
            buffer.append(content.substring(0, length));
            content = content.substring(length);
            if (content.length() != 0) {
                buffer.append("\n");
            }
        }
        if (content.length() > 0) {
            buffer.append(content);
        }
        return buffer;
    }

    public static void setSpinnerSelectByIndex(Spinner spinner, Integer index) {
        // Out-of-range or null indexes are ignored; passing false to setSelection selects without
        // animation.
        if (spinner != null && index != null && index >= 0
                && index < spinner.getAdapter().getCount()) {
            try {
                spinner.setSelection(index, false);
            } catch (Exception e) {
                AppUtils.printStackTrace(e);
            }
        }
    }

    public static boolean setSpinnerSelectByName(Spinner spinner, String name) {
        if (name != null) {
            // Items are compared with name.equals, so only adapter items that are equal Strings
            // match; the first match is selected.
            for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
                if (name.equals(spinner.getAdapter().getItem(i))) {
                    spinner.setSelection(i, true);
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean setSpinnerSelectByValue(Spinner spinner, String[] values, String value) {
        if (value != null && values != null) {
            // The values array is a parallel list for the spinner entries, and the index of the
            // first equal value is selected; a missing value returns false.
            for (int i = 0; i < values.length; i++) {
                try {
                    if (value.equals(values[i])) {
                        spinner.setSelection(i, true);
                        return true;
                    }
                } catch (Exception e) {
                    AppUtils.printStackTrace(e);
                }
            }
        }
        return false;
    }

    public static void vibrate(Context context, long milliseconds) {
        // Passes -1, the platform default amplitude.
        vibrate(context, milliseconds, -1);
    }

    /**
     * 震动，amplitude为0时使用默认强度
     */
    public static void vibrate(Context context, long milliseconds, int amplitude) {
        // Zero or negative durations do nothing.
        if (milliseconds <= 0L) {
            return;
        }
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (Code.CURR_SDK_INT >= Build.VERSION_CODES.O) {
            // An amplitude of 0 is turned into -1, the default strength, because createOneShot
            // rejects 0.
            int effectAmplitude = amplitude == 0 ? -1 : amplitude;
            // Notification usage attributes let the system apply its vibration rules for
            // notifications.
            AudioAttributes attributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, effectAmplitude), attributes);
            return;
        }
        // Older SDK levels use the plain duration call, which ignores amplitude.
        vibrator.vibrate(milliseconds);
    }

    public static void printLog(String msg) {
        // Uses "MagicWidget" as the tag.
        printLog("MagicWidget", msg);
    }

    public static void printLog(String tag, String msg) {
    }

    public static void debug(String tag, String msg) {
    }

    public static void printWarn(String tag, String msg) {
    }

    /** Toast of the older SDK levels, placed by gravity. */
    static class ToastUtil {
        static void show(Context context, String msg) {
            show(context, msg, Toast.LENGTH_SHORT, Gravity.BOTTOM);
        }

        /**
         * For bottom gravity the toast's own vertical offset is kept so it sits above the screen
         * edge; any other gravity uses an offset of 0.
         */
        static void show(Context context, String msg, int duration, int gravity) {
            Toast toast = Toast.makeText(context, msg, duration);
            toast.setGravity(gravity, 0, gravity == Gravity.BOTTOM ? toast.getYOffset() : 0);
            toast.show();
        }
    }
}
