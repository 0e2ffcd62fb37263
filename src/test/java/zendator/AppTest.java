package zendator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.function.ThrowingRunnable;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import zendator.org.Home;
import zendator.org.MainActivity;
import zendator.org.R;
import zendator.stubs.Backend;
import zendator.utils.ConvertDate;
import zendator.utils.MySession;

/** What the screen tests share: the backend stand-in, and driving screens as the app opens them. */
public abstract class AppTest {
    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    /**
     * Creates the manifest's content providers, as the system does when the app starts, on a
     * device's storage layout: one storage root holds the public folders (Robolectric puts them
     * apart), and the file provider reads its roots afresh for this test's folders.
     */
    @Before
    @SuppressWarnings("unchecked")
    public void createProviders() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        for (ProviderInfo info : RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo("zendator.org",
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(info.name)).create(info);
        }
    }

    /** Marks Home's daily offers as made today, so that they show only where a test asks for them. */
    @Before
    public void offersMadeToday() {
        for (String offer : new String[]{MySession.Share_InspirationalTopShareLog, MySession.Share_OnlineClassReminderDialog}) {
            MySession.set(RuntimeEnvironment.getApplication(), ConvertDate.getCurrentDateYMD2(), offer);
        }
    }

    protected static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.POST_NOTIFICATIONS);
    }

    /** Runs the main looper until the condition holds, for at most twenty seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (NullPointerException notYetThere) {
                // What the condition reads (an adapter, a view) is not set up yet
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the steps while the stand-in has no action of that name, as when that request fails. */
    @SuppressWarnings("unchecked")
    protected static void withoutAction(String action, ThrowingRunnable steps) throws Throwable {
        Field field = Backend.class.getDeclaredField("ACTIONS");
        field.setAccessible(true);
        Map<String, Object> actions = (Map<String, Object>) field.get(null);
        Object removed = actions.remove(action);
        try {
            steps.run();
        } finally {
            actions.put(action, removed);
        }
    }

    /**
     * With no file size from the stand-in, the image that the tap opens in the viewer and the one
     * that the download saves (its toast names the path) both come whole, with that length.
     */
    protected static void fetchedWholeWithoutASize(String cached, String saved, long length, Runnable view,
                                                   Runnable download) throws Throwable {
        new File(cached).delete();
        new File(saved).delete();
        withoutAction("getFilesize", () -> {
            view.run();
            Dialog viewer = ShadowDialog.getLatestDialog();
            waitFor(() -> viewer.findViewById(R.id.imgShare).getVisibility() == View.VISIBLE);
            assertEquals(length, new File(cached).length());
            viewer.dismiss();
            download.run();
            waitFor(() -> ("Download To: " + saved).equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(length, new File(saved).length());
        });
    }

    /** Starts the app as a user does, then taps Home's entry whose row shows the title. */
    protected static Home openEntry(String title) {
        grantPermissions();
        Home home = follow(Robolectric.buildActivity(MainActivity.class).setup().get(), Home.class);
        clickEntry(home, title);
        return home;
    }

    /** Taps Home's entry whose row shows the title, once the menu is there. */
    protected static void clickEntry(Home home, String title) {
        ListView menu = home.findViewById(R.id.listMenu);
        waitFor(() -> menu.getAdapter().getCount() > 0);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (texts(menu.getAdapter().getView(i, null, menu)).contains(title)) {
                menu.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no entry " + title);
    }

    /** Starts the activity that the given one asked to open, as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("expected " + expected.getSimpleName() + ", got " + next,
                next != null && next.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    /** The texts of the visible views under the view, in order, one a line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
