package zendator.onlineclass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import zendator.AppTest;
import zendator.org.Home;
import zendator.org.MainActivity;
import zendator.org.R;
import zendator.stubs.Backend;

/** The online classes' hub that Home's entry opens, and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class OnlineClassTest extends AppTest {

    /** Starts the app, taps Home's Online Classes entry and waits for the class list. */
    static OnlineClass_Home_Activity hub() {
        grantPermissions();
        Home home = follow(Robolectric.buildActivity(MainActivity.class).setup().get(), Home.class);
        ListView menu = home.findViewById(R.id.listMenu);
        waitFor(() -> menu.getAdapter().getCount() == 5);
        menu.performItemClick(null, 4, 4);
        OnlineClass_Home_Activity hub = follow(home, OnlineClass_Home_Activity.class);
        waitFor(() -> hub.progressBarView.getVisibility() == View.GONE && hub.progress_Dialog == null);
        return hub;
    }

    /** The latest dialog of that kind that still shows. */
    static <T extends Dialog> T shown(Class<T> kind) {
        waitFor(() -> true);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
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
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        video.findViewById(R.id.layExit).performClick();
    }

    static String rows(OnlineClass_Home_Activity hub) {
        StringBuilder out = new StringBuilder();
        ListView list = hub.listView;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txtTitle)).getText()).append(", ");
        }
        return out.toString();
    }

    /** Types the code the stand-in was asked to text to the mobile into the OTP boxes. */
    static void enterOtp(String code) {
        OTP_OnlineClass_Dialog otp = shown(OTP_OnlineClass_Dialog.class);
        int[] boxes = {R.id.edCode1, R.id.edCode2, R.id.edCode3, R.id.edCode4};
        for (int i = 0; i < 4; i++) {
            ((EditText) otp.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
    }

    static String sentOtp(String mobile) {
        waitFor(() -> sms(mobile) != null);
        return sms(mobile);
    }

    static String sms(String mobile) {
        try {
            String code = null;
            for (Map<String, Object> sms : Backend.table("sms")) {
                if (sms.get("mobile").equals(mobile)) {
                    code = (String) sms.get("otp");
                }
            }
            return code;
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in on the hub with the mobile and the code it was sent. */
    static OnlineClass_Home_Activity loggedIn(String mobile) {
        OnlineClass_Home_Activity hub = hub();
        closeVideo();
        hub.edLoginMobileNumber.setText(mobile);
        hub.txtLoginSignup.performClick();
        enterOtp(sentOtp(mobile));
        waitFor(() -> hub.laySingupSingIn.getVisibility() == View.GONE && hub.progress_Dialog == null
                && hub.progressBarView.getVisibility() == View.GONE);
        return hub;
    }

    @Test
    public void homeOpensTheHubWithAllClasses() {
        OnlineClass_Home_Activity hub = hub();
        assertTrue(shown(OnlineClass_JoinHelp_Dialog.class) != null);
        closeVideo();
        assertEquals("Drawing for Children, Yoga for Elders, Stitching for Women, Meditation Basics, Spoken English, Weekend Music, ", rows(hub));
        assertEquals(View.VISIBLE, hub.laySingupSingIn.getVisibility());
    }

    @Test
    public void logInWithTheTextedCode() {
        OnlineClass_Home_Activity hub = loggedIn("9000000002");
        assertEquals("Successfully Login.", ShadowToast.getTextOfLatestToast());
        hub.layProfile.performClick();
        assertEquals(View.VISIBLE, hub.layProfileView.getVisibility());
        assertTrue(texts(hub.layProfileView).startsWith("ZC2\nRavi Kumar\n********02\n"));
    }
}
