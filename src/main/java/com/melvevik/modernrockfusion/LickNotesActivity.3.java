package com.melvevik.modernrockfusion;

import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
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

import java.io.File;
import java.io.IOException;

public class LickNotesActivity extends AppCompatActivity {

    private static RelativeLayout licknotesroot;
    /**
     * Kept static, so the selected lick and speed carry over when the activity is recreated.
     */
    private static int currentlick=1;
    private static int MaxLick=30;

    /**
     * These values also index the second dimension of speedmultipliers.
     */
    private static final int SUPERSLOW=0;
    private static final int SLOW=1;
    private static final int FAST=2;

    private static int speed=FAST;

    private static final int noplaying = 0;
    private static final int playinglick=1;
    private static final int playingbt=2;
    private int playingkind;

    private static TextView textLick;
    private TextView BPMtext;
    private Ads ads;
    private CheckBox loopcheckbox;
    private Button metronomebutton;
    private double[][] speedmultipliers;

    private SeekBar seekbar;
    private MediaPlayer mp = null;
    private boolean MetronomeOn;

    private TabZoomView mZoomView;
    private TabListener mZoomListener;
    private DynamicZoomControl mZoomControl;
    private Bitmap mBitmap;

    private static boolean checkwan=true;
    public boolean alwaysdownload;
    private final Handler mHandler = new Handler();
    private final Runnable mTracePosRunnable;

    private long FirstTime=0;
    int lastlick, lastrepetition;
    long starttime;

    int[] lick_start_time;
    int[] lick_page;

    private boolean audioSeekWorkAround;

