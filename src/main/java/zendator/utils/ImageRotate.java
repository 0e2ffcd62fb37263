/*
 * Loads the image at a URI and reads its EXIF orientation from a second stream opened on the same
 * URI. It returns the image rotated by 90, 180 or 270 degrees, or the loaded bitmap itself when no
 * rotation is recorded.
 */
package zendator.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import android.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;

/** A camera photo turned upright as its EXIF orientation says. */
public class ImageRotate {
    public static Bitmap rotationBitmap(Context context, Uri uri) throws IOException {
        Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
        int degrees;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // A missing orientation tag reads as normal, which gives 0 degrees.
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90 : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        }
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The rotation makes a new bitmap; a 90° turn swaps width and height, so 4000×3000 becomes
        // 3000×4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
