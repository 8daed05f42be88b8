/*
 * Stores edge-light themes as rows of a SQLite table named Themes and turns rows back into Theme
 * objects. insert flattens a Theme into 32 text values and strips the first character of each
 * color code. toTheme reverses this by reading columns 0 to 32 by position and putting "#" back in
 * front, so the two methods must keep the same column order. The queries that return a Cursor hand
 * it to the caller to close, while getById closes its own. The helper defines no schema and no
 * upgrade steps, so the table is never created or migrated here.
 */
package com.sun.magic.dynamic.fruit.edgelight.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;

import androidx.annotation.Nullable;

import com.sun.idea.util.DateUtils;
import com.sun.idea.util.StringUtils;
import com.sun.idea.util.file.FileUtils;
import com.sun.magic.dynamic.fruit.edgelight.models.Theme;
import com.sun.magic.dynamic.fruit.edgelight.ultis.EdgeLightUtils;

import unnamed.BatteryDebugLogger;
import unnamed.IoUtils;

public class ThemeDataBase extends SQLiteOpenHelper {
    /**
     * Schema version handed to SQLiteOpenHelper; raising it triggers onUpgrade, which does
     * nothing.
     */
    public static final int VERSION_CODE = 1;

    public ThemeDataBase(@Nullable Context context,
                         @Nullable String name,
                         @Nullable SQLiteDatabase.CursorFactory factory,
                         int version) {
        super(context, name, factory, version);
    }

    /**
     * Builds a new helper on every call, backed by the database named ThemeDataBase, so callers do
     * not share one instance.
     */
    public static ThemeDataBase getInstance(Context context) {
        return new ThemeDataBase(context, "ThemeDataBase", null, VERSION_CODE);
    }

    /**
     * Adds an optional clause after a single space, and a null or empty clause leaves the
     * statement unchanged, e.g. "SELECT * FROM Themes" with "LIMIT 5" gives "SELECT * FROM Themes
     * LIMIT 5".
     */
    public final String appendSql(String selectSql, String sql) {
        String str;

        if (sql == null || sql.isEmpty()) {
            str = selectSql;
        } else {
            str = IoUtils.concatStrings(selectSql, " ", sql);
        }

        return str;
    }

    /**
     * Returns false for a null id without touching the database, and true only when at least one
     * row with that Id was removed.
     */
    public boolean deleteById(Integer id) {
        if (id == null) {
            return false;
        }

        String tableName = "Themes";
        String whereClause = "Id=?";
        String[] whereArgs = { id.toString() };
        return getWritableDatabase().delete(tableName, whereClause, whereArgs) > 0;
    }

    public Cursor getAllData(boolean isDESC, int limit) {
        // A limit of zero or less adds no clause, so every row is returned.
        String sqlSelectLimit = limit > 0 ? BatteryDebugLogger.prefixNumber(limit, "LIMIT ") : null;
        String selectSql = null;
        Cursor cursor = null;

        // SELECT * FROM Themes ORDER BY Id DESC
        if (isDESC) {
            selectSql = appendSql("SELECT * FROM Themes ORDER BY Id DESC", sqlSelectLimit);
            cursor = getReadableDatabase().rawQuery(selectSql, null);
        } else {
            selectSql = appendSql("SELECT * FROM Themes", sqlSelectLimit);
            cursor = getReadableDatabase().rawQuery(selectSql, null);
        }
        // Both branches run the query at once; the cursor is still open, and the caller must close
        // it.
        return cursor;
    }

    @Nullable
    public Theme getById(int id) {
        // -1 means "no theme" and gives null without running a query.
        if (id == -1) {
            return null;
        }

        Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM Themes WHERE Id = ?",
                new String[]{String.valueOf(id)}, null);

