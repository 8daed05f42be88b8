/*
 * Shows a bottom sheet with four actions for a club widget resource: open a feedback web page,
 * open AddWidgetDialog to create a widget, start ManageWidgetActivity to pick one of the user's
 * widgets, or set the resource's wallpaper. The constructor inflates the layout and wires the
 * clicks. initData then reads an UploadClubWidgetDto from the "WIDGET_DTO" intent extra and keeps
 * its wallpaper URL. For the wallpaper action, Glide downloads the URL to a file, the file is
 * copied into the app cache, and the copy opens in the wallpaper preview. Callers should set the
 * request code and callback before the user taps.
 */
package com.sun.magic.widget.dialog.club;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.sun.common.model.dto.widget.club.ChooseWidgetParamDto;
import com.sun.common.model.dto.widget.club.UploadClubWidgetDto;
import com.sun.idea.login.LoginUserModel;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DownloadFileTask;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.SetWallpaper;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.apps.DialogUtils;
import com.sun.idea.util.file.FilePathUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.magic.widget.ManageWidgetActivity;
import com.sun.magic.widget.dialog.AddWidgetDialog;
import com.sun.magic.widget.dialog.BaseBottomSheetDialog;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.quickpay.R;

import java.io.File;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.util.Executors;
import com.bumptech.glide.request.transition.Transition;

public class ApplyWidgetResDialog extends BaseBottomSheetDialog implements View.OnClickListener {
    private final String TAG = ApplyWidgetResDialog.class.getSimpleName();
    /**
     * Set only in initData from the intent DTO; when it is null or empty, the wallpaper action
     * shows a warning instead of downloading.
     */
    private String wallpaperUrl;
    /**
     * Stays 0 until setChooseWidgetReqCode is called; it is passed to the widget chooser so the
     * caller can match the chooser's result.
     */
    private int chooseWidgetReqCode;
    private TextView apply_wallpaper_tv;
    private ResultCallBack callBack;
    private int callReqType;

    public ApplyWidgetResDialog(Context context, Intent dataIntent) {
        super(context, dataIntent);
        try {
            // The layout must be inflated before initView, because initView looks up views by id;
            // an exception is reported rather than thrown, so the dialog is still built.
            setContentView(R.layout.layout_dialog_apply_widget_res);
            initView();
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void initData() {
        super.initData();
        try {
            // The result of the login check is not used, so the DTO is read whether or not the
            // user is logged in.
            LoginUserModel.isPromptLogin((Activity) activity);
            UploadClubWidgetDto widgetDto = getIntentStringBean("WIDGET_DTO", UploadClubWidgetDto.class);
            if (widgetDto != null) {
                wallpaperUrl = widgetDto.getWallpaperUrl();
                // Visibility is only changed when the DTO is present; otherwise the button keeps
                // its layout default.
                AppUtils.setViewVisibility(apply_wallpaper_tv, StringUtils.isNotEmpty(wallpaperUrl));
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    public void initView() {
        findViewById(R.id.create_layout).setOnClickListener(this);
        findViewById(R.id.apply_layout).setOnClickListener(this);
        findViewById(R.id.tag_more_tv).setOnClickListener(this);
        findViewById(R.id.tag_close_tv).setOnClickListener(this);
        apply_wallpaper_tv = findViewById(R.id.apply_wallpaper_tv);
        apply_wallpaper_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dispatched by view id; any id not matched below, such as tag_close_tv,
        // dismisses the dialog.
        int v_id = v.getId();
        try {
            v.performHapticFeedback(0);
            if (v_id == R.id.tag_more_tv) {
                String url = MyTool.getFeedbackUrl(activity, "addwidget");
                MyTool.openSunWeb(activity, url, true);
            } else if (v_id == R.id.create_layout) {
                AddWidgetDialog addWidgetDialog = new AddWidgetDialog(activity);
                addWidgetDialog.setCallAction("com.sun.magic.widget.action.CREATE_APPLY_WIDGET");
                addWidgetDialog.show();
                // The callback fires as soon as the add dialog is shown, not when it finishes,
                // with code "200", the action string as message, and request type 100.
                if (callBack != null) {
                    callBack.onRequestComplete(new Result("200", "com.sun.magic.widget.action.CREATE_APPLY_WIDGET"), 100);
                }
            } else if (v_id == R.id.apply_layout) {
                //切换到选择我的小组件
                ChooseWidgetParamDto wParamDto = ChooseWidgetParamDto.builder().type(ChooseWidgetParamDto.TYPE_SELECT).reqCode(chooseWidgetReqCode).build();
                // This dialog is not dismissed here, so it stays open behind the chooser.
                ManageWidgetActivity.startChoose((Activity) activity, wParamDto);
            } else if (v_id == R.id.apply_wallpaper_tv) {
                if (StringUtils.isEmpty(wallpaperUrl)) {
                    DialogUtils.showWarn(activity, activity.getString(R.string.wallpaper_invalid));
                    return;
                }
                // The loading indicator is turned on before the download, and each Glide callback
                // below turns it off again: on failure, on clear, and in the finally block after
                // success.
                showLoad(true);
                RequestBuilder glideFileBuilder = GlideUtils.getInstance(activity).getGlideFileBuilder(wallpaperUrl);
                glideFileBuilder.into(new CustomTarget<File>() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        showLoad(false);
                    }

                    @Override
                    public void onResourceReady(File resource, Transition<? super File> transition) {
                        try {
                            MyTool.printLog(TAG, "onResourceReady resource: " + resource.getPath());
                            // The file name comes from the URL; if none can be derived, the MD5 of
                            // the URL is used, or a fixed name when the MD5 is empty, with ".jpg"
                            // appended.
                            String fileName = DownloadFileTask.getDownloadFileName(wallpaperUrl, null);
                            if (StringUtils.isEmpty(fileName)) {
                                fileName = StringUtils.or(MyTool.getMD5(wallpaperUrl), "club_widget_wallpaper") + ".jpg";
                            }
                            // The Glide file is copied to a path under the cache's "wallpaper/"
                            // folder, and that copy, not Glide's file, is handed to the wallpaper
                            // preview.
                            String cachePath = FilePathUtils.getInstance(activity).getCachePath("wallpaper/" + fileName);
                            MyTool.printLog(TAG, "onResourceReady copy to: " + cachePath);
                            File tempFile = new File(cachePath);
                            FileUtils.copyFile(resource, tempFile);
                            SetWallpaper.toWallpaperPreview(activity, tempFile);
                        } catch (Exception e) {
                            AppUtils.doException(activity, TAG, e);
                        } finally {
                            // Runs even when the copy or the preview throws, so the indicator
                            // never stays on after a successful download.
                            showLoad(false);
                        }
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        showLoad(false);
                    }
                });


            } else {
                dismiss();
            }
        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    /**
     * The callback is only invoked by the create action.
     */
    public void setCallBack(ResultCallBack callBack, int callReqType) {
        this.callBack = callBack;
        this.callReqType = callReqType;
    }

    public void setChooseWidgetReqCode(int chooseWidgetReqCode) {
        this.chooseWidgetReqCode = chooseWidgetReqCode;
    }
}
