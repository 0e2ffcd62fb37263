/*
 * Forwards every global layout callback from a view tree observer to the LayoutController it was
 * constructed with.
 */
package com.razorpay;

import android.view.ViewTreeObserver;

final class GlobalLayoutForwarder implements ViewTreeObserver.OnGlobalLayoutListener {
    private LayoutController layoutController;

    GlobalLayoutForwarder(LayoutController layoutController) {
        this.layoutController = layoutController;
    }

    @Override
    public final void onGlobalLayout() {
        LayoutController.access$220500(this.layoutController);
    }
}