        // Only the first matching row is converted. The finally block closes the cursor on the
        // null path, on the normal path and when toTheme throws.
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }

            return toTheme(cursor);
        } finally {
            FileUtils.closeStream(cursor);
        }

    }

    /**
     * Runs caller-built SQL with no bind arguments; the caller owns the returned cursor and must
     * close it.
     */
    public Cursor getData(String sql) {
        return getReadableDatabase().rawQuery(sql, null);
    }

    public Cursor getDataTheme() {
        // Selects only the rows whose Status column holds the text repost.
        return getReadableDatabase().rawQuery("SELECT * FROM Themes WHERE Status='repost'", null);
    }

    /**
     * Creates nothing, so on a fresh database every query here fails until a Themes table exists.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Puts the connection on SQLite's rollback journal instead of write-ahead logging, each
        // time it is opened.
        db.disableWriteAheadLogging();
    }

    /**
     * A version change leaves existing tables and rows as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Needs a color array of at least six entries; only indexes 0 to 5 are stored, so any later
     * entry is dropped.
     */
    public boolean insert(Theme theme) {
        int[] color = theme.getColor();

        // The first character of each color code is removed before storing, e.g. a code "#FF00FF"
        // is stored as "FF00FF".
        String color1 = EdgeLightUtils.toColorCode(color[0]).substring(1);
        String color2 = EdgeLightUtils.toColorCode(color[1]).substring(1);
        String color3 = EdgeLightUtils.toColorCode(color[2]).substring(1);
        String color4 = EdgeLightUtils.toColorCode(color[3]).substring(1);
        String color5 = EdgeLightUtils.toColorCode(color[4]).substring(1);
        String color6 = EdgeLightUtils.toColorCode(color[5]).substring(1);
        String colorBg = theme.getColorBg();
        // A null or empty background is kept as it is, and String.valueOf below then stores a null
        // one as the text "null".
        colorBg = StringUtils.isNotEmpty(colorBg) ? colorBg.substring(1) : colorBg;

        // Values are bound as text, as the quoted literals were
        String sql = "INSERT INTO Themes VALUES(null, ?, ?, ?, ?, ?, ?, ?, ?, " +
                "?, ?, ?, ?, ?, ?, ?, ?, " +
                "?, ?, ?, ?, ?, ?, ?, ?, " +
                "?, ?, ?, ?, ?, ?, ?, ?)";
        // The order matches the 32 placeholders and the columns 1 to 32 that toTheme reads, with
        // column 0 given null. When StringUtils.or rejects the title, the row gets 新主题 followed by
        // the current time formatted as yyyyMMddHH. The notch flag is stored as 1 or 0.
        Object[] bindArgs = {
                String.valueOf(StringUtils.or(theme.getTitle(), "新主题" + DateUtils.formatDate("yyyyMMddHH", System.currentTimeMillis()))),
                String.valueOf(theme.getSpeed()),
                String.valueOf(theme.getSize()),
                String.valueOf(theme.getCornerTop()),
                String.valueOf(theme.getCornerBottom()),
                String.valueOf(color1),
                String.valueOf(color2),
                String.valueOf(color3),
                String.valueOf(color4),
                String.valueOf(color5),
                String.valueOf(color6),
                String.valueOf(theme.getShape()),
                String.valueOf(theme.getCheckBackground()),
                String.valueOf(colorBg),
                String.valueOf(theme.getLinkBg()),
                String.valueOf(theme.getNotchTop()),
                String.valueOf(theme.getNotchBottom()),
                String.valueOf(theme.getNotchHeight()),
                String.valueOf(theme.getNotchRadiusBottom()),
                String.valueOf(theme.getNotchRadiusTop()),
                String.valueOf(theme.isNotchCheck() ? 1 : 0),
                String.valueOf(theme.getHoleX()),
                String.valueOf(theme.getHoleY()),
                String.valueOf(theme.getHoleRadiusX()),
                String.valueOf(theme.getHoleRadiusY()),
                String.valueOf(theme.getHoleCorner()),
                String.valueOf(theme.getHoleShape()),
                String.valueOf(theme.getInfilityWidth()),
                String.valueOf(theme.getInfilityHeight()),
                String.valueOf(theme.getInfilityRadiusTop()),
                String.valueOf(theme.getInfilityRadiusBottom()),
                String.valueOf(theme.getInfilityShape())
        };
        // execSQL throws on failure, so reaching the return means the row was written; this method
        // never returns false.
        getWritableDatabase().execSQL(sql, bindArgs);
        return true;
    }

    /**
     * Executes a caller-supplied statement on the writable database and discards any result.
     */
    public void queryData(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    /**
     * @param cursor 指向当前行的查询结果集
     * @return 主题数据对象
     */
    public Theme toTheme(Cursor cursor) {
        // Columns 6 to 11 hold the six stored colors. The seventh slot reads column 6 again, so it
        // equals the first color. Color.parseColor throws IllegalArgumentException on text it
        // cannot parse.
        int[] color = new int[7];
        color[0] = Color.parseColor("#" + cursor.getString(6));
        color[1] = Color.parseColor("#" + cursor.getString(7));
        color[2] = Color.parseColor("#" + cursor.getString(8));
        color[3] = Color.parseColor("#" + cursor.getString(9));
        color[4] = Color.parseColor("#" + cursor.getString(10));
        color[5] = Color.parseColor("#" + cursor.getString(11));
        color[6] = Color.parseColor("#" + cursor.getString(6));
        // The notch flag is true only for the stored value 1.
        boolean check = cursor.getInt(21) == 1;

        // Column 14, the background color, gets its "#" back but stays text. The other strings are
        // passed as stored.
        return new Theme(
                cursor.getInt(0),
                cursor.getString(1),
                cursor.getInt(2),
                cursor.getInt(3),
                cursor.getInt(4),
                cursor.getInt(5),
                color,
                cursor.getString(12),
                cursor.getInt(13),
                "#" + cursor.getString(14),
                cursor.getString(15),

                cursor.getInt(16),
                cursor.getInt(17),
                cursor.getInt(18),
                cursor.getInt(19),
                cursor.getInt(20),
                check,
                cursor.getInt(22),
                cursor.getInt(23),
                cursor.getInt(24),
                cursor.getInt(25),
                cursor.getInt(26),
                cursor.getString(27),
                cursor.getInt(28),
                cursor.getInt(29),
                cursor.getInt(30),
                cursor.getInt(31),
                cursor.getString(32)
        );
    }
}
