package com.sun.quickpay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.sun.notepad.MagicNotepadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ViewActivityTest {

    @Test
    public void aMagictodoLinkOpensTheNotepadOnItsToDoPage() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("magicwidget://magictodo"));
        // Resolving through the package manager tests the declared intent filter, not only the
        // activity's code.
        assertEquals(ViewActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);

        // Only create runs, so the forward to the notepad must happen in onCreate.
        ViewActivity activity = Robolectric.buildActivity(ViewActivity.class, link).create().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MagicNotepadActivity.class.getName(), started.getComponent().getClassName());
        // The -1 default tells a missing extra apart from a wrong page.
        assertEquals(2, started.getIntExtra("pageIndex", -1));
    }
}
