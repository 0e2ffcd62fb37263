/*
 * Tests the inspiration flip board. board() opens it from Home and waits for its adapter. Tests
 * then swipe, jump by page number and share, and check the header text and the share counts the
 * server holds. A share count for an id is the entry at id minus one in the server's list, so id
 * '2' is the second image. Some tests change the AsyncTask executor, the network state or the
 * session before the activity is built, because these shape its loading and its first screen.
 */
package zendator.inspiration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import zendator.AppTest;
import zendator.goodnews.GoodNewsTest;
import zendator.org.Home;
import zendator.utils.GetDataFromUrl;
import zendator.utils.MySession;
import zendator.utils.URLString;

/** The inspiration flip board, opened from Home. */
@RunWith(RobolectricTestRunner.class)
public class InspirationTest extends AppTest {

    static Inspiration_activity board() {
        Inspiration_activity board = follow(GoodNewsTest.openEntry("Prerana"), Inspiration_activity.class);
        // The adapter is set only after the images have loaded.
        waitFor(() -> board.flipView.getAdapter() != null);
        return board;
    }

    static String header(Inspiration_activity board) {
        // Gives the share text, a space and the position, such as 'N Shares 1/3'. Offline both
        // texts are empty, which gives a single space.
        return board.txtShares.getText() + " " + board.txtCount.getText();
    }

    /** A swipe over the board, up (dy < 0) or down. */
    static void swipe(View view, int dy) {
        long now = SystemClock.uptimeMillis();
        int x = view.getWidth() / 2, y = view.getHeight() / 2;
        // Three events at the view's centre over 100 ms, with the move at half the distance, make
        // a drag of dy.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
        waitFor(() -> true);
    }

