/*
 * Robolectric tests for the lick video screen. They cover play and pause with the top bar and play
 * button hiding, looping, stepping and jumping between licks, the speed and camera-view wheels,
 * the info snackbar, and handing off to the tab screen. They also cover the shared menus, the
 * first and last lick limits, and the dialog shown when a stored file size disagrees. Paths from
 * downloaded must match the VideoView's path exactly, and the shadow's prepared and completion
 * listeners are fired by hand to stand in for playback events.
 */
package com.melvevik.modernrockfusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import antistatic.spinnerwheel.AbstractWheel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

public class VideoPlayActivityTest extends AppCase {

    /**
     * Taps the middle of a row of a three-row wheel. For example, with a height of 300, row 0 is
     * tapped at y = 50 and row 2 at y = 250; integer division can shift this by a pixel.
     */
    private static void tap(AbstractWheel wheel, int row) {
        int y = wheel.getHeight() / 3 * row + wheel.getHeight() / 6;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void videoPlaysPausesLoopsAndStepsThroughLicksSpeedsAndViews() throws Exception {
        String lick7 = downloaded("lick7_fast.m4v", ".m4v", 5000);
        String lick8 = downloaded("lick8_fast.m4v", ".m4v", 5000);
        String lick8slow = downloaded("lick8_slow.m4v", ".m4v", 5000);
        VideoPlayActivity.SetCurrentLick(app, 7);
        VideoPlayActivity video = Robolectric.buildActivity(VideoPlayActivity.class).setup().get();
        VideoView view = video.findViewById(R.id.videoView1);
        ShadowVideoView media = shadowOf(view);
        View playbutton = video.findViewById(R.id.imagePlayButton);
        View top = video.findViewById(R.id.TopLayout);
        assertEquals(lick7, media.getVideoPath());
        assertEquals("Lick 7", ((TextView) video.findViewById(R.id.textLick)).getText().toString());

        // Preparing starts playback and hides the top bar. Pause brings the bar back, and the play
        // button hides after 3600 ms of idle time.
        media.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(view.isPlaying());
        assertEquals(View.GONE, top.getVisibility());
        playbutton.performClick();
        assertEquals(ShadowVideoView.PAUSE, media.getCurrentVideoState());
        assertEquals(View.VISIBLE, top.getVisibility());
        idleFor(3600);
        assertEquals(View.GONE, playbutton.getVisibility());

        ((CheckBox) video.findViewById(R.id.loopcheckbox)).setChecked(true);
        media.getOnCompletionListener().onCompletion(new MediaPlayer());
        media.getOnPreparedListener().onPrepared(new MediaPlayer());
        assertTrue(view.isPlaying());

        // Next loads lick 8 only after 150 ms. Tapping the top speed row then swaps to the slow
        // file.
        click(video, R.string.next);
        idleFor(150);
        assertEquals(lick8, media.getVideoPath());
        assertEquals("Lick 8", ((TextView) video.findViewById(R.id.textLick)).getText().toString());
        tap(video.findViewById(R.id.speeds), 0);
        assertEquals(lick8slow, media.getVideoPath());

        // Camera-view row 2 zeroes the top margin and widens the VideoView to three screen widths
        // through its _overrideWidth field.
        tap(video.findViewById(R.id.cameraviews), 2);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertEquals(0, params.topMargin);
        assertEquals(video.getResources().getDisplayMetrics().widthPixels * 3,
                (int) ReflectionHelpers.getField(view, "_overrideWidth"));

        // Info shows the current lick's first note in a snackbar.
        click(video, R.string.info);
        assertEquals(video.getString(R.string.lick8note_1), snackbar(video));

        // The tab button hands lick 3 and speed 1 to the notes screen after 150 ms and closes this
        // one. Speed 1 is the value tied to the slow file in LickNotesActivityTest, left by the
        // earlier row-0 tap.
        video.RibbonMenuItemClick(R.id.ribbon_lick3);
        assertEquals("Lick 3", ((TextView) video.findViewById(R.id.textLick)).getText().toString());
        video.findViewById(R.id.tabMode).performClick();
        idleFor(150);
        Intent tab = shadowOf(video).getNextStartedActivity();
        assertEquals(LickNotesActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(3, (int) ReflectionHelpers.getStaticField(LickNotesActivity.class, "currentlick"));
        assertEquals(1, (int) ReflectionHelpers.getStaticField(LickNotesActivity.class, "speed"));
        assertTrue(video.isFinishing());
    }

    @Test
    public void menusAndTheDrawerOpenTheirTargets() throws Exception {
        downloaded("lick1_fast.m4v", ".m4v", 5000);
        // The screen is built without setting a lick and is expected to open on lick 1.
        VideoPlayActivity video = Robolectric.buildActivity(VideoPlayActivity.class).setup().get();
        assertLinksOpen(video);
        // The full-routine item opens the notes screen on lick 0.
        video.RibbonMenuItemClick(R.id.ribbon_full);
        assertEquals(LickNotesActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, (int) ReflectionHelpers.getStaticField(LickNotesActivity.class, "currentlick"));
    }

    @Test
    public void firstAndLastLicksStopTheStepsAndAWrongSizeDownloadsAgain() throws Exception {
        downloaded("lick1_fast.m4v", ".m4v", 5000);
        downloaded("lick30_fast.m4v", ".m4v", 5000);
        // A stored size of 999 for lick 30 makes jumping there show a dialog; next still only
        // toasts and keeps lick 30.
        app.getSharedPreferences("FILESIZES", 0).edit().putLong("lick30_fast.m4v", 999).commit();
        VideoPlayActivity video = Robolectric.buildActivity(VideoPlayActivity.class).setup().get();
        click(video, R.string.previous);
        assertEquals(video.getString(R.string.firstlick), ShadowToast.getTextOfLatestToast());
        assertEquals(1, (int) ReflectionHelpers.getStaticField(VideoPlayActivity.class, "currentlick"));

        video.RibbonMenuItemClick(R.id.ribbon_lick30);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(video, R.string.next);
        assertEquals(video.getString(R.string.lastlick), ShadowToast.getTextOfLatestToast());
        assertEquals(30, (int) ReflectionHelpers.getStaticField(VideoPlayActivity.class, "currentlick"));
    }
}
