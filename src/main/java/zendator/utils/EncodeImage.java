package zendator.utils;

import android.graphics.Bitmap;

public class EncodeImage {
    /**
     * The bitmap scaled down so that its longer side is at most max pixels; a smaller one as it is.
     */
    public static Bitmap ShrinkBitmap(Bitmap bitmap, int max) {
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        if (Math.max(width, height) <= max) {
            return bitmap;
        }
        float scale = (float) max / Math.max(width, height);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
        bitmap.recycle();
        return scaled;
    }
}
