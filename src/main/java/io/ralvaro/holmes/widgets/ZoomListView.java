/*
 * Every touch first goes to a ScaleGestureDetector that updates the zoom factor, and two-finger
 * moves pan an offset. dispatchDraw then applies the offset and the zoom to the children's
 * drawing. Both pinching and panning pass through clampPosition, which ties the allowed offset to
 * the current zoom and to the view's size.
 */
package io.ralvaro.holmes.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ListView;

/**
 * A ListView that two fingers zoom (pinch, 1x to 3x) and pan while zoomed. One finger still
 * scrolls the list.
 */
public class ZoomListView extends ListView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private ScaleGestureDetector mScaleDetector;
    private float mScaleFactor = MIN_SCALE;
    private float mPosX;
    private float mPosY;
    private float mLastFocusX;
    private float mLastFocusY;

    public ZoomListView(Context context) {
        super(context);
        init(context);
    }

    public ZoomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The product is clamped to 1..3: for example, 2.5 times a step of 1.5 gives 3.75,
                // which is stored as 3. Zooming out narrows the allowed offset range, so the
                // position is clamped again.
                mScaleFactor = Math.max(MIN_SCALE, Math.min(mScaleFactor * detector.getScaleFactor(), MAX_SCALE));
                clampPosition();
                invalidate();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);

        // The list also sees a finger lifting, so one finger left behind scrolls on smoothly.
        if (event.getPointerCount() < 2 || event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            return super.onTouchEvent(event);
        }

        // The pan follows the midpoint of the first two fingers.
        float focusX = (event.getX(0) + event.getX(1)) / 2;
        float focusY = (event.getY(0) + event.getY(1)) / 2;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mPosX += focusX - mLastFocusX;
            mPosY += focusY - mLastFocusY;
            clampPosition();
            invalidate();
        }
        // The midpoint is recorded on every two-finger event, including the second finger going
        // down, so the first move pans by its own delta rather than jumping from a stale point.
        mLastFocusX = focusX;
        mLastFocusY = focusY;
        return true;
    }

    /**
     * Keeps the zoomed content covering the view: the offset lies between (size - size * scale)
     * and 0.
     */
    private void clampPosition() {
        // A width of 400 at zoom 2 allows x from -400 to 0; at zoom 1 the range collapses to 0,
        // which undoes any pan.
        mPosX = Math.max(getWidth() - getWidth() * mScaleFactor, Math.min(mPosX, 0));
        mPosY = Math.max(getHeight() - getHeight() * mScaleFactor, Math.min(mPosY, 0));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Translating before scaling makes a child point at x draw at mPosX + x * zoom; save and
        // restore keep this transform off whatever the canvas draws afterwards.
        canvas.translate(mPosX, mPosY);
        canvas.scale(mScaleFactor, mScaleFactor);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
