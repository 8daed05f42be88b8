package com.sun.sentence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewConfiguration;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import testing.AppTestRunner;
import testing.Await;
import testing.DrawnWidget;
import testing.Touch;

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
            MagicWidgetModel m = DrawnWidget.textModel(id);
            m.setCreatetime(1000L * id);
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

    /** The user taps the newest widget (82): the sentence goes to it, and the other widget keeps its own. */
    @Test
    public void tappingAWidgetPushesTheSentenceToThatWidgetOnly() {
        Touch.tap(openChooser().getChildAt(0));
        // The list reports the tap once the row's pressed state has shown.
        ShadowLooper.idleMainLooper(ViewConfiguration.getPressedStateDuration(), TimeUnit.MILLISECONDS);
        Await.widgetThreadsIdle();
        StringBuilder chosen = new StringBuilder(), other = new StringBuilder();
        DrawnWidget.texts(shadowOf(AppWidgetManager.getInstance(context)).getViewFor(82), chosen);
        DrawnWidget.texts(shadowOf(AppWidgetManager.getInstance(context)).getViewFor(81), other);
        assertTrue(chosen + " / " + other, chosen.toString().contains("Fresh words") && other.toString().contains("Slow and steady"));
    }
}
