package com.melvevik.modernrockfusion;

import java.util.Observable;

/**
 * Zoom and pan of the tab. panX and panY are fractions of the picture (0.5 is its centre); at zoom
 * 1 the whole picture fits the view. showPosition 0 hides the trace bar, 1 to 3 are its modes.
 * Every setter that changes a value marks the state changed, so notifyObservers redraws the view.
 */
public class ZoomState extends Observable {
    private float mZoom = 1f;
    private float mPanX = 0.5f;
    private float mPanY = 0.5f;
    private int mShowPosition = 0;

    public float getPanX() {
        return mPanX;
    }

    public float getPanY() {
        return mPanY;
    }

    public float getZoom() {
        return mZoom;
    }

    /**
     * Zoom across, relative to the view's width. With an aspect quotient above 1 (a picture wider
     * than the view) zoom 1 fits the width.
     */
    public float getZoomX(float aspectQuotient) {
        return Math.min(mZoom, mZoom * aspectQuotient);
    }

    /**
     * Zoom down, relative to the view's height.
     */
    public float getZoomY(float aspectQuotient) {
        return Math.min(mZoom, mZoom / aspectQuotient);
    }

    public int getShowPosition() {
        return mShowPosition;
    }

    public void setPanX(float panX) {
        if (panX != mPanX) {
            mPanX = panX;
            setChanged();
        }
    }

    public void setPanY(float panY) {
        if (panY != mPanY) {
            mPanY = panY;
            setChanged();
        }
    }

    public void setZoom(float zoom) {
        if (zoom != mZoom) {
            mZoom = zoom;
            setChanged();
        }
    }

    public void setShowPosition(int show) {
        if (show != mShowPosition) {
            mShowPosition = show;
            setChanged();
        }
    }
}
