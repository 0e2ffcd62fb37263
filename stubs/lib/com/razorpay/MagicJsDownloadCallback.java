/* Stand-in for an internal of the Razorpay Android SDK, which this build does not use. Only the members com/razorpay/MagicJsLoader.java and GlobalLayoutForwarder.java call. */
package com.razorpay;

/** Receives a downloaded magic.js for a loader; the stand-in's HttpRequests never answers. */
class MagicJsDownloadCallback {
    MagicJsDownloadCallback(MagicJsLoader loader, String version) {
    }
}
