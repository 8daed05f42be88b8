/*
 * Launches the app's launcher activity under Robolectric and dumps what appears. The activity
 * comes from the package manager's launch intent rather than a named class. The decor view is
 * drawn into a bitmap written as a PNG, and every visible non-empty text is printed in view-tree
 * order. NATIVE graphics mode is what makes the drawn bitmap hold real pixels.
 */
package testing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the program as a launcher does: resolves the manifest's MAIN/LAUNCHER activity, starts it,
 * saves a screenshot to target/start.png and prints the texts on screen. Not part of the test suite;
 * run it with the README's start command.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Gives null when the manifest has no MAIN/LAUNCHER activity, which would end in a
        // NullPointerException on the next line.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(main, launch).setup().get();
        // Runs messages the activity posted while starting, so layout and posted work are done
        // before the screen is measured and drawn.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured decor view still
        // gets a 1x1 bitmap instead of an exception.
        Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory. If target does not exist there,
        // FileOutputStream throws FileNotFoundException.
        File out = new File("target/start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // The quality of 100 is ignored for PNG, which is lossless.
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Started " + main.getName() + "; screenshot " + out.getAbsolutePath());
        printTexts(root);
    }

    private static void printTexts(View view) {
        // Hidden views are skipped with their subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Unlike DrawnWidget.texts, empty texts are left out here, and adapter rows are not
        // visited.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
