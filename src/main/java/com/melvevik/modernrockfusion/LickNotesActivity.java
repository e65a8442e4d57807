/*
 * Shows either a lick's tab image or one page of the full-song score in a zoomable view, and moves
 * a trace line across it in step with audio playback or a metronome click. Fretboard images and
 * note texts, found by resource name, sit beside it. onCreate fills the hard-coded timing tables,
 * and ChangeTab binds the views and loads the image. The play buttons go through PlayMusic, which
 * opens a MediaPlayer on an asset or a downloaded file, or else shows a download dialog whose task
 * calls PlayMusic again on success. Player callbacks and PlayMetronome call StartTracing, which
 * sets the FirstTime clock base and posts mTracePosRunnable; every 25 ms that runnable turns
 * elapsed time into table time, interpolates an x position and, in song mode, swaps page and
 * fretboard as the lick changes. Static fields carry the lick, speed, positions and metronome
 * track across instances, so the order in which ChangeTab, StartTracing and the player callbacks
 * run decides what the runnable reads.
 */
package com.melvevik.modernrockfusion;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * This activity keeps the timing tables for one song split into licks: a whole-song table spread
 * over pages, one table per lick, and each lick's start time, page, repetition count and speed
 * multipliers. Every per-lick table is indexed by lick number. The real licks are 1..MaxLick, but
 * slots 0 and MaxLick+1 also exist and are filled with defaults.
 *
 * Lick state and the audio track are static, so they outlive a single instance of the activity.
 * currentlick 0 means the full routine is shown.
 */
public class LickNotesActivity extends AppCompatActivity {

    /**
     * Image shown in the zoom view: a song page from changeBitmap_song or a lick tab from
     * changeBitmap. Both loaders recycle the previous bitmap before decoding the next, and the
     * tick compares trace x with its width minus 20 to detect the end. It stays null when an asset
     * fails to decode; the song-mode tick then skips moving the line, and the lick-mode tick goes
     * straight to its reset branch and stops.
     */
    private Bitmap mBitmap;

    /**
     * ChangeTab looks the zoom view up again on each call and attaches the shared zoom state,
     * touch listener and aspect quotient to it. The control and listener are created once in
     * onCreate and reused for every lick and page.
     */
    private TabZoomView mZoomView;
    private DynamicZoomControl mZoomControl;
    private TabListener mZoomListener;

    /**
     * While false, onWindowFocusChanged resets pan and zoom on each focus change, gained or lost.
     */
    private boolean oneshotzoom = false;
    private boolean MetronomeOn;
    /**
     * Static, so once the download dialog's checkbox clears it, onResume stops forcing
     * alwaysdownload off when isWANConnected is true, for the rest of the process, and the saved
     * choice is used as it is.
     */
    private static boolean checkwan = true;

    /**
     * Cleared on the first onStop; being static, it stays false for later instances in the same
     * process.
     */
    private static boolean firstappstart = true;
    //MediaPlayer class to play audio
    private MediaPlayer mp = null;

    /**
     * mTracePosRunnable is posted and removed only through this handler, so one removeCallbacks on
     * it cancels the pending 25 ms tick wherever it was scheduled from.
     */
    private final Handler mHandler = new Handler();   //handles the timing of the Trace Position indicator



    /**
     * Metronome output, built in PlayMetronome and released there or in StopMetronome. Being
     * static it can outlive the instance that started it; both release paths catch the exception
     * thrown when it is still null.
     */
    private static AudioTrack track=null;
    private Button metronomebutton;
    private SeekBar seekbar;
    /**
     * Filled in FillTracePoints as [lick][speed]. The runnable multiplies elapsed audio
     * milliseconds by it to get table time, and onPrepared and calcFirstTime divide a table time
     * by it to get an audio position. The three columns equal the wheel's preset bpm divided by
     * 120: 126 / 120 = 1.05, 63 / 120 = 0.525, and 0.34125 × 120 = 40.95, close to the preset 41.
     */
    private double[][] speedmultipliers;

    /**
     * Only handed on to VideoPlayActivity in openVideoView; SetHighQ sets it from outside.
     */
    private static int highq;
    private boolean showAds=true;

    /**
     * These are also the wheel item indexes and the column index into speedmultipliers, so the
     * order SUPERSLOW, SLOW, FAST must match SpeedsAdapter's labels and the three multiplier
     * columns.
     */
    private static final int SUPERSLOW=0;
    private static final int SLOW=1;
    private static final int FAST=2;

    /**
     * Which button started the current MediaPlayer; the wheel's scroll listener uses it to restart
     * the same kind of track at the new speed. StopMusic and PlayMetronome set it back to
     * noplaying, while PlayMusic itself leaves it alone.
     */
    private static final int noplaying = 0;
    private static final int playinglick=1;
    private static final int playingbt=2;

    /**
     * Static, so a new instance starts on the last chosen speed; onResume moves the wheel to it
     * and openVideoView passes it on.
     */
    private static int speed=FAST; //speedmultipliers[0][speed] is for the song, [i][speed] is for lick i
    /**
     * Rows 0..MaxLick+1 of 100 points each. Each lick row 1..30 starts at x 65 and time 0 and ends
     * with a far-off sentinel point, and the slots after the sentinel stay null.
     */
    private TracePoint[][] tracepoints ;
    /**
     * 700 slots, of which entries 0..636 are filled. A search past the last filled entry hits a
     * null slot, throws, and is caught by the caller.
     */
    private TracePoint[] fullsong_tracepoint ; //full song goes up to 11 pages



    /**
     * Static lick on screen; 0 selects song mode, where lastlick holds the lick the trace is in
     * instead. Changed through SetCurrentLick, previousTab and nextTab.
     */
    private static int currentlick=1;
    /**
     * Assigned in ChangeTab; in song mode the runnable and changeRoutineLick overwrite it with the
     * song-mode label and the lick number.
     */
    private static TextView textLick;
    /**
     * Snackbar anchor read by the static SetCurrentLick, which has no instance to look it up from.
     * It is set in onCreate after ChangeTab and cleared in onDestroy, so a refusal after that
     * passes null as the anchor.
     */
    private static RelativeLayout licknotesroot=null;
    private AbstractWheel speeds;

    private Ads ads=null;

    private TextView BPMtext;
    private CheckBox loopcheckbox;


    /**
     * Last real lick number. The per-lick arrays have MaxLick+2 slots so that index MaxLick+1 can
     * be read by the song-mode lookup's i+1.
     */
    private static int MaxLick=30;
    /**
     * Highest lick reachable when isLiteVersion is true; nextTab caps at it and SetCurrentLick
     * passes it to isLickAllowed.
     */
    private static int MaxLick_free=7;
    /**
     * Static trace clock values: pos ends each tick as the time looked up in the tables, and
     * audiopos is the MediaPlayer position last read while audio played.
     */
    private static long pos=0,audiopos=0;
    /**
     * pos and audiopos from the previous tick, before speed scaling. StartTracing zeroes both, and
     * 0/0 is how the runnable recognises its first tick.
     */
    private static long lastpos=0,lastaudiopos=0;
    /**
     * Song-mode start of each lick in table time; the runnable and changeRoutineLick both add 2000
     * to these before comparing with trace times.
     */
    int lick_start_time[]=new int[MaxLick+2];
    /**
     * Every slot is set to 1 in FillTracePoints.
     */
    int lick_repetition[]=new int[MaxLick+2];
    /**
     * Score page, 1..11, that holds each lick; used to load fullsong<page>.png when jumping to the
     * lick.
     */
    int lick_page[]=new int[MaxLick+2];
    /**
     * lastlick is the lick the song-mode trace is in, -1 before any is chosen. lastpage is the
     * song page currently loaded, which the runnable compares to decide on a reload. Every write
     * to lastrepetition sets it to -1.
     */
    int lastlick=-1,lastrepetition=-1,lastpage=-1;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    /**
     * Audio position in ms where song-mode playback should begin. onPrepared and calcFirstTime set
     * it, and onSeekComplete compares the player's real position with it.
     */
    long starttime=0;
    /**
     * SystemClock.elapsedRealtime() base of the trace clock; the runnable reads elapsed time as
     * now minus this. calcFirstTime moves it back by the start offset, and the audio alignment in
     * the runnable moves it again.
     */
    private long FirstTime=0;

    /**
     * Loaded from preferences; when true, onPrepared starts playback before seeking.
     * onSeekComplete turns it on and saves it the first time a seek lands more than 700 ms from
     * the target, so it stays on in later sessions.
     */
    private boolean audioSeekWorkAround=false;
    /**
     * Static download task. DownloadDialog cancels any previous one and creates a fresh task, and
     * the dialog's buttons reach it through this field at click time.
     */
    public static MyAsyncTask ftptask;
    private final String melvevik_dir="/Android/data/com.melvevik.modernrockfusion/files/";
    /**
     * Re-read from preferences in onResume and forced false there when isWANConnected is true,
     * unless checkwan was cleared. When true, DownloadDialog starts the transfer as soon as it
     * opens.
     */
    public boolean alwaysdownload=false;
    private int playingkind=noplaying;
    private boolean audiofix=false; //set once the timer has been aligned with the audio position

    /**
     * One metronome beat of 8-bit samples; its 30000 bytes hold the longest beat PlayMetronome can
     * build, 22050 bytes at the 30 bpm floor.
     */
    private byte samples[]=new byte[30000];
    /**
     * Trace tick. It works out the table time, finds the lick in song mode and the x position,
     * moves the trace line and reposts itself every 25 ms while tracing should go on. Audio time
     * is scaled by the speed multiplier and metronome time by bpm / 120, so both land on the
     * tables' time scale.
     */
    private final Runnable mTracePosRunnable = new Runnable() {
        @Override
        public void run() {
            // lick starts as currentlick; in song mode it is replaced by the lick found from the
            // time.
            int i=0,lick=currentlick;

            // Audio branch: the clock is elapsed real time, nudged onto the MediaPlayer position
            // once after each StartTracing.
            if (!MetronomeOn) {
                pos=SystemClock.elapsedRealtime()- FirstTime;
                // When isAudioPlaying reports false, audiopos keeps the value from the last tick
                // that read it.
                if (isAudioPlaying()) {
                    audiopos=mp.getCurrentPosition();
                }
                // First tick after StartTracing: if the clock is already behind the player, or 200
                // ms have passed with the player still at 0, the clock is accepted as it is.
                if (!audiofix) {
                    if (lastaudiopos==0 && lastpos==0) {
                        if (pos<audiopos) {
                            audiofix=true;
                        }
                        if (pos>200 && audiopos==0) {audiofix=true;}
                    }
                }
                // Later tick: once the player has moved since the last tick, the clock is rebased
                // onto it. Example: lastpos 30, lastaudiopos 120 and pos 55 give pos = 25 + 120 =
                // 145, and FirstTime moves back 90 ms so later ticks keep that offset.
                if (!audiofix) {
                    if (lastaudiopos>0 && (audiopos-lastaudiopos)>0) {
                        pos=(pos-lastpos)+lastaudiopos;
                        if (pos<0) pos=0;
                        FirstTime=FirstTime-(lastaudiopos-lastpos);
                        audiofix=true;
                    }
                }
                // Stored before the speed scaling below, so both stay in audio milliseconds, like
                // mp.getCurrentPosition().
                lastaudiopos=audiopos;
                lastpos=pos;
                // To table time: 4000 ms of audio at FAST is 4000 × 1.05 = 4200; at SUPERSLOW it
                // is 4000 × 0.34125 = 1365.
                pos=(long)(pos*speedmultipliers[lick][speed]);
            }
            else {
                // Metronome branch: elapsed time minus 60 ms, scaled by bpm / 120 so the seekbar
                // presets match the audio multipliers. At 126 bpm and 5060 ms elapsed: 5000 × 126
                // / 120 = 5250.
                pos=SystemClock.elapsedRealtime() - FirstTime-60;
                pos=(long)((1.0f*pos*seekbar.getProgress())/(60*2)); //ex of check: 5000mseconds, seekbar value at 60... do 5000*60/120->5000*1/2=2500
                if (pos<0) pos=0;
            }


            //for songmode, we select which Fretboard depending on the lick
            if (currentlick==0) {
                // Finds the lick whose window (start + 2000, next start + 2000] holds pos.
                // Example: pos 16000 lies in lick 4's window (15000, 19000], while pos 15000
                // belongs to lick 3 because the lower bound is exclusive.
                for (i = 1; i <= MaxLick; i++) {
                    if (pos > lick_start_time[i] + 2000 && pos <= lick_start_time[i + 1] + 2000) {
                        break;
                    }
                }
                // No window matched, which happens for pos up to 2000, before lick 1's window, and
                // beyond 96000, after lick 30's; the lick then falls back to 1.
                if (i>MaxLick) i=1;
                if (i <= MaxLick) {
                    if (pos<0) pos=0;
                    lick = (i==0?1:i);
                    // Label and fretboards are reloaded only when the lick changes, not on every
                    // 25 ms tick.
                    if ( lick!=lastlick ) {
                        lastlick=lick;
                        textLick.setText(getResources().getString(R.string.songmode) + "\n" + "Lick " + lick);
                        LinearLayout llholder = (LinearLayout) findViewById(R.id.notesLayout);
                        ImageView imgview1 = (ImageView) llholder.findViewById(R.id.fretView1);
                        ImageView imgview2 = (ImageView) llholder.findViewById(R.id.fretView2);
                        ImageView imgview3 = (ImageView) llholder.findViewById(R.id.fretView3);

                        // Fretboard drawables are found by name: lick 4 uses lick_fretboard_4,
                        // lick_fretboard_4b and lick_fretboard_4c.
                        String uri = "lick_fretboard_" + (lick) ;
                        String uri2= "lick_fretboard_" + (lick)+"b";
                        String uri3= "lick_fretboard_" + (lick)+"c";
                        // Exceptions from the lookups are ignored, so a missing image does not
                        // stop tracing.
                        try {
                            imgview1.setImageResource(getResources().getIdentifier(uri, "drawable", getPackageName()));
                            imgview2.setImageResource(getResources().getIdentifier(uri2, "drawable", getPackageName()));
                            imgview3.setImageResource(getResources().getIdentifier(uri3, "drawable", getPackageName()));
                        } catch (Exception ex) {
                        }
                    }
                }
                //Now find out the x coordinate for current trace position
                try {
                    // Linear search for the segment [i, i+1) that holds pos. Slots after the end
                    // sentinel are null, so a time past every entry throws there, is caught, and i
                    // falls back to 0.
                    for (i = 0; i < 698; i++) {
                        if (pos >= fullsong_tracepoint[i].GetT()
                                && pos < fullsong_tracepoint[i + 1].GetT()) {
                            break;
                        }
                    }
                } catch (Exception ex) {
                    Log.d("rockfusion", "lick " + lick + ", i=" + i + ",pos=" + pos);
                    i = 0;
                }
                // The page is read from the segment's end point, so it flips as soon as pos enters
                // the segment that crosses onto the next page. Example: pos 14100 gives i 54 and
                // page 2; pos 13950 gives i 53, whose end point 54 is already on page 2.
                int page = fullsong_tracepoint[i + 1].GetPage(); //'page' is used to check if we need to change the page

                // Reloads only on a real change to a page 1..11. changeBitmap_song sets lastpage
                // after a successful load, so the next tick does not reload again; a page that
                // fails to load leaves lastpage unchanged and is tried again on every tick.
                if (lastpage != page && page > 0 && page<=11) {
                    Log.d("rockfusion", "lick: " + lick + ", page " + page);
                    changeBitmap_song(page);
                    mZoomView.setTracePos(0);
                    resetZoomState();
                    mZoomControl.startFling(0, 0);
                    mZoomView.setShowPosition(0);
                }
                // Show-position 1 for the first segment and 2 for any later one; TabZoomView reads
                // these codes.
                if (i==0) mZoomView.setShowPosition(1);
                else mZoomView.setShowPosition(2);

                try {
                    // Straight-line x between the segment's end points. Example: pos 14100 in
                    // segment 54 gives m = (142 − 107) / (14125 − 14000) = 0.28 and x = 107 + 100
                    // × 0.28 = 135.
                    double m = (double) (fullsong_tracepoint[i + 1].GetX() - fullsong_tracepoint[i].GetX()) / ((fullsong_tracepoint[i + 1].GetT() - fullsong_tracepoint[i].GetT()));
                    if (m > 0) {
                        i = (int) (fullsong_tracepoint[i].GetX() + (pos - fullsong_tracepoint[i].GetT()) * m);
                    } else {
                        // A flat or falling segment is the jump from a page's right edge to the
                        // next page's first point; segment 53 runs from x 2967 to 107, so the line
                        // goes straight to 107.
                        i = fullsong_tracepoint[i + 1].GetX();
                    }
                } catch (Exception ex) {
                    Log.d("rockfusion", "*i: "+i);
                    i = 0;
                }
            }
            else
                //..and if in lick mode...
            {
                // Same segment search over the lick's own row. Past its sentinel a null slot
                // throws and i falls back to 0.
                if (lick<=MaxLick) {
                    try {
                        for (i = 0; i < 97; i++) {
                            if (pos >= tracepoints[lick][i].GetT()
                                    && pos < tracepoints[lick][i+1].GetT()) {
                                break;
                            }
                        }
                    } catch (Exception ex) {
                        Log.d("rockfusion","lick " + lick + ", i=" + i + ",pos=" + pos);
                        i=0;
                    }
                }
                // Same show-position codes as in song mode: 1 for the first segment, 2 for any
                // later one.
                if (i==0) {
                    mZoomView.setShowPosition(1);
                }
                else {
                    mZoomView.setShowPosition(2);
                }
                try {
                    // Example for lick 1 at pos 2500: the segment is point 2 (2375) to point 3
                    // (2625), m = (369 − 266) / 250 = 0.412, and x = 266 + 125 × 0.412 = 317.
                    double m = (double) (tracepoints[lick][i + 1].GetX() - tracepoints[lick][i].GetX()) / ((tracepoints[lick][i + 1].GetT() - tracepoints[lick][i].GetT()));

                    if (m > 0) {
                        i = (int) (tracepoints[lick][i].GetX() + (pos - tracepoints[lick][i].GetT()) * m);
                    } else {
                        // A flat or falling segment keeps the line on the segment's start point,
                        // where song mode takes the end point.
                        i = tracepoints[lick][i].GetX();
                    }
                } catch (Exception ex) {
                    i = 0;
                }
            }


            //In song mode, keep tracing while audio plays; if the trace passes the end, reset to beginning
            if (currentlick==0) {
                // Song mode keeps ticking only while the player or the metronome track plays. Once
                // both stop, the tick is not reposted and the line stays where it was.
                if (isAudioPlaying()) {
                    if (mBitmap != null) {
                        // Past the image's width minus 20 the view is reset to its start instead
                        // of drawing off the image; the next page comes from the page check above.
                        if (i > mBitmap.getWidth() - 20) {
                            mZoomView.setTracePos(0);
                            resetZoomState();
                            mZoomControl.startFling(0, 0);
                            mZoomView.setShowPosition(0);
                        } else {
                            mZoomView.setTracePos(i);
                        }
                    }
                    mHandler.postDelayed(mTracePosRunnable, 25); //re-run this process after 25 msec.. Only once
                }
            }
            else if (mBitmap!=null && i<(mBitmap.getWidth()-20)) {
                // Lick mode ignores playback state and stops only once x passes the width minus
                // 20. The lick sentinel at x 20000 makes that happen after the last note, even
                // with audio silent.
                mHandler.postDelayed(mTracePosRunnable, 25); //re-run this process after 25 msec.. Only once
                mZoomView.setTracePos(i);
            } else { //trace has reached the end of bitmap, so reset to start
                // Also reached when mBitmap is null, so a lick without a tab image stops tracing
                // on its first tick.
                mZoomView.setTracePos(0);
                resetZoomState();
                mZoomControl.startFling(0, 0);
                mZoomView.setShowPosition(0);
                mHandler.removeCallbacks(mTracePosRunnable);
            }
        }
    };



	/**
	 * Wheel labels in index order SUPERSLOW, SLOW, FAST. The strings are read from the activity
	 * when the adapter is built in onCreate.
	 */
	private class SpeedsAdapter extends AbstractWheelTextAdapter {
		private String[] speeds={getString(R.string.superslow), getString(R.string.slow), getString(R.string.normal)};

		// Constructor
		protected SpeedsAdapter(Context context) {
			// Each item is inflated from speeds_item, and its text goes into speed_name.
			super(context, R.layout.speeds_item);
			setItemTextResource(R.id.speed_name);
		}

		@Override
		public int getItemsCount() {
			return speeds.length;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return speeds[index];
		}
	}

