/* Stand-in for an internal of the Razorpay Android SDK, which this build does not use. Only the members com/razorpay/MagicJsLoader.java and GlobalLayoutForwarder.java call. */
package com.razorpay;

import android.app.Activity;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Versions and stored files of the checkout's scripts; the stand-in keeps no version, so every version reads "". */
class BaseUtils {
    static String getLocalVersion(Activity activity, String key) {
        return activity.getSharedPreferences("rzp_versions", 0).getString(key, "");
    }

    static String getVersionFromJsonString(JSONObject json, String key) {
        return json.optString(key);
    }

    static String getFileFromInternal(Activity activity, String name, String key) throws Exception {
        return new String(Files.readAllBytes(new File(activity.getFilesDir(), name).toPath()), StandardCharsets.UTF_8);
    }
}
