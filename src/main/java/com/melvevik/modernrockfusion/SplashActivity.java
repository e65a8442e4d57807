/*
 * Plays a probe video at falling quality levels to find one the device can play, then opens the
 * main menu with that level. onCreate picks a starting level in highq, and DetectVideoQuality
 * wires prepare, completion and error listeners on the VideoView. Each failure goes through
 * HandleError, which raises highq and loads the next resource through setVideoURI. A completed
 * playback with a nonzero video width leads to StartApp, which hands highq to MainMenuActivity2
 * and finishes. If every level fails, the text message replaces the video and highq becomes 0.
 */
package com.melvevik.modernrockfusion;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity  {

    /**
     * Shared by every listener; each failed attempt adds one, and setVideoURI sets a source only
     * for levels 2, 3 and 4.
     */
    private int highq;  //0 = Video FAIL, 1 = HD1080, 2 = HD720+, 3 = HD405+, 4 = HD272+ (lowq)

    private VideoView mVideoView;
    private TextView textmsg;
    private boolean forcesd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        highq = 1;
        forcesd = false;

        //Lock to landscape on older devices
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        setContentView(R.layout.activity_splash);

        textmsg = (TextView)findViewById(R.id.textViewmsg);

        mVideoView = (VideoView) findViewById(R.id.surfaceView1);

        textmsg.setVisibility(View.GONE);

        //Attempt to pre-detect required video resolution
        PreDetectVideoQ();

        // Probing starts at level 2 whatever PreDetectVideoQ chose, or at 3 just below when
        // forcesd is on.
        highq = 2;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // When the preference has never been saved, the default comes from
        // ExternalLinks.isBlackBerry().
        forcesd = prefs.getBoolean("forcesd", ExternalLinks.isBlackBerry());
        if (forcesd) { //bump them down automatically if the checkbox was set in preferences
            highq = 3;
        }

        //Start by detecting supported video quality
        DetectVideoQuality();
    }

    public void PreDetectVideoQ()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.d("rockfusion", "Screensize = " + metrics.widthPixels + "," + metrics.heightPixels);

        // The width plus 80 is compared with the thresholds: a 1000 px width gives 1080, level 1;
        // 640 gives 720, level 2; below 192 no branch matches and highq keeps its earlier value.
        int screenmin = metrics.widthPixels + 80;

        if (screenmin >= 1080) {
            highq = 1;
        }
        else if (screenmin >= 720) {
            highq = 2;
        }
        else if (screenmin >= 406) {
            highq = 3;
        }
        else if (screenmin >= 272) {
            highq = 4;
        }

        if (ExternalLinks.isKindleFire()) {
            Log.d("rockfusion", "This is a kindleFire");
        }
    }

    public void DetectVideoQuality() {
        // Loads the source for the current highq; once it is prepared, onPrepared starts playback,
        // and the outcome arrives in the completion or error listener.
        setVideoURI();

        mVideoView.requestFocus();

        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mVideoView.start();
            }

        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {

                Log.d("rockfusion", "VideoQuality = " + highq + ". " + mp.getVideoWidth() + "x" + mp.getVideoHeight());

                //A zero video width means the video could not be played
                if (mp.getVideoWidth() == 0 ) {
                    HandleError();
                }
                else {
                    StartApp();
                }
            }
        });

        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d("rockfusion", "mediaplayer error, " + what + "," + extra);
                HandleError();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }

        });
    }

    private void StartApp() {
        Log.d("rockfusion", "Starting Main Menu...");

        // SUCCESS, kill activity

        Intent intentChooseTrack = new Intent(SplashActivity.this, MainMenuActivity2.class);
        startActivity(intentChooseTrack);
        // The level reaches the menu through a static setter, not through the intent.
        MainMenuActivity2.SetHighQ(highq);
        finish();
    }

    private void HandleError() {
        //FAIL, find lower video file
        Log.d("rockfusion", "Detecting quality for videos...");

        //Allow the next lower media type to play
        highq++;
        // Called before the range check, so after level 4 highq is 5 and no branch in setVideoURI
        // sets a source.
        setVideoURI();

        if (highq > 4){ //We've failed all video qualities
            //Just show the text
            textmsg.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);
            // 0 records that no level could be played.
            highq = 0;
            Log.d("rockfusion", "(cant play) VideoQuality = " + highq);
        }
    }

    private void setVideoURI() {
        String PACKAGE = getPackageName();

        // Level 1 has no branch, so a call with highq 1 or 5 leaves the current source unchanged.
        if (highq == 2) {
            mVideoView.setVideoURI(Uri.parse("android.resource://" + PACKAGE + "/2131755008"));
        }
        if (highq == 3) {
            mVideoView.setVideoURI(Uri.parse("android.resource://" + PACKAGE + "/2131755010"));
        }
        if (highq == 4) {
            mVideoView.setVideoURI(Uri.parse("android.resource://" + PACKAGE + "/2131755009"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items to the menu.
        return true;
    }

}
