/*
 * Sizes the video view from a target width and height, taken from the default display at
 * construction or later from setFixedVideoSize. The target is shrunk on one side to 16:9, and the
 * limits the parent passes to onMeasure are ignored. After each measure and layout, the surface
 * holder is told to follow the layout size.
 */
package com.melvevik.modernrockfusion;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.VideoView;

/**
 * VideoView subclass which measures itself to the screen size,
 * fitted to a 1280x720 aspect ratio.
 */
public class ZoomableVideoView extends VideoView
{
    public ZoomableVideoView(Context context) {
        super(context);
        setDefaultMetrics(context);
    }

    public ZoomableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDefaultMetrics(context);
    }

    public ZoomableVideoView(Context context, AttributeSet attrs, int defAttrStyle) {
        super(context, attrs, defAttrStyle);
        setDefaultMetrics(context);
    }

    /**
     * These 800x480 values are replaced with the display size in every constructor.
     */
    protected int _overrideHeight = 480;
    protected int _overrideWidth = 800;
    DisplayMetrics metrics = new DisplayMetrics();

    public void setDefaultMetrics(Context cntxt){
        WindowManager wm = (WindowManager) cntxt.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        Log.d("econopickingmecs", "Screensize = " + metrics.widthPixels + "," + metrics.heightPixels);
        _overrideWidth = metrics.widthPixels;
        _overrideHeight = metrics.heightPixels;
    }

    public void setFixedVideoSize(int width, int height){
        _overrideHeight = height;
        _overrideWidth = width;

        // The new size is used when a later layout pass measures this view again.
        forceLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = _overrideWidth;
        int height = _overrideHeight;

        int videowidth = 1280;
        int videoheight = 720;

        // Cross-multiplying compares the aspects without division: a 1080x2400 target has 2400 *
        // 1280 > 1080 * 720, so height becomes 1080 * 720 / 1280 = 607; a 2400x1080 target gets
        // width 1080 * 1280 / 720 = 1920; an exact 16:9 target stays unchanged.
        if ( height * videowidth > width * videoheight ) {
            height = width * videoheight / videowidth;  //shrink height to keep the video aspect
        } else if ( height * videowidth < width * videoheight ) {
            width = height * videowidth / videoheight;  //shrink width to keep the video aspect
        }
        // Lets the surface take its size from the layout instead of a fixed buffer size.
        getHolder().setSizeFromLayout();

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        getHolder().setSizeFromLayout();
    }
}
