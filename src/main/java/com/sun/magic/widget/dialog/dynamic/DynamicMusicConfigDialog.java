/*
 * Provides the settings dialog for the dynamic music display. The constructor inflates the layout
 * and wires each row, initData copies saved DynamicConfig values into the switches, and switch
 * changes are written straight back to DynamicConfig. Clicking a row opens a sub-dialog or
 * launches ChooseAppActivity to pick player apps. The picker receives the action string of a
 * ResultCallReceiver built with this dialog as its callback, and onRequestComplete handles results
 * tagged CHOOSE_PLAYER_APP_CODE. The OK button reports a "200" Result with the caller's reqType to
 * the caller's callback and then closes the dialog.
 */
package com.sun.magic.widget.dialog.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.sun.cus.view.LeftRightItemView;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.Result;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.collection.ListUtils;
import com.sun.magic.widget.activity.app.AppInfoBean;
import com.sun.magic.widget.activity.app.ChooseAppActivity;
import com.sun.magic.widget.dialog.BaseDialog;
import com.sun.magic.widget.dialog.music.LocalLyricSetDialog;
import com.sun.magic.widget.interfaces.ResultCallBack;
import com.sun.magic.widget.receiver.ResultCallReceiver;
import com.sun.magic.widget.service.WidgetNotificationListenerService;
import com.sun.magic.widget.utils.MusicCore;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.DynamicConfig;

import java.util.ArrayList;
import java.util.List;

import unnamed.LogUtils;

/**
 * 动态音乐设置的dialog
 */
