/*
 * Fetches an image over HTTP with bounded timeouts and decodes it, returning null instead of
 * throwing. The second method is a plain alias of the first, and neither method uses the context.
 */
package zendator.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadImage {
    /**
     * Fetches and decodes the image; null on any failure.
     */
    public static Bitmap DownloagImg(Context context, String url) {
        HttpURLConnection connection = null;
        try {
            // Only spaces are escaped, as %20; other characters pass through as given.
            connection = (HttpURLConnection) new URL(url.replace(" ", "%20")).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            // Statuses of 400 and above give null without reading the error body.
            if (connection.getResponseCode() >= 400) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                // decodeStream also yields null for data that is not an image.
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            Log.e("DownloadImage", url + " " + e);
            return null;
        } finally {
            if (connection != null) {
                // The disconnect runs on every path, including the early returns.
                connection.disconnect();
            }
        }
    }

    public static Bitmap DownloadImgAll(Context context, String url) {
        return DownloagImg(context, url);
    }
}
