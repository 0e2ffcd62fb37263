/*
 * Opens the self-knowledge hub from Home under Robolectric, taps one of its cards and checks the
 * screen that starts and the TempData fields the card leaves behind. The four video cards all lead
 * to the shared General_Video_List_Activity, so each test tells the sections apart only by
 * moduleType, SelfKnowledgeType and SelfKnowledgeTitle. The book, player and counter checks reuse
 * HusbandWifeTest's static helpers. Counters are updated in the background, so they are polled
 * with waitForCount rather than read once.
 */
package zendator.selfknowledge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zendator.husbandwife.HusbandWifeTest.card;
import static zendator.husbandwife.HusbandWifeTest.openFromHome;
import static zendator.husbandwife.HusbandWifeTest.waitForCount;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import zendator.AppTest;
import zendator.husbandwife.General_Video_List_Activity;
import zendator.husbandwife.General_Video_Play_Activity;
import zendator.husbandwife.HusbandWifeTest;
import zendator.org.R;
import zendator.org.TempData;
import zendator.utils.URLString;

/** The self-knowledge section, opened from Home: its four video lists, the player and the book. */
@RunWith(RobolectricTestRunner.class)
public class SelfKnowledgeTest extends AppTest {

    /**
     * Asks the adapter for a new row with no view to recycle, so the row shows exactly what
     * getView sets for that position, whether or not the ListView has laid it out.
     */
    static View row(General_Video_List_Activity list, int position) {
        ListView view = list.findViewById(R.id.listView);
        return view.getAdapter().getView(position, null, view);
    }

    @Test
    public void eachCardOpensItsVideoList() {
        SelfKnowledge_Option_Activity hub = openFromHome("Self Knowledge", SelfKnowledge_Option_Activity.class);
        // The three arrays run in parallel: the card at index i must set SelfKnowledgeType
        // types[i] and list counts[i] rows, e.g. laySelfKnowledge0 gives type 0 and two videos.
        int[] cards = {R.id.laySelfKnowledge0, R.id.laySelfKnowledge2, R.id.laySelfKnowledge3, R.id.laySelfKnowledge4};
        int[] types = {0, 2, 3, 4}, counts = {2, 1, 1, 1};
        for (int i = 0; i < cards.length; i++) {
            General_Video_List_Activity list = card(hub, cards[i], General_Video_List_Activity.class);
            // Every card shares one list screen, so only moduleType 11 and the type left in
            // TempData mark which section it shows; the title on screen must equal the
            // SelfKnowledgeTitle the card stored.
            assertEquals(11, TempData.moduleType);
            assertEquals(types[i], TempData.SelfKnowledgeType);
            assertEquals(TempData.SelfKnowledgeTitle, ((TextView) list.findViewById(R.id.txtTitle)).getText().toString());
            assertEquals(counts[i], ((ListView) list.findViewById(R.id.listView)).getAdapter().getCount());
        }
        // The first card is opened again so that its first row can be inspected: a YouTube row
        // shows the YouTube icon and hides the static view.
        View first = row(card(hub, R.id.laySelfKnowledge0, General_Video_List_Activity.class), 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.imgYoutube).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.layStaticView).getVisibility());
    }

    @Test
    public void theBookOpensWhenOnTheDeviceElseIsQueued() throws Exception {
        SelfKnowledge_Option_Activity hub = openFromHome("Self Knowledge", SelfKnowledge_Option_Activity.class);
        // Every check lives in HusbandWifeTest.bookCard; this test supplies only the card id, the
        // book's path under the files root and the title expected for it.
        HusbandWifeTest.bookCard(hub, R.id.laySelfKnowledgeBook, "04-JnanaYogam/AthmaJnanam-Through-Pictures.pdf",
                "Atma Gnanam through pictures");
    }

    @Test
    public void aVideoPlaysAndLoopsAndOnlyARealIdIsCounted() throws Exception {
        SelfKnowledge_Option_Activity hub = openFromHome("Self Knowledge", SelfKnowledge_Option_Activity.class);
        // A play screen is built first with Video_Id "0" and link skTruth001 in ListMap; that play
        // must not add a view to any row, which the last assertion checks.
        TempData.ListMap = new HashMap<>();
        TempData.ListMap.put("Video_Id", "0");
        TempData.ListMap.put("Video_Link", "skTruth001");
        Robolectric.buildActivity(General_Video_Play_Activity.class).setup();
        General_Video_List_Activity list = card(hub, R.id.laySelfKnowledge4, General_Video_List_Activity.class);
        ((ListView) list.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        General_Video_Play_Activity play = follow(list, General_Video_Play_Activity.class);
        YouTubePlayerListener listener = HusbandWifeTest.playerListener(play);
        List<String> calls = new ArrayList<>();
        // The recorder appends each player call to calls: onReady loads the video at 0 seconds and
        // plays, and ENDED repeats both, so a loop yields four entries.
        listener.onReady(HusbandWifeTest.recorder(calls));
        listener.onStateChange(HusbandWifeTest.recorder(calls), PlayerConstants.PlayerState.ENDED);
        assertEquals(Arrays.asList("loadVideo[skTruth001, 0.0]", "play", "loadVideo[skTruth001, 0.0]", "play"), calls);
        // Polls the type-4 video list until row "5" reports vid_views "96"; the count is posted in
        // the background, so a single read could come too early.
        waitForCount(URLString.getVideoSelfKnowledge(4), "5", "vid_views", "96");
        // The row with id "0" still has 0 views, so the earlier play with Video_Id "0" was not
        // counted.
        assertEquals("0", HusbandWifeTest.atBackend(URLString.getBookSelfKnowledge(), "0", "vid_views"));
    }

    @Test
    public void sharingAVideoSendsTheTitleAndLinkAndIsCounted() {
        SelfKnowledge_Option_Activity hub = openFromHome("Self Knowledge", SelfKnowledge_Option_Activity.class);
        General_Video_List_Activity list = card(hub, R.id.laySelfKnowledge2, General_Video_List_Activity.class);
        row(list, 0).findViewById(R.id.imgShare).performClick();
        // The share icon starts the send intent directly; its text is the section title, the watch
        // link built from the row's video id skMarch001, and a closing line, each on its own line.
        Intent sent = shadowOf(list).getNextStartedActivity();
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).equals(
                TempData.SelfKnowledgeTitle + "\nhttp://youtube.com/watch?v=skMarch001\nFrom Zendator Android App."));
        // The share counter of row "3" in the type-2 list must reach 5; it is posted
        // asynchronously, so it is polled.
        waitForCount(URLString.getVideoSelfKnowledge(2), "3", "vid_shares", "5");
    }
}
