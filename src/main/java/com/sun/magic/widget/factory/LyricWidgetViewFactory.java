/*
 * Supplies the rows of a home-screen widget's lyric list, one row per lyric line, with the line
 * being sung drawn in the full font color and the others in a lighter one. On each data refresh it
 * rereads the widget's stored style settings, at most once every five seconds. It then asks
 * MusicCore for the player package's lyrics and play position to find the highlighted row. When
 * there are no lyrics, the user is not a member, or no MusicCore exists, initList builds a short
 * placeholder list instead. getDataList reads isMember, pkg and lrcType as set by getConfig; until
 * getConfig has run they keep their defaults, so the non-member placeholder is shown.
 */
package com.sun.magic.widget.factory;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.sun.common.model.LyricInfo;
import com.sun.common.model.LyricInfo.LineInfo;
import com.sun.common.model.MusicInfo;
import com.sun.common.model.MusicWidgetAttrConfig;
import com.sun.idea.login.LoginDataUtils;
import com.sun.idea.util.AppUtils;
import com.sun.idea.util.MyTool;
import com.sun.idea.util.NumUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.WidgetCommUtils;
import com.sun.magic.widget.core.BaseWidget;
import com.sun.magic.widget.core.UpdateMusicWidgetCore;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.utils.LyricParseUtils;
import com.sun.magic.widget.utils.MusicCore;
import com.sun.quickpay.R;
import com.sun.widget.provider.MagicWidgetWidgetProvider;

import java.util.ArrayList;
import java.util.List;

import unnamed.LogUtils;

public class LyricWidgetViewFactory implements RemoteViewsService.RemoteViewsFactory {
    private final String TAG = this.getClass().getSimpleName();
    private final Context context;
    private final int appWidgetId;
    private List<LineInfo> dataList;
    private int font_color = Color.WHITE;
    private int font_color_light = Color.WHITE;
    /**
     * Index in dataList of the row drawn in font_color; -1 means no row is highlighted.
     */
    private int line = -1;
    /**
     * Lyric source type passed to MusicCore.getLyricInfo: 1 when the download-lyrics setting is
     * on, otherwise 2.
     */
    private int lrcType = 1;
    private int font_size_int;
    private boolean isMember;
    /**
     * Last row view built by getViewAt, also handed out as the loading view; it is null until the
     * first row has been built.
     */
    private RemoteViews rv;
    private boolean isTitleInversion;
    private String pkg;

    public LyricWidgetViewFactory(Context c, Intent intent) {
        this.context = c;
        this.appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        // Player package for the lyrics; when the intent has none, getConfig takes it from the
        // play package chosen by UpdateMusicWidgetCore.
        this.pkg = intent.getStringExtra("pkg");
    }

    @Override
    public void onCreate() {}

