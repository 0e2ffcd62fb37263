package zendator.image;

import static org.junit.Assert.assertEquals;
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
import android.widget.ListView;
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

import zendator.AppTest;
import zendator.org.Home;
import zendator.org.MainActivity;
import zendator.org.R;
import zendator.org.TempData;
import zendator.utils.GetDataFromUrl;
import zendator.utils.GetJsonData;
import zendator.utils.URLString;

/** The image section: opened from Home's Image entry (and as the sub-homes open it), against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImagesTest extends AppTest {

    /** Home's Image entry, then the page at that place in its list, as a user picks it. */
    public static <T extends Activity> T openImages(int page, Class<T> screen) {
        grantPermissions();
        Home home = follow(Robolectric.buildActivity(MainActivity.class).setup().get(), Home.class);
        ListView menu = home.findViewById(R.id.listMenu);
        waitFor(() -> menu.getAdapter().getCount() > 0);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (texts(menu.getAdapter().getView(i, null, menu)).contains("Images")) {
                menu.performItemClick(null, i, i);
            }
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, page, page);
        return follow(home, screen);
    }

    static Image_List loaded(Image_List images) {
        waitFor(() -> title(images).endsWith(")"));
        return images;
    }

    /** The Telugu titles of the rows shown, in order. */
    static String titles(Image_List images) {
        StringBuilder out = new StringBuilder();
        for (HashMap<String, String> row : images.List_Array) {
            out.append(row.get(Image_List.Key_mid_teltitle)).append(',');
        }
        return out.toString();
    }

    static void sortBy(Image_List images, String option) {
        Spinner filter = images.findViewById(R.id.spnFilter);
        filter.setSelection(images.Short_Array.indexOf(option));
        filter.getOnItemSelectedListener().onItemSelected(filter, null, filter.getSelectedItemPosition(), 0);
        waitFor(() -> ((AsyncTask<?, ?, ?>) images.searchAsync).getStatus() == AsyncTask.Status.FINISHED);
    }

    static String title(Activity screen) {
        return ((TextView) screen.findViewById(R.id.txtTitle)).getText().toString();
    }

    /** A row's field as the stand-in holds it now. */
    static String field(String id, String key) {
        return GetJsonData.getData(GetDataFromUrl.GetData(URLString.getImageByID(id)), "Imagelist").get(0).get(key);
    }

    static void offline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    @Test
    public void theCategoryGridOpensACategorysImagesThatFilterAndSort() {
        Image_Category grid = openImages(0, Image_Category.class);
        GridView cells = grid.findViewById(R.id.gridView);
        waitFor(() -> cells.getAdapter().getCount() == 2);
        assertEquals("Prakruthi\n2 చిత్రాలు\n", texts(cells.getAdapter().getView(0, null, cells)));
        cells.performItemClick(null, 0, 0);
        Image_List images = loaded(follow(grid, Image_List.class));
        assertEquals("Prakruthi (2)", title(images));
        assertEquals("Suryodayam,Devalayam,", titles(images));

        ((EditText) images.findViewById(R.id.edSearch)).setText("heritage");
        waitFor(() -> images.List_Array.size() == 1);
        assertEquals("Devalayam,", titles(images));
        ((EditText) images.findViewById(R.id.edSearch)).setText("");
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
        waitFor(() -> chips.getChildCount() == 4);
        assertEquals("By Tag\nFlowers (1)\nHeritage (1)\nMorning (1)\nNature (1)\n", texts(tags.getWindow().getDecorView()));
        ((EditText) tags.findViewById(R.id.edSearch)).setText("NAT");
        waitFor(() -> chips.getChildCount() == 1);
        chips.getChildAt(0).performClick();
        Image_List images = loaded(follow(tags, Image_List.class));
        assertEquals("Nature (1)", title(images));
        assertEquals("Suryodayam,", titles(images));
    }
}
