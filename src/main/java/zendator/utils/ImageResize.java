/*
 * Scales a bitmap to exactly the given width and height with filtering, stretching it when the
 * aspect ratio differs.
 */
package zendator.utils;

import android.graphics.Bitmap;

/** Bitmaps scaled to a size. */
public class ImageResize {
    public static Bitmap getResizedBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
