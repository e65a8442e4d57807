/*
 * Draws the visible part of a bitmap under the pan and zoom held by a shared ZoomState, plus an
 * optional 5 px vertical trace marker at a bitmap x position. The view observes the ZoomState and
 * redraws on each notification, while setImage and onLayout feed view and bitmap sizes into the
 * AspectQuotient, whose value onDraw passes to the state's zoom getters. setShowPosition picks the
 * marker colour from accentColor, so setAccentColor must come first to affect it. setTracePos
 * moves the marker, and near the right edge onDraw pans the state itself.
 */
package com.melvevik.modernrockfusion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

public class TabZoomView extends View implements Observer {
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint mPaint2 = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mRectSrc = new Rect();
    private final Rect mRectDst = new Rect();
    private final AspectQuotient mAspectQuotient = new AspectQuotient();
    private int TracePosX = 0;
    /**
     * Same as the colour the constructor sets; a new value shows only after the next
     * setShowPosition.
     */
    private int accentColor = 0xBB00BB00;


    public void setAccentColor(int col) { accentColor = col;}

    public int getShowPosition() {
        return mState.getShowPosition();
    }

    public void setShowPosition(final int show) {
        mState.setShowPosition(show);
        TracePosX = 0;  //reset the trace position

        //Set trace color based on the show position
        if (mState.getShowPosition() == 1)
            mPaint2.setColor(accentColor & 0x50FFFFFF);
        // The masks AND the alpha byte instead of scaling it: an accent of 0xFF00BB00 becomes
        // 0x5000BB00 for position 1 and 0x1000BB00 for 3, while 2 uses it unchanged; other
        // positions keep the previous colour.
        if (mState.getShowPosition() == 2)
            mPaint2.setColor(accentColor);
        if (mState.getShowPosition() == 3)
            mPaint2.setColor(accentColor & 0x10FFFFFF);
        this.invalidate();
    }

    public void setTracePos(final int tracexpos) {
        TracePosX = tracexpos;
        this.invalidate();
    }

    public void setImage(final Bitmap bitmap) {
        mBitmap = bitmap;
        // Before the first layout getWidth and getHeight are 0; onLayout recomputes the quotient
        // with real sizes.
        mAspectQuotient.updateAspectQuotient(getWidth(), getHeight(), mBitmap.getWidth(), mBitmap.getHeight());
        mAspectQuotient.notifyObservers();
        this.invalidate();
    }

    public void setZoomState(final ZoomState state) {
        if (mState != null) {
            // Detaching keeps a replaced state from still invalidating this view.
            mState.deleteObserver(this);
        }
        mState = state;
        mState.addObserver(this);
        this.invalidate();
    }

    /**
     * Null until setImage; onDraw draws nothing while it or mState is null.
     */
    private Bitmap mBitmap;
    private ZoomState mState;

    public AspectQuotient getAspectQuotient() {
        return mAspectQuotient;
    }

    public TabZoomView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mPaint2.setColor(0xBB00BB00);  //Inner rectangle color  #BB00BB00
    }

    @Override
    protected void onDraw(final Canvas canvas) {

        if (mBitmap != null && mState != null) {
            final float aquoval = mAspectQuotient.get();

            final int viewWidth = getWidth();
            final int viewHeight = getHeight();
            final int bitWidth = mBitmap.getWidth();
            final int bitHeight = mBitmap.getHeight();

            final float panX = mState.getPanX();
            final float panY = mState.getPanY();
            // Screen pixels per bitmap pixel, the state's zoom times the view-to-bitmap ratio: a
            // 2000 px wide bitmap in a 1000 px view at state zoom 2 gives zoomX 1.
            final float zoomX = mState.getZoomX(aquoval) * viewWidth / bitWidth;
            final float zoomY = mState.getZoomY(aquoval) * viewHeight / bitHeight;

            // Setup source and destination rectangles
            mRectSrc.left = (int) (panX * bitWidth - viewWidth / (zoomX * 2));
            mRectSrc.top = (int) (panY * bitHeight - viewHeight / (zoomY * 2));
            // The source spans the view size in bitmap pixels, centred on panX times the bitmap
            // width; with panX 0.5 in the example, left is 1000 - 500 = 500 and right is 500 +
            // 1000 + 1 = 1501, the extra pixel covering truncation.
            mRectSrc.right = (int) (mRectSrc.left + viewWidth / zoomX) + 1;
            mRectSrc.bottom = (int) (mRectSrc.top + viewHeight / zoomY) + 1;

            mRectDst.left = 0;
            mRectDst.top = 0;
            mRectDst.right = viewWidth;
            mRectDst.bottom = viewHeight;

            // Adjust source rectangle so that it fits within the source image.
            if (mRectSrc.left < 0) {
                // Each overflow is cut from the destination as well, times the zoom, so the image
                // keeps its scale and leaves an empty margin on that side.
                mRectDst.left += -mRectSrc.left * zoomX;
                mRectSrc.left = 0;
            }
            if (mRectSrc.right > bitWidth) {
                mRectDst.right -= (mRectSrc.right - bitWidth) * zoomX;
                mRectSrc.right = bitWidth;
            }
            if (mRectSrc.top < 0) {
                mRectDst.top += -mRectSrc.top * zoomY;
                mRectSrc.top = 0;
            }
            if (mRectSrc.bottom > bitHeight) {
                mRectDst.bottom -= (mRectSrc.bottom - bitHeight) * zoomY;
                mRectSrc.bottom = bitHeight;
            }

            canvas.drawBitmap(mBitmap, mRectSrc, mRectDst, mPaint);

            if (mState.getShowPosition() > 0) {
                // mRectSrc.left is reused as the marker's screen x, (TracePosX - panX * bitWidth)
                // * zoomX + viewWidth / 2; in the example TracePosX 1400 lands at 400 + 500 = 900.
                mRectSrc.left = (int) (TracePosX * zoomX - panX * bitWidth * zoomX + viewWidth / 2);  //factor in panning

                if (mState.getShowPosition() > 0 && mRectSrc.left > viewWidth - 70 / zoomX) { //pan over when near the right edge
                    // Re-centres so the marker lands 40 bitmap pixels from the left: TracePosX
                    // 1440 sits at 940, past 1000 - 70 = 930, so panX becomes (1400 + 500) / 2000
                    // = 0.95 and the next frame puts the marker at 40.
                    mState.setPanX((TracePosX -40 + viewWidth/(zoomX * 2))/bitWidth);
                    mState.notifyObservers();
                }

                // Skipped when the marker is left of the view or within 5 px of the bitmap's end;
                // its height follows the clipped destination bottom.
                if (mRectSrc.left >= 0 && (TracePosX + 5) < bitWidth)
                    canvas.drawRect(mRectSrc.left, 0, mRectSrc.left + 5, mRectDst.bottom, mPaint2);
            }
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right,
                            final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Any exception, such as one from a null bitmap, is caught, and the quotient keeps its old
        // value.
        try {
            mAspectQuotient.updateAspectQuotient(right - left, bottom - top, mBitmap.getWidth(), mBitmap.getHeight());
            mAspectQuotient.notifyObservers();
        }
        catch (Exception e){
            // no bitmap set yet
        }
    }

    @Override
    public void update(final Observable observable, final Object data) {
        // Called for notifications from the current ZoomState; a redraw is the only reaction.
        this.invalidate();
    }
}
