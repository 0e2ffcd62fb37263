/*
 * Drives Home's side menu and the screens it opens, starting a new Home for each opening and
 * following the activity it asked for. Helpers read texts, type into fields and read field errors.
 * The stored helper fetches what the web layer saved, so each submission is checked by reading it
 * back and each refusal by an unchanged row count. Some tests change session values or the
 * device's reported maker and then build a new Settings, because that screen decides what it shows
 * when it is created.
 */
package zendator.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import zendator.AppTest;
import zendator.admin.Payment_Report_Activity;
import zendator.stubs.Classes;
import zendator.utils.GetDataFromUrl;
import zendator.utils.GetJsonData;
import zendator.utils.MySession;
import zendator.utils.StoregePath2;
import zendator.utils.URLString;

/** Home's drawer and the pages it opens: the site's pages, contact, team, statistics, donate a book, settings. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends AppTest {

    /** Home as the app opens it, with the drawer row clicked and the screen it asked for started. */
    static <T extends Activity> T openFromDrawer(int row, Class<T> screen) {
        // A fresh Home for every call, so a test can open several screens in turn without
        // navigating back.
        Home home = StartTest.start();
        home.findViewById(row).performClick();
        return follow(home, screen);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Returns null when the field shows no error, so a test can tell a refused field from one that
     * passed.
     */
    static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** The rows the stand-in stored under a posted action, read back through its list action. */
    static ArrayList<HashMap<String, String>> stored(String table) {
        // Fetches the category's list and parses the array stored under the key category. Tests
        // read the first row as the one just posted, or compare list sizes before and after a
        // refused submit.
        return GetJsonData.getData(GetDataFromUrl.GetData("https://app.example/webservices5.php?category=" + table), "category");
    }

    /** Draws the screen once, as the system does each frame, so that the drawer's slide goes on. */
    static boolean drawn(Activity screen) {
        // A one-pixel bitmap is enough, because only the draw pass matters and the pixels are
        // never read.
        screen.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        // Always true, so the call can lead an && inside a waitFor condition.
        return true;
    }

    @Test
    public void eachDrawerRowOpensItsPageAndTheVersionShows() {
        Home home = StartTest.start();
        assertEquals("V 2.8.0", text(home, R.id.txtAppVersion));
        // Each entry holds the row's view id, the activity class it must start, and the expected
        // page type, or null where the test checks none.
        Object[][] rows = {
                {R.id.layMAboutUs, Web_Activity.class, "About Us"}, {R.id.layMContactUs, ContactUs_Page.class, "Contact Us"},
                {R.id.layMJoinWithUs, Web_Activity.class, "Join With Us"}, {R.id.layMContributors, Web_Activity.class, "Contributors"},
                {R.id.layMGoodLinks, Web_Activity.class, "Good Links"}, {R.id.layMUpdate, Web_Activity.class, "Updates"},
                {R.id.layMStatistics, Statistics.class, "Statistics"}, {R.id.layMTestimonials, Testimonials.class, "Testimonials"},
                {R.id.layMFAQ, Web_Activity.class, "FAQ"}, {R.id.layMPrivacyPolicy, Web_Activity.class, "Privacy Policy"},
                {R.id.layMTeam, Team.class, null}, {R.id.layMDonateeBook, DonateBook.class, null},
                {R.id.layMSettings, Settings.class, null}, {R.id.layMGuruPicture, GuruPicture.class, null}};
        for (Object[] row : rows) {
            // Reading the intent with getNextStartedActivity consumes it, so each row's check sees
            // only its own click.
            home.findViewById((Integer) row[0]).performClick();
            assertEquals(((Class<?>) row[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            // Page_Type is a static field set by the click, so it is checked right after each row,
            // before the next click overwrites it.
            if (row[2] != null) {
                assertEquals(row[2], TempData.Page_Type);
            }
        }
        // Share goes through a chooser, and the text to share sits in the wrapped inner intent,
        // ending with the app's store link.
        home.findViewById(R.id.layMShareApp).performClick();
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("https://play.google.com/store/apps/details?id=zendator.org"));
        home.findViewById(R.id.layMRateApp).performClick();
        // Rate opens the market scheme with the app's package id.
        assertEquals(Uri.parse("market://details?id=zendator.org"), shadowOf(home).getNextStartedActivity().getData());

        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        home.findViewById(R.id.imgMenu).performClick();
        // The open animation advances only as frames are drawn, so each poll draws the window
        // before it checks the drawer.
        waitFor(() -> drawn(home) && drawer.isDrawerOpen(Gravity.LEFT));
        // The first back closes the open drawer and leaves Home running. Only the second back
        // finishes Home.
        home.onBackPressed();
        waitFor(() -> drawn(home) && !drawer.isDrawerOpen(Gravity.LEFT));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aPageShowsWhatHomeStoredUnderItsName() {
        Web_Activity about = openFromDrawer(R.id.layMAboutUs, Web_Activity.class);
        assertEquals("About Us", text(about, R.id.txtTitle));
        // The page body is loaded as HTML with a base URL. The test checks only for a phrase from
        // the About Us text.
        assertTrue(shadowOf(about.webView).getLastLoadDataWithBaseURL().data.contains("Zendator shares free books"));
        about.findViewById(R.id.imgLeft).performClick();
        assertTrue(about.isFinishing());
        // A second Home is started for the next row, whatever became of the screen opened before.
        Testimonials testimonials = openFromDrawer(R.id.layMTestimonials, Testimonials.class);
        assertEquals("Testimonials", text(testimonials, R.id.txtTitle));
        assertTrue(shadowOf(testimonials.webView).getLastLoadDataWithBaseURL().data.contains("The free books changed my evenings"));
    }

    @Test
    public void contactShowsTheContactTextAndPostsTheFeedback() {
        ContactUs_Page contact = openFromDrawer(R.id.layMContactUs, ContactUs_Page.class);
        assertEquals("Contact Us", text(contact, R.id.txtTitle));
        String html = shadowOf((WebView) contact.findViewById(R.id.weebView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("contact@portal.example"));
        assertTrue(html.contains("href=\"https://www.portal.example/images/map.png\""));
        // The feedback form stays hidden until Feedback is tapped.
        contact.findViewById(R.id.layFeedback).performClick();
        assertEquals(View.VISIBLE, contact.findViewById(R.id.layFeedbackView).getVisibility());
        type(contact, R.id.edName, "Asha");
        type(contact, R.id.edEmail, "asha@mail.example");
        type(contact, R.id.edDetails, "Very useful books");
        ((RadioButton) contact.findViewById(R.id.rdGood)).setChecked(true);
        ((RadioButton) contact.findViewById(R.id.rdYes)).setChecked(true);
        // Submit posts in the background and the screen finishes afterwards, so the test waits for
        // isFinishing before it reads the toast and the stored row.
        contact.findViewById(R.id.laySubmit).performClick();
        waitFor(contact::isFinishing);
        assertEquals("Thank you for your valuable feedback", ShadowToast.getTextOfLatestToast());
        HashMap<String, String> row = stored("feedback").get(0);
        assertEquals("Asha", row.get("name"));
        // The checked rating and newsletter buttons are stored as Good and 1. The subject is set
        // by the screen, not typed by the user.
        assertEquals("Good", row.get("star"));
        assertEquals("1", row.get("newslatter"));
        assertEquals("To give Feedback", row.get("subject"));
    }

    @Test
    public void feedbackWithABlankNameOrABadMailIsRefused() {
        ContactUs_Page contact = openFromDrawer(R.id.layMContactUs, ContactUs_Page.class);
        // The count taken before the attempts lets the test show that nothing new was added, even
        // when the table already has rows.
        int before = stored("feedback").size();
        type(contact, R.id.edEmail, "asha@mail.example");
        type(contact, R.id.edDetails, "Hello");
        // Only the name is blank here, so the name field alone gets an error.
        contact.findViewById(R.id.laySubmit).performClick();
        assertEquals("Please Enter Your Name", error(contact, R.id.edName));
        type(contact, R.id.edName, "Asha");
        // A value without the usual mail shape fails the mail check once the name is filled.
        type(contact, R.id.edEmail, "asha at mail");
        contact.findViewById(R.id.laySubmit).performClick();
        assertEquals("Please Enter Valid Email Address", error(contact, R.id.edEmail));
        // One pass of waiting, so a post that was started by mistake would have time to finish
        // before the checks below.
        waitFor(() -> true);
        assertFalse(contact.isFinishing());
        assertEquals(before, stored("feedback").size());
    }

    @Test
    public void teamShowsTheGridsThatHaveMembers() {
        Team team = openFromDrawer(R.id.layMTeam, Team.class);
        GridView board = team.findViewById(R.id.gridBoard);
        // The adapter is set only once the team data has loaded, so its counts are read after this
        // wait.
        waitFor(() -> board.getAdapter() != null);
        assertEquals(2, board.getAdapter().getCount());
        // A cell's texts are joined one per line: the name, then the role.
        assertEquals("Ravi Kumar\nChairman\n", texts(board.getAdapter().getView(0, null, board)));
        assertEquals(1, ((GridView) team.findViewById(R.id.gridDev)).getAdapter().getCount());
        assertEquals(View.VISIBLE, team.findViewById(R.id.layDev).getVisibility());
        // The section with no members is hidden, while the ones that have members stay visible.
        assertEquals(View.GONE, team.findViewById(R.id.layWhatsapp).getVisibility());
    }

    @Test
    public void statisticsShowTheTotalsHomeStored() {
        // All the texts in the window are joined in layout order, so each expected block must
        // appear as consecutive lines.
        String shown = texts(openFromDrawer(R.id.layMStatistics, Statistics.class).getWindow().getDecorView());
        // The shown text is passed as the failure message, so a mismatch prints everything that
        // was displayed.
        assertTrue(shown, shown.contains("Books: 3\nDownloads: 495\nShares: 147\n"));
        assertTrue(shown, shown.contains("Pravachanams: 4\nPlays: 475\n"));
        assertTrue(shown, shown.contains("Images: 3\nViews: 700\nDownloads: 122\n"));
        assertTrue(shown, shown.contains("Books: 2\nViews: 20\nVideos: 3\nViews: 500\nImages: 2\nViews: 155\n"));
        assertTrue(shown, shown.contains("Videos: 2\nViews: 270\nImages: 2\nViews: 75\n"));
        assertTrue(shown, shown.contains("Videos: 3\nViews: 740\nShares: 100\n"));
        assertTrue(shown, shown.contains("Total: 5\nViews: 142\nShares: 23\n"));
    }

    /** DonateBook with its fields filled and, unless pdf is null, that PDF picked. */
    static DonateBook donateForm(byte[] pdf) {
        DonateBook donate = openFromDrawer(R.id.layMDonateeBook, DonateBook.class);
        type(donate, R.id.edBookName, "Vemana Satakam");
        type(donate, R.id.edAuthor, "Vemana");
        type(donate, R.id.edSource, "Old print");
        type(donate, R.id.edDonorName, "Ravi");
        type(donate, R.id.edDonorMail, "ravi@mail.example");
        if (pdf != null) {
            // Tapping the label fires a picker intent for PDFs, which the test answers itself.
            donate.findViewById(R.id.txtAttached).performClick();
            Intent pick = shadowOf(donate).getNextStartedActivity();
            assertEquals("application/pdf", pick.getType());
            Uri picked = Uri.parse("content://documents/vemana.pdf");
            // Registers the bytes so that the screen can open the picked content URI through the
            // resolver.
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(pdf));
            // Delivers the pick as if the picker had returned this URI with RESULT_OK.
            shadowOf(donate).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        }
        return donate;
    }

    @Test
    public void aDonatedBookIsUploadedWithItsFile() {
        byte[] pdf = "%PDF-1.4 a donated book".getBytes();
        DonateBook donate = donateForm(pdf);
        // The label changes to confirm that the file was accepted.
        assertEquals("Your PDF Attached", text(donate, R.id.txtAttached));
        donate.findViewById(R.id.laySubmit).performClick();
        waitFor(donate::isFinishing);
        assertEquals("Thank you for Donate Book", ShadowToast.getTextOfLatestToast());
        HashMap<String, String> row = stored("donate").get(0);
        assertEquals("Vemana Satakam", row.get("name"));
        assertEquals("ravi@mail.example", row.get("donormail"));
        // The stored file name ends in _Temp.pdf, and the uploaded bytes are looked up under that
        // name and compared with the picked file.
        assertTrue(row.get("pub_file").endsWith("_Temp.pdf"));
        assertEquals(new String(pdf), new String(Classes.UPLOADS.get(row.get("pub_file"))));
    }

    @Test
    public void aDonationWithoutAFileOrWithABlankFieldIsRefused() {
        // All fields are filled but no PDF is picked, so the file check answers with a toast
        // rather than a field error.
        DonateBook donate = donateForm(null);
        donate.findViewById(R.id.laySubmit).performClick();
        assertEquals("Please attchaed your file.", ShadowToast.getTextOfLatestToast());
        // With the author cleared, that field gets its error and the screen stays open.
        type(donate, R.id.edAuthor, "");
        donate.findViewById(R.id.laySubmit).performClick();
        assertEquals("Please Enter Author Name", error(donate, R.id.edAuthor));
        assertFalse(donate.isFinishing());
        // A PDF over 25 MB is not attached.
        DonateBook big = donateForm(new byte[26 * 1024 * 1024]);
        // 26 MB is over the 25 MB limit, so the label keeps its prompt and submit behaves as if no
        // file had been picked.
        assertEquals("Tap to select PDF", text(big, R.id.txtAttached));
        big.findViewById(R.id.laySubmit).performClick();
        assertEquals("Please attchaed your file.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsSwitchPushAndSetTheDownloadLocation() {
        Settings settings = openFromDrawer(R.id.layMSettings, Settings.class);
        ImageView push = settings.findViewById(R.id.imgSwitchPushNoti);
        // Push starts on, drawn with on_switch. One click stores false and swaps the image to
        // off_switch.
        assertEquals(R.drawable.on_switch, shadowOf(push.getDrawable()).getCreatedFromResId());
        push.performClick();
        assertFalse(MySession.getisPushNoti(settings));
        assertEquals(R.drawable.off_switch, shadowOf(push.getDrawable()).getCreatedFromResId());
        // From Android 10 the row is hidden; the dialog it opens still sets the location.
        assertEquals(View.GONE, settings.findViewById(R.id.layDownloadLocationMain).getVisibility());
        // A different path is set first, so choosing the first option visibly sets the path back
        // to the internal root.
        StoregePath2.setDefaultPath(settings, "content://sdcard/tree");
        // Called directly, because the row that opens this dialog is hidden on this Android level.
        settings.callLocationDialog();
        Dialog location = ShadowDialog.getLatestDialog();
        assertEquals("Internal Storage", ((TextView) location.findViewById(R.id.txtPath1)).getText().toString());
        // The first option followed by OK stores the internal root path and closes the dialog.
        location.findViewById(R.id.layrd1).performClick();
        location.findViewById(R.id.layOk).performClick();
        assertEquals(URLString.getRootPathInternal(settings), StoregePath2.getDefaultPath(settings));
        assertFalse(location.isShowing());
    }

    @Test
    public void theAutoStartRowShowsWhereTheMakerHasTheScreenAndOpensIt() {
        // With the default maker reported, the auto-start row stays hidden.
        Settings plain = openFromDrawer(R.id.layMSettings, Settings.class);
        assertEquals(View.GONE, plain.findViewById(R.id.layAutoStartMain).getVisibility());
        ComponentName screen = new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        // The row needs both this maker and the maker's auto-start screen registered in the
        // package manager.
        ShadowBuild.setManufacturer("Xiaomi");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(screen);
        // A new Settings is built, because the earlier one decided the row's visibility when it
        // was created.
        Settings settings = Robolectric.setupActivity(Settings.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layAutoStartMain).getVisibility());
        settings.findViewById(R.id.layAutoStartMain).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Opening the dialog records 1 in the session before any button is pressed.
        assertEquals("1", MySession.get(settings, "isAutoStartPermission"));
        dialog.findViewById(R.id.layYes).performClick();
        assertEquals(screen, shadowOf(settings).getNextStartedActivity().getComponent());
        assertFalse(dialog.isShowing());
        // Home asks once, on the first start where it is needed.
        MySession.set(settings, "", "isAutoStartPermission");
        // With the flag cleared, a new Home shows the auto-start dialog. ShadowDialog is then
        // reset, so a null on the next start means that start showed no dialog at all.
        StartTest.start();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AutoStartDialog);
        ShadowDialog.reset();
        StartTest.start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theAdminRowsShowOnlyForTheAdminNumbers() {
        Settings user = openFromDrawer(R.id.layMSettings, Settings.class);
        assertEquals(View.GONE, user.findViewById(R.id.layAdminArea).getVisibility());
        // A number that is not an admin number keeps the area hidden. Each check builds a new
        // Settings because the number is read when the screen is created.
        MySession.setOnlineClassResult(user, "{\"userdata\":{\"classuser_mobile\":\"5550100009\"}}");
        assertEquals(View.GONE, Robolectric.setupActivity(Settings.class).findViewById(R.id.layAdminArea).getVisibility());
        // The same admin number written with a country prefix and a space still counts as admin.
        MySession.setOnlineClassResult(user, "{\"userdata\":{\"classuser_mobile\":\"+91 5550100002\"}}");
        Settings admin = Robolectric.setupActivity(Settings.class);
        assertEquals(View.VISIBLE, admin.findViewById(R.id.layAdminArea).getVisibility());
        assertEquals(View.VISIBLE, admin.findViewById(R.id.layPaymentReport).getVisibility());
        // The admin area shows the payment report row but not user registration.
        assertEquals(View.GONE, admin.findViewById(R.id.layUserRegistration).getVisibility());
        admin.findViewById(R.id.layPaymentReport).performClick();
        // The payment report row must start the payment report screen.
        follow(admin, Payment_Report_Activity.class);
    }
}
