/*
 * Robolectric test of the pan and zoom on the lick tab view. Synthetic multi-pointer touch events
 * drive drag, fling and pinch, and the shared ZoomState is read after each. Gaining window focus
 * resets the state so the tab's full height fits and its left edge is at the view's left. panX is
 * the tab-relative center of the visible area, so the visible range is held between halfView and 1
 * - halfView.
 */
package com.melvevik.modernrockfusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class TabZoomTest extends AppCase {
    /**
     * Every event of one gesture must share the same down time, so it is reset before each new
     * gesture.
     */
    private long downTime;

    /**
     * Builds one event from x, y pairs, giving pointer ids 0 to count - 1; (600, 100) makes one
     * pointer and four values make two.
     */
    private MotionEvent event(int action, long time, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // The trailing arguments are meta state, button state, x and y precision, device id, edge
        // flags, source and flags.
        return MotionEvent.obtain(downTime, downTime + time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void dragPinchAndFlingMoveTheTabWithinItAndResetFitsItsHeight() {
        LickNotesActivity.SetCurrentLick(app, 3);
        LickNotesActivity notes = Robolectric.buildActivity(LickNotesActivity.class).setup().get();
        TabZoomView view = notes.findViewById(R.id.TabView_lick);
        DynamicZoomControl control = ReflectionHelpers.getField(notes, "mZoomControl");
        ZoomState state = control.getZoomState();
        Bitmap tab = ReflectionHelpers.getField(notes, "mBitmap");
        // The aspect quotient converts the single zoom value into separate x and y zooms.
        float aq = view.getAspectQuotient().get();

        notes.onWindowFocusChanged(true);
        // the tab's full height fills the view
        assertEquals(1f, state.getZoomY(aq), 0.001f);
        assertTrue(tab.getWidth() > view.getWidth());
        assertEquals(0.5f, state.getPanY(), 0.001f);
        // halfView is half the visible width in tab units. For example, an x zoom of 2 gives 0.25,
        // so the left edge sits at 0.
        float halfView = 0.5f / state.getZoomX(aq);
        assertEquals(halfView, state.getPanX(), 0.001f);

        downTime = SystemClock.uptimeMillis();
        // Moving the finger left by 200 px over 40 ms raises panX. Lifting after 50 ms starts a
        // fling that keeps panning for 3000 ms and stops at the right limit 1 - halfView.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 600, 100));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 500, 100));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 40, 400, 100));
        float dragged = state.getPanX();
        assertTrue(dragged > halfView);
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 50, 300, 100));
        idleFor(3000);
        assertTrue(state.getPanX() > dragged);
        assertTrue(state.getPanX() <= 1f - halfView + 0.0001f);

        float zoom = state.getZoom();
        downTime = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 0, 300, 100));
        // The pointer index 1 is shifted into the action. The fingers go from 100 px apart to 200
        // px apart, which doubles the zoom.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 300, 100, 400, 100));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 20, 250, 100, 450, 100));
        assertEquals(zoom * 2, state.getZoom(), 0.01f);

        // Focus resets pan and zoom even after the pinch.
        notes.onWindowFocusChanged(true);
        assertEquals(halfView, state.getPanX(), 0.001f);
        assertEquals(1f, state.getZoomY(aq), 0.001f);
    }
}
