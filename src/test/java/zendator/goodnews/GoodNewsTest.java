/*
 * Robolectric tests for the Good News section and shared helpers that other suites reuse to reach
 * Home and open menu entries. `home` and `openEntry` start the app. `news` then picks a kind from
 * the Good News dialog and `list` waits for that screen's rows, which `row` renders as text. Dates
 * are checked through `today`, which formats a day offset the way the rows show it. Counts are
 * read back from the backend with `counted`, so a test records a number before acting and waits
 * for it to rise by one. Several tests change the connectivity shadow or `AsyncTask`'s executor
 * for their own run.
 */
package zendator.goodnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import java.util.HashMap;

import zendator.AppTest;
import zendator.org.Book_List;
import zendator.org.Download;
import zendator.org.ShowBook;
import zendator.org.TempData;
import zendator.org.Home;
import zendator.org.MainActivity;
import zendator.org.R;
import zendator.utils.ConvertDate;
import zendator.utils.GetDataFromUrl;
import zendator.utils.URLString;

@RunWith(RobolectricTestRunner.class)
public class GoodNewsTest extends AppTest {

    /** Starts the app as far as Home with the backend's menu. */
    public static Home home() {
        // Permissions are granted before `MainActivity` starts so it can move on to Home. The wait
        // for more than three menu rows lets the backend's entries arrive before any caller
        // searches them.
        grantPermissions();
        Home home = follow(Robolectric.buildActivity(MainActivity.class).setup().get(), Home.class);
        ListView menu = home.findViewById(R.id.listMenu);
        waitFor(() -> menu.getAdapter().getCount() > 3);
        return home;
    }

