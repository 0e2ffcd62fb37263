package zendator.utils;

import android.os.Build;

/** The device's maker, model and Android level, as the logs and uploads name it. */
public class GetDetails {
    public static String getAllDetails() {
        return Build.MANUFACTURER + " " + Build.MODEL + " (" + Build.DEVICE + "), Android " + Build.VERSION.RELEASE + " API " + Build.VERSION.SDK_INT;
    }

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