    private void ChangeTab() {

        // Playback is stopped before the views are rebound to the newly selected lick.
        StopMusic(null);

        String s= ExternalLinks.getUsedMemorySize()+ ", "+ ExternalLinks.getAvailableRAM(this)+ "M";
        Log.d("rockfusion", "RAM: "+s);

        LinearLayout layout = (LinearLayout) findViewById(R.id.notesLayout);
        mZoomView = (TabZoomView) layout.findViewById(R.id.TabView_lick);
        if(Build.VERSION.SDK_INT >= 11) {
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

        // getIdentifier returns 0 for a missing string, and setText(0) then throws, so any missing
        // title or note falls back to a plain "Lick N" title with empty notes.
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

        // Lick 0 shows the song page for lick 1 instead of a lick bitmap, has its own
        // backing-track label and no fretboard images.
        if (currentlick==0) {
            changeBitmap_song(lick_page[1]);
        }
        else changeBitmap(currentlick);


        if(currentlick==0) btbutton.setText(R.string.notes_btbutton);
        else btbutton.setText(R.string.notesplaybtbutton);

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

        mZoomView.setZoomState( mZoomControl.getZoomState() );
        mZoomView.setOnTouchListener( mZoomListener );
        mZoomControl.setAspectQuotient( mZoomView.getAspectQuotient() );

        final ScrollView sv= (ScrollView)layout.findViewById(R.id.scrollView1);
        sv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                // Touching the scroll view lets it intercept touch events again, so the page can
                // scroll.
                mZoomView.getParent().requestDisallowInterceptTouchEvent(false);
                return false;
            }
        });

        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekbar, int pos, boolean fromTouch) {
                // Tempo is held at 30 bpm or more by snapping the bar back up to 30.
                if (pos<30) {
                    seekbar.setProgress(30);
                    pos=30;
                }
                BPMtext.setText(Integer.toString(pos)+" bpm");
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
                StopMusic(null);
            };
            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
                PlayMetronome(null);
            };
        });
        // Each speed preset maps to a starting tempo: superslow 41, slow 63, fast 126 bpm.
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

        try {
            if(ExternalLinks.isLiteVersion()) ads.loadAmazonAds(findViewById(android.R.id.content));
        } catch (Exception e) {}

}


    /**
     * Returns 0 when the file is a bundled asset, 1 when a usable downloaded copy exists, -1 when
     * it is absent and -2 when the downloaded copy's size does not match the recorded size.
     */
    private int getFileResidence(String filename)
    {
        AssetManager amanager=getResources().getAssets();
        int residence=-1;

        try {

            amanager.open(filename);
            residence=0;//file is in assets
        }
        catch (IOException e) {
        }

        if(residence==-1){
            // Downloaded audio is stored under a hidden name built from the asset name's hashCode,
            // e.g. ".12345.mp3"; PlayMusic builds the same path, so the two must change together.
            File file = new File(ExternalLinks.getBaseDir(getBaseContext())+"/Android/data/com.melvevik.modernrockfusion/files/", "."+Integer.toString(filename.hashCode())+".mp3");
            if (file.exists()){
                SharedPreferences sharedPres = getSharedPreferences("FILESIZES", 0);
                long dlSize= sharedPres.getLong(filename, 0);

                // A saved size of 0 means no size was recorded for this name, so any existing file
                // is accepted; a recorded size that differs marks the file as incomplete (-2),
                // which also leads to the download dialog.
                if(file.length()==dlSize || dlSize==0)residence=1;//file is already downloaded, use it!
                else residence=-2; //file size does not match the saved download size
            }

        }
        return residence;
    }

    public static MyAsyncTask ftptask = null;

    private void DownloadFiles(String filename)
    {
        String[] params={"audio", filename};

        // A second execute on the same task throws, so if both the checkbox and the button start a
        // download, only the first call takes effect.
        try	{
            ftptask.execute(params);
        } catch (Exception e) {}
    }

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

        ExternalLinks elink=new ExternalLinks(this);
        if(elink.isWANConnected(this)) {
            warningtext.setVisibility(View.VISIBLE);
        }
        else warningtext.setVisibility(View.GONE);

        progressbar.setVisibility(View.INVISIBLE);

        dlbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressbar.setVisibility(View.VISIBLE);
                v.setVisibility(View.INVISIBLE);
                DownloadFiles(filename);
            }
        });

        cancelbutton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // While a task exists, Cancel stops the download instead of closing the dialog.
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
                checkwan=false;
                SharedPreferences sharedPres = PreferenceManager.getDefaultSharedPreferences(LickNotesActivity.this);
                sharedPres.edit().putBoolean("alwaysdownload", alwaysdownload).commit();

                // Checking "always download" saves the choice and starts the download at once,
                // without a press on the download button.
                if(isChecked) {
                    progressbar.setProgress(1);
                    progressbar.setVisibility(View.VISIBLE);
                    DownloadFiles(filename);
                }
            }
        });

        // An AsyncTask can run only once, so each dialog gets a fresh task and any earlier one is
        // cancelled first.
        if(ftptask!=null) ftptask.cancel(true);//mayinterruptifrunning in case is running
        ftptask = new MyAsyncTask() {
            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                // A result of 0 means the download finished; PlayMusic then checks residence again
                // and should find the downloaded file.
                if(result==0)PlayMusic(filename);
            }
        };
        ftptask.setProgressBar(progressbar);
        ftptask.setDialog(dialog);
        dialog.show();

        if(alwaysdownload){
            progressbar.setVisibility(View.VISIBLE);
            DownloadFiles(filename);
        }
    }


    private void PlayMusic(String filename)
    {
        // Music and the metronome never play together, and any earlier player is released before a
        // new one is made.
        StopMetronome();MetronomeOn=false;

        try {
            if(mp!=null) mp.release();
            mHandler.removeCallbacks(mTracePosRunnable);
            mZoomView.setShowPosition(0);
        } catch (Exception e) {}

        int residence=getFileResidence(filename);
        // Any negative residence opens the download dialog instead of playing.
        if(residence<0){
            DownloadDialog(filename);
            return;
        }

        try {
            mp = new MediaPlayer();
            if(residence==0) {//file is in assets
                // An asset can sit inside the APK, so it is played through its descriptor with
                // offset and length, not through a path.
                AssetFileDescriptor afd = getAssets().openFd(filename);
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            }
            else if(residence==1){//file is in users memmory!
                mp.setDataSource(ExternalLinks.getBaseDir(getBaseContext())+"/Android/data/com.melvevik.modernrockfusion/files/."+Integer.toString(filename.hashCode())+".mp3");
            }
            else return;
            mp.prepare();
            // The screen is kept on only while audio plays; the flag is cleared when a non-looping
            // track completes.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                @Override
                public void onCompletion(MediaPlayer mp){
                    if(loopcheckbox.isChecked()) {
                        // For the full song, looping goes back through the seek listener: lastlick
                        // of -1 and starttime 0 make onSeekComplete start playback from the
                        // beginning.
                        if(currentlick==0) {
                            lastlick = -1;
                            lastrepetition = -1;
                            starttime=0;
                            mp.seekTo(0);
                        }
                        else {
                            mp.start();
                            StartTracing(true, true);
                        }
                    }
                    else {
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
                    // For the full song (lick 0), playback starts at the chosen lick's offset only
                    // when lastlick is a valid index, 1 to MaxLick; otherwise it plays from the
                    // start.
                    if(currentlick==0 && lastlick>=1 && lastlick<=MaxLick) {

                        starttime=lick_start_time[lastlick];

                        if(starttime<0) starttime=0;
                        // The start times are for the normal-tempo recording; dividing by the
                        // speed multiplier maps them onto the slower file, e.g. 10000 ms with a
                        // multiplier of 0.5 gives 20000 ms.
                        starttime=(long) (((double)starttime)/(speedmultipliers[lastlick][speed]));
                        //with the workaround on, playback is started before seeking
                        if(audioSeekWorkAround) mp.start();
                        mp.seekTo((int)starttime);
                     }
                     else {
                        mp.start();
                        StartTracing(true, true);
                     }

                }
            });

            mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer player) {
                    if(currentlick==0) {
                        Log.d("rockfusion", "starttime = " + starttime + ", currentpos="+mp.getCurrentPosition());
                        // A seek that lands more than 700 ms from the target is retried, and the
                        // workaround flag is saved so later sessions start playback before
                        // seeking.
                        if (Math.abs(mp.getCurrentPosition() - starttime) > 700) {
                            if (!audioSeekWorkAround) {
                                audioSeekWorkAround = true;
                                SharedPreferences sharedPres = PreferenceManager.getDefaultSharedPreferences(LickNotesActivity.this);
                                sharedPres.edit().putBoolean("audioseekworkaround", audioSeekWorkAround).commit();
                                Log.d("rockfusion", "Turning ON audio seek workaround");
                            }

                            mp.seekTo((int) starttime);
                        } else {
                            mp.start();
                            FirstTime = calcFirstTime();
                            // Tracing starts half a second after playback, not with it.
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

            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning false makes MediaPlayer call the completion listener after an
                    // error, so looping or cleanup still runs.
                    return false;
                }
            });
        } catch(IOException e){
            Toast.makeText(LickNotesActivity.this, getString(R.string.filenotfound), Toast.LENGTH_LONG).show();
        } catch(Exception e){
            Toast.makeText(LickNotesActivity.this, "ERROR!", Toast.LENGTH_LONG).show();
        }
    }

    public void playLick(View view)
    {
        mZoomControl.stopFling();
        // Builds names such as "lick3_slow.mp3"; speed must be 0, 1 or 2 or the speed part is
        // empty.
        String filename="lick"+currentlick+"_"+(speed==0?"superslow":"")+(speed==1?"slow":"")+(speed==2?"fast":"")+".mp3";
        playingkind=playinglick;
        PlayMusic(filename);
    }

    public void playBackingTrack(View view)
    {
        // Lick 0 is the full song; its practice mode is not available in the lite version.
        if(currentlick==0 && ExternalLinks.isLiteVersion()) {
            ExternalLinks.showSnackBarMessage(getBaseContext(), licknotesroot, R.string.free_getfullbutton, R.string.free_nopracticemode, 8*1000, 0);
            return;
        }

        mZoomControl.stopFling();
        // Backing tracks use the lick name plus "_bt", e.g. "lick0_fast_bt.mp3".
        String filename="lick"+currentlick+"_"+(speed==0?"superslow":"")+(speed==1?"slow":"")+(speed==2?"fast":"")+"_bt.mp3";
        playingkind=playingbt;
        PlayMusic(filename);
    }


    public void StopMusic(View view)
    {
        // Each step is wrapped on its own so a failure in one does not skip the rest, and the
        // metronome is always stopped.
        try {
            mHandler.removeCallbacks(mTracePosRunnable);
        } catch (Exception e) {}

        try {
            playingkind=noplaying;
            if(mp!=null) mp.release();
            if(mZoomView.getShowPosition()>0) {
                mZoomView.setShowPosition(0);
                resetZoomState();
            }
            mZoomControl.startFling(0f, 0f);
        } catch (Exception e) {}

        StopMetronome();
    }


}
