package com.melvevik.modernrockfusion;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lick state and the audio track are static, so they outlive a single instance of the activity.
 * currentlick 0 means the full routine is shown.
 */
public class LickNotesActivity extends AppCompatActivity {

    private static int MaxLick = 30;
    private static int currentlick = 1;
    private static int speed = 2;
    private static TextView textLick;
    private static long lastpos = 0;
    private static long lastaudiopos = 0;
    private static AudioTrack track;
    private TextView BPMtext;
    private Button metronomebutton;
    private SeekBar seekbar;
    private double[][] speedmultipliers;
    private AbstractWheel speeds;
    private DynamicZoomControl mZoomControl;
    private TabZoomView mZoomView;
    private boolean MetronomeOn;
    private byte[] samples;
    private DrawerLayout drawerLayout;
    private MediaPlayer mp = null;
    private final Handler mHandler = new Handler();
    private long FirstTime = 0;
    int[] lick_start_time;
    int lastlick;
    int lastrepetition;
    long starttime;
    private int playingkind;
    private boolean audiofix;
    private final Runnable mTracePosRunnable;

    private long calcFirstTime() {
        // Only the full routine (currentlick 0) with a remembered lick from 1 to MaxLick starts
        // mid-way. Otherwise the trace starts at the current moment.
        if ((currentlick == 0) && (lastlick >= 1) && (lastlick <= MaxLick)) {
            // start offset of the selected lick inside the full routine, scaled to the playback speed
            starttime = lick_start_time[lastlick];
            if (starttime < 0) {
                starttime = 0;
            }
            // With the metronome on, the offset is scaled by bpm/120, so it is unchanged at 120
            // bpm. For example, 8000 ms at 90 bpm becomes 8000 / 0.75 = 10666 ms.
            if (MetronomeOn) {
                starttime = (long) (starttime / (seekbar.getProgress() / 120.0f));
            } else {
                // Otherwise the lick's multiplier for the selected wheel speed is used as the
                // divisor.
                starttime = (long) (starttime / speedmultipliers[lastlick][speed]);
            }
            // Moving the reference time back by the offset makes elapsed time start at the lick's
            // position.
            return SystemClock.elapsedRealtime() - starttime;
        } else
            return SystemClock.elapsedRealtime();
    }

    private void StartTracing(boolean needstarthandler,boolean recalctime){
        Log.d("rockfusion","Started Tracing");
        // FirstTime is kept when recalctime is false, so tracing resumes on the old clock.
        if (recalctime)
            FirstTime = calcFirstTime();
        lastaudiopos=0;
        lastpos=0;
        audiofix=false;
        // -1 makes the next repetition always count as new.
        lastrepetition=-1;
        try {
            if (MetronomeOn) {
                mZoomView.setTracePos(50);
            } else {
                mZoomView.setTracePos(50);
            }
            // Post only when asked, so a runnable that is already scheduled is not doubled.
            if (needstarthandler) {
                mHandler.post(mTracePosRunnable);
            }
            mZoomControl.getZoomState().setPanX(0.5f);
            mZoomControl.getZoomState().setPanY(0.5f);
            mZoomControl.getZoomState().setZoom(1f);
            mZoomControl.zoom(1f*mZoomView.getAspectQuotient().get(),0f,0f);
            // Y pan is set again after the aspect zoom so the view ends vertically centred.
            mZoomControl.getZoomState().setPanY(0.5f);
            mZoomControl.getZoomState().notifyObservers();

        }
        catch (Exception e) {
        }
    }

    public void showRibbon(final View ribbon){
        ribbon.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
        // Flash the accent colour for 100 ms, then clear it to transparent.
        ribbon.postDelayed(new Runnable(){
            public void run(){
                ribbon.setBackgroundColor(0);
            }
        },100);
    }

