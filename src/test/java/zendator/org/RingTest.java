/*
 * Home's menu leads into list screens whose titles and rows come from the data behind them, and
 * these tests check those screens. They follow the path from Home through the Videos dialog to a
 * video's list of parts, and from the Images entry to its newest images. They also check that a
 * broadcast to RestoreServiceReciever enqueues exactly one more WorkManager job tagged
 * "MyOneTimeWorkerDownload". The static helpers openFromHome, title and row are shared with other
 * test classes in the package.
 */
package zendator.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import androidx.appcompat.app.AlertDialog;
import androidx.work.WorkManager;

import zendator.AppTest;
import zendator.image.ImagesTest;
import zendator.image.Image_List;
import zendator.video.Part_List;
import zendator.video.Video_List;

/** The screens that Home opens, and those they open, show what the backend holds. */
@RunWith(RobolectricTestRunner.class)
public class RingTest extends AppTest {

    /**
     * Clicks the Home menu entry at position, takes the started screen of the given class and
     * returns it only once its listView has at least one row. The screen's layout must contain
     * R.id.listView.
     */
    static <T extends Activity> T openFromHome(int position, Class<T> screen) {
        Home home = StartTest.start();
        home.listMenu.performItemClick(null, position, position);
        T opened = follow(home, screen);
        ListView list = opened.findViewById(R.id.listView);
        // Rows arrive after the screen opens, so callers would otherwise read an empty adapter.
        waitFor(() -> list.getAdapter().getCount() > 0);
        return opened;
    }

    static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString();
    }

    /**
     * Builds a fresh row view from the adapter with no recycled view, so the text doesn't depend
     * on what is currently laid out. The callers' asserts show a row's text begins with the item's
     * name followed by "\n".
     */
    static String row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.listView);
        return texts(list.getAdapter().getView(position, null, list));
    }

    @Test
    public void aVideoOpensTheListOfItsParts() {
        Home home = StartTest.start();
        // Entry 1 is "Videolu Videos", which shows a dialog instead of a screen; its item 5 opens
        // the "Newly Added" video list.
        home.listMenu.performItemClick(null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 5, 5);
        Video_List videos = follow(home, Video_List.class);
        waitFor(() -> ((ListView) videos.findViewById(R.id.listView)).getCount() > 0);
        assertEquals("Newly Added (5)", title(videos));
        assertTrue(row(videos, 0).startsWith("Aroghya Vanta\n"));
        ((ListView) videos.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        Part_List parts = follow(videos, Part_List.class);
        ListView list = parts.findViewById(R.id.listView);
        // The wait is for exactly three parts, so position 2 is the last one, "Bhagam 3".
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertTrue(row(parts, 2).startsWith("Aroghya Vanta Bhagam 3\n"));
    }

    @Test
    public void imagesShowTheNewestImagesFirst() {
        Image_List images = ImagesTest.openImages(2, Image_List.class);
        // The count in the title is filled in later, so a title ending in ")" such as "Newly Added
        // (3)" marks it as loaded.
        waitFor(() -> title(images).endsWith(")"));
        assertEquals("Newly Added (3)", title(images));
        assertTrue(row(images, 0).startsWith("Kamalam\n"));
    }

    @Test
    public void aRestoreBroadcastStartsTheDownloads() throws Exception {
        WorkManager work = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        // Counting before the broadcast makes the check independent of jobs left by earlier steps;
        // only one more job is expected.
        int before = work.getWorkInfosByTag("MyOneTimeWorkerDownload").get().size();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(), RestoreServiceReciever.class));
        waitFor(() -> true);
        assertEquals(before + 1, work.getWorkInfosByTag("MyOneTimeWorkerDownload").get().size());
    }
}
