/*
 * Holds the signed-in user in a static in-memory cache filled lazily from
 * LoginDataUtils.getLoginUserData. Accessors such as getUserId and getUserName read through the
 * cache and return null when no one is signed in. The photo helpers turn relative paths into
 * absolute URLs before loading them as circles.
 */
package com.sun.idea.login;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.sun.common.model.GlideParam;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DeviceUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.magic.widget.utils.LangUtils;

public class LoginUserModel {
    
    /**
     * Shared by all callers. It is refilled from storage whenever it is null or has no userid, and
     * emptied only by cleanLoginUserData.
     */
    protected static UserInfo userInfo;

    public static UserInfo getLoginUserData(Context context){
        // A null from storage is not cached as a result, so every call while signed out reads
        // storage again.
        if(userInfo==null || userInfo.getUserid()==null){
            userInfo = LoginDataUtils.getLoginUserData(context);
        }
        return userInfo;
    }

    public static void cleanLoginUserData(){
        if(userInfo!=null){
            userInfo = null;
        }
        // Also resets LangUtils' cache alongside the user.
        LangUtils.resetCache();
    }

    /**
     * Falls back to the device id when there is no user id or it is empty, so a non-null key is
     * returned for signed-out users too.
     */
    public static String getUserUUID(Context context) {
        String userId = getUserId(context);
        if(userId==null || userId.isEmpty()) {
            return DeviceUtils.getInstance().getDeviceId(context);
        }
        return userId;
    }

    public static boolean isPromptLogin(Activity activity) {
        return isPromptLogin(activity, false);
    }

    public static boolean isPromptLogin(Activity activity, boolean isFinish) {
        if (!isLogin(activity)) {
            LoginDataUtils.showToLoginDialog(activity, isFinish);
            return false;
        }
        return true;
    }

    public static boolean isLogin(Context context) {
        return getLoginUserData(context)!=null;
    }

    public static String getUserName(Context context) {
        UserInfo loginUserData = getLoginUserData(context);
        if(loginUserData!=null){
            return loginUserData.getUsername();
        }
        return null;
    }

    public static String getUserId(Context context){
        UserInfo userModel = getLoginUserData(context);
        if(userModel != null){
            return userModel.getUserid();
        }
        return null;
    }

    public static Long getUserId2(Context context){
        UserInfo loginUserData = getLoginUserData(context);
        if(loginUserData != null){
            return loginUserData.getId();
        }
        return null;
    }

    /**
     * Values of length three or less, or null, give null. Values starting with "http" in any case
     * are returned unchanged. Others are appended to the server base, so "img/a.png" becomes the
     * base followed by "img/a.png".
     */
    public static String getUserPhotoUrl(String photoUrl){
        if(photoUrl!=null && photoUrl.length()>3){
            if(photoUrl.toLowerCase().indexOf("http")==0){
                return photoUrl;
            }
            return "https://m.app.example/magical-server/"+photoUrl;
        }
        return null;
    }

    public static void loadCircleBitmap(Context context,ImageView view,String photoUrl){
        photoUrl = getUserPhotoUrl(photoUrl);
        if(photoUrl==null || view == null) return;
        try {
            GlideUtils.getInstance(context).loadCircleCrop(view, new GlideParam(photoUrl));
        }catch (Exception ex){
            AppUtils.printStackTrace(ex);
        }
    }

    /**
     * Same as loadCircleBitmap except the Glide load has animation turned on.
     */
    public static void loadCirclePhoto(Context context, ImageView imageView, String imgUrl){
        imgUrl = getUserPhotoUrl(imgUrl);
        if(imgUrl == null || imageView == null) return;
        try{
            GlideParam param = new GlideParam(imgUrl);
            param.set_anim(true);
            GlideUtils.getInstance(context).loadCircleCrop(imageView,param);
        }catch (Exception ex){
            AppUtils.printStackTrace(ex);
        }
    }
}
