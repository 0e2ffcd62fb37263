/*
 * Walks the e-book section from Home's menu through categories, author chips, book lists, the
 * download queue and service, and the PDF reader, checking what each screen shows and what it
 * saves. Lists load, filter and sort in the background, so checks poll with waitFor until an
 * adapter reaches the expected count or titles. Downloads run end to end: a row tap queues a book,
 * runDownloads builds the service the app asked for and waits until the stored queue is empty, and
 * the finished files land under the app's files directory. Those files outlive a test, so the
 * @Before step deletes them first.
 */
package zendator.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.app.Notification;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.adroitandroid.chipcloud.ChipCloud;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import zendator.AppTest;

/** The e-book section: categories, the indexes, the lists, downloads and the reader. */
@RunWith(RobolectricTestRunner.class)
public class EbooksTest extends AppTest {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's files stay from test to test here, as on a device: each test starts with none. */
    @Before
    public void removeDownloads() throws Exception {
        // The same folder that the download and reader helpers below write into.
        File root = new File(app().getFilesDir(), "Free Gurukul");
        if (root.exists()) {
            try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(root.toPath())) {
                // The deepest paths come first, so each directory is already empty when its turn
                // comes; File.delete does not remove a non-empty directory.
                files.sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
    }

    /** Home's "Ebook" entry, then the page of that name in the section's list. */
    static <T extends Activity> T openEbooks(String page, Class<T> screen) {
        Home home = StartTest.start();
        // Row 0 of Home's menu opens a list dialog of the section's pages.
        home.listMenu.performItemClick(null, 0, 0);
        ListView pages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks each row whose label equals the page name, so a missing name clicks nothing.
        for (int i = 0; i < pages.getAdapter().getCount(); i++) {
            if (pages.getAdapter().getItem(i).equals(page)) {
                pages.performItemClick(null, i, i);
            }
        }
        return follow(home, screen);
    }

    static Book_List books(String page, int rows) {
        Book_List books = openEbooks(page, Book_List.class);
        // Polls until an adapter holds exactly the given number of rows, so callers pass the count
        // they expect the page to load.
        waitFor(() -> books.listView.getAdapter() != null && books.listView.getAdapter().getCount() == rows);
        return books;
    }

    static String row(Book_List books, int position) {
        // Builds a fresh row view and joins its texts one per line, so the first line is the
        // book's title.
        return texts(books.listView.getAdapter().getView(position, null, books.listView));
    }

    static String titles(Book_List books) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < books.listView.getAdapter().getCount(); i++) {
            // Keeps each row's first line and ends it with a semicolon; three rows give A;B;C;.
            out.append(row(books, i).split("\n")[0]).append(';');
        }
        return out.toString();
    }

    static View rowView(Book_List books, int position, int id) {
        return books.listView.getAdapter().getView(position, null, books.listView).findViewById(id);
    }

    /** Plays the system: starts the Download service that the app's worker asked for, and lets it run. */
    static ServiceController<Download> runDownloads() {
        // A one-element array lets the lambda keep the intent it found.
        Intent[] started = new Intent[1];
        // Each poll consumes the next started service intent, and polling stops at the first one
        // found.
        waitFor(() -> (started[0] = shadowOf(app()).getNextStartedService()) != null);
        // Only onCreate is run, so the queue emptying afterwards shows that the service begins its
        // work from creation.
        ServiceController<Download> service = Robolectric.buildService(Download.class, started[0]).create();
        // Downloading is done once the stored queue has no entries left.
        waitFor(() -> DownloadData.getArray(app()).isEmpty());
        return service;
    }

    static File downloaded(String name) {
        // Finished books land under books, while part files sit under PDF/books, as the resume
        // tests below use.
        return new File(app().getFilesDir(), "Free Gurukul/books/" + name);
    }

    static ShowBook read(String name, int position) throws Exception {
        File book = downloaded(name);
        book.getParentFile().mkdirs();
        // Copies a fixture PDF into place, so the reader opens it as an already downloaded book
        // without running the service.
        Files.copy(new File("stubs/files/books/" + name).toPath(), book.toPath());
        // The Newly Added list holds three books, and position picks which one opens.
        Book_List books = books("Newly Added", 3);
        books.listView.performItemClick(null, position, position);
        ShowBook reader = follow(books, ShowBook.class);
        waitFor(() -> reader.listView.getAdapter() != null);
        return reader;
    }

    static GridView grid(Category_Activity categories) {
        GridView grid = categories.findViewById(R.id.bookCatGridView);
        // The category data holds three categories, so the grid is read only once all three are
        // in.
        waitFor(() -> grid.getAdapter().getCount() == 3);
        return grid;
    }

    /** The book list that the screen opened holds the one book. */
    static void showsOneBook(Activity from, String title, String book) {
        Book_List books = follow(from, Book_List.class);
        waitFor(() -> books.listView.getAdapter() != null && books.listView.getAdapter().getCount() == 1);
        assertEquals(title, books.txtTitle.getText().toString());
        assertTrue(row(books, 0).startsWith(book + "\n"));
    }

    @Test
    public void aCategoryOpensItsBooks() {
        Category_Activity categories = openEbooks("Category", Category_Activity.class);
        assertEquals("Category (3 ఉచిత పుస్తకాలు)", categories.txtTitle.getText().toString());
        GridView grid = grid(categories);
        // Cell 1 shows its book count. Tapping it opens a list with that category's single book.
        assertEquals("1 పుస్తకాలు\n", texts(grid.getAdapter().getView(1, null, grid)));
        grid.performItemClick(null, 1, 1);
        showsOneBook(categories, "Kathalu (1)", "Panchatantra Kathalu");
    }

    @Test
    public void aListIsFilteredAndSortedOnTheDevice() {
        Book_List books = books("Newly Added", 3);
        // The loaded order. For this data, option 1 of the sort spinner gives the reverse of it.
        assertEquals("Vemana Padyalu;Bhagavad Gita;Panchatantra Kathalu;", titles(books));
        books.spnFilter.setSelection(1);
        waitFor(() -> titles(books).equals("Panchatantra Kathalu;Bhagavad Gita;Vemana Padyalu;"));
        // The query is lower case and matches text other than the titles. The sort stays applied,
        // so the two matches keep the reversed order and the title count drops to 2.
        books.edSearch.setText("sample press");
        waitFor(() -> titles(books).equals("Bhagavad Gita;Vemana Padyalu;"));
        assertEquals("Newly Added (2)", books.txtTitle.getText().toString());
        // A query with no match empties the adapter rather than leaving the old rows.
        books.edSearch.setText("nobody");
        waitFor(() -> books.listView.getAdapter().getCount() == 0);
    }

    @Test
    public void theAuthorAndTagSortsOrderByAuthorAndTag() {
        Book_List books = books("Newly Added", 3);
        // Options are found by their labels in Short_Array, so the test does not depend on their
        // positions.
        books.spnFilter.setSelection(books.Short_Array.indexOf("By Author"));
        waitFor(() -> titles(books).equals("Vemana Padyalu;Panchatantra Kathalu;Bhagavad Gita;"));
        books.spnFilter.setSelection(books.Short_Array.indexOf("By Tag"));
        waitFor(() -> titles(books).equals("Bhagavad Gita;Vemana Padyalu;Panchatantra Kathalu;"));
    }

    @Test
    public void anAuthorsChipOpensTheirBooks() {
        Short_List authors = openEbooks("By Author", Short_List.class);
        ChipCloud chips = authors.findViewById(R.id.chip_cloud);
        waitFor(() -> chips.getChildCount() == 3);
        // Each chip shows an author with that author's book count in brackets.
        assertEquals("Vemana (1)\nVishnu Sharma (1)\nVyasa (1)\n", texts(chips));
        // An upper-case query still matches, so the chip filter ignores case.
        authors.edSearch.setText("VY");
        waitFor(() -> texts(chips).equals("Vyasa (1)\n"));
        authors.edSearch.setText("nobody");
        waitFor(() -> chips.getChildCount() == 0);
        // Clearing the search brings all three chips back before one is tapped.
        authors.edSearch.setText("");
        waitFor(() -> chips.getChildCount() == 3);
        // Index 2 is the third chip, whose author has the single book expected next.
        chips.getChildAt(2).performClick();
        showsOneBook(authors, "Vyasa (1)", "Bhagavad Gita");
    }

    @Test
    public void topDownloadsComeMostDownloadedFirst() {
        Book_List books = books("Top Downloads", 3);
        assertEquals("Top Downloads (3)", books.txtTitle.getText().toString());
        // Ordered by download count, highest first; the top row shows 300 downloads and 12 shares.
        assertEquals("Panchatantra Kathalu;Bhagavad Gita;Vemana Padyalu;", titles(books));
        assertTrue(row(books, 0).contains("Downloads: 300\nShares: 12\n"));
    }

    @Test
    public void aSharedBookIsSentAndCounted() {
        Book_List books = books("Newly Added", 3);
        // Row 2 is the third title in the loaded order.
        rowView(books, 2, R.id.imgShare).performClick();
        Intent sent = shadowOf(books).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The share text has three lines: the title, the book's link and a fixed sign-off.
        assertEquals("Panchatantra Kathalu\nhttps://www.library.example/book/2\nFrom Zendator Android App.", sent.getStringExtra(Intent.EXTRA_TEXT));
        Book_List shared = books("Top Shared", 3);
        // The same book had 12 shares on the downloads list, so this single share raises it to 13.
        assertTrue(row(shared, 2).startsWith("Panchatantra Kathalu\n") && row(shared, 2).contains("Shares: 13\n"));
    }

    /** The filter's task starts when the text changes; its rows come later, and until then the old rows show. */
    @Test
    public void aRowTappedWhileTheFilterRunsIsTheRowShown() {
        Book_List books = books("Newly Added", 3);
        books.edSearch.setText("vemana");
        // The tap comes before the filter's rows arrive, so row 2 is still the old third book, and
        // the intent carries that book rather than a filtered one.
        rowView(books, 2, R.id.imgShare).performClick();
        Intent sent = shadowOf(books).getNextStartedActivity();
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Panchatantra Kathalu\n"));
        // Only after the tap does the list narrow to the single match.
        waitFor(() -> titles(books).equals("Vemana Padyalu;"));
    }

    @Test
    public void aSearchFindsMatchesOrSaysNoneWereFound() {
        Book_List books = openEbooks("Search", Book_List.class);
        books.laySearchClick.performClick();
        // An empty query is refused with a toast.
        assertEquals("Please enter what's on you mind.", ShadowToast.getTextOfLatestToast());
        books.edSearch.setText("gita");
        books.laySearchClick.performClick();
        waitFor(() -> books.listView.getAdapter() != null && books.listView.getAdapter().getCount() == 1);
        assertEquals("Search (1)", books.txtTitle.getText().toString());
        assertEquals(View.GONE, books.txtNoFound.getVisibility());
        books.edSearch.setText("no such book");
        books.laySearchClick.performClick();
        // The adapter is emptied at once on a new search, while the title count changes only when
        // the query's answer arrives.
        assertEquals(0, books.listView.getAdapter().getCount());
        waitFor(() -> books.txtTitle.getText().toString().equals("Search (0)"));
        assertEquals(View.VISIBLE, books.txtNoFound.getVisibility());
    }

    @Test
    public void queuedBooksEachTurnToDownloaded() {
        Book_List books = books("Newly Added", 3);
        rowView(books, 1, R.id.imgDownload).performClick();
        // The row's progress layout shows as soon as the book is queued.
        assertEquals(View.VISIBLE, rowView(books, 1, R.id.layProgress).getVisibility());
        // A second book joins the queue before the service runs, so one run handles both books.
        rowView(books, 2, R.id.imgDownload).performClick();
        ServiceController<Download> service = runDownloads();
        waitFor(() -> rowView(books, 1, R.id.imgDone).getVisibility() == View.VISIBLE && rowView(books, 2, R.id.imgDone).getVisibility() == View.VISIBLE);
        // Row 0 was never queued, so its download button is still shown.
        assertEquals(View.VISIBLE, rowView(books, 0, R.id.imgDownload).getVisibility());
        Notification shown = shadowOf(service.get()).getLastForegroundNotification();
        // Tapping the foreground notification opens the queue screen.
        assertEquals(Download_List.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(Arrays.equals(bytes(new File("stubs/files/books/bhagavad-gita.pdf")), bytes(downloaded("bhagavad-gita.pdf"))));
    }

    @Test
    public void offlineACategoryOrADownloadAsksForTheInternet() {
        Book_List books = books("Newly Added", 3);
        Category_Activity categories = openEbooks("Category", Category_Activity.class);
        GridView grid = grid(categories);
        // A null active network makes the app treat the device as offline.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        grid.performItemClick(null, 1, 1);
        assertEquals("Please Start Internet", ShadowToast.getTextOfLatestToast());
        // The category tap opens no screen while offline.
        assertNull(shadowOf(categories).getNextStartedActivity());
        // Reset so that the next check sees only the toast from the download tap.
        ShadowToast.reset();
        rowView(books, 1, R.id.imgDownload).performClick();
        assertEquals("Please Start Internet", ShadowToast.getTextOfLatestToast());
        // Nothing is queued while offline.
        assertTrue(DownloadData.getArray(app()).isEmpty());
    }

    @Test
    public void offlineTheDownloadServiceStopsAndKeepsTheQueue() {
        Book_List books = books("Newly Added", 3);
        rowView(books, 1, R.id.imgDownload).performClick();
        // The network is cut after the book is queued but before the service is built.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app()).getNextStartedService()) != null);
        Download service = Robolectric.buildService(Download.class, started[0]).create().get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        // The service stops itself and keeps the queued book first in the stored queue.
        assertEquals("Bhagavad Gita", DownloadData.getArray(app()).get(0).get(Book_List.Key_title_telugu));
    }

    @Test
    public void anInterruptedDownloadResumesWhereItStopped() throws Exception {
        // A part file in PDF/books, which is where an interrupted download continues from.
        File part = new File(app().getFilesDir(), "Free Gurukul/PDF/books/panchatantra.pdf");
        part.getParentFile().mkdirs();
        byte[] whole = bytes(new File("stubs/files/books/panchatantra.pdf"));
        byte[] first = Arrays.copyOf(whole, 500);
        // The first 500 bytes are kept, with bytes 400 to 499 overwritten by '#'. A restart from
        // zero would put the original byte back at 450, so finding '#' there proves the download
        // resumed at offset 500.
        Arrays.fill(first, 400, 500, (byte) '#');
        Files.write(part.toPath(), first);
        Book_List books = books("Newly Added", 3);
        rowView(books, 2, R.id.imgDownload).performClick();
        runDownloads();
        byte[] got = bytes(downloaded("panchatantra.pdf"));
        // The length matches the whole file: the 500 kept bytes plus the rest fetched from the
        // server.
        assertEquals(whole.length, got.length);
        assertEquals('#', got[450]);
        assertTrue(Arrays.equals(Arrays.copyOfRange(whole, 500, whole.length), Arrays.copyOfRange(got, 500, got.length)));
    }

    @Test
    public void aQueuedBookAlreadyWholeOnDiskFinishes() throws Exception {
        File whole = new File(app().getFilesDir(), "Free Gurukul/PDF/books/panchatantra.pdf");
        whole.getParentFile().mkdirs();
        // The part file is already complete. The service must still finish it, leaving a copy
        // equal to the fixture.
        Files.copy(new File("stubs/files/books/panchatantra.pdf").toPath(), whole.toPath());
        Book_List books = books("Newly Added", 3);
        rowView(books, 2, R.id.imgDownload).performClick();
        runDownloads();
        assertTrue(Arrays.equals(bytes(new File("stubs/files/books/panchatantra.pdf")), bytes(downloaded("panchatantra.pdf"))));
    }

    @Test
    public void theQueueListsDownloadsAndCancelsOne() {
        Book_List books = books("Newly Added", 3);
        rowView(books, 0, R.id.imgDownload).performClick();
        rowView(books, 2, R.id.imgDownload).performClick();
        // The queue screen is built directly rather than opened from a menu.
        Download_List queue = Robolectric.buildActivity(Download_List.class).setup().get();
        waitFor(() -> queue.listView.getAdapter() != null && queue.listView.getAdapter().getCount() == 2);
        assertTrue(texts(queue.listView).startsWith("Vemana Padyalu\n"));
        // Cancelling the second entry removes it from both the list and the stored queue, and the
        // first entry stays.
        queue.listView.getAdapter().getView(1, null, queue.listView).findViewById(R.id.imgCancel).performClick();
        assertEquals(1, queue.listView.getAdapter().getCount());
        assertEquals(1, DownloadData.getArray(app()).size());
        assertTrue(texts(queue.listView).startsWith("Vemana Padyalu\n"));
    }

    /** The reader's list scrolled by the user to the page, the list at rest there. */
    static void scrollTo(ShowBook reader, int page) {
        // setSelection jumps without any scroll state change, so the idle state is sent by hand
        // once the list rests at the page.
        reader.listView.setSelection(page);
        waitFor(() -> reader.listView.getFirstVisiblePosition() == page);
        shadowOf(reader.listView).getOnScrollListener().onScrollStateChanged(reader.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void aBookShowsItsPagesAndJumpsToATypedPage() throws Exception {
        ShowBook reader = read("vemana-padyalu.pdf", 0);
        ListAdapter pages = reader.listView.getAdapter();
        // One bitmap per page, and this book has three pages.
        assertEquals(3, pages.getCount());
        Bitmap first = (Bitmap) pages.getItem(0);
        // A pixel a fifth of the way across and a seventh of the way down differs from the corner
        // pixel, so the page drew content rather than a blank fill.
        assertTrue(first.getPixel(first.getWidth() / 5, first.getHeight() / 7) != first.getPixel(0, 0));
        EditText page = reader.findViewById(R.id.edSearch);
        reader.imgSearch.performClick();
        waitFor(() -> reader.laySearch.getVisibility() == View.VISIBLE);
        // 5 is past the last of the three pages, so it is refused with a toast.
        page.setText("5");
        reader.imgSearch.performClick();
        waitFor(() -> "Please Enter Valid Page Number".equals(ShadowToast.getTextOfLatestToast()));
        reader.imgSearch.performClick();
        page.setText("3");
        reader.imgSearch.performClick();
        // Page 3 is list position 2, since positions count from zero, and the page box closes once
        // the jump is made.
        waitFor(() -> reader.laySearch.getVisibility() == View.GONE && shadowOf(reader.listView).getSmoothScrolledPosition() == 2);
    }

    @Test
    public void aTappedPageOpensZoomed() throws Exception {
        ShowBook reader = read("vemana-padyalu.pdf", 0);
        // Tapping a page opens a zoom dialog, and its image is loaded after the dialog shows.
        reader.listView.getAdapter().getView(0, null, reader.listView).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        assertTrue(zoom instanceof ImageZoom_Dialog);
        ImageView image = zoom.findViewById(R.id.img_fullscreen);
        waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void aBookReopensAtThePageLastRead() throws Exception {
        ShowBook reader = read("vemana-padyalu.pdf", 0);
        scrollTo(reader, 1);
        // The counter shows the index plus one over the total, so index 1 of three pages reads
        // 2/3.
        assertEquals("2/3", reader.txtPage.getText().toString());
        // onStop is called directly, so the current page is kept as it would be when leaving the
        // screen.
        reader.onStop();
        Book_List books = books("Newly Added", 3);
        books.listView.performItemClick(null, 0, 0);
        ShowBook again = follow(books, ShowBook.class);
        Dialog loading = ShadowDialog.getLatestDialog();
        // The first dialog is the loading one, and the resume question is the next to appear.
        waitFor(() -> loading != ShadowDialog.getLatestDialog());
        Dialog resume = ShadowDialog.getLatestDialog();
        assertTrue(texts(resume.getWindow().getDecorView()).contains("You Have Read Last Time Page At 2"));
        // Yes scrolls to position 1, the page kept earlier.
        resume.findViewById(R.id.layYes).performClick();
        waitFor(() -> shadowOf(again.listView).getSmoothScrolledPosition() == 1);
    }

    @Test
    public void backOnTheLastPageSharesTheBook() throws Exception {
        ShowBook reader = read("vemana-padyalu.pdf", 0);
        scrollTo(reader, 2);
        // Back on the last page asks about sharing instead of closing the reader.
        reader.onBackPressed();
        android.app.AlertDialog ask = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("Do you want to share that book with your friends?"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After yes, a share options dialog replaces the question.
        waitFor(() -> ShadowDialog.getLatestDialog() != ask);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.laySharePDF).performClick();
        waitFor(() -> shadowOf(reader).peekNextStartedActivity() != null);
        // The chooser wraps the send intent, whose stream must hold the same bytes as the
        // downloaded file.
        Intent send = shadowOf(reader).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", send.getType());
        try (InputStream in = reader.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertTrue(Arrays.equals(bytes(downloaded("vemana-padyalu.pdf")), in.readAllBytes()));
        }
    }

    @Test
    public void aBookThatCannotBeReadShowsNoPages() throws Exception {
        File book = downloaded("vemana-padyalu.pdf");
        book.getParentFile().mkdirs();
        // A file that is not a PDF gives an adapter with no pages, and back still closes the
        // reader.
        Files.writeString(book.toPath(), "not a pdf");
        Book_List books = books("Newly Added", 3);
        books.listView.performItemClick(null, 0, 0);
        ShowBook reader = follow(books, ShowBook.class);
        waitFor(() -> reader.listView.getAdapter() != null);
        assertEquals(0, reader.listView.getAdapter().getCount());
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
    }

    @Test
    public void aFavouriteShowsOnTheFavouritesPage() {
        Book_List books = books("Newly Added", 3);
        rowView(books, 2, R.id.imgFavorites).performClick();
        // The favourite tap confirms with a toast, and the favourites page then lists that one
        // book.
        assertEquals("Added To Favorites", ShadowToast.getTextOfLatestToast());
        Book_List favourites = books("Favourites Books", 1);
        assertTrue(row(favourites, 0).startsWith("Panchatantra Kathalu\n"));
    }

    @Test
    public void anOpenedBookShowsOnRecent() throws Exception {
        // Opening a book in the reader records it on the recent list.
        read("vemana-padyalu.pdf", 0);
        Book_List recent = books("Recent Read", 1);
        assertTrue(row(recent, 0).startsWith("Vemana Padyalu\n"));
    }

    @Test
    public void offlineRecentShowsOnlyTheBooksOnDisk() throws Exception {
        read("vemana-padyalu.pdf", 0);
        read("bhagavad-gita.pdf", 1);
        // Both books were opened, then one file is deleted and the network cut, so the offline
        // recent list keeps only the book still on disk.
        downloaded("vemana-padyalu.pdf").delete();
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Book_List recent = books("Recent Read", 1);
        assertTrue(row(recent, 0).startsWith("Bhagavad Gita\n"));
    }

    @Test
    public void offlineListsTheDownloadedBooksAndADeletedOneStaysGone() {
        Book_List books = books("Newly Added", 3);
        rowView(books, 0, R.id.imgDownload).performClick();
        rowView(books, 1, R.id.imgDownload).performClick();
        // Two books are queued and downloaded in one service run.
        runDownloads();
        Book_List offline = books("Offline Books", 2);
        assertEquals("Offline Books (2)", offline.txtTitle.getText().toString());
        // Deleting row 0 removes one row and at least one of the two files.
        rowView(offline, 0, R.id.imgDelete).performClick();
        assertEquals(1, offline.listView.getAdapter().getCount());
        assertFalse(downloaded("bhagavad-gita.pdf").exists() && downloaded("vemana-padyalu.pdf").exists());
        // A fresh list shows one book, so the deletion was saved and not just hidden on this
        // screen.
        books("Offline Books", 1);
    }

    static byte[] bytes(File file) {
        // An IO failure becomes an AssertionError, so the lambdas and tests that call this need no
        // throws clause.
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aDeletedOfflineBookStaysGoneWhenTheListIsSorted() {
        Book_List books = books("Newly Added", 3);
        rowView(books, 1, R.id.imgDownload).performClick();
        runDownloads();
        Book_List offline = books("Offline Books", 1);
        rowView(offline, 0, R.id.imgDelete).performClick();
        // Sorting after the delete must still show zero books, so the deleted one does not come
        // back.
        offline.spnFilter.setSelection(1);
        waitFor(() -> offline.txtTitle.getText().toString().equals("Offline Books (0)"));
        assertEquals(0, offline.listView.getAdapter().getCount());
    }
}
