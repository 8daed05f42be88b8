/*
 * Tests the app's DBFlow database layer under Robolectric. The first test builds a version-1 note
 * database by hand with raw SQLite, closes it, and lets the first DBFlow query open and upgrade
 * it. The other tests seed MagicWidgetModel rows through widget() and read the returned widget ids
 * through ids(). The expected id lists follow only from the four rows each test writes, so a
 * changed seed means recomputing them.
 */
package com.sun.magic.widget.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Where;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.sun.magic.widget.MagicApplication;
import com.sun.magic.widget.db.table.CountdownModel;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.db.table.MagicWidgetModel_Table;
import com.sun.magic.widget.db.table.NoteModel;
import com.sun.magic.widget.db.table.ToDoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
@Config(application = MagicApplication.class)
public class DatabaseTest {

    /** A note database of version 1 (before migrations 2 to 4) opens as version 4 with its rows. */
    @Test
    public void migrationKeepsRows() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("magic_note_db.db"), null);
        // The regex matches each column definition added after version 1, which is a backquoted
        // name followed by INTEGER or TEXT, together with its leading comma. Removing these from
        // the current creation queries leaves the version-1 table layouts.
        String added = ", `(is_top|top_time|color_tag|word_count|edit_type|priority|remind_time|repeat_type|sub_tasks"
                + "|start_calendar_type|start_date|timing_type|notify_before|emoji_icon|target_unit)` (INTEGER|TEXT)";
        // The three tables are created through the raw handle, with the reduced schema, before any
        // DBFlow access touches the file.
        for (Class<?> table : Arrays.asList(NoteModel.class, ToDoModel.class, CountdownModel.class)) {
            old.execSQL(FlowManager.getInstanceAdapter(table).getCreationQuery().replaceAll(added, ""));
        }
        // The inserts name only columns the regex leaves in place, so they succeed on the reduced
        // tables.
        old.execSQL("INSERT INTO NoteModel(cid,title,item_status) VALUES ('n1','kept',0)");
        old.execSQL("INSERT INTO CountdownModel(cid,event_name,item_status,calendar_type,createtime,modifytime) VALUES ('c1','day',0,0,1,1)");
        // The version stamp of 1 is what makes the next open through DBFlow run the upgrade path
        // from 1 upward.
        old.setVersion(1);
        old.close();

        // This first query opens the database through FlowManager, so the migration runs before
        // the row is returned.
        NoteModel note = SQLite.select().from(NoteModel.class).querySingle();
        assertEquals("kept", note.getTitle());
        // is_top was removed by the regex, so reading 0 here shows that the migration added the
        // column and the old row reads it as 0.
        assertEquals(0, (int) note.getIs_top());
        // A raw cursor is used because getColumnIndex returns -1 for a column the table lacks,
        // which checks the migrated schema directly. Try-with-resources closes the cursor.
        try (FlowCursor cursor = SQLite.select().from(CountdownModel.class).query()) {
            assertTrue(cursor.moveToFirst());
            assertEquals("day", cursor.getStringOrDefault("event_name"));
            for (String column : Arrays.asList("start_calendar_type", "start_date", "timing_type", "top_time", "target_unit")) {
                assertNotEquals(column, -1, cursor.getColumnIndex(column));
            }
        }
    }

    /**
     * Saves one widget row of the fixed type WIDGET_TYPE_TEXT. The test fails at once if save()
     * returns false, so the id checks never run on a partly seeded table.
     */
    private static void widget(int id, String status, String resCode, String uid, long created) {
        MagicWidgetModel widget = new MagicWidgetModel();
        widget.setWidget_id(id);
        widget.setWidget_type("WIDGET_TYPE_TEXT");
        widget.setItem_status(status);
        widget.setRes_code(resCode);
        widget.setCreate_uid(uid);
        widget.setCreatetime(created);
        assertTrue(widget.save());
    }

    /**
     * Collects widget ids in the order the query returns them, so comparing with a list also
     * checks the ordering.
     */
    private static List<Integer> ids(Where<MagicWidgetModel> where) {
        List<Integer> ids = new ArrayList<>();
        for (MagicWidgetModel widget : where.queryList()) ids.add(widget.getWidget_id());
        return ids;
    }

    /**
     * A group joins its conditions left to right with SQL's precedence (AND before OR); a nested
     * group keeps its parentheses.
     */
    @Test
    public void whereGroups() {
        // Row 1 has status "1" and a null uid. Row 2 has status "0", res_code "x" and an empty
        // uid. Row 3 has status "0" and a null res_code. Row 4 has status "1" and uid "other".
        widget(1, "1", null, null, 1L);
        widget(2, "0", "x", "", 1L);
        widget(3, "0", null, null, 1L);
        widget(4, "1", null, "other", 1L);
        OperatorGroup group = OperatorGroup.clause().and(MagicWidgetModel_Table.item_status.eq("1"))
                .or(OperatorGroup.clause().and(MagicWidgetModel_Table.res_code.isNotNull()).and(MagicWidgetModel_Table.item_status.eq("0")));
        OperatorGroup user = OperatorGroup.clause().and(MagicWidgetModel_Table.create_uid.isNull()).or(MagicWidgetModel_Table.create_uid.is(""));
        // where(group).and(user) keeps each group whole: (status=1 OR (res_code NOT NULL AND
        // status=0)) AND (uid NULL OR uid=''). This yields 1 and 2, because row 3 fails the first
        // group and row 4 fails the user group.
        assertEquals(Arrays.asList(1, 2), ids(SQLite.select().from(MagicWidgetModel.class).where(group).and(user)
                .orderBy(MagicWidgetModel_Table.widget_id, true)));
        // Adding user into group itself appends it as a third, unparenthesized condition. The
        // result, status=1 OR (...) AND (...), binds as status=1 OR ((...) AND (...)), so row 4
        // now qualifies through status=1 alone and the ids become 1, 2, 4.
        group.and(user);
        assertEquals(Arrays.asList(1, 2, 4), ids(SQLite.select().from(MagicWidgetModel.class).where(group)
                .orderBy(MagicWidgetModel_Table.widget_id, true)));
    }

    @Test
    public void orderByThenOffsetAndLimit() {
        widget(1, "0", null, null, 3L);
        widget(2, "1", null, null, 1L);
        widget(3, "0", null, null, 5L);
        widget(4, "1", null, null, 2L);
        // Descending by status and then by createtime orders the rows 4 (status 1, time 2), 2 (1,
        // 1), 3 (0, 5), 1 (0, 3). Skipping one row and taking two leaves 2 and 3.
        assertEquals(Arrays.asList(2, 3), ids(SQLite.select().from(MagicWidgetModel.class).where()
                .orderBy(MagicWidgetModel_Table.item_status, false).orderBy(MagicWidgetModel_Table.createtime, false)
                .offset(1).limit(2)));
    }
}
