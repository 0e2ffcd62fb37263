/*
 * Shows each dialog the app uses on a freshly created activity, idles the main looper, and then
 * checks the texts, visibility and click results. The listener callbacks append tags to the shared
 * calls list, so each assertion on that list proves both which buttons reached their callbacks and
 * in what order. JUnit builds a new instance for every test, so each test gets its own host
 * activity and an empty list.
 */
package zendator.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import zendator.onlineclass.Confirm_Dialog;

/** The dialogs, shown from a plain AppCompatActivity as the app shows them. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /**
     * Built per test instance, so every test shows its dialogs on an activity that has been
     * created, started and resumed.
     */
    private final AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);
    /**
     * Each listener appends a tag here, and the tests compare the whole list, so a missing, extra
     * or reordered callback fails.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Idling the looper after show lets posted layout work finish before views are read. Returning
     * the same dialog lets a dismissed one be shown again and clicked in one expression.
     */
    private Dialog show(Dialog dialog) {
        dialog.show();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /**
     * Casts to TextView, so an id that is not a text view fails with ClassCastException rather
     * than returning text.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private Confirm_Dialog confirm(String title, String details, String no, String yes) {
        return new Confirm_Dialog(host, title, details, no, yes, new Confirm_Dialog.onSelectListener() {
            public void onNo() { calls.add("no"); }
            public void onYes() { calls.add("yes"); }
        });
    }

    @Test
    public void confirmDialogShowsItsTextsAndReportsEachButton() {
        // The details carry an HTML bold tag, and the assertion below expects plain text, so the
        // dialog renders the markup instead of showing the tag.
        Dialog d = show(confirm("Leave class?", "<b>All</b> progress stays", "No", "Yes"));
        assertEquals("Leave class?", text(d, R.id.txtDialogTitle));
        assertEquals("All progress stays", text(d, R.id.txtDialogDetails));
        assertEquals("No", text(d, R.id.txtNo));
        // Yes is clicked first, and the dialog is shown again before No, so the expected list is
        // yes then no. The assertion after this click also shows that a button press dismisses the
        // dialog.
        d.findViewById(R.id.layYes).performClick();
        assertFalse(d.isShowing());
        show(d).findViewById(R.id.layNo).performClick();
        assertEquals(List.of("yes", "no"), calls);
    }

    @Test
    public void confirmDialogHidesEveryEmptyPart() {
        // Empty title, details and No label each hide their view, while the non-empty Yes label
        // keeps its button visible.
        Dialog d = show(confirm("", "", "", "OK"));
        assertEquals(View.GONE, d.findViewById(R.id.txtDialogTitle).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.txtDialogDetails).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.layNo).getVisibility());
        assertEquals(View.VISIBLE, d.findViewById(R.id.layYes).getVisibility());
    }

    @Test
    public void telegramJoinOpensTheChannelAndLaterOnlyCloses() {
        Dialog d = show(new TelegramDialog(host));
        d.findViewById(R.id.layLater).performClick();
        assertFalse(d.isShowing());
        // Later only dismisses, so no activity was started and the next started activity is null.
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        show(d).findViewById(R.id.layJoin).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // Join starts a VIEW intent on the channel address and also dismisses the dialog.
        assertEquals("https://t.me/example_channel", started.getDataString());
        assertFalse(d.isShowing());
    }

    @Test
    public void classFeesDoneShowsTheClassAndExitReports() {
        // The lambda is the exit callback, which records cancel when Exit is pressed.
        Dialog d = show(new Class_Fees_Done_Dialog(host, "Yoga Basics", () -> calls.add("cancel")));
        assertEquals("Yoga Basics", text(d, R.id.txtClassName));
        d.findViewById(R.id.layExit).performClick();
        assertFalse(d.isShowing());
        assertEquals(List.of("cancel"), calls);
    }

    @Test
    public void reminderLaterAndGoReachTheirCallbacks() {
        Online_Class_Reminder_Dialog.onSelectListener listener = new Online_Class_Reminder_Dialog.onSelectListener() {
            public void onLater() { calls.add("later"); }
            public void onGoOnlineClass() { calls.add("go"); }
        };
        Dialog d = show(new Online_Class_Reminder_Dialog(host, listener));
        d.findViewById(R.id.layLater).performClick();
        // The dialog is shown again because the Later click dismisses it. The final assertion
        // checks that the second button dismisses it too.
        show(d).findViewById(R.id.layLetMeCheck).performClick();
        assertEquals(List.of("later", "go"), calls);
        assertFalse(d.isShowing());
    }

    @Test
    public void progressDialogShowsItsSpinner() {
        // The progress dialog has no buttons to press, so the test only checks that it shows with
        // a visible spinner.
        Dialog d = show(new Progress_Dialog(host));
        assertTrue(d.isShowing());
        assertEquals(View.VISIBLE, d.findViewById(R.id.progressBar2).getVisibility());
    }
}
