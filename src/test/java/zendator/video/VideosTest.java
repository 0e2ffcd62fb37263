/*
 * Exercises the video screens under Robolectric. The helpers open a page the way Home or a
 * sub-home does, then settled waits for that screen's AsyncTasks before titles, rows and chips are
 * read back from its views. Views and shares are posted in the background, so held re-fetches a
 * list URL and waitFor polls it until a field reaches the expected number. TempData is static and
 * shared, so openModule must write moduleType and CategoryMap before the screen is built. The
 * player test drives the YouTube WebView's bridge and the main looper by hand.
 */
package zendator.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.adroitandroid.chipcloud.ChipCloud;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import zendator.AppTest;
import zendator.org.Home;
import zendator.org.R;
import zendator.org.TempData;
import zendator.utils.GetDataFromUrl;
import zendator.utils.URLString;

/** The video section: Home's "Video" and "Impact" pages, the sub-homes' pages, the part player and the counters. */
@RunWith(RobolectricTestRunner.class)
public class VideosTest extends AppTest {

    /** Home's "Video" entry, then the page of that name in its list. */
    static <T extends Activity> T openVideos(String page, Class<T> screen) {
        return openPage("Videos", page, screen);
    }

    /** Home's entry with that title, then the page of that name in its list. */
    static <T extends Activity> T openPage(String entry, String page, Class<T> screen) {
        Home home = openEntry(entry);
        // The page list is the ListView of the latest dialog that Home showed; each item whose
        // text equals page is clicked, and with no match nothing is clicked.
        ListView pages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < pages.getCount(); i++) {
            if (pages.getItemAtPosition(i).equals(page)) {
                pages.performItemClick(null, i, i);
            }
        }
        // follow picks up the activity that the click started, and settled waits for its loads
        // before the screen is returned.
        return settled(follow(home, screen));
    }

    /** Starts the screen as a sub-home does, with moduleType and the page in TempData. */
    static <T extends Activity> T openModule(int module, HashMap<String, String> page, Class<T> screen) {
        // Both are written before the activity is built, so they are in place when it is created,
        // e.g. module 3 with PageType "By List".
        TempData.moduleType = module;
        TempData.CategoryMap = page;
        return settled(Robolectric.buildActivity(screen).setup().get());
    }

    /**
     * Arguments alternate key and value: page("PageType", "Category", "vcat_id", "1") gives
     * {PageType=Category, vcat_id=1}; an odd count throws ArrayIndexOutOfBoundsException on the
     * last key.
     */
    static HashMap<String, String> page(String... keysAndValues) {
        HashMap<String, String> page = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            page.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return page;
    }

    /** Waits until the screen's loads have finished. */
    static <T extends Activity> T settled(T screen) {
        BooleanSupplier done;
        // Each screen class has its own task fields. A Video_List counts as settled once neither
        // task is RUNNING, which also accepts a task that is still PENDING; the other screens need
        // FINISHED. Any screen not matched here is cast to Part_List.
        if (screen instanceof Video_List) {
            Video_List list = (Video_List) screen;
            done = () -> status(list.bookAsync) != AsyncTask.Status.RUNNING && status(list.searchAsync) != AsyncTask.Status.RUNNING;
        } else if (screen instanceof Video_Tag_List) {
            Video_Tag_List tags = (Video_Tag_List) screen;
            done = () -> status(tags.bookAsync) == AsyncTask.Status.FINISHED && status(tags.bookSearchAsync) == AsyncTask.Status.FINISHED;
        } else if (screen instanceof Video_Category) {
            done = () -> status(((Video_Category) screen).categoryAsync) == AsyncTask.Status.FINISHED;
        } else {
            done = () -> status(((Part_List) screen).partAsync) == AsyncTask.Status.FINISHED;
        }
        waitFor(done);
        return screen;
    }

    static AsyncTask.Status status(Object task) {
        // Takes Object so that task fields of any declared type can be passed; a value that is not
        // an AsyncTask fails the cast.
        return ((AsyncTask<?, ?, ?>) task).getStatus();
    }

    static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString();
    }

    /** The first line of each row shown: the titles. */
    static List<String> rows(Activity screen) {
        // A screen has either a ListView or a GridView, under different ids; the ListView is tried
        // first.
        AdapterView<?> list = screen.findViewById(R.id.listView) != null ? screen.findViewById(R.id.listView) : screen.findViewById(R.id.gridView);
        List<String> rows = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh from the adapter, and only the text before the first newline
            // of its texts is kept as the title.
            rows.add(texts(adapter.getView(i, null, list)).split("\n")[0]);
        }
        return rows;
    }

    static View row(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.listView);
        return list.getAdapter().getView(position, null, list);
    }

    static List<String> chips(Video_Tag_List screen) {
        ChipCloud cloud = screen.findViewById(R.id.chip_cloud);
        List<String> chips = new ArrayList<>();
        // Reads the chip labels in child order, which is the order the screen added them, e.g.
        // tags alphabetically in the tag test.
        for (int i = 0; i < cloud.getChildCount(); i++) {
            chips.add(((TextView) cloud.getChildAt(i)).getText().toString());
        }
        return chips;
    }

    static Video_List tapChip(Video_Tag_List screen, String chip) {
        ChipCloud cloud = screen.findViewById(R.id.chip_cloud);
        // The chip's text must match exactly, count included, e.g. "Yoga (3)"; an unknown label
        // gives index -1, getChildAt then returns null, and performClick throws
        // NullPointerException.
        cloud.getChildAt(chips(screen).indexOf(chip)).performClick();
        return settled(follow(screen, Video_List.class));
    }

    static void type(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.edSearch)).setText(text);
        // The new text may start a load, so the screen is settled again before any rows are read.
        settled(screen);
    }

    /** A field of the row with that id, as the stand-in now holds it. */
    static String held(String url, String id, String field) throws Exception {
        // The array's key is the name of the parameter after the '?': a URL ending
        // "?partlist=x&code=y" yields "partlist", the key under which the list reply holds its
        // rows. Returns null when no row's vid_id matches.
        JSONArray rows = new JSONObject(GetDataFromUrl.GetData(url)).getJSONArray(url.replaceAll(".*\\?(\\w+)=.*", "$1"));
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("vid_id").equals(id)) {
                return rows.getJSONObject(i).getString(field);
            }
        }
        return null;
    }

    @Test
    public void aCategoryListsItsVideosToFilterAndSortByEachOption() {
        Video_Category grid = openVideos("Category", Video_Category.class);
        assertEquals(List.of("Yogam Dhyanam", "Bhasha", "Aarogyam"), rows(grid));
        // The first cell shows the category's video count as well as its name.
        assertTrue(texts(((ViewGroup) grid.findViewById(R.id.gridView)).getChildAt(0)).contains("3 వీడియోలు"));
        ((GridView) grid.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        Video_List videos = settled(follow(grid, Video_List.class));
        // The title is the category name followed by its row count in parentheses.
        assertEquals("Yogam Dhyanam (3)", title(videos));
        assertEquals(List.of("Dhyanam", "Pranayamam", "Surya Namaskaram"), rows(videos));
        // The filter ignores case: "SURYA" keeps only Surya Namaskaram, and clearing the text
        // brings all three back.
        type(videos, "SURYA");
        assertEquals(List.of("Surya Namaskaram"), rows(videos));
        type(videos, "");
        Spinner sort = videos.findViewById(R.id.spnFilter);
        String[][] orders = {
                {"Top Viewed", "Pranayamam", "Dhyanam", "Surya Namaskaram"},
                {"Top Shared", "Surya Namaskaram", "Dhyanam", "Pranayamam"},
                {"By Tag", "Surya Namaskaram", "Pranayamam", "Dhyanam"},
                {"By Speaker", "Dhyanam", "Surya Namaskaram", "Pranayamam"},
                {"By Default", "Dhyanam", "Pranayamam", "Surya Namaskaram"}};
        // Each entry holds a spinner label followed by the three titles expected, in order;
        // subList(1, 4) drops the label. The reorder is not immediate, so the rows are polled.
        for (String[] order : orders) {
            for (int i = 0; i < sort.getCount(); i++) {
                if (sort.getItemAtPosition(i).equals(order[0])) {
                    sort.setSelection(i);
                }
            }
            waitFor(() -> rows(videos).equals(List.of(order).subList(1, 4)));
        }
    }

    @Test
    public void offlineACategoryIsNotOpenedAndAListIsEmpty() {
        Video_Category grid = openVideos("Category", Video_Category.class);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, tapping a category shows the toast and starts no screen.
        shadowOf(network).setActiveNetworkInfo(null);
        ((GridView) grid.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        assertEquals("Please Start Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(grid).getNextStartedActivity());
        // A list opened offline shows 0 in its title and the no-results text.
        Video_List videos = openModule(0, page("PageType", "Top Viewed"), Video_List.class);
        assertEquals("Top Viewed (0)", title(videos));
        assertEquals(View.VISIBLE, videos.findViewById(R.id.txtNoFound).getVisibility());
    }

    @Test
    public void tagAndSpeakerChipsOpenThatNamesVideos() {
        Video_Tag_List tags = openVideos("By Tag", Video_Tag_List.class);
        // Labels are the name plus its video count; "yo" leaves only Yoga (3).
        assertEquals(List.of("Breathing (1)", "Food (1)", "Health (1)", "Language (1)", "Meditation (1)", "Yoga (3)"), chips(tags));
        type(tags, "yo");
        assertEquals(List.of("Yoga (3)"), chips(tags));
        Video_List yoga = tapChip(tags, "Yoga (3)");
        assertEquals("Yoga (3)", title(yoga));
        assertEquals(List.of("Dhyanam", "Pranayamam", "Surya Namaskaram"), rows(yoga));

        Video_Tag_List speakers = openVideos("By Speaker", Video_Tag_List.class);
        // The speaker page uses the same Video_Tag_List class; only its search hint tells it apart
        // here.
        assertEquals("Search Speaker", ((EditText) speakers.findViewById(R.id.edSearch)).getHint().toString());
        type(speakers, "nobody");
        // A search that matches nothing empties the cloud instead of keeping the previous chips.
        assertEquals(List.of(), chips(speakers));
        type(speakers, "");
        Video_List guru = tapChip(speakers, "Guru B (2)");
        assertEquals(List.of("Telugu Vyakaranam", "Surya Namaskaram"), rows(guru));
    }

    @Test
    public void impactYearTrainerAndProfessionChipsOpenTheirVideos() {
        Video_Tag_List years = openPage("Impact", "By Year", Video_Tag_List.class);
        // The Impact entry reuses the chip screen for years, trainers and professions.
        assertEquals(List.of("2023 (1)", "2024 (2)"), chips(years));
        Video_List year = tapChip(years, "2024 (2)");
        assertEquals(List.of("New Year Goals", "Healthy Habits"), rows(year));
        Video_Tag_List trainers = openPage("Impact", "By Trainer", Video_Tag_List.class);
        assertEquals(List.of("Ravi Kumar (1)", "Sita Devi (2)"), chips(trainers));
        assertEquals(List.of("New Year Goals", "Healthy Habits"), rows(tapChip(trainers, "Sita Devi (2)")));
        Video_Tag_List professions = openPage("Impact", "By Profession", Video_Tag_List.class);
        assertEquals(List.of("Leading a Team"), rows(tapChip(professions, "Engineer (1)")));
        // Children and social awareness have no such names
        assertEquals(List.of(), chips(openModule(1, page("PageType", "By Tag"), Video_Tag_List.class)));
    }

    @Test
    public void topViewedTopSharedAndNewlyAddedComeInTheirOrder() {
        // The same five videos appear on all three pages; only their order differs.
        assertEquals(List.of("Pranayamam", "Telugu Vyakaranam", "Dhyanam", "Surya Namaskaram", "Aroghya Vanta"),
                rows(openVideos("Top Viewed", Video_List.class)));
        assertEquals(List.of("Surya Namaskaram", "Telugu Vyakaranam", "Dhyanam", "Pranayamam", "Aroghya Vanta"),
                rows(openVideos("Top Shared", Video_List.class)));
        assertEquals(List.of("Aroghya Vanta", "Dhyanam", "Telugu Vyakaranam", "Pranayamam", "Surya Namaskaram"),
                rows(openVideos("Newly Added", Video_List.class)));
    }

    @Test
    public void theSubHomesPagesShowTheirModulesVideos() {
        // For a module-1 category, the title comes from vacat_name_tel and the rows are those of
        // vcat_id "1", e.g. Kathalu (2).
        Video_List stories = openModule(1, page("PageType", "Category", "vcat_id", "1", "vacat_name_tel", "Kathalu"), Video_List.class);
        assertEquals("Kathalu (2)", title(stories));
        assertEquals(List.of("Telivaina Kaki", "Simham Eluka"), rows(stories));
        assertEquals(List.of("Mokka Natandi", "Neeti Podupu"), rows(openModule(2, page("PageType", "Top Shared"), Video_List.class)));
        // Module 3 takes a name, not a number, as vcat_id.
        Video_List topic = openModule(3, page("PageType", "Category", "vcat_id", "Leadership", "vacat_name_tel", "Leadership"), Video_List.class);
        assertEquals(List.of("Leading a Team", "New Year Goals"), rows(topic));
        assertEquals(List.of("Healthy Habits", "New Year Goals", "Leading a Team"), rows(openModule(3, page("PageType", "By List"), Video_List.class)));
    }

    @Test
    public void searchFindsTheMatchesOrSaysNothingWasFound() {
        Video_List search = openVideos("Search", Video_List.class);
        // An empty query only shows a toast; a real query starts a load, so the screen is settled
        // after each click.
        search.findViewById(R.id.laySearchClick).performClick();
        assertEquals("Please enter what's on you mind.", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.edSearch)).setText("guru b");
        search.findViewById(R.id.laySearchClick).performClick();
        settled(search);
        // "guru b" finds the two videos of speaker Guru B, so the search ignores case.
        assertEquals("Search (2)", title(search));
        assertEquals(List.of("Telugu Vyakaranam", "Surya Namaskaram"), rows(search));
        ((EditText) search.findViewById(R.id.edSearch)).setText("no such video");
        search.findViewById(R.id.laySearchClick).performClick();
        settled(search);
        assertEquals("Search (0)", title(search));
        assertEquals(View.VISIBLE, search.findViewById(R.id.txtNoFound).getVisibility());
    }

    @Test
    public void aStarredVideoIsListedInFavouritesUntilUnstarred() {
        assertEquals("Favourites (0)", title(openVideos("Favourites", Video_List.class)));
        Video_List newest = openVideos("Newly Added", Video_List.class);
        // Row 1 of Newly Added is Dhyanam; starring it, and later unstarring it from Favourites,
        // shows up the next time Favourites is opened.
        row(newest, 1).findViewById(R.id.imgFavorites).performClick();
        assertEquals("Added To Favorites", ShadowToast.getTextOfLatestToast());
        Video_List favourites = openVideos("Favourites", Video_List.class);
        assertEquals(List.of("Dhyanam"), rows(favourites));
        row(favourites, 0).findViewById(R.id.imgFavorites).performClick();
        assertEquals("Removed From Favorites", ShadowToast.getTextOfLatestToast());
        assertEquals("Favourites (0)", title(openVideos("Favourites", Video_List.class)));
    }

    @Test
    public void aVideoPlaysItsPartsInTurnAndCountsEachView() throws Exception {
        Video_List newest = openVideos("Newly Added", Video_List.class);
        ((ListView) newest.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        // Row 1 (Dhyanam) opens Part_List, whose PlayList_Array holds its parts' video ids in
        // order.
        Part_List parts = settled(follow(newest, Part_List.class));
        assertEquals(List.of("medBasics01", "medBasics02"), parts.PlayList_Array);
        assertEquals(List.of("Dhyanam Bhagam 1", "Dhyanam Bhagam 2"), rows(parts));
        String parts0 = URLString.getVideoPartByCode("MED01");
        // Opening the parts counts a view for part 101, whose vid_views reaches 11 in the part
        // list fetched by the code MED01; quietly turns a failed fetch into null, so polling goes
        // on.
        waitFor(() -> "11".equals(quietly(() -> held(parts0, "101", "vid_views"))));

        // The system tells the player of the network it has, and the player's page tells it is ready
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each registered network callback is called by hand with the active network.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(network).getNetworkCallbacks()) {
            callback.onAvailable(network.getActiveNetwork());
        }
        // The player's WebView is found by walking its view tree. The bridge is registered later,
        // so it is polled for; then announcing the IFrame API and the player as ready makes the
        // first part load.
        WebView web = webView(parts.findViewById(R.id.youtube_player_view));
        waitFor(() -> shadowOf(web).getJavascriptInterface("YouTubePlayerBridge") != null);
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(web).getJavascriptInterface("YouTubePlayerBridge");
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        assertEquals("medBasics01", loaded(web));
        ((ListView) parts.findViewById(R.id.listView)).performItemClick(null, 1, 1);
        assertEquals("medBasics02", loaded(web));
        assertEquals("Dhyanam Bhagam 2", title(parts));
        assertEquals(View.VISIBLE, row(parts, 1).findViewById(R.id.imgPlay).getVisibility());
        assertEquals(View.GONE, row(parts, 0).findViewById(R.id.imgPlay).getVisibility());
        waitFor(() -> "21".equals(quietly(() -> held(parts0, "102", "vid_views"))));
        // ENDED on the last part wraps round to the first: medBasics01 loads again and part 101's
        // views go from 11 to 12.
        bridge.sendStateChange("ENDED");
        assertEquals("medBasics01", loaded(web));
        waitFor(() -> "12".equals(quietly(() -> held(parts0, "101", "vid_views"))));

        // A video with no parts plays alone, and its own view is counted
        ((ListView) newest.findViewById(R.id.listView)).performItemClick(null, 3, 3);
        Part_List alone = settled(follow(newest, Part_List.class));
        assertEquals(List.of("Pranayamam"), rows(alone));
        waitFor(() -> "721".equals(quietly(() -> held(URLString.getVideoByID("4"), "4", "vid_views"))));
    }

    @Test
    public void sharingAVideoSendsItsTitleAndLinkAndCountsTheShare() throws Exception {
        Video_List newest = openVideos("Newly Added", Video_List.class);
        row(newest, 1).findViewById(R.id.imgShare).performClick();
        Intent share = shadowOf(newest).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text is the title, the video's link and a closing line, each on its own line;
        // video 1's share count then reaches 26.
        assertEquals("Dhyanam\nhttps://www.learning.example/video/1\nFrom Zendator Android App.", share.getStringExtra(Intent.EXTRA_TEXT));
        waitFor(() -> "26".equals(quietly(() -> held(URLString.getVideoByID("1"), "1", "vid_shares"))));
    }

    interface Read {
        /**
         * A read that may throw, so held can be passed as a lambda.
         */
        String get() throws Exception;
    }

    /**
     * Any exception becomes null, which the waitFor conditions treat as not yet reached.
     */
    static String quietly(Read read) {
        try {
            return read.get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Depth-first search; returns the first WebView found, or null.
     */
    static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView web = webView(((ViewGroup) view).getChildAt(i));
                if (web != null) {
                    return web;
                }
            }
        }
        return null;
    }

    /** The video the player is next told to load, running the main looper's tasks one by one. */
    static String loaded(WebView web) {
        // Before each of at most 200 main-looper tasks, checks the WebView's last URL. Once that
        // URL is a loadVideo call, the rest of the queue runs so the screen's updates are in
        // place, and its first single-quoted argument is returned: javascript:loadVideo('abc', 0)
        // gives abc. If no such call comes in time, it throws.
        for (int i = 0; i < 200; i++) {
            String url = shadowOf(web).getLastLoadedUrl();
            if (url != null && url.startsWith("javascript:loadVideo(")) {
                shadowOf(Looper.getMainLooper()).idle();
                return url.replaceAll(".*?'([^']*)'.*", "$1");
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        throw new AssertionError("nothing loaded");
    }
}
