package com.melvevik.modernrockfusion;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Zooms and pans a ZoomState, keeping the pan within the picture, and flings it on with a
 * velocity that slows down.
 */
public class DynamicZoomControl {
    private static final float MIN_ZOOM = 0.5f;
    private static final float MAX_ZOOM = 16f;
    private static final float FRICTION = 4f;       // velocity lost per second, as a factor of e
    private static final float MIN_VELOCITY = 0.01f;  // pan per second below which a fling stops
    private static final long FRAME_MS = 16;

    private final ZoomState mState = new ZoomState();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AspectQuotient mAspectQuotient;
    private float mVelocityX;
    private float mVelocityY;
    private long mLastFrame;

    private final Runnable mFlingRunnable = new Runnable() {
        @Override
        public void run() {
            final long now = SystemClock.uptimeMillis();
            final float dt = (now - mLastFrame) / 1000f;
            mLastFrame = now;
            final float aq = mAspectQuotient.get();
            mState.setPanX(mState.getPanX() + mVelocityX * dt / mState.getZoomX(aq));
            mState.setPanY(mState.getPanY() + mVelocityY * dt / mState.getZoomY(aq));
            final float decay = (float) Math.exp(-FRICTION * dt);
            mVelocityX *= decay;
            mVelocityY *= decay;
            if (limitPan()) {
                mVelocityX = 0;
                mVelocityY = 0;
            }
            mState.notifyObservers();
            if (Math.abs(mVelocityX) > MIN_VELOCITY || Math.abs(mVelocityY) > MIN_VELOCITY) {
                mHandler.postDelayed(this, FRAME_MS);
            }
        }
    };

    public ZoomState getZoomState() {
        return mState;
    }

    public void setAspectQuotient(AspectQuotient aspectQuotient) {
        mAspectQuotient = aspectQuotient;
    }

    /**
     * Multiplies the zoom by f, keeping the point (x, y) of the view, in fractions of its size,
     * where it is.
     */
    public void zoom(float f, float x, float y) {
        final float aq = mAspectQuotient.get();
        final float prevZoomX = mState.getZoomX(aq);
        final float prevZoomY = mState.getZoomY(aq);
        mState.setZoom(Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, mState.getZoom() * f)));
        final float newZoomX = mState.getZoomX(aq);
        final float newZoomY = mState.getZoomY(aq);
        mState.setPanX(mState.getPanX() + (x - 0.5f) * (1f / prevZoomX - 1f / newZoomX));
        mState.setPanY(mState.getPanY() + (y - 0.5f) * (1f / prevZoomY - 1f / newZoomY));
        limitPan();
        mState.notifyObservers();
    }

    /**
     * Pans by dx and dy, in fractions of the view's size.
     */
    public void pan(float dx, float dy) {
        final float aq = mAspectQuotient.get();
        mState.setPanX(mState.getPanX() + dx / mState.getZoomX(aq));
        mState.setPanY(mState.getPanY() + dy / mState.getZoomY(aq));
        limitPan();
        mState.notifyObservers();
    }

    /**
     * Pans on with the velocity, in fractions of the view's size per second, slowing down, and
     * within the picture. With no velocity it only brings the pan back within bounds.
     */
    public void startFling(float vx, float vy) {
        stopFling();
        mVelocityX = vx;
        mVelocityY = vy;
        mLastFrame = SystemClock.uptimeMillis();
        limitPan();
        mState.notifyObservers();
        if (vx != 0 || vy != 0) {
            mHandler.postDelayed(mFlingRunnable, FRAME_MS);
        }
    }

    public void stopFling() {
        mHandler.removeCallbacks(mFlingRunnable);
    }

    /**
     * Keeps the view within the picture: a picture smaller than the view is centred. Returns
     * whether the pan had to be moved.
     */
    private boolean limitPan() {
        final float aq = mAspectQuotient.get();
        final float panX = clamp(mState.getPanX(), 0.5f / mState.getZoomX(aq));
        final float panY = clamp(mState.getPanY(), 0.5f / mState.getZoomY(aq));
        final boolean moved = panX != mState.getPanX() || panY != mState.getPanY();
        mState.setPanX(panX);
        mState.setPanY(panY);
        return moved;
    }

    private static float clamp(float pan, float halfView) {
        if (halfView >= 0.5f) {
            return 0.5f;
        }
        return Math.max(halfView, Math.min(1f - halfView, pan));
    }
}
