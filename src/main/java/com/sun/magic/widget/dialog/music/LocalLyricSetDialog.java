/*
 * A dialog that edits the local lyric settings: the lyric folder, three switches and a seek bar
 * for the lyric advance adjustment. The constructor copies each stored value from AppBaseConfig
 * into its widget, and the OK branch of onClick writes the widgets back, so nothing is saved until
 * OK is pressed. Choosing a folder registers the dialog on the default EventBus and opens
 * ChooseFolderActivity. The chosen path arrives in onEvent as a type 3 message and is held in the
 * path field until OK. dismiss unregisters the dialog from EventBus before closing.
 */
package com.sun.magic.widget.dialog.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sun.common.model.EventMessage;
import com.sun.cus.view.LeftRightItemView;
import com.sun.cus.view.widget.MagicSeekBar;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.activity.file.ChooseFolderActivity;
import com.sun.magic.widget.activity.music.MusicLyricListActivity;
import com.sun.magic.widget.dialog.BaseDialog;
import com.sun.magic.widget.dialog.CacheManageDialog;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.AppBaseConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalLyricSetDialog extends BaseDialog implements View.OnClickListener, LeftRightItemView.OnCheckedChangeListener {

    public LocalLyricSetDialog(Context context, Intent data) {
        super(context, data);
        try {
            setTopContentView(R.layout.layout_dialog_local_lyric_set, true);
            findViewById(R.id.tag_close_tv).setOnClickListener(this);
            findViewById(R.id.ok_btn).setOnClickListener(this);
            findViewById(R.id.cache_btn).setOnClickListener(this);
            findViewById(R.id.reset_btn).setOnClickListener(this);

            lyric_folder_item = findViewById(R.id.lyric_folder_item);
            TextView rightTextView = lyric_folder_item.getRightTextView();
            // Allows a long folder path to wrap onto a second line in the item's right-hand text.
            rightTextView.setMaxLines(2);
            local_pref_sw_item = findViewById(R.id.local_pref_sw_item);
            embed_lyric_sw_item = findViewById(R.id.embed_lyric_sw_item);
            merge_same_time_lyrics_sw_item = findViewById(R.id.merge_same_time_lyrics_sw_item);
            lyrics_advance_adj_sb_item = findViewById(R.id.lyrics_advance_adj_sb_item);
            AppBaseConfig appBaseConfig = AppBaseConfig.getInstance(activity);
            // Kept in a field because OK saves this value, not the item's text. A null or empty
            // stored path leaves the item's default text in place.
            path = appBaseConfig.getLocalLyricPath();
            if (StringUtils.isNotEmpty(path)) {
                lyric_folder_item.setRightText(path);
            }

            CompoundButton localPrefSw = local_pref_sw_item.getRightSwitch();
            localPrefSw.setChecked(appBaseConfig.getIsLocalLyricPref());

            CompoundButton embedLyricSw = embed_lyric_sw_item.getRightSwitch();
            embedLyricSw.setChecked(appBaseConfig.getIsEmbedLyric());


            // Only the embed switch has a listener. It is attached after setChecked, so restoring
            // a saved true value does not request permissions when the dialog opens.
            embed_lyric_sw_item.setSwitchOnCheckedChangeListener(this);

            CompoundButton isMergeSameTimeLyricSw = merge_same_time_lyrics_sw_item.getRightSwitch();
            isMergeSameTimeLyricSw.setChecked(appBaseConfig.getIsMergeSameTimeLyric());

            int speedAdj = appBaseConfig.getLyricSpeedAdj();
            // Restored from the stored value; OK reads the progress back through
            // getSeekBarProgress.
            lyrics_advance_adj_sb_item.setSeekBarProgress(speedAdj);

            lyric_folder_item.setOnClickListener(this);
            findViewById(R.id.lyric_manage_item).setOnClickListener(this);
        } catch (Exception ex) {
            AppUtils.doException(activity, TAG, ex);
        }
    }

    private LeftRightItemView lyric_folder_item;
    /**
     * Set from the config, replaced by onEvent when a non-empty folder arrives, and written to the
     * config on OK.
     */
    private String path;

    private LeftRightItemView local_pref_sw_item;
    private LeftRightItemView embed_lyric_sw_item;

    private LeftRightItemView merge_same_time_lyrics_sw_item;
    private MagicSeekBar lyrics_advance_adj_sb_item;

    @Override
    public void show() {
        super.show();
        // Makes loadData run only on the first show, even if the dialog is shown again.
        if (!isLoad) {
            isLoad = true;
            loadData();
        }
    }

    public final void loadData() {
    }

    @Override
    public void onCheckedChanged2(View buttonView, CompoundButton compoundButton, boolean isChecked) {
        try {
            // Only switching embedded lyrics on requests permissions; switching it off does
            // nothing here.
            if (buttonView.getId() == R.id.embed_lyric_sw_item && isChecked) {
                String[] permissions;
                // On Android 13 (TIRAMISU) and later, READ_MEDIA_AUDIO is requested along with
                // READ_EXTERNAL_STORAGE; earlier versions request external storage only.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    permissions = new String[]{
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.READ_MEDIA_AUDIO
                    };
                } else {
                    permissions = new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE};
                }
                // The cast throws if the context is not an Activity; the catch below then just
                // prints the stack trace.
                AppUtils.requestPermissions((Activity) activity, 100, permissions);

            }
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }

    }

    @Override
    public void onClick(View view) {
        int v_id = view.getId();
        // Every widget's state is copied into AppBaseConfig, then control falls through to dismiss
        // at the end.
        if (v_id == R.id.ok_btn) {
            AppBaseConfig appBaseConfig = AppBaseConfig.getInstance(activity);
            appBaseConfig.setLocalLyricPath(path);
            CompoundButton localPrefSw = local_pref_sw_item.getRightSwitch();
            appBaseConfig.setIsLocalLyricPref(localPrefSw.isChecked());

            CompoundButton embedLyricSw = embed_lyric_sw_item.getRightSwitch();
            appBaseConfig.setIsEmbedLyric(embedLyricSw.isChecked());

            CompoundButton isMergeSameTimeLyricSw = merge_same_time_lyrics_sw_item.getRightSwitch();
            appBaseConfig.setIsMergeSameTimeLyric(isMergeSameTimeLyricSw.isChecked());
            int lyricSpeedAdj = lyrics_advance_adj_sb_item.getSeekBarProgress();
            appBaseConfig.setLyricSpeedAdj(lyricSpeedAdj);
        } else if (v_id == R.id.lyric_folder_item) {
            // register once to receive the folder picked in ChooseFolderActivity
            EventBus eventBus = EventBus.getDefault();
            boolean registered;
            // register is called only when not yet registered, because EventBus rejects a second
            // registration of the same subscriber after repeated taps.
            synchronized (eventBus) {
                registered = eventBus.isRegistered(this);
            }
            if (!registered) {
                EventBus.getDefault().register(this);
            }
            // The dialog stays open while the picker runs (return skips dismiss), so onEvent can
            // update it when the folder comes back.
            Intent intent = new Intent(activity, ChooseFolderActivity.class);
            intent.putExtra("IS_CAN_CHOOSE_EMPTY_KEY", true);
            intent.putExtra("IS_RETURN_DIR_KEY", true);
            intent.putExtra("IS_EVENT_BUS", true);
            activity.startActivity(intent);
            return;
        } else if (v_id == R.id.cache_btn) {
            // Returns without dismissing, so this dialog stays under the cache dialog.
            new CacheManageDialog(activity, null).show();
            return;
        } else if (v_id == R.id.reset_btn) {
            // Clears the folder, the local preference, the merge flag and the speed adjustment,
            // but leaves the embed-lyric flag unchanged. A new dialog then reads these values, and
            // this one is dismissed below.
            AppBaseConfig appBaseConfig = AppBaseConfig.getInstance(activity);
            appBaseConfig.setLocalLyricPath(null);
            appBaseConfig.setIsLocalLyricPref(false);
            appBaseConfig.setIsMergeSameTimeLyric(false);
            appBaseConfig.setLyricSpeedAdj(0);
            //重新渲染界面
            LocalLyricSetDialog localLyricSetDialog = new LocalLyricSetDialog(activity, null);
            localLyricSetDialog.show();
        } else if (v_id == R.id.lyric_manage_item) {
            // Returns so this dialog stays open behind the lyric list.
            MyTool.goActivity(activity, MusicLyricListActivity.class, true);
            return;
        }
        // Reached by OK, reset, close and any other clicked id.
        dismiss();
    }

    /**
     * Because the subscription is sticky, the latest EventMessage already posted is delivered as
     * soon as register runs. MAIN mode lets the handler update the view directly.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage data) {
        if (data == null) {
            MyTool.printLog(TAG, "收到eventbus请求:null");
            return;
        }
        try {
            int type = data.getType();
            MyTool.printLog(TAG, "getType:" + type);
            // type 3 carries the chosen lyric folder path
            if (type == 3) {
                String p = data.getMessage();
                MyTool.printLog(TAG, "path:" + p);
                // An empty path is ignored, so the previous folder is kept.
                if (StringUtils.isNotEmpty(p)) {
                    path = p;
                    lyric_folder_item.setRightText(p);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(activity, TAG, e);

        }
    }

    @Override
    public void dismiss() {
        try {
            // Runs for every way the dialog closes, including when the folder item was never
            // tapped. Any exception is only printed, so super.dismiss still runs.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
        super.dismiss();

    }

    private boolean isLoad;
    private final String TAG = "LocalLyricSetDialog";
}
