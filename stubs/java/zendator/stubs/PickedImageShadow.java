package zendator.stubs;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * A stand-in for the media store's getBitmap, which Robolectric answers with a blank 100x100
 * bitmap: a Robolectric shadow of android.provider.MediaStore.Images.Media, named in
 * robolectric.properties, that decodes the picture its URI names, as the platform does.
 */
@Implements(MediaStore.Images.Media.class)
public class PickedImageShadow {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
