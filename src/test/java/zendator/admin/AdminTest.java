/*
 * Tests the admin screens against the test backend: the payment report with its date pickers,
 * class spinner and text search, and a user's class details with registering and removing, reached
 * from the hub's admin search or from the user search screen. Helpers read backend tables
 * directly, so a test can add a row or check what a request changed. They render list rows as text
 * through the adapters and wait on the main looper until an adapter or an isSearching flag shows
 * that a request has finished. Stopping the backend midway makes later requests fail, which the
 * tests use to check what the screens show offline.
 */
package zendator.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import zendator.AppTest;
import zendator.onlineclass.OnlineClass_Home_Activity;
import zendator.onlineclass.OfflineData;
import zendator.org.Home;
import zendator.org.MainActivity;
import zendator.org.R;
import zendator.stubs.Backend;
import zendator.utils.GetResources;
import zendator.utils.MySession;

/** The admin screens: the payment report and a user's classes, found from the hub or the user search. */
@RunWith(RobolectricTestRunner.class)
public class AdminTest extends AppTest {

    /**
     * Restarts the backend before each test, besides the class-wide start, because some tests stop
     * it midway and the next test needs it running again.
     */
    @Before
    public void freshBackend() throws Exception {
        Backend.stop();
        Backend.start();
    }

