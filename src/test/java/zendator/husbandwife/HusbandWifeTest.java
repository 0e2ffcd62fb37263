/*
 * Robolectric tests for the husband-wife hub reached from Home, together with helpers other suites
 * reuse. `openFromHome` reaches a hub, and `card` opens a card's list screen once it has rows.
 * `rows`, `row` and `cell` read the list or gallery, while `atBackend` and `waitForCount` watch
 * the backend's counters change after taps. `bookCard`, `onDevice` and `offline` cover the book
 * card on and off the device. `playerListener` and `recorder` let a test drive the app's YouTube
 * player listener directly and record what it asks the player to do.
 */
package zendator.husbandwife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.WebViewYouTubePlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zendator.AppTest;
import zendator.org.Book_List;
import zendator.org.Download_List;
import zendator.org.Home;
import zendator.org.R;
import zendator.org.ShowBook;
import zendator.org.TempData;
import zendator.stubs.Backend;
import zendator.utils.GetDataFromUrl;
import zendator.utils.URLString;

/** The husband-wife section, opened from Home: its cards, video lists, player and image gallery. */
@RunWith(RobolectricTestRunner.class)
public class HusbandWifeTest extends AppTest {

    /** Home's entry of that title opens the hub. */
    public static <T extends Activity> T openFromHome(String title, Class<T> hub) {
        // Opens the named Home entry and follows it to the hub activity.
        Home home = openEntry(title);
        return follow(home, hub);
    }

    /** Clicks the card and follows it to the list screen, once its rows are there. */
    public static <T extends Activity> T card(Activity hub, int card, Class<T> screen) {
        hub.findViewById(card).performClick();
        T opened = follow(hub, screen);
        // The wait for at least one row means the screen's list has been filled from the backend
        // before the caller reads it.
        waitFor(() -> rows(opened) > 0);
        return opened;
    }

    static int rows(Activity screen) {
        // A gallery keeps its items in a RecyclerView and the video lists use a ListView. A
        // missing adapter counts as zero rows, so a screen that is still loading reads 0.
        View list = screen.findViewById(screen instanceof HusbandWife_Image_Activity ? R.id.recycleView : R.id.listView);
        return list instanceof ListView ? (((ListView) list).getAdapter() == null ? 0 : ((ListView) list).getAdapter().getCount())
                : (((RecyclerView) list).getAdapter() == null ? 0 : ((RecyclerView) list).getAdapter().getItemCount());
    }

