/*
 * Robolectric tests for the lick notes screen: stepping between licks, menu and drawer targets,
 * lick and backing-track playback with a moving trace, the speed wheel, the metronome, song mode
 * and the stored-size check on downloaded files. Each test fixes the starting lick through the
 * static SetCurrentLick before building the activity, because the built screen already shows that
 * lick. State the screen keeps private (the tab bitmap, the trace x and the media player) is read
 * by reflection and compared with worked timing numbers. Time is advanced with idle and idleFor,
 * so delayed steps happen only when the test lets the looper run.
 */
package com.melvevik.modernrockfusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import antistatic.spinnerwheel.AbstractWheel;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;

public class LickNotesActivityTest extends AppCase {

    /**
     * Sets the static current lick first and then idles after setup, so work posted during
     * creation has run before any assertion.
     */
    private LickNotesActivity open(int lick) {
        LickNotesActivity.SetCurrentLick(app, lick);
        LickNotesActivity notes = Robolectric.buildActivity(LickNotesActivity.class).setup().get();
        idle();
        return notes;
    }

    private static String text(LickNotesActivity notes, int id) {
        return ((TextView) notes.findViewById(id)).getText().toString();
    }

    /**
     * The width of the private tab bitmap tells which tab image is loaded: 1310 for lick 3, 3067
     * for the whole routine, 3054 and 3051 for song-mode pages.
     */
    private static int tabWidth(LickNotesActivity notes) {
        return ((Bitmap) ReflectionHelpers.getField(notes, "mBitmap")).getWidth();
    }

    /**
     * TracePosX is the trace's x position on the tab view in bitmap pixels; it reads 0 once
     * playback stops.
     */
    private static int trace(LickNotesActivity notes) {
        return ReflectionHelpers.getField(notes.findViewById(R.id.TabView_lick), "TracePosX");
    }

    private static MediaPlayer player(LickNotesActivity notes) {
        return ReflectionHelpers.getField(notes, "mp");
    }

    /**
     * Drawables are compared by the resource id they were created from, since the view keeps only
     * the decoded drawable.
     */
    private static int drawableOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tabViewShowsTheLickAndStepsThroughLicks() {
        LickNotesActivity notes = open(3);
        assertEquals("Lick 3", text(notes, R.id.textLick));
        assertEquals("Lick 3 of the routine", text(notes, R.id.textView_title2));
        assertEquals(notes.getString(R.string.lick3note_1), text(notes, R.id.textView_note1));
        assertEquals(R.drawable.lick_fretboard_3, drawableOf(notes.findViewById(R.id.fretView1)));
        assertEquals(R.drawable.lick_fretboard_3c, drawableOf(notes.findViewById(R.id.fretView3)));
        assertEquals(1310, tabWidth(notes));

        // Next updates the label at once, while previous only shows its result after 100 ms of
        // looper time, hence the idleFor.
        click(notes, R.string.next);
        assertEquals("Lick 4", text(notes, R.id.textLick));
        click(notes, R.string.previous);
        idleFor(100);
        assertEquals("Lick 3", text(notes, R.id.textLick));

        ((NavigationView) notes.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.ribbon_lick30, 0);
        assertEquals("Lick 30", text(notes, R.id.textLick));
        click(notes, R.string.next);
        assertEquals(notes.getString(R.string.lastlick), ShadowToast.getTextOfLatestToast());
        assertEquals("Lick 30", text(notes, R.id.textLick));

        // A second activity is opened on lick 1, so previous hits the lower bound; back finishes
        // the screen only after 150 ms have run.
        LickNotesActivity first = open(1);
        click(first, R.string.previous);
        idleFor(100);
        assertEquals(notes.getString(R.string.firstlick), ShadowToast.getTextOfLatestToast());
        assertEquals("Lick 1", text(first, R.id.textLick));
        click(first, R.string.back);
        idleFor(150);
        assertTrue(first.isFinishing());
    }

