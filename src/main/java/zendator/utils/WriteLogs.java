package zendator.utils;

import android.os.Environment;

/**
 * Where the app's log text is kept, for sharing it.
 */
public class WriteLogs {
    public static String getTextPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/Free Gurukul/Logs.txt";
    }
}