    static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString();
    }

    static View row(General_Video_List_Activity list, int position) {
        // Renders a fresh row, passing no view to reuse.
        return list.listView.getAdapter().getView(position, null, list.listView);
    }

    static View cell(HusbandWife_Image_Activity gallery, int position) {
        RecyclerView.Adapter adapter = gallery.recycleView.getAdapter();
        // Creates a view holder of view type 0 and binds the position directly, so the cell exists
        // even when the RecyclerView has not been laid out. Each call builds a new view.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(gallery.recycleView, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The field of the row with that id, as the stand-in holds it now. */
    public static String atBackend(String url, String id, String field) throws Exception {
        // Each row is matched on the value of the first key its key iterator yields. The field is
        // returned as a string, and the result is null when no row matches.
        JSONArray rows = new JSONObject(GetDataFromUrl.GetData(url)).getJSONArray("topiclist");
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString(rows.getJSONObject(i).keys().next()).equals(id)) {
                return rows.getJSONObject(i).getString(field);
            }
        }
        return null;
    }

    /** Waits until the stand-in holds the value in the field of the row with that id. */
    public static void waitForCount(String url, String id, String field, String value) {
        waitFor(() -> {
            try {
                // Errors are rethrown as `AssertionError` so a broken response fails the test
                // instead of being treated as a count that has not changed yet.
                return value.equals(atBackend(url, id, field));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Puts the stand-in's copy of the book where downloads are kept on the device. */
    public static File onDevice(String name) throws Exception {
        // Places the book under the app's files directory, at "Free Gurukul/e-Books". `Files.copy`
        // without options throws if the file is already there, so a test calls this once per book.
        File book = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Free Gurukul/e-Books/" + name);
        book.getParentFile().mkdirs();
        Files.copy(new File("stubs/files/e-Books/" + name).toPath(), book.toPath());
        return book;
    }

    /** Taps the book card: a book on the device opens in the reader, else it joins the download list. */
    public static void bookCard(Activity hub, int card, String name, String title) throws Exception {
        // The first tap, with the book on the device, must start the reader pointed at that file.
        File book = onDevice(name);
        hub.findViewById(card).performClick();
        waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        follow(hub, ShowBook.class);
        assertTrue(TempData.ListMap.get(Book_List.Key_url).endsWith("/e-Books/" + name));
        // After the file is deleted, the same card shows the downloading toast. The download list
        // screen then lists the book's title, and the hub starts no other activity.
        book.delete();
        hub.findViewById(card).performClick();
        waitFor(() -> "Book downloading...\nOnce download complete, you can read book,".equals(ShadowToast.getTextOfLatestToast()));
        Download_List queue = Robolectric.buildActivity(Download_List.class).setup().get();
        waitFor(() -> texts(queue.getWindow().getDecorView()).contains(title));
        assertEquals(null, shadowOf(hub).getNextStartedActivity());
    }

    public static void offline() {
        // Clears the active network on the application's connectivity shadow, so every screen sees
        // the device as offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void eachCardOpensItsVideosOrImages() {
        Husband_Wife_Activity hub = openFromHome("Husband and Wife", Husband_Wife_Activity.class);
        assertTrue(title(hub).startsWith("భార్య, భర్త సంతోషంగా"));
        // The five cards in order: the first two open video lists and the last three open
        // galleries. Each card sets module type 14 and a section type of its index plus one. For
        // example, the third card sets type 3 and shows two images.
        int[] cards = {R.id.layHusbandWifeVideo1, R.id.layHusbandWifeVideo2, R.id.layHusbandWifePicture3,
                R.id.layHusbandWifePicture4, R.id.layHusbandWifePicture5};
        int[] counts = {2, 1, 2, 1, 1};
        for (int i = 0; i < cards.length; i++) {
            Class<? extends Activity> screen = i < 2 ? General_Video_List_Activity.class : HusbandWife_Image_Activity.class;
            Activity opened = card(hub, cards[i], screen);
            assertEquals(14, TempData.moduleType);
            assertEquals(i + 1, TempData.HusbandWifeType);
            assertEquals(TempData.HusbandWifeTitle, title(opened));
            assertEquals(counts[i], rows(opened));
        }
    }

    @Test
    public void theBookOpensWhenOnTheDeviceElseIsQueued() throws Exception {
        Husband_Wife_Activity hub = openFromHome("Husband and Wife", Husband_Wife_Activity.class);
        bookCard(hub, R.id.layHusbandWifeBook, "BharyaBhartaAnyonyamgaaVundalante.pdf", "Husband Wife Book");
    }

    @Test
    public void offlineABookOnTheDeviceOpensAndIsNotQueued() throws Exception {
        // The book is on the device before going offline. It must still open in the reader, and
        // the download list must not gain its title.
        Husband_Wife_Activity hub = openFromHome("Husband and Wife", Husband_Wife_Activity.class);
        onDevice("BharyaBhartaAnyonyamgaaVundalante.pdf");
        offline();
        hub.findViewById(R.id.layHusbandWifeBook).performClick();
        waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null);
        follow(hub, ShowBook.class);
        assertTrue(TempData.ListMap.get(Book_List.Key_url).endsWith("/BharyaBhartaAnyonyamgaaVundalante.pdf"));
        Download_List queue = Robolectric.buildActivity(Download_List.class).setup().get();
        waitFor(() -> true);
        assertFalse(texts(queue.getWindow().getDecorView()).contains("Husband Wife Book"));
    }

    @Test
    public void withTheBackendDownTheListsAreEmpty() throws Exception {
        Husband_Wife_Activity hub = openFromHome("Husband and Wife", Husband_Wife_Activity.class);
        // Stopping the backend makes both screens end with an empty adapter. The `finally` block
        // restarts it so later tests find it running even after a failure.
        Backend.stop();
        try {
            hub.findViewById(R.id.layHusbandWifeVideo1).performClick();
            General_Video_List_Activity list = follow(hub, General_Video_List_Activity.class);
            hub.findViewById(R.id.layHusbandWifePicture4).performClick();
            HusbandWife_Image_Activity gallery = follow(hub, HusbandWife_Image_Activity.class);
            waitFor(() -> list.listView.getAdapter() != null && gallery.recycleView.getAdapter() != null);
            assertEquals(0, rows(list));
            assertEquals(0, rows(gallery));
        } finally {
            Backend.start();
        }
    }

    /** Gets the listener the player screen registers, once the network is there and the IFrame page says its API is ready. */
    public static YouTubePlayerListener playerListener(General_Video_Play_Activity play) {
        // Every network callback the screen registered is told a network is available, and then
        // the IFrame page reports its API ready through a new bridge on the player's WebView. The
        // app's own listener is picked out by its class name starting with "zendator.", since the
        // library registers listeners of its own.
        WebViewYouTubePlayer web = find(play.youTubePlayerView);
        ConnectivityManager system = (ConnectivityManager) play.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(system).getNetworkCallbacks()) {
            callback.onAvailable(system.getActiveNetwork());
        }
        new YouTubePlayerBridge(web).sendYouTubeIFrameAPIReady();
        waitFor(() -> web.getListeners().stream().anyMatch(l -> l.getClass().getName().startsWith("zendator.")));
        return web.getListeners().stream().filter(l -> l.getClass().getName().startsWith("zendator.")).findFirst().get();
    }

    /**
     * Depth-first search for the first `WebViewYouTubePlayer` under the view, or null when there
     * is none.
     */
    static WebViewYouTubePlayer find(View view) {
        if (view instanceof WebViewYouTubePlayer) {
            return (WebViewYouTubePlayer) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebViewYouTubePlayer found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A player that writes down what it is asked to do. */
    public static YouTubePlayer recorder(List<String> calls) {
        // A dynamic proxy records each call as its method name plus its arguments from
        // `Arrays.toString`, for example "loadVideo[hwFilm0002, 0.0]" or just "play". Methods
        // returning `boolean` get false because a null could not be unboxed; all others get null.
        return (YouTubePlayer) Proxy.newProxyInstance(YouTubePlayer.class.getClassLoader(), new Class<?>[]{YouTubePlayer.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    return method.getReturnType() == boolean.class ? false : null;
                });
    }

    @Test
    public void aTappedVideoPlaysLoopsAndIsCounted() throws Exception {
        Husband_Wife_Activity hub = openFromHome("Husband and Wife", Husband_Wife_Activity.class);
        General_Video_List_Activity list = card(hub, R.id.layHusbandWifeVideo1, General_Video_List_Activity.class);
        // Row 1 is item 2, with 75 views and 6 shares before the tap.
        assertEquals("Views : 75\nShares : 6\n", texts(row(list, 1)));
        list.listView.performItemClick(null, 1, 1);
        General_Video_Play_Activity play = follow(list, General_Video_Play_Activity.class);
        YouTubePlayerListener listener = playerListener(play);
        List<String> calls = new ArrayList<>();
        YouTubePlayer player = recorder(calls);
        // On ready the listener loads the video from 0 and plays it. A playing state followed by
        // an ended state adds exactly one more load-and-play, which is how the video loops.
        listener.onReady(player);
        assertEquals(Arrays.asList("loadVideo[hwFilm0002, 0.0]", "play"), calls);
        listener.onStateChange(player, PlayerConstants.PlayerState.PLAYING);
        listener.onStateChange(player, PlayerConstants.PlayerState.ENDED);
        assertEquals(Arrays.asList("loadVideo[hwFilm0002, 0.0]", "play", "loadVideo[hwFilm0002, 0.0]", "play"), calls);
        // The view count posted for item 2 raises it to 76, and a freshly opened list shows the
        // new number.
        waitForCount(URLString.getHusbandWife(1), "2", "hw_views", "76");
        General_Video_List_Activity again = card(hub, R.id.layHusbandWifeVideo1, General_Video_List_Activity.class);
        assertEquals("Views : 76\nShares : 6\n", texts(row(again, 1)));
    }

    @Test
    public void sharingAVideoSendsItsLinkAndIsCounted() throws Exception {
        Husband_Wife_Activity hub = openFromHome("Husband and Wife", Husband_Wife_Activity.class);
        General_Video_List_Activity list = card(hub, R.id.layHusbandWifeVideo2, General_Video_List_Activity.class);
        // The share button sends a plain text intent with the section title, the watch link and
        // the closing line, and raises item 3's share count to 4.
        row(list, 0).findViewById(R.id.imgShare).performClick();
        Intent sent = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(TempData.HusbandWifeTitle + "\nhttp://youtube.com/watch?v=hwShort001\nFrom Zendator Android App.",
                sent.getStringExtra(Intent.EXTRA_TEXT));
        waitForCount(URLString.getHusbandWife(2), "3", "hw_shares", "4");
        // With activity checking on, starting an intent that no installed activity resolves fails.
        // The `com.whatsapp` button therefore ends in the not-installed toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(list, 0).findViewById(R.id.imgWhatsapp).performClick();
        assertEquals("Whatsapp have not been installed.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theGalleryViewerFetchesEachImageAndSharesIt() throws Exception {
        Husband_Wife_Activity hub = openFromHome("Husband and Wife", Husband_Wife_Activity.class);
        HusbandWife_Image_Activity gallery = card(hub, R.id.layHusbandWifePicture3, HusbandWife_Image_Activity.class);
        // The first cell's text reads 30 then 2.
        assertEquals("30\n2\n", texts(cell(gallery, 0)));
        // The zoom dialog shows share only after the image is fetched. That fetch also raises item
        // 4's views to 31 and leaves a hidden copy the same size as the source file.
        cell(gallery, 0).findViewById(R.id.img).performClick();
        HusbandWife_Image_Activity.ZoomDialog zoom = (HusbandWife_Image_Activity.ZoomDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> zoom.imgShare.getVisibility() == View.VISIBLE);
        waitForCount(URLString.getHusbandWife(3), "4", "hw_views", "31");
        File hidden = new File(URLString.getImageHidePath(RuntimeEnvironment.getApplication()) + "/husbandwife/counsel1.png");
        assertEquals(new File("stubs/files/husbandwife/counsel1.png").length(), hidden.length());
        assertEquals(View.GONE, zoom.imgPreviuse.getVisibility());
        assertEquals(View.GONE, zoom.layProgress.getVisibility());
        // Moving to the second of the two images hides the next arrow and shows previous. Sharing
        // it goes through a chooser whose wrapped intent carries the package and an
        // `EXTRA_STREAM`, and item 5's views reach 23.
        zoom.imgNext.performClick();
        waitFor(() -> zoom.imgShare.getVisibility() == View.VISIBLE);
        assertTrue(new File(URLString.getImageHidePath(RuntimeEnvironment.getApplication()) + "/husbandwife/counsel2.png").exists());
        assertEquals(View.VISIBLE, zoom.imgPreviuse.getVisibility());
        assertEquals(View.GONE, zoom.imgNext.getVisibility());
        zoom.imgShare.performClick();
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.hasExtra(Intent.EXTRA_STREAM));
        waitForCount(URLString.getHusbandWife(3), "5", "hw_views", "23");
        // Going back to the first image, which is already on disk, shows share and hides progress
        // straight away, without a wait.
        zoom.imgPreviuse.performClick();
        assertEquals(View.VISIBLE, zoom.imgShare.getVisibility());
        assertEquals(View.GONE, zoom.layProgress.getVisibility());
    }

    @Test
    public void anImageDownloadsToTheVisibleFolderOnceAndItsShareIsCounted() throws Exception {
        Husband_Wife_Activity hub = openFromHome("Husband and Wife", Husband_Wife_Activity.class);
        HusbandWife_Image_Activity gallery = card(hub, R.id.layHusbandWifePicture5, HusbandWife_Image_Activity.class);
        // The path keeps the double slash the app builds.
        String visible = URLString.getImageVisiblePath(RuntimeEnvironment.getApplication()) + "//husbandwife/joke1.png";
        cell(gallery, 0).findViewById(R.id.imgDownload).performClick();
        waitFor(() -> ("Download To: " + visible).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(new File("stubs/files/husbandwife/joke1.png").length(), new File(visible).length());
        // A download counts as a share for item 7: 17 becomes 18. A second tap only reports the
        // existing file yet still counts, giving 19, and a text share gives 20.
        waitForCount(URLString.getHusbandWife(5), "7", "hw_shares", "18");
        cell(gallery, 0).findViewById(R.id.imgDownload).performClick();
        assertEquals("Already Downloaded To: " + visible, ShadowToast.getTextOfLatestToast());
        waitForCount(URLString.getHusbandWife(5), "7", "hw_shares", "19");
        cell(gallery, 0).findViewById(R.id.imgShare).performClick();
        Intent sent = shadowOf(gallery).getNextStartedActivity();
        assertEquals(TempData.HusbandWifeTitle + "\nhttps://media.example/husbandwife/joke1.png\nFrom Zendator Android App.",
                sent.getStringExtra(Intent.EXTRA_TEXT));
        waitForCount(URLString.getHusbandWife(5), "7", "hw_shares", "20");
    }

    @Test
    public void withoutAFileSizeFromTheServerImagesStillDownloadAndShow() throws Throwable {
        Husband_Wife_Activity hub = openFromHome("Husband and Wife", Husband_Wife_Activity.class);
        HusbandWife_Image_Activity gallery = card(hub, R.id.layHusbandWifePicture4, HusbandWife_Image_Activity.class);
        // Passes the shared helper the hidden and visible paths of the first cell's image, the
        // source file's length, and the taps that open and download it.
        fetchedWholeWithoutASize(URLString.getImageHidePath(gallery) + "/husbandwife/principle1.png",
                URLString.getImageVisiblePath(gallery) + "//husbandwife/principle1.png", new File("stubs/files/husbandwife/principle1.png").length(),
                () -> cell(gallery, 0).findViewById(R.id.img).performClick(),
                () -> cell(gallery, 0).findViewById(R.id.imgDownload).performClick());
    }
}
