/*
 * Handles two options-menu ids. Share opens a chooser for a text recommendation that includes the
 * package name. Donate opens a page, loaded remotely when the network check passes and from a
 * bundled asset otherwise, then copies a fixed donation contact and shows a toast. It returns true
 * when the id was handled and false otherwise, so callers can fall back to their default handling.
 */
package com.sun.magic.dynamic.fruit.edgelight.ultis;

import android.content.Context;
import android.content.Intent;

import com.sun.idea.util.HttpUtils;
import com.sun.idea.util.MyTool;
import com.sun.quickpay.R;

public class MenuUtils {

    public static boolean doOptionsItemSelected(Context mContext, int id){
        if (id == R.id.share) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT,
                    mContext.getString(R.string.recommend_edget_light, mContext.getPackageName()));
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(Intent.createChooser(sendIntent,
                    mContext.getString(R.string.share_to_friend)));
            return true;
        }

        if (id == R.id.dona) {
            // The network check only decides between the remote page and the bundled one; the copy
            // and toast happen either way.
            boolean netStatus = HttpUtils.checkNetworkState(mContext);
            if (netStatus) {
            String sunAlipay = "https://site.example/magical-server/magicwidget/donate.html";
            MyTool.openSunWeb(mContext, sunAlipay, false);
            }
            else{
                String sunAlipay2 = "file:///android_asset/html/sunAlipay.html";
                MyTool.openSunWeb(mContext, sunAlipay2, false);
            }
            MyTool.copy("donate@example.com", mContext);
            MyTool.ToastTip(mContext, R.string.sun_alipay_is_copy);
            return true;
        }
        return false;
    }
}
