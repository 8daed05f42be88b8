/*
 * Handles a view intent by dispatching on the host of its data Uri. Login, browser, zc, shortcut,
 * magictodo and club resource links each open their target, and any other host opens MainActivity.
 * The finally block always finishes the activity, and when the hidden-background setting is on it
 * also hides the task from recents. Any exception, such as one from a missing Uri, goes to
 * AppUtils.doException.
 */
package com.sun.quickpay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.sun.idea.login.LoginActivity;
import com.sun.idea.login.ZCActivity;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.MainActivity;
import com.sun.magic.widget.activity.app.OpenActivityTool;
import com.sun.magic.widget.activity.club.ClubResourceDetailActivity;
import com.sun.notepad.MagicNotepadActivity;
import com.sun.quickpay.configs.AppConfig;

public class ViewActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			Uri uri = getIntent().getData();
			final String host = uri.getHost();
			MyTool.printLog("ViewActivity", "============host：" + host);
			// login, browser, shortcut and magictodo match as prefixes of the host, while zc and
			// club must match exactly.
			if(host.startsWith("login")){
				String ref = uri.getQueryParameter("ref");
				Intent i = new Intent(this, LoginActivity.class);
				// ref is forwarded only when it is an absolute http or https link longer than
				// three characters.
				if(ref != null && ref.length() > 3 && (ref.startsWith("http://") || ref.startsWith("https://"))){
					i.putExtra("ref", ref);
				}
				startActivity(i);
			}else if(host.startsWith("browser")){
				MyTool.openSunWeb(this, uri.getQueryParameter("url"), true);
			}else if("zc".equals(host)){
				startActivity(new Intent(this, ZCActivity.class));
			}else if(host.indexOf("shortcut") == 0){
				String pkg = uri.getQueryParameter("pkg");
				if(pkg == null || pkg.length() <= 0){
					pkg = getPackageName();
				}
				// code is required; when it is absent, getQueryParameter returns null, trim
				// throws, and the catch handles it.
				String code = uri.getQueryParameter("code").trim();
				String type = uri.getQueryParameter("type");
				// Types 8 and 6 add a prefix to the code, for example code=abc with type=8 becomes
				// 888=abc before OpenActivityTool receives it.
				if("8".equals(type)){
					code = "888=" + code;
				}else if("6".equals(type)){
					code = "666=" + code;
				}
				OpenActivityTool.openMyActivity(this, pkg, code, getIntent());
			}else if(host.indexOf("magictodo") == 0){
				Intent i = new Intent(this, MagicNotepadActivity.class);
				i.putExtra("pageIndex", 2);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}else if("club".equals(host) && uri.getPath() != null && uri.getPath().startsWith("/resource")) {
				// The resource id is taken via StringUtils.or in the order resourceId, id, then
				// the last path segment, and resType is passed through unchanged.
				ClubResourceDetailActivity.go(this, NumUtils.getLong(NumUtils.toLong(StringUtils.or(
						uri.getQueryParameter("resourceId"),
						StringUtils.or(
								uri.getQueryParameter("id"),
								uri.getLastPathSegment()
						)
				))), uri.getQueryParameter("resType"));
			}else{
				startActivity(new Intent(this, MainActivity.class));
			}
		}catch(Exception e){
			AppUtils.doException(this, "ViewActivity", e);
		}finally{
			finish();
			try{
	    		if(AppConfig.getIsHiddenBackground(this)){
	    			AppUtils.hiddenBackgroundTask(this);
	    		}
	    	}catch(Exception e){
	    		AppUtils.printStackTrace(e);
	    	}
		}
	}
}
