/*
 * Deletes, pages and updates rows of the lyric table through DBFlow query builders, with no cached
 * state between calls. The delete and the id/identity update build their WHERE clauses only from
 * the arguments that are supplied. An item is identified by the id or by the pkg, title,
 * albumArtist, albumName and artist columns. Paging can optionally group rows by those five
 * identity columns and search several text columns with LIKE. Both update methods stamp
 * modify_time and give version_int a default of 5 when it is missing.
 */
package com.sun.magic.widget.db.dao;

import android.content.Context;

import com.raizlabs.android.dbflow.sql.language.BaseTransformable;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.sun.idea.util.Assert;
import com.sun.idea.util.StringUtils;
import com.sun.magic.widget.db.table.LyricModel;
import com.sun.magic.widget.db.table.LyricModel_Table;

import java.util.ArrayList;
import java.util.List;

import unnamed.LogUtils;

public class LyricDaoImpl extends BaseDao {
    private final String TAG =  LyricDaoImpl.class.getSimpleName();

    /** 获取实例 **/
    public static LyricDaoImpl getInstance(Context context) {
        // Creates a new DAO on every call; nothing is shared.
        LyricDaoImpl dao = new LyricDaoImpl(context);
        return dao;
    }

    public LyricDaoImpl(Context context) {
        super(context);
    }

    /**
     * 按 pkg、title、albumArtist、albumName、artist 删除音乐歌词，传 null 的条件不参与
     */
    public long deleteLyricModelByPkgTitle(String pkg, String title, String albumArtist,
                                           String albumName, String artist) {
        // The always-true `_id IS NOT NULL` gives the optional conditions a WHERE to attach to.
        // With every filter absent, every row with an id is deleted. pkg is skipped when empty,
        // but the other filters only when null, so an empty title matches only rows with an empty
        // title. Returns the number of rows deleted.
        Where<LyricModel> where = SQLite.delete(LyricModel.class)
                .where(LyricModel_Table._id.isNotNull());
        if (StringUtils.isNotEmpty(pkg)) {
            where.and(LyricModel_Table.pkg.is(pkg));
        }
        if (title != null) {
            where.and(LyricModel_Table.title.is(title));
        }
        if (albumArtist != null) {
            where.and(LyricModel_Table.albumArtist.is(albumArtist));
        }
        if (albumName != null) {
            where.and(LyricModel_Table.albumName.is(albumName));
        }
        if (artist != null) {
            where.and(LyricModel_Table.artist.is(artist));
        }
        return where.executeUpdateDelete();
    }

    /**
     * 查询 所有 音乐歌词 ，支持 根据 title ，artist ，albumName，content 模糊 查询
     */
    public List<LyricModel> pageLyricModel(int page, int pageSize, String keywords,
                                           boolean groupBy) {
        // Only rows with item_status "1" are listed.
        Where<LyricModel> where =  SQLite.select().from(LyricModel.class)
                .where(LyricModel_Table.item_status.is("1"))

                ;
        if (keywords != null && !keywords.isEmpty()) {
            // A keyword that already contains % is used as the caller's own pattern; otherwise it
            // is wrapped, so "love" becomes "%love%". The single pattern is OR-matched across
            // seven columns, including the lyric text.
            if (!keywords.contains("%")) {
                keywords = LogUtils.concat("%", keywords, "%");
            }
            where.and(OperatorGroup.clause()
                    .or(LyricModel_Table.title.like(keywords))
                            .or(LyricModel_Table.subtitle.like(keywords))
                            .or(LyricModel_Table.key.like(keywords))
                            .or(LyricModel_Table.artist.like(keywords))
                            .or(LyricModel_Table.albumName.like(keywords))
                            .or(LyricModel_Table.pkg.like(keywords))

                            .or(LyricModel_Table.lrc_content.like(keywords))

            );
        }
        // Grouping collapses rows that share the five identity columns into one result row each.
        if (groupBy) {
            where.groupBy(LyricModel_Table.pkg
                    ,LyricModel_Table.title
                    ,LyricModel_Table.albumArtist
                    ,LyricModel_Table.albumName
                    ,LyricModel_Table.artist);
        }
        // Newest rows come first (create_time descending). page is passed straight to OFFSET as a
        // count of rows to skip: page 20 with pageSize 20 returns rows 21 to 40.
        return where.orderBy(LyricModel_Table.create_time
                , false)
                .limit(pageSize)
                .offset(page)
                .queryList();
    }

    /**
     * 清空 音乐歌词 表
     */
    public boolean clearMusicLyric() {
        // Deletes every row whatever its status. It returns true only if at least one row was
        // removed, so an already empty table gives false.
        return 0 < SQLite.delete()
                .from(LyricModel.class)
                .executeUpdateDelete();
    }

