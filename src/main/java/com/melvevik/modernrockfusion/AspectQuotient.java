package com.melvevik.modernrockfusion;

import java.util.Observable;

/**
 * The content's aspect ratio divided by the view's: above 1 the picture is wider than the view.
 */
public class AspectQuotient extends Observable {
    private float mAspectQuotient = 1f;

    public float get() {
        return mAspectQuotient;
    }

    /**
     * A view or content without a size yet leaves the quotient as it is.
     */
    public void updateAspectQuotient(float viewWidth, float viewHeight, float contentWidth, float contentHeight) {
        if (viewWidth <= 0 || viewHeight <= 0 || contentWidth <= 0 || contentHeight <= 0) {
            return;
        }
        final float aspectQuotient = (contentWidth / contentHeight) / (viewWidth / viewHeight);
        if (aspectQuotient != mAspectQuotient) {
            mAspectQuotient = aspectQuotient;
            setChanged();
        }
    }
}
