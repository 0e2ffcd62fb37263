/* Stand-in for an internal of the Razorpay Android SDK, which this build does not use. Only the members com/razorpay/MagicJsLoader.java and GlobalLayoutForwarder.java call. */
package com.razorpay;

/** The checkout's layout; the stand-in shows no checkout, so a layout pass changes nothing. */
class LayoutController {
    static void access$220500(LayoutController controller) {
    }
}
