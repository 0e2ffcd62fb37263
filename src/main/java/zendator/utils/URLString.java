package zendator.utils;

import android.content.Context;
import android.os.Environment;

/**
 * Text helpers, local folders and the backend's URLs.
 */
public class URLString {

    /**
     * null and "null" read as "".
     */
    public static String isNull(String s) {
        if (s == null || s.equals("null")) {
            return "";
        }
        return s;
    }

    /**
     * The URL without scheme and host, e.g. "https://host/a/b%20c.pdf" gives "/a/b c.pdf"; used as
     * a local file name under a folder and appended to the site's root.
     */
    public static String getReplaceURL(String url) {
        url = isNull(url).trim();
        int scheme = url.indexOf("://");
        if (scheme >= 0) {
            int path = url.indexOf('/', scheme + 3);
            url = path < 0 ? "" : url.substring(path);
        }
        return url.replace("%20", " ");
    }

    public static String getRootPathInternal(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getImageHidePath(Context context) {
        return getRootPathInternal(context) + "/.Images";
    }

    public static String getDownloadVisiblePath(Context context) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/Free Gurukul";
    }
}
