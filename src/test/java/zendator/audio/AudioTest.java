/*
 * Robolectric tests of the audio screens reached from Home's Audio entry: the category grid, lists
 * ordered and filtered various ways, the tag and speaker chip clouds, search, favourites, sharing
 * and the part player. Most tests open a screen through open, which taps a position in Home's
 * dialog, then wait through rows or waitFor until the fetch from the stub backend has filled the
 * views. The player view's text holds the part name, its state and its position, so playing()
 * tells which part plays and how far along it is. Some tests fill TempData.ListMap themselves and
 * build Audio_Part_List or Player_Test directly, since those screens take the chosen audio from
 * it.
 */
package zendator.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import zendator.AppTest;
import zendator.org.Home;
import zendator.org.R;
import zendator.org.TempData;
import zendator.stubs.Backend;
import zendator.utils.GetDataFromUrl;
import zendator.utils.URLString;

/** The audio pages that Home's Audio entry offers, and the player they open. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest extends AppTest {

    /** Starts the app, taps Home's Audio entry and the page at that place in the list it offers. */
    static <T extends Activity> T open(int page, Class<T> screen) {
        Home home = openEntry("Audio");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, page, page);
        return follow(home, screen);
    }

    static String title(Activity screen) {
        // On the list screens the title ends in the row count in brackets, for example
        // "Pravachanalu (3)".
        return ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString();
    }

    /** The list once the screen's fetch is done and it shows that many rows. */
    static ListView rows(Activity screen, int count) {
        ListView list = screen.findViewById(R.id.listView);
        // All four conditions must hold together: the loading dialog closed, an adapter set, that
        // many rows, and the title's count suffix, so with count 3 the title must end in "(3)".
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && list.getAdapter() != null
                && list.getAdapter().getCount() == count && title(screen).endsWith("(" + count + ")"));
        return list;
    }

    static String titles(Activity screen) {
        ListView list = screen.findViewById(R.id.listView);
        // Each row view is built fresh from the adapter, and only the first line of its text, the
        // audio's title, is kept, joined in adapter order.
        return IntStream.range(0, list.getAdapter().getCount())
                .mapToObj(i -> texts(list.getAdapter().getView(i, null, list)).split("\n")[0])
                .collect(Collectors.joining(", "));
    }

    static String playing(Activity screen) {
        return texts(screen.findViewById(R.id.youtubePlayerView)).trim();
    }

    /** Waits until the backend's row of that id, in the list at that URL, holds the count. */
    static void waitForCount(String url, String list, String id, String field, int count) {
        waitFor(() -> {
            try {
                // Each poll fetches the list from the backend again, so a count the app sends
                // later is seen once it lands.
                JSONArray rows = new JSONObject(GetDataFromUrl.GetData(url)).getJSONArray(list);
                for (int i = 0; i < rows.length(); i++) {
                    if (rows.getJSONObject(i).getString("aud_id").equals(id)) {
                        // Only the first row with that aud_id is compared; while no row has it,
                        // the poll returns false and waitFor keeps trying.
                        return rows.getJSONObject(i).getInt(field) == count;
                    }
                }
                return false;
            } catch (JSONException e) {
                // Malformed JSON fails the test at once instead of being retried.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aCategoryListsItsAudioFilteredAndSortedAsChosen() {
        Audio_Category grid = open(0, Audio_Category.class);
        GridView cells = grid.findViewById(R.id.gridView);
        waitFor(() -> cells.getAdapter().getCount() == 3);
        // The cell's text carries the category name, its audio count and its Telugu name.
        assertEquals("Pravachanalu\n3 ప్రవచనాలు\n", texts(cells.getAdapter().getView(0, null, cells)));
        cells.performItemClick(null, 0, 0);
        Audio_List list = follow(grid, Audio_List.class);
        rows(list, 3);
        assertEquals("Pravachanalu (3)", title(list));
        assertEquals("Gita Saram, Vemana Padyalu, Bhaja Govindam", titles(list));
        // The order expected after each successive spinner choice.
        String[] orders = {"Vemana Padyalu, Gita Saram, Bhaja Govindam", "Vemana Padyalu, Bhaja Govindam, Gita Saram",
                "Bhaja Govindam, Gita Saram, Vemana Padyalu", "Bhaja Govindam, Vemana Padyalu, Gita Saram",
                "Gita Saram, Vemana Padyalu, Bhaja Govindam"};
        Spinner sort = list.findViewById(R.id.spnFilter);
        for (int i = 0; i < orders.length; i++) {
            // (i + 1) % 5 selects positions 1, 2, 3, 4 and then 0, so the last step returns to the
            // first choice, whose order is the one shown on opening.
            sort.setSelection((i + 1) % orders.length);
            // Copied into a local so the lambda can capture it.
            String order = orders[i];
            waitFor(() -> titles(list).equals(order));
        }
        ((EditText) list.findViewById(R.id.edSearch)).setText("philosophy");
        waitFor(() -> title(list).equals("Pravachanalu (2)"));
        assertEquals("Gita Saram, Vemana Padyalu", titles(list));
    }

    @Test
    public void aTagOrSpeakerChipListsThatNamesAudio() {
        // Position 6 of Home's list opens the tag cloud, and position 7 the speaker cloud.
        Audio_Tag_List tags = open(6, Audio_Tag_List.class);
        ViewGroup chips = tags.findViewById(R.id.chip_cloud);
        waitFor(() -> chips.getChildCount() == 5);
        // Each chip reads as its name and its count of audio.
        assertEquals("Bhakti (2)\nGita (1)\nPhilosophy (2)\nPoems (1)\nSongs (1)\n", texts(chips));
        // The third chip, Philosophy, lists its two audio.
        chips.getChildAt(2).performClick();
        Audio_List tagged = follow(tags, Audio_List.class);
        rows(tagged, 2);
        assertEquals("Gita Saram, Vemana Padyalu", titles(tagged));

        Audio_Tag_List speakers = open(7, Audio_Tag_List.class);
        ViewGroup names = speakers.findViewById(R.id.chip_cloud);
        waitFor(() -> names.getChildCount() == 3);
        EditText filter = speakers.findViewById(R.id.edSearch);
        // A filter matching no name leaves no chips.
        filter.setText("zz");
        waitFor(() -> names.getChildCount() == 0);
        // Lower-case "guru" still leaves one chip, which opens as "Guru Bala", so the filter
        // ignores case.
        filter.setText("guru");
        waitFor(() -> names.getChildCount() == 1);
        names.getChildAt(0).performClick();
        Audio_List spoken = follow(speakers, Audio_List.class);
        rows(spoken, 2);
        assertEquals("Guru Bala (2)", title(spoken));
        assertEquals("Vemana Padyalu, Annamayya Keertanalu", titles(spoken));
    }

    @Test
    public void theNewestTheMostSharedAndTheMostPlayedComeFirst() {
        String[] orders = {"Annamayya Keertanalu, Gita Saram, Vemana Padyalu, Bhaja Govindam",
                "Vemana Padyalu, Annamayya Keertanalu, Bhaja Govindam, Gita Saram",
                "Vemana Padyalu, Gita Saram, Annamayya Keertanalu, Bhaja Govindam"};
        // Pages 1 to 3 are the newest, most shared and most played lists; each shows all four
        // audio, ordered as orders[page - 1].
        for (int page = 1; page <= 3; page++) {
            Audio_List list = open(page, Audio_List.class);
            rows(list, 4);
            assertEquals(orders[page - 1], titles(list));
        }
    }

    @Test
    public void searchAsksTheBackendAndSaysWhenNothingMatches() {
        Audio_List search = open(5, Audio_List.class);
        View noFound = search.findViewById(R.id.txtNoFound);
        EditText text = search.findViewById(R.id.edSearch);
        // Before any search the not-found text shows.
        assertEquals(View.VISIBLE, noFound.getVisibility());
        search.findViewById(R.id.laySearchClick).performClick();
        // Searching with an empty box asks for text and fetches nothing.
        assertEquals("Please enter what's on you mind.", ShadowToast.getTextOfLatestToast());
        text.setText("bhakti");
        search.findViewById(R.id.laySearchClick).performClick();
        rows(search, 2);
        assertEquals("Bhaja Govindam, Annamayya Keertanalu", titles(search));
        assertEquals(View.GONE, noFound.getVisibility());
        text.setText("zzz");
        search.findViewById(R.id.laySearchClick).performClick();
        // rows(search, 0) also waits for the title to end in "(0)".
        rows(search, 0);
        assertEquals(View.VISIBLE, noFound.getVisibility());
    }

    @Test
    public void aStarredAudioIsListedUnderFavouritesUntilUnstarred() {
        Audio_List none = open(4, Audio_List.class);
        rows(none, 0);
        assertEquals(View.VISIBLE, none.findViewById(R.id.txtNoFound).getVisibility());
        Audio_List shared = open(2, Audio_List.class);
        ListView list = rows(shared, 4);
        // Row 2 of the most shared order is Bhaja Govindam; its star is tapped on a freshly built
        // row view.
        list.getAdapter().getView(2, null, list).findViewById(R.id.imgFavorites).performClick();
        assertEquals("Added To Favorites", ShadowToast.getTextOfLatestToast());
        // The favourites list is reopened so it fetches again and shows the starred audio.
        Audio_List favourites = open(4, Audio_List.class);
        ListView starred = rows(favourites, 1);
        assertEquals("Bhaja Govindam", titles(favourites));
        starred.getAdapter().getView(0, null, starred).findViewById(R.id.imgFavorites).performClick();
        assertEquals("Removed From Favorites", ShadowToast.getTextOfLatestToast());
        rows(open(4, Audio_List.class), 0);
    }

    @Test
    public void sharingAnAudioSendsItsTitleAndLinkAndCountsTheShare() throws Exception {
        Audio_List played = open(3, Audio_List.class);
        ListView list = rows(played, 4);
        // Row 0 of the most played order is Vemana Padyalu, audio id 2.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imgShare).performClick();
        Intent sent = shadowOf(played).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Vemana Padyalu\nhttps://www.learning.example/audio/2\nFrom Zendator Android App.",
                sent.getStringExtra(Intent.EXTRA_TEXT));
        // The share count is polled because it reaches the backend only after the share intent is
        // sent.
        waitForCount(URLString.getAudioByID("2"), "audiolist", "2", "aud_shares", 91);
    }

    @Test
    public void thePartsPlayOneAfterAnotherAndRepeatKeepsOne() throws Exception {
        Audio_List newest = open(1, Audio_List.class);
        // Row 1 of the newest order is Gita Saram; tapping it opens its part player.
        rows(newest, 4).performItemClick(null, 1, 1);
        Audio_Part_List player = follow(newest, Audio_Part_List.class);
        ListView parts = player.findViewById(R.id.listView);
        waitFor(() -> parts.getAdapter().getCount() == 3 && playing(player).startsWith("gitaPart01 playing"));
        assertEquals("Gita Saram Bhagam 1", title(player));
        // txtEnd shows the part's length, 30 seconds, in hours, minutes and seconds.
        assertEquals("00:00:30", ((TextView) player.findViewById(R.id.txtEnd)).getText().toString());
        // Opening the player raises part 101's view count to 4 on the backend.
        waitForCount(URLString.getAudioPartByCode("GITA"), "partlist", "101", "aud_views", 4);
        // Play toggles between paused and playing; the second tap resumes before another part is
        // picked.
        player.findViewById(R.id.imgPlay).performClick();
        assertTrue(playing(player).startsWith("gitaPart01 paused"));
        player.findViewById(R.id.imgPlay).performClick();
        parts.performItemClick(null, 2, 2);
        waitFor(() -> playing(player).startsWith("gitaPart03 playing"));
        // Next from the last part wraps to the first.
        player.findViewById(R.id.imgNext).performClick();
        waitFor(() -> playing(player).startsWith("gitaPart01 playing"));
        // Idling the main looper moves the player three seconds into part 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        player.findViewById(R.id.imgPrevious).performClick();
        // Previous from the first part leaves it playing at 3 of its 30 seconds.
        assertEquals("gitaPart01 playing 3/30", playing(player));
        // Idling past the part's 30 seconds reaches its end, and the next part starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> playing(player).startsWith("gitaPart02 playing"));
        assertEquals("Gita Saram Bhagam 2", title(player));
        player.findViewById(R.id.imgRepeate).performClick();
        // With repeat on, the end of part 2 plays part 2 again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> playing(player).startsWith("gitaPart02 playing"));
        player.findViewById(R.id.imgShuffle).performClick();
        // After shuffle is tapped, the next end moves on to part 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> playing(player).startsWith("gitaPart03 playing"));
        // 3,725,000 ms is 3,725 s: 1 hour, 2 minutes and 5 seconds.
        assertEquals("01:02:05", player.getTime(3725000));
    }

    @Test
    public void anAudioWithNoPartsOpensWithNothingToPlay() {
        TempData.ListMap = new HashMap<>();
        // The backend holds no parts for this code.
        TempData.ListMap.put("aud_code", "NOPARTS");
        TempData.ListMap.put("aud_channel", "Zendator");
        Audio_Part_List player = Robolectric.buildActivity(Audio_Part_List.class).setup().get();
        ListView parts = player.findViewById(R.id.listView);
        waitFor(() -> parts.getAdapter() != null);
        // Next with an empty part list changes nothing: the list stays empty.
        player.findViewById(R.id.imgNext).performClick();
        assertEquals(0, parts.getAdapter().getCount());
    }

    @Test
    public void nextTappedWhileThePartsLoadWaitsForThem() {
        PausedExecutorService worker = new PausedExecutorService();
        // The paused executor holds the screen's background fetch until runAll, so the test
        // decides when the parts arrive.
        ShadowPausedAsyncTask.overrideExecutor(worker);
        TempData.ListMap = new HashMap<>();
        TempData.ListMap.put("aud_code", "GITA");
        TempData.ListMap.put("aud_channel", "Zendator");
        Audio_Part_List player = Robolectric.buildActivity(Audio_Part_List.class).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        // A touch outside the loading dialog closes it while the fetch is still held.
        loading.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        assertFalse(loading.isShowing());
        worker.runAll();
        // The parts are read and their showing is posted: the tap comes first
        player.findViewById(R.id.imgNext).performClick();
        ListView parts = player.findViewById(R.id.listView);
        // The early Next still ends with part 1 playing once the parts show.
        waitFor(() -> parts.getAdapter().getCount() == 3 && playing(player).startsWith("gitaPart01 playing"));
    }

    @Test
    public void thePlayerTestScreenPlaysTheLinkItIsGiven() {
        TempData.ListMap = new HashMap<>();
        // The test screen takes the link to play from aud_link.
        TempData.ListMap.put("aud_link", "annamPart1");
        ActivityController<Player_Test> screen = Robolectric.buildActivity(Player_Test.class).setup();
        View player = screen.get().findViewById(R.id.youtubePlayerView);
        waitFor(() -> texts(player).startsWith("annamPart1 playing"));
        // Pausing the activity pauses playback.
        screen.pause();
        assertTrue(texts(player).startsWith("annamPart1 paused"));
        ((ViewGroup) player.getParent()).getChildAt(1).performClick();
        assertTrue(texts(player).startsWith("annamPart1 playing"));
    }

    @Test
    public void offlineTheStoredCategoriesShowButNothingOpensOrLoads() throws Exception {
        // This first open runs online, so the categories are fetched and stored.
        Audio_Category grid = open(0, Audio_Category.class);
        waitFor(() -> ((GridView) grid.findViewById(R.id.gridView)).getAdapter().getCount() == 3);
        Backend.stop();
        try {
            // A null active network makes the device offline for the code under test.
            shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                    .setActiveNetworkInfo(null);
            Audio_Category stored = open(0, Audio_Category.class);
            GridView cells = stored.findViewById(R.id.gridView);
            // The stored categories still fill the grid offline.
            waitFor(() -> cells.getAdapter().getCount() == 3);
            cells.performItemClick(null, 1, 1);
            assertEquals("Please Start Internet", ShadowToast.getTextOfLatestToast());
            // Tapping a category offline only shows the toast and starts no screen.
            assertNull(shadowOf(stored).getNextStartedActivity());
            Audio_List newest = open(1, Audio_List.class);
            // An offline list shows no rows and the not-found text.
            rows(newest, 0);
            assertEquals(View.VISIBLE, newest.findViewById(R.id.txtNoFound).getVisibility());
        } finally {
            // Restarting in finally leaves the backend up for later tests.
            Backend.start();
        }
    }

    @Test
    public void aPartLeftByGoingBackIsNotPlayedOn() {
        TempData.ListMap = new HashMap<>();
        TempData.ListMap.put("aud_code", "GITA");
        TempData.ListMap.put("aud_channel", "Zendator");
        ActivityController<Audio_Part_List> screen = Robolectric.buildActivity(Audio_Part_List.class).setup();
        Audio_Part_List player = screen.get();
        waitFor(() -> playing(player).startsWith("gitaPart01 playing"));
        // The player is left through imgLeft, and the activity is then destroyed.
        player.findViewById(R.id.imgLeft).performClick();
        screen.pause().stop().destroy();
        // 31 seconds is longer than a part's 30, so playing on would have moved to part 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        // The player's own text is the failure message, showing what plays instead.
        assertTrue(playing(player), playing(player).startsWith("gitaPart01"));
    }
}