    public void showMenu(View v){
        if (drawerLayout.isDrawerOpen(GravityCompat.START)){
            drawerLayout.closeDrawer(GravityCompat.START);
        }else{
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    public void RibbonMenuItemClick(int item){
        switch (item)
        {
            case R.id.ribbon_full:
                // Leaving the full routine returns to the remembered lick, or lick 1 if none was
                // stored.
                if (currentlick==0){
                    SetCurrentLick(LickNotesActivity.this, (lastlick>0?lastlick:1));
                    ChangeTab();
                }else{
                    // Save the lick before SetCurrentLick(0) changes currentlick, then jump the
                    // routine to it.
                    lastlick = currentlick;
                    lastrepetition = -1;
                    SetCurrentLick(LickNotesActivity.this, 0);
                    ChangeTab();
                    changeRoutineLick(lastlick);
                }
                break;
            // Ribbon items 1 to 30 map directly to lick numbers up to MaxLick.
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
    public void PlayMetronome(View view) {

        // Any restart first stops current playback, tracing and the old track. Exceptions are
        // ignored because the track may be null or already released.
        playingkind=0;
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

        try {
            track.stop();
            track.release();
        } catch (Exception e) {
        }
        // With the metronome off, this call only stops playback and resets the icon.
        if (!MetronomeOn) {
            metronomebutton.setBackgroundResource(R.drawable.metronome_icon);
            return;
        }
        metronomebutton.setBackgroundResource(R.drawable.metronome_icon2);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        int lentones = seekbar.getProgress();
        // For example, 120 bpm gives 661500 / 120 = 5512 samples per beat. The 30 bpm floor caps
        // this at 22050, so samples must hold at least that many bytes.
        lentones = (int) (Math.floor(11025 * 60.0f) / lentones); // samples per beat: 11025 samples per second, 60 seconds divided by the bpm
        // MODE_STATIC needs the whole beat written before play(). At 8-bit mono the buffer size in
        // bytes equals lentones.
        track = new AudioTrack(AudioManager.STREAM_MUSIC,
                11025, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_8BIT, lentones, AudioTrack.MODE_STATIC);
        // fill the buffer with 127 before loading the click sample over it
        for (int i = 0; i < samples.length; i++) {
            // In unsigned 8-bit PCM, 127 sits next to the 128 midpoint, so bytes beyond the click
            // stay near silence.
            samples[i] = (byte) 127;
        }

        AssetManager assetManager = getResources().getAssets();
        InputStream inputStream = null;
        try {
            String filename = "metronome1.raw";
            inputStream = assetManager.open(filename);
            // One read loads the click over the start of the buffer. If the asset fails to open,
            // the track plays the near-silent fill.
            inputStream.read(samples);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        track.setStereoVolume(1.0f, 1.0f);
        // one beat of samples, looped endlessly
        track.write(samples, 0, lentones);


        // A loop count of -1 repeats until stop().
        track.setLoopPoints(0, lentones - 1, -1);
        track.play();
        // The trace clock is reset right as audio starts, so the cursor stays in step with the
        // clicks.
        StartTracing( true,true);
    }
    private void StopMetronome() {
        try {
            // UI state and the flag are reset before touching the track, so a failing stop still
            // leaves them consistent.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            metronomebutton.setBackgroundResource(R.drawable.metronome_icon);
            MetronomeOn = false;
            track.stop();
            track.release();
        } catch (Exception e) {
        }
    }

    public void IncBPM(View view) {
        Integer bpm = Integer.valueOf(seekbar.getProgress()) + 1;
        // Clamp to the seek bar maximum. PlayMetronome then restarts the loop at the new tempo.
        if (bpm > seekbar.getMax()) bpm = seekbar.getMax();
        seekbar.setProgress(bpm);
        BPMtext.setText(bpm.toString() + " bpm");
        PlayMetronome(null);
    }

    public void DecBPM(View view) {
        Integer bpm = Integer.valueOf(seekbar.getProgress()) - 1;
        // A 30 bpm floor keeps the per-beat sample count, 11025 * 60 / bpm, within 22050.
        if (bpm < 30) bpm = 30;
        seekbar.setProgress(bpm);
        BPMtext.setText(bpm.toString() + " bpm");
        PlayMetronome(null);
    }
    public void SwitchMetronome(View view) {
        // If starting the metronome throws, the flag and icon go back to off.
        MetronomeOn = !(MetronomeOn);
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ExternalLinks externallinks= new ExternalLinks(this);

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
            // Falls through to return true below.
            openVideoView(textLick);
        }
        else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private class SpeedsAdapter extends AbstractWheelTextAdapter {
	    /**
	     * Index order is the wheel position. speed starts at 2, the "normal" entry, and also picks
	     * the column in speedmultipliers.
	     */
	    private String speeds[] = {LickNotesActivity.this.getString(R.string.superslow),LickNotesActivity.this.getString(R.string.slow),LickNotesActivity.this.getString(R.string.normal)};

	    protected SpeedsAdapter(Context context) {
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
}