public class DynamicMusicConfigDialog extends BaseDialog implements View.OnClickListener,
        LeftRightItemView.OnCheckedChangeListener, ResultCallBack {
    private final String TAG = "DynamicMusicConfigDialog";

    /**
     * Sent to the picker as REQ_TYPE, and the only tag onRequestComplete acts on; results with any
     * other tag are logged and ignored.
     */
    private final int CHOOSE_PLAYER_APP_CODE = 1;
    private final ResultCallBack callBack;
    /**
     * Handed back unchanged to callBack when OK is pressed, so the caller can tell which request
     * completed.
     */
    private final int reqType;
    private LeftRightItemView music_show_album_item;//是否展示专辑图唱片
    private LeftRightItemView music_album_rotate_item;//专辑图(唱片)自动旋转
    private LeftRightItemView local_lyric_item;//本地歌词
    private LeftRightItemView download_lrc_cb_item;//允许下载歌词
    private LeftRightItemView music_app_white_list_item;//指定播放器(白名单)

    /**
     * Switch rows get the checked-change listener and rows that open other screens get the click
     * listener. If inflation or a lookup throws, the error goes to AppUtils.doException and later
     * fields stay null.
     */
    public DynamicMusicConfigDialog(Context context, Intent intent, ResultCallBack callBack, int reqType) {
        super(context, intent);
        this.callBack = callBack;
        this.reqType = reqType;
        try {
            setTopContentView(R.layout.layout_dialog_dynamic_music_config);
            music_show_album_item = (LeftRightItemView) findViewById(R.id.music_show_album_item);
            music_album_rotate_item = (LeftRightItemView) findViewById(R.id.music_album_rotate_item);
            local_lyric_item = (LeftRightItemView) findViewById(R.id.local_lyric_item);
            download_lrc_cb_item = (LeftRightItemView) findViewById(R.id.download_lrc_cb_item);
            music_app_white_list_item = (LeftRightItemView) findViewById(R.id.music_app_white_list_item);

            music_show_album_item.setSwitchOnCheckedChangeListener(this);
            music_album_rotate_item.setSwitchOnCheckedChangeListener(this);
            local_lyric_item.setOnClickListener(this);
            download_lrc_cb_item.setSwitchOnCheckedChangeListener(this);
            music_app_white_list_item.setOnClickListener(this);
            // The spectrum row is not kept in a field because only its click is used.
            findViewById(R.id.music_dynamic_spectrum_item).setOnClickListener(this);//音乐动态频谱
            findViewById(R.id.tag_close_tv).setOnClickListener(this);
            findViewById(R.id.ok_btn).setOnClickListener(this);

        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }

    }


    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void initData() {
        super.initData();
        try {
            DynamicConfig config = DynamicConfig.getInstance(activity);
            music_show_album_item.getRightSwitch().setChecked(config.isMusicAlbum());
            music_album_rotate_item.getRightSwitch().setChecked(config.isMusicAlBumRotate());
            boolean isMember = LoginDataUtils.isMember(activity);
            // The stored flag counts only for members, so a non-member sees the switch off even if
            // the config holds true.
            download_lrc_cb_item.setRightSwitchChecked(isMember && config.isDownloadLrc());
            String musicWhiteName = StringUtils.trim(config.getMusicWhiteName());
            // The layout's default label stays unless a non-blank name was saved earlier.
            if (StringUtils.isNotEmpty(musicWhiteName)) {
                music_app_white_list_item.setRightText(musicWhiteName);
            }


        } catch (Exception e) {
            AppUtils.doException(activity, TAG, e);
        }
    }

    @Override
    public void onCheckedChanged2(View viewGroup, CompoundButton button, boolean isChecked) {
        // Only changes made by the user's press are saved, so the setChecked calls in initData do
        // not write the values back to config.
        if (button.isPressed()) {
            int viewId = viewGroup.getId();
            if (viewId == R.id.music_show_album_item) {
                DynamicConfig.getInstance(activity).setMusicAlbum(isChecked);
            } else if (viewId == R.id.music_album_rotate_item) {
                DynamicConfig.getInstance(activity).setMusicAlBumRotate(isChecked);
            } else if (viewId == R.id.download_lrc_cb_item) {
                if (button.isPressed()) {
                    // Turning lyric downloads on requires membership. If checkMemberTip returns
                    // false, the switch is reverted and nothing is stored. Members see a tip
                    // dialog before the value is saved, and turning it off is saved without any
                    // check.
                    if (isChecked && !LoginDataUtils.checkMemberTip(activity)) {
                        button.setChecked(false);
                        return;
                    } else if (isChecked) {
                        MyTool.showAltDialog(activity, 3, activity.getString(R.string.download_lrc_tip));
                    }
                    DynamicConfig.getInstance(activity).setDownloadLrc(isChecked);
                }
            }
        }
    }


    @Override
    public void onClick(View viewGroup) {
        int viewId = viewGroup.getId();
        try {
            if (viewId == R.id.local_lyric_item) {//本地歌词
                try {
                    new LocalLyricSetDialog(activity, null).show();
                } catch (Exception ex) {
                    AppUtils.doException(activity, TAG, ex);
                }
            } else if (viewId == R.id.music_app_white_list_item) {//指定播放器(白名单)
                Bundle bundle = new Bundle();
                bundle.putString("PARAM_TYPE", "audio/*");
                bundle.putString("PARAM_TITLE", activity.getString(R.string.select_player_app));
                //音乐设置限制为15个
                bundle.putInt("maxSelected", 15);
                bundle.putString("PARAM_SELECT_PKG_LIST", DynamicConfig.getInstance(activity).getMusicWhitePkg());
                bundle.putBoolean("PARAM_IS_SUPPORT_EMPTY", true);
                // The receiver's action string tells the picker where to broadcast its result, and
                // this dialog is the callback that receives it.
                bundle.putString("PARAM_BROADCAST_CODE", new ResultCallReceiver(activity, this, "com.sun.quickpay.RESULT_BROADCAST.", true,
                        getClass()).getAction());
                bundle.putInt("REQ_TYPE", CHOOSE_PLAYER_APP_CODE);
                ChooseAppActivity.start((Activity) activity, -1, bundle);

            } else if (viewId == R.id.music_dynamic_spectrum_item) {//音乐动态频谱
                new DynamicMusicSpectrumConfigDialog(activity).show();
            } else if (viewId == R.id.ok_btn) {
                // If no callback was given, OK only closes the dialog.
                if (callBack != null) {
                    callBack.onRequestComplete(new Result("200", ""), reqType);
                }
                dismiss();
            } else {
                dismiss();

            }
        } catch (Exception ex) {
            AppUtils.doException(activity, TAG, ex);
        }

    }

    @Override
    public void onRequestComplete(final Result result, int tag) {
        LogUtils.logValue(tag, "---------------reqType:", TAG);
        if (tag == CHOOSE_PLAYER_APP_CODE) {
            try {
                if ("200".equals(result.getCode())) {
                    // The result message must be the picker's Intent, which parseResult turns into
                    // the chosen apps.
                    Intent intent = (Intent) result.getMessage();
                    List<AppInfoBean> list = ChooseAppActivity.parseResult(intent);
                    List<String> pkgList = new ArrayList<>(list.size());
                    List<String> nameList = new ArrayList<>(list.size());
                    String playerPkg = "";
                    if (ListUtils.isNotEmpty(list)) {
                        for (AppInfoBean bean : list) {
                            // Entries with no bean or no package name are skipped. Packages and
                            // names are added in step, so the two joined strings line up; picking
                            // two players gives "pkgA,pkgB" and "NameA,NameB".
                            if (bean != null && StringUtils.isNotEmpty(bean.mPackageName)) {
                                pkgList.add(StringUtils.trim(bean.mPackageName));
                                nameList.add(StringUtils.trim(bean.mName));
                            }
                        }
                        playerPkg = MyTool.join(nameList, ",");
                        MyTool.printLog(TAG, "playerPkg:" + playerPkg);
                    }
                    // Both values are saved even when nothing was picked, which clears the white
                    // list to empty strings and blanks the label.
                    DynamicConfig config = DynamicConfig.getInstance(activity);
                    config.setMusicWhitePkg(MyTool.join(pkgList, ","));
                    config.setMusicWhiteName(playerPkg);
                    music_app_white_list_item.setRightText(playerPkg);

                    // When the notification listener has a MusicCore, its white list is cleared
                    // and the user is told a restart is needed for the change to take effect.
                    MusicCore musicCore = WidgetNotificationListenerService.getMusicCore();
                    if (musicCore != null) {
                        musicCore.clearMusicWhitePkg();
                        MyTool.ToastTip(activity, R.string.restart_app_takes_effect);
                    }

                }
            } catch (Exception ex) {
                AppUtils.doException(activity, TAG, ex);
            }

        }

    }

    @Override
    public void show() {
        super.show();
    }
}
