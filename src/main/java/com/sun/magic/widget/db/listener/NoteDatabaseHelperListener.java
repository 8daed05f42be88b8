/*
 * Seeds a single help note through DBFlow's database lifecycle callbacks. When the database is
 * created and a context was given, a background thread waits two seconds and then inserts a
 * NoteModel whose cid is INIT_HELP, with title and content read from string resources. A count
 * check before the insert keeps a later run from adding a second copy. Open, upgrade and downgrade
 * do nothing.
 */
package com.sun.magic.widget.db.listener;

import android.content.Context;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.DatabaseHelperListener;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.sun.idea.util.AppUtils;
import com.sun.magic.widget.db.table.NoteModel;
import com.sun.magic.widget.db.table.NoteModel_Table;
import com.sun.quickpay.R;

/**
 * DB事件
 */

public class NoteDatabaseHelperListener implements DatabaseHelperListener {

    private final Context context;

    public NoteDatabaseHelperListener(Context ctx) {
        this.context = ctx;
    }


    private void insertDefaultData() {
        try {
            long count = SQLite.selectCountOf()
                    .from(NoteModel.class)
                    .where(NoteModel_Table.cid.eq("INIT_HELP"))
                    .count();
            // An existing INIT_HELP note stops the insert, so once the note exists further calls
            // add nothing.
            if (count > 0) return;
            String title = context.getString(R.string.init_help_title);
            long timestamp = System.currentTimeMillis();
            NoteModel note = new NoteModel();
            note.setTitle(title);
            note.setContent(context.getString(R.string.note_help));
            note.setCid("INIT_HELP");
            note.setCreatetime(timestamp);
            note.setModifytime(timestamp);
            note.setItem_status(0);
            note.insert();
        } catch (Exception ex) {
            AppUtils.printStackTrace(ex);
        }
    }

    private void delayInsertDefaultData() {
        try {
            // The pause runs on the background thread, so onCreate returns without waiting and the
            // insert happens about two seconds later.
            Thread.sleep(2000);
            insertDefaultData();
        } catch (Exception ex) {
            AppUtils.printStackTrace(ex);
        }
    }

    /** The delayed insert as DispatchRunnable (kind 13) posts it. */
    public static void runPostedAction(NoteDatabaseHelperListener listener) {
        listener.delayInsertDefaultData();
    }

    @Override
    public void onOpen(DatabaseWrapper db) {
    }

    @Override
    public void onCreate(DatabaseWrapper db) {
        // Without a context the string resources can't be read, so no seed thread is started.
        if(context == null) return;
        //每一次的安装都会创建一次
        new Thread(this::delayInsertDefaultData).start();
    }

    @Override
    public void onUpgrade(DatabaseWrapper db, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngrade(DatabaseWrapper db, int oldVersion, int newVersion) {

    }
}
