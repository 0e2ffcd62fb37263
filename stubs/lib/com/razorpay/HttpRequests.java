/* Stand-in for an internal of the Razorpay Android SDK, which this build does not use. Only the members com/razorpay/MagicJsLoader.java and GlobalLayoutForwarder.java call. */
package com.razorpay;

/** The SDK's HTTP client; the stand-in makes no request, so the callback is never called. */
class HttpRequests {
    static void get(String url, MagicJsDownloadCallback callback) {
    }
}
