/*
 * Robolectric test of the static ExternalLinks.liteVersion flag. With the flag on, it checks that
 * lick steps stop at lick 7, that the slow speed is refused, that practice mode for the routine is
 * refused, and that the video screen clamps lick 10 to 4, each refusal showing a snackbar message.
 * Turning the flag off again then lets the same lick numbers through unchanged.
 */
package com.melvevik.modernrockfusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class LiteVersionTest extends AppCase {

    private static int lick(Class<?> screen) {
        return ReflectionHelpers.getStaticField(screen, "currentlick");
    }

    @Test
    public void liteLimitsHoldAndTheFullVersionHasNone() {
        // The flag is static and outlives this test, so it is set back to false at the end.
        ExternalLinks.liteVersion = true;
        LickNotesActivity.SetCurrentLick(app, 7);
        LickNotesActivity notes = Robolectric.buildActivity(LickNotesActivity.class).setup().get();
        // From lick 7, next neither moves the static lick nor accepts a direct set to 9; it shows
        // the eight-licks message instead.
        notes.nextTab(notes.findViewById(R.id.textLick));
        assertEquals(7, lick(LickNotesActivity.class));
        assertEquals(notes.getString(R.string.free_only8licks), snackbar(notes));
        LickNotesActivity.SetCurrentLick(notes, 9);
        assertEquals(7, lick(LickNotesActivity.class));

        AbstractWheel speeds = notes.findViewById(R.id.speeds);
        long now = SystemClock.uptimeMillis();
        // A tap at y = 5 hits the wheel's top row. The choice is refused, speed stays 2 and the
        // seek bar stays at 126, and after 2100 ms the wheel's middle row shows "normal" again.
        speeds.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 5, 0));
        speeds.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 5, 0));
        assertEquals(2, (int) ReflectionHelpers.getStaticField(LickNotesActivity.class, "speed"));
        assertEquals(126, ((SeekBar) notes.findViewById(R.id.seekBar1)).getProgress());
        assertEquals(notes.getString(R.string.free_noslowaudios), snackbar(notes));
        idleFor(2100);
        assertEquals(notes.getString(R.string.normal), ((TextView) speeds.getChildAt(1)).getText().toString());

        LickNotesActivity.SetCurrentLick(app, 0);
        LickNotesActivity song = Robolectric.buildActivity(LickNotesActivity.class).setup().get();
        // On the routine, the backing-track action only shows the snackbar and opens no dialog.
        song.playBackingTrack(null);
        assertEquals(song.getString(R.string.free_nopracticemode), snackbar(song));
        assertNull(ShadowDialog.getLatestDialog());

        // With the flag on, lick 10 becomes 4 on the video screen; with it off, 10 is kept.
        VideoPlayActivity.SetCurrentLick(app, 10);
        assertEquals(4, lick(VideoPlayActivity.class));

        ExternalLinks.liteVersion = false;
        LickNotesActivity.SetCurrentLick(app, 9);
        assertEquals(9, lick(LickNotesActivity.class));
        VideoPlayActivity.SetCurrentLick(app, 10);
        assertEquals(10, lick(VideoPlayActivity.class));
    }
}
