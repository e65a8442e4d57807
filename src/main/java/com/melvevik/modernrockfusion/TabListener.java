/*
 * Turns touches on a view into calls on a DynamicZoomControl. One finger pans by its movement as a
 * fraction of the view's size once it passes the touch slop. A second finger switches the gesture
 * to a pinch, where each move zooms by the change in finger distance about their midpoint. Letting
 * go starts a fling, or a fling of zero velocity that only stops the pan and keeps it in bounds.
 * setZoomControl must come before the first touch, since ACTION_DOWN already uses the control.
 */
package com.melvevik.modernrockfusion;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touch on the tab: one finger drags it, two fingers pinch to zoom about their midpoint, and
 * letting go flings it on with the measured velocity.
 */
public class TabListener implements View.OnTouchListener {
    /**
     * Pixels a single finger must move from its down point before moves pan, so a tap does not
     * shift the picture.
     */
    private final int mTouchSlop;
    /**
     * Caps computeCurrentVelocity, so a very fast swipe cannot fling without limit.
     */
    private final int mMaxFlingVelocity;
    private DynamicZoomControl mZoomControl;
    private VelocityTracker mVelocityTracker;
    private boolean mDragging;
    /**
     * Stays true until the next ACTION_DOWN, since ACTION_POINTER_UP is not handled, so the finger
     * left after a pinch neither pans nor flings.
     */
    private boolean mPinching;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private float mLastY;
    private float mLastDistance;

    public TabListener(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setZoomControl(DynamicZoomControl control) {
        mZoomControl = control;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The tracker is recycled and nulled on up or cancel, so the first event of each gesture
        // obtains a fresh one.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        // At least 1 so the divisions below stay finite before the view has a size.
        final float width = Math.max(1, v.getWidth());
        final float height = Math.max(1, v.getHeight());

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mZoomControl.stopFling();
                v.getParent().requestDisallowInterceptTouchEvent(true);
                mDownX = mLastX = event.getX();
                mDownY = mLastY = event.getY();
                mDragging = false;
                mPinching = false;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Only the second finger starts a pinch; a third one leaves the last distance as
                // it is.
                if (event.getPointerCount() == 2) {
                    mPinching = true;
                    mLastDistance = distance(event);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (mPinching && event.getPointerCount() >= 2) {
                    final float d = distance(event);
                    // Fingers moving from 100 to 120 px apart give zoom(1.2, ...); a zero distance
                    // is skipped, as it would divide by zero or zoom to 0.
                    if (mLastDistance > 0 && d > 0) {
                        final float midX = (event.getX(0) + event.getX(1)) / 2;
                        final float midY = (event.getY(0) + event.getY(1)) / 2;
                        mZoomControl.zoom(d / mLastDistance, midX / width, midY / height);
                    }
                    // Kept every move, so the steps multiply to the final distance over the first.
                    mLastDistance = d;
                } else if (!mPinching) {
                    final float x = event.getX();
                    final float y = event.getY();
                    // With a slop of 8 px, a move of (5, 5) is about 7.1 px and waits, (6, 6) is
                    // about 8.5 px and starts the drag. mLast* follow every move, so the first pan
                    // is only the last step, not the whole slop.
                    if (!mDragging && Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) {
                        mDragging = true;
                    }
                    if (mDragging) {
                        // Last minus current: a finger moving right by a tenth of the width gives
                        // dx = -0.1.
                        mZoomControl.pan((mLastX - x) / width, (mLastY - y) / height);
                    }
                    mLastX = x;
                    mLastY = y;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (mDragging && !mPinching) {
                    // Pixels per second, negated and divided by the size to match pan's sign and
                    // units.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    mZoomControl.startFling(-mVelocityTracker.getXVelocity() / width,
                            -mVelocityTracker.getYVelocity() / height);
                } else {
                    mZoomControl.startFling(0, 0);
                }
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;

            case MotionEvent.ACTION_CANCEL:
                mZoomControl.startFling(0, 0);
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;

            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