    private long lastTime = 0;
    @Override
    public void onDataSetChanged() {
        // lastTime starts at 0, so the first refresh always loads the config; after that it is
        // reread only once more than 5000 ms have passed, while the list itself is rebuilt on
        // every call.
        if (System.currentTimeMillis()-lastTime > 5*1000) {
            lastTime = System.currentTimeMillis();
            getConfig();
        }
        try {
            getDataList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getConfig() {
        try {
            MagicWidgetModel vo = WidgetDaoImpl.getInstance(context).queryCommWidgetInfoByWid(appWidgetId);
            // Without a stored widget row, the earlier colors, size and flags all stay as they
            // were.
            if (vo == null) {
                MyTool.printLog(TAG,"=======================No Widget Data");
                return;
            }
            isMember = LoginDataUtils.isMember(context);
            MusicWidgetAttrConfig musicWidgetAttrConfig = WidgetCommUtils.getAttrConfig2(vo, MusicWidgetAttrConfig.class);

            String styleKey = vo.getItemStyleMode();
            // Styles starting with L carry their own lighter color. L_2 derives it as font_color
            // at half alpha; other L styles read font_2_color. Either way it falls back to half
            // alpha when the value comes back as -1.
            if (styleKey!=null && styleKey.startsWith("L")) {
                if ("L_2".equals(styleKey)) {
                    font_color = NumUtils.getIntNeg(musicWidgetAttrConfig.getLyric_font_color());
                    if (font_color != -1) {
                        font_color_light = AppUtils.getAlphaColor(font_color, 0.5f);
                    }
                } else {
                    font_color = NumUtils.getIntNeg(musicWidgetAttrConfig.getLyric_font_color());
                    font_color_light = NumUtils.getIntNeg(musicWidgetAttrConfig.getFont_2_color());
                }
                // Non-members and unset colors (-1) get the white resource color; the lighter
                // color is checked on its own below, so a separately stored second color is kept.
                if (font_color == -1 || !isMember) {
                    font_color = MyTool.getColor(context, R.color.white);
                }
                if (font_color_light == -1) {
                    font_color_light = AppUtils.getAlphaColor(font_color, 0.5f);
                }
            } else {
                font_color = NumUtils.getIntNeg(musicWidgetAttrConfig.getLyric_font_color());
                if (font_color == -1 || !isMember) {
                    font_color = MyTool.getColor(context, R.color.white);
                }
                // Outside L styles the lighter color is always font_color at half alpha.
                font_color_light = AppUtils.getAlphaColor(font_color, 0.5f);
            }
            font_size_int = NumUtils.getInt(musicWidgetAttrConfig.getLyric_font_size());
            // A package is looked up only when none came with the intent; play[1] holds it, and a
            // null or shorter result leaves pkg unchanged.
            if (pkg==null || pkg.isEmpty()) {
                UpdateMusicWidgetCore updateMusicWidgetCore = new UpdateMusicWidgetCore(true);
                String[] play = updateMusicWidgetCore.getPlayPkg(context, MusicCore.getMusicCore(context), musicWidgetAttrConfig, appWidgetId);
                if (play!=null && play.length>1) {
                    pkg = play[1];
                }
            }
            isTitleInversion = WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_title_inversion());
            lrcType = WidgetCommUtils.getStatus(musicWidgetAttrConfig.getIs_download_lrc())?1:2;
        } catch (Exception e) {
            e.printStackTrace();
            MyTool.doException(context, TAG, e);
        }
    }

    @Override
    public void onDestroy() {}

    @Override
    public RemoteViews getLoadingView() {
        return rv;
    }

    @Override
    public int getCount() {
        return dataList==null ? 0 : dataList.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout_music_lyric_item);
        // Out-of-range positions get an empty item view instead of throwing.
        if (dataList==null || position>=dataList.size()) {
            return rv;
        }

        try {
            LineInfo lineInfo = dataList.get(position);
            rv.setTextViewText(R.id.lyric_item_tv, lineInfo.getContent());
            // The current line uses the full color. Other rows use the lighter one unless it is
            // -1, in which case the layout's own text color stays.
            if (position == line) {
                BaseWidget.setTextViewColor(rv, R.id.lyric_item_tv, font_color);
            } else if (-1 != font_color_light) {
                BaseWidget.setTextViewColor(rv, R.id.lyric_item_tv, font_color_light);
            }
            BaseWidget.setTextViewSize2(rv, R.id.lyric_item_tv, font_size_int);

            // 点击歌词行时带上该行的开始时间
            Intent intent = new Intent(context, MagicWidgetWidgetProvider.class);
            intent.setAction("com.sun.magic.widget.comm.action.CLICK");
            intent.putExtra("time", lineInfo.start);
            rv.setOnClickFillInIntent(R.id.lyric_item_tv, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rv;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id follows the row index rather than a particular lyric
        // line.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public void getDataList() {
        LogUtils.log(new StringBuilder("------------------pkg:"), pkg, TAG);
        MusicCore musicCore = MusicCore.getMusicCore(context);
        // Non-members never see lyrics; they get the song title rows plus the membership prompt
        // from initList.
        if (!isMember) {
            initList(context.getString(R.string.no_lyric), musicCore==null ? null : musicCore.getMusicInfo(pkg));
            return;
        }

        if (musicCore != null) {
            // A lyric with a line list replaces dataList directly, and line becomes the index
            // LyricParseUtils picks for the current play progress.
            LyricInfo lyricInfo = musicCore.getLyricInfo(pkg,lrcType);
            if (lyricInfo!=null && lyricInfo.getSongLines()!=null) {
                MyTool.printLog(TAG,"------------------song_title:"+lyricInfo.getSong_title());
                dataList = lyricInfo.getSongLines();
                line = LyricParseUtils.getCurrLyricLine(lyricInfo,musicCore.getPlayProgress(pkg));
            } else {
                initList(context.getString(R.string.no_lyric), musicCore.getMusicInfo(pkg));
            }
        } else {
            initList(context.getString(R.string.no_music), null);
        }
    }

    public void initList(String title, MusicInfo musicInfo) {
        String subtitle = null;
        String albumArtists = null;
        if (musicInfo != null) {
            if (isTitleInversion) {
                subtitle = musicInfo.getSubtitle();
                albumArtists = musicInfo.getTitle();
            } else {
                subtitle = musicInfo.getTitle();
                albumArtists = musicInfo.getSubtitle();
            }
        }
        if (musicInfo!=null && StringUtils.isNotEmpty(subtitle)) {
            title = subtitle;
        }
        // If the first row already shows this title, the list is left untouched, so a repeated
        // refresh for the same song keeps its rows and highlight.
        if (dataList!=null && !dataList.isEmpty() && title.equals(dataList.get(0).getContent())) {
            MyTool.printLog(TAG,"------------------initList is same.");
            return;
        }
        LineInfo lineInfo = new LineInfo();
        lineInfo.setContent(title);
        line = -1;
        dataList = new ArrayList<>();
        dataList.add(lineInfo);

        // The first row is highlighted only when a second row exists; a lone title row stays at
        // line -1 and is drawn in the lighter color.
        if (musicInfo!=null && albumArtists != null) {
            line = 0;
            lineInfo = new LineInfo();
            lineInfo.setContent(albumArtists);
            dataList.add(lineInfo);
        }

        if (!isMember) {
            lineInfo = new LineInfo();
            lineInfo.setContent(context.getString(R.string.open_member_enjoy_lyrics));
            dataList.add(lineInfo);
        }

    }
}
