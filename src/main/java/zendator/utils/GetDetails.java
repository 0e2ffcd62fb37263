package zendator.utils;

import android.os.Build;

/**
 * The device's maker, model and Android level, sent with uploads.
 */
public class GetDetails {
    public static String getMANUFACTURER() {
        return Build.MANUFACTURER;
    }

    public static String getAPILEVEL() {
        return "" + Build.VERSION.SDK_INT;
    }

    public static String getDEVICE() {
        return Build.DEVICE;
    }
}
