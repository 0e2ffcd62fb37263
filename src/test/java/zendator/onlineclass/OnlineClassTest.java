/*
 * Exercises OnlineClass_Home_Activity, the hub reached from Home's "Online Classes" entry, against
 * the Backend server. It covers visiting, signing up, OTP login, profile edits, the class lists
 * and search, registration, joining and starting on Zoom, the host's tools, details, certificates,
 * help and offline cases. The static helpers are shared with ChatRoomTest: hub() opens the screen,
 * loggedIn() runs the whole OTP login, shown() finds the newest visible dialog of a type, and
 * table()/find() read Backend's tables so tests can check what the app sent. Helpers must run in
 * the order the app needs: open the hub, close the register video shown to visitors, then log in.
 */
package zendator.onlineclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yalantis.ucrop.UCropActivity;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.time.Year;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import zendator.AppTest;
import zendator.org.Home;
import zendator.org.MainActivity;
import zendator.org.Online_Class_Reminder_Dialog;
import zendator.org.R;
import zendator.razorpay.RazorPayUPIActivity;
import zendator.stubs.Backend;
import zendator.utils.MySession;
import zendator.utils.URLString;

/** The online classes' hub that Home's entry opens, and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class OnlineClassTest extends AppTest {

    /** Each test starts with the stand-in's data as its files hold it. */
    @Before
    public void freshBackend() throws Exception {
        Backend.stop();
        Backend.start();
    }

    /** Players of help videos left showing are released. */
    @After
    public void closeVideos() {
        // getShownDialogs also returns dialogs that were dismissed, so only help dialogs still
        // showing are closed. They are closed through their own layExit button rather than with
        // dismiss().
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof OnlineClass_JoinHelp_Dialog && dialog.isShowing()) {
                dialog.findViewById(R.id.layExit).performClick();
            }
        }
    }

    /** Starts the app, taps Home's Online Classes entry and waits for the class list. */
    static OnlineClass_Home_Activity hub() {
        Home home = openEntry("Online Classes");
        OnlineClass_Home_Activity hub = follow(home, OnlineClass_Home_Activity.class);
        // The hub counts as ready only when the list's progress view is gone and progress_Dialog
        // has been set back to null; either can be true on its own before the class list arrives.
        waitFor(() -> hub.progressBarView.getVisibility() == View.GONE && hub.progress_Dialog == null);
        return hub;
    }

    /** The latest dialog of that kind that still shows. */
    static <T extends Dialog> T shown(Class<T> kind) {
        // A wait whose condition is already true comes first, so whatever the wait runs happens
        // before the dialog list is read.
        waitFor(() -> true);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the end so the newest matching dialog is found first. Dismissed dialogs
        // remain in the list, hence the isShowing check; null means none is showing.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (kind.isInstance(dialogs.get(i)) && dialogs.get(i).isShowing()) {
                return kind.cast(dialogs.get(i));
            }
        }
        return null;
    }

    static String texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** The register video a new visitor is shown lets them out after ten seconds. */
    static void closeVideo() {
        OnlineClass_JoinHelp_Dialog video = shown(OnlineClass_JoinHelp_Dialog.class);
        // Advances the main looper by 11 seconds of simulated time, one more than the video's
        // ten-second lock, so the exit button responds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        video.findViewById(R.id.layExit).performClick();
    }

    /** The list's rows as it draws them. */
    static List<View> views(ListView list) {
        return IntStream.range(0, list.getAdapter().getCount()).mapToObj(i -> list.getAdapter().getView(i, null, list)).collect(Collectors.toList());
    }

    static String title(View row) {
        return ((TextView) row.findViewById(R.id.txtTitle)).getText().toString();
    }

    static String rows(OnlineClass_Home_Activity hub) {
        // Each title is followed by ", ", so expected strings end with a trailing comma and space,
        // and an empty list gives "".
        return views(hub.listView).stream().map(row -> title(row) + ", ").collect(Collectors.joining());
    }

    /** Types the code the stand-in was asked to text to the mobile into the OTP boxes. */
    static void enterOtp(String code) {
        OTP_OnlineClass_Dialog otp = shown(OTP_OnlineClass_Dialog.class);
        int[] boxes = {R.id.edCode1, R.id.edCode2, R.id.edCode3, R.id.edCode4};
        // substring(i, i + 1) puts the i-th character in the i-th box, so a code shorter than four
        // characters throws.
        for (int i = 0; i < 4; i++) {
            ((EditText) otp.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
    }

    static String sentOtp(String mobile) {
        // The code shows up in Backend's "sms" table only after the app's request, so the helper
        // waits for a row for that mobile.
        waitFor(() -> sms(mobile) != null);
        return sms(mobile);
    }

    static String sms(String mobile) {
        // reduce((a, b) -> b) keeps the last matching row, so after several requests for one
        // mobile the newest code is returned.
        return table("sms").stream().filter(sms -> sms.get("mobile").equals(mobile)).map(sms -> (String) sms.get("otp")).reduce((a, b) -> b).orElse(null);
    }

    /** The stand-in's rows of the table as they are now. */
    static List<Map<String, Object>> table(String name) {
        try {
            return Backend.table(name);
        } catch (IOException e) {
            // The IOException is wrapped in an AssertionError so callers, including lambdas, need
            // no throws clause and a failed read fails the test.
            throw new AssertionError(e);
        }
    }

    /** Logs in on the hub with the mobile and the code it was sent. */
    static OnlineClass_Home_Activity loggedIn(String mobile) {
        MySession.setOnlineClassResult(RuntimeEnvironment.getApplication(), "");
        OnlineClass_Home_Activity hub = hub();
        closeVideo();
        hub.edLoginMobileNumber.setText(mobile);
        hub.txtLoginSignup.performClick();
        enterOtp(sentOtp(mobile));
        // Login is complete when the sign-up/sign-in panel is gone and both progress indicators
        // have cleared.
        waitFor(() -> hub.laySingupSingIn.getVisibility() == View.GONE && hub.progress_Dialog == null
                && hub.progressBarView.getVisibility() == View.GONE);
        return hub;
    }

    @Test
    public void homeOpensTheHubWithAllClasses() {
        OnlineClass_Home_Activity hub = hub();
        assertTrue(shown(OnlineClass_JoinHelp_Dialog.class) != null);
        closeVideo();
        // The list shows all six classes in the order Backend returns them, and the login panel
        // stays visible for a visitor.
        assertEquals("Drawing for Children, Yoga for Elders, Stitching for Women, Meditation Basics, Spoken English, Weekend Music, ", rows(hub));
        assertEquals(View.VISIBLE, hub.laySingupSingIn.getVisibility());
        // Files shared from other apps come to the hub, which hands them to a class's chat
        assertEquals(OnlineClass_Home_Activity.class.getName(), hub.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_SEND).setType("image/png"), 0).get(0).activityInfo.name);
    }

    @Test
    public void homeRemindsOfTheClassesOnceADayAndGoOpensTheHub() {
        // The reminder's stored value is emptied so that today counts as not yet reminded.
        MySession.set(RuntimeEnvironment.getApplication(), "", MySession.Share_OnlineClassReminderDialog);
        grantPermissions();
        // grantPermissions runs before MainActivity so that the launch reaches Home.
        Home home = follow(Robolectric.buildActivity(MainActivity.class).setup().get(), Home.class);
        shown(Online_Class_Reminder_Dialog.class).findViewById(R.id.layLetMeCheck).performClick();
        follow(home, OnlineClass_Home_Activity.class);
        // A second Home launch on the same day shows no reminder.
        Robolectric.buildActivity(Home.class).setup();
        assertEquals(null, shown(Online_Class_Reminder_Dialog.class));
    }

    @Test
    public void logInWithTheTextedCode() {
        OnlineClass_Home_Activity hub = loggedIn("9000000002");
        assertEquals("Successfully Login.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, hub.laySingupSingIn.getVisibility());
    }

    /** The stand-in's row of the table whose field holds the value. */
    static Map<String, Object> find(String table, String field, String value) {
        // value.equals(...) tolerates rows that lack the field; the first match is returned, or
        // null if there is none. Changes made to a returned row or list reach what Backend serves,
        // as the tests that put values or clear tables rely on.
        return table(table).stream().filter(row -> value.equals(row.get(field))).findFirst().orElse(null);
    }

    static Map<String, Object> account(String mobile) {
        return find("classusers", "classuser_mobile", mobile);
    }

    @Test
    public void signUpMakesTheAccountAndLogsIn() throws Exception {
        OnlineClass_Home_Activity hub = hub();
        closeVideo();
        hub.findViewById(R.id.layLetsCreate).performClick();
        Signup_OnlineClass_Dialog signup = shown(Signup_OnlineClass_Dialog.class);
        signup.edName.setText("lakshmi naidu");
        // A five-digit number is refused locally. So are 1900 and last year, so a valid birth year
        // lies strictly between them, and no account is created while the input is invalid.
        signup.edMobileNumber.setText("98765");
        signup.edBirthYear.setText("1995");
        signup.crdSignUp.performClick();
        assertEquals("Please enter valid mobile number.", signup.edMobileNumber.getError());
        signup.edMobileNumber.setText("9876500001");
        signup.edBirthYear.setText("1900");
        signup.crdSignUp.performClick();
        assertEquals("Please enter valid birth year.", signup.edBirthYear.getError());
        signup.edBirthYear.setText(String.valueOf(Year.now().getValue() - 1));
        signup.crdSignUp.performClick();
        assertEquals("Please enter valid birth year.", signup.edBirthYear.getError());
        assertNull(account("9876500001"));

        signup.edBirthYear.setText("1995");
        signup.crdSignUp.performClick();
        enterOtp(sentOtp("9876500001"));
        waitFor(() -> hub.laySingupSingIn.getVisibility() == View.GONE);
        // Backend stores the name title-cased, although it was typed in lower case.
        assertEquals("Lakshmi Naidu", account("9876500001").get("classuser_name"));
        assertEquals("1995", account("9876500001").get("classuser_bdate"));
        assertEquals("Successfully Registered.", ShadowToast.getTextOfLatestToast());

        // The same number again is refused
        hub.signupDialog();
        Signup_OnlineClass_Dialog again = shown(Signup_OnlineClass_Dialog.class);
        again.edName.setText("Other");
        again.edMobileNumber.setText("9876500001");
        again.edBirthYear.setText("1990");
        again.crdSignUp.performClick();
        // The duplicate-number check needs the server's answer, so the test waits for the error to
        // appear.
        waitFor(() -> again.edMobileNumber.getError() != null);
        assertEquals("Already created account with this mobile number.", again.edMobileNumber.getError());
    }

    @Test
    public void loginRefusesUnknownBlockedAndWrongCodes() {
        OnlineClass_Home_Activity hub = hub();
        closeVideo();
        // An unknown number leads to sign-up with the number filled in
        hub.edLoginMobileNumber.setText("9111111111");
        // An unknown number opens sign-up with the number already filled in, and that form is
        // cancelled before the next case.
        hub.txtLoginSignup.performClick();
        waitFor(() -> shown(Signup_OnlineClass_Dialog.class) != null);
        Signup_OnlineClass_Dialog signup = shown(Signup_OnlineClass_Dialog.class);
        assertEquals("9111111111", signup.edMobileNumber.getText().toString());
        signup.crdCancel.performClick();
        // A short number is refused before asking
        hub.edLoginMobileNumber.setText("91111");
        hub.txtLoginSignup.performClick();
        // A short number fails the local check at once, so no wait is needed.
        assertEquals("Please enter valid mobile number.", hub.edLoginMobileNumber.getError());
        // A user the admin made inactive
        hub.edLoginMobileNumber.setText("9000000004");
        // This mobile's account is inactive, so the app shows the blocked toast and opens no OTP
        // dialog.
        hub.txtLoginSignup.performClick();
        waitFor(() -> "You blocked by admin".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shown(OTP_OnlineClass_Dialog.class));
        // The login dialog: a wrong code leaves the user logged out
        hub.findViewById(R.id.layLetsSingIn).performClick();
        Login_OnlineClass_Dialog login = shown(Login_OnlineClass_Dialog.class);
        login.edMobileNumber.setText("9111111111");
        login.crdLoginNow.performClick();
        waitFor(() -> login.edMobileNumber.getError() != null);
        assertEquals("Account not found with this mobile number.", login.edMobileNumber.getError());
        login.edMobileNumber.setText("9000000002");
        login.crdLoginNow.performClick();
        String code = sentOtp("9000000002");
        // Picks a code that cannot match: 2222 if the sent code is 1111, otherwise 1111. The OTP
        // dialog stays open and the user stays logged out until the real code is entered.
        enterOtp(code.equals("1111") ? "2222" : "1111");
        waitFor(() -> true);
        assertTrue(shown(OTP_OnlineClass_Dialog.class).isShowing());
        assertEquals(View.VISIBLE, hub.laySingupSingIn.getVisibility());
        enterOtp(code);
        waitFor(() -> hub.laySingupSingIn.getVisibility() == View.GONE);
    }

    /**
     * Native graphics mode gives real bitmap decoding, which this test needs to read pixel colours
     * and the cropped image's size.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileEditsNameYearAndPhotoAndLogsOut() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        OnlineClass_Home_Activity hub = loggedIn("9000000003");
        hub.layProfile.performClick();
        // The profile shows the user's code, name and a masked mobile that keeps only the last two
        // digits. imgMobileVisible reveals the full number.
        assertTrue(texts(hub.layProfileView).startsWith("ZC3\nSita Devi\n********03\n"));
        hub.imgMobileVisible.performClick();
        assertEquals("9000000003", hub.txtMobile.getText().toString());

        hub.layEditProfile.performClick();
        Update_OnlineClass_Dialog edit = shown(Update_OnlineClass_Dialog.class);
        assertEquals("sita devi", edit.edName.getText().toString());
        assertFalse(edit.edMobileNumber.isEnabled());
        edit.edName.setText("sita rani");
        edit.edBirthYear.setText("1986");
        // The photo: picked from the gallery, then cropped square
        edit.imgUser.performClick();
        shown(Pic_Dialog.class).findViewById(R.id.layGallery).performClick();
        File picked = new File(hub.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap red = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Picking from the gallery starts ACTION_PICK; the picked file's result then starts the
        // crop activity for a result.
        Intent pick = shadowOf(hub).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(hub).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(hub).getNextStartedActivityForResult().intent;
        // The real UCropActivity is run with the crop intent, and its result code and intent are
        // fed back to the hub as the crop's result.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        shadowOf(hub).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertTrue(edit.sImagePath.endsWith(".jpg"));
        edit.crdUpdateNow.performClick();
        waitFor(() -> !edit.isShowing() && hub.txtName.getText().toString().equals("Sita Rani"));
        assertEquals("1986", account("9000000003").get("classuser_bdate"));
        // The uploaded photo is fetched back from Backend. Pixel (100,100) of an all-red source
        // must still be mostly red (red over 200, green under 50) after cropping and JPEG
        // compression.
        assertTrue(String.valueOf(account("9000000003").get("classuser_img")).startsWith("https://www.onlineschool.example/upload/"));
        try (InputStream in = new URL(String.valueOf(account("9000000003").get("classuser_img"))).openStream()) {
            int pixel = BitmapFactory.decodeStream(in).getPixel(100, 100);
            assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) < 50);
        }
        // The crop's output uri extra points to the cropped file, which must be square.
        Bitmap cropped = BitmapFactory.decodeFile(crop.<Uri>getParcelableExtra("com.yalantis.ucrop.OutputUri").getPath());
        assertEquals(cropped.getWidth(), cropped.getHeight());

        // Logging out asks first; No keeps the user and their classes
        hub.layLogout.performClick();
        shown(Confirm_Dialog.class).findViewById(R.id.layNo).performClick();
        hub.layAllClass.performClick();
        waitFor(() -> hub.progressBarView.getVisibility() == View.GONE);
        assertEquals(6, hub.listView.getAdapter().getCount());
        hub.layProfile.performClick();
        hub.layLogout.performClick();
        // Yes finishes the hub and clears the stored mobile.
        shown(Confirm_Dialog.class).findViewById(R.id.layYes).performClick();
        assertTrue(hub.isFinishing());
        assertEquals("", MySession.getLogin(hub, "classuser_mobile"));
    }

    @Test
    public void allClassesSearchAndCategoriesAndMyClasses() {
        OnlineClass_Home_Activity hub = hub();
        closeVideo();
        // Search ignores case: "YOGA" matches the Yoga class.
        hub.edSearchClass.setText("YOGA");
        waitFor(() -> hub.progressBarView.getVisibility() == View.GONE);
        assertEquals("Yoga for Elders, ", rows(hub));
        hub.edSearchClass.setText("no such class");
        waitFor(() -> hub.progressBarView.getVisibility() == View.GONE);
        assertEquals(0, hub.listView.getAdapter().getCount());
        // A quick search edit and chip taps: the list ends with the last search and chip, each class once
        hub.edSearchClass.setText("");
        // Chip index 2 narrows the list to two classes; chip index 0 brings back all six, each
        // shown once.
        hub.chip_cloud.getChildAt(2).performClick();
        waitFor(() -> rows(hub).equals("Stitching for Women, Spoken English, "));
        hub.chip_cloud.getChildAt(0).performClick();
        waitFor(() -> hub.progressBarView.getVisibility() == View.GONE && hub.listView.getAdapter().getCount() == 6);
        // My Classes asks a visitor to log in first
        hub.layMyClass.performClick();
        // A visitor tapping My Classes gets the login dialog instead of a list.
        assertTrue(shown(Login_OnlineClass_Dialog.class) != null);

        OnlineClass_Home_Activity ravi = loggedIn("9000000002");
        ravi.layMyClass.performClick();
        waitFor(() -> ravi.progressBarView.getVisibility() == View.GONE);
        // The student's registered classes are listed in the order Backend returns them, and the
        // no-class message is hidden.
        assertEquals("Yoga for Elders, Meditation Basics, Spoken English, ", rows(ravi));
        assertEquals(View.GONE, ravi.txtNoClass.getVisibility());
    }

    /** The row of the class with that title, as the list draws it. */
    static View row(OnlineClass_Home_Activity hub, String title) {
        // orElseThrow fails the test when no row has that title.
        return views(hub.listView).stream().filter(row -> title(row).equals(title)).findFirst().orElseThrow();
    }

    static String confirm() {
        Confirm_Dialog dialog = shown(Confirm_Dialog.class);
        // Newlines are turned into spaces so the dialog's title, message and buttons compare as
        // one line, for example "... NO YES".
        String text = texts(dialog).replace("\n", " ").trim();
        // layYes is pressed whatever the button's label, such as "OK" on a notice.
        dialog.findViewById(R.id.layYes).performClick();
        return text;
    }

    static long joined(String classId) {
        // Counts the classjoins rows for the class id, which is how registration and
        // unregistration are checked.
        return table("classjoins").stream().filter(join -> join.get("classid").equals(classId)).count();
    }

    @Test
    public void registerForAFreeClassAndUnregister() throws Exception {
        OnlineClass_Home_Activity hub = loggedIn("9000000005");
        View stitching = row(hub, "Stitching for Women");
        assertTrue(texts(stitching).contains("20 Seats Left\n"));
        assertTrue(texts(stitching).contains("Register Free\n"));
        // A full class says so
        row(hub, "Weekend Music").findViewById(R.id.crdRegisterNow).performClick();
        // The full class shows a notice naming the next month's registration day instead of
        // registering.
        assertEquals("Class is FULL Please Try Next Month On 25th OK", confirm());

        stitching.findViewById(R.id.crdRegisterNow).performClick();
        // The first confirmation asks; a second dialog appears only after Backend has accepted the
        // registration, hence the wait.
        assertTrue(confirm().startsWith("Please Confirm, Do you want to register the class?"));
        waitFor(() -> shown(Confirm_Dialog.class) != null);
        assertEquals("Successfully Registered You can join class on \"My Classes\" tab OK", confirm());
        // Class id "2" is Stitching for Women, now with one join row; the hub then shows that
        // single class.
        assertEquals(1, joined("2"));
        waitFor(() -> hub.progressBarView.getVisibility() == View.GONE);
        assertEquals("Stitching for Women, ", rows(hub));
        // One free class at a time, unless the class allows more
        hub.layAllClass.performClick();
        waitFor(() -> hub.progressBarView.getVisibility() == View.GONE);
        row(hub, "Drawing for Children").findViewById(R.id.crdRegisterNow).performClick();
        // This user already holds one free class, so a second is refused.
        assertEquals("You already registered with another class. OK", confirm());

        hub.layMyClass.performClick();
        waitFor(() -> hub.progressBarView.getVisibility() == View.GONE);
        row(hub, "Stitching for Women").findViewById(R.id.crdUnRegisterNow).performClick();
        assertEquals("Do you really want to UnRegister? NO YES", confirm());
        // Unregistering removes the join row, bringing the count back to 0.
        waitFor(() -> "Successfully UnRegistered.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, joined("2"));
    }

    static String zoom() {
        StringBuilder out = new StringBuilder();
        // The app's Zoom calls leave log lines under the "ZoomSDK" tag. They are joined one per
        // line so that contains and matches can check a whole line.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZoomSDK")) {
            out.append(item.msg).append('\n');
        }
        return out.toString();
    }

    static void grantCallPermissions() {
        // Granting these up front lets Join go straight to its confirmation;
        // joiningNeedsTheCallPermissionsAndAMeeting covers the case where they are missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.BLUETOOTH_CONNECT);
    }

    @Test
    public void aStudentJoinsAndTheHostStartsTheClassOnZoom() throws Exception {
        grantCallPermissions();
        OnlineClass_Home_Activity hub = loggedIn("9000000002");
        hub.layMyClass.performClick();
        waitFor(() -> hub.progressBarView.getVisibility() == View.GONE);
        row(hub, "Yoga for Elders").findViewById(R.id.crdJoinNow).performClick();
        assertEquals("Join Class Do you want to join class? NO YES", confirm());
        OnlineClass_ZoomCall_Activity call = follow(hub, OnlineClass_ZoomCall_Activity.class);
        waitFor(call::isFinishing);
        // The join line carries the class's meeting number, its password and the logged-in user's
        // name.
        assertTrue(zoom().contains("join meeting=8000000001 password=pass1 name=ravi kumar\n"));

        OnlineClass_Home_Activity host = loggedIn("9000000001");
        host.layMyClass.performClick();
        waitFor(() -> host.progressBarView.getVisibility() == View.GONE);
        row(host, "Yoga for Elders").findViewById(R.id.crdStartNow).performClick();
        assertEquals("Start Class Do you want to start class? NO YES", confirm());
        waitFor(() -> host.progress_Dialog == null);
        // Starting records a classstarts row for user "1" and class "1", and sends a "Join Yoga
        // for Elders" notification.
        assertEquals(Map.of("userid", "1", "classid", "1"), table("classstarts").get(0));
        assertEquals("Join Yoga for Elders", table("classnotifications").get(0).get("message"));
        OnlineClass_ZoomCall_Activity start = follow(host, OnlineClass_ZoomCall_Activity.class);
        waitFor(start::isFinishing);
        // The start line needs a zak of at least ten non-space characters and the name "Teacher".
        assertTrue(zoom().matches("(?s).*start meeting=8000000001 zak=\\S{10,} name=Teacher\n.*"));
    }

    @Test
    public void joiningNeedsTheCallPermissionsAndAMeeting() {
        OnlineClass_Home_Activity hub = loggedIn("9000000002");
        hub.layMyClass.performClick();
        waitFor(() -> hub.progressBarView.getVisibility() == View.GONE);
        row(hub, "Yoga for Elders").findViewById(R.id.crdJoinNow).performClick();
        assertNull(shown(Confirm_Dialog.class));
        // Without the call permissions no confirmation opens; request code 7 is asked for instead,
        // and a denial (-1) shows the "Permission Required" dialog.
        assertEquals(7, shadowOf(hub).getLastRequestedPermission().requestCode);
        hub.onRequestPermissionsResult(7, new String[]{Manifest.permission.CALL_PHONE}, new int[]{-1});
        assertTrue(texts(ShadowDialog.getLatestDialog()).startsWith("Permission Required\n"));
        // A class with no meeting can't be joined
        OnlineClass_Home_Activity.selectedMap.put("class_zoomdetails", "{}");
        OnlineClass_ZoomCall_Activity call = Robolectric.buildActivity(OnlineClass_ZoomCall_Activity.class).setup().get();
        assertTrue(call.isFinishing());
        assertEquals("Meeting number and password not found.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHostRemindsCancelsResumesAndSeesTheStudents() throws Exception {
        OnlineClass_Home_Activity host = loggedIn("9000000001");
        host.layMyClass.performClick();
        waitFor(() -> host.progressBarView.getVisibility() == View.GONE);
        row(host, "Yoga for Elders").findViewById(R.id.laySendReminder).performClick();
        assertEquals("Send Reminder Do you want to send reminder? NO YES", confirm());
        waitFor(() -> "Successfully send reminder to all registered users.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", table("classnotifications").get(0).get("classid"));

        row(host, "Yoga for Elders").findViewById(R.id.layCancelToday).performClick();
        // The same button cancels the class, setting class_iscancel to "1" and adding a second
        // notification.
        assertEquals("Are you sure do you want to cancel class? NO YES", confirm());
        waitFor(() -> "Successfully class canceled today.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1", find("classes", "class_id", "1").get("class_iscancel"));
        assertEquals("Canceled Class Today", table("classnotifications").get(1).get("title"));
        waitFor(() -> host.progress_Dialog == null);
        row(host, "Yoga for Elders").findViewById(R.id.layCancelToday).performClick();
        // After the cancel, the button offers resume; resuming sets class_iscancel back to "0" and
        // adds no notification, so the count stays 2.
        assertEquals("Are you sure do you want to resume class? NO YES", confirm());
        waitFor(() -> "Successfully class resumed.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", find("classes", "class_id", "1").get("class_iscancel"));
        assertEquals(2, table("classnotifications").size());

        // The students, with their attendance out of the classes the host started
        row(host, "Yoga for Elders").findViewById(R.id.layStudentList).performClick();
        OnlineClass_StudentList_Dialog students = shown(OnlineClass_StudentList_Dialog.class);
        // The title counts the class's students, and the list fills in after the dialog opens,
        // hence both waits.
        waitFor(() -> students.txtTitleDialog.getText().toString().equals("Student List (2)"));
        ListView list = students.listViewStudent;
        waitFor(() -> list.getAdapter().getCount() == 2);
        View ravi = list.getAdapter().getView(0, null, list);
        assertTrue(texts(ravi).contains("ravi kumar\n"));
        // The age is computed from birth year 1990 against the current year, so the expected text
        // stays right in any year. "3/3" is the student's attendance out of the three classes the
        // host started.
        assertTrue(texts(ravi).contains("ZC2  Age: " + (Year.now().getValue() - 1990) + "y\n"));
        assertTrue(texts(ravi).contains("3/3\n"));
        students.edSearch.setText("sita");
        waitFor(() -> list.getAdapter().getCount() == 1);
        View sita = list.getAdapter().getView(0, null, list);
        assertTrue(texts(sita).contains("2/3\n"));
        sita.findViewById(R.id.imgBlock).performClick();
        assertEquals("Are you sure? Do you want to block this user? NO YES", confirm());
        // Blocking sets block to "1" on the second classjoins row, the user found by the search.
        waitFor(() -> "1".equals(table("classjoins").get(1).get("block")));
        sita.findViewById(R.id.imgCall).performClick();
        assertEquals("tel:9000000003", shadowOf(host).getNextStartedActivity().getData().toString());
    }

    /** Taps the class's row in the list, which opens its details page. */
    static OnlineClass_Details_Activity details(OnlineClass_Home_Activity hub, String title) {
        // The click position is taken from the titles as the list draws them, so it follows the
        // list's current order.
        int position = views(hub.listView).stream().map(OnlineClassTest::title).collect(Collectors.toList()).indexOf(title);
        hub.listView.performItemClick(null, position, position);
        return follow(hub, OnlineClass_Details_Activity.class);
    }

    @Test
    public void detailsShowTheClassTheTrainerVideoAndTheChat() {
        OnlineClass_Home_Activity hub = loggedIn("9000000002");
        OnlineClass_Details_Activity yoga = details(hub, "Yoga for Elders");
        assertEquals("Yoga for Elders", yoga.txtClassTitle.getText().toString());
        assertEquals("Yoga for Elders online, one hour a day.", yoga.txtClassDetails.getText().toString().trim());
        assertEquals(View.VISIBLE, yoga.crdJoinNow.getVisibility());
        yoga.layAboutTrainer.performClick();
        OnlineClass_Player_Activity player = follow(yoga, OnlineClass_Player_Activity.class);
        // "About trainer" opens the player with the class's trainer video id.
        assertEquals("trainer1", player.sVideoID);
        // A registered user's class has its group chat
        assertEquals(View.VISIBLE, yoga.layGroupChat.getVisibility());
        yoga.layGroupChat.performClick();
        assertEquals(OnlineClass_ChatRoom_Activity.class.getName(), shadowOf(yoga).getNextStartedActivity().getComponent().getClassName());

        OnlineClass_Details_Activity stitching = details(hub, "Stitching for Women");
        // For a class the user has not registered for, the group chat is hidden and the register
        // button is shown.
        assertEquals(View.GONE, stitching.layGroupChat.getVisibility());
        assertEquals(View.VISIBLE, stitching.crdRegisterNow.getVisibility());
    }

    @Test
    public void certificateIsMadeOrItsFeeAsked() {
        OnlineClass_Home_Activity hub = loggedIn("9000000002");
        hub.layMyClass.performClick();
        waitFor(() -> hub.progressBarView.getVisibility() == View.GONE);
        // No fee: the certificate is drawn and can be saved
        row(hub, "Meditation Basics").findViewById(R.id.crdDownloadCertificate).performClick();
        Certificate_OnlineClass_Dialog certificate = shown(Certificate_OnlineClass_Dialog.class);
        waitFor(() -> certificate.crdSave.getVisibility() == View.VISIBLE);
        // The drawn certificate bitmap is 1599 pixels wide.
        assertEquals(1599, certificate.bmFinal.getWidth());
        certificate.crdSave.performClick();
        // The saved path is read from the toast, and the file must be non-empty.
        String saved = ShadowToast.getTextOfLatestToast().replace("Certificate saved to: ", "");
        assertTrue(new File(saved).length() > 0);
        certificate.crdCancel.performClick();

        // A fee not yet paid: the fee dialog, which takes no less than the fee
        row(hub, "Spoken English").findViewById(R.id.crdDownloadCertificate).performClick();
        waitFor(() -> shown(OnlineClass_Certificate_Fees_Dialog.class) != null);
        OnlineClass_Certificate_Fees_Dialog fees = shown(OnlineClass_Certificate_Fees_Dialog.class);
        assertEquals("(100/- or 200/- or Any)", fees.txtAmount.getText().toString());
        fees.edOtherAmount.setText("50");
        fees.crdDownloadCertificate.performClick();
        // The fee dialog offers 100, 200 or any amount, and refuses an amount under 100.
        assertEquals("Please enter amount greater than 100", fees.edOtherAmount.getError());
        fees.edOtherAmount.setText("150");
        fees.crdDownloadCertificate.performClick();
        Intent pay = shadowOf(hub).getNextStartedActivityForResult().intent;
        assertEquals(RazorPayUPIActivity.class.getName(), pay.getComponent().getClassName());
        // 150 passes the minimum; RazorPayUPIActivity is started for a result with AMOUNT as the
        // double's string "150.0" and TYPE "CERTIFICATE".
        assertEquals("150.0", pay.getStringExtra("AMOUNT"));
        assertEquals("CERTIFICATE", pay.getStringExtra("TYPE"));
    }

    @Test
    public void helpHelplineAndTheMessageWhenThereAreNoClasses() {
        OnlineClass_Home_Activity hub = hub();
        closeVideo();
        assertEquals(View.VISIBLE, hub.layHelpLineAllClass.getVisibility());
        hub.txtHelplineAllClass1.performClick();
        Intent dial = shadowOf(hub).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The helpline opens the dialer with the number, and does not place a call.
        assertEquals("tel:9000000100", dial.getData().toString());
        hub.layHelp.performClick();
        assertEquals(View.VISIBLE, hub.layHelpView.getVisibility());
        assertTrue(hub.txtHelpDetails.getText().toString().startsWith("Register for a free class in All Classes, then join it from My Classes at its time."));
        // The help button plays the register video on All Classes
        hub.layAllClass.performClick();
        waitFor(() -> hub.progressBarView.getVisibility() == View.GONE);
        hub.imgHelpFab.performClick();
        assertTrue(shown(OnlineClass_JoinHelp_Dialog.class) != null);
        closeVideo();
        // Offline, the tabs that load say so
        shadowOf((ConnectivityManager) hub.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        hub.layMyClass.performClick();
        assertTrue(texts(shown(Confirm_Dialog.class)).startsWith("NO INTERNET\n"));
    }

    @Test
    public void noClassesShowTheMessageAndStudentWork() {
        // Emptying Backend's classes table before the hub opens produces the no-classes message
        // and its student-work links.
        table("classes").clear();
        OnlineClass_Home_Activity hub = hub();
        closeVideo();
        assertEquals(0, hub.listView.getAdapter().getCount());
        assertEquals(View.VISIBLE, hub.layNoClass.getVisibility());
        assertEquals("No classes this month. Watch our students' work:", hub.txtNoClassAll.getText().toString().trim());
        hub.layStudentWork2.performClick();
        assertEquals("work2", follow(hub, OnlineClass_Player_Activity.class).sVideoID);
    }

    @Test
    public void theZoomTestScreenStartsAPoolMeeting() {
        // A fresh selectedMap keeps an earlier test's class from reaching the test screen.
        OnlineClass_Home_Activity.selectedMap = new HashMap<>();
        ZoomCall_Test_Activity test = Robolectric.buildActivity(ZoomCall_Test_Activity.class).setup().get();
        waitFor(() -> test.spinner.getAdapter() != null && test.spinner.getAdapter().getCount() == 6);
        test.spinner.setSelection(1);
        // Spinner entry 1 selects the second of the six meetings, whose number is 8000000002;
        // Start then opens the call activity, which starts that meeting.
        waitFor(() -> "8000000002".equals(test.sMeetingNo));
        test.start_button.performClick();
        OnlineClass_ZoomCall_Activity call = follow(test, OnlineClass_ZoomCall_Activity.class);
        waitFor(call::isFinishing);
        assertTrue(zoom().contains("start meeting=8000000002 zak="));
    }

    @Test
    public void aFailedClassListIsLoggedAndNothingShows() throws Exception {
        File folder = new File(System.getProperty("java.io.tmpdir"), "firestore/APIResponse");
        // Old files in the log folder are deleted first, so exactly one file exists after the
        // failure.
        for (File old : folder.isDirectory() ? folder.listFiles() : new File[0]) {
            old.delete();
        }
        grantPermissions();
        Home home = follow(Robolectric.buildActivity(MainActivity.class).setup().get(), Home.class);
        ListView menu = home.findViewById(R.id.listMenu);
        waitFor(() -> menu.getAdapter().getCount() > 0);
        // Backend is stopped only after Home's menu has loaded, so the class list is the only
        // request that fails.
        Backend.stop();
        clickEntry(home, "Online Classes");
        OnlineClass_Home_Activity hub = follow(home, OnlineClass_Home_Activity.class);
        waitFor(() -> hub.progressBarView.getVisibility() == View.GONE && hub.progress_Dialog == null);
        assertEquals(0, hub.listView.getAdapter().getCount());
        // The failure went to the log collection, under the time as no one is logged in
        File[] logs = folder.listFiles();
        assertEquals(1, logs.length);
        JSONObject log = new JSONObject(new String(Files.readAllBytes(logs[0].toPath())));
        // The logged URL is the class-list URL built with two empty arguments, matching a visitor
        // with no login, and the Response is empty.
        assertEquals(URLString.getAllClassNew("", ""), log.getString("URL"));
        assertEquals("", log.getString("Response"));
    }

    @Test
    public void theNextVisitChecksTheUserAndLogsOutOneMadeInactive() throws Exception {
        loggedIn("9000000002");
        OnlineClass_Home_Activity again = hub();
        // app_version appears in the account row once the hub has checked the logged-in user with
        // Backend.
        waitFor(() -> account("9000000002").containsKey("app_version"));
        assertFalse(again.isFinishing());
        account("9000000002").put("classuser_status", "Inactive");
        // A new day: the day's stored check is gone
        OfflineData.clear(again);
        // With the account inactive and the day's check cleared, the next visit finishes the hub,
        // shows the blocked toast and clears the stored mobile.
        OnlineClass_Home_Activity blocked = hub();
        waitFor(blocked::isFinishing);
        assertEquals("You blocked by admin", ShadowToast.getTextOfLatestToast());
        assertEquals("", MySession.getLogin(blocked, "classuser_mobile"));
    }

    @Test
    public void aProfileUpdateThatCannotReachTheServerKeepsTheDialog() {
        OnlineClass_Home_Activity hub = loggedIn("9000000003");
        hub.layProfile.performClick();
        hub.layEditProfile.performClick();
        Update_OnlineClass_Dialog edit = shown(Update_OnlineClass_Dialog.class);
        edit.edName.setText("sita rani");
        Backend.stop();
        edit.crdUpdateNow.performClick();
        // This error text has a capital "P", unlike the other screens'. The dialog stays open and
        // the hub keeps the old name.
        waitFor(() -> "!Oops something went wrong, Please try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(edit.isShowing());
        assertEquals("Sita Devi", hub.txtName.getText().toString());
    }
}
