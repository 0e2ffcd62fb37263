/*
 * Robolectric tests for the menu entries whose images and videos come from the backend. Each test
 * opens the entry through `open`, which starts the app at Home, taps the row and waits for the
 * module screen to finish loading. The test then drives the screen's taps, spinner and dialogs.
 * `counted` and `ids` read results back: `counted` reads the backend's current numbers, so a test
 * records a count first and then waits for it to grow by one. The static module arrays hold what
 * the screen shows.
 */
package zendator.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import zendator.AppTest;
import zendator.goodnews.GoodNewsTest;
import zendator.org.R;
import zendator.utils.GetDataFromUrl;
import zendator.utils.URLString;

/** A menu entry the backend adds opens its images and videos. */
@RunWith(RobolectricTestRunner.class)
public class DynamicTest extends AppTest {

    /**
     * Follows the tapped Home entry into the module screen. The screen is ready only when the
     * filter spinner is visible, no sort is running and one adapter is set: the grid's for images,
     * or the list's when the entry has only videos.
     */
    static Dynamic_Module open(String title) {
        Dynamic_Module module = follow(GoodNewsTest.openEntry(title), Dynamic_Module.class);
        waitFor(() -> module.spnFilter.getVisibility() == View.VISIBLE && !module.isSelectingShorter
                && (module.recycleView.getAdapter() != null || module.listView.getAdapter() != null));
        return module;
    }

    /**
     * Joins the rows' item ids with commas in row order, so a sort can be checked as one string
     * such as "2,1,3". An empty list gives an empty string.
     */
    static String ids(List<HashMap<String, String>> rows) {
        List<String> ids = new ArrayList<>();
        for (HashMap<String, String> row : rows) {
            ids.add(row.get(Dynamic_Module.Key_motiv_id));
        }
        return String.join(",", ids);
    }

