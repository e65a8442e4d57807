package com.melvevik.modernrockfusion;

import android.graphics.Bitmap;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import antistatic.spinnerwheel.AbstractWheel;

import com.google.android.material.navigation.NavigationView;

public class LickNotesActivity extends AppCompatActivity {

    private Bitmap mBitmap;

    private TabZoomView mZoomView;
    private DynamicZoomControl mZoomControl;
    private TabListener mZoomListener;

    private boolean oneshotzoom = false;
    private boolean MetronomeOn;
    private static boolean checkwan = true;

    private static boolean firstappstart = true;
    //MediaPlayer class to play audio
    private MediaPlayer mp = null;

    private final Handler mHandler = new Handler();   //handles the timing of the Trace Position indicator



    private static AudioTrack track=null;
    private Button metronomebutton;
    private SeekBar seekbar;
    private double[][] speedmultipliers;

    private static int highq;
    private boolean showAds=true;

    private static int speed=2; //speedmultipliers[0][speed] is for the song, [i][speed] is for lick i
    private TracePoint[][] tracepoints ;
    private TracePoint[] fullsong_tracepoint ; //full song goes up to 11 pages



    private static int currentlick=1;
    private static TextView textLick;
    private static RelativeLayout licknotesroot=null;
    private AbstractWheel speeds;

    private Ads ads=null;

    private TextView BPMtext;
    private CheckBox loopcheckbox;

    private static int MaxLick=30;
    private static int MaxLick_free=7;
    private static long pos=0,audiopos=0;
    private static long lastpos=0,lastaudiopos=0;
    int lick_start_time[]=new int[MaxLick+2];
    int lick_repetition[]=new int[MaxLick+2];
    int lick_page[]=new int[MaxLick+2];
    int lastlick=-1,lastrepetition=-1,lastpage=-1;
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    long starttime=0;
    private long FirstTime=0;

    private boolean audioSeekWorkAround=false;
    public static MyAsyncTask ftptask;
    private final String melvevik_dir="/Android/data/com.melvevik.modernrockfusion/files/";
    public boolean alwaysdownload=false;
    private int playingkind=0;
    private boolean audiofix=false; //set once the timer has been aligned with the audio position

