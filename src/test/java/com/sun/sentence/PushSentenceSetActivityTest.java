package com.sun.sentence;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.sun.magic.widget.MagicApplication;
import com.sun.magic.widget.db.table.MagicWidgetModel;
import com.sun.quickpay.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import testing.AppTestRunner;
import testing.DrawnWidget;

/** The chooser that pushes a sentence to the placed text widgets. */
@RunWith(AppTestRunner.class)
@Config(application = MagicApplication.class)
public class PushSentenceSetActivityTest {
    private Context context;

    @Before
    public void start() {
        context = RuntimeEnvironment.getApplication();
        System.setProperty("magical.server", "http://127.0.0.1:1");
        for (int id = 81; id <= 82; id++) {
            MagicWidgetModel m = DrawnWidget.model(id, "WIDGET_TYPE_TEXT", "1", "{\"sentence_source_mode\":1,\"custom_text\":\"Slow and steady\","
                    + "\"is_auto_refresh\":\"0\",\"is_show_origin\":\"0\",\"font_color_2\":-1,\"from_font_size\":12}");
            m.setCreatetime(1000L * id);
            m.setFont_size(16);
            m.setFont_color(-16777216);
            m.setSort_mode("O");
            m.setSingle_row_max_length(0);
            m.setLeft_right_padding(0);
            m.setBackground_type(-1);
            m.setBackground_color(-1);
            DrawnWidget.draw(context, m);
        }
    }

    @After
    public void stop() {
        System.clearProperty("magical.server");
    }

    /** Opens the chooser for the sentence as the "push" button of the form does. */
    private ListView openChooser() {
        Robolectric.buildActivity(PushSentenceSetActivity.class, new Intent(context, PushSentenceSetActivity.class)
                .putExtra("atype", 11).putExtra("text", "Fresh words").putExtra("origin", "Me")).setup();
        return ShadowDialog.getLatestDialog().findViewById(R.id.my_textwidget_listview);
    }

    @Test
    public void theChooserListsThePlacedTextWidgets() {
        assertEquals(2, openChooser().getCount());
    }
}
