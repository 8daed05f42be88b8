/*
 * Configures each text-like widget kind through its own configure activity as a user would,
 * confirms it, and asserts on the text of the drawn widget. The helpers chain: configureAndDraw
 * opens the screen for a kind, id and style through ConfigureScreen.open. okAndDraw then applies
 * values to views in order and calls ConfigureScreen.confirm, and the tests search the string it
 * returns. Each test uses its own widget id, and every test has a ServerRule server. The picture
 * tests write real files and return them as activity results, and the GIF test also logs in first.
 */
package com.sun.magic.widget.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.ConfigureScreen.open;
import static testing.ConfigureScreen.confirm;
import static testing.ConfigureScreen.touchOpensStyleDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.sun.common.model.media.SelectedMedia;
import com.sun.gif.imageview.GifScheduler;
import com.sun.magic.widget.activity.file.MediaPreviewActivity;
import com.sun.magic.widget.configure.base.BaseWidgetConfigureActivity;
import com.sun.magic.widget.configure.big.BigSentenceConfigureActivity;
import com.sun.magic.widget.db.dao.WidgetDaoImpl;
import com.sun.quickpay.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import testing.AppTestRunner;
import testing.ServerRule;
import testing.Touch;

/** The text, picture, date and chat kinds configured on their screens as a user does, then drawn. */
@RunWith(AppTestRunner.class)
public class ConfigureTextKindsTest {

    /**
     * Gives every test a server; the gif test logs a user in on it through rule.server.
     */
    @Rule
    public final ServerRule rule = new ServerRule();

    /** Types the values (taps the buttons, picks the spinner positions), taps OK, waits for the save and draws the widget. */
    private static String okAndDraw(BaseWidgetConfigureActivity activity, int id, int[] views, String[] values) throws Exception {
        // Views and values are paired by index, so both arrays must be the same length; empty
        // arrays mean nothing is entered and OK is simply confirmed.
        for (int i = 0; i < views.length; i++) {
            View v = activity.findViewById(views[i]);
            // A CompoundButton is clicked and its value is ignored (callers pass null). A Spinner
            // takes its value as a position, so "1" picks the second entry. Anything else must be
            // a TextView and gets the value as text. Steps run in array order, so a radio button
            // listed first is clicked before the fields after it are filled.
            if (v instanceof CompoundButton) ((CompoundButton) v).performClick();
            else if (v instanceof Spinner) ((Spinner) v).setSelection(Integer.parseInt(values[i]));
            else ((TextView) v).setText(values[i]);
        }
        // Returns the drawn widget's text from ConfigureScreen.confirm, which the tests search
        // with contains or matches.
        return confirm(activity, id);
    }

    private static String configureAndDraw(Class<? extends BaseWidgetConfigureActivity> kind, int id, String style, int[] views, String[] values) throws Exception {
        return okAndDraw(open(kind, id, style), id, views, values);
    }

