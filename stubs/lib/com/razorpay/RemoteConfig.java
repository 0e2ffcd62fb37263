/* Stand-in for an internal of the Razorpay Android SDK, which this build does not use. Only the members com/razorpay/MagicJsLoader.java and GlobalLayoutForwarder.java call. */
package com.razorpay;

import org.json.JSONObject;

/** The checkout's remote settings; the stand-in has none: no versions, an empty script. */
class RemoteConfig {
    private static final RemoteConfig INSTANCE = new RemoteConfig();

    static RemoteConfig getInstance() {
        return INSTANCE;
    }

    static JSONObject getVersionJSON() {
        return new JSONObject();
    }

    static String getMagicJs() {
        return "";
    }

    String getMagicJsFileName() {
        return "magic.js";
    }

    String getMagicJsUrl() {
        return "";
    }
}