    /**
     * Turns Backend.table's checked IOException into an AssertionError, so the call works inside
     * lambdas and stream filters. The list it returns is live: the range test adds a payment to
     * it, and the report then counts that payment.
     */
    static List<Map<String, Object>> table(String name) {
        try {
            return Backend.table(name);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts of each row the list draws, one row per element. */
    static List<String> rows(ListView list) {
        // A null adapter gives an empty list, so waits on rows can run before a screen has set its
        // adapter. Each row is trimmed, which drops the trailing newline that texts adds.
        return list.getAdapter() == null ? List.of() : IntStream.range(0, list.getAdapter().getCount())
                .mapToObj(i -> texts(list.getAdapter().getView(i, null, list)).trim()).collect(Collectors.toList());
    }

    /** Opens the payment report as Settings' admin row does (Settings is not in this build yet). */
    static Payment_Report_Activity report() {
        Payment_Report_Activity report = Robolectric.buildActivity(Payment_Report_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Payment_Report_Activity.class)).setup().get();
        // Settling before returning means the first assertions see the results for the report's
        // opening range.
        settled(report);
        return report;
    }

    /** Waits for the list, and for the search that the class list's first selection starts. */
    static void settled(Payment_Report_Activity report) {
        // The order matters. The adapter appears once the first load is done, and the 100 ms idle
        // then lets the spinner's first selection run and start its search. Only after that is the
        // wait for isSearching to clear meaningful; without the idle, the flag could still read
        // false before the search began.
        waitFor(() -> ((ListView) report.findViewById(R.id.listView)).getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> !report.isSearching);
    }

    /** Taps a date box and sets the day in the picker that opens. */
    static void pick(Payment_Report_Activity report, int box, LocalDate day) {
        ListView list = report.findViewById(R.id.listView);
        // Clearing the adapter makes the wait in settled see the reload for the new day, not the
        // list already shown.
        list.setAdapter(null);
        report.findViewById(box).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so the LocalDate month goes in one lower; for example,
        // November's 11 goes in as 10.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // The positive button sets the day in its box and starts the reload that settled waits
        // for.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settled(report);
    }

    static String total(Payment_Report_Activity report) {
        return ((TextView) report.findViewById(R.id.txtTotal)).getText().toString();
    }

    @Test
    public void paymentReportListsTheRangeWithItsTotalAndNarrowsIt() {
        Payment_Report_Activity report = report();
        // The two picks cover the whole month, which holds four seeded payments, so the total
        // reads 4.
        pick(report, R.id.layStartDate, LocalDate.of(2026, 11, 1));
        pick(report, R.id.layEndDate, LocalDate.of(2026, 11, 30));
        // The box shows the picked day in day-month-year form, with dashes.
        assertEquals("01-11-2026", ((TextView) report.findViewById(R.id.txtStartDate)).getText().toString());
        assertEquals("Total: 4", total(report));
        ListView list = report.findViewById(R.id.listView);
        List<String> rows = rows(list);
        assertTrue(rows.get(0).startsWith("Title: Donation\nAmount: 500\nMobile: 9000000002\nClassId: 0\nTransId: pay_D100\nDateTime: 02-11-2026"));
        assertTrue(rows.get(2).contains("Email: sita@mail.example\nClassId: 3\nUserId: 3\nDateTime: 05-11-2026"));
        assertTrue(rows.get(2).endsWith("Status: Canceled By User"));
        // Paid cards are green, the others red
        int[] colors = {GetResources.getColor(report, R.color.clr_green), GetResources.getColor(report, R.color.clr_red_icon)};
        // The row at position 1 is paid and drawn green; the canceled row at position 2 is drawn
        // red.
        assertEquals(colors[0], ((CardView) list.getAdapter().getView(1, null, list)).getCardBackgroundColor().getDefaultColor());
        assertEquals(colors[1], ((CardView) list.getAdapter().getView(2, null, list)).getCardBackgroundColor().getDefaultColor());

        // The classes in the range, then the text, narrow the list
        Spinner classes = report.findViewById(R.id.spinnerClass);
        // The spinner offers "No Filter" first, then each class that has payments in the range:
        // the donation, then class ids 3 and 5.
        assertEquals(List.of("No Filter", "Donation", "3", "5"), IntStream.range(0, classes.getCount())
                .mapToObj(i -> String.valueOf(classes.getItemAtPosition(i))).collect(Collectors.toList()));
        // Position 2 is class 3, which leaves its two payments.
        classes.setSelection(2);
        waitFor(() -> total(report).equals("Total: 2"));
        ((EditText) report.findViewById(R.id.edSearch)).setText("CANCELED");
        // The capitalised text matches the row whose status reads "Canceled By User", so matching
        // ignores case, and the two class-3 rows narrow to one.
        waitFor(() -> total(report).equals("Total: 1"));
        assertTrue(rows(list).get(0).contains("UserId: 3"));
        // Choosing another class clears the search box and shows the single donation row.
        classes.setSelection(1);
        waitFor(() -> total(report).equals("Total: 1") && rows(list).get(0).contains("pay_D100"));
        assertEquals("", ((EditText) report.findViewById(R.id.edSearch)).getText().toString());
    }

    @Test
    public void anEmptyBackwardOrOfflineRangeShowsNothingAndTheEndDayLastsToItsEnd() {
        Payment_Report_Activity report = report();
        ListView list = report.findViewById(R.id.listView);
        // The opening range holds no seeded payment, so the total starts at 0 and the list is
        // empty.
        assertEquals("Total: 0", total(report));
        assertEquals(0, list.getAdapter().getCount());
        // A payment in the last minute of the end day counts
        long late = LocalDate.now().atTime(LocalTime.of(23, 59, 30)).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        table("payments").add(Map.of("title", "Donation", "amount", "50", "issuccess", "1", "date_time", String.valueOf(late)));
        pick(report, R.id.layEndDate, LocalDate.now());
        // The payment counts, so the end bound runs to the close of the end day, not to its start.
        assertEquals("Total: 1", total(report));
        // A start after the end holds no day
        pick(report, R.id.layStartDate, LocalDate.of(2026, 11, 10));
        pick(report, R.id.layEndDate, LocalDate.of(2026, 11, 3));
        // With the start after the end, no payment falls in the range and the total is 0.
        assertEquals("Total: 0", total(report));
        // With the backend stopped, the reload fails, the report shows no payments and the class
        // spinner is left with two entries.
        Backend.stop();
        pick(report, R.id.layStartDate, LocalDate.of(2026, 11, 1));
        assertEquals("Total: 0", total(report));
        assertEquals(2, ((Spinner) report.findViewById(R.id.spinnerClass)).getCount());
    }

    /** Taps the Yes or No of the confirm that shows. */
    static void answer(String button) {
        // The confirm's text is checked before the tap, so the helper fails if some other dialog
        // is the latest.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure want to unregister from class?", ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // "Yes" taps the positive button; any other text taps the negative one.
        confirm.getButton(button.equals("Yes") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    static ListDialog classDialog(UserClassDetailsActivity details) {
        // Tapping the register card opens the dialog; the wait then holds until that dialog's list
        // has an adapter, which means the offered classes have loaded.
        details.findViewById(R.id.crdRegisterNewClass).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ListDialog
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).getAdapter() != null);
        return (ListDialog) ShadowDialog.getLatestDialog();
    }

    static void waitForToast(String text) {
        // This polls until the latest toast reads exactly the given text.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theHubsAdminFindsAUserRegistersAndRemovesAClass() {
        // An admin logged in before, as the hub's login stores it
        MySession.setOnlineClassResult(RuntimeEnvironment.getApplication(),
                new Gson().toJson(Map.of("status", "Success", "userdata", table("classusers").get(0))));
        // The first classusers row is stored as the logged-in result with status Success, so the
        // hub opens as that admin.
        grantPermissions();
        Home home = follow(Robolectric.buildActivity(MainActivity.class).setup().get(), Home.class);
        ListView menu = home.findViewById(R.id.listMenu);
        // The Home menu loads from the backend, so the online classes entry is found by its row
        // text once it appears, not by a fixed position.
        waitFor(() -> rows(menu).contains("Online Tharagathulu Online Classes"));
        int entry = rows(menu).indexOf("Online Tharagathulu Online Classes");
        menu.performItemClick(null, entry, entry);
        OnlineClass_Home_Activity hub = follow(home, OnlineClass_Home_Activity.class);
        View admin = hub.findViewById(R.id.laySearchUserAdmin);
        // The admin flag, stored for today, must arrive before the profile tap, which is what
        // makes the admin search show.
        waitFor(() -> !OfflineData.getToday(hub, "AdminAccess").isEmpty());
        hub.findViewById(R.id.layProfile).performClick();
        assertEquals(View.VISIBLE, admin.getVisibility());
        ((EditText) hub.findViewById(R.id.edSearchUser)).setText("RAVI");
        // A name typed in capitals finds exactly one user.
        hub.findViewById(R.id.txtSearchUser).performClick();
        ListView users = hub.findViewById(R.id.listViewSearchUser);
        waitFor(() -> users.getAdapter().getCount() == 1);
        users.performItemClick(null, 0, 0);
        UserClassDetailsActivity details = follow(hub, UserClassDetailsActivity.class);
        assertEquals("User Name: ravi kumar\nUID: ZC2\nMobile: 9000000002", ((TextView) details.findViewById(R.id.txtDetails)).getText().toString());
        ListView joined = details.findViewById(R.id.listView);
        waitFor(() -> joined.getAdapter() != null);
        // Close dates are written relative to today through day, so the rows match on any run.
        assertEquals(List.of("Class Title: Yoga for Elders\nAmount: 0\nRegistration Close On: " + day(-1),
                "Class Title: Meditation Basics\nAmount: 0\nRegistration Close On: " + day(-30),
                "Class Title: Spoken English\nAmount: 0\nRegistration Close On: " + day(-30)), rows(joined));

        // The active classes not joined, filtered, then one picked
        ListDialog dialog = classDialog(details);
        ListView offered = dialog.findViewById(R.id.listView);
        // The dialog offers the three active classes that this user has not joined.
        assertEquals(3, offered.getAdapter().getCount());
        ((EditText) dialog.findViewById(R.id.edDSearch)).setText("draw");
        // Both conditions are needed, because the count can read 1 for a moment before the
        // filtered search finishes.
        waitFor(() -> !dialog.isSearching && offered.getAdapter().getCount() == 1);
        assertEquals("Title: Drawing for Children\nFees: 499\nReg. Close On: " + day(5), rows(offered).get(0));
        // After registering, the details screen sets a new adapter, so comparing identity with
        // this one shows when the reload has landed.
        Object before = joined.getAdapter();
        offered.performItemClick(null, 0, 0);
        waitForToast("Successfully Registered.");
        waitFor(() -> joined.getAdapter() != before);
        assertEquals(4, rows(joined).size());
        // The newly joined class shows as the second of the four rows, with its fee as the amount.
        assertTrue(rows(joined).get(1).startsWith("Class Title: Drawing for Children\nAmount: 499"));
        // A successful pick also closes the dialog.
        assertFalse(dialog.isShowing());

        // Removed after the confirm; No keeps it
        joined.getAdapter().getView(0, null, joined).findViewById(R.id.imgDelete).performClick();
        // "No" closes the confirm without a request, so the next tap opens a fresh confirm for the
        // same row.
        answer("No");
        joined.getAdapter().getView(0, null, joined).findViewById(R.id.imgDelete).performClick();
        Object registered = joined.getAdapter();
        answer("Yes");
        waitForToast("Successfully Unregistered.");
        waitFor(() -> joined.getAdapter() != registered);
        assertEquals(3, rows(joined).size());
        assertFalse(rows(joined).toString().contains("Yoga"));
        // The backend itself no longer holds a join of class 1 with user 2, the class from the
        // removed first row.
        assertTrue(table("classjoins").stream().noneMatch(j -> j.get("classid").equals("1") && j.get("userid").equals("2")));
    }

    static String day(int days) {
        // Formats today moved by the given days in the day-month-year form that the rows use;
        // negative days give past dates, so day(-1) is yesterday.
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("dd-MM-yyyy"));
    }

