/*
 * Drives the app from the MainActivity splash screen into Home and checks Home's menu. It checks
 * the 14 entries and their texts, and that every entry either starts a screen or shows a dialog.
 * It checks that a denied permission shows a "Permission Required" dialog. A pinned entry moves to
 * the top, stays there when Home is built again, and returns to its place when unpinned. Offline,
 * Home shows the menu it stored earlier, or txtNoFound and an empty list when it has none. start()
 * and row() serve other test classes as well.
 */
package zendator.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import zendator.AppTest;
import zendator.stubs.Backend;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTest {

    /**
     * Permissions are granted before the splash is built; without the grant, the splash requests
     * them with code 7, as aDeniedPermissionAsksForItInSettings shows.
     */
    static Home start() {
        grantPermissions();
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        Home home = follow(splash, Home.class);
        // The menu is filled after Home opens, so this waits until it has entries.
        waitFor(() -> home.listMenu.getAdapter().getCount() > 0);
        return home;
    }

    /**
     * Flattens a row into one line, e.g. a title and a count across lines become "Pustakalu
     * E-Books 3".
     */
    static String row(Home home, int position) {
        ListView list = home.listMenu;
        return texts(list.getAdapter().getView(position, null, list)).replace("\n", " ").trim();
    }

    @Test
    public void splashOpensHomeWithTheMenuFromTheBackend() {
        Home home = start();
        // Index 13, checked below, is therefore the last entry.
        assertEquals(14, home.listMenu.getAdapter().getCount());
        assertEquals("Pustakalu E-Books 3", row(home, 0));
        assertEquals("Videolu Videos", row(home, 1));
        assertEquals("Audiolu Audio", row(home, 2));
        assertEquals("Chitralu Images", row(home, 3));
        assertEquals("Online Tharagathulu Online Classes", row(home, 13));
        assertEquals(View.GONE, home.txtNoFound.getVisibility());
    }

    @Test
    public void everyEntryOfTheMenuOpensItsScreenOrItsPages() {
        Home home = start();
        for (int i = 0; i < home.listMenu.getAdapter().getCount(); i++) {
            // The number of dialogs is taken before each click, so only a dialog shown by this
            // entry counts as its result.
            int dialogs = ShadowDialog.getShownDialogs().size();
            home.listMenu.performItemClick(null, i, i);
            // getNextStartedActivity also removes the activity from the queue, so the next
            // iteration sees only what its own click started; the row text is the failure message
            // and names the entry.
            assertTrue(row(home, i), shadowOf(home).getNextStartedActivity() != null || ShadowDialog.getShownDialogs().size() > dialogs);
        }
    }

    @Test
    public void aDeniedPermissionAsksForItInSettings() {
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(7, shadowOf(splash).getLastRequestedPermission().requestCode);
        // -1 is PackageManager.PERMISSION_DENIED for the one permission reported.
        splash.onRequestPermissionsResult(7, new String[]{"android.permission.READ_MEDIA_IMAGES"}, new int[]{-1});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(texts(dialog.getWindow().getDecorView()).startsWith("Permission Required\nPlease allow all permission."));
    }

    @Test
    public void aPinnedEntryComesFirstAndStaysThere() {
        Home home = start();
        // Position 3 is "Chitralu Images"; clicking its pin icon moves it to the top and pushes
        // the former first entry down to position 1.
        home.listMenu.getAdapter().getView(3, null, home.listMenu).findViewById(R.id.imgPin).performClick();
        assertEquals("Chitralu Images", row(home, 0));
        assertEquals("Pustakalu E-Books 3", row(home, 1));
        // A second start builds a new Home, so the pinned order must come from storage, not from
        // the first Home.
        Home again = start();
        assertEquals("Chitralu Images", row(again, 0));
        assertEquals("1", again.Menu_Array.get(0).get(Home.Key_Menu_IsPin));
        // Unpinning position 0 restores the original order, so no pin is left behind for the next
        // step.
        again.pinClick(0);
        assertEquals("Pustakalu E-Books 3", row(again, 0));
    }

    @Test
    public void offlineHomeShowsTheStoredMenuOrSaysItHasNone() {
        // With the backend down and no menu stored yet, Home has nothing to show.
        Backend.stop();
        try {
            Home home = Robolectric.buildActivity(Home.class).setup().get();
            waitFor(() -> true);
            assertEquals(View.VISIBLE, home.txtNoFound.getVisibility());
            assertEquals(0, home.listMenu.getAdapter().getCount());
        } finally {
            // The backend is restarted even when an assert fails, so the second half and later
            // tests still reach it.
            startBackendQuietly();
        }
        // A start while online stores the menu, so the next offline Home can list all 14 entries
        // from storage, with no wait needed.
        start();
        Backend.stop();
        try {
            Home home = Robolectric.buildActivity(Home.class).setup().get();
            assertEquals(14, home.listMenu.getAdapter().getCount());
        } finally {
            startBackendQuietly();
        }
    }

    /**
     * Backend.start throws checked exceptions; wrapping them in AssertionError lets the finally
     * blocks call it without a throws clause.
     */
    private static void startBackendQuietly() {
        try {
            Backend.start();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
