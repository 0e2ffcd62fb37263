/*
 * A ListView that feeds every touch to a pinch detector and draws its children scaled about the
 * last pinch focus. The zoom factor stays between 1 and 3 and carries over from one gesture to the
 * next. While a pinch is under way the list itself gets no touch, so it does not scroll.
 */
package zendator.org;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ListView;

/**
 * The book's pages in a list that the user also zooms with two fingers, from 1x to 3x.
 */
public class ZoomListView extends ListView {
    private final ScaleGestureDetector detector;
    private float zoom = 1f, focusX, focusY;

    public ZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Multiplies by this step's factor, then clamps: at 2.5, a factor of 1.5 gives
                // 3.75, which is kept at 3.
                zoom = Math.max(1f, Math.min(3f, zoom * d.getScaleFactor()));
                focusX = d.getFocusX();
                focusY = d.getFocusY();
                invalidate();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // The detector always sees the event first; the list handles it only when no pinch is in
        // progress.
        return detector.isInProgress() || super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Only the drawing is scaled, not the layout, so taps still land on the unscaled positions
        // of the rows.
        canvas.scale(zoom, zoom, focusX, focusY);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
