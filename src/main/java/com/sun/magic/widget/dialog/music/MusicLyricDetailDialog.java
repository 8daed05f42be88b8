/*
 * A dialog that shows one stored lyric record in editable fields and returns the edited record.
 * The constructor keeps the object returned by FastJsonUtil.copy2 and wires the views. initData
 * fills them from that model, including a cover-image fallback and a song offset parsed from the
 * lyric text. OK writes the title, subtitle, description, album name, artist and lyrics back into
 * the model and hands it to setSuccessDataCallBack. The id, duration, track count, times and
 * offset are display only. The cover is chosen through ChooseImgActivity with PICK_ALBUM_IMAGE,
 * and onSelectAlbumImage applies the returned path to the view and the model.
 */
package com.sun.magic.widget.dialog.music;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.sun.common.model.LyricInfo;
import com.sun.common.model.MusicInfo;
import com.sun.common.model.dto.img.SelectImgParamDto;
import com.sun.common.model.vo.file.MagicFile;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.FastJsonUtil;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.PackageUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.img.GlideUtils;
import com.sun.magic.widget.activity.file.ChooseImgActivity;
import com.sun.magic.widget.db.table.LyricModel;
import com.sun.magic.widget.dialog.BaseDialog;
import com.sun.magic.widget.utils.LyricParseUtils;
import com.sun.magic.widget.utils.MusicCore;
import com.sun.magic.widget.utils.date.LocaleDateFormatUtils;
import com.sun.quickpay.R;

public class MusicLyricDetailDialog extends BaseDialog implements View.OnClickListener {
    private final String TAG = "MusicLyricDetailDialog";

    public MusicLyricDetailDialog(Context context, LyricModel lyricModel) {
        super(context);
        // Assigned before the try block, so the model is set even if inflating the layout fails.
        this.lyricModel = FastJsonUtil.copy2(lyricModel, LyricModel.class);
        try {
            setContentView(R.layout.layout_dialog_music_lyric_detail);
            setTopStyle(true);

            // Must run before initEvent, which sets a listener on iv_album_photo.
            initView();
            initEvent();
        } catch (Exception ex) {
            AppUtils.doException(activity, TAG, ex);
        }
    }

    @Override
    public void initData() {
        super.initData();
        // For example, id 12 with a package becomes "12" followed by the source_of_bracket text
        // built from the app name. If getAppName returns null, the raw package name is used
        // instead.
        String id = String.valueOf(lyricModel.get_id());
        String pkg = lyricModel.getPkg();
        if (StringUtils.isNotEmpty(pkg)) {

            String appName = new PackageUtils(activity).getAppName(pkg, null);
            StringBuilder s = new StringBuilder(id);
            id = s.append(activity.getString(R.string.source_of_bracket, appName != null ? appName : pkg)).toString();
        }

        AppUtils.setText(et_id, id);
        AppUtils.setText(et_song_name, lyricModel.getTitle());
        AppUtils.setText(et_song_subtitle, lyricModel.getSubtitle());
        AppUtils.setText(et_description, lyricModel.getDescription());
        AppUtils.setText(et_album_name, lyricModel.getAlbumName());
        AppUtils.setText(et_artist, lyricModel.getArtist());
        String lrc_content = lyricModel.getLrc_content();
        AppUtils.setText(et_lrc_lyrics, lrc_content);
        AppUtils.setText(et_song_duration, DateUtils.formatTime(NumUtils.empty(lyricModel.getDuration()), ":"));
        AppUtils.setText(et_num_tracks, StringUtils.toStr(lyricModel.getNumTracks()));
        // A missing creation or modification time is shown as empty text rather than a formatted
        // date.
        AppUtils.setText(et_create_time, lyricModel.getCreate_time() != null ? LocaleDateFormatUtils.formatDateTime(lyricModel.getCreate_time()) : "");
        AppUtils.setText(et_modify_time, lyricModel.getModify_time() != null ? LocaleDateFormatUtils.formatDateTime(lyricModel.getModify_time()) : "");
        String album_path = lyricModel.getAlbum_path();
        // no usable album path: fall back to the cached web album cover
        if (album_path == null || album_path.length() <= 4) {
            MusicInfo musicInfo = FastJsonUtil.toJavaObject(lyricModel, MusicInfo.class);
            String webAlbumCachePath = MusicCore.getWebAlbumCachePath(activity, lyricModel.getPkg(), musicInfo);
            MagicFile webAlbum = MagicFile.getMagicFile(activity, webAlbumCachePath);
            if (webAlbum.exists()) {
                album_path = webAlbumCachePath;
            }

        }
        // Only paths longer than three characters are loaded; otherwise the image view keeps its
        // layout image.
        if (album_path != null && album_path.length() > 3) {
            setAlbumImage(album_path);
        }
        // Lyrics of ten characters or fewer are not parsed, leaving the offset field unset. A
        // parse failure is only printed, so the other fields stay filled.
        if (lrc_content != null && lrc_content.length() > 10) {
            try {
                LyricInfo lyricInfo = LyricParseUtils.setLyricResource(lrc_content, false, 0);
                if (lyricInfo != null) {
                    // Only song_offset is used from the parsed lyrics.
                    AppUtils.setText(et_song_offset_ms, StringUtils.toStr(lyricInfo.song_offset));
                }
            } catch (Exception ex) {
                AppUtils.printStackTrace(ex);
            }
        }
    }