    @Test
    public void menusAndTheDrawerOpenTheirTargets() {
        LickNotesActivity notes = open(2);
        assertLinksOpen(notes);

        shadowOf(notes).clickMenuItem(R.id.menu_licksmenu);
        // settle lets the drawer's open animation finish before isDrawerOpen is checked.
        settle(notes.findViewById(R.id.myDrawerLayout));
        assertTrue(((DrawerLayout) notes.findViewById(R.id.myDrawerLayout)).isDrawerOpen(GravityCompat.START));

        // Switching view starts the video screen with the same lick (2) copied into its static
        // currentlick field and closes this screen.
        shadowOf(notes).clickMenuItem(R.id.menu_switchviewmenu);
        Intent video = shadowOf(notes).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(2, (int) ReflectionHelpers.getStaticField(VideoPlayActivity.class, "currentlick"));
        assertTrue(notes.isFinishing());
    }

    @Test
    public void lickAndBackingTrackPlayWithTheTraceRunningInTimeAndLoop() throws Exception {
        // downloaded returns the path of the file it wrote; the player's data source must equal
        // exactly that path.
        String lick = downloaded("lick3_fast.mp3", ".mp3", 3000);
        String backing = downloaded("lick3_fast_bt.mp3", ".mp3", 3000);
        LickNotesActivity notes = open(3);
        ((CheckBox) notes.findViewById(R.id.loopcheckbox)).setChecked(true);

        click(notes, R.string.playlick);
        idle();
        assertEquals(DataSource.toDataSource(lick), shadowOf(player(notes)).getDataSource());
        assertTrue(player(notes).isPlaying());
        idleFor(1000);
        // 1000 ms of audio at normal speed (1.05) is 1050 ms of lick 3: x 65 + 1050 * 119 / 2125
        assertEquals(124, trace(notes), 4);
        idleFor(2500);
        assertTrue("looped", player(notes).isPlaying());

        // Called directly with a null view, the backing-track action swaps the same player field
        // over to the backing file.
        notes.playBackingTrack(null);
        idle();
        assertEquals(DataSource.toDataSource(backing), shadowOf(player(notes)).getDataSource());
        // Stop resets both the trace x and the tab view's show position to 0.
        click(notes, R.string.stop);
        assertEquals(0, trace(notes));
        assertEquals(0, ((TabZoomView) notes.findViewById(R.id.TabView_lick)).getShowPosition());
    }

