/*
 * Binds one stored lyric entry into a list row: a title, a line made from artist and album, a line
 * with the source app and duration, and the entry id. The row's delete button is registered as a
 * clickable child. Errors while binding are logged, so a bad entry leaves the row partly filled
 * instead of failing the list.
 */
package com.sun.adapter.music;

import android.content.Context;

import com.sun.adapter.abslistview.CommSingleAdapter;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.DateUtils;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.PackageUtils;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.db.table.LyricModel;
import com.sun.quickpay.R;

import java.util.List;

import unnamed.BaseViewHolder2;

public class MusicLyricListAdapter extends CommSingleAdapter<LyricModel> {

    private final Context context;
    private final PackageUtils packageUtils;

    public MusicLyricListAdapter(Context context, List<LyricModel> list) {
        super(R.layout.layout_music_lyric_item, list);

        this.context = context;
        packageUtils = new PackageUtils(context);
    }

    @Override
    public void bindView(BaseViewHolder2 baseViewHolder,
                         LyricModel item, int position) {
        try {
            LyricModel lyricModel = getItemData(position);
            baseViewHolder.setText(R.id.title_tv, StringUtils.or(lyricModel.getTitle(), lyricModel.getSubtitle()));

            String album = lyricModel.getAlbumArtist();
            String albumName = lyricModel.getAlbumName();
            String singer = StringUtils.trim(lyricModel.getArtist());
            // With no album artist, the singer and album name are joined with " - "; otherwise the
            // singer is put in front only when the album artist does not already contain it, so "A
            // & B" stays as is when the singer is "A".
            if (StringUtils.isEmpty(album)) {
                album = StringUtils.join(singer, albumName, " - ");
            } else {
                if (!album.contains(singer)) {
                    album = StringUtils.join(singer, album, " - ");
                }
            }
            baseViewHolder.setText(R.id.singer_tv, album);

            String sourceAppSubContent = "";
            String pkg = item.getPkg();
            if (StringUtils.isNotEmpty(pkg)) {
                // Uses the cached app label for the package and falls back to the raw package name
                // when none is found.
                String name = packageUtils.getAppNameCache(pkg, null);
                sourceAppSubContent = context.getString(R.string.source_for, name != null ? name : pkg);
            }
            String time = DateUtils.formatTime(NumUtils.empty(item.getDuration()), ":");
            // With no source app the line is just the time; otherwise the time is added after the
            // source text in full-width parentheses.
            sourceAppSubContent += sourceAppSubContent.isEmpty() ? time : "（" + time + "）";
            baseViewHolder.setText(R.id.source_tv, sourceAppSubContent);
            baseViewHolder.setText(R.id.id_tv, context.getString(R.string.id_for, lyricModel.get_id()));

            // Makes del_tv report its clicks as a child click of this row.
            baseViewHolder.addOnClickListener(R.id.del_tv);
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }


}
