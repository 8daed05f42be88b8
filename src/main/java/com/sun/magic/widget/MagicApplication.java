package com.sun.magic.widget;

import android.app.Application;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.scwang.smart.refresh.header.BezierRadarHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.sun.magic.widget.db.DynamicDatabase;
import com.sun.magic.widget.db.LedDisplayDatabase;
import com.sun.magic.widget.db.MagicAppDatabase;
import com.sun.magic.widget.db.MagicAppDatabaseMigration11;
import com.sun.magic.widget.db.MagicAppDatabaseMigration12;
import com.sun.magic.widget.db.NoteDatabase;
import com.sun.magic.widget.db.NoteDatabaseMigration2;
import com.sun.magic.widget.db.NoteDatabaseMigration3;
import com.sun.magic.widget.db.NoteDatabaseMigration4;
import com.sun.magic.widget.db.listener.NoteDatabaseHelperListener;
import com.sun.magic.widget.db.table.CacheModel_Table;
import com.sun.magic.widget.db.table.CategoryData_Table;
import com.sun.magic.widget.db.table.CountdownModel;
import com.sun.magic.widget.db.table.CountdownModel_Table;
import com.sun.magic.widget.db.table.HolidayModel_Table;
import com.sun.magic.widget.db.table.LedDanmakuSchemeModel_Table;
import com.sun.magic.widget.db.table.LyricModel_Table;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.magic.widget.db.table.MagicWidgetModel_Table;
import com.sun.magic.widget.db.table.MySentenceModel_Table;
import com.sun.magic.widget.db.table.NoteModel_Table;
import com.sun.magic.widget.db.table.NoticeDataModel_Table;
import com.sun.magic.widget.db.table.StepDataModel_Table;
import com.sun.magic.widget.db.table.ToDoModel_Table;
import com.sun.magic.widget.db.table.UpdateTimeModel_Table;
import com.sun.magic.widget.db.table.WidgetUpdateRecordModel_Table;
import com.sun.magic.widget.db.table.dynamic.EdgeAppNoticeThemeModel_Table;

/**
 * The program's start: registers the four databases with their tables and migrations. Each
 * database opens on first use.
 */
public class MagicApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseDefinition magic = new DatabaseDefinition(MagicAppDatabase.class);
        magic.addModelAdapter(new MagicWidgetModel_Table(magic));
        magic.addModelAdapter(new MySentenceModel_Table(magic));
        magic.addModelAdapter(new NoticeDataModel_Table(magic));
        magic.addModelAdapter(new LyricModel_Table(magic));
        magic.addModelAdapter(new StepDataModel_Table(magic));
        magic.addModelAdapter(new UpdateTimeModel_Table(magic));
        magic.addModelAdapter(new CacheModel_Table(magic));
        magic.addModelAdapter(new WidgetUpdateRecordModel_Table(magic));
        magic.addMigration(11, new MagicAppDatabaseMigration11(MagicWidgetModel.class));
        magic.addMigration(12, new MagicAppDatabaseMigration12(MagicWidgetModel.class));

        DatabaseDefinition note = new DatabaseDefinition(NoteDatabase.class);
        note.addModelAdapter(new NoteModel_Table(note));
        note.addModelAdapter(new ToDoModel_Table(note));
        note.addModelAdapter(new CountdownModel_Table(note));
        note.addModelAdapter(new CategoryData_Table(note));
        note.addModelAdapter(new HolidayModel_Table(note));
        note.addMigration(2, new NoteDatabaseMigration2(CountdownModel.class));
        note.addMigration(3, new NoteDatabaseMigration3(CountdownModel.class));
        note.addMigration(4, new NoteDatabaseMigration4());
        note.setHelperListener(new NoteDatabaseHelperListener(this));

        DatabaseDefinition led = new DatabaseDefinition(LedDisplayDatabase.class);
        led.addModelAdapter(new LedDanmakuSchemeModel_Table(led));

        DatabaseDefinition dynamic = new DatabaseDefinition(DynamicDatabase.class);
        dynamic.addModelAdapter(new EdgeAppNoticeThemeModel_Table(dynamic));

        FlowManager.init(this, magic, note, led, dynamic);
        // the pull-to-refresh lists start their first load by autoRefresh, which needs a header
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new BezierRadarHeader(context));
    }
}
