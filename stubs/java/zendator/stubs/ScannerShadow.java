package zendator.stubs;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * A stand-in for the platform's media scanner, which under Robolectric never calls back: a
 * Robolectric shadow of android.media.MediaScannerConnection, named in robolectric.properties,
 * that reports each path back once scanned, as the system does (with no media URI here).
 */
@Implements(MediaScannerConnection.class)
public class ScannerShadow {
    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(() -> callback.onScanCompleted(path, null));
            }
        }
    }
}
