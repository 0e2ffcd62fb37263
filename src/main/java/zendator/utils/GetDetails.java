package zendator.utils;

import android.os.Build;

/** The device, as the logs name it. */
public class GetDetails {
    public static String getAllDetails() {
        return Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.DEVICE + "), Android " + Build.VERSION.RELEASE + " API " + Build.VERSION.SDK_INT;
    }
}
