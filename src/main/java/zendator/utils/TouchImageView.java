/*
 * Pinch-zooms the view itself by scaling it around the pinch focus, keeping the factor between 1
 * and 4 in zoom.
 */
package zendator.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that the user zooms with two fingers, from 1x to 4x, around the fingers' focus.
 */
public class TouchImageView extends AppCompatImageView {
    private final ScaleGestureDetector detector;
    private float zoom = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                setPivotX(d.getFocusX());
                setPivotY(d.getFocusY());
                // Each step multiplies the kept zoom: 3 with a factor of 1.5 gives 4.5, clamped to
                // 4.
                setZoom(zoom * d.getScaleFactor());
                return true;
            }
        });
    }

    public void setZoom(float scale) {
        zoom = Math.max(1f, Math.min(4f, scale));
        setScaleX(zoom);
        setScaleY(zoom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Always consumed, so the detector gets the whole gesture; one-finger touches do nothing.
        return true;
    }
}