    /** Answers the image dialog with the system picker and hands it a picture file. */
    private static void pickPicture(BaseWidgetConfigureActivity a, String name, byte[] data) throws Exception {
        // The file is written to the cache directory, so the Uri returned below points at real
        // bytes the screen can read.
        File f = new File(a.getCacheDir(), name);
        Files.write(f.toPath(), data);
        // Precondition: the image-source dialog is the latest alert dialog; its first item starts
        // the picker for a result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The picker never runs; its request intent is taken and answered with RESULT_OK and a
        // file Uri, as a picker would answer.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    @Test
    public void text() throws Exception {
        // a non-member starts on typed text
        String drawn = configureAndDraw(SunTextConfigureActivity.class, 71, "S_1",
                new int[]{R.id.input_text_v}, new String[]{"Rivers run deep"});
        assertTrue(drawn, drawn.contains("Rivers run deep"));
    }

    @Test
    public void aPaddingPastTheIntRangeKeepsThePreviewDrawing() {
        // 99999999999 is larger than the int maximum of 2147483647; the test checks that the
        // preview still follows the typed text after such a padding is entered.
        BaseWidgetConfigureActivity a = open(SunTextConfigureActivity.class, 82, "S_1");
        ((TextView) a.findViewById(R.id.left_right_padding_input_v)).setText("99999999999");
        ((TextView) a.findViewById(R.id.input_text_v)).setText("Rivers run deep");
        assertEquals("Rivers run deep", ((TextView) a.findViewById(R.id.text_tv)).getText().toString());
    }

    @Test
    public void aTouchOnTheStyleRowOpensTheStyleDialog() {
        // ConfigureScreen.touchOpensStyleDialog reports whether a touch on the style row brings up
        // the style dialog.
        assertTrue(touchOpensStyleDialog(open(SunTextConfigureActivity.class, 76, "S_1"), R.id.choose_style_layout));
    }

    @Test
    public void addTextDialogAddsTheTypedTextToTheManualList() throws Exception {
        BaseWidgetConfigureActivity a = open(SunTextConfigureActivity.class, 80, "S_1");
        // The second source option is chosen before the add button is tapped, so the sentence
        // typed in the dialog goes into the manual list.
        a.findViewById(R.id.ss_rb2).performClick();
        Touch.tap(a.findViewById(R.id.add_text_btn));
        AlertDialog add = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) add.findViewById(R.id.dialog_input_text_v)).setText("Still waters run deep");
        ((TextView) add.findViewById(R.id.dialog_input_origin_v)).setText("Proverb");
        // The positive button adds the sentence and its origin; confirming afterwards shows that
        // the widget draws from that list.
        Touch.tap(add.getButton(DialogInterface.BUTTON_POSITIVE));
        String drawn = confirm(a, 80);
        assertTrue(drawn, drawn.contains("Still waters run deep"));
    }

    @Test
    public void builtInSentencesShowWithTheirOriginAndATapCopiesThem() throws Exception {
        BaseWidgetConfigureActivity a = open(SunTextConfigureActivity.class, 75, "S_1");
        // The third source uses the built-in sentences; the two switches turn on showing the
        // origin and copying the text on a tap.
        a.findViewById(R.id.ss_rb3).performClick();
        ((CompoundButton) a.findViewById(R.id.is_show_origin)).setChecked(true);
        ((CompoundButton) a.findViewById(R.id.is_click_copy_text)).setChecked(true);
        String drawn = confirm(a, 75);
        String[] sentences = a.getResources().getStringArray(R.array.default_corpus_entries);
        String[] origins = a.getResources().getStringArray(R.array.default_corpus_origin_entries);
        // Which built-in sentence gets drawn is not known in advance, so the loop finds the first
        // one present in the drawn text; its index then picks the matching entry in the parallel
        // origin array.
        int i = 0;
        while (i < sentences.length && !drawn.contains(sentences[i])) i++;
        // Passes only if a sentence was found, its origin at the same index is drawn, and the
        // literal "corpus" does not appear.
        assertTrue(drawn, i < sentences.length && drawn.contains(origins[i]) && !drawn.contains("corpus"));

        // a tap on the widget copies the sentence
        shadowOf(AppWidgetManager.getInstance(a)).getViewFor(75).findViewById(android.R.id.background).performClick();
        // The tap on the drawn widget's background posts work to the main looper; idling the
        // looper runs it before the clipboard is read.
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only the start of the clip is compared, so text after the sentence does not fail the
        // check.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith(sentences[i]));
    }

    @Test
    public void image() throws Exception {
        BaseWidgetConfigureActivity a = open(SunImageConfigureActivity.class, 72, null);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8 by 8 ARGB bitmap encoded as PNG at quality 100 gives the picker a real image that
        // can be decoded.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        pickPicture(a, "sea.png", png.toByteArray());
        String drawn = okAndDraw(a, 72, new int[]{R.id.match_text_input_v}, new String[]{"Sea at dawn"});
        assertTrue(drawn, drawn.contains("Sea at dawn"));
    }

    @Test
    public void severalImagesPrunedToOneInThePreviewKeepThatOne() throws Exception {
        // Two images are chosen in the second image mode, hill then lake, and the preview deletes
        // the one it shows first; both the label and the saved curr_data must then be lake's path.
        BaseWidgetConfigureActivity a = open(SunImageConfigureActivity.class, 70, null);
        a.findViewById(R.id.im_rb2).performClick();
        a.findViewById(R.id.choose_img_btn).performClick();
        // The first dialog item again leads to a picker, whose result carries the SelectedMedia
        // list under KEY_SELECT_RESULT.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ArrayList<SelectedMedia> chosen = new ArrayList<>();
        for (String name : new String[]{"hill.png", "lake.png"}) {
            File f = new File(a.getFilesDir(), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            chosen.add(SelectedMedia.generateLocalMedia(a, f.getPath()));
        }
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("KEY_SELECT_RESULT", chosen));
        // the preview of the chosen images: the shown one (hill) is deleted
        a.findViewById(R.id.multi_has_choose_file_tv).performClick();
        // The preview activity is built from the intent that the label click started, so it
        // receives the two chosen images.
        Intent preview = shadowOf(a).getNextStartedActivityForResult().intent;
        MediaPreviewActivity p = Robolectric.buildActivity(MediaPreviewActivity.class, preview).setup().get();
        // Delete removes the image currently shown, hill; pressing back sets the result that is
        // handed to the configure screen next.
        p.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        p.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(a).receiveResult(preview, Activity.RESULT_OK, shadowOf(p).getResultIntent());
        String lake = chosen.get(1).getPath();
        assertEquals(lake, ((TextView) a.findViewById(R.id.multi_has_choose_file_tv)).getText().toString());
        // Nothing is typed here: OK is pressed so the pruned choice gets stored and can be read
        // back.
        okAndDraw(a, 70, new int[0], new String[0]);
        assertEquals(lake, WidgetDaoImpl.getInstance(a).queryCommWidgetInfoByWid(70).getCurr_data());
    }

    @Test
    public void gif() throws Exception {
        // Logs a user in on the rule's server before the screen opens.
        ServerRule.logIn(rule.server, true);
        BaseWidgetConfigureActivity a = open(SunImageConfigureActivity.class, 73, null);
        a.findViewById(R.id.im_rb4).performClick();
        a.findViewById(R.id.choose_img_btn).performClick();
        // a one-pixel red GIF
        pickPicture(a, "dot.gif", new byte[]{'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, (byte) 0xff, 0, 0, 0, 0, 0,
                0x2c, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3b});
        // The fourth image mode takes the GIF picked above; pressing OK starts its playback.
        okAndDraw(a, 73, new int[0], new String[0]);
        // its frames go out through partiallyUpdateAppWidget, which Robolectric does not apply:
        // the playing task stands for them
        boolean playing = GifScheduler.isTaskRegistered("73");
        // The flag is read before shutdown and asserted after it, so the scheduler's task is
        // stopped even when the check fails.
        GifScheduler.getInstance().shutdown();
        assertTrue(playing);
    }

    @Test
    public void bigSentence() throws Exception {
        // bgcs_rb4 is clicked first, then the big and small characters are typed; they must be
        // drawn next to each other, each followed by the | separator.
        String drawn = configureAndDraw(BigSentenceConfigureActivity.class, 74, null,
                new int[]{R.id.bgcs_rb4, R.id.bsc_big_char_input_et, R.id.bsc_small_char_input_et}, new String[]{null, "Calm", "keep steady"});
        assertTrue(drawn, drawn.contains("Calm|keep steady|"));
    }

    @Test
    public void dateAndClock() throws Exception {
        // The checkbox is toggled and both spinners are set to their second entries. The regex,
        // where (?s) lets . cross line breaks, expects a time with seconds and, later, a date with
        // a four-digit year in slash form.
        String drawn = configureAndDraw(DateWidgetConfigureActivity.class, 75, "DT_18",
                new int[]{R.id.adw_show_date_cb, R.id.lfw_time_type_spinner, R.id.date_format_spinner}, new String[]{null, "1", "1"});
        // the clock shows seconds and the date its chosen form
        assertTrue(drawn, drawn.matches("(?s)\\d\\d:\\d\\d:\\d\\d\\|.*\\|\\d{4}/\\d\\d/\\d\\d\\|.*"));
    }

    @Test
    public void calendar() throws Exception {
        // Start-week position 1 makes the drawn week header begin on Monday.
        String drawn = configureAndDraw(CalendarWidgetConfigureActivity.class, 76, "C_1",
                new int[]{R.id.start_week_spinner}, new String[]{"1"});
        assertTrue(drawn, drawn.contains("Mon|Tue|Wed|Thu|Fri|Sat|Sun|"));
    }

    @Test
    public void talk() throws Exception {
        // A new talk widget shows the add-chat dialog at once, so it is the latest dialog; its OK
        // adds the typed message before the screen is confirmed.
        BaseWidgetConfigureActivity a = open(TalkWidgetConfigureActivity.class, 77, null);
        // a new talk widget opens the add-chat dialog
        Dialog chat = ShadowDialog.getLatestDialog();
        ((TextView) chat.findViewById(R.id.lacc_text_et)).setText("See you at noon");
        chat.findViewById(R.id.ct_ok_btn).performClick();
        String drawn = okAndDraw(a, 77, new int[0], new String[0]);
        assertTrue(drawn, drawn.contains("See you at noon"));
    }

    @Test
    public void voicePicture() throws Exception {
        // A title and a notice are typed under style V_1; only the title is asserted, followed by
        // its separator.
        String drawn = configureAndDraw(VoicePictureConfigureActivity.class, 78, "V_1",
                new int[]{R.id.title_et, R.id.notice_content_et}, new String[]{"Tap to hear", "Grandma says hi"});
        assertTrue(drawn, drawn.contains("Tap to hear|"));
    }

    @Test
    public void airRemote() throws Exception {
        // The title checkbox is clicked and the label typed; the label must be drawn between two
        // separators.
        String drawn = configureAndDraw(InterestWidgetConfigureActivity.class, 79, null,
                new int[]{R.id.aiw_show_title_cb, R.id.aiw_title_lable_dt}, new String[]{null, "Bedroom"});
        assertTrue(drawn, drawn.contains("|Bedroom|"));
    }
}