    /** The stand-in's count of the item. */
    static int counted(String id, String field) {
        try {
            JSONArray rows = new org.json.JSONObject(GetDataFromUrl.GetData(URLString.getDynamicModuleURL("12", "name"))).getJSONArray("MotivList");
            for (int i = 0; i < rows.length(); i++) {
                if (rows.getJSONObject(i).getString("motiv_id").equals(id)) {
                    return rows.getJSONObject(i).getInt(field);
                }
            }
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("no item " + id);
    }

    @Test
    public void anAddedEntryShowsItsImagesInEachOrder() {
        Dynamic_Module module = open("Yoga");
        assertEquals("Yoga", ((android.widget.TextView) module.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(View.VISIBLE, module.layVideoImage.getVisibility());
        assertEquals(View.VISIBLE, module.recycleView.getVisibility());
        assertEquals("1,2,3", ids(module.Image_Array));
        String[][] orders = {{"Top Shared", "2,1,3"}, {"Top Viewed", "3,1,2"}, {"Top Downloads", "3,2,1"},
                {"New To Old", "2,3,1"}, {"Old To New", "1,3,2"}, {"Name", "1,2,3"}};
        for (String[] order : orders) {
            module.spnFilter.setSelection(module.Short_Array.indexOf(order[0]));
            waitFor(() -> ids(module.Image_Array).equals(order[1]));
        }
        waitFor(() -> module.recycleView.getChildCount() == 3);
        assertEquals(counted("1", "motiv_views") + "\n5\n1\n", texts(module.recycleView.getChildAt(0)));
    }

    @Test
    public void theViewerFetchesEachFullImageAndADownloadIsSaved() {
        Dynamic_Module module = open("Yoga");
        int views = counted("1", "motiv_views"), downloads = counted("3", "motiv_download");
        waitFor(() -> module.recycleView.getChildCount() == 3);
        // A tap on the first image opens the viewer. The share icon appears only once the full
        // image is fetched, which is why each step waits on it.
        module.recycleView.getChildAt(0).findViewById(R.id.img).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        waitFor(() -> viewer.findViewById(R.id.imgShare).getVisibility() == View.VISIBLE);
        // On the first image the previous arrow stays hidden. After moving on to the second image
        // the arrow is visible.
        assertEquals(View.GONE, viewer.findViewById(R.id.imgPreviuse).getVisibility());
        assertTrue(new File(URLString.getImageHidePath(module) + "/images/lotus.png").exists());
        viewer.findViewById(R.id.imgNext).performClick();
        waitFor(() -> viewer.findViewById(R.id.imgShare).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.imgPreviuse).getVisibility());
        assertTrue(new File(URLString.getImageHidePath(module) + "/images/sunrise.png").exists());
        // The view is posted in the background, so the test waits for item 1's count to reach
        // views + 1.
        waitFor(() -> counted("1", "motiv_views") == views + 1);
        viewer.dismiss();
        // Downloading the third cell saves it under the visible folder, at the path built with the
        // double slash, and announces that path in a toast. The file must be the full 649 bytes.
        module.recycleView.getChildAt(2).findViewById(R.id.imgDownload).performClick();
        String path = URLString.getImageVisiblePath(module) + "//images/temple.png";
        waitFor(() -> ("Download To: " + path).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(649, new File(path).length());
        waitFor(() -> counted("3", "motiv_download") == downloads + 1);
    }

    @Test
    public void aShareSendsTheLinkWithTheEntryTitleAndIsCounted() {
        Dynamic_Module module = open("Yoga");
        int shares = counted("2", "motiv_shares");
        waitFor(() -> module.recycleView.getChildCount() == 3);
        module.recycleView.getChildAt(1).findViewById(R.id.imgWhatsapp).performClick();
        Intent sent = shadowOf(module).getNextStartedActivity();
        assertEquals("com.whatsapp", sent.getPackage());
        String from = "\nFrom " + module.getString(R.string.app_name) + " Android App.";
        assertEquals("Yoga\nhttps://www.learningportal.example/images/sunrise.png" + from, sent.getStringExtra(Intent.EXTRA_TEXT));
        waitFor(() -> counted("2", "motiv_shares") == shares + 1);
        // Switching to the video tab and sharing its first row sends a watch link in place of an
        // image URL, with the same title and closing line.
        module.layVideo.performClick();
        waitFor(() -> module.listView.getVisibility() == View.VISIBLE);
        module.listView.getAdapter().getView(0, null, module.listView).findViewById(R.id.imgShare).performClick();
        assertEquals("Yoga\nhttp://youtube.com/watch?v=yoga02" + from, shadowOf(module).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Depth-first search that returns the first WebView in pre-order under the given view, or null
     * when there is none.
     */
    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aTappedVideoPlaysFromTheStartAndIsCounted() {
        Dynamic_Module module = open("Yoga");
        int views = counted("5", "motiv_views");
        module.layVideo.performClick();
        waitFor(() -> module.listView.getVisibility() == View.VISIBLE && module.listView.getAdapter().getCount() == 2);
        assertEquals("Views : " + views + "\nShares : " + counted("5", "motiv_shares") + "\n", texts(module.listView.getAdapter().getView(0, null, module.listView)));
        module.listView.performItemClick(null, 0, 0);
        Dynamic_Video_Play_Activity play = follow(module, Dynamic_Video_Play_Activity.class);
        ConnectivityManager network = (ConnectivityManager) play.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a network on every callback the player screen registered, so the screen goes on
        // to set up the player.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(network).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        waitFor(() -> true);
        WebView web = webView(play.youTubePlayerView);
        // The player's JavaScript bridge is taken from the WebView's registered interfaces. It is
        // told first that the IFrame API is ready and then that the player is ready, in that
        // order.
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(web).getJavascriptInterface("YouTubePlayerBridge");
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        List<String> loaded = new ArrayList<>();
        // The shadow WebView keeps only the last loaded URL. The looper is therefore run one task
        // at a time, and each new URL is recorded after its task, so both the load call and the
        // play call are caught in order.
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!looper.isIdle()) {
            looper.runOneTask();
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && !loaded.contains(url)) {
                loaded.add(url);
            }
        }
        assertEquals(List.of("javascript:loadVideo('yoga02',0.0)", "javascript:playVideo()"), loaded);
        waitFor(() -> counted("5", "motiv_views") == views + 1);
    }

    @Test
    public void videosHaveNoDownloadOrderAndAVideoOnlyEntryHasNoTabs() {
        Dynamic_Module module = open("Yoga");
        module.spnFilter.setSelection(module.Short_Array.indexOf("Top Downloads"));
        waitFor(() -> ids(module.Image_Array).equals("3,2,1"));
        module.layVideo.performClick();
        // The video tab rebuilds the spinner without a download order and falls back to "Name", so
        // the earlier index is not carried over.
        waitFor(() -> ids(module.Video_Array).equals("5,4") && module.spnFilter.getVisibility() == View.VISIBLE);
        assertEquals("Name", module.spnFilter.getSelectedItem());
        assertEquals(-1, module.Short_Array.indexOf("Top Downloads"));
        // An entry with only videos hides the image/video tabs and lists its single video
        // directly.
        Dynamic_Module videos = open("Bhajans");
        assertEquals(View.GONE, videos.layVideoImage.getVisibility());
        assertEquals(View.VISIBLE, videos.listView.getVisibility());
        assertEquals(1, videos.listView.getAdapter().getCount());
    }

    @Test
    public void withoutAFileSizeFromTheServerAnImageStillShowsAndDownloads() throws Throwable {
        Dynamic_Module module = open("Yoga");
        waitFor(() -> module.recycleView.getChildCount() == 3);
        // Passes the shared helper where the second image lands, hidden and visible, its 591-byte
        // size, and the two taps that fetch it: opening the viewer and downloading.
        fetchedWholeWithoutASize(URLString.getImageHidePath(module) + "/images/sunrise.png",
                URLString.getImageVisiblePath(module) + "//images/sunrise.png", 591,
                () -> module.recycleView.getChildAt(1).findViewById(R.id.img).performClick(),
                () -> module.recycleView.getChildAt(1).findViewById(R.id.imgDownload).performClick());
    }
}
