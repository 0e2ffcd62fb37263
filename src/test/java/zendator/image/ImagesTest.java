/*
 * Drives the image screens through Robolectric. Each test opens a page from Home's image list
 * dialog by its position, waits for the background load to finish, and then checks the title, the
 * row order, and the effect of taps, searches, sorts and lost network. The helpers read the
 * activities' own fields, such as List_Array, Short_Array, listView and searchAsync. They also
 * share the static TempData maps, which carry a chosen category or row between screens, so some
 * tests fill TempData before building an Image_List directly. Server counters are read back
 * through the app's own URL and JSON helpers, and waitFor polls until background work has landed.
 */
package zendator.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.adroitandroid.chipcloud.ChipCloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import zendator.AppTest;
import zendator.org.Home;
import zendator.org.R;
import zendator.org.TempData;
import zendator.stubs.Backend;
import zendator.utils.GetDataFromUrl;
import zendator.utils.GetJsonData;
import zendator.utils.URLString;

/** The image section: opened from Home's Image entry (and as the sub-homes open it), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest extends AppTest {

    /** Home's Image entry, then the page at that place in its list, as a user picks it. */
    public static <T extends Activity> T openImages(int page, Class<T> screen) {
        // The Images entry shows an AlertDialog list, and the click position picks the page: 0
        // opens Image_Category, 1 Image_Tag_List, 3 'Top Shared', 5 'Top Viewed', 6 'Favourites'
        // and 7 'Search'. The page numbers in the tests below follow that list's order.
        Home home = openEntry("Images");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, page, page);
        return follow(home, screen);
    }

    static Image_List loaded(Image_List images) {
        // The title gets its closing parenthesis only when the row count is added, as in
        // 'Prakruthi (2)', so this waits for the rows before anything reads List_Array.
        waitFor(() -> title(images).endsWith(")"));
        return images;
    }

    /** The Telugu titles of the rows shown, in order. */
    static String titles(Image_List images) {
        StringBuilder out = new StringBuilder();
        // List_Array holds the rows the list has now, so a filter that shrinks it shows up here.
        // Each title ends with a comma, so two rows give 'Suryodayam,Devalayam,' and no rows give
        // an empty string.
        for (HashMap<String, String> row : images.List_Array) {
            out.append(row.get(Image_List.Key_mid_teltitle)).append(',');
        }
        return out.toString();
    }

    static void sortBy(Image_List images, String option) {
        Spinner filter = images.findViewById(R.id.spnFilter);
        // The option is selected by its index in Short_Array, so it must be one of that list's
        // entries.
        filter.setSelection(images.Short_Array.indexOf(option));
        // The listener is called directly with the selected position, so the re-sort starts at
        // this point.
        filter.getOnItemSelectedListener().onItemSelected(filter, null, filter.getSelectedItemPosition(), 0);
        // Waits until the AsyncTask in searchAsync has finished, so the caller reads the re-sorted
        // List_Array.
        waitFor(() -> ((AsyncTask<?, ?, ?>) images.searchAsync).getStatus() == AsyncTask.Status.FINISHED);
    }

    static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString();
    }

    /** A row's field as the stand-in holds it now. */
    static String field(String id, String key) {
        // Fetches the image by id with the same URL helper and JSON parser the app uses, taking
        // the first entry of 'Imagelist'. This lets tests see counters the server has changed,
        // such as views or downloads.
        return GetJsonData.getData(GetDataFromUrl.GetData(URLString.getImageByID(id)), "Imagelist").get(0).get(key);
    }

    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the app's connectivity checks find no connection for the
        // rest of the test.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    @Test
    public void theCategoryGridOpensACategorysImagesThatFilterAndSort() {
        Image_Category grid = openImages(0, Image_Category.class);
        GridView cells = grid.findViewById(R.id.gridView);
        // The grid fills in the background; two categories are expected before any cell is read.
        waitFor(() -> cells.getAdapter().getCount() == 2);
        // The first cell shows the category name and its image count, one per line.
        assertEquals("Prakruthi\n2 చిత్రాలు\n", texts(cells.getAdapter().getView(0, null, cells)));
        cells.performItemClick(null, 0, 0);
        Image_List images = loaded(follow(grid, Image_List.class));
        assertEquals("Prakruthi (2)", title(images));
        assertEquals("Suryodayam,Devalayam,", titles(images));

        ((EditText) images.findViewById(R.id.edSearch)).setText("heritage");
        // 'heritage' leaves one row. Waiting on the size means the filter has run before the
        // titles are read.
        waitFor(() -> images.List_Array.size() == 1);
        assertEquals("Devalayam,", titles(images));
        ((EditText) images.findViewById(R.id.edSearch)).setText("");
        // The search box is cleared first, so each sort orders both rows. Views and downloads put
        // Devalayam first; shared and the default order put Suryodayam first.
        sortBy(images, Image_List.PageTypeViews);
        assertEquals("Devalayam,Suryodayam,", titles(images));
        sortBy(images, Image_List.PageTypeShared);
        assertEquals("Suryodayam,Devalayam,", titles(images));
        sortBy(images, Image_List.PageTypeDownload);
        assertEquals("Devalayam,Suryodayam,", titles(images));
        sortBy(images, Image_List.PageTypeDefault);
        assertEquals("Suryodayam,Devalayam,", titles(images));
    }

    @Test
    public void aTagChipOpensThatTagsImages() {
        Image_Tag_List tags = openImages(1, Image_Tag_List.class);
        ChipCloud chips = tags.findViewById(R.id.chip_cloud);
        // Four tag chips load. The window text then holds the header and each tag with its image
        // count.
        waitFor(() -> chips.getChildCount() == 4);
        assertEquals("By Tag\nFlowers (1)\nHeritage (1)\nMorning (1)\nNature (1)\n", texts(tags.getWindow().getDecorView()));
        ((EditText) tags.findViewById(R.id.edSearch)).setText("NAT");
        // 'NAT' still matches 'Nature', so the match ignores case, and a single chip is left to
        // click.
        waitFor(() -> chips.getChildCount() == 1);
        chips.getChildAt(0).performClick();
        Image_List images = loaded(follow(tags, Image_List.class));
        // The list is titled with the tag's name and its count, not with 'By Tag'.
        assertEquals("Nature (1)", title(images));
        assertEquals("Suryodayam,", titles(images));
    }

    @Test
    public void theTopPagesOrderAsTheirNamesSay() {
        Image_List shared = loaded(openImages(3, Image_List.class));
        assertEquals("Top Shared (3)", title(shared));
        assertEquals("Kamalam,Suryodayam,Devalayam,", titles(shared));
        // Page 4 is checked by order only; its title is not asserted.
        assertEquals("Devalayam,Kamalam,Suryodayam,", titles(loaded(openImages(4, Image_List.class))));
        Image_List viewed = loaded(openImages(5, Image_List.class));
        assertEquals("Top Viewed (3)", title(viewed));
        assertEquals("Devalayam,Suryodayam,Kamalam,", titles(viewed));
    }

    @Test
    public void searchFindsMatchesOrSaysNoneAndAsksForText() {
        Image_List search = openImages(7, Image_List.class);
        View searchButton = search.findViewById(R.id.laySearchClick);
        // With the search box empty, a tap only shows a toast.
        searchButton.performClick();
        assertEquals("Please enter what's on you mind.", ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.edSearch)).setText("lotus");
        searchButton.performClick();
        // The title carries the match count, so waiting on it waits for the search result.
        waitFor(() -> title(search).equals("Search (1)"));
        assertEquals("Kamalam,", titles(search));
        assertEquals(View.GONE, search.findViewById(R.id.txtNoFound).getVisibility());
        ((EditText) search.findViewById(R.id.edSearch)).setText("elephant");
        searchButton.performClick();
        waitFor(() -> title(search).equals("Search (0)"));
        // With no match, the title reads 'Search (0)' and the txtNoFound label appears.
        assertEquals(View.VISIBLE, search.findViewById(R.id.txtNoFound).getVisibility());
    }

    @Test
    public void aStarredImageShowsOnFavouritesUntilUnstarred() {
        Image_List favourites = loaded(openImages(6, Image_List.class));
        assertEquals("Favourites (0)", title(favourites));
        Image_List newest = loaded(openImages(2, Image_List.class));
        // Row 1 of page 2 is Suryodayam. Tapping its star view adds it to the favourites.
        newest.listView.getAdapter().getView(1, null, newest.listView).findViewById(R.id.imgFavorites).performClick();
        assertEquals("Added To Favorites", ShadowToast.getTextOfLatestToast());
        // Favourites is opened again so it loads fresh and shows the stored change.
        favourites = loaded(openImages(6, Image_List.class));
        assertEquals("Favourites (1)", title(favourites));
        assertEquals("Suryodayam,", titles(favourites));
        favourites.listView.getAdapter().getView(0, null, favourites.listView).findViewById(R.id.imgFavorites).performClick();
        assertEquals("Removed From Favorites", ShadowToast.getTextOfLatestToast());
        // Unstarring from the favourites page itself removes the row, as a newly opened page
        // shows.
        assertEquals("Favourites (0)", title(loaded(openImages(6, Image_List.class))));
    }

    @Test
    public void aTappedImageOpensFullScreenStepsThroughTheListAndShares() {
        Image_List images = loaded(openImages(2, Image_List.class));
        // Tapping row 0 opens the viewer dialog. It shows a progress layer at 0% until the full
        // image has been fetched.
        images.listView.performItemClick(null, 0, 0);
        Dialog viewer = ShadowDialog.getLatestDialog();
        View share = viewer.findViewById(R.id.imgShare), next = viewer.findViewById(R.id.imgNext),
                previous = viewer.findViewById(R.id.imgPreviuse);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.layProgress).getVisibility());
        assertEquals("0%", ((TextView) viewer.findViewById(R.id.txtProgress)).getText().toString());
        // The full image is cached under the hidden path with its server path kept. Share appears
        // only after that file exists.
        File cached = new File(URLString.getImageHidePath(images), "images/lotus.png");
        waitFor(() -> cached.exists() && share.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, viewer.findViewById(R.id.layProgress).getVisibility());
        // Previous is hidden on the first row.
        assertEquals(View.GONE, previous.getVisibility());
        // Opening an image also raises its view count at the server; image 2 reaches 91.
        waitFor(() -> field("2", Image_List.Key_mid_views).equals("91"));

        // Next moves to row 1 and stores that row in TempData.ListMap. Share hides until the new
        // image is cached.
        next.performClick();
        assertEquals("Suryodayam", TempData.ListMap.get(Image_List.Key_mid_teltitle));
        assertEquals(View.GONE, share.getVisibility());
        waitFor(() -> share.getVisibility() == View.VISIBLE);
        assertTrue(new File(URLString.getImageHidePath(images), "images/sunrise.png").exists());
        previous.performClick();
        assertEquals("Kamalam", TempData.ListMap.get(Image_List.Key_mid_teltitle));
        // Going back to an image that is already cached shows share at once.
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        Intent chooser = shadowOf(images).getNextStartedActivity();
        // Share starts a chooser. The send intent it wraps sits in EXTRA_INTENT and is aimed at a
        // single app package.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.whatsapp", sent.getPackage());
    }

    @Test
    public void aDownloadSavesTheImageOnceAndCountsAtTheServer() {
        Image_List images = loaded(openImages(2, Image_List.class));
        View download = images.listView.getAdapter().getView(0, null, images.listView).findViewById(R.id.imgDownload);
        // A download copies the file byte for byte to the visible path.
        download.performClick();
        File saved = new File(URLString.getImageVisiblePath(images), "images/lotus.png");
        // String.valueOf turns a missing toast into the text 'null', so the check is safe to poll
        // before any toast has appeared.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Download To: "));
        assertEquals(new File("stubs/files/images/lotus.png").length(), saved.length());
        // Each download raises the image's server download count; here it reaches 41.
        waitFor(() -> field("2", Image_List.Key_mid_download).equals("41"));
        download.performClick();
        // A second tap finds the saved file and shows a toast instead of fetching again.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Already Downloaded To: "));
    }

    @Test
    public void aNotifiedImageOpensInTheViewerAndBackGoesHome() {
        // The list reads its module and page type from TempData, so they are filled in as a picked
        // page would fill them.
        TempData.moduleType = 0;
        TempData.CategoryMap = new HashMap<>();
        TempData.CategoryMap.put(Image_List.Key_PageType, Image_List.PageTypeNewlyAdded);
        // With the NotificationImage extra, the list opens the row whose image matches, here
        // Devalayam, in the viewer once it has loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Image_List.class)
                .putExtra("NotificationImage", "https://media.example/images/temple.png");
        Image_List images = loaded(Robolectric.buildActivity(Image_List.class, intent).setup().get());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Devalayam", TempData.ListMap.get(Image_List.Key_mid_teltitle));
        // Back from a notification start opens Home and finishes this activity.
        images.onBackPressed();
        follow(images, Home.class);
        assertTrue(images.isFinishing());
    }

    /** As Home2 opens the Children tiles and All_Category a Social Awareness image category. */
    @Test
    public void theSubHomesOpenTheirModulesImages() {
        // moduleType 1 gives the children's images, with three sort options in Short_Array.
        TempData.moduleType = 1;
        TempData.CategoryMap = new HashMap<>();
        TempData.CategoryMap.put("PageType", "Top Viewed");
        Image_List children = loaded(Robolectric.buildActivity(Image_List.class).setup().get());
        assertEquals("Dahamaina Kaki,Kundelu Thabelu,", titles(children));
        assertEquals(3, children.Short_Array.size());

        TempData.moduleType = 2;
        // The category is the first Social Awareness category as the server returns it, with the
        // page type added.
        TempData.CategoryMap = GetJsonData.getData(GetDataFromUrl.GetData(URLString.getImageCategorySocial()), "category").get(0);
        TempData.CategoryMap.put("PageType", "By Steps");
        Image_List social = loaded(Robolectric.buildActivity(Image_List.class).setup().get());
        assertEquals("Parishubhratha (2)", title(social));
        assertEquals("Shubhramaina Veedhulu,Mokka Natandi,", titles(social));
    }

    @Test
    public void offlineTheGridShowsItsCopyButNothingLoadsOrDownloads() {
        // The grid and page 2 are both loaded while online, so their data exist before the network
        // is cut.
        GridView cells = openImages(0, Image_Category.class).findViewById(R.id.gridView);
        waitFor(() -> cells.getAdapter().getCount() == 2);
        Image_List images = loaded(openImages(2, Image_List.class));
        offline();

        Image_Category grid = openImages(0, Image_Category.class);
        GridView cached = grid.findViewById(R.id.gridView);
        waitFor(() -> cached.getAdapter().getCount() == 2);
        // Offline, the grid still shows its two cells, but a tap only shows a toast and starts no
        // activity.
        cached.performItemClick(null, 0, 0);
        assertEquals("Please Start Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(grid).getNextStartedActivity());

        Image_List viewed = loaded(openImages(5, Image_List.class));
        // A top page opened offline loads no rows and shows the txtNoFound label.
        assertEquals("Top Viewed (0)", title(viewed));
        assertEquals(View.VISIBLE, viewed.findViewById(R.id.txtNoFound).getVisibility());
        // A download from the list loaded earlier fails with an error toast and writes no file.
        images.listView.getAdapter().getView(0, null, images.listView).findViewById(R.id.imgDownload).performClick();
        waitFor(() -> "!Oops Something Went Wrong Please Try again.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!new File(URLString.getImageVisiblePath(images), "images/lotus.png").exists());

        Image_Tag_List tags = openImages(1, Image_Tag_List.class);
        // One pass of waiting, then the tag cloud is expected to be empty.
        waitFor(() -> true);
        assertEquals(0, ((ChipCloud) tags.findViewById(R.id.chip_cloud)).getChildCount());
    }

    @Test
    public void withoutAFileSizeFromTheServerAnImageStillShowsAndDownloads() throws Throwable {
        Image_List images = loaded(openImages(2, Image_List.class));
        // Gives the hidden and visible paths, the expected length and two actions: opening row 1
        // in the viewer and downloading row 1.
        fetchedWholeWithoutASize(URLString.getImageHidePath(images) + "/images/sunrise.png",
                URLString.getImageVisiblePath(images) + "//images/sunrise.png", new File("stubs/files/images/sunrise.png").length(),
                () -> images.listView.performItemClick(null, 1, 1),
                () -> images.listView.getAdapter().getView(1, null, images.listView).findViewById(R.id.imgDownload).performClick());
    }

    @Test
    public void aRowTappedWhileTheFilterRunsOpensTheRowShown() {
        Image_List images = loaded(openImages(2, Image_List.class));
        // Row 1 is taken before the filter shrinks the list.
        HashMap<String, String> shown = images.List_Array.get(1);
        ((EditText) images.findViewById(R.id.edSearch)).setText("heritage");
        images.listView.performItemClick(null, 1, 1);
        // A tap made before the filter result lands opens the row that was on screen: the same map
        // object, not a copy.
        assertSame(shown, TempData.ListMap);
        waitFor(() -> images.List_Array.size() == 1);
    }

    @Test
    public void anImageWithoutAThumbnailOpensInTheViewer() throws Exception {
        Map<String, Object> sunrise = Backend.table("images0").get(0);
        // put returns the old link, and finally puts it back, because the Backend table outlives
        // this test.
        Object thumb = sunrise.put("mid_link_thumb", "");
        try {
            Image_List images = loaded(openImages(2, Image_List.class));
            // Deleting any cached copy makes the viewer fetch the full image without a thumbnail.
            new File(URLString.getImageHidePath(images), "images/sunrise.png").delete();
            images.listView.performItemClick(null, 1, 1);
            Dialog viewer = ShadowDialog.getLatestDialog();
            waitFor(() -> viewer.findViewById(R.id.imgShare).getVisibility() == View.VISIBLE);
            assertEquals("Suryodayam", TempData.ListMap.get(Image_List.Key_mid_teltitle));
        } finally {
            sunrise.put("mid_link_thumb", thumb);
        }
    }
}