    /**
     * 通过ID修改音乐歌词
     */
    public void updateMusicLyricById(LyricModel model) {
        // Needs an id, because update() matches the row by primary key and writes all of the
        // model's columns.
        Assert.notNull(model.get_id(), "id can not be null");
        if (model.getVersion_int() == null) {
            model.setVersion_int(5);
        }
        model.setModify_time(System.currentTimeMillis());
        model.update();
    }

    /**
     *  通过ID或者组合标识修改音乐歌词
     */
    public long updateMusicLyricByIdOrPkgTitle(LyricModel model
            , LyricModel pkgTitleModel) {
        // Only supplied fields are written. key, album name, album artist, artist, media_id and
        // album_path are skipped when empty. lrc_content, title, subtitle and description are
        // skipped only when null, so an empty string overwrites them. version_int is written only
        // as the default 5, when the model has none.
        Integer id = model.get_id();
        // modify_time is always in the SET list, so the update has at least one assignment even
        // when no other field is supplied.
        List<SQLOperator> fields = new ArrayList<>();
        fields.add(LyricModel_Table.modify_time.is(
                System.currentTimeMillis()
        ));
        if (model.getVersion_int() == null) {
            fields.add(LyricModel_Table.version_int.is(5));
        }
        if (model.getLrc_content() != null) {
            fields.add(LyricModel_Table.lrc_content.is(model.getLrc_content()));
        }
        if (StringUtils.isNotEmpty(model.getKey())) {
            fields.add(LyricModel_Table.key.is(model.getKey()));
        }//key

        if (model.getTitle() != null) {
            fields.add(LyricModel_Table.title.is(model.getTitle()));
        }//title

        if (model.getSubtitle() != null) {
            fields.add(LyricModel_Table.subtitle.is(model.getSubtitle()));
        }//subtitle

        if (StringUtils.isNotEmpty(model.getAlbumName())) {
            fields.add(LyricModel_Table.albumName.is(model.getAlbumName()));
        }//album
        if (StringUtils.isNotEmpty(model.getAlbumArtist())) {
            fields.add(LyricModel_Table.albumArtist.is(model.getAlbumArtist()));
        }//albumArtist

        if (StringUtils.isNotEmpty(model.getArtist())) {
            fields.add(LyricModel_Table.artist.is(model.getArtist()));
        }//artist
        if (model.getDescription() != null) {
            fields.add(LyricModel_Table.description.is(model.getDescription()));
        }
        if (StringUtils.isNotEmpty(model.getMedia_id())) {
            fields.add(LyricModel_Table.media_id.is(model.getMedia_id()));
        }//media_id
        if (StringUtils.isNotEmpty(model.getAlbum_path())) {
            fields.add(LyricModel_Table.album_path.is(model.getAlbum_path()));
        }//album_path
        BaseTransformable<LyricModel> transformable = SQLite.update(LyricModel.class)
                .set(fields.toArray(new SQLOperator[]{}))
                ;
        Where<LyricModel> where;
        int whereCount = 0;
        // Without an id, `_id IS NULL` acts as a condition that matches no saved row. It lets the
        // identity clause below be attached with OR.
        if (id != null) {
            ++ whereCount;
            where = transformable.where(LyricModel_Table._id.is(id));
        } else {
            where = transformable.where(LyricModel_Table._id.isNull());
        }
        // The identity match requires non-empty pkg and title. The three other identity columns
        // are compared with whatever values the second model holds, including null.
        if (pkgTitleModel != null && StringUtils.isNotEmpty(pkgTitleModel.getPkg())
                && StringUtils.isNotEmpty(pkgTitleModel.getTitle())) {
            ++ whereCount;
            where.or(OperatorGroup.clause()
                    .and(LyricModel_Table.pkg.is(pkgTitleModel.getPkg()))
                    .and(LyricModel_Table.title.is(pkgTitleModel.getTitle()))
                    .and(LyricModel_Table.albumArtist.is(pkgTitleModel.getAlbumArtist()))//albumArtist
                    .and(LyricModel_Table.albumName.is(pkgTitleModel.getAlbumName()))//album
                    .and(LyricModel_Table.artist.is(pkgTitleModel.getArtist()))
            );
        }
        LogUtils.logValue(whereCount, "whereCount:", TAG);
        // whereCount is 0 only when there is neither an id nor a usable pkg/title. Then nothing is
        // executed, which avoids running the update against `_id IS NULL` alone, and 0 is
        // returned.
        if (whereCount > 0) {
            return where.executeUpdateDelete();
        }
        return 0;
    }

}