    /** Starts the app and opens the Home entry whose row shows the title. */
    public static Home openEntry(String title) {
        Home home = home();
        ListView menu = home.findViewById(R.id.listMenu);
        // Each row is rendered fresh and matched when its text contains the title, so the first
        // row whose text includes the title is the one tapped. When no row matches, the test
        // fails.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (texts(menu.getAdapter().getView(i, null, menu)).contains(title)) {
                menu.performItemClick(null, i, i);
                return home;
            }
        }
        throw new AssertionError("no entry " + title);
    }

    static <T extends Activity> T news(String type, Class<T> screen) {
        // Good News answers with a list dialog of kinds. Every item equal to `type` is clicked,
        // with no break after the first, before following Home to the expected screen.
        Home home = openEntry("Good News");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            if (dialog.getListView().getItemAtPosition(i).equals(type)) {
                dialog.getListView().performItemClick(null, i, i);
            }
        }
        return follow(home, screen);
    }

    static GoodNews_List list(String type) {
        GoodNews_List list = news(type, GoodNews_List.class);
        waitFor(() -> list.listView.getAdapter() != null);
        return list;
    }

    static String row(GoodNews_List news, int position) {
        // Renders a fresh row view, passing no view to reuse, and returns its texts.
        return texts(news.listView.getAdapter().getView(position, null, news.listView));
    }

    /**
     * `getDayByint` gives a year-month-day string offset from today by `days`, for example -1 for
     * yesterday. `yyTOdd2` turns it into the format the rows display.
     */
    static String today(int days) {
        return ConvertDate.yyTOdd2(ConvertDate.getDayByint(days));
    }

    @Test
    public void todaysNewsShowTheirDateAndCounts() {
        GoodNews_List news = list("Today");
        assertEquals("Today", news.txtTitle.getText().toString());
        assertEquals(View.GONE, news.layTop.getVisibility());
        assertEquals(2, news.listView.getAdapter().getCount());
        assertTrue(row(news, 0).startsWith(today(0) + "\nViews : "));
        assertTrue(row(news, 0).endsWith("\nShares : 7\n"));
    }

    @Test
    public void yesterdayAndTheLastWeekFetchTheirDays() {
        GoodNews_List yesterday = list("Yesterday");
        assertEquals(1, yesterday.listView.getAdapter().getCount());
        assertTrue(row(yesterday, 0).startsWith(today(-1) + "\n"));
        GoodNews_List week = list("By Date");
        // "By Date" shows the date bar and starts seven days back, so the range holds four rows
        // and the last of them is five days old.
        assertEquals(View.VISIBLE, week.layTop.getVisibility());
        assertEquals(today(-7), week.txtStartDate.getText().toString());
        assertEquals(4, week.listView.getAdapter().getCount());
        assertTrue(row(week, 3).startsWith(today(-5) + "\n"));
    }

    static void pick(GoodNews_List news, View date, String ymd) {
        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date string splits on "-" into year, month and day. `DatePicker` months are
        // zero-based, so for example "2024-03-09" sets month index 2.
        String[] parts = ymd.split("-");
        picker.updateDate(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1, Integer.parseInt(parts[2]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
    }

    @Test
    public void aStartAfterTheEndIsRefusedAndAValidOneReloads() {
        // Moving the end to two days ago narrows the list to one row.
        GoodNews_List news = list("By Date");
        pick(news, news.layEndDate, ConvertDate.getDayByint(-2));
        waitFor(() -> news.listView.getAdapter().getCount() == 1);
        // A start after the end is refused with a toast, and the start label keeps its
        // seven-days-back value.
        pick(news, news.layStartDate, ConvertDate.getDayByint(-1));
        assertEquals("Start date must be less than or equal end date", ShadowToast.getTextOfLatestToast());
        assertEquals(today(-7), news.txtStartDate.getText().toString());
        pick(news, news.layStartDate, ConvertDate.getDayByint(-6));
        // The reverse case: with the start at six days back, an end one day earlier is refused.
        // The list stays at its single row.
        pick(news, news.layEndDate, ConvertDate.getDayByint(-7));
        assertEquals("End date must be greater than or equal start date", ShadowToast.getTextOfLatestToast());
        assertEquals(today(-6), news.txtStartDate.getText().toString());
        assertEquals(1, news.listView.getAdapter().getCount());
    }

    @Test
    public void theTagChipsFilterAsTypedAndOpenTheirNews() {
        goodnews_Tag_List tags = news("By Tag", goodnews_Tag_List.class);
        // Chips are waited for because the tag list loads in the background. Typing "SE" keeps
        // only "Seva", so the filter ignores case.
        waitFor(() -> texts(tags.chip_cloud).equals("Nature\nSeva\nHealth\n"));
        tags.edSearch.setText("SE");
        waitFor(() -> texts(tags.chip_cloud).equals("Seva\n"));
        // The chip opens a list titled "By Tag" with that tag's three rows, the oldest twenty days
        // back.
        tags.chip_cloud.getChildAt(0).performClick();
        GoodNews_List news = follow(tags, GoodNews_List.class);
        waitFor(() -> news.listView.getAdapter() != null);
        assertEquals("By Tag", news.txtTitle.getText().toString());
        assertEquals(3, news.listView.getAdapter().getCount());
        assertTrue(row(news, 2).startsWith(today(-20) + "\n"));
    }

    @Test
    public void aChipTappedBeforeTheNewFilterEndsOpensItsTag() {
        goodnews_Tag_List tags = news("By Tag", goodnews_Tag_List.class);
        waitFor(() -> texts(tags.chip_cloud).equals("Nature\nSeva\nHealth\n"));
        // Typing "x" starts a filter, and the third chip is clicked straight after, before its
        // children are rebuilt. The click must still record "Health" as the tag and open the list.
        tags.edSearch.setText("x");
        tags.chip_cloud.getChildAt(2).performClick();
        assertEquals("Health", TempData.TagName);
        follow(tags, GoodNews_List.class);
    }

    @Test
    public void aFavouriteIsListedUntilItIsRemoved() {
        GoodNews_List today = list("Today");
        // Marking row 1 of Today as a favourite adds it to the Favourites list, where its flag
        // reads "1".
        today.listView.getAdapter().getView(1, null, today.listView).findViewById(R.id.imgFavorites).performClick();
        assertEquals("Added To Favorites", ShadowToast.getTextOfLatestToast());
        GoodNews_List favourites = list("Favourites");
        assertEquals("Favourites", favourites.txtTitle.getText().toString());
        assertEquals(1, favourites.listView.getAdapter().getCount());
        assertEquals("1", favourites.List_Array.get(0).get(GoodNews_List.Key_IsFavorites));
        // Unmarking it from that list removes it. A fresh Favourites list then has no rows and
        // shows the empty message.
        favourites.listView.getAdapter().getView(0, null, favourites.listView).findViewById(R.id.imgFavorites).performClick();
        assertEquals("Removed From Favorites", ShadowToast.getTextOfLatestToast());
        GoodNews_List none = list("Favourites");
        assertEquals(0, none.listView.getAdapter().getCount());
        assertEquals(View.VISIBLE, none.txtNoFound.getVisibility());
    }

    /** What the activity last handed to a chooser. */
    public static Intent shared(Activity activity) {
        // Share taps start a chooser, so the intent that was actually shared is the one wrapped in
        // the chooser's `EXTRA_INTENT`.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    }

    static String counted(String id, String field) {
        try {
            // Reads one field of the first news item from the by-id endpoint, as a string. A JSON
            // error fails the test.
            return new JSONObject(GetDataFromUrl.GetData(URLString.getGoodNewsByID(id))).getJSONArray("news").getJSONObject(0).getString(field);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aDocumentOpensOnceItIsDownloaded() {
        // Row 1 of Today is news item 2, a document.
        GoodNews_List news = list("Today");
        int views = Integer.parseInt(counted("2", "news_views"));
        // Opening the document before it is downloaded is refused with a toast.
        news.listView.performItemClick(null, 1, 1);
        assertEquals("Please download first.", ShadowToast.getTextOfLatestToast());
        // The download tap queues it, and the row shows 0% at once. Creating the `Download`
        // service lets the queue run until the row's flag becomes "2", after which the tap opens
        // the reader with the book's URL.
        news.listView.getAdapter().getView(1, null, news.listView).findViewById(R.id.imgDownload).performClick();
        assertTrue(texts(news.listView.getAdapter().getView(1, null, news.listView)).endsWith("0%\n"));
        Robolectric.buildService(Download.class).create();
        waitFor(() -> "2".equals(news.List_Array.get(1).get(Book_List.Key_IsDownload)));
        news.listView.performItemClick(null, 1, 1);
        follow(news, ShowBook.class);
        assertEquals("https://media.example/books/bhagavad-gita.pdf", TempData.ListMap.get(Book_List.Key_url));
        waitFor(() -> counted("2", "news_views").equals(String.valueOf(views + 1)));
    }

    @Test
    public void anImageShowsFullScreenOnceFetchedAndCountsAView() {
        GoodNews_List news = list("Today");
        int views = Integer.parseInt(counted("1", "news_views"));
        // Row 0 is the image item 1. Its viewer shows the share icon only after the fetch, with
        // the progress hidden and no next arrow because there is a single image.
        news.listView.performItemClick(null, 0, 0);
        Dialog viewer = ShadowDialog.getLatestDialog();
        waitFor(() -> viewer.findViewById(R.id.imgShare).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, viewer.findViewById(R.id.layProgress).getVisibility());
        assertEquals(View.GONE, viewer.findViewById(R.id.imgNext).getVisibility());
        // The fetched copy in the hidden folder must be the full 591 bytes.
        assertEquals(591, new File(URLString.getImageHidePath(news) + "/images/sunrise.png").length());
        waitFor(() -> counted("1", "news_views").equals(String.valueOf(views + 1)));
        viewer.findViewById(R.id.imgShare).performClick();
        assertEquals("com.whatsapp", shared(news).getPackage());
    }

    @Test
    public void anImageIsSavedToTheGalleryOnce() {
        GoodNews_List news = list("Today");
        // The same row view is tapped twice. The second tap finds the file already saved and only
        // names its path in a toast.
        View download = news.listView.getAdapter().getView(0, null, news.listView).findViewById(R.id.imgDownload);
        download.performClick();
        String path = URLString.getImageVisiblePath(news) + "//images/sunrise.png";
        waitFor(() -> ("Download To: " + path).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(591, new File(path).length());
        download.performClick();
        assertEquals("Already Downloaded To: " + path, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineNothingIsFetchedOrQueued() {
        GoodNews_List online = list("Today");
        ConnectivityManager network = (ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the app treat the device as offline. From here on, a
        // download tap only shows a toast, a freshly opened list is empty with its no-found
        // message, and the tag screen builds no chips.
        shadowOf(network).setActiveNetworkInfo(null);
        online.listView.getAdapter().getView(1, null, online.listView).findViewById(R.id.imgDownload).performClick();
        assertEquals("Please Start Internet", ShadowToast.getTextOfLatestToast());
        GoodNews_List news = list("Today");
        assertEquals(0, news.listView.getAdapter().getCount());
        assertEquals(View.VISIBLE, news.txtNoFound.getVisibility());
        goodnews_Tag_List tags = news("By Tag", goodnews_Tag_List.class);
        waitFor(() -> true);
        assertEquals(0, tags.chip_cloud.getChildCount());
    }

    @Test
    public void withoutAFileSizeFromTheServerAnImageStillShowsAndIsSaved() throws Throwable {
        GoodNews_List news = list("Today");
        // Passes the shared helper the hidden and visible paths of row 0's image, its 591-byte
        // size, and the taps that open and download it.
        fetchedWholeWithoutASize(URLString.getImageHidePath(news) + "/images/sunrise.png",
                URLString.getImageVisiblePath(news) + "//images/sunrise.png", 591,
                () -> news.listView.performItemClick(null, 0, 0),
                () -> news.listView.getAdapter().getView(0, null, news.listView).findViewById(R.id.imgDownload).performClick());
    }

    @Test
    public void aRowTappedWhileTheNewsReloadIsTheRowShown() {
        GoodNews_List news = list("By Date");
        HashMap<String, String> shown = news.List_Array.get(3);
        // Pauses `AsyncTask` background work so the reload triggered below cannot finish.
        // `List_Array` therefore still holds the rows on screen when row 3 is tapped.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
        news.layEndDate.performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Sends an outside touch to the newest dialog before the row tap.
        ShadowDialog.getLatestDialog().onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        news.listView.performItemClick(null, 3, 3);
        // Object identity, not equality, proves the map handed on is the very row that was
        // displayed.
        assertSame(shown, TempData.ListMap);
    }

    @Test
    public void twoQueuedDocumentsEachTurnToDownloaded() {
        GoodNews_List news = list("By Date");
        // Widening the start to twenty days back gives five rows. Rows 1 and 4 are both queued
        // before the service starts, and each must end up flagged "2".
        pick(news, news.layStartDate, ConvertDate.getDayByint(-20));
        waitFor(() -> news.listView.getAdapter().getCount() == 5);
        news.listView.getAdapter().getView(1, null, news.listView).findViewById(R.id.imgDownload).performClick();
        news.listView.getAdapter().getView(4, null, news.listView).findViewById(R.id.imgDownload).performClick();
        Robolectric.buildService(Download.class).create();
        waitFor(() -> "2".equals(news.List_Array.get(4).get(Book_List.Key_IsDownload)));
        assertEquals("2", news.List_Array.get(1).get(Book_List.Key_IsDownload));
    }
}