    @Test
    public void speedWheelPicksTheFileAndTempoAndRestartsAPlayingTrack() throws Exception {
        String slow = downloaded("lick5_slow.mp3", ".mp3", 8000);
        downloaded("lick5_fast.mp3", ".mp3", 8000);
        LickNotesActivity notes = open(5);
        click(notes, R.string.playlick);
        idle();

        AbstractWheel wheel = notes.findViewById(R.id.speeds);
        // The wheel shows three rows. A drag from y = row down to y = 2 * row moves the selection
        // by one row, which here lands on speed 1.
        int row = wheel.getHeight() / 3;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 2 * row, 0));
        idle();

        // Speed 1 sets the seek bar to 63, half the 126 that speed 2 shows in LiteVersionTest. It
        // also restarts the still-playing player on the slow file.
        assertEquals(1, (int) ReflectionHelpers.getStaticField(LickNotesActivity.class, "speed"));
        assertEquals(63, ((SeekBar) notes.findViewById(R.id.seekBar1)).getProgress());
        assertEquals(DataSource.toDataSource(slow), shadowOf(player(notes)).getDataSource());
        assertTrue(player(notes).isPlaying());
    }

    @Test
    public void metronomeClicksAtTheTempoWithTheTraceAndItsIcon() throws Exception {
        LickNotesActivity notes = open(4);
        Button metronome = notes.findViewById(R.id.metronomebutton);
        metronome.performClick();
        AudioTrack track = ReflectionHelpers.getStaticField(LickNotesActivity.class, "track");
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, track.getPlayState());
        assertEquals(R.drawable.metronome_icon2, shadowOf(metronome.getBackground()).getCreatedFromResId());
        // The private samples buffer must begin with the first 16 bytes of the metronome1.raw
        // asset, so the click sound comes from that asset.
        byte[] samples = ReflectionHelpers.getField(notes, "samples");
        byte[] click = new byte[16];
        try (InputStream in = notes.getAssets().open("metronome1.raw")) {
            in.read(click);
        }
        for (int i = 0; i < click.length; i++) {
            assertEquals(click[i], samples[i]);
        }
        idleFor(2060);
        // at 126 bpm, 2000 ms of clicks trace as 2100 ms of lick 4: x 621 + 100 * 46 / 125
        assertEquals(658, trace(notes), 8);

        // Raising the tempo to 127 bpm replaces the static AudioTrack with a new one that is
        // already playing, so a tempo change rebuilds the click track instead of reusing it.
        click(notes, R.string.bpm_up);
        assertEquals("127 bpm", ((TextView) notes.findViewById(R.id.BPMtext)).getText().toString());
        AudioTrack restarted = ReflectionHelpers.getStaticField(LickNotesActivity.class, "track");
        assertNotEquals(track, restarted);
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, restarted.getPlayState());

        // The tempo has a floor of 30. Two steps down from 31 stop at 30, and setting the seek bar
        // to 10 is pulled back up to 30.
        SeekBar seekbar = notes.findViewById(R.id.seekBar1);
        seekbar.setProgress(31);
        click(notes, R.string.bpm_down);
        click(notes, R.string.bpm_down);
        assertEquals(30, seekbar.getProgress());
        seekbar.setProgress(10);
        assertEquals(30, seekbar.getProgress());

        // A second press stops the click track and restores the first icon.
        metronome.performClick();
        assertEquals(R.drawable.metronome_icon, shadowOf(metronome.getBackground()).getCreatedFromResId());
        assertFalse(AudioTrack.PLAYSTATE_PLAYING == ((AudioTrack) ReflectionHelpers.getStaticField(LickNotesActivity.class, "track")).getPlayState());
    }

    @Test
    public void songModeJumpsToALickAndTheTraceFollowsPlayback() throws Exception {
        downloaded("lick0_fast.mp3", ".mp3", 100000);
        LickNotesActivity notes = open(0);
        // Lick 0 opens the whole routine in song mode, with the routine title and the song-mode
        // backing-track label.
        assertEquals(3067, tabWidth(notes));
        assertEquals("Routine", text(notes, R.id.textView_title));
        assertEquals(notes.getString(R.string.notes_btbutton), text(notes, R.id.btbutton));

        ((NavigationView) notes.findViewById(R.id.navigation)).getMenu().performIdentifierAction(R.id.ribbon_lick12, 0);
        // Jumping to lick 12 loads a different page bitmap (width 3054) and places the trace past
        // the page start before playback begins.
        assertEquals(3054, tabWidth(notes));
        assertEquals(notes.getString(R.string.songmode) + "\nLick 12", text(notes, R.id.textLick));
        assertEquals(R.drawable.lick_fretboard_12, drawableOf(notes.findViewById(R.id.fretView1)));
        assertTrue(trace(notes) > 0);

        click(notes, R.string.playlick);
        idle();
        // lick 12 starts at 42000 ms of the song, 40000 ms into the normal-speed recording
        assertEquals(40000, player(notes).getCurrentPosition(), 50);
        idleFor(3000);
        assertTrue(player(notes).isPlaying());
        assertEquals(notes.getString(R.string.songmode) + "\nLick 12", text(notes, R.id.textLick));
        int x = trace(notes);
        idleFor(1000);
        assertTrue(trace(notes) > x);
        // past 50000 ms of the song the trace turns to page 6, and lick 14 follows
        idleFor(5000);
        // The new page bitmap is 3051 wide and the label moves to lick 14 without user action.
        assertEquals(3051, tabWidth(notes));
        assertEquals(notes.getString(R.string.songmode) + "\nLick 14", text(notes, R.id.textLick));

        // nextTab steps song mode forward one lick, from 14 to 15.
        notes.nextTab(notes.findViewById(R.id.textLick));
        assertEquals(notes.getString(R.string.songmode) + "\nLick 15", text(notes, R.id.textLick));
    }

    @Test
    public void aDownloadedCopyPlaysOnlyAtItsRecordedSize() throws Exception {
        String lick = downloaded("lick2_fast.mp3", ".mp3", 3000);
        // The FILESIZES preferences hold a stored size per file name. A stored 0 still lets the
        // file play, while 999 brings up a dialog and leaves the player stopped.
        app.getSharedPreferences("FILESIZES", 0).edit().putLong("lick2_fast.mp3", 0).commit();
        LickNotesActivity notes = open(2);
        notes.playLick(null);
        idle();
        assertEquals(DataSource.toDataSource(lick), shadowOf(player(notes)).getDataSource());

        app.getSharedPreferences("FILESIZES", 0).edit().putLong("lick2_fast.mp3", 999).commit();
        notes.playLick(null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(player(notes).isPlaying());
    }
}
