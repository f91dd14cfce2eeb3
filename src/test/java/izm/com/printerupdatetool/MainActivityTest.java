/*
 * Drives MainActivity and its two firmware dialogs through Robolectric, checking what each control
 * stores in preferences and what the activity shows. Helpers click a button and run the main
 * looper so the dialog is up. They read preferences with -1 and null defaults, so an unset key
 * stands apart from any stored value. They also answer the file pick that a file update starts.
 * Timed behaviour is checked by moving the main looper's clock forward with idleFor.
 */
package izm.com.printerupdatetool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import izm.com.printerupdatetool.utils.PrefUtils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so dialogHandler and the
        // button listeners exist.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Dialog open(int buttonId) {
        activity.findViewById(buttonId).performClick();
        // Running queued main-thread work lets the dialog show and finish its startup before it is
        // inspected.
        idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void type(Dialog dialog, String version) {
        ((EditText) dialog.findViewById(R.id.et_clound_version)).setText(version);
    }

    private int updateType() {
        return PrefUtils.getInt(activity, "updateType", -1);
    }

    private String littleVersion() {
        return PrefUtils.getString(activity, "littleVersion", null);
    }

    private String choice() {
        return ((TextView) activity.findViewById(R.id.tv_choice)).getText().toString();
    }

    /** The file pick that 0x01 on dialogHandler starts, answered with a file. */
    private void pickFile(String uri) {
        ShadowActivity shadowActivity = shadowOf(activity);
        // Taking the next started result also consumes it, so a later call returns null when no
        // pick has started.
        ShadowActivity.IntentForResult started = shadowActivity.getNextStartedActivityForResult();
        assertEquals(FirmSelectDialog.SELECT_FILE, started.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        // receiveResult hands RESULT_OK and the file URI to onActivityResult, as the system picker
        // would.
        shadowActivity.receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
        assertEquals(uri, PrefUtils.getString(activity, "filePath", null));
    }

    @Test
    public void startOpensEachDialog() {
        for (int button : new int[]{R.id.btn_firm_select, R.id.btn_firm_select2}) {
            Dialog dialog = open(button);
            assertTrue(dialog.isShowing());
            assertEquals("提示", text(dialog, R.id.tv_title));
            assertEquals(2, ((Spinner) dialog.findViewById(R.id.spinner_firm_type)).getCount());
            dialog.dismiss();
        }
        // With an empty title the dialog shows 标题, unlike the 提示 shown by the buttons' dialogs.
        FirmSelectDialog titled = new FirmSelectDialog(activity).builder().setTitle("");
        titled.show();
        assertEquals("标题", text(ShadowDialog.getLatestDialog(), R.id.tv_title));
    }

    @Test
    public void versionUpdateStoresVersionOnPositive() {
        Dialog dialog = open(R.id.btn_firm_select);
        // Opening the first dialog already stores type 1, the version update.
        assertEquals(1, updateType());
        // file update chosen, then version update again
        Spinner spinner = (Spinner) dialog.findViewById(R.id.spinner_firm_type);
        spinner.setSelection(1);
        idle();
        // Returning to version update stores 1 again and shows the version row rl_replace.
        spinner.setSelection(0);
        idle();
        assertEquals(1, updateType());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_replace).getVisibility());
        type(dialog, "1.2");
        // In this dialog typing alone stores no version; only the positive button does.
        assertEquals(null, littleVersion());
        dialog.findViewById(R.id.positive).performClick();
        assertEquals("1.2", littleVersion());
        // onPositiveClick has rebuilt the text from the stored choice.
        assertEquals("更新类型：1\n版本号：1.2", choice());
        assertFalse(dialog.isShowing());
        idle();
        // A version update posts no 0x01, so no file pick starts.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void fileUpdatePicksTheFile() {
        Dialog dialog = open(R.id.btn_firm_select);
        ((Spinner) dialog.findViewById(R.id.spinner_firm_type)).setSelection(1);
        idle();
        assertEquals(View.GONE, dialog.findViewById(R.id.rl_replace).getVisibility());
        // Selecting file update stores 2 at once and hides the version row.
        assertEquals(2, updateType());
        dialog.findViewById(R.id.positive).performClick();
        // The positive click posts 0x01 to dialogHandler; idling lets the handler start the file
        // pick that pickFile answers.
        idle();
        assertFalse(dialog.isShowing());
        pickFile("content://firm/update.bin");
        assertTrue(choice(), choice().endsWith("content://firm/update.bin"));
    }

    @Test
    public void cancelStoresNoUpdate() {
        Dialog dialog = open(R.id.btn_firm_select);
        dialog.findViewById(R.id.negtive).performClick();
        assertEquals(0, updateType());
        assertFalse(dialog.isShowing());
        // The text stays empty, since cancelling leads to no refresh.
        assertEquals("", choice());
    }

    @Test
    public void checkBoxStoresAtOnceInBothDialogs() {
        for (int button : new int[]{R.id.btn_firm_select, R.id.btn_firm_select2}) {
            Dialog dialog = open(button);
            CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.chekbox);
            type(dialog, "2.0");
            // Checking stores type 1 and the typed version at once, without the positive button.
            // Unchecking stores 0 and hides the version row but not the checkbox row.
            checkBox.setChecked(true);
            assertEquals(1, updateType());
            assertEquals("2.0", littleVersion());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_replace).getVisibility());
            checkBox.setChecked(false);
            assertEquals(0, updateType());
            assertEquals(View.GONE, dialog.findViewById(R.id.rl_replace).getVisibility());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.rl_chekbox).getVisibility());
            dialog.dismiss();
        }
    }

    @Test
    public void secondDialogSavesAndClosesThreeSecondsAfterTyping() {
        Dialog dialog = open(R.id.btn_firm_select2);
        type(dialog, "3.1");
        // Timeline: typing at 0 s and again at 2 s restarts the wait. At 4 s nothing is stored and
        // the dialog is still open; it closes at 5 s, three seconds after the last typing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        type(dialog, "3.12");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(dialog.isShowing());
        assertEquals(null, littleVersion());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isShowing());
        assertEquals(1, updateType());
        assertEquals("3.12", littleVersion());
    }

    @Test
    public void secondDialogFileUpdateClosesAndPicksTheFile() {
        Dialog dialog = open(R.id.btn_firm_select2);
        type(dialog, "4.0");
        ((Spinner) dialog.findViewById(R.id.spinner_firm_type)).setSelection(1);
        idle();
        // In the second dialog, choosing file update closes it at once, with no positive click.
        assertFalse(dialog.isShowing());
        assertEquals(2, updateType());
        pickFile("content://firm/other.bin");
        // the wait that typing started does not run once the dialog has closed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(2, updateType());
        // The version typed earlier is not stored, and the type stays 2.
        assertEquals(null, littleVersion());
    }
}
