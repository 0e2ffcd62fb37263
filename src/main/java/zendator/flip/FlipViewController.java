/*
 * Holds a single page view taken from the adapter and swaps it for the neighbouring position when
 * a vertical swipe ends past the touch slop. The same old view is passed back to the adapter for
 * reuse. Touch handling shares downY between the intercept and touch callbacks. Children keep
 * taps, while drags are taken over here.
 */
package zendator.flip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * Shows the adapter's views one page at a time. A swipe up turns to the next page, a swipe down
 * to the previous one, and the listener hears of each page turned by a swipe.
 */
public class FlipViewController extends AdapterView<Adapter> {

    public interface ViewFlipListener {
        void onViewFlipped(View view, int position);
    }

    private Adapter adapter;
    private View page;
    private int position;
    private ViewFlipListener listener;
    /**
     * Y of the last ACTION_DOWN, written by whichever of the two touch callbacks saw it first.
     */
    private float downY;
    /**
     * Device-scaled distance a finger must travel before a move counts as a swipe.
     */
    private final int slop;

    public FlipViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnViewFlipListener(ViewFlipListener listener) {
        this.listener = listener;
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // A new adapter always starts at its first item.
        position = 0;
        show();
    }

    @Override
    public View getSelectedView() {
        return page;
    }

    @Override
    public int getSelectedItemPosition() {
        return position;
    }

    /** Shows the page at once; the listener is not told. */
    @Override
    public void setSelection(int position) {
        // A missing adapter or an index outside 0..count-1 is ignored, and the current page stays.
        if (adapter != null && position >= 0 && position < adapter.getCount()) {
            this.position = position;
            show();
        }
    }

    private void show() {
        View old = page;
        removeAllViewsInLayout();
        page = null;
        // An empty adapter, or a position past its end, leaves no page shown.
        if (adapter != null && position < adapter.getCount()) {
            // The previous page goes back to the adapter as its convertView, so the adapter may
            // return the same view filled with the new item.
            page = adapter.getView(position, old, this);
            addViewInLayout(page, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (page != null) {
            // The page is measured to exactly this view's own size, so it always fills the whole
            // area.
            page.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (page != null) {
            page.layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        // Steals the gesture from children only once a move drifts vertically beyond slop; taps
        // and small moves still reach the page.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - downY) > slop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(event.getY() - downY) > slop) {
            // The finger moving up means a smaller Y; for example, down at 500 and up at 300 with
            // a slop of 16 gives 200 > 16, so it goes to position + 1.
            int to = event.getY() < downY ? position + 1 : position - 1;
            // On the first or last page the swipe does nothing and the listener is not called.
            if (adapter != null && to >= 0 && to < adapter.getCount()) {
                setSelection(to);
                if (listener != null) {
                    // position and page already hold the new values here, because setSelection ran
                    // first.
                    listener.onViewFlipped(page, position);
                }
            }
        }
        // Returning true keeps the ACTION_MOVE and ACTION_UP events coming after a down.
        return true;
    }
}