    static int shares(String id) {
        try {
            // Reads the whole list and takes entry id minus 1, so ids count from 1. A bad reply
            // fails the test as an AssertionError.
            return new JSONObject(GetDataFromUrl.GetData("https://app.learning-portal.example/webservices5.php?insp=0"))
                    .getJSONArray("Insplist").getJSONObject(Integer.parseInt(id) - 1).getInt("insp_shares");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void theBoardPagesThroughTheImagesOnASwipe() {
        Inspiration_activity board = board();
        assertEquals(shares("1") + " Shares 1/3", header(board));
        // The first image is cached on load, and the progress layer is hidden.
        assertTrue(new File(Inspiration_activity.getImagePath(board, "https://www.app.example/images/temple.png")).exists());
        assertEquals(View.GONE, board.layProgress.getVisibility());
        // Opening the board sets the session flag isFirstTimeInpired to '1'.
        assertEquals("1", MySession.get(board, "isFirstTimeInpired"));
        swipe(board.flipView, -300);
        waitFor(() -> header(board).equals(shares("2") + " Shares 2/3"));
        swipe(board.flipView, -300);
        // These two upward swipes go from page 2 and still end at 3/3, so a swipe past the end
        // stays on the last page.
        swipe(board.flipView, -300);
        waitFor(() -> header(board).equals(shares("3") + " Shares 3/3"));
        swipe(board.flipView, 300);
        waitFor(() -> header(board).equals(shares("2") + " Shares 2/3"));
    }

    @Test
    public void aTypedPageNumberJumpsThereAndOthersAreIgnored() {
        Inspiration_activity board = board();
        // '3' jumps to the last page. '0' and '4' are out of range and 'x' is not a number, so
        // each leaves the board at 3/3.
        for (String page : new String[]{"3", "0", "4", "x"}) {
            board.imgSearch.performClick();
            // The search button shows the box and sets isSearch; GO hides it again.
            waitFor(() -> board.laySearch.getVisibility() == View.VISIBLE && board.isSearch);
            board.edSearch.setText(page);
            board.edSearch.onEditorAction(EditorInfo.IME_ACTION_GO);
            waitFor(() -> board.laySearch.getVisibility() == View.GONE);
            waitFor(() -> header(board).endsWith(" 3/3"));
        }
        // Position 2 is page 3 counted from zero.
        assertEquals(2, board.flipView.getSelectedItemPosition());
    }

    @Test
    public void aShareSendsTheCurrentImageAndCountsIt() {
        Inspiration_activity board = board();
        swipe(board.flipView, -300);
        int before = shares("2");
        // Sharing page 2 raises its server count by one and sends a JPEG.
        board.layShare.performClick();
        waitFor(() -> shares("2") == before + 1);
        Intent shared = GoodNewsTest.shared(board);
        assertEquals("image/jpeg", shared.getType());
        // One file is left in the visible folder.
        assertEquals(1, new File(URLString.getInspirationalVisiblePath(board)).list().length);
        board();
        // Opening the board again empties that folder.
        assertEquals(0, new File(URLString.getInspirationalVisiblePath(board)).list().length);
    }

    @Test
    public void aShareTappedBeforeTheBoardShowsSendsNothing() {
        PausedExecutorService worker = new PausedExecutorService();
        // Background tasks wait on a paused executor. An outside touch then dismisses the loading
        // dialog before any task runs, and runAll performs the fetch afterwards.
        ShadowPausedAsyncTask.overrideExecutor(worker);
        Inspiration_activity board = Robolectric.buildActivity(Inspiration_activity.class).setup().get();
        ShadowDialog.getLatestDialog().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        worker.runAll();
        // The images are fetched and the board's showing is posted: the tap comes first
        board.layShare.performClick();
        waitFor(() -> board.flipView.getAdapter() != null && (board.mProgressBar == null || !board.mProgressBar.isShowing()));
        assertEquals(null, shadowOf(board).getNextStartedActivity());
    }

    @Test
    public void backFromANotificationStartOpensHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Inspiration_activity.class)
                .putExtra("NotificationImage", "https://www.app.example/images/lotus.png");
        // Started from a notification, back opens Home. Started from Home, back only finishes the
        // activity.
        Inspiration_activity fromNotification = Robolectric.buildActivity(Inspiration_activity.class, intent).setup().get();
        fromNotification.onBackPressed();
        follow(fromNotification, Home.class);
        assertTrue(fromNotification.isFinishing());
        Inspiration_activity board = board();
        board.onBackPressed();
        assertEquals(null, shadowOf(board).getNextStartedActivity());
        assertTrue(board.isFinishing());
    }

    @Test
    public void offlineTheBoardIsEmptyAndShareDoesNothing() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        Inspiration_activity board = board();
        // Offline, the board has no pages and the header is blank.
        assertEquals(0, board.flipView.getAdapter().getCount());
        assertEquals(" ", header(board));
        board.layWhatsapp.performClick();
        assertEquals(null, shadowOf(board).getNextStartedActivity());
    }

    @Test
    public void homeOffersTheMostSharedImageOnceADay() {
        // Clearing the log of the last offer lets Home show the top-shared dialog now.
        MySession.set(RuntimeEnvironment.getApplication(), "", MySession.Share_InspirationalTopShareLog);
        Home home = GoodNewsTest.home();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof Inspiration_TopShare_Dialog);
        Inspiration_TopShare_Dialog offer = (Inspiration_TopShare_Dialog) ShadowDialog.getLatestDialog();
        waitFor(() -> offer.whatsappFab.getVisibility() == View.VISIBLE);
        int before = shares("2");
        // The offer sends to one app's package and raises image 2's share count.
        offer.whatsappFab.performClick();
        assertEquals("com.whatsapp", GoodNewsTest.shared(home).getPackage());
        waitFor(() -> shares("2") == before + 1);
        GoodNewsTest.home();
        waitFor(() -> true);
        // Opening Home again shows no new dialog, so the latest dialog is still the first offer.
        assertEquals(offer, ShadowDialog.getLatestDialog());
    }
}