    private byte samples[]=new byte[30000];
    /**
     * Runs every 25 ms on mHandler, maps elapsed play time to an x position on the tab bitmap, and
     * posts itself again only while the trace should keep moving.
     */
    private final Runnable mTracePosRunnable = new Runnable() {
        @Override
        public void run() {
            int i=0,lick=currentlick;

            if (!MetronomeOn) {
                pos=(long)(SystemClock.elapsedRealtime()- FirstTime);
                if (isAudioPlaying()) {
                    audiopos=mp.getCurrentPosition();
                }
                // On the first tick (both last values still 0), the wall clock is accepted as is
                // if it already trails the audio, or if 200 ms have passed and the audio still
                // reports 0.
                if (!audiofix) {
                    if (lastaudiopos==0 && lastpos==0) {
                        if (pos<audiopos) {
                            audiofix=true;
                        }
                        if (pos>200 && audiopos==0) {audiofix=true;}
                    }
                }
                if (!audiofix) {
                    // Otherwise, once the audio position has moved past a nonzero value, pos and
                    // FirstTime are shifted onto the audio clock. Example: lastpos=300,
                    // lastaudiopos=250, pos=325 gives pos=25+250=275, and FirstTime grows by 50 so
                    // later ticks stay aligned.
                    if (lastaudiopos>0 && (audiopos-lastaudiopos)>0) {
                        pos=(pos-lastpos)+lastaudiopos;
                        if (pos<0) pos=0;
                        FirstTime=FirstTime-(lastaudiopos-lastpos);
                        audiofix=true;
                    }
                }
                lastaudiopos=audiopos;
                lastpos=pos;
                // Scaling is applied after lastpos is stored, so the alignment above always works
                // in unscaled milliseconds.
                pos=(long)(pos*speedmultipliers[lick][speed]);
            }
            else {
                loopcheckbox.isChecked();
                pos=SystemClock.elapsedRealtime() - FirstTime-60;
                pos=(long)((1.0f*pos*seekbar.getProgress())/(60*2)); //ex of check: 5000mseconds, seekbar value at 60... do 5000*60/120->5000*1/2=2500
                if (pos<0) pos=0;
            }


            //for songmode, we select which Fretboard depending on the lick
            if (currentlick==0) {
                // A lick counts as current from 2 s after its start time up to 2 s after the next
                // one starts. lick_start_time has MaxLick+2 entries so that index i+1 stays valid
                // at i=MaxLick.
                for (i = 1; i <= MaxLick; i++) {
                    if (pos > lick_start_time[i] + 2000 && pos <= lick_start_time[i + 1] + 2000) {
                        break;
                    }
                }
                // If no lick matched, the loop leaves i at MaxLick+1, so lick 1 is shown instead.
                if (i>MaxLick) i=1;
                if (i <= MaxLick) {
                    if (pos<0) pos=0;
                    lick = (i==0?1:i);
                    // Fretboard images are reloaded only when the lick changes, not on every tick.
                    if ( lick!=lastlick ) {
                        lastlick=lick;
                        textLick.setText(getResources().getString(R.string.songmode) + "\n" + "Lick " + lick);
                        LinearLayout llholder = (LinearLayout) findViewById(R.id.notesLayout);
                        ImageView imgview1 = (ImageView) llholder.findViewById(R.id.fretView1);
                        ImageView imgview2 = (ImageView) llholder.findViewById(R.id.fretView2);
                        ImageView imgview3 = (ImageView) llholder.findViewById(R.id.fretView3);

                        String uri = "lick_fretboard_" + (lick) ;
                        String uri2= "lick_fretboard_" + (lick)+"b";
                        String uri3= "lick_fretboard_" + (lick)+"c";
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
                    // Searches up to 698 song segments; an entry that is null or out of range
                    // throws, and i falls back to 0.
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
                int page = fullsong_tracepoint[i + 1].GetPage(); //'page' is used to check if we need to change the page

                // Only pages 1 to 11 are valid; any other value leaves the current bitmap in
                // place.
                if (lastpage != page && page > 0 && page<=11) {
                    Log.d("rockfusion", "lick: " + lick + ", page " + page);
                    changeBitmap_song(page);
                    mZoomView.setTracePos(0);
                    resetZoomState();
                    mZoomControl.startFling(0, 0);
                    mZoomView.setShowPosition(0);
                }
                if (i==0) mZoomView.setShowPosition(1);
                else mZoomView.setShowPosition(2);

                try {
                    // Linear interpolation within the segment. Example: x from 100 to 160 over t
                    // from 1000 to 1600 gives m=0.1, so pos=1300 maps to x=130.
                    double m = (double) (fullsong_tracepoint[i + 1].GetX() - fullsong_tracepoint[i].GetX()) / ((fullsong_tracepoint[i + 1].GetT() - fullsong_tracepoint[i].GetT()));
                    if (m > 0) {
                        i = (int) (fullsong_tracepoint[i].GetX() + (pos - fullsong_tracepoint[i].GetT()) * m);
                    } else {
                        // A non-rising segment jumps to the next point's x, unlike lick mode,
                        // which stays on the current point's x.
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
                if (lick<=MaxLick) {
                    try {
                        // Each lick has up to 97 segments; on an exception, i falls back to 0.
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
                if (i==0) {
                    mZoomView.setShowPosition(1);
                }
                else {
                    mZoomView.setShowPosition(2);
                }
                try {
                    double m = (double) (tracepoints[lick][i + 1].GetX() - tracepoints[lick][i].GetX()) / ((tracepoints[lick][i + 1].GetT() - tracepoints[lick][i].GetT()));

                    if (m > 0) {
                        i = (int) (tracepoints[lick][i].GetX() + (pos - tracepoints[lick][i].GetT()) * m);
                    } else {
                        i = tracepoints[lick][i].GetX();
                    }
                } catch (Exception ex) {
                    i = 0;
                }
            }


            //In song mode, keep tracing while audio plays; if the trace passes the end, reset to beginning
            if (currentlick==0) {
                // Song mode reschedules only while audio plays. Reaching the last 20 px resets the
                // view to the start but keeps the loop running.
                if (isAudioPlaying()) {
                    if (mBitmap != null) {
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
                mHandler.postDelayed(mTracePosRunnable, 25); //re-run this process after 25 msec.. Only once
                mZoomView.setTracePos(i);
            } else { //trace has reached the end of bitmap, so reset to start
                mZoomView.setTracePos(0);
                resetZoomState();
                mZoomControl.startFling(0, 0);
                mZoomView.setShowPosition(0);
                mHandler.removeCallbacks(mTracePosRunnable);
            }
        }
    };


}
