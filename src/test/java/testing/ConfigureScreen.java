/*
 * Test helpers that drive a widget's configure activity the way a host and a user would. The
 * activity is started with the host's widget id, the style step is answered, views are filled in
 * by id, and OK is pressed. open builds the activity through Robolectric's full lifecycle and type
 * fills its views. ok presses the OK menu item and blocks on Await until the widget pool has done
 * its work. confirm and configureAndDraw then pass the same activity and id to DrawnWidget.update
 * to render what the provider draws. Callers must keep that order, because the draw only reflects
 * what OK has already saved.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sun.idea.util.Result;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.dialog.ChooseDateTimeStyleDialog;
import com.sun.quickpay.R;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Drives a widget's configure screen as the host and the user do: opened for the host's id, style chosen, values set, OK. */
public final class ConfigureScreen {
    private ConfigureScreen() {}

    /** Opens the screen with the host's intent and answers the style dialog it opens for a new widget (not when style is null). */
    public static <T extends BaseWidgetConfigureActivity> T open(Class<T> kind, Intent intent, String style) {
        // setup() takes the activity through create, start and resume. The screen is therefore
        // already showing whatever it opens for a new widget when the style is handed over.
        T activity = Robolectric.buildActivity(kind, intent).setup().get();
        // The style goes in as a Result with "200" and request code 1 through onRequestComplete. A
        // null style skips this, so the style dialog the screen opened stays on top.
        if (style != null) activity.onRequestComplete(new Result("200", style), 1);
        return activity;
    }

    public static <T extends BaseWidgetConfigureActivity> T open(Class<T> kind, int id, String style) {
        // Wraps the id in the same extra a host puts in the configure intent. The id overload is
        // therefore just the intent overload with that one extra.
        return open(kind, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id), style);
    }

    /** Checks each button and types each value into its text view. */
    public static void type(Activity activity, int[] views, String[] values) {
        // views and values are parallel arrays, and values must be at least as long as views. A
        // slot for a checkbox or switch is never read, so any placeholder such as null works
        // there. An id the screen does not have gives null from findViewById and ends in a
        // NullPointerException at the cast.
        for (int i = 0; i < views.length; i++) {
            View v = activity.findViewById(views[i]);
            // Compound buttons are only ever checked, never unchecked. A test that needs an option
            // off must leave that view out of the array.
            if (v instanceof CompoundButton) ((CompoundButton) v).setChecked(true);
            else ((TextView) v).setText(values[i]);
        }
    }

    /** Taps OK and waits for the save and for the redraw the saved screen queues on the app's widget pool. */
    public static void ok(BaseWidgetConfigureActivity activity, int id) {
        // The task count is read before the tap. Await.widgetRedrawn is then handed the count as
        // it stood before OK queued anything.
        int queued = Await.widgetTasks();
        // The OK item goes straight to onOptionsItemSelected, skipping the toolbar view. Only the
        // R.id.action_ok id of the RoboMenuItem matters.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_ok));
        Await.widgetRedrawn(queued);
        // Runs the main-thread messages left behind by the save. The activity's state is then
        // settled before the caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps OK, then (the app's redraw done) places the widget as the host does and returns the texts it draws. */
    public static String confirm(BaseWidgetConfigureActivity activity, int id) {
        ok(activity, id);
        // Passes false, so the widget is drawn as a plain update rather than as a tap on it.
        return DrawnWidget.update(activity, id, false);
    }

    /** Opens the kind's screen, answers its style dialog, sets the values and taps OK. */
    public static BaseWidgetConfigureActivity configure(Class<? extends BaseWidgetConfigureActivity> kind, int id, String style, int[] views, String[] values) {
        // Same order as a user follows: open with the style answered, fill values, then OK. Values
        // typed before open or after ok would not be part of this save.
        BaseWidgetConfigureActivity activity = open(kind, id, style);
        type(activity, views, values);
        ok(activity, id);
        return activity;
    }

    /** Configures the kind as {@link #configure} does and returns what the widget draws. */
    public static String configureAndDraw(Class<? extends BaseWidgetConfigureActivity> kind, int id, String style, int[] views, String[] values) {
        // The activity returned by configure serves as the Context for DrawnWidget.update.
        return DrawnWidget.update(configure(kind, id, style, views, values), id, false);
    }

    /** Closes the dialog on top, touches the screen's style row and tells whether a new style dialog shows. */
    public static boolean touchOpensStyleDialog(Activity activity, int styleRow) {
        // Whatever dialog is latest is dismissed first. This means a dialog left open by open(...)
        // with a null style cannot make the check pass by itself.
        Dialog first = ShadowDialog.getLatestDialog();
        if (first != null) first.dismiss();
        Touch.tap(activity.findViewById(styleRow));
        Dialog shown = ShadowDialog.getLatestDialog();
        // Robolectric keeps returning the last dialog created, so a tap that opens nothing gives
        // back first (now dismissed) and the identity check fails. Only a new
        // ChooseDateTimeStyleDialog that is still showing makes this true.
        return shown != first && shown instanceof ChooseDateTimeStyleDialog && shown.isShowing();
    }
}