	/**
	 * The listeners attached here read seekbar, mZoomView and textLick, which ChangeTab binds.
	 * ChangeTab in turn needs the tables filled by FillTracePoints, so the calls run in that
	 * order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // Landscape is forced only below Gingerbread.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.GINGERBREAD) {
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.licknotes);
        
        // The zoom control and touch listener are created once here and reused by every later
        // ChangeTab.
        mZoomControl = new DynamicZoomControl();
        
        mZoomListener = new TabListener(getApplicationContext());
        mZoomListener.setZoomControl(mZoomControl);

		// Read by the player's completion listener to choose between looping and stopping.
		loopcheckbox = findViewById(R.id.loopcheckbox);

        speeds = findViewById(R.id.speeds);
        speeds.setVisibleItems(3);
        speeds.setViewAdapter(new SpeedsAdapter(this));
		// Set before any listener is attached, so this first value triggers none of them; the
		// changing listener reads seekbar, which is still unbound at this point.
		speeds.setCurrentItem(FAST);

		drawerLayout=findViewById(R.id.myDrawerLayout);

		navigationView=findViewById(R.id.navigation);
		// A null tint list keeps the drawer icons in their own colours.
		navigationView.setItemIconTintList(null);

		// Audio restarts only after the wheel comes to rest, so scrolling past items does not
		// reload the track at each step.
		speeds.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				// Do nothing
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				// If audio was playing, it restarts at the new speed in the same mode; playing it
				// releases the old player. Exceptions, including mp still being null, are ignored.
				try {
					// A null or released player throws here; the exception is swallowed and
					// nothing restarts.
					if (mp.isPlaying()) {
                        if (playingkind==playinglick) {
							playLick(null);
						} else if (playingkind==playingbt) {
							playBackingTrack(null);
						}
					}
				} catch (Exception ex) {}
			}
		} );
		
		// Runs on each change of the wheel item: updates speed, moves the bpm seekbar to the
		// matching preset, and restarts the metronome if it is on.
		speeds.addChangingListener(new OnWheelChangedListener() {
	            @Override
				public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
	            	// Outside the lite version every item is accepted.
	            	if(!ExternalLinks.isLiteVersion())
	    					speed = newValue;
	        		else {
	        			// Lite version: any item other than FAST shows the free_noslowaudios
	        			// snackbar and leaves speed as it was.
	        			if (newValue != FAST) { 
	        				// Make sure we can't select other wheel values
							ExternalLinks.showSnackBarMessage(wheel.getContext(), licknotesroot,R.string.free_getfullbutton, R.string.free_noslowaudios, 8000, 0);
						}
	        			else
	        				speed = newValue;
	        		}

					// Presets 41, 63 and 126 bpm match the multiplier columns × 120. When the
					// value changes, setProgress also runs onProgressChanged, which updates the
					// bpm text.
					switch(speed) {
						case SUPERSLOW:
							seekbar.setProgress(41);
							break;
						case SLOW:
							seekbar.setProgress(63);
							break;
						case FAST:
							seekbar.setProgress(126);
							break;
					};
							
					// Lite version: after 2 seconds the wheel goes back to FAST, leaving the
					// snackbar time to be read.
					if(ExternalLinks.isLiteVersion()) {
						// Always display "normal" speed
						// Give it some time to read
						speeds.postDelayed(new Runnable(){
							@Override
							public void run() {
								speeds.setCurrentItem(FAST);
							}
						}, 2000);
					}

					// PlayMetronome rebuilds the click at the new bpm.
					if (MetronomeOn)
						PlayMetronome(null);
	            }
		});
		
		// The drawer is closed first, then the item is handled.
		navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
			public boolean onNavigationItemSelected(MenuItem item) {
        			drawerLayout.closeDrawers(); // close drawer when item is tapped
        			RibbonMenuItemClick(item.getItemId());
                return true;
            }
		});

		// Fill the array with the trace points
		FillTracePoints();

        // Needs the tables filled just above: in song mode it loads page lick_page[1], which is
        // still 0 before FillTracePoints runs.
        ChangeTab();

		// Both flags come from the default shared preferences; audioseekworkaround may have been
		// saved by onSeekComplete in an earlier session.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		alwaysdownload=prefs.getBoolean("alwaysdownload", false);
		
		// Set here, after ChangeTab, so the static SetCurrentLick can anchor its snackbar to this
		// screen.
		licknotesroot = findViewById(R.id.licknotesroot);
		
		audioSeekWorkAround = prefs.getBoolean("audioseekworkaround", false);

		// The ad calls run only when isLiteVersion is true. showAds holds the getConsent result
		// and decides in onResume whether ads are hidden or loaded.
		ads = new Ads(this);

		if(ExternalLinks.isLiteVersion()){

			ads.RegisterAmazonAds();
            ads.configGoogleAds(findViewById(android.R.id.content));
		}

		showAds = ads.getConsent();

	}
	
	/**
	 * The hardware menu key toggles the navigation drawer instead of the options menu.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if (keyCode == KeyEvent.KEYCODE_MENU) {
	    	showMenu(null);
	    	return true;
	    }
	  return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onStop() {
	    super.onStop();
	    
	    // Do only one time, when app starts
        if (firstappstart ){ 
	    	firstappstart = false;
        }
	}

	@Override
	public void onResume() {
        // Re-read on every resume, before the check below can override it for this session.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        alwaysdownload=prefs.getBoolean("alwaysdownload", false);

        // Check if we are connected to WAN
		try {
			// Until the dialog's checkbox clears checkwan, alwaysdownload is off whenever
			// isWANConnected is true, so no transfer starts before the dialog is confirmed.
			// Exceptions from the check are ignored and leave the preference value.
			if(checkwan)
				if((new ExternalLinks(this)).isWANConnected(this)) 
					alwaysdownload=false;
		} catch (Exception ex) {
		}

	    super.onResume();

		// Moves the wheel to the static speed, which SetSpeed may have changed while this screen
		// was away.
		speeds.setCurrentItem(speed);

		// Lite version only: without consent every ad is hidden, otherwise ads are loaded and
		// resumed.
		if(ExternalLinks.isLiteVersion()) {
			if (!showAds) {
				ads.hideAll();
			}
			else {
				ads.loadAmazonAds(findViewById(android.R.id.content));
				ads.resumeAds();
			}
		}
		
	}



	/**
	 * While oneshotzoom is false, every focus change resets pan and zoom.
	 */
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!oneshotzoom)
        	resetZoomState();
    }
	
	@Override
	public void onPause() {
		super.onPause();

		if(ExternalLinks.isLiteVersion())
			ads.pauseAds();

		// Leaving the screen stops playback, tracing and the metronome.
		StopMusic(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// mBitmap may be null; the exception is ignored.
		try {
			mBitmap.recycle();
		} catch (Exception ex) {}	
		
		try {
			samples=null;
		} catch (Exception ex) {}
		
		if(ExternalLinks.isLiteVersion())
			ads.destroyAds();
		// Clears the static anchor, so the field no longer refers to this instance's views.
		licknotesroot=null;
	}
	
    /**
     * Centres the pan and sets zoom to 1, then MaximizeHeightZoom applies the view's aspect
     * quotient. Called after a new image is loaded and whenever tracing stops or wraps.
     */
    private void resetZoomState() {
        mZoomControl.getZoomState().setPanX(0.5f);
        mZoomControl.getZoomState().setPanY(0.5f);
        mZoomControl.getZoomState().setZoom(1f);
        MaximizeHeightZoom();
    }

    /**
     * Zooms by the aspect quotient's value around (0, 0), recentres vertically, and notifies the
     * zoom state's observers of the change.
     */
    private void MaximizeHeightZoom() {
    	mZoomControl.zoom(1f * mZoomView.getAspectQuotient().get(), 0, 0);
    	mZoomControl.getZoomState().setPanY(0.5f);
    	mZoomControl.getZoomState().notifyObservers();
	}

	/**
	 * Static setters let other screens set state before this one starts; SetSpeed stores a wheel
	 * index 0..2 as given.
	 */
	public static void SetSpeed(int speed0) {
		speed=speed0;
	}

	public static void SetHighQ(int highq0) {
		highq=highq0;
	}
	
	/**
	 * Static entry used by other screens and by this one. A lick that isLickAllowed refuses shows
	 * a snackbar and returns before currentlick is touched; an accepted lick is also sent to
	 * MainMenuActivity2.SetCurrentLick.
	 */
	public static void SetCurrentLick(Context context, int lick) {
		if(!(ExternalLinks.isLickAllowed(lick, false, MaxLick_free)))
		{
			ExternalLinks.showSnackBarMessage(context, licknotesroot,R.string.free_getfullbutton, R.string.free_only8licks, 8000, 0);
            return;
		}
        currentlick=lick;
        if(currentlick<0)
            currentlick=0;
        if(currentlick>MaxLick)
            currentlick=MaxLick;
        currentlick=lick;

        MainMenuActivity2.SetCurrentLick(lick);
	}



	/**
	 * Flashes the accent colour for 100 ms, then finishes the activity.
	 */
	public void backButton(final View v)
	{
		// Animation on button click
		v.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent)); //Show Anim colors
		v.postDelayed(
				new Runnable() {

					@Override
					public void run() {
						v.setBackgroundColor(Color.TRANSPARENT );
						finish();
					}
				}, 100);
		
	}
	
	/**
	 * Stops playback, opens VideoPlayActivity without animation, and finishes this screen.
	 */
	public void openVideoView(View arg0) {
		
		StopMusic(null);
		
		Intent myIntent = new Intent();
		myIntent.setClassName(this, VideoPlayActivity.class.getName());
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(myIntent);
		finish();
		overridePendingTransition(0,0);

        // startActivity only queues the launch, so these static setters still run before
        // VideoPlayActivity is created. In song mode the video gets lastlick, the lick the trace
        // was in.
        VideoPlayActivity.SetHighQ(highq);
        VideoPlayActivity.SetCurrentLick(this, currentlick==0?lastlick : currentlick);
        VideoPlayActivity.SetSpeed(speed);
	}

	
	/**
	 * True if either the MediaPlayer or the metronome track is playing. A null or released player
	 * throws, and that counts as not playing.
	 */
	private boolean isAudioPlaying() {
		
		try {
			if (mp.isPlaying()) {
				return true;
			}
		} catch (Exception ex) {}

		try {
			if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
				return true;
		} catch (Exception ex) {}
		
		return false;
	}

    /**
     * Lick mode: steps back one lick, with lick 1 as the floor, and reloads the tab after the 50
     * ms button flash. Song mode: stops playback and jumps to the previous lick on the score.
     */
    public void previousTab (final View v) {
		// Animation on button click
		v.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent)); //Show Anim colors
		v.postDelayed(
				new Runnable() {

					@Override
					public void run() {
						// The check runs when the flash ends, so a switch to song mode in those 50
						// ms skips the reload.
						v.setBackgroundColor(Color.TRANSPARENT );
                        //Click animation, then change the tab
                        if (currentlick != 0)
                            ChangeTab();
					}
				}, 50);

		if(currentlick!=0) {
			currentlick--;
			// Going below 1 stays on lick 1 and shows the firstlick toast.
			if(currentlick<1) {
				currentlick=1;
                Toast t = Toast.makeText(this, getString(R.string.firstlick), Toast.LENGTH_SHORT);
                t.show();
			}
			// Also sends the lick on to MainMenuActivity2; the tab itself is reloaded by the
			// delayed runnable above.
			SetCurrentLick(this, currentlick);
			return;
		}

		StopMusic(null);
		// Song mode works on lastlick; from -1, when no lick was chosen, the decrement gives -2,
		// which is raised to 1.
		if (--lastlick < 1) {
			lastlick = 1;
			Toast t = Toast.makeText(this, getString(R.string.firstlick), Toast.LENGTH_SHORT);
			t.show();
		} 
		
   		changeRoutineLick(lastlick);
	}

	/**
	 * Song mode: stops playback, loads the lick's page and draws a position marker at the lick's
	 * first note, without starting the trace. Lick mode: switches to that lick's tab.
	 */
	private void changeRoutineLick (int lick) {
		if(currentlick==0) {
			StopMusic(null);
			// These locals shadow the static pos and the starttime field, so the jump leaves the
			// playback start untouched.
			int pos=0;
			int i=0;
			
			lastlick=lick;

			changeBitmap_song(lick_page[lastlick]);		

			// The same +2000 as the runnable's lick windows. Example for lick 4: 13000 + 2000 =
			// 15000 falls in segment 57 (15000..15250) on page 2, as lick_page[4] says, so the
			// marker goes to x 276.
			long starttime=lick_start_time[lastlick] + 2000;

			// Find the trace point at the start of the lick
			do  {
				try {
					// A null slot past the end throws; the exception is logged and i is reset to
					// 0.
					if (starttime>=fullsong_tracepoint[i].GetT() && starttime< fullsong_tracepoint[i+1].GetT()) 
					{
						break;
					}
				} catch (Exception ex) {
					Log.d("rockfusion", "lick " + lastlick + ", i=" + i + ",pos=" + starttime);
					i=0;
					break;
				}
				
				i+=1;
			} while (i < 698);
			
			// If the point found lies on a different page than the one loaded, the marker stays at
			// x 0.
			if (lick_page[lastlick]==fullsong_tracepoint[i].GetPage() && i<698) 
				pos = fullsong_tracepoint[i].GetX();
			Log.d("rockfusion", "lick " + lastlick + ", i=" + i + ",pos=" + pos);

			// Show-position 3 is used only here, for a standing marker rather than a running
			// trace.
			mZoomView.setShowPosition(3);
			mZoomView.setTracePos(pos);
			
			// Same label format the runnable writes, so the label matches once tracing starts.
			textLick.setText(getResources().getString(R.string.songmode) + "\nLick " + lastlick);
			
			
			LinearLayout notesL = findViewById(R.id.notesLayout);
        	ImageView fretView1 = notesL.findViewById(R.id.fretView1);
	    	ImageView fretView2 = notesL.findViewById(R.id.fretView2);
        	ImageView fretView3 = notesL.findViewById(R.id.fretView3);
        	
			try {
				
				fretView1.setImageResource(getResources().getIdentifier("lick_fretboard_" + lastlick, "drawable", getPackageName()));
	    		fretView2.setImageResource(getResources().getIdentifier("lick_fretboard_" + lastlick + "b", "drawable", getPackageName()));
		    	fretView3.setImageResource(getResources().getIdentifier("lick_fretboard_" + lastlick + "c", "drawable", getPackageName()));
			} catch (Exception e) {
	    		; // Ignore missing fretboard images

	    	}

		}
		else {
			// Lick mode delegates to SetCurrentLick; a refused lick leaves currentlick as it was,
			// and ChangeTab reloads that same tab.
			SetCurrentLick(this, lick);
			ChangeTab();
   		}
	}
	
	/**
	 * Lick mode: steps forward one lick and reloads its tab at once, not after the flash as
	 * previousTab does. Song mode: stops playback and jumps to the next lick on the score.
	 */
	public void nextTab (final View v) {
		// Animation on button click
		v.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent)); //Show Anim colors
		v.postDelayed(
				new Runnable() {

					@Override
					public void run() {
						v.setBackgroundColor(Color.TRANSPARENT );
					}
				}, 50);

		if(currentlick!=0) {
			currentlick++;
			// Past MaxLick, or past MaxLick_free when isLiteVersion is true. Lite example: from 7
			// the step gives 8, which goes back to 7 with a snackbar; otherwise a step to 31 goes
			// back to 30 with the lastlick toast.
			if(currentlick>MaxLick || (ExternalLinks.isLiteVersion() && currentlick>MaxLick_free)) {
				currentlick=MaxLick;

                if(ExternalLinks.isLiteVersion()) {
					ExternalLinks.showSnackBarMessage(this, licknotesroot,R.string.free_getfullbutton, R.string.free_only8licks, 8000, 0);
					currentlick=MaxLick_free;
                }
                else {
                    Toast t = Toast.makeText(this, getString(R.string.lastlick), Toast.LENGTH_SHORT);
                    t.show();
                }
				SetCurrentLick(this, currentlick);
			}
		}
		else {
			StopMusic(null);
			// Pre-increments lastlick and raises anything below 1 to 1, so from -1, when no lick
			// was chosen, it lands on 1 rather than 0.
			lastlick = ++lastlick < 1 ? 1 : lastlick; 
			if (lastlick > MaxLick) {
				lastlick = MaxLick;
				Toast t = Toast.makeText(this, getString(R.string.lastlick), Toast.LENGTH_SHORT);
				t.show();
			}
			// Loads the page and draws the start marker for the new lick without starting
			// playback.
			changeRoutineLick(lastlick);
		}

        //Refresh tab of lick number, if we're not in song mode
        if(currentlick!=0)
            ChangeTab();

	}


	
	// Load the picture of a full song page
	private void changeBitmap_song(int pageno) {
		// The old bitmap is recycled before the next one is decoded; with none loaded, the null is
		// caught.
		try {
			mBitmap.recycle();
			mBitmap = null;
		} catch (Exception ex) {}
		
		try {
			// Pages are assets named fullsong1.png through fullsong11.png, chosen by page number.
			InputStream istr = getResources().getAssets().open("fullsong" + pageno + ".png");
			mBitmap = BitmapFactory.decodeStream(istr);
			istr.close();
			// lastpage changes only after a successful decode, and the runnable's page check
			// compares against it.
			lastpage=pageno;
		} catch (Exception ex) {
			// On failure the view is given a null image below.
			mBitmap = null;
			ex.printStackTrace();
		}

		// Drawing restarts from x 0 on the new image.
		try {
			mZoomView.setTracePos(0);
			mZoomView.setImage(mBitmap); 
		} catch (Exception ex) {}
	}
	
	//Update picture here
	private void changeBitmap(int lickno){
		// Same steps as changeBitmap_song, using lick<n>_tab.png, but lastpage is left as it was.
		try {
			mBitmap.recycle();
			mBitmap = null;
		} catch (Exception ex) {}
		
		try {
			InputStream istr = getResources().getAssets().open("lick" + lickno + "_tab.png");
			mBitmap = BitmapFactory.decodeStream(istr);
			istr.close();

		} catch (Exception ex) {
			mBitmap = null;
			ex.printStackTrace();
		}

		try {
			mZoomView.setTracePos(0);
			mZoomView.setImage(mBitmap); 
		} catch (Exception ex) {}
	}

	/**
	 * Clears each background drawable's callback depth first, then empties each ViewGroup, so no
	 * drawable keeps a reference back to its view.
	 */
	private void unbindDrawables(View view) {
	    if (view.getBackground() != null) {
	    	view.getBackground().setCallback(null);
	    }
	    if (view instanceof ViewGroup) {
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	            unbindDrawables(((ViewGroup) view).getChildAt(i));
	        }
	        ((ViewGroup) view).removeAllViews();
	    }
	}

    /**
     * Rebuilds the screen for currentlick: stops playback, rebinds the views, fills the texts,
     * loads the tab or first song page, resets zoom and seekbar, and hooks the listeners. Every
     * change of lick or mode goes through here.
     */
    private void ChangeTab() {

        StopMusic(null);

        // Memory use is logged on each switch.
        String s= ExternalLinks.getUsedMemorySize()+ ", "+ ExternalLinks.getAvailableRAM(this)+ "M";
        Log.d("rockfusion", "RAM: "+s);

        LinearLayout layout = (LinearLayout) findViewById(R.id.notesLayout);
        // Views are looked up again on each call; the mZoomView and seekbar assigned here are the
        // ones every other method uses.
        mZoomView = (TabZoomView) layout.findViewById(R.id.TabView_lick);
        // The zoom view draws in a software layer from Honeycomb on.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mZoomView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        seekbar = (SeekBar) layout.findViewById(R.id.seekBar1);
        BPMtext = (TextView) layout.findViewById(R.id.BPMtext);
        metronomebutton= (Button) layout.findViewById(R.id.metronomebutton);
        Button btbutton = (Button) layout.findViewById(R.id.btbutton);

        TextView title = (TextView) layout.findViewById(R.id.textView_title);
        TextView title2 = (TextView) layout.findViewById(R.id.textView_title2);
        TextView tv1 = (TextView) layout.findViewById(R.id.textView_note1);
        TextView tv2 = (TextView) layout.findViewById(R.id.textView_note2);

        textLick =(TextView) findViewById(R.id.textLick);

        String n;

        ImageView fretView1 = (ImageView) layout.findViewById(R.id.fretView1);
        ImageView fretView2 = (ImageView) layout.findViewById(R.id.fretView2);
        ImageView fretView3 = (ImageView) layout.findViewById(R.id.fretView3);


        textLick.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                LickNotesActivity.this.showMenu(null);
            }
        });

        // Texts are found by name, for example lick4note_title, lick4note_title2, lick4note_1 and
        // lick4note_2. A missing name gives id 0, setText then throws Resources.NotFoundException,
        // and the catch falls back to a plain "Lick n" with empty notes.
        try
        {
            String s1 = "lick" + currentlick + "note_title";
            int resID = getResources().getIdentifier(s1, "string", getPackageName());
            textLick.setText(resID);

            title.setText(resID);
            s1="lick"+currentlick+"note_title2";
            resID = getResources().getIdentifier(s1, "string", getPackageName());
            title2.setText(resID);

            n="lick"+currentlick+"note_1";
            resID = getResources().getIdentifier(n, "string", getPackageName());
            tv1.setText(resID);

            n="lick"+currentlick+"note_2";
            resID = getResources().getIdentifier(n, "string", getPackageName());
            tv2.setText(resID);
        }
        catch(Exception e)
        {
            textLick.setText("Lick "+currentlick);
            title.setText("Lick "+currentlick);
            title2.setText("");
            tv1.setText("");
            tv2.setText("");
        }

        // Song mode always opens on page lick_page[1]; lick mode loads that lick's tab.
        if (currentlick==0) {
            changeBitmap_song(lick_page[1]);
        }
        else changeBitmap(currentlick);


        // The backing-track button gets a different label in song mode.
        if(currentlick==0) btbutton.setText(R.string.notes_btbutton);
        else btbutton.setText(R.string.notesplaybtbutton);

        // Runs only when an image loaded: the trace goes back to 0, zoom resets and the fling
        // settles. A failed load skips all of it.
        try
        {
            if(mBitmap!=null) {
                mZoomView.setTracePos(0);

                resetZoomState();

                mZoomControl.startFling(0f, 0f);
                mZoomView.setShowPosition(0);
            }
        }
        catch(Exception e){}


        // In song mode the fretboards are left to the runnable and changeRoutineLick.
        if(currentlick!=0)
            try {
                n="lick_fretboard_"+currentlick;
                fretView1.setImageResource(getResources().getIdentifier(n, "drawable", getPackageName()));


                n="lick_fretboard_"+currentlick+"b";
                fretView2.setImageResource(getResources().getIdentifier(n, "drawable", getPackageName()));


                n="lick_fretboard_"+currentlick+"c";
                fretView3.setImageResource(getResources().getIdentifier(n, "drawable", getPackageName()));

            } catch(Exception e)
            {
            }

        mZoomView.setAccentColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));

        // The zoom view, touch listener and control share one ZoomState and aspect quotient.
        // resetZoomState above used the view's quotient before this link was set again.
        mZoomView.setZoomState( mZoomControl.getZoomState() );
        mZoomView.setOnTouchListener( mZoomListener );
        mZoomControl.setAspectQuotient( mZoomView.getAspectQuotient() );

        // Each touch on the scroll view lets the zoom view's parent intercept again, and returns
        // false so the scroll view still handles the gesture.
        final ScrollView sv= (ScrollView)layout.findViewById(R.id.scrollView1);
        sv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                mZoomView.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekbar, int pos, boolean fromTouch) {
                // Keeps the bpm at 30 or more, which also bounds the metronome buffer size.
                if (pos<30) {
                    seekbar.setProgress(30);
                    pos=30;
                }
                BPMtext.setText(Integer.toString(pos)+" bpm");
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
                // StopMusic also clears MetronomeOn through StopMetronome, so when the drag ends
                // PlayMetronome finds it off, resets the icon, and returns without playing.
                StopMusic(null);
            };
            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
                PlayMetronome(null);
            };
        });
        // Same presets as the wheel listener, applied from the static speed.
        switch(speed) {
            case SLOW:
                seekbar.setProgress(63);
                break;
            case FAST:
                seekbar.setProgress(126);
                break;
            case SUPERSLOW:
                seekbar.setProgress(41);
                break;
        }

        // Lite version only; failures are ignored.
        try {
            if(ExternalLinks.isLiteVersion()) ads.loadAmazonAds(findViewById(android.R.id.content));
        } catch (Exception e) {}

}


    /**
     * Says where filename can be played from: 0 when it opens from the assets, 1 when the
     * downloaded copy exists and matches the size saved under FILESIZES, or no size was saved, -2
     * when the sizes differ, and -1 when neither exists. PlayMusic shows the download dialog for
     * any negative value.
     */
    private int getFileResidence(String filename)
    {
        AssetManager amanager=getResources().getAssets();
        int residence=-1;

        try {

            // Opening and closing at once is enough to test presence; an IOException means the
            // file is not in the assets.
            amanager.open(filename).close();
            residence=0;//file is in assets
        }
        catch (IOException e) {
        }

        if(residence==-1){
            // Downloads are kept under the base dir as a hidden file named from
            // filename.hashCode(), so the same name always maps to the same file.
            File file = new File(ExternalLinks.getBaseDir(getBaseContext())+"/Android/data/com.melvevik.modernrockfusion/files/", "."+Integer.toString(filename.hashCode())+".mp3");
            if (file.exists()){
                SharedPreferences sharedPres = getSharedPreferences("FILESIZES", MODE_PRIVATE);
                long dlSize= sharedPres.getLong(filename, 0);

                // A saved size of 0 means no size was recorded, and the file is taken as complete.
                if(file.length()==dlSize || dlSize==0)residence=1;//file is already downloaded, use it!
                else residence=-2; //file size does not match the saved download size
            }

        }
        return residence;
    }


    /**
     * Starts the shared ftptask with the parameters {"audio", filename}; any exception from
     * execute is swallowed.
     */
    private void DownloadFiles(String filename)
    {
        String[] params={"audio", filename};

        try	{
            ftptask.execute(params);
        } catch (Exception e) {}
    }

    /**
     * Shows the download dialog for filename and prepares a fresh ftptask whose result 0 calls
     * PlayMusic again with the same name. The transfer starts from the Download button, from
     * ticking the always-download box, or at once when alwaysdownload is already set.
     */
    private void DownloadDialog(final String filename)
    {

        final AppCompatDialog dialog = new AppCompatDialog(this);
        dialog.setContentView(R.layout.downloaddialog);
        dialog.setTitle(getResources().getString(R.string.Download));
        dialog.setCancelable(true);

        final ProgressBar progressbar=(ProgressBar) dialog.findViewById(R.id.progressBar1);
        Button dlbutton=(Button)dialog.findViewById(R.id.downloadbutton);
        Button cancelbutton=(Button)dialog.findViewById(R.id.btbutton);
        CheckBox alwaysdownloadcheckbox=(CheckBox)dialog.findViewById(R.id.alwaysdownloadcheck);
        alwaysdownloadcheckbox.setChecked(alwaysdownload);

        TextView warningtext=(TextView)dialog.findViewById(R.id.warningText);

        // The warning text is shown only when isWANConnected is true.
        ExternalLinks elink=new ExternalLinks(this);
        if(elink.isWANConnected(this)) {
            warningtext.setVisibility(View.VISIBLE);
        }
        else warningtext.setVisibility(View.GONE);

        progressbar.setVisibility(View.INVISIBLE);

        // The button hides itself once pressed, so it cannot start the transfer twice.
        dlbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressbar.setVisibility(View.VISIBLE);
                v.setVisibility(View.INVISIBLE);
                DownloadFiles(filename);
            }
        });

        // With a task present, cancel asks it to stop through cancelDownload and cancel(false);
        // only without a task does the button close the dialog directly.
        cancelbutton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if(ftptask!=null) {
                    ftptask.cancelDownload();
                    ftptask.cancel(false); //mayinterruptifrunning
                }
                else dialog.cancel();
            }

        });

        alwaysdownloadcheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                alwaysdownload=isChecked;
                // Clearing checkwan makes onResume keep this choice even when isWANConnected is
                // true.
                checkwan=false;
                SharedPreferences sharedPres = PreferenceManager.getDefaultSharedPreferences(LickNotesActivity.this);
                // commit() writes synchronously, so the choice is stored before any transfer
                // starts.
                sharedPres.edit().putBoolean("alwaysdownload", alwaysdownload).commit();

                // Ticking the box starts the transfer at once; unticking only saves the setting.
                if(isChecked) {
                    progressbar.setProgress(1);
                    progressbar.setVisibility(View.VISIBLE);
                    DownloadFiles(filename);
                }
            }
        });

        // Any previous task is cancelled before the field is replaced.
        if(ftptask!=null) ftptask.cancel(true);//mayinterruptifrunning in case is running
        ftptask = new MyAsyncTask() {
            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // Only a result of 0 replays the file; the progress bar and dialog are handed to
                // the task below.
                if(result==0)PlayMusic(filename);
            }
        };
        ftptask.setProgressBar(progressbar);
        ftptask.setDialog(dialog);
        dialog.show();

        // With alwaysdownload set, the transfer starts as soon as the dialog is up.
        if(alwaysdownload){
            progressbar.setVisibility(View.VISIBLE);
            DownloadFiles(filename);
        }
    }


    /**
     * Stops the metronome and any previous player, then either opens filename and sets up its
     * callbacks or, when the file is not available, opens the download dialog and returns. Lick
     * mode starts playing and tracing once prepared; song mode with a chosen lick seeks first and
     * starts in onSeekComplete.
     */
    private void PlayMusic(String filename)
    {
        // StopMetronome already clears MetronomeOn, but it can throw before reaching that line, so
        // the flag is cleared again here.
        StopMetronome();MetronomeOn=false;

        // The old player is released, but the field keeps pointing at it until the new one is
        // created below.
        try {
            if(mp!=null) mp.release();
            mHandler.removeCallbacks(mTracePosRunnable);
            mZoomView.setShowPosition(0);
        } catch (Exception e) {}

        int residence=getFileResidence(filename);
        // Negative means missing or a size mismatch; the dialog's task calls PlayMusic again once
        // the transfer succeeds.
        if(residence<0){
            DownloadDialog(filename);
            return;
        }

        try {
            mp = new MediaPlayer();
            if(residence==0) {//file is in assets
                // Assets are opened through a descriptor with offset and length because they sit
                // inside the package file.
                AssetFileDescriptor afd = getAssets().openFd(filename);
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            }
            else if(residence==1){//file is in users memmory!
                mp.setDataSource(ExternalLinks.getBaseDir(getBaseContext())+"/Android/data/com.melvevik.modernrockfusion/files/."+Integer.toString(filename.hashCode())+".mp3");
            }
            else return;
            // prepare() blocks until the player is ready; a source that cannot be read throws
            // IOException and ends in the filenotfound toast.
            mp.prepare();
            // The screen stays on during playback; the completion listener clears the flag when
            // not looping.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                @Override
                public void onCompletion(MediaPlayer mp){
                    // Song-mode loop: lastlick and starttime are reset and the player seeks to 0.
                    // onSeekComplete then starts from the top, and calcFirstTime returns the
                    // current time because no lick is chosen.
                    if(loopcheckbox.isChecked()) {
                        if(currentlick==0) {
                            lastlick = -1;
                            lastrepetition = -1;
                            starttime=0;
                            mp.seekTo(0);
                        }
                        else {
                            // Lick-mode loop: plays again and restarts the trace with a new
                            // FirstTime.
                            mp.start();
                            StartTracing(true, true);
                        }
                    }
                    else {
                        // Not looping: the screen may turn off, the player is released, and any
                        // trace is stopped and the zoom reset.
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        mp.release();
                        if(mZoomView.getShowPosition()>0) {
                            mZoomView.setShowPosition(0);
                            mHandler.removeCallbacks(mTracePosRunnable);
                            resetZoomState();
                        }
                    }
                }
            });

            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    // Song mode with a lick chosen seeks to the lick's start converted to audio
                    // time instead of starting at 0. Example for lick 4: at FAST 13000 / 1.05 =
                    // 12380 ms, at SLOW 13000 / 0.525 = 24761 ms.
                    if(currentlick==0 && lastlick>=1 && lastlick<=MaxLick) {

                        starttime=lick_start_time[lastlick];

                        if(starttime<0) starttime=0;
                        starttime=(long) (starttime/speedmultipliers[lastlick][speed]);
                        //with the workaround on, playback is started before seeking
                        if(audioSeekWorkAround) mp.start();
                        mp.seekTo((int)starttime);
                     }
                     else {
                        // Otherwise playback and tracing start at once, with FirstTime
                        // recalculated.
                        mp.start();
                        StartTracing(true, true);
                     }

                }
            });

            mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer player) {
                    // Only song mode seeks, so only song mode acts here.
                    if(currentlick==0) {
                        Log.d("rockfusion", "starttime = " + starttime + ", currentpos="+mp.getCurrentPosition());
                        // A seek that lands more than 700 ms away, say at 11500 ms for a 12380 ms
                        // target, turns on and saves the workaround and seeks again; this repeats
                        // for every seek that misses by more than 700 ms.
                        if (Math.abs(mp.getCurrentPosition() - starttime) > 700) {
                            if (!audioSeekWorkAround) {
                                audioSeekWorkAround = true;
                                SharedPreferences sharedPres = PreferenceManager.getDefaultSharedPreferences(LickNotesActivity.this);
                                sharedPres.edit().putBoolean("audioseekworkaround", audioSeekWorkAround).commit();
                                Log.d("rockfusion", "Turning ON audio seek workaround");
                            }

                            mp.seekTo((int) starttime);
                        } else {
                            // Close enough: play, and set the clock base now. Tracing starts 500
                            // ms later without recalculating FirstTime, so the clock still counts
                            // from the moment playback began.
                            mp.start();
                            FirstTime = calcFirstTime();
                            textLick.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StartTracing(true, false);
                                }
                            }, 500);
                        }
                    }
                }
            });

            // Returning false tells MediaPlayer the error was not handled, so it goes on to call
            // the completion listener.
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    return false;
                }
            });
        } catch(IOException e){
            // A source that cannot be read or opened ends here.
            Toast.makeText(LickNotesActivity.this, getString(R.string.filenotfound), Toast.LENGTH_LONG).show();
        } catch(Exception e){
            Toast.makeText(LickNotesActivity.this, "ERROR!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Plays the lick audio for the current speed after stopping the pan fling. Example name: lick
     * 4 at SLOW is lick4_slow.mp3; in song mode, currentlick 0 gives lick0_ plus the speed.
     */
    public void playLick(View view)
    {
        mZoomControl.stopFling();
        String filename="lick"+currentlick+"_"+(speed==SUPERSLOW?"superslow":"")+(speed==SLOW?"slow":"")+(speed==FAST?"fast":"")+".mp3";
        playingkind=playinglick;
        PlayMusic(filename);
    }

    public void playBackingTrack(View view)
    {
        // In the lite version the song-mode backing track is refused with a snackbar.
        if(currentlick==0 && ExternalLinks.isLiteVersion()) {
            ExternalLinks.showSnackBarMessage(getBaseContext(), licknotesroot, R.string.free_getfullbutton, R.string.free_nopracticemode, 8*1000, 0);
            return;
        }

        mZoomControl.stopFling();
        // Same name as playLick with _bt before the extension, for example lick4_fast_bt.mp3.
        String filename="lick"+currentlick+"_"+(speed==SUPERSLOW?"superslow":"")+(speed==SLOW?"slow":"")+(speed==FAST?"fast":"")+"_bt.mp3";
        playingkind=playingbt;
        PlayMusic(filename);
    }


    /**
     * Stops tracing, releases the player, resets the view and stops the metronome. The tracing
     * step and the player step catch their own exceptions, so a missing player or view does not
     * skip StopMetronome.
     */
    public void StopMusic(View view)
    {
        try {
            mHandler.removeCallbacks(mTracePosRunnable);
        } catch (Exception e) {}

        try {
            playingkind=noplaying;
            // The released player stays in mp; later calls on it throw and are caught, which
            // isAudioPlaying reads as not playing.
            if(mp!=null) mp.release();
            if(mZoomView.getShowPosition()>0) {
                mZoomView.setShowPosition(0);
                resetZoomState();
            }
            // A zero fling lets any pan motion settle.
            mZoomControl.startFling(0f, 0f);
        } catch (Exception e) {}

        // Also clears MetronomeOn, so the metronome has to be switched on again afterwards.
        StopMetronome();
    }


    /**
     * Fills the trace point tables for the full song and for each lick, the
     * speed multipliers, and the start time and page of each lick.
     */
    private void FillTracePoints()
    {
        int i;

        // 700 song slots and 100 points per lick row leave room for the searches' i+1 reads.
        fullsong_tracepoint = new TracePoint[700];
        tracepoints = new TracePoint[MaxLick+2][100];
        speedmultipliers = new double[MaxLick+2][3];
        // Defaults for every slot 0..MaxLick+1: a two-point row from x 0 at time 0 to x 2000 at
        // time 100000, the three speed multipliers, one repetition, start 2000 and page 1.
        for (i=0; i<= MaxLick+1; i++)
        {
            tracepoints[i][0] = new TracePoint(0,0);
            tracepoints[i][1] = new TracePoint(2000,100000);
            speedmultipliers[i][0] = 0.34125;
            speedmultipliers[i][1] = 0.525;
            speedmultipliers[i][2] = 1.05;
            // defaults
            lick_repetition[i] = 1;
            lick_start_time[i] = 2000;
            lick_page[i] = 1;
        }
        // Starts of licks 1..30 in table ms, plus lick 0 at 0 and slot 31 at 94000, which closes
        // lick 30's window in the runnable. The values must keep rising, or a lick's window (start
        // + 2000, next start + 2000] becomes empty.
        lick_start_time[0] = 0;
        lick_start_time[1] = 0;
        lick_start_time[2] = 4000;
        lick_start_time[3] = 10000;
        lick_start_time[4] = 13000;
        lick_start_time[5] = 17000;
        lick_start_time[6] = 20750;
        lick_start_time[7] = 23000;
        lick_start_time[8] = 26000;
        lick_start_time[9] = 28750;
        lick_start_time[10] = 32000;
        lick_start_time[11] = 39000;
        lick_start_time[12] = 42000;
        lick_start_time[13] = 45000;
        lick_start_time[14] = 48750;
        lick_start_time[15] = 52000;
        lick_start_time[16] = 53916;
        lick_start_time[17] = 56000;
        lick_start_time[18] = 58250;
        lick_start_time[19] = 59500;
        lick_start_time[20] = 62000;
        lick_start_time[21] = 63916;
        lick_start_time[22] = 65875;
        lick_start_time[23] = 68250;
        lick_start_time[24] = 70000;
        lick_start_time[25] = 72000;
        lick_start_time[26] = 74000;
        lick_start_time[27] = 77000;
        lick_start_time[28] = 80000;
        lick_start_time[29] = 85750;
        lick_start_time[30] = 89750;
        lick_start_time[31] = 94000;

        // Pages 1..11; slots 0 and 31 keep the default page 1.
        lick_page[1] = 1;
        lick_page[2] = 1;
        lick_page[3] = 1;
        lick_page[4] = 2;
        lick_page[5] = 2;
        lick_page[6] = 2;
        lick_page[7] = 3;
        lick_page[8] = 3;
        lick_page[9] = 3;
        lick_page[10] = 4;
        lick_page[11] = 4;
        lick_page[12] = 5;
        lick_page[13] = 5;
        lick_page[14] = 6;
        lick_page[15] = 6;
        lick_page[16] = 6;
        lick_page[17] = 7;
        lick_page[18] = 7;
        lick_page[19] = 7;
        lick_page[20] = 8;
        lick_page[21] = 8;
        lick_page[22] = 8;
        lick_page[23] = 9;
        lick_page[24] = 9;
        lick_page[25] = 9;
        lick_page[26] = 9;
        lick_page[27] = 10;
        lick_page[28] = 10;
        lick_page[29] = 11;
        lick_page[30] = 11;

        // Song points as (x, time, page), with times rising from entry to entry as the searches
        // need. Point 0 is the only one on page 0, and the runnable reads a segment's page from
        // its end point, so that page is never used.
        fullsong_tracepoint[0] = new TracePoint(65,0,0);
        // Lick 1's window starts at 0 + 2000, and its first note here is at 2250.
        fullsong_tracepoint[1] = new TracePoint(190,2250,1);
        fullsong_tracepoint[2] = new TracePoint(221,2375,1);
        fullsong_tracepoint[3] = new TracePoint(282,2625,1);
        fullsong_tracepoint[4] = new TracePoint(352,2875,1);
        fullsong_tracepoint[5] = new TracePoint(383,3000,1);
        fullsong_tracepoint[6] = new TracePoint(432,3250,1);
        fullsong_tracepoint[7] = new TracePoint(511,3500,1);
        fullsong_tracepoint[8] = new TracePoint(571,3875,1);
        fullsong_tracepoint[9] = new TracePoint(623,4000,1);
        fullsong_tracepoint[10] = new TracePoint(697,4125,1);
        fullsong_tracepoint[11] = new TracePoint(776,4500,1);

        // Between 4500 and 6500 no point lies in between, so the line moves only 217 px over those
        // 2000 ms.
        fullsong_tracepoint[12] = new TracePoint(993,6500,1);
        fullsong_tracepoint[13] = new TracePoint(1042,6750,1);
        fullsong_tracepoint[14] = new TracePoint(1132,7125,1);
        fullsong_tracepoint[15] = new TracePoint(1194,7375,1);
        fullsong_tracepoint[16] = new TracePoint(1256,7625,1);
        fullsong_tracepoint[17] = new TracePoint(1287,7750,1);
        fullsong_tracepoint[18] = new TracePoint(1318,7875,1);
        fullsong_tracepoint[19] = new TracePoint(1404,8125,1);
        fullsong_tracepoint[20] = new TracePoint(1439,8250,1);
        fullsong_tracepoint[21] = new TracePoint(1480,8375,1);
        fullsong_tracepoint[22] = new TracePoint(1549,8625,1);
        fullsong_tracepoint[23] = new TracePoint(1584,8750,1);
        fullsong_tracepoint[24] = new TracePoint(1618,8875,1);
        fullsong_tracepoint[25] = new TracePoint(1687,9125,1);
        fullsong_tracepoint[26] = new TracePoint(1731,9250,1);
        fullsong_tracepoint[27] = new TracePoint(1766,9375,1);
        fullsong_tracepoint[28] = new TracePoint(1834,9625,1);
        fullsong_tracepoint[29] = new TracePoint(1869,9750,1);
        fullsong_tracepoint[30] = new TracePoint(1903,9875,1);
        fullsong_tracepoint[31] = new TracePoint(1957,10000,1);
        fullsong_tracepoint[32] = new TracePoint(2028,10375,1);
        fullsong_tracepoint[33] = new TracePoint(2064,10500,1);
        fullsong_tracepoint[34] = new TracePoint(2138,10750,1);
        fullsong_tracepoint[35] = new TracePoint(2196,11000,1);
        fullsong_tracepoint[36] = new TracePoint(2267,11375,1);
        fullsong_tracepoint[37] = new TracePoint(2306,11500,1);
        fullsong_tracepoint[38] = new TracePoint(2404,12000,1);
        fullsong_tracepoint[39] = new TracePoint(2439,12125,1);
        fullsong_tracepoint[40] = new TracePoint(2475,12250,1);
        fullsong_tracepoint[41] = new TracePoint(2511,12375,1);
        fullsong_tracepoint[42] = new TracePoint(2547,12500,1);
        fullsong_tracepoint[43] = new TracePoint(2583,12625,1);
        fullsong_tracepoint[44] = new TracePoint(2629,12750,1);
        fullsong_tracepoint[45] = new TracePoint(2665,12875,1);
        fullsong_tracepoint[46] = new TracePoint(2701,13000,1);
        fullsong_tracepoint[47] = new TracePoint(2736,13125,1);
        fullsong_tracepoint[48] = new TracePoint(2780,13250,1);
        fullsong_tracepoint[49] = new TracePoint(2816,13375,1);
        fullsong_tracepoint[50] = new TracePoint(2859,13500,1);
        fullsong_tracepoint[51] = new TracePoint(2895,13625,1);
        fullsong_tracepoint[52] = new TracePoint(2931,13750,1);
        fullsong_tracepoint[53] = new TracePoint(2967,13875,1);

        // Each page restarts near x 107. The segment from point 53 (x 2967) to 54 (x 107) has a
        // negative slope, so the runnable puts the line on 107 as the page switches.
        fullsong_tracepoint[54] = new TracePoint(107,14000,2);
        fullsong_tracepoint[55] = new TracePoint(142,14125,2);
        fullsong_tracepoint[56] = new TracePoint(186,14250,2);
        fullsong_tracepoint[57] = new TracePoint(276,15000,2);
        fullsong_tracepoint[58] = new TracePoint(360,15250,2);
        fullsong_tracepoint[59] = new TracePoint(395,15375,2);
        fullsong_tracepoint[60] = new TracePoint(430,15500,2);
        fullsong_tracepoint[61] = new TracePoint(472,15625,2);
        fullsong_tracepoint[62] = new TracePoint(508,15750,2);
        fullsong_tracepoint[63] = new TracePoint(543,15875,2);
        fullsong_tracepoint[64] = new TracePoint(597,16000,2);
        fullsong_tracepoint[65] = new TracePoint(643,16125,2);
        fullsong_tracepoint[66] = new TracePoint(682,16250,2);
        fullsong_tracepoint[67] = new TracePoint(722,16375,2);
        fullsong_tracepoint[68] = new TracePoint(762,16500,2);
        fullsong_tracepoint[69] = new TracePoint(808,16625,2);
        fullsong_tracepoint[70] = new TracePoint(848,16750,2);
        fullsong_tracepoint[71] = new TracePoint(887,16875,2);
        fullsong_tracepoint[72] = new TracePoint(927,17000,2);
        fullsong_tracepoint[73] = new TracePoint(973,17125,2);
        fullsong_tracepoint[74] = new TracePoint(1014,17250,2);
        fullsong_tracepoint[75] = new TracePoint(1054,17375,2);
        fullsong_tracepoint[76] = new TracePoint(1094,17500,2);
        fullsong_tracepoint[77] = new TracePoint(1158,17750,2);
        fullsong_tracepoint[78] = new TracePoint(1197,17875,2);
        fullsong_tracepoint[79] = new TracePoint(1267,18000,2);

        fullsong_tracepoint[80] = new TracePoint(1426,19125,2);
        fullsong_tracepoint[81] = new TracePoint(1468,19250,2);
        fullsong_tracepoint[82] = new TracePoint(1506,19375,2);
        fullsong_tracepoint[83] = new TracePoint(1550,19500,2);
        fullsong_tracepoint[84] = new TracePoint(1588,19625,2);
        fullsong_tracepoint[85] = new TracePoint(1627,19750,2);
        fullsong_tracepoint[86] = new TracePoint(1665,19875,2);
        fullsong_tracepoint[87] = new TracePoint(1761,20000,2);
        fullsong_tracepoint[88] = new TracePoint(1798,20125,2);
        fullsong_tracepoint[89] = new TracePoint(1836,20250,2);
        fullsong_tracepoint[90] = new TracePoint(1910,20375,2);
        fullsong_tracepoint[91] = new TracePoint(1948,20500,2);
        fullsong_tracepoint[92] = new TracePoint(1985,20625,2);
        fullsong_tracepoint[93] = new TracePoint(2088,20750,2);
        fullsong_tracepoint[94] = new TracePoint(2125,20875,2);
        fullsong_tracepoint[95] = new TracePoint(2167,21000,2);
        fullsong_tracepoint[96] = new TracePoint(2205,21125,2);
        fullsong_tracepoint[97] = new TracePoint(2242,21250,2);
        fullsong_tracepoint[98] = new TracePoint(2302,21500,2);
        fullsong_tracepoint[99] = new TracePoint(2376,21875,2);
        fullsong_tracepoint[100] = new TracePoint(2443,22000,2);
        fullsong_tracepoint[101] = new TracePoint(2512,22375,2);
        fullsong_tracepoint[102] = new TracePoint(2605,22750,2);
        fullsong_tracepoint[103] = new TracePoint(2688,23000,2);
        fullsong_tracepoint[104] = new TracePoint(2724,23125,2);
        fullsong_tracepoint[105] = new TracePoint(2759,23250,2);
        fullsong_tracepoint[106] = new TracePoint(2805,23375,2);
        fullsong_tracepoint[107] = new TracePoint(2850,23500,2);
        fullsong_tracepoint[108] = new TracePoint(2885,23625,2);
        fullsong_tracepoint[109] = new TracePoint(2921,23750,2);
        fullsong_tracepoint[110] = new TracePoint(2967,23875,2);

        // Page 3 points, from 24000 to 31900.
        fullsong_tracepoint[111] = new TracePoint(107,24000,3);
        fullsong_tracepoint[112] = new TracePoint(154,24125,3);
        fullsong_tracepoint[113] = new TracePoint(232,24250,3);
        fullsong_tracepoint[114] = new TracePoint(308,24500,3);
        fullsong_tracepoint[115] = new TracePoint(400,24875,3);
        fullsong_tracepoint[116] = new TracePoint(461,25000,3);
        fullsong_tracepoint[117] = new TracePoint(525,25125,3);
        fullsong_tracepoint[118] = new TracePoint(573,25250,3);
        fullsong_tracepoint[119] = new TracePoint(620,25375,3);
        fullsong_tracepoint[120] = new TracePoint(667,25500,3);
        fullsong_tracepoint[121] = new TracePoint(714,25625,3);
        fullsong_tracepoint[122] = new TracePoint(761,25750,3);
        fullsong_tracepoint[123] = new TracePoint(808,25875,3);
        fullsong_tracepoint[124] = new TracePoint(874,26000,3);
        fullsong_tracepoint[125] = new TracePoint(917,26125,3);
        fullsong_tracepoint[126] = new TracePoint(963,26250,3);
        fullsong_tracepoint[127] = new TracePoint(1006,26375,3);
        fullsong_tracepoint[128] = new TracePoint(1049,26500,3);
        fullsong_tracepoint[129] = new TracePoint(1095,26625,3);
        fullsong_tracepoint[130] = new TracePoint(1138,26750,3);
        fullsong_tracepoint[131] = new TracePoint(1181,26875,3);
        fullsong_tracepoint[132] = new TracePoint(1229,27000,3);
        fullsong_tracepoint[133] = new TracePoint(1272,27125,3);
        fullsong_tracepoint[134] = new TracePoint(1315,27250,3);
        fullsong_tracepoint[135] = new TracePoint(1358,27375,3);
        fullsong_tracepoint[136] = new TracePoint(1401,27500,3);
        fullsong_tracepoint[137] = new TracePoint(1444,27625,3);
        fullsong_tracepoint[138] = new TracePoint(1488,27750,3);
        fullsong_tracepoint[139] = new TracePoint(1531,27875,3);
        fullsong_tracepoint[140] = new TracePoint(1594,28000,3);
        fullsong_tracepoint[141] = new TracePoint(1639,28125,3);
        fullsong_tracepoint[142] = new TracePoint(1684,28250,3);
        fullsong_tracepoint[143] = new TracePoint(1729,28375,3);
        fullsong_tracepoint[144] = new TracePoint(1774,28500,3);
        fullsong_tracepoint[145] = new TracePoint(1819,28625,3);
        fullsong_tracepoint[146] = new TracePoint(1864,28750,3);
        fullsong_tracepoint[147] = new TracePoint(1909,28875,3);
        fullsong_tracepoint[148] = new TracePoint(1955,29000,3);
        fullsong_tracepoint[149] = new TracePoint(2000,29125,3);
        fullsong_tracepoint[150] = new TracePoint(2045,29250,3);
        fullsong_tracepoint[151] = new TracePoint(2090,29375,3);
        fullsong_tracepoint[152] = new TracePoint(2135,29500,3);
        fullsong_tracepoint[153] = new TracePoint(2180,29625,3);
        fullsong_tracepoint[154] = new TracePoint(2225,29750,3);
        fullsong_tracepoint[155] = new TracePoint(2270,29875,3);

        fullsong_tracepoint[156] = new TracePoint(2335,30000,3);
        fullsong_tracepoint[157] = new TracePoint(2376,30125,3);
        fullsong_tracepoint[158] = new TracePoint(2418,30250,3);
        fullsong_tracepoint[159] = new TracePoint(2459,30375,3);
        fullsong_tracepoint[160] = new TracePoint(2500,30500,3);
        fullsong_tracepoint[161] = new TracePoint(2562,30750,3);
        fullsong_tracepoint[162] = new TracePoint(2603,30875,3);
        fullsong_tracepoint[163] = new TracePoint(2645,31000,3);
        fullsong_tracepoint[164] = new TracePoint(2679,31100,3);
        fullsong_tracepoint[165] = new TracePoint(2714,31200,3);
        fullsong_tracepoint[166] = new TracePoint(2748,31300,3);
        fullsong_tracepoint[167] = new TracePoint(2783,31400,3);
        fullsong_tracepoint[168] = new TracePoint(2821,31500,3);
        fullsong_tracepoint[169] = new TracePoint(2856,31600,3);
        fullsong_tracepoint[170] = new TracePoint(2898,31700,3);
        fullsong_tracepoint[171] = new TracePoint(2934,31800,3);
        fullsong_tracepoint[172] = new TracePoint(2968,31900,3);

        // Points 173 to 183 step every 100 ms instead of 125.
        fullsong_tracepoint[173] = new TracePoint(107,32000,4);
        fullsong_tracepoint[174] = new TracePoint(140,32100,4);
        fullsong_tracepoint[175] = new TracePoint(173,32200,4);
        fullsong_tracepoint[176] = new TracePoint(212,32300,4);
        fullsong_tracepoint[177] = new TracePoint(245,32400,4);
        fullsong_tracepoint[178] = new TracePoint(278,32500,4);
        fullsong_tracepoint[179] = new TracePoint(322,32600,4);
        fullsong_tracepoint[180] = new TracePoint(355,32700,4);
        fullsong_tracepoint[181] = new TracePoint(388,32800,4);
        fullsong_tracepoint[182] = new TracePoint(421,32900,4);
        fullsong_tracepoint[183] = new TracePoint(454,33000,4);
        fullsong_tracepoint[184] = new TracePoint(525,33375,4);
        fullsong_tracepoint[185] = new TracePoint(636,33875,4);
        fullsong_tracepoint[186] = new TracePoint(710,34000,4);
        fullsong_tracepoint[187] = new TracePoint(744,34125,4);
        fullsong_tracepoint[188] = new TracePoint(779,34250,4);
        fullsong_tracepoint[189] = new TracePoint(814,34375,4);
        fullsong_tracepoint[190] = new TracePoint(855,34500,4);
        fullsong_tracepoint[191] = new TracePoint(890,34625,4);
        fullsong_tracepoint[192] = new TracePoint(925,34750,4);
        fullsong_tracepoint[193] = new TracePoint(959,34875,4);
        fullsong_tracepoint[194] = new TracePoint(994,35000,4);
        fullsong_tracepoint[195] = new TracePoint(1029,35125,4);
        fullsong_tracepoint[196] = new TracePoint(1063,35250,4);
        fullsong_tracepoint[197] = new TracePoint(1098,35375,4);
        fullsong_tracepoint[198] = new TracePoint(1133,35500,4);
        fullsong_tracepoint[199] = new TracePoint(1167,35625,4);
        fullsong_tracepoint[200] = new TracePoint(1202,35750,4);
        fullsong_tracepoint[201] = new TracePoint(1237,35875,4);
        fullsong_tracepoint[202] = new TracePoint(1291,36000,4);

        fullsong_tracepoint[203] = new TracePoint(1328,36125,4);
        fullsong_tracepoint[204] = new TracePoint(1365,36250,4);
        fullsong_tracepoint[205] = new TracePoint(1403,36375,4);
        fullsong_tracepoint[206] = new TracePoint(1440,36500,4);
        fullsong_tracepoint[207] = new TracePoint(1478,36625,4);
        fullsong_tracepoint[208] = new TracePoint(1515,36750,4);
        fullsong_tracepoint[209] = new TracePoint(1552,36875,4);
        fullsong_tracepoint[210] = new TracePoint(1590,37000,4);
        fullsong_tracepoint[211] = new TracePoint(1627,37125,4);
        fullsong_tracepoint[212] = new TracePoint(1665,37250,4);
        fullsong_tracepoint[213] = new TracePoint(1702,37375,4);
        fullsong_tracepoint[214] = new TracePoint(1740,37500,4);
        fullsong_tracepoint[215] = new TracePoint(1777,37625,4);
        fullsong_tracepoint[216] = new TracePoint(1814,37750,4);
        fullsong_tracepoint[217] = new TracePoint(1852,37875,4);

        fullsong_tracepoint[218] = new TracePoint(1908,38000,4);
        fullsong_tracepoint[219] = new TracePoint(1948,38125,4);
        fullsong_tracepoint[220] = new TracePoint(1988,38250,4);
        fullsong_tracepoint[221] = new TracePoint(2030,38375,4);
        fullsong_tracepoint[222] = new TracePoint(2070,38500,4);
        fullsong_tracepoint[223] = new TracePoint(2110,38625,4);
        fullsong_tracepoint[224] = new TracePoint(2151,38750,4);
        fullsong_tracepoint[225] = new TracePoint(2195,38875,4);
        fullsong_tracepoint[226] = new TracePoint(2235,39000,4);
        fullsong_tracepoint[227] = new TracePoint(2276,39125,4);
        fullsong_tracepoint[228] = new TracePoint(2316,39250,4);
        fullsong_tracepoint[229] = new TracePoint(2356,39375,4);
        fullsong_tracepoint[230] = new TracePoint(2396,39500,4);
        fullsong_tracepoint[231] = new TracePoint(2437,39625,4);
        fullsong_tracepoint[232] = new TracePoint(2477,39750,4);
        fullsong_tracepoint[233] = new TracePoint(2517,39875,4);
        fullsong_tracepoint[234] = new TracePoint(2584,40000,4);

        fullsong_tracepoint[235] = new TracePoint(2730,41125,4);
        fullsong_tracepoint[236] = new TracePoint(2768,41250,4);
        fullsong_tracepoint[237] = new TracePoint(2806,41375,4);
        fullsong_tracepoint[238] = new TracePoint(2844,41500,4);
        fullsong_tracepoint[239] = new TracePoint(2888,41625,4);
        fullsong_tracepoint[240] = new TracePoint(2926,41750,4);
        fullsong_tracepoint[241] = new TracePoint(2964,41875,4);

        // Page 5; point 244 at 42187 sits halfway between 42125 and 42250.
        fullsong_tracepoint[242] = new TracePoint(107,42000,5);
        fullsong_tracepoint[243] = new TracePoint(155,42125,5);
        fullsong_tracepoint[244] = new TracePoint(186,42187,5);
        fullsong_tracepoint[245] = new TracePoint(218,42250,5);
        fullsong_tracepoint[246] = new TracePoint(266,42375,5);
        fullsong_tracepoint[247] = new TracePoint(314,42500,5);
        fullsong_tracepoint[248] = new TracePoint(362,42625,5);
        fullsong_tracepoint[249] = new TracePoint(410,42750,5);
        fullsong_tracepoint[250] = new TracePoint(459,42875,5);
        fullsong_tracepoint[251] = new TracePoint(507,43000,5);
        fullsong_tracepoint[252] = new TracePoint(555,43125,5);
        fullsong_tracepoint[253] = new TracePoint(603,43250,5);
        fullsong_tracepoint[254] = new TracePoint(651,43375,5);
        fullsong_tracepoint[255] = new TracePoint(699,43500,5);
        fullsong_tracepoint[256] = new TracePoint(747,43625,5);
        fullsong_tracepoint[257] = new TracePoint(795,43750,5);
        fullsong_tracepoint[258] = new TracePoint(843,43875,5);

        fullsong_tracepoint[259] = new TracePoint(910,44000,5);
        fullsong_tracepoint[260] = new TracePoint(949,44125,5);
        fullsong_tracepoint[261] = new TracePoint(989,44250,5);
        fullsong_tracepoint[262] = new TracePoint(1028,44375,5);
        fullsong_tracepoint[263] = new TracePoint(1068,44500,5);
        fullsong_tracepoint[264] = new TracePoint(1107,44625,5);
        fullsong_tracepoint[265] = new TracePoint(1147,44750,5);
        fullsong_tracepoint[266] = new TracePoint(1186,44875,5);
        fullsong_tracepoint[267] = new TracePoint(1226,45000,5);
        fullsong_tracepoint[268] = new TracePoint(1265,45125,5);
        fullsong_tracepoint[269] = new TracePoint(1305,45250,5);
        fullsong_tracepoint[270] = new TracePoint(1344,45375,5);
        fullsong_tracepoint[271] = new TracePoint(1384,45500,5);
        fullsong_tracepoint[272] = new TracePoint(1424,45625,5);
        fullsong_tracepoint[273] = new TracePoint(1463,45750,5);
        fullsong_tracepoint[274] = new TracePoint(1503,45875,5);
        fullsong_tracepoint[275] = new TracePoint(1561,46000,5);
        fullsong_tracepoint[276] = new TracePoint(1636,46375,5);

        fullsong_tracepoint[277] = new TracePoint(1764,47000,5);
        fullsong_tracepoint[278] = new TracePoint(1808,47125,5);
        fullsong_tracepoint[279] = new TracePoint(1853,47250,5);
        fullsong_tracepoint[280] = new TracePoint(1899,47375,5);
        fullsong_tracepoint[281] = new TracePoint(1943,47500,5);
        fullsong_tracepoint[282] = new TracePoint(1976,47583,5);
        fullsong_tracepoint[283] = new TracePoint(2009,47666,5);
        fullsong_tracepoint[284] = new TracePoint(2041,47750,5);
        fullsong_tracepoint[285] = new TracePoint(2074,47833,5);
        fullsong_tracepoint[286] = new TracePoint(2107,47916,5);
        fullsong_tracepoint[287] = new TracePoint(2161,48000,5);
        fullsong_tracepoint[288] = new TracePoint(2197,48083,5);
        fullsong_tracepoint[289] = new TracePoint(2234,48166,5);
        fullsong_tracepoint[290] = new TracePoint(2270,48250,5);
        fullsong_tracepoint[291] = new TracePoint(2312,48333,5);
        fullsong_tracepoint[292] = new TracePoint(2348,48416,5);
        fullsong_tracepoint[293] = new TracePoint(2384,48500,5);
        fullsong_tracepoint[294] = new TracePoint(2420,48583,5);
        fullsong_tracepoint[295] = new TracePoint(2456,48666,5);
        fullsong_tracepoint[296] = new TracePoint(2493,48750,5);
        fullsong_tracepoint[297] = new TracePoint(2529,48833,5);
        fullsong_tracepoint[298] = new TracePoint(2565,48916,5);
        fullsong_tracepoint[299] = new TracePoint(2611,49000,5);
        fullsong_tracepoint[300] = new TracePoint(2660,49125,5);
        fullsong_tracepoint[301] = new TracePoint(2709,49250,5);
        fullsong_tracepoint[302] = new TracePoint(2758,49375,5);
        fullsong_tracepoint[303] = new TracePoint(2807,49500,5);
        fullsong_tracepoint[304] = new TracePoint(2856,49625,5);
        fullsong_tracepoint[305] = new TracePoint(2905,49750,5);
        fullsong_tracepoint[306] = new TracePoint(2954,49875,5);

        // Page 6 starts at x 157, and the next point is 750 ms later at x 346.
        fullsong_tracepoint[307] = new TracePoint(157,50000,6);
        fullsong_tracepoint[308] = new TracePoint(346,50750,6);
        fullsong_tracepoint[309] = new TracePoint(396,50875,6);
        fullsong_tracepoint[310] = new TracePoint(495,51125,6);
        fullsong_tracepoint[311] = new TracePoint(594,51375,6);
        fullsong_tracepoint[312] = new TracePoint(644,51500,6);
        fullsong_tracepoint[313] = new TracePoint(693,51625,6);
        fullsong_tracepoint[314] = new TracePoint(792,51875,6);
        fullsong_tracepoint[315] = new TracePoint(917,52125,6);
        fullsong_tracepoint[316] = new TracePoint(972,52250,6);
        fullsong_tracepoint[317] = new TracePoint(1036,52375,6);
        fullsong_tracepoint[318] = new TracePoint(1147,52625,6);
        fullsong_tracepoint[319] = new TracePoint(1202,52750,6);
        fullsong_tracepoint[320] = new TracePoint(1257,52875,6);
        fullsong_tracepoint[321] = new TracePoint(1367,53125,6);
        fullsong_tracepoint[322] = new TracePoint(1422,53250,6);
        fullsong_tracepoint[323] = new TracePoint(1477,53375,6);
        fullsong_tracepoint[324] = new TracePoint(1565,53625,6);
        fullsong_tracepoint[325] = new TracePoint(1676,53875,6);
        fullsong_tracepoint[326] = new TracePoint(1750,54000,6);
        fullsong_tracepoint[327] = new TracePoint(1802,54083,6);
        fullsong_tracepoint[328] = new TracePoint(1854,54166,6);
        fullsong_tracepoint[329] = new TracePoint(1906,54250,6);
        fullsong_tracepoint[330] = new TracePoint(1958,54333,6);
        fullsong_tracepoint[331] = new TracePoint(2014,54416,6);
        fullsong_tracepoint[332] = new TracePoint(2066,54500,6);
        fullsong_tracepoint[333] = new TracePoint(2118,54583,6);
        fullsong_tracepoint[334] = new TracePoint(2170,54666,6);
        fullsong_tracepoint[335] = new TracePoint(2222,54750,6);
        fullsong_tracepoint[336] = new TracePoint(2274,54833,6);
        fullsong_tracepoint[337] = new TracePoint(2326,54916,6);
        fullsong_tracepoint[338] = new TracePoint(2378,55000,6);
        fullsong_tracepoint[339] = new TracePoint(2430,55083,6);
        fullsong_tracepoint[340] = new TracePoint(2482,55166,6);
        fullsong_tracepoint[341] = new TracePoint(2534,55250,6);
        fullsong_tracepoint[342] = new TracePoint(2586,55333,6);
        fullsong_tracepoint[343] = new TracePoint(2638,55416,6);
        fullsong_tracepoint[344] = new TracePoint(2690,55500,6);
        fullsong_tracepoint[345] = new TracePoint(2742,55583,6);
        fullsong_tracepoint[346] = new TracePoint(2794,55666,6);
        fullsong_tracepoint[347] = new TracePoint(2846,55750,6);
        fullsong_tracepoint[348] = new TracePoint(2899,55833,6);
        fullsong_tracepoint[349] = new TracePoint(2951,55916,6);

        // Page 7 points mostly step about 83 ms apart, in thirds of 250.
        fullsong_tracepoint[350] = new TracePoint(107,56000,7);
        fullsong_tracepoint[351] = new TracePoint(152,56083,7);
        fullsong_tracepoint[352] = new TracePoint(198,56166,7);
        fullsong_tracepoint[353] = new TracePoint(243,56250,7);
        fullsong_tracepoint[354] = new TracePoint(289,56333,7);
        fullsong_tracepoint[355] = new TracePoint(334,56416,7);
        fullsong_tracepoint[356] = new TracePoint(380,56500,7);
        fullsong_tracepoint[357] = new TracePoint(425,56583,7);
        fullsong_tracepoint[358] = new TracePoint(471,56666,7);
        fullsong_tracepoint[359] = new TracePoint(517,56750,7);
        fullsong_tracepoint[360] = new TracePoint(562,56833,7);
        fullsong_tracepoint[361] = new TracePoint(608,56916,7);
        fullsong_tracepoint[362] = new TracePoint(653,57000,7);
        fullsong_tracepoint[363] = new TracePoint(699,57083,7);
        fullsong_tracepoint[364] = new TracePoint(744,57166,7);
        fullsong_tracepoint[365] = new TracePoint(790,57250,7);
        fullsong_tracepoint[366] = new TracePoint(835,57333,7);
        fullsong_tracepoint[367] = new TracePoint(881,57416,7);
        fullsong_tracepoint[368] = new TracePoint(926,57500,7);
        fullsong_tracepoint[369] = new TracePoint(972,57583,7);
        fullsong_tracepoint[370] = new TracePoint(1018,57666,7);
        fullsong_tracepoint[371] = new TracePoint(1063,57750,7);
        fullsong_tracepoint[372] = new TracePoint(1109,57833,7);
        fullsong_tracepoint[373] = new TracePoint(1154,57916,7);
        fullsong_tracepoint[374] = new TracePoint(1219,58000,7);
        fullsong_tracepoint[375] = new TracePoint(1257,58083,7);
        fullsong_tracepoint[376] = new TracePoint(1295,58166,7);
        fullsong_tracepoint[377] = new TracePoint(1333,58250,7);
        fullsong_tracepoint[378] = new TracePoint(1371,58333,7);
        fullsong_tracepoint[379] = new TracePoint(1409,58416,7);
        fullsong_tracepoint[380] = new TracePoint(1451,58500,7);
        fullsong_tracepoint[381] = new TracePoint(1493,58583,7);
        fullsong_tracepoint[382] = new TracePoint(1530,58666,7);
        fullsong_tracepoint[383] = new TracePoint(1568,58750,7);
        fullsong_tracepoint[384] = new TracePoint(1606,58833,7);
        fullsong_tracepoint[385] = new TracePoint(1644,58916,7);
        fullsong_tracepoint[386] = new TracePoint(1682,59000,7);
        fullsong_tracepoint[387] = new TracePoint(1720,59083,7);
        fullsong_tracepoint[388] = new TracePoint(1781,59250,7);
        fullsong_tracepoint[389] = new TracePoint(1855,59500,7);
        fullsong_tracepoint[390] = new TracePoint(1906,59625,7);
        fullsong_tracepoint[391] = new TracePoint(2008,59875,7);
        fullsong_tracepoint[392] = new TracePoint(2134,60125,7);
        fullsong_tracepoint[393] = new TracePoint(2229,60333,7);
        fullsong_tracepoint[394] = new TracePoint(2270,60416,7);
        fullsong_tracepoint[395] = new TracePoint(2311,60500,7);
        fullsong_tracepoint[396] = new TracePoint(2351,60583,7);
        fullsong_tracepoint[397] = new TracePoint(2392,60666,7);
        fullsong_tracepoint[398] = new TracePoint(2433,60750,7);
        fullsong_tracepoint[399] = new TracePoint(2475,60833,7);
        fullsong_tracepoint[400] = new TracePoint(2515,60916,7);
        fullsong_tracepoint[401] = new TracePoint(2556,61000,7);
        fullsong_tracepoint[402] = new TracePoint(2597,61083,7);
        fullsong_tracepoint[403] = new TracePoint(2637,61166,7);
        fullsong_tracepoint[404] = new TracePoint(2678,61250,7);
        fullsong_tracepoint[405] = new TracePoint(2757,61500,7);
        fullsong_tracepoint[406] = new TracePoint(2798,61583,7);
        fullsong_tracepoint[407] = new TracePoint(2840,61666,7);
        fullsong_tracepoint[408] = new TracePoint(2880,61750,7);
        fullsong_tracepoint[409] = new TracePoint(2921,61833,7);
        fullsong_tracepoint[410] = new TracePoint(2962,61916,7);

        // Page 8 starts at 62000, right after page 7's last point at 61916.
        fullsong_tracepoint[411] = new TracePoint(107,62000,8);
        fullsong_tracepoint[412] = new TracePoint(152,62125,8);
        fullsong_tracepoint[413] = new TracePoint(197,62250,8);
        fullsong_tracepoint[414] = new TracePoint(272,62437,8);
        fullsong_tracepoint[415] = new TracePoint(363,62687,8);
        fullsong_tracepoint[416] = new TracePoint(408,62812,8);
        fullsong_tracepoint[417] = new TracePoint(471,63062,8);
        fullsong_tracepoint[418] = new TracePoint(499,63125,8);
        fullsong_tracepoint[419] = new TracePoint(528,63187,8);
        fullsong_tracepoint[420] = new TracePoint(556,63250,8);
        fullsong_tracepoint[421] = new TracePoint(738,63875,8);
        fullsong_tracepoint[422] = new TracePoint(803,64000,8);
        fullsong_tracepoint[423] = new TracePoint(841,64100,8);
        fullsong_tracepoint[424] = new TracePoint(878,64200,8);
        fullsong_tracepoint[425] = new TracePoint(916,64300,8);
        fullsong_tracepoint[426] = new TracePoint(954,64400,8);
        fullsong_tracepoint[427] = new TracePoint(992,64500,8);
        fullsong_tracepoint[428] = new TracePoint(1029,64600,8);
        fullsong_tracepoint[429] = new TracePoint(1067,64700,8);
        fullsong_tracepoint[430] = new TracePoint(1105,64800,8);
        fullsong_tracepoint[431] = new TracePoint(1143,64900,8);
        fullsong_tracepoint[432] = new TracePoint(1181,65000,8);
        fullsong_tracepoint[433] = new TracePoint(1219,65100,8);
        fullsong_tracepoint[434] = new TracePoint(1257,65200,8);
        fullsong_tracepoint[435] = new TracePoint(1295,65300,8);
        fullsong_tracepoint[436] = new TracePoint(1333,65400,8);
        fullsong_tracepoint[437] = new TracePoint(1370,65500,8);
        fullsong_tracepoint[438] = new TracePoint(1408,65600,8);
        fullsong_tracepoint[439] = new TracePoint(1446,65700,8);
        fullsong_tracepoint[440] = new TracePoint(1484,65800,8);
        fullsong_tracepoint[441] = new TracePoint(1521,65900,8);
        fullsong_tracepoint[442] = new TracePoint(1579,66000,8);
        fullsong_tracepoint[443] = new TracePoint(1623,66100,8);
        fullsong_tracepoint[444] = new TracePoint(1668,66200,8);
        fullsong_tracepoint[445] = new TracePoint(1712,66300,8);
        fullsong_tracepoint[446] = new TracePoint(1757,66400,8);
        fullsong_tracepoint[447] = new TracePoint(1801,66500,8);
        fullsong_tracepoint[448] = new TracePoint(1846,66600,8);
        fullsong_tracepoint[449] = new TracePoint(1890,66700,8);
        fullsong_tracepoint[450] = new TracePoint(1935,66800,8);
        fullsong_tracepoint[451] = new TracePoint(1979,66900,8);
        fullsong_tracepoint[452] = new TracePoint(2024,67000,8);

        fullsong_tracepoint[453] = new TracePoint(2146,67750,8);
        fullsong_tracepoint[454] = new TracePoint(2199,67875,8);
        fullsong_tracepoint[455] = new TracePoint(2271,68000,8);
        fullsong_tracepoint[456] = new TracePoint(2321,68125,8);
        fullsong_tracepoint[457] = new TracePoint(2372,68250,8);
        fullsong_tracepoint[458] = new TracePoint(2422,68375,8);
        fullsong_tracepoint[459] = new TracePoint(2473,68500,8);
        fullsong_tracepoint[460] = new TracePoint(2524,68625,8);
        fullsong_tracepoint[461] = new TracePoint(2588,68750,8);
        fullsong_tracepoint[462] = new TracePoint(2639,68875,8);
        fullsong_tracepoint[463] = new TracePoint(2689,69000,8);
        fullsong_tracepoint[464] = new TracePoint(2740,69125,8);
        fullsong_tracepoint[465] = new TracePoint(2790,69250,8);
        fullsong_tracepoint[466] = new TracePoint(2841,69375,8);
        fullsong_tracepoint[467] = new TracePoint(2892,69500,8);

        // Page 9 starts at x 203 and time 70375, 875 ms after page 8's last point at 69500.
        fullsong_tracepoint[468] = new TracePoint(203,70375,9);
        fullsong_tracepoint[469] = new TracePoint(252,70500,9);
        fullsong_tracepoint[470] = new TracePoint(301,70625,9);
        fullsong_tracepoint[471] = new TracePoint(351,70750,9);
        fullsong_tracepoint[472] = new TracePoint(400,70875,9);
        fullsong_tracepoint[473] = new TracePoint(449,71000,9);
        fullsong_tracepoint[474] = new TracePoint(498,71125,9);
        fullsong_tracepoint[475] = new TracePoint(548,71250,9);
        fullsong_tracepoint[476] = new TracePoint(597,71375,9);
        fullsong_tracepoint[477] = new TracePoint(646,71500,9);
        fullsong_tracepoint[478] = new TracePoint(696,71625,9);
        fullsong_tracepoint[479] = new TracePoint(754,71750,9);
        fullsong_tracepoint[480] = new TracePoint(804,71875,9);
        fullsong_tracepoint[481] = new TracePoint(871,72000,9);
        fullsong_tracepoint[482] = new TracePoint(919,72125,9);
        fullsong_tracepoint[483] = new TracePoint(966,72250,9);
        fullsong_tracepoint[484] = new TracePoint(1014,72375,9);
        fullsong_tracepoint[485] = new TracePoint(1061,72500,9);
        fullsong_tracepoint[486] = new TracePoint(1137,72750,9);
        fullsong_tracepoint[487] = new TracePoint(1184,72875,9);
        fullsong_tracepoint[488] = new TracePoint(1231,73000,9);
        fullsong_tracepoint[489] = new TracePoint(1279,73125,9);
        fullsong_tracepoint[490] = new TracePoint(1326,73250,9);
        fullsong_tracepoint[491] = new TracePoint(1373,73375,9);
        fullsong_tracepoint[492] = new TracePoint(1421,73500,9);
        fullsong_tracepoint[493] = new TracePoint(1468,73625,9);
        fullsong_tracepoint[494] = new TracePoint(1515,73750,9);
        fullsong_tracepoint[495] = new TracePoint(1563,73875,9);
        fullsong_tracepoint[496] = new TracePoint(1628,74000,9);
        fullsong_tracepoint[497] = new TracePoint(1668,74125,9);
        fullsong_tracepoint[498] = new TracePoint(1707,74250,9);
        fullsong_tracepoint[499] = new TracePoint(1747,74375,9);
        fullsong_tracepoint[500] = new TracePoint(1786,74500,9);
        fullsong_tracepoint[501] = new TracePoint(1826,74625,9);
        fullsong_tracepoint[502] = new TracePoint(1869,74750,9);
        fullsong_tracepoint[503] = new TracePoint(1909,74875,9);
        fullsong_tracepoint[504] = new TracePoint(1948,75000,9);
        fullsong_tracepoint[505] = new TracePoint(1987,75125,9);

        fullsong_tracepoint[506] = new TracePoint(2097,75375,9);
        fullsong_tracepoint[507] = new TracePoint(2137,75500,9);

        fullsong_tracepoint[508] = new TracePoint(2239,75875,9);
        fullsong_tracepoint[509] = new TracePoint(2297,76000,9);
        fullsong_tracepoint[510] = new TracePoint(2341,76125,9);
        fullsong_tracepoint[511] = new TracePoint(2385,76250,9);
        fullsong_tracepoint[512] = new TracePoint(2430,76375,9);
        fullsong_tracepoint[513] = new TracePoint(2474,76500,9);
        fullsong_tracepoint[514] = new TracePoint(2518,76625,9);
        fullsong_tracepoint[515] = new TracePoint(2562,76750,9);
        fullsong_tracepoint[516] = new TracePoint(2606,76875,9);
        fullsong_tracepoint[517] = new TracePoint(2650,77000,9);
        fullsong_tracepoint[518] = new TracePoint(2694,77125,9);
        fullsong_tracepoint[519] = new TracePoint(2738,77250,9);
        fullsong_tracepoint[520] = new TracePoint(2782,77375,9);
        fullsong_tracepoint[521] = new TracePoint(2826,77500,9);
        fullsong_tracepoint[522] = new TracePoint(2870,77625,9);
        fullsong_tracepoint[523] = new TracePoint(2914,77750,9);
        fullsong_tracepoint[524] = new TracePoint(2959,77875,9);

        // Page 10 starts at 78000.
        fullsong_tracepoint[525] = new TracePoint(107,78000,10);
        fullsong_tracepoint[526] = new TracePoint(149,78125,10);
        fullsong_tracepoint[527] = new TracePoint(192,78250,10);
        fullsong_tracepoint[528] = new TracePoint(235,78375,10);

        fullsong_tracepoint[529] = new TracePoint(361,78875,10);
        fullsong_tracepoint[530] = new TracePoint(404,79000,10);
        fullsong_tracepoint[531] = new TracePoint(449,79125,10);
        fullsong_tracepoint[532] = new TracePoint(491,79250,10);
        fullsong_tracepoint[533] = new TracePoint(534,79375,10);
        fullsong_tracepoint[534] = new TracePoint(577,79500,10);
        fullsong_tracepoint[535] = new TracePoint(620,79625,10);
        fullsong_tracepoint[536] = new TracePoint(663,79750,10);
        fullsong_tracepoint[537] = new TracePoint(705,79875,10);
        fullsong_tracepoint[538] = new TracePoint(766,80000,10);
        fullsong_tracepoint[539] = new TracePoint(810,80125,10);
        fullsong_tracepoint[540] = new TracePoint(854,80250,10);
        fullsong_tracepoint[541] = new TracePoint(898,80375,10);
        fullsong_tracepoint[542] = new TracePoint(942,80500,10);
        fullsong_tracepoint[543] = new TracePoint(986,80625,10);
        fullsong_tracepoint[544] = new TracePoint(1029,80750,10);
        fullsong_tracepoint[545] = new TracePoint(1073,80875,10);
        fullsong_tracepoint[546] = new TracePoint(1117,81000,10);
        fullsong_tracepoint[547] = new TracePoint(1161,81125,10);
        fullsong_tracepoint[548] = new TracePoint(1207,81250,10);

        fullsong_tracepoint[549] = new TracePoint(1363,81875,10);
        fullsong_tracepoint[550] = new TracePoint(1433,82000,10);
        fullsong_tracepoint[551] = new TracePoint(1481,82125,10);
        fullsong_tracepoint[552] = new TracePoint(1529,82250,10);
        fullsong_tracepoint[553] = new TracePoint(1577,82375,10);
        fullsong_tracepoint[554] = new TracePoint(1625,82500,10);
        fullsong_tracepoint[555] = new TracePoint(1673,82625,10);
        fullsong_tracepoint[556] = new TracePoint(1721,82750,10);
        fullsong_tracepoint[557] = new TracePoint(1769,82875,10);
        fullsong_tracepoint[558] = new TracePoint(1817,83000,10);
        fullsong_tracepoint[559] = new TracePoint(1865,83125,10);
        fullsong_tracepoint[560] = new TracePoint(1913,83250,10);
        fullsong_tracepoint[561] = new TracePoint(1960,83375,10);
        fullsong_tracepoint[562] = new TracePoint(2008,83500,10);
        fullsong_tracepoint[563] = new TracePoint(2056,83625,10);
        fullsong_tracepoint[564] = new TracePoint(2104,83750,10);
        fullsong_tracepoint[565] = new TracePoint(2152,83875,10);

        fullsong_tracepoint[566] = new TracePoint(2218,84000,10);
        fullsong_tracepoint[567] = new TracePoint(2267,84125,10);
        fullsong_tracepoint[568] = new TracePoint(2317,84250,10);
        fullsong_tracepoint[569] = new TracePoint(2366,84375,10);
        fullsong_tracepoint[570] = new TracePoint(2415,84500,10);
        fullsong_tracepoint[571] = new TracePoint(2464,84625,10);
        fullsong_tracepoint[572] = new TracePoint(2513,84750,10);
        fullsong_tracepoint[573] = new TracePoint(2562,84875,10);
        fullsong_tracepoint[574] = new TracePoint(2611,85000,10);
        fullsong_tracepoint[575] = new TracePoint(2660,85125,10);
        fullsong_tracepoint[576] = new TracePoint(2709,85250,10);
        fullsong_tracepoint[577] = new TracePoint(2758,85375,10);
        fullsong_tracepoint[578] = new TracePoint(2807,85500,10);
        fullsong_tracepoint[579] = new TracePoint(2856,85625,10);
        fullsong_tracepoint[580] = new TracePoint(2905,85750,10);
        fullsong_tracepoint[581] = new TracePoint(2954,85875,10);

        // Page 11, the last page, starts at 86000.
        fullsong_tracepoint[582] = new TracePoint(107,86000,11);
        fullsong_tracepoint[583] = new TracePoint(154,86125,11);
        fullsong_tracepoint[584] = new TracePoint(201,86250,11);
        fullsong_tracepoint[585] = new TracePoint(248,86375,11);

        fullsong_tracepoint[586] = new TracePoint(304,86500,11);
        fullsong_tracepoint[587] = new TracePoint(351,86625,11);
        fullsong_tracepoint[588] = new TracePoint(398,86750,11);
        fullsong_tracepoint[589] = new TracePoint(445,86875,11);
        fullsong_tracepoint[590] = new TracePoint(492,87000,11);
        fullsong_tracepoint[591] = new TracePoint(548,87125,11);
        fullsong_tracepoint[592] = new TracePoint(595,87250,11);
        fullsong_tracepoint[593] = new TracePoint(642,87375,11);
        fullsong_tracepoint[594] = new TracePoint(689,87500,11);
        fullsong_tracepoint[595] = new TracePoint(736,87625,11);
        fullsong_tracepoint[596] = new TracePoint(783,87750,11);
        fullsong_tracepoint[597] = new TracePoint(830,87875,11);

        fullsong_tracepoint[598] = new TracePoint(895,88000,11);
        fullsong_tracepoint[599] = new TracePoint(940,88125,11);
        fullsong_tracepoint[600] = new TracePoint(984,88250,11);
        fullsong_tracepoint[601] = new TracePoint(1029,88375,11);
        fullsong_tracepoint[602] = new TracePoint(1073,88500,11);
        fullsong_tracepoint[603] = new TracePoint(1118,88625,11);

        fullsong_tracepoint[604] = new TracePoint(1207,88875,11);
        fullsong_tracepoint[605] = new TracePoint(1251,89000,11);
        fullsong_tracepoint[606] = new TracePoint(1296,89125,11);
        fullsong_tracepoint[607] = new TracePoint(1340,89250,11);
        fullsong_tracepoint[608] = new TracePoint(1397,89375,11);
        fullsong_tracepoint[609] = new TracePoint(1441,89500,11);
        fullsong_tracepoint[610] = new TracePoint(1486,89625,11);
        fullsong_tracepoint[611] = new TracePoint(1530,89750,11);
        fullsong_tracepoint[612] = new TracePoint(1575,89875,11);
        fullsong_tracepoint[613] = new TracePoint(1638,90000,11);

        fullsong_tracepoint[614] = new TracePoint(1738,90750,11);
        fullsong_tracepoint[615] = new TracePoint(1903,91500,11);
        fullsong_tracepoint[616] = new TracePoint(1946,91625,11);
        fullsong_tracepoint[617] = new TracePoint(1986,91750,11);
        fullsong_tracepoint[618] = new TracePoint(2025,91875,11);
        fullsong_tracepoint[619] = new TracePoint(2083,92000,11);
        fullsong_tracepoint[620] = new TracePoint(2124,92125,11);
        fullsong_tracepoint[621] = new TracePoint(2164,92250,11);
        fullsong_tracepoint[622] = new TracePoint(2206,92375,11);
        fullsong_tracepoint[623] = new TracePoint(2246,92500,11);
        fullsong_tracepoint[624] = new TracePoint(2287,92625,11);
        fullsong_tracepoint[625] = new TracePoint(2327,92750,11);
        fullsong_tracepoint[626] = new TracePoint(2367,92875,11);
        fullsong_tracepoint[627] = new TracePoint(2408,93000,11);
        fullsong_tracepoint[628] = new TracePoint(2448,93125,11);
        fullsong_tracepoint[629] = new TracePoint(2489,93250,11);
        fullsong_tracepoint[630] = new TracePoint(2529,93375,11);
        fullsong_tracepoint[631] = new TracePoint(2569,93500,11);
        fullsong_tracepoint[632] = new TracePoint(2610,93625,11);
        fullsong_tracepoint[633] = new TracePoint(2651,93750,11);
        fullsong_tracepoint[634] = new TracePoint(2692,93875,11);
        fullsong_tracepoint[635] = new TracePoint(2751,94000,11);

        // End sentinel: after 94000 the line creeps from x 2751 toward 20000 over 256000 ms, about
        // 0.067 px per ms, until it passes the image's width minus 20 and the runnable resets the
        // view. Times past 350000 reach the null slot after it.
        fullsong_tracepoint[636] = new TracePoint(20000,350000,11);   // end of song

        // individual licks

        tracepoints[1][0] = new TracePoint(65,0);
        // Lick rows are (x, time) from the start of that lick's own audio. Lick 1's times match
        // song points 1 to 11, but the x values are for its own tab image.
        tracepoints[1][1] = new TracePoint(214,2250);
        tracepoints[1][2] = new TracePoint(266,2375);
        tracepoints[1][3] = new TracePoint(369,2625);
        tracepoints[1][4] = new TracePoint(472,2875);
        tracepoints[1][5] = new TracePoint(524,3000);
        tracepoints[1][6] = new TracePoint(606,3250);
        tracepoints[1][7] = new TracePoint(689,3500);
        tracepoints[1][8] = new TracePoint(790,3875);
        tracepoints[1][9] = new TracePoint(862,4000);
        tracepoints[1][10] = new TracePoint(948,4125);
        tracepoints[1][11] = new TracePoint(1115,4500);
        // Sentinel: past 4500 the line moves (20000 − 1115) / (350000 − 4500) ≈ 0.055 px per ms,
        // so it reaches the tab's width minus 20 and the lick-mode runnable resets and stops.
        tracepoints[1][12] = new TracePoint(20000,350000); // end of song

        // lick 2
        tracepoints[2][0] = new TracePoint(65,0);
        // Lick 2 starts its first note at 2500 ms, later than lick 1.
        tracepoints[2][1] = new TracePoint(210,2500);
        tracepoints[2][2] = new TracePoint(272,2750);
        tracepoints[2][3] = new TracePoint(373,3125);
        tracepoints[2][4] = new TracePoint(451,3375);
        tracepoints[2][5] = new TracePoint(528,3625);
        tracepoints[2][6] = new TracePoint(567,3750);
        tracepoints[2][7] = new TracePoint(606,3875);
        tracepoints[2][8] = new TracePoint(706,4125);
        tracepoints[2][9] = new TracePoint(747,4250);
        tracepoints[2][10] = new TracePoint(789,4375);
        tracepoints[2][11] = new TracePoint(873,4625);
        tracepoints[2][12] = new TracePoint(915,4750);
        tracepoints[2][13] = new TracePoint(957,4875);
        tracepoints[2][14] = new TracePoint(1041,5125);
        tracepoints[2][15] = new TracePoint(1084,5250);
        tracepoints[2][16] = new TracePoint(1126,5375);
        tracepoints[2][17] = new TracePoint(1210,5625);
        tracepoints[2][18] = new TracePoint(1252,5750);
        tracepoints[2][19] = new TracePoint(1294,5875);
        tracepoints[2][20] = new TracePoint(1354,6000);
        tracepoints[2][21] = new TracePoint(1446,6375);
        tracepoints[2][22] = new TracePoint(1493,6500);
        tracepoints[2][23] = new TracePoint(1569,6750);
        tracepoints[2][24] = new TracePoint(1644,7000);
        tracepoints[2][25] = new TracePoint(1737,7375);
        tracepoints[2][26] = new TracePoint(1784,7500);
        tracepoints[2][27] = new TracePoint(1912,8000);
        tracepoints[2][28] = new TracePoint(20000,350000); // end of song

        // lick 3
        tracepoints[3][0] = new TracePoint(65,0);
        tracepoints[3][1] = new TracePoint(184,2125);
        tracepoints[3][2] = new TracePoint(241,2250);
        tracepoints[3][3] = new TracePoint(297,2375);
        tracepoints[3][4] = new TracePoint(353,2500);
        tracepoints[3][5] = new TracePoint(410,2625);
        tracepoints[3][6] = new TracePoint(466,2750);
        tracepoints[3][7] = new TracePoint(522,2875);
        tracepoints[3][8] = new TracePoint(578,3000);
        tracepoints[3][9] = new TracePoint(635,3125);
        tracepoints[3][10] = new TracePoint(691,3250);
        tracepoints[3][11] = new TracePoint(747,3375);
        tracepoints[3][12] = new TracePoint(804,3500);
        tracepoints[3][13] = new TracePoint(860,3625);
        tracepoints[3][14] = new TracePoint(916,3750);
        tracepoints[3][15] = new TracePoint(973,3875);
        tracepoints[3][16] = new TracePoint(1049,4000);
        tracepoints[3][17] = new TracePoint(1129,4125);
        tracepoints[3][18] = new TracePoint(1210,4250);
        tracepoints[3][19] = new TracePoint(20000,350000); // end of song

        // lick 4
        tracepoints[4][0] = new TracePoint(65,0);
        // Lick 4's first note is at 1250 ms, so x goes from 65 to 332 over that lead-in.
        tracepoints[4][1] = new TracePoint(332,1250);
        tracepoints[4][2] = new TracePoint(377,1375);
        tracepoints[4][3] = new TracePoint(422,1500);
        tracepoints[4][4] = new TracePoint(467,1625);
        tracepoints[4][5] = new TracePoint(512,1750);
        tracepoints[4][6] = new TracePoint(558,1875);
        tracepoints[4][7] = new TracePoint(621,2000);
        tracepoints[4][8] = new TracePoint(667,2125);
        tracepoints[4][9] = new TracePoint(714,2250);
        tracepoints[4][10] = new TracePoint(760,2375);
        tracepoints[4][11] = new TracePoint(807,2500);
        tracepoints[4][12] = new TracePoint(853,2625);
        tracepoints[4][13] = new TracePoint(899,2750);
        tracepoints[4][14] = new TracePoint(946,2875);
        tracepoints[4][15] = new TracePoint(992,3000);
        tracepoints[4][16] = new TracePoint(1039,3125);
        tracepoints[4][17] = new TracePoint(1085,3250);
        tracepoints[4][18] = new TracePoint(1132,3375);
        tracepoints[4][19] = new TracePoint(1178,3500);
        tracepoints[4][20] = new TracePoint(1252,3750);
        tracepoints[4][21] = new TracePoint(1299,3875);
        tracepoints[4][22] = new TracePoint(1375,4000);
        tracepoints[4][23] = new TracePoint(20000,350000); // end of song

        // lick 5
        tracepoints[5][0] = new TracePoint(65,0);
        tracepoints[5][1] = new TracePoint(299,1125);
        tracepoints[5][2] = new TracePoint(343,1250);
        tracepoints[5][3] = new TracePoint(386,1375);
        tracepoints[5][4] = new TracePoint(430,1500);
        tracepoints[5][5] = new TracePoint(474,1625);
        tracepoints[5][6] = new TracePoint(518,1750);
        tracepoints[5][7] = new TracePoint(561,1875);
        tracepoints[5][8] = new TracePoint(662,2000);
        tracepoints[5][9] = new TracePoint(702,2125);
        tracepoints[5][10] = new TracePoint(743,2250);
        tracepoints[5][11] = new TracePoint(817,2375);
        tracepoints[5][12] = new TracePoint(858,2500);
        tracepoints[5][13] = new TracePoint(898,2625);
        tracepoints[5][14] = new TracePoint(1001,2750);
        tracepoints[5][15] = new TracePoint(1041,2875);
        tracepoints[5][16] = new TracePoint(1083,3000);
        tracepoints[5][17] = new TracePoint(1123,3125);
        tracepoints[5][18] = new TracePoint(1164,3250);
        tracepoints[5][19] = new TracePoint(1229,3500);
        tracepoints[5][20] = new TracePoint(1308,3875);
        tracepoints[5][21] = new TracePoint(1378,4000);
        tracepoints[5][22] = new TracePoint(1462,4375);
        tracepoints[5][23] = new TracePoint(20000,350000); // end of song

        tracepoints[6][0] = new TracePoint(65,0);
        tracepoints[6][1] = new TracePoint(256,2750);
        tracepoints[6][2] = new TracePoint(354,3062);
        tracepoints[6][3] = new TracePoint(419,3187);
        tracepoints[6][4] = new TracePoint(485,3312);
        tracepoints[6][5] = new TracePoint(550,3437);
        tracepoints[6][6] = new TracePoint(615,3562);
        tracepoints[6][7] = new TracePoint(681,3687);
        tracepoints[6][8] = new TracePoint(746,3812);
        tracepoints[6][9] = new TracePoint(811,3937);
        tracepoints[6][10] = new TracePoint(870,4062);
        tracepoints[6][11] = new TracePoint(935,4187);
        tracepoints[6][12] = new TracePoint(1013,4312);
        tracepoints[6][13] = new TracePoint(1117,4562);
        tracepoints[6][14] = new TracePoint(1243,4937);
        tracepoints[6][15] = new TracePoint(20000,350000); // end of song

        tracepoints[7][0] = new TracePoint(65,0);
        tracepoints[7][1] = new TracePoint(261,3000);
        tracepoints[7][2] = new TracePoint(325,3125);
        tracepoints[7][3] = new TracePoint(374,3250);
        tracepoints[7][4] = new TracePoint(422,3375);
        tracepoints[7][5] = new TracePoint(470,3500);
        tracepoints[7][6] = new TracePoint(518,3625);
        tracepoints[7][7] = new TracePoint(566,3750);
        tracepoints[7][8] = new TracePoint(614,3875);
        tracepoints[7][9] = new TracePoint(680,4000);
        tracepoints[7][10] = new TracePoint(724,4125);
        tracepoints[7][11] = new TracePoint(770,4250);
        tracepoints[7][12] = new TracePoint(814,4375);
        tracepoints[7][13] = new TracePoint(858,4500);
        tracepoints[7][14] = new TracePoint(904,4625);
        tracepoints[7][15] = new TracePoint(948,4750);
        tracepoints[7][16] = new TracePoint(993,4875);
        tracepoints[7][17] = new TracePoint(1040,5000);
        tracepoints[7][18] = new TracePoint(1084,5125);
        tracepoints[7][19] = new TracePoint(1128,5250);
        tracepoints[7][20] = new TracePoint(1172,5375);
        tracepoints[7][21] = new TracePoint(1216,5500);
        tracepoints[7][22] = new TracePoint(1260,5625);
        tracepoints[7][23] = new TracePoint(1304,5750);
        tracepoints[7][24] = new TracePoint(1349,5875);
        tracepoints[7][25] = new TracePoint(1411,6000);
        tracepoints[7][26] = new TracePoint(20000,350000); // end of song

        // lick 8
        tracepoints[8][0] = new TracePoint(65,0);
        tracepoints[8][1] = new TracePoint(348,1875);
        tracepoints[8][2] = new TracePoint(411,2000);
        tracepoints[8][3] = new TracePoint(455,2125);
        tracepoints[8][4] = new TracePoint(499,2250);
        tracepoints[8][5] = new TracePoint(544,2375);
        tracepoints[8][6] = new TracePoint(588,2500);
        tracepoints[8][7] = new TracePoint(633,2625);
        tracepoints[8][8] = new TracePoint(677,2750);
        tracepoints[8][9] = new TracePoint(722,2875);
        tracepoints[8][10] = new TracePoint(766,3000);
        tracepoints[8][11] = new TracePoint(810,3125);
        tracepoints[8][12] = new TracePoint(855,3250);
        tracepoints[8][13] = new TracePoint(899,3375);
        tracepoints[8][14] = new TracePoint(944,3500);
        tracepoints[8][15] = new TracePoint(988,3625);
        tracepoints[8][16] = new TracePoint(1033,3750);
        tracepoints[8][17] = new TracePoint(1077,3875);
        tracepoints[8][18] = new TracePoint(1141,4000);
        tracepoints[8][19] = new TracePoint(1179,4125);
        tracepoints[8][20] = new TracePoint(1221,4250);
        tracepoints[8][21] = new TracePoint(1259,4375);
        tracepoints[8][22] = new TracePoint(1296,4500);
        tracepoints[8][23] = new TracePoint(20000,350000); // end of song

        // lick 9
        tracepoints[9][0] = new TracePoint(65,0);
        tracepoints[9][1] = new TracePoint(247,2750);
        tracepoints[9][2] = new TracePoint(299,2875);
        tracepoints[9][3] = new TracePoint(351,3000);
        tracepoints[9][4] = new TracePoint(394,3100);
        tracepoints[9][5] = new TracePoint(438,3200);
        tracepoints[9][6] = new TracePoint(481,3300);
        tracepoints[9][7] = new TracePoint(525,3400);
        tracepoints[9][8] = new TracePoint(568,3500);
        tracepoints[9][9] = new TracePoint(612,3600);
        tracepoints[9][10] = new TracePoint(655,3700);
        tracepoints[9][11] = new TracePoint(699,3800);
        tracepoints[9][12] = new TracePoint(742,3900);
        tracepoints[9][13] = new TracePoint(805,4000);
        tracepoints[9][14] = new TracePoint(849,4100);
        tracepoints[9][15] = new TracePoint(892,4200);
        tracepoints[9][16] = new TracePoint(936,4300);
        tracepoints[9][17] = new TracePoint(979,4400);
        tracepoints[9][18] = new TracePoint(1022,4500);
        tracepoints[9][19] = new TracePoint(1066,4600);
        tracepoints[9][20] = new TracePoint(1109,4700);
        tracepoints[9][21] = new TracePoint(1153,4800);
        tracepoints[9][22] = new TracePoint(1196,4900);
        tracepoints[9][23] = new TracePoint(1240,5000);

        tracepoints[9][24] = new TracePoint(1333,5375);
        tracepoints[9][25] = new TracePoint(20000,350000); // end of song

        //lick 10
        tracepoints[10][0] = new TracePoint(65,0);
        tracepoints[10][1] = new TracePoint(138,2000);
        tracepoints[10][2] = new TracePoint(170,2125);
        tracepoints[10][3] = new TracePoint(203,2250);
        tracepoints[10][4] = new TracePoint(235,2375);
        tracepoints[10][5] = new TracePoint(277,2500);
        tracepoints[10][6] = new TracePoint(309,2625);
        tracepoints[10][7] = new TracePoint(342,2750);
        tracepoints[10][8] = new TracePoint(374,2875);
        tracepoints[10][9] = new TracePoint(407,3000);
        tracepoints[10][10] = new TracePoint(439,3125);
        tracepoints[10][11] = new TracePoint(472,3250);
        tracepoints[10][12] = new TracePoint(504,3375);
        tracepoints[10][13] = new TracePoint(536,3500);
        tracepoints[10][14] = new TracePoint(569,3625);
        tracepoints[10][15] = new TracePoint(601,3750);
        tracepoints[10][16] = new TracePoint(634,3875);
        tracepoints[10][17] = new TracePoint(686,4000);
        tracepoints[10][18] = new TracePoint(721,4125);
        tracepoints[10][19] = new TracePoint(757,4250);
        tracepoints[10][20] = new TracePoint(792,4375);
        tracepoints[10][21] = new TracePoint(828,4500);
        tracepoints[10][22] = new TracePoint(863,4625);
        tracepoints[10][23] = new TracePoint(898,4750);
        tracepoints[10][24] = new TracePoint(934,4875);
        tracepoints[10][25] = new TracePoint(969,5000);

        tracepoints[10][26] = new TracePoint(1005,5125);
        tracepoints[10][27] = new TracePoint(1040,5250);
        tracepoints[10][28] = new TracePoint(1076,5375);
        tracepoints[10][29] = new TracePoint(1111,5500);
        tracepoints[10][30] = new TracePoint(1147,5625);
        tracepoints[10][31] = new TracePoint(1182,5750);
        tracepoints[10][32] = new TracePoint(1218,5875);
        tracepoints[10][33] = new TracePoint(1271,6000);
        tracepoints[10][34] = new TracePoint(1309,6125);
        tracepoints[10][35] = new TracePoint(1347,6250);
        tracepoints[10][36] = new TracePoint(1389,6375);
        tracepoints[10][37] = new TracePoint(1427,6500);
        tracepoints[10][38] = new TracePoint(1465,6625);
        tracepoints[10][39] = new TracePoint(1503,6750);
        tracepoints[10][40] = new TracePoint(1547,6875);
        tracepoints[10][41] = new TracePoint(1585,7000);
        tracepoints[10][42] = new TracePoint(1623,7125);
        tracepoints[10][43] = new TracePoint(1661,7250);
        tracepoints[10][44] = new TracePoint(1699,7375);
        tracepoints[10][45] = new TracePoint(1737,7500);
        tracepoints[10][46] = new TracePoint(1776,7625);
        tracepoints[10][47] = new TracePoint(1814,7750);
        tracepoints[10][48] = new TracePoint(1852,7875);
        tracepoints[10][49] = new TracePoint(1917,8000);

        tracepoints[10][50] = new TracePoint(20000,350000); // end of song

        tracepoints[11][0] = new TracePoint(65,0);
        tracepoints[11][1] = new TracePoint(266,1125);
        tracepoints[11][2] = new TracePoint(302,1250);
        tracepoints[11][3] = new TracePoint(339,1375);
        tracepoints[11][4] = new TracePoint(375,1500);
        tracepoints[11][5] = new TracePoint(420,1625);
        tracepoints[11][6] = new TracePoint(456,1750);
        tracepoints[11][7] = new TracePoint(493,1875);
        tracepoints[11][8] = new TracePoint(548,2000);
        tracepoints[11][9] = new TracePoint(593,2125);
        // Point 10 sits halfway between 2125 and 2250, at 2187.
        tracepoints[11][10] = new TracePoint(625,2187);
        tracepoints[11][11] = new TracePoint(656,2250);
        tracepoints[11][12] = new TracePoint(702,2375);
        tracepoints[11][13] = new TracePoint(747,2500);
        tracepoints[11][14] = new TracePoint(792,2625);
        tracepoints[11][15] = new TracePoint(838,2750);
        tracepoints[11][16] = new TracePoint(883,2875);
        tracepoints[11][17] = new TracePoint(929,3000);
        tracepoints[11][18] = new TracePoint(975,3125);
        tracepoints[11][19] = new TracePoint(1020,3250);
        tracepoints[11][20] = new TracePoint(1065,3375);
        tracepoints[11][21] = new TracePoint(1111,3500);
        tracepoints[11][22] = new TracePoint(1156,3625);
        tracepoints[11][23] = new TracePoint(1202,3750);
        tracepoints[11][24] = new TracePoint(1247,3875);
        tracepoints[11][25] = new TracePoint(1311,4000);
        tracepoints[11][26] = new TracePoint(1352,4125);

        tracepoints[11][27] = new TracePoint(20000,350000); // end of song

        // lick 12
        tracepoints[12][0] = new TracePoint(65,0);
        tracepoints[12][1] = new TracePoint(186,2250);
        tracepoints[12][2] = new TracePoint(228,2375);
        tracepoints[12][3] = new TracePoint(270,2500);
        tracepoints[12][4] = new TracePoint(312,2625);
        tracepoints[12][5] = new TracePoint(354,2750);
        tracepoints[12][6] = new TracePoint(396,2875);
        tracepoints[12][7] = new TracePoint(438,3000);
        tracepoints[12][8] = new TracePoint(480,3125);
        tracepoints[12][9] = new TracePoint(522,3250);
        tracepoints[12][10] = new TracePoint(564,3375);
        tracepoints[12][11] = new TracePoint(606,3500);
        tracepoints[12][12] = new TracePoint(648,3625);
        tracepoints[12][13] = new TracePoint(690,3750);
        tracepoints[12][14] = new TracePoint(732,3875);
        tracepoints[12][15] = new TracePoint(792,4000);

        tracepoints[12][16] = new TracePoint(890,4375);
        tracepoints[12][17] = new TracePoint(20000,350000); // end of song

        // lick 13
        tracepoints[13][0] = new TracePoint(65,0);
        tracepoints[13][1] = new TracePoint(216,3000);
        tracepoints[13][2] = new TracePoint(254,3125);
        tracepoints[13][3] = new TracePoint(293,3250);
        tracepoints[13][4] = new TracePoint(339,3375);
        tracepoints[13][5] = new TracePoint(377,3500);
        tracepoints[13][6] = new TracePoint(406,3583);
        tracepoints[13][7] = new TracePoint(434,3666);
        tracepoints[13][8] = new TracePoint(462,3750);
        tracepoints[13][9] = new TracePoint(491,3833);
        tracepoints[13][10] = new TracePoint(519,3916);
        tracepoints[13][11] = new TracePoint(573,4000);
        tracepoints[13][12] = new TracePoint(606,4083);
        tracepoints[13][13] = new TracePoint(638,4166);
        tracepoints[13][14] = new TracePoint(671,4250);
        tracepoints[13][15] = new TracePoint(713,4333);
        tracepoints[13][16] = new TracePoint(745,4416);
        tracepoints[13][17] = new TracePoint(778,4500);
        tracepoints[13][18] = new TracePoint(814,4583);
        tracepoints[13][19] = new TracePoint(847,4666);
        tracepoints[13][20] = new TracePoint(879,4750);
        tracepoints[13][21] = new TracePoint(912,4833);
        tracepoints[13][22] = new TracePoint(944,4916);

        tracepoints[13][23] = new TracePoint(990,5000);
        tracepoints[13][24] = new TracePoint(1034,5125);
        tracepoints[13][25] = new TracePoint(1078,5250);
        tracepoints[13][26] = new TracePoint(1122,5375);
        tracepoints[13][27] = new TracePoint(1167,5500);
        tracepoints[13][28] = new TracePoint(1211,5625);
        tracepoints[13][29] = new TracePoint(1255,5750);
        tracepoints[13][30] = new TracePoint(1299,5875);
        tracepoints[13][31] = new TracePoint(1370,6000);
        tracepoints[13][32] = new TracePoint(20000,350000); // end of song


        // lick 14
        tracepoints[14][0] = new TracePoint(65,0);
        tracepoints[14][1] = new TracePoint(227,2750);
        tracepoints[14][2] = new TracePoint(269,2875);
        tracepoints[14][3] = new TracePoint(352,3125);
        tracepoints[14][4] = new TracePoint(436,3375);
        tracepoints[14][5] = new TracePoint(478,3500);
        tracepoints[14][6] = new TracePoint(524,3625);
        tracepoints[14][7] = new TracePoint(608,3875);
        tracepoints[14][8] = new TracePoint(712,4125);
        tracepoints[14][9] = new TracePoint(754,4250);
        tracepoints[14][10] = new TracePoint(818,4375);
        tracepoints[14][11] = new TracePoint(903,4625);
        tracepoints[14][12] = new TracePoint(946,4750);
        tracepoints[14][13] = new TracePoint(992,4875);
        tracepoints[14][14] = new TracePoint(1077,5125);
        tracepoints[14][15] = new TracePoint(1119,5250);
        tracepoints[14][16] = new TracePoint(1165,5375);
        tracepoints[14][17] = new TracePoint(1233,5625);
        tracepoints[14][18] = new TracePoint(20000,350000); // end of song

        // lick 15
        tracepoints[15][0] = new TracePoint(65,0);
        tracepoints[15][1] = new TracePoint(286,1875);
        tracepoints[15][2] = new TracePoint(349,2000);
        tracepoints[15][3] = new TracePoint(391,2083);
        tracepoints[15][4] = new TracePoint(427,2166);
        tracepoints[15][5] = new TracePoint(464,2250);
        tracepoints[15][6] = new TracePoint(501,2333);
        tracepoints[15][7] = new TracePoint(557,2416);
        tracepoints[15][8] = new TracePoint(598,2500);
        tracepoints[15][9] = new TracePoint(635,2583);
        tracepoints[15][10] = new TracePoint(672,2666);
        tracepoints[15][11] = new TracePoint(713,2750);
        tracepoints[15][12] = new TracePoint(752,2833);
        tracepoints[15][13] = new TracePoint(793,2916);
        tracepoints[15][14] = new TracePoint(832,3000);
        tracepoints[15][15] = new TracePoint(874,3083);
        tracepoints[15][16] = new TracePoint(910,3166);
        tracepoints[15][17] = new TracePoint(947,3250);
        tracepoints[15][18] = new TracePoint(984,3333);
        tracepoints[15][19] = new TracePoint(1022,3416);
        tracepoints[15][20] = new TracePoint(1064,3500);
        tracepoints[15][21] = new TracePoint(1103,3583);
        tracepoints[15][22] = new TracePoint(1144,3666);
        tracepoints[15][23] = new TracePoint(1181,3750);

        tracepoints[15][24] = new TracePoint(1217,3833);
        tracepoints[15][25] = new TracePoint(1254,3916);
        tracepoints[15][26] = new TracePoint(1309,4000);
        tracepoints[15][27] = new TracePoint(20000,350000); // end of song

        //lick 16
        tracepoints[16][0] = new TracePoint(65,0);
        tracepoints[16][1] = new TracePoint(308,1916);
        tracepoints[16][2] = new TracePoint(366,2000);
        tracepoints[16][3] = new TracePoint(407,2083);
        tracepoints[16][4] = new TracePoint(445,2166);
        tracepoints[16][5] = new TracePoint(484,2250);
        tracepoints[16][6] = new TracePoint(521,2333);
        tracepoints[16][7] = new TracePoint(558,2416);
        tracepoints[16][8] = new TracePoint(600,2500);
        tracepoints[16][9] = new TracePoint(637,2583);
        tracepoints[16][10] = new TracePoint(676,2666);
        tracepoints[16][11] = new TracePoint(713,2750);
        tracepoints[16][12] = new TracePoint(751,2833);
        tracepoints[16][13] = new TracePoint(792,2916);
        tracepoints[16][14] = new TracePoint(830,3000);
        tracepoints[16][15] = new TracePoint(867,3083);
        tracepoints[16][16] = new TracePoint(905,3166);
        tracepoints[16][17] = new TracePoint(942,3250);
        tracepoints[16][18] = new TracePoint(979,3333);
        tracepoints[16][19] = new TracePoint(1017,3416);
        tracepoints[16][20] = new TracePoint(1059,3500);
        tracepoints[16][21] = new TracePoint(1096,3583);
        tracepoints[16][22] = new TracePoint(1138,3666);
        tracepoints[16][23] = new TracePoint(1175,3750);

        tracepoints[16][24] = new TracePoint(1213,3833);
        tracepoints[16][25] = new TracePoint(1250,3916);
        tracepoints[16][26] = new TracePoint(1307,4000);
        tracepoints[16][27] = new TracePoint(20000,350000); // end of song


        //lick 17
        tracepoints[17][0] = new TracePoint(65,0);
        tracepoints[17][1] = new TracePoint(383,1750);
        tracepoints[17][2] = new TracePoint(459,1916);
        tracepoints[17][3] = new TracePoint(525,2000);
        tracepoints[17][4] = new TracePoint(562,2083);
        tracepoints[17][5] = new TracePoint(598,2166);
        tracepoints[17][6] = new TracePoint(634,2250);
        tracepoints[17][7] = new TracePoint(671,2333);
        tracepoints[17][8] = new TracePoint(707,2416);
        tracepoints[17][9] = new TracePoint(749,2500);
        tracepoints[17][10] = new TracePoint(791,2583);
        tracepoints[17][11] = new TracePoint(827,2666);
        tracepoints[17][12] = new TracePoint(863,2750);
        tracepoints[17][13] = new TracePoint(900,2833);
        tracepoints[17][14] = new TracePoint(936,2916);
        tracepoints[17][15] = new TracePoint(972,3000);

        tracepoints[17][16] = new TracePoint(1009,3083);
        tracepoints[17][17] = new TracePoint(1067,3250);
        tracepoints[17][18] = new TracePoint(1138,3500);
        tracepoints[17][19] = new TracePoint(1187,3625);

        tracepoints[17][20] = new TracePoint(1285,3875);
        tracepoints[17][21] = new TracePoint(1413,4125);
        tracepoints[17][22] = new TracePoint(1528,4500);

        tracepoints[17][23] = new TracePoint(20000,350000); // end of song

        //lick 18
        tracepoints[18][0] = new TracePoint(65,0);
        tracepoints[18][1] = new TracePoint(296,2333);
        tracepoints[18][2] = new TracePoint(353,2416);
        tracepoints[18][3] = new TracePoint(411,2500);
        tracepoints[18][4] = new TracePoint(468,2583);
        tracepoints[18][5] = new TracePoint(525,2666);
        tracepoints[18][6] = new TracePoint(583,2750);
        tracepoints[18][7] = new TracePoint(640,2833);
        tracepoints[18][8] = new TracePoint(697,2916);
        tracepoints[18][9] = new TracePoint(755,3000);
        tracepoints[18][10] = new TracePoint(812,3083);
        tracepoints[18][11] = new TracePoint(869,3166);
        tracepoints[18][12] = new TracePoint(927,3250);

        tracepoints[18][13] = new TracePoint(20000,350000); // end of song

        //lick 19
        tracepoints[19][0] = new TracePoint(65,0);

        tracepoints[19][1] = new TracePoint(289,1500);
        tracepoints[19][2] = new TracePoint(335,1583);
        tracepoints[19][3] = new TracePoint(382,1666);
        tracepoints[19][4] = new TracePoint(428,1750);
        tracepoints[19][5] = new TracePoint(474,1833);
        tracepoints[19][6] = new TracePoint(521,1916);
        tracepoints[19][7] = new TracePoint(586,2000);
        tracepoints[19][8] = new TracePoint(630,2125);
        tracepoints[19][9] = new TracePoint(674,2250);
        tracepoints[19][10] = new TracePoint(749,2437);
        tracepoints[19][11] = new TracePoint(837,2687);
        tracepoints[19][12] = new TracePoint(880,2812);
        tracepoints[19][13] = new TracePoint(941,3062);
        tracepoints[19][14] = new TracePoint(968,3125);
        tracepoints[19][15] = new TracePoint(996,3187);
        tracepoints[19][16] = new TracePoint(1023,3250);

        tracepoints[19][17] = new TracePoint(20000,350000); // end of song


        // lick 20

        tracepoints[20][0] = new TracePoint(65,0);
        tracepoints[20][1] = new TracePoint(348,1875);
        tracepoints[20][2] = new TracePoint(411,2000);
        tracepoints[20][3] = new TracePoint(444,2100);
        tracepoints[20][4] = new TracePoint(477,2200);
        tracepoints[20][5] = new TracePoint(511,2300);
        tracepoints[20][6] = new TracePoint(544,2400);
        tracepoints[20][7] = new TracePoint(577,2500);
        tracepoints[20][8] = new TracePoint(610,2600);
        tracepoints[20][9] = new TracePoint(644,2700);
        tracepoints[20][10] = new TracePoint(677,2800);
        tracepoints[20][11] = new TracePoint(710,2900);
        tracepoints[20][12] = new TracePoint(743,3000);
        tracepoints[20][13] = new TracePoint(782,3100);
        tracepoints[20][14] = new TracePoint(815,3200);
        tracepoints[20][15] = new TracePoint(848,3300);
        tracepoints[20][16] = new TracePoint(882,3400);
        tracepoints[20][17] = new TracePoint(915,3500);
        tracepoints[20][18] = new TracePoint(948,3600);
        tracepoints[20][19] = new TracePoint(981,3700);
        tracepoints[20][20] = new TracePoint(1014,3800);
        tracepoints[20][21] = new TracePoint(1048,3900);
        tracepoints[20][22] = new TracePoint(1100,4000);

        tracepoints[20][23] = new TracePoint(20000,350000); // end of song


        // lick 21

        tracepoints[21][0] = new TracePoint(65,0);

        tracepoints[21][1] = new TracePoint(425,1875);
        tracepoints[21][2] = new TracePoint(503,2000);
        tracepoints[21][3] = new TracePoint(548,2100);
        tracepoints[21][4] = new TracePoint(593,2200);
        tracepoints[21][5] = new TracePoint(638,2300);
        tracepoints[21][6] = new TracePoint(683,2400);
        tracepoints[21][7] = new TracePoint(728,2500);
        tracepoints[21][8] = new TracePoint(773,2600);
        tracepoints[21][9] = new TracePoint(819,2700);
        tracepoints[21][10] = new TracePoint(864,2800);
        tracepoints[21][11] = new TracePoint(909,2900);
        tracepoints[21][12] = new TracePoint(954,3000);
        tracepoints[21][13] = new TracePoint(1077,3750);

        tracepoints[21][14] = new TracePoint(20000,350000); // end of song

        // lick 22
        tracepoints[22][0] = new TracePoint(65,0);
        tracepoints[22][1] = new TracePoint(351,1875);
        tracepoints[22][2] = new TracePoint(413,2000);
        tracepoints[22][3] = new TracePoint(458,2125);
        tracepoints[22][4] = new TracePoint(502,2250);
        tracepoints[22][5] = new TracePoint(548,2375);
        tracepoints[22][6] = new TracePoint(593,2500);
        tracepoints[22][7] = new TracePoint(638,2625);
        tracepoints[22][8] = new TracePoint(702,2750);
        tracepoints[22][9] = new TracePoint(747,2875);
        tracepoints[22][10] = new TracePoint(791,3000);
        tracepoints[22][11] = new TracePoint(836,3125);
        tracepoints[22][12] = new TracePoint(881,3250);
        tracepoints[22][13] = new TracePoint(925,3375);
        tracepoints[22][14] = new TracePoint(970,3500);
        tracepoints[22][15] = new TracePoint(1086,4000);

        tracepoints[22][16] = new TracePoint(20000,350000); // end of song

        // lick 23

        tracepoints[23][0] = new TracePoint(65,0);
        tracepoints[23][1] = new TracePoint(218,2375);
        tracepoints[23][2] = new TracePoint(268,2500);
        tracepoints[23][3] = new TracePoint(319,2625);
        tracepoints[23][4] = new TracePoint(369,2750);
        tracepoints[23][5] = new TracePoint(420,2875);
        tracepoints[23][6] = new TracePoint(471,3000);
        tracepoints[23][7] = new TracePoint(521,3125);
        tracepoints[23][8] = new TracePoint(572,3250);
        tracepoints[23][9] = new TracePoint(622,3375);
        tracepoints[23][10] = new TracePoint(673,3500);
        tracepoints[23][11] = new TracePoint(723,3625);
        tracepoints[23][12] = new TracePoint(782,3750);
        tracepoints[23][13] = new TracePoint(833,3875);
        tracepoints[23][14] = new TracePoint(902,4000);
        tracepoints[23][15] = new TracePoint(20000,350000); // end of song

        // lick 24

        tracepoints[24][0] = new TracePoint(65,0);
        tracepoints[24][1] = new TracePoint(127,2000);
        tracepoints[24][2] = new TracePoint(174,2125);
        tracepoints[24][3] = new TracePoint(222,2250);
        tracepoints[24][4] = new TracePoint(270,2375);
        tracepoints[24][5] = new TracePoint(318,2500);
        tracepoints[24][6] = new TracePoint(394,2750);
        tracepoints[24][7] = new TracePoint(442,2875);
        tracepoints[24][8] = new TracePoint(490,3000);
        tracepoints[24][9] = new TracePoint(538,3125);
        tracepoints[24][10] = new TracePoint(586,3250);
        tracepoints[24][11] = new TracePoint(634,3375);
        tracepoints[24][12] = new TracePoint(682,3500);
        tracepoints[24][13] = new TracePoint(729,3625);
        tracepoints[24][14] = new TracePoint(777,3750);
        tracepoints[24][15] = new TracePoint(825,3875);
        tracepoints[24][16] = new TracePoint(891,4000);

        tracepoints[24][17] = new TracePoint(20000,350000); // end of song

        // lick 25

        tracepoints[25][0] = new TracePoint(65,0);
        tracepoints[25][1] = new TracePoint(127,2000);
        tracepoints[25][2] = new TracePoint(172,2125);
        tracepoints[25][3] = new TracePoint(217,2250);
        tracepoints[25][4] = new TracePoint(262,2375);
        tracepoints[25][5] = new TracePoint(307,2500);
        tracepoints[25][6] = new TracePoint(352,2625);
        tracepoints[25][7] = new TracePoint(397,2750);
        tracepoints[25][8] = new TracePoint(442,2875);
        tracepoints[25][9] = new TracePoint(487,3000);
        tracepoints[25][10] = new TracePoint(532,3125);
        tracepoints[25][11] = new TracePoint(605,3312);
        tracepoints[25][12] = new TracePoint(677,3562);
        tracepoints[25][13] = new TracePoint(790,4062);

        tracepoints[25][14] = new TracePoint(20000,350000); // end of song

        // lick 26

        tracepoints[26][0] = new TracePoint(65,0);
        tracepoints[26][1] = new TracePoint(384,1875);
        tracepoints[26][2] = new TracePoint(452,2000);
        tracepoints[26][3] = new TracePoint(497,2125);
        tracepoints[26][4] = new TracePoint(541,2250);
        tracepoints[26][5] = new TracePoint(586,2375);
        tracepoints[26][6] = new TracePoint(630,2500);
        tracepoints[26][7] = new TracePoint(674,2625);
        tracepoints[26][8] = new TracePoint(719,2750);
        tracepoints[26][9] = new TracePoint(763,2875);
        tracepoints[26][10] = new TracePoint(808,3000);
        tracepoints[26][11] = new TracePoint(852,3125);
        tracepoints[26][12] = new TracePoint(897,3250);
        tracepoints[26][13] = new TracePoint(941,3375);
        tracepoints[26][14] = new TracePoint(985,3500);
        tracepoints[26][15] = new TracePoint(1030,3625);
        tracepoints[26][16] = new TracePoint(1074,3750);
        tracepoints[26][17] = new TracePoint(1119,3875);
        tracepoints[26][18] = new TracePoint(1182,4000);
        tracepoints[26][19] = new TracePoint(1235,4125);
        tracepoints[26][20] = new TracePoint(1289,4250);
        tracepoints[26][21] = new TracePoint(1342,4375);

        tracepoints[26][22] = new TracePoint(20000,350000); // end of song

        // lick 27
        tracepoints[27][0] = new TracePoint(65,0);
        tracepoints[27][1] = new TracePoint(251,3000);
        tracepoints[27][2] = new TracePoint(296,3125);
        tracepoints[27][3] = new TracePoint(340,3250);
        tracepoints[27][4] = new TracePoint(385,3375);
        tracepoints[27][5] = new TracePoint(429,3500);
        tracepoints[27][6] = new TracePoint(473,3625);
        tracepoints[27][7] = new TracePoint(518,3750);
        tracepoints[27][8] = new TracePoint(562,3875);
        tracepoints[27][9] = new TracePoint(625,4000);
        tracepoints[27][10] = new TracePoint(668,4125);
        tracepoints[27][11] = new TracePoint(711,4250);
        tracepoints[27][12] = new TracePoint(754,4375);
        tracepoints[27][13] = new TracePoint(797,4500);
        tracepoints[27][14] = new TracePoint(840,4625);
        tracepoints[27][15] = new TracePoint(883,4750);
        tracepoints[27][16] = new TracePoint(926,4875);
        tracepoints[27][17] = new TracePoint(969,5000);
        tracepoints[27][18] = new TracePoint(1012,5125);

        tracepoints[27][19] = new TracePoint(1058,5250);
        tracepoints[27][20] = new TracePoint(1126,5500);
        tracepoints[27][21] = new TracePoint(1239,6000);

        tracepoints[27][22] = new TracePoint(20000,350000); // end of song

        // lick 28

        tracepoints[28][0] = new TracePoint(65,0);
        tracepoints[28][1] = new TracePoint(336,1875);
        tracepoints[28][2] = new TracePoint(404,2000);
        tracepoints[28][3] = new TracePoint(448,2125);
        tracepoints[28][4] = new TracePoint(492,2250);
        tracepoints[28][5] = new TracePoint(536,2375);
        tracepoints[28][6] = new TracePoint(580,2500);
        tracepoints[28][7] = new TracePoint(625,2625);
        tracepoints[28][8] = new TracePoint(669,2750);
        tracepoints[28][9] = new TracePoint(713,2875);
        tracepoints[28][10] = new TracePoint(757,3000);
        tracepoints[28][11] = new TracePoint(801,3125);
        tracepoints[28][12] = new TracePoint(845,3250);
        tracepoints[28][13] = new TracePoint(889,3375);
        tracepoints[28][14] = new TracePoint(933,3500);
        tracepoints[28][15] = new TracePoint(977,3625);
        tracepoints[28][16] = new TracePoint(1021,3750);
        tracepoints[28][17] = new TracePoint(1065,3875);

        tracepoints[28][18] = new TracePoint(1128,4000);
        tracepoints[28][19] = new TracePoint(1173,4125);
        tracepoints[28][20] = new TracePoint(1218,4250);
        tracepoints[28][21] = new TracePoint(1263,4375);
        tracepoints[28][22] = new TracePoint(1308,4500);
        tracepoints[28][23] = new TracePoint(1353,4625);
        tracepoints[28][24] = new TracePoint(1398,4750);
        tracepoints[28][25] = new TracePoint(1443,4875);
        tracepoints[28][26] = new TracePoint(1488,5000);
        tracepoints[28][27] = new TracePoint(1533,5125);

        tracepoints[28][28] = new TracePoint(1578,5250);
        tracepoints[28][29] = new TracePoint(1623,5375);
        tracepoints[28][30] = new TracePoint(1668,5500);
        tracepoints[28][31] = new TracePoint(1713,5625);
        tracepoints[28][32] = new TracePoint(1758,5750);
        tracepoints[28][33] = new TracePoint(1803,5875);
        tracepoints[28][34] = new TracePoint(1866,6000);
        tracepoints[28][35] = new TracePoint(1908,6125);

        tracepoints[28][36] = new TracePoint(1950,6250);
        tracepoints[28][37] = new TracePoint(1992,6375);
        tracepoints[28][38] = new TracePoint(2048,6500);
        tracepoints[28][39] = new TracePoint(2090,6625);
        tracepoints[28][40] = new TracePoint(2132,6750);

        tracepoints[28][41] = new TracePoint(2174,6875);
        tracepoints[28][42] = new TracePoint(2216,7000);
        tracepoints[28][43] = new TracePoint(2273,7125);
        tracepoints[28][44] = new TracePoint(2315,7250);
        tracepoints[28][45] = new TracePoint(2382,7500);

        tracepoints[28][46] = new TracePoint(20000,350000); // end of song


        // lick 29

        tracepoints[29][0] = new TracePoint(65,0);
        tracepoints[29][1] = new TracePoint(275,1500);
        tracepoints[29][2] = new TracePoint(322,1625);
        tracepoints[29][3] = new TracePoint(369,1750);
        tracepoints[29][4] = new TracePoint(416,1875);
        tracepoints[29][5] = new TracePoint(482,2000);
        tracepoints[29][6] = new TracePoint(524,2125);
        tracepoints[29][7] = new TracePoint(567,2250);
        tracepoints[29][8] = new TracePoint(610,2375);
        tracepoints[29][9] = new TracePoint(652,2500);
        tracepoints[29][10] = new TracePoint(695,2625);

        tracepoints[29][11] = new TracePoint(781,2875);
        tracepoints[29][12] = new TracePoint(823,3000);
        tracepoints[29][13] = new TracePoint(866,3125);
        tracepoints[29][14] = new TracePoint(909,3250);
        tracepoints[29][15] = new TracePoint(965,3375);
        tracepoints[29][16] = new TracePoint(1008,3500);
        tracepoints[29][17] = new TracePoint(1051,3625);
        tracepoints[29][18] = new TracePoint(1093,3750);
        tracepoints[29][19] = new TracePoint(1136,3875);

        tracepoints[29][20] = new TracePoint(1197,4000);

        tracepoints[29][21] = new TracePoint(1298,4750);

        tracepoints[29][22] = new TracePoint(20000,350000); // end of song

        // lick 30

        tracepoints[30][0] = new TracePoint(65,0);
        tracepoints[30][1] = new TracePoint(293,1500);
        tracepoints[30][2] = new TracePoint(346,1625);
        tracepoints[30][3] = new TracePoint(399,1750);
        tracepoints[30][4] = new TracePoint(452,1875);
        tracepoints[30][5] = new TracePoint(524,2000);
        tracepoints[30][6] = new TracePoint(567,2125);
        tracepoints[30][7] = new TracePoint(609,2250);
        tracepoints[30][8] = new TracePoint(651,2375);

        tracepoints[30][9] = new TracePoint(694,2500);
        tracepoints[30][10] = new TracePoint(736,2625);
        tracepoints[30][11] = new TracePoint(778,2750);
        tracepoints[30][12] = new TracePoint(821,2875);
        tracepoints[30][13] = new TracePoint(863,3000);
        tracepoints[30][14] = new TracePoint(905,3125);
        tracepoints[30][15] = new TracePoint(948,3250);
        tracepoints[30][16] = new TracePoint(990,3375);
        tracepoints[30][17] = new TracePoint(1032,3500);
        tracepoints[30][18] = new TracePoint(1075,3625);

        tracepoints[30][19] = new TracePoint(1117,3750);
        tracepoints[30][20] = new TracePoint(1159,3875);
        tracepoints[30][21] = new TracePoint(1220,4000);

        // Last lick row; slots 0 and 31 keep the two-point default.
        tracepoints[30][22] = new TracePoint(20000,350000); // end of song

    }

    /**
     * Returns the elapsedRealtime base that makes the trace clock start at the chosen lick. In
     * song mode with a lick chosen, the lick's start is turned into real time by bpm / 120 when
     * the metronome runs, otherwise by the speed multiplier; in every other case the base is now.
     * It also stores that real-time start in starttime.
     */
    private long calcFirstTime() {
        if ((currentlick == 0) && (lastlick >= 1) && (lastlick <= MaxLick)) {
            // start offset of the selected lick inside the full routine, scaled to the playback speed
            starttime = lick_start_time[lastlick];
            if (starttime < 0) {
                starttime = 0;
            }
            if (MetronomeOn) {
                // Example: start 13000 at 63 bpm gives 63 / 120 = 0.525 and 13000 / 0.525 = 24761,
                // so FirstTime lies 24761 ms in the past.
                starttime = (long) (starttime / (seekbar.getProgress() / 120.0f));
            } else {
                starttime = (long) (starttime / speedmultipliers[lastlick][speed]);
            }
            return SystemClock.elapsedRealtime() - starttime;
        } else
            return SystemClock.elapsedRealtime();
    }

    /**
     * Resets the alignment state so the runnable's next tick counts as its first, puts the trace
     * at x 50, optionally posts the runnable, and resets the zoom in the same steps as
     * resetZoomState. recalctime false keeps a FirstTime the caller already set, as onSeekComplete
     * does.
     */
    private void StartTracing(boolean needstarthandler,boolean recalctime){
        Log.d("rockfusion","Started Tracing");
        if (recalctime)
            FirstTime = calcFirstTime();
        // Zeroing both is the runnable's first-tick signal.
        lastaudiopos=0;
        lastpos=0;
        audiofix=false;
        lastrepetition=-1;
        try {
            mZoomView.setTracePos(50);
            // Every call in this class passes true.
            if (needstarthandler) {
                mHandler.post(mTracePosRunnable);
            }
            mZoomControl.getZoomState().setPanX(0.5f);
            mZoomControl.getZoomState().setPanY(0.5f);
            mZoomControl.getZoomState().setZoom(1f);
            mZoomControl.zoom(1f*mZoomView.getAspectQuotient().get(),0f,0f);
            mZoomControl.getZoomState().setPanY(0.5f);
            mZoomControl.getZoomState().notifyObservers();

        }
        catch (Exception e) {
        }
    }

    /**
     * Flashes the accent colour for 100 ms; nothing else.
     */
    public void showRibbon(final View ribbon){
        ribbon.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
        ribbon.postDelayed(new Runnable(){
            public void run(){
                ribbon.setBackgroundColor(Color.TRANSPARENT);
            }
        },100);
    }

    /**
     * Toggles the start-edge navigation drawer.
     */
    public void showMenu(View v){
        if (drawerLayout.isDrawerOpen(GravityCompat.START)){
            drawerLayout.closeDrawer(GravityCompat.START);
        }else{
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Drawer item handler. ribbon_full switches between song mode and lick mode. The lick items
     * call changeRoutineLick, which jumps on the score in song mode and opens that lick's tab in
     * lick mode.
     */
    public void RibbonMenuItemClick(int item){
        switch (item)
        {
            // From song mode, back to lastlick, or to lick 1 if none was chosen.
            case R.id.ribbon_full:
                if (currentlick==0){
                    SetCurrentLick(LickNotesActivity.this, (lastlick>0?lastlick:1));
                    ChangeTab();
                }else{
                    // From lick mode: remembers the lick, switches to song mode and jumps to it on
                    // the score. ChangeTab must run before changeRoutineLick, because it loads
                    // page lick_page[1] and resets the view, which the jump then overrides.
                    lastlick = currentlick;
                    lastrepetition = -1;
                    SetCurrentLick(LickNotesActivity.this, 0);
                    ChangeTab();
                    changeRoutineLick(lastlick);
                }
                break;
            case R.id.ribbon_lick1:
                changeRoutineLick(1);
                break;
            case R.id.ribbon_lick2:
                changeRoutineLick(2);
                break;
            case R.id.ribbon_lick3:
                changeRoutineLick(3);
                break;
            case R.id.ribbon_lick4:
                changeRoutineLick(4);
                break;
            case R.id.ribbon_lick5:
                changeRoutineLick(5);
                break;
            case R.id.ribbon_lick6:
                changeRoutineLick(6);
                break;
            case R.id.ribbon_lick7:
                changeRoutineLick(7);
                break;
            case R.id.ribbon_lick8:
                changeRoutineLick(8);
                break;
            case R.id.ribbon_lick9:
                changeRoutineLick(9);
                break;
            case R.id.ribbon_lick10:
                changeRoutineLick(10);
                break;
            case R.id.ribbon_lick11:
                changeRoutineLick(11);
                break;
            case R.id.ribbon_lick12:
                changeRoutineLick(12);
                break;
            case R.id.ribbon_lick13:
                changeRoutineLick(13);
                break;
            case R.id.ribbon_lick14:
                changeRoutineLick(14);
                break;
            case R.id.ribbon_lick15:
                changeRoutineLick(15);
                break;
            case R.id.ribbon_lick16:
                changeRoutineLick(16);
                break;
            case R.id.ribbon_lick17:
                changeRoutineLick(17);
                break;
            case R.id.ribbon_lick18:
                changeRoutineLick(18);
                break;
            case R.id.ribbon_lick19:
                changeRoutineLick(19);
                break;
            case R.id.ribbon_lick20:
                changeRoutineLick(20);
                break;
            case R.id.ribbon_lick21:
                changeRoutineLick(21);
                break;
            case R.id.ribbon_lick22:
                changeRoutineLick(22);
                break;
            case R.id.ribbon_lick23:
                changeRoutineLick(23);
                break;
            case R.id.ribbon_lick24:
                changeRoutineLick(24);
                break;
            case R.id.ribbon_lick25:
                changeRoutineLick(25);
                break;
            case R.id.ribbon_lick26:
                changeRoutineLick(26);
                break;
            case R.id.ribbon_lick27:
                changeRoutineLick(27);
                break;
            case R.id.ribbon_lick28:
                changeRoutineLick(28);
                break;
            case R.id.ribbon_lick29:
                changeRoutineLick(29);
                break;
            case R.id.ribbon_lick30:
                changeRoutineLick(30);
                break;
            // The remaining items open a web page from a string resource, the app market, settings
            // or the video screen.
            case R.id.ribbon_merch:
                ExternalLinks.OpenBrowser(this, getResources().getString(R.string.merchstore));
                break;
            case R.id.menu_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                break;

            // MENU
            case R.id.showvideomenu:
                openVideoView(textLick);
                break;

            case R.id.ribbon_otherproducts:
                // this opens the apps market and shows the other products
                ExternalLinks.OpenMarket(this);
                break;

            case R.id.ribbon_melvevik:
                ExternalLinks.OpenBrowser(this, getResources().getString(R.string.webamparosoft));
                break;

            case R.id.ribbon_facebook:
                ExternalLinks.OpenBrowser(this, getResources().getString(R.string.webfacebook));
                break;
            case R.id.ribbon_twitter:
                ExternalLinks.OpenBrowser(this, getResources().getString(R.string.webtwitter));
                break;
            case R.id.ribbon_youtube:
                ExternalLinks.OpenBrowser(this, getResources().getString(R.string.webyoutube));
                break;

            default:
                break;
        }
    }
    /**
     * Restarts the metronome at the seekbar bpm, or only stops everything when MetronomeOn is
     * false. It stops the MediaPlayer and tracing, releases the old track, builds a static
     * AudioTrack holding one beat, loops it without end, and starts tracing in metronome mode.
     */
    public void PlayMetronome(View view) {

        // The MediaPlayer is released here, so the wheel no longer restarts a track afterwards.
        playingkind=noplaying;
        try {
            if (mp!=null) {
                mp.release();
            }
            // stop any running playback and tracing before (re)starting the metronome
            if (mZoomView.getShowPosition() > 0) {
                mZoomView.setShowPosition(0);
                resetZoomState();
            }
            mZoomControl.startFling(0.0f, 0.0f);
            mHandler.removeCallbacks(mTracePosRunnable);
        } catch (Exception e) {
        }

        // The old track is stopped and released before a new one replaces the field; a null track
        // throws and is ignored.
        try {
            track.stop();
            track.release();
        } catch (Exception e) {
        }
        // With the metronome off, this call only stops playback, lets the screen turn off and resets
        // the icon.
        if (!MetronomeOn) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            metronomebutton.setBackgroundResource(R.drawable.metronome_icon);
            return;
        }
        // Metronome on: the icon changes and the screen is kept on while it clicks.
        metronomebutton.setBackgroundResource(R.drawable.metronome_icon2);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        int lentones = seekbar.getProgress();
        lentones = (int) (Math.floor(11025 * 60.0f) / lentones); // samples per beat: 11025 samples per second, 60 seconds divided by the bpm
        // MODE_STATIC with a buffer of exactly one beat. With 8-bit mono, one byte is one sample,
        // so the size in bytes equals the sample count. Example at 126 bpm: 661500 / 126 = 5250
        // bytes, about 0.48 s.
        track = new AudioTrack(AudioManager.STREAM_MUSIC,
                11025, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_8BIT, lentones, AudioTrack.MODE_STATIC);
        // fill the buffer with 127 before loading the click sample over it
        for (int i = 0; i < samples.length; i++) {
            // 127 sits in the middle of the unsigned 8-bit range, so the part of the beat after
            // the click is near silence.
            samples[i] = 127;
        }

        AssetManager assetManager = getResources().getAssets();
        InputStream inputStream = null;
        try {
            String filename = "metronome1.raw";
            inputStream = assetManager.open(filename);
            // The click file is read over the start of the buffer; read may return fewer bytes
            // than asked for, and whatever it leaves stays at 127.
            inputStream.read(samples);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        track.setStereoVolume(1.0f, 1.0f);
        // one beat of samples, looped endlessly
        track.write(samples, 0, lentones);


        // Loop points span the whole beat, and a loop count of -1 repeats without end.
        track.setLoopPoints(0, lentones - 1, -1);
        track.play();
        // The trace uses the metronome clock, so the runnable reads the bpm from the seekbar.
        StartTracing( true,true);
    }
    /**
     * Turns the metronome off. The screen flag, icon and MetronomeOn are reset before the track
     * calls, so they are reset even when track is null and throws.
     */
    private void StopMetronome() {
        try {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            metronomebutton.setBackgroundResource(R.drawable.metronome_icon);
            MetronomeOn = false;
            track.stop();
            track.release();
        } catch (Exception e) {
        }
    }

    /**
     * One bpm up, capped at the seekbar's maximum. setProgress also updates the text through the
     * seekbar listener, and PlayMetronome restarts the click only when the metronome is on.
     */
    public void IncBPM(View view) {
        int bpm = seekbar.getProgress() + 1;
        if (bpm > seekbar.getMax()) bpm = seekbar.getMax();
        seekbar.setProgress(bpm);
        BPMtext.setText(bpm + " bpm");
        PlayMetronome(null);
    }

    /**
     * One bpm down, with a floor of 30, the same floor the seekbar listener keeps.
     */
    public void DecBPM(View view) {
        int bpm = seekbar.getProgress() - 1;
        if (bpm < 30) bpm = 30;
        seekbar.setProgress(bpm);
        BPMtext.setText(bpm + " bpm");
        PlayMetronome(null);
    }
    /**
     * Toggles the flag and applies it; if PlayMetronome throws, the flag and icon fall back to
     * off.
     */
    public void SwitchMetronome(View view) {
        MetronomeOn = !MetronomeOn;
        try {
            PlayMetronome(view);
        } catch (Exception e) {
            MetronomeOn = false;
            metronomebutton.setBackgroundResource(R.drawable.metronome_icon);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_licknotes_menu, menu);
        return true;
    }

    /**
     * Options menu: market, web page, settings, the drawer or the video screen. Every handled item
     * returns true, and any other goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.menu_moreapps) {
            ExternalLinks.OpenMarket(this);
            return true;
        }
        else if (id == R.id.menu_melvevik) {
            ExternalLinks.OpenBrowser(this, getResources().getString(R.string.webamparosoft));
            return true;
        } else if (id == R.id.menu_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        else  if (id == R.id.menu_licksmenu) {
            showMenu(null);
            return true;
        }
        else if (id == R.id.menu_switchviewmenu) {
            // Falls through to the final return true.
            openVideoView(textLick);
        }
        else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

}
