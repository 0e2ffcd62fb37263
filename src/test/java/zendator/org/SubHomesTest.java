/*
 * Covers Home2, the screen that Home's "Children" and "Social" entries open, and All_Category, the
 * grid of categories or topics. The helpers chain: openFromHome picks a menu entry by its title
 * and takes the started screen. openTopics goes through the Impact dialog. tap clicks a tile and
 * takes the screen it starts. grid and firstRow wait until their content has loaded. The tests
 * check the header counts, the unread badge on the bell, the category and topic cells, and the
 * lists they open. They also check that, with no active network, a category shows a toast and
 * opens nothing.
 */
package zendator.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zendator.AppTest;
import zendator.FCM.Notification_Data;
import zendator.FCM.Notification_List;
import zendator.video.Video_List;

/** Home's Children and Social entries open Home2, its Impact entry's "By Topic" the topic grid (All_Category). */
@RunWith(RobolectricTestRunner.class)
public class SubHomesTest extends AppTest {
    /**
     * Menu entries are found by title, so these tests don't depend on the entries' positions.
     */
    static final String CHILDREN = "Children", SOCIAL = "Social", IMPACT = "Impact";

    static <T extends Activity> T openFromHome(String title, Class<T> screen) {
        return follow(openEntry(title), screen);
    }

    /** Home's Impact entry, then its first page, "By Topic". */
    static All_Category openTopics() {
        // Impact shows a dialog of pages instead of a screen; item 0 is "By Topic".
        Home home = openEntry(IMPACT);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        return follow(home, All_Category.class);
    }

    /** Taps the tile and, once its bounce has played, starts the screen it asked for. */
    static <T extends Activity> T tap(Activity from, int tile, Class<T> screen) {
        from.findViewById(tile).performClick();
        // The tile starts its screen only after its bounce has played, so the test waits for it.
        // peekNextStartedActivity leaves the activity queued for follow to take.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return follow(from, screen);
    }

    static GridView grid(All_Category categories) {
        GridView grid = categories.findViewById(R.id.gridView);
        // Cells load after the screen opens; callers count and read them only after this wait.
        waitFor(() -> grid.getAdapter().getCount() > 0);
        return grid;
    }

    static String cell(GridView grid, int position) {
        return texts(grid.getAdapter().getView(position, null, grid));
    }

    static String firstRow(Video_List videos) {
        ListView list = videos.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() > 0);
        return texts(list.getAdapter().getView(0, null, list));
    }

    @Test
    public void childrenShowTheirCountsAndTheTopVideos() {
        Home2 children = openFromHome(CHILDREN, Home2.class);
        // Children set moduleType to 1; the Impact topics set it to 3, as
        // impactListsItsTopicsWithTheirCounts checks.
        assertEquals(1, TempData.moduleType);
        String header = texts(children.findViewById(R.id.card_view));
        // The header joins the card's texts, each followed by "\n": name, "Total: 7", then "Views:
        // 675".
        assertEquals("పిల్లలు\nTotal: 7\nViews: 675\n", header);
        Video_List videos = tap(children, R.id.layChldTopVideo, Video_List.class);
        assertTrue(firstRow(videos), firstRow(videos).startsWith("Simham Eluka\n"));
    }

    @Test
    public void theBellShowsTheUnreadCountAndOpensTheList() {
        Home2 quiet = openFromHome(CHILDREN, Home2.class);
        // With no unread notifications the badge is hidden.
        assertEquals(View.GONE, quiet.findViewById(R.id.txtNoti).getVisibility());
        HashMap<String, String> message = new HashMap<>();
        message.put("NotificationTitle", "New picture");
        message.put("IsRead", "0");
        // Two entries with IsRead "0" are stored. The same map is added twice and counted twice,
        // giving the badge "2".
        Notification_Data.addNotiArray(quiet, new ArrayList<>(List.of(message, message)));
        // A new Home2 is opened so the badge is read after the notifications were stored.
        Home2 children = openFromHome(CHILDREN, Home2.class);
        assertEquals("2", ((TextView) children.findViewById(R.id.txtNoti)).getText().toString());
        assertEquals(View.VISIBLE, children.findViewById(R.id.txtNoti).getVisibility());
        children.findViewById(R.id.imgNoti).performClick();
        // Reaching Notification_List is the check that the bell opens the list.
        follow(children, Notification_List.class);
    }

    @Test
    public void socialShowsItsCountsAndItsCategories() {
        Home2 social = openFromHome(SOCIAL, Home2.class);
        assertEquals("సామాజిక అవగాహన\nTotal: 4\nViews: 345\n", texts(social.findViewById(R.id.card_view)));
        All_Category categories = tap(social, R.id.laySocialCategory, All_Category.class);
        GridView grid = grid(categories);
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(cell(grid, 0), cell(grid, 0).contains("Paryavaranam"));
        assertTrue(cell(grid, 1), cell(grid, 1).contains("Parishubhratha"));
    }

    @Test
    public void aChildrensCategoryOpensItsList() {
        All_Category categories = tap(openFromHome(CHILDREN, Home2.class), R.id.layChldCategory, All_Category.class);
        assertEquals("By Category", RingTest.title(categories));
        GridView grid = grid(categories);
        assertEquals(5, grid.getAdapter().getCount());
        // Cell 2 opens a book list with a single book, "Neeti Kathalu (1)", while cell 0 below
        // opens a video list of two.
        grid.performItemClick(null, 2, 2);
        EbooksTest.showsOneBook(categories, "Neeti Kathalu (1)", "Neeti Kathalu");
        grid.performItemClick(null, 0, 0);
        Video_List videos = follow(categories, Video_List.class);
        ListView list = videos.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter().getCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void impactListsItsTopicsWithTheirCounts() {
        All_Category topics = openTopics();
        assertEquals(3, TempData.moduleType);
        assertEquals("By Topic", RingTest.title(topics));
        GridView grid = grid(topics);
        assertEquals(2, grid.getAdapter().getCount());
        // Cell 1 must show both the topic's name and its count, 2.
        assertTrue(cell(grid, 1), cell(grid, 1).contains("Leadership") && cell(grid, 1).contains("2"));
        grid.performItemClick(null, 1, 1);
        assertTrue(firstRow(follow(topics, Video_List.class)).startsWith("Leading a Team\n"));
    }

    @Test
    public void offlineACategoryIsNotOpened() {
        All_Category topics = openTopics();
        GridView grid = grid(topics);
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app treats the device as offline, so the click below shows a
        // toast and starts no screen.
        shadowOf(manager).setActiveNetworkInfo(null);
        grid.performItemClick(null, 0, 0);
        assertEquals("Please Start Internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(topics).getNextStartedActivity());
    }
}