    @Override
    public void initEvent() {
        super.initEvent();
        // Cancel and close reach only the dismiss call in onClick.
        findViewById(R.id.tag_close_tv).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.ok_btn).setOnClickListener(this);
        //选择专辑图片
        iv_album_photo.setOnClickListener(this);

    }

    private EditText et_id;
    private EditText et_song_name;
    private EditText et_song_subtitle;
    private EditText et_description;
    private EditText et_album_name;
    private EditText et_artist;
    private EditText et_lrc_lyrics;
    //封面
    private ImageView iv_album_photo;
    private EditText et_song_duration;

    private EditText et_num_tracks;
    private EditText et_create_time;
    private EditText et_modify_time;

    /**
     * The same instance is edited by onSelectAlbumImage and by OK, and is then passed to the
     * success callback.
     */
    private final LyricModel lyricModel;
    private EditText et_song_offset_ms;

    public void initView() {
        et_id = findViewById(R.id.et_id);
        et_song_name = findViewById(R.id.et_song_name);
        et_song_subtitle = findViewById(R.id.et_song_subtitle);
        et_description = findViewById(R.id.et_description);
        et_album_name = findViewById(R.id.et_album_name);
        et_artist = findViewById(R.id.et_artist);
        et_lrc_lyrics = findViewById(R.id.et_lrc_lyrics);

        iv_album_photo = findViewById(R.id.iv_album_photo);

        et_song_duration = findViewById(R.id.et_song_duration);
        et_num_tracks = findViewById(R.id.et_num_tracks);
        et_create_time = findViewById(R.id.et_create_time);
        et_modify_time = findViewById(R.id.et_modify_time);
        et_song_offset_ms = findViewById(R.id.et_song_offset_ms);
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.iv_album_photo) {
                // Cropping is enabled and at most one image can be picked; the current album path
                // is passed in as the preselection.
                SelectImgParamDto build = SelectImgParamDto.builder().isCrop(true)
                        .maxSelect(1).build();

                // The cast throws if the context is not an Activity, and the catch below reports
                // it. The return keeps the dialog open while the picker runs.
                ChooseImgActivity.startChooseImg((Activity) activity, PICK_ALBUM_IMAGE,
                        build.addSelectionData(activity, lyricModel.getAlbum_path()));
                return;
            } else if (id == R.id.ok_btn) {
                lyricModel.setTitle(AppUtils.getString(et_song_name));
                lyricModel.setSubtitle(AppUtils.getString(et_song_subtitle));
                lyricModel.setDescription(AppUtils.getString(et_description));
                lyricModel.setAlbumName(AppUtils.getString(et_album_name));
                lyricModel.setArtist(AppUtils.getString(et_artist));
                lyricModel.setLrc_content(AppUtils.getString(et_lrc_lyrics));
                // album_path is not read from a field here; the model already holds any cover set
                // by onSelectAlbumImage.
                setSuccessDataCallBack(lyricModel);
            }
            // Reached by OK, cancel and close.
            dismiss();
        } catch (Exception ex) {
            AppUtils.doException(activity, TAG, ex);
        }
    }

    public void onSelectAlbumImage(String imgPath) {
        // An empty path leaves both the cover and the model unchanged. Otherwise both are updated,
        // so the next OK saves the new cover.
        if (StringUtils.isEmpty(imgPath)) {
            return;
        }
        setAlbumImage(imgPath);
        lyricModel.setAlbum_path(imgPath);

    }

    /**
     * Request code passed to ChooseImgActivity.startChooseImg to identify the cover-image pick.
     */
    public static final int PICK_ALBUM_IMAGE = 101;

    public void setAlbumImage(String imgPath) {
        // ic_add_img is passed to Glide as the fallback drawable for the cover view.
        GlideUtils.getInstance(activity).loadImageView(iv_album_photo,
                imgPath, R.drawable.ic_add_img);
    }
}
