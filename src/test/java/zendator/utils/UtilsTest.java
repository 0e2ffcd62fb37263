/*
 * Unit tests, under Robolectric, of three helpers in zendator.utils: PDFAvailable, which finds a
 * downloaded PDF under a list of storage roots; StoreImageFromBitmap1, which keeps a bitmap and
 * finds it again by its URL; and MyShare, which builds a share chooser aimed at one app. The tests
 * use the application context or a bare AppCompatActivity, so no app screen is started.
 */
package zendator.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final android.content.Context context = RuntimeEnvironment.getApplication();

    /**
     * Wraps each directory as a one-entry map under the key "Path", the shape in which
     * PDFAvailable takes its roots; the order of the roots is kept.
     */
    private static ArrayList<HashMap<String, String>> roots(File... dirs) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        for (File dir : dirs) {
            HashMap<String, String> map = new HashMap<>();
            map.put("Path", dir.getAbsolutePath());
            list.add(map);
        }
        return list;
    }

    @Test
    public void pdfIsFoundUnderAnyRootInItsFolderOrThePdfSubfolder() throws Exception {
        // Two roots under the cache dir, and only the second holds the book, at Free
        // Gurukul/PDF/books, so a lookup must try every root and not stop at the first.
        File first = new File(context.getCacheDir(), "sd"), second = new File(context.getCacheDir(), "phone");
        File book = new File(second, "Free Gurukul/PDF/books/Gita 1.pdf");
        book.getParentFile().mkdirs();
        book.createNewFile();
        // The URL escapes the space as %20 while the file is named "Gita 1.pdf", so a match
        // requires the name to be unescaped.
        String url = "https://www.library.example/books/Gita%201.pdf";
        assertTrue(PDFAvailable.isAvailable(roots(first, second), url));
        assertEquals(book, new File(PDFAvailable.GetPath(roots(first, second), url)));
        // With only the empty first root, the same URL is not found.
        assertFalse(PDFAvailable.isAvailable(roots(first), url));
        // A PDF found under no root gives an empty path, not null.
        assertEquals("", PDFAvailable.GetPath(roots(first, second), "https://www.library.example/books/other.pdf"));
        assertFalse(PDFAvailable.isAvailable(roots(second), "null"));
    }

    @Test
    public void storedImageIsFoundAgainByItsUrl() {
        String url = "https://www.zendator.org/upload/img/a.png";
        // Before storing, the URL is unknown and its local path is empty; after storeImage the
        // same URL leads to a non-empty file, so the lookup needs nothing but the URL.
        assertFalse(StoreImageFromBitmap1.isImageAvail(context, url));
        assertEquals("", StoreImageFromBitmap1.getLocalPath(context, url));
        assertTrue(StoreImageFromBitmap1.storeImage(context, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), url));
        assertTrue(StoreImageFromBitmap1.isImageAvail(context, url));
        assertTrue(new File(StoreImageFromBitmap1.getLocalPath(context, url)).length() > 0);
    }

    @Test
    public void shareImageSendsTheImageWithItsTextToTheChosenApp() {
        Activity activity = Robolectric.setupActivity(AppCompatActivity.class);
        MyShare.shareImage(activity, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), "Read this", "org.telegram.messenger");
        // shareImage starts a chooser; the ACTION_SEND intent that carries the text, the target
        // package and the image's EXTRA_STREAM travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Read this", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("org.telegram.messenger", share.getPackage());
        assertTrue(share.hasExtra(Intent.EXTRA_STREAM));
    }
}