    @Test
    public void theUserSearchFindsByMobileAndRefusesEmptyUnknownFullAndOffline() {
        // Opened as Settings' admin row does (Settings is not in this build yet)
        UserClassActivity search = Robolectric.buildActivity(UserClassActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserClassActivity.class)).setup().get();
        EditText text = search.findViewById(R.id.edSearch);
        ListView users = search.findViewById(R.id.listView);
        // An empty box is refused at once with a toast and no request, so no wait is needed.
        search.findViewById(R.id.laySearchUser).performClick();
        assertEquals("Please enter something in search box.", ShadowToast.getTextOfLatestToast());
        text.setText("nobody");
        search.findViewById(R.id.laySearchUser).performClick();
        // Unknown text brings the "No data found" toast and an empty list.
        waitForToast("No data found");
        assertEquals(0, users.getAdapter().getCount());

        // A mobile number finds the user just as a name does.
        text.setText("9000000003");
        search.findViewById(R.id.laySearchUser).performClick();
        waitFor(() -> users.getAdapter().getCount() == 1);
        assertEquals(List.of("Name: sita devi\nUID: ZC3\nMobile: 9000000003"), rows(users));
        users.performItemClick(null, 0, 0);
        UserClassDetailsActivity details = follow(search, UserClassDetailsActivity.class);
        ListView joined = details.findViewById(R.id.listView);
        waitFor(() -> rows(joined).size() == 2);
        // Cancel picks nothing
        ListDialog dialog = classDialog(details);
        // Each row's first line starts with "Title: ", which is 7 characters, so substring(7)
        // leaves only the class title.
        assertEquals(List.of("Stitching for Women", "Drawing for Children"), rows(dialog.findViewById(R.id.listView)).stream()
                .map(row -> row.split("\n")[0].substring(7)).collect(Collectors.toList()));
        // Cancel closes the dialog without registering anything, and the joined list stays at two.
        dialog.findViewById(R.id.layCancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, rows(joined).size());
        // A full class refuses
        text.setText("ravi");
        search.findViewById(R.id.laySearchUser).performClick();
        waitFor(() -> rows(users).size() == 1 && rows(users).get(0).contains("ZC2"));
        users.performItemClick(null, 0, 0);
        UserClassDetailsActivity ravi = follow(search, UserClassDetailsActivity.class);
        waitFor(() -> rows(ravi.findViewById(R.id.listView)).size() == 3);
        ListDialog classes = classDialog(ravi);
        ((EditText) classes.findViewById(R.id.edDSearch)).setText("music");
        ListView offered = classes.findViewById(R.id.listView);
        waitFor(() -> !classes.isSearching && offered.getAdapter().getCount() == 1);
        // The single "music" class is full, so the pick gets the error toast and the joined list
        // stays at three.
        offered.performItemClick(null, 0, 0);
        waitForToast("!Oops something went wrong please try again.");
        assertEquals(3, rows(ravi.findViewById(R.id.listView)).size());

        Backend.stop();
        // Resetting the toasts keeps the wait below from matching the earlier "No data found"
        // toast.
        ShadowToast.reset();
        // The box still holds the last search. With the backend stopped, the request fails, the
        // same toast shows and the list empties.
        search.findViewById(R.id.laySearchUser).performClick();
        waitForToast("No data found");
        assertEquals(0, users.getAdapter().getCount());
    }
}
