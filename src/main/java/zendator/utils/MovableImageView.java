/*
 * Moves the view under the finger and treats a release near the press point as a click. The press
 * stores the reference points that each move and the release measure against.
 */
package zendator.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

/** A floating button the finger can drag about; a tap without a drag is a click. */
public class MovableImageView extends AppCompatImageView {
    private float downX, downY, startX, startY;

    public MovableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The finger's offset from the press point is added to the start position: pressed
                // at raw 100 with x 40, a finger at 160 gives x 100.
                setX(startX + event.getRawX() - downX);
                setY(startY + event.getRawY() - downY);
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Only the release point is tested, so a drag that comes back to within the slop
                // still clicks.
                if (Math.abs(event.getRawX() - downX) < slop && Math.abs(event.getRawY() - downY) < slop) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
