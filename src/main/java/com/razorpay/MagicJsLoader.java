package com.razorpay;

import android.app.Activity;

final class MagicJsLoader {
    public static String VERSION_KEY = "magic_version";
    String cachedMagicJs;
    Activity activity;

    MagicJsLoader(Activity activity) {
        this.activity = activity;
    }

    final String getMagicJs() {
        // Resolved only on first use; later calls return the cached script even if either version
        // changes. A null result leaves the cache empty, so resolution repeats.
        if (this.cachedMagicJs == null) {
            if (BaseUtils.getLocalVersion(this.activity, VERSION_KEY).equals(BaseUtils.getVersionFromJsonString(RemoteConfig.getVersionJSON(), VERSION_KEY))) {
                // if local version and version from JSON is same. grab magic.js from RemoteConfig.java
                this.cachedMagicJs = RemoteConfig.getMagicJs();
            } else {
                // Local version and version from JSON is not the same. Grab magic.js from internal storage
                try {
                    this.cachedMagicJs = BaseUtils.getFileFromInternal(this.activity, RemoteConfig.getInstance().getMagicJsFileName(), VERSION_KEY);
                } catch (Exception e) {
                    // Any exception reading the stored file falls back to the RemoteConfig copy
                    // instead of propagating.
                    this.cachedMagicJs = RemoteConfig.getMagicJs();
                }
            }
        }
        return this.cachedMagicJs;
    }

    // Requests magic.js from the configured URL and hands the result to the download callback
    static void access$239800(MagicJsLoader loader, String version) {
        HttpRequests.get(RemoteConfig.getInstance().getMagicJsUrl(), new MagicJsDownloadCallback(loader, version));
    }
}
