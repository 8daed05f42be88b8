/*
 * Opens settings dialogs from DynamicFruitActivity by clicking their rows, changes the spinners,
 * seek bars and switches inside them, and checks what DynamicConfig then holds. Each dialog is
 * fetched as the latest dialog shown, so it must be opened right before it is used. A dialog
 * opened from another dialog is reached by clicking a row inside the first one.
 */
package com.sun.cus.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CompoundButton;

import com.sun.magic.widget.DynamicFruitActivity;
import com.sun.quickpay.R;
import com.sun.quickpay.configs.DynamicConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class LeftRightRowsTest {

    /**
     * Clicks the row in the given dialog, or in the activity when from is null. It then runs the
     * main looper's pending tasks, so a dialog shown by a posted task exists before the latest
     * dialog is fetched.
     */
    private static Dialog openFrom(android.app.Activity activity, Dialog from, int rowId) {
        (from != null ? from.findViewById(rowId) : activity.findViewById(rowId)).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The generic findViewById casts to LeftRightItemView, so an id that belongs to another view
     * type fails here with a ClassCastException.
     */
    private static LeftRightItemView row(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    // The island's animation and inside-padding dialogs store what is chosen; reopened, they show it.
    @Test
    public void islandAnimationAndPaddingDialogsSaveTheirValues() {
        DynamicFruitActivity activity = Robolectric.setupActivity(DynamicFruitActivity.class);
        DynamicConfig config = DynamicConfig.getInstance(activity);

        Dialog anim = openFrom(activity, null, R.id.anim_item);
        row(anim, R.id.anim_speed_item).getSpinner().setSelection(5);
        row(anim, R.id.animation_time_item).getSeekBar().setProgress(800);
        anim.findViewById(R.id.ok_btn).performClick();
        // On OK, spinner position 5 is stored as anim type B, and the seek bar progress is stored
        // unchanged as the time.
        assertEquals("B", config.getAnimType());
        assertEquals(800, config.getAnimTime());
        anim.dismiss();
        // The reopened dialog must show position 5 and progress 800 again, which ties the saved
        // values back to the rows.
        Dialog again = openFrom(activity, null, R.id.anim_item);
        assertEquals(5, row(again, R.id.anim_speed_item).getSpinner().getSelectedItemPosition());
        assertEquals(800, row(again, R.id.animation_time_item).getSeekBar().getProgress());
        again.dismiss();

        Dialog padding = openFrom(activity, null, R.id.inside_padding_item);
        row(padding, R.id.width_item).getSeekBar().setProgress(12);
        row(padding, R.id.height_item).getSeekBar().setProgress(7);
        padding.findViewById(R.id.ok_btn).performClick();
        // The padding comes back as a two-element array, width first, then height.
        assertArrayEquals(new int[]{12, 7}, config.getInsidePadding());
    }

    // Music settings: the album switch is stored at once; the spectrum dialog opened from them stores its rows on OK.
    @Test
    public void islandMusicAndSpectrumDialogsSaveTheirRows() {
        DynamicFruitActivity activity = Robolectric.setupActivity(DynamicFruitActivity.class);
        DynamicConfig config = DynamicConfig.getInstance(activity);
        // The starting album flag is read first, so the check holds whatever value was stored
        // before.
        boolean album = config.isMusicAlbum();

        Dialog music = openFrom(activity, null, R.id.music_set_item);
        CompoundButton albumSwitch = row(music, R.id.music_show_album_item).getRightSwitch();
        // The switch is marked pressed before the click, as a user's touch would leave it.
        albumSwitch.setPressed(true);
        albumSwitch.performClick();
        assertEquals(!album, config.isMusicAlbum());

        // The spectrum dialog is opened by clicking a row inside the music dialog, so from is
        // music and the activity itself is not searched.
        Dialog spectrum = openFrom(activity, music, R.id.music_dynamic_spectrum_item);
        row(spectrum, R.id.display_duration_item).getSpinner().setSelection(2);
        row(spectrum, R.id.remember_last_move_location_item).setRightSwitch(true);
        row(spectrum, R.id.music_enable_long_press_movement_item).setRightSwitch(false);
        spectrum.findViewById(R.id.ok_btn).performClick();
        // Spinner position 2 is stored as 20. The style row is never changed, so columnar is
        // simply what the config holds after OK.
        assertEquals(20, config.getMusicDynamicSpectrumDuration());
        assertTrue(config.isRememberSpectrumLastLocation());
        assertFalse(config.isDynamicSpectrumMove());
        assertEquals("columnar", config.getMusicDynamicSpectrumStyle());
    }
}
