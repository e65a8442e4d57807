/*
 * Plays one lesson video at a time, chosen by the static lick number and play speed, and lets the
 * user step through licks, change speed and pick one of five camera framings. ChangeVideo is the
 * hub: it builds a file name, asks getFileResidence whether that name is a bundled raw resource, a
 * cached file or a missing or stale one, then either points the video view at it or opens
 * DownloadDialog, whose task calls ChangeVideo again when it returns 0. The videoready flag gates
 * the touch, play and pause handling; ChangeVideo clears it before loading a new source and the
 * prepared callback sets it again and starts playback. Static fields keep the lick, quality, speed
 * and download task across activity instances and are handed to LickNotesActivity when switching
 * views. The play button and top bar are shown on pause, touch and completion, and hidden 3.5
 * seconds later by hideRunnable.
 */
package com.melvevik.modernrockfusion;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;

public class VideoPlayActivity extends AppCompatActivity {

     /**
      * Static root layout used by SetCurrentLick as the snackbar anchor; it is null until the end
      * of onCreate and again after onDestroy.
      */
     private static RelativeLayout videoplayroot;
	 /**
	  * Static overlay image that switches between the play and pause drawables and is hidden while
	  * a video runs.
	  */
	 private static ImageView playbutton;
	 private NavigationView navigationView;
	 private DrawerLayout drawerLayout;
	 private LinearLayout bottomlayout;
	 private LinearLayout toplayout;		// hidden while video is playing 
	 /**
	  * Created with the looper of the thread that builds the activity, the main thread, so
	  * hideRunnable posts run there.
	  */
	 private final Handler mHandler = new Handler();
	 private TextView textLick;
	 private TextView tabMode;
	 private CheckBox loopcheckbox;
	 private AbstractWheel speeds;
	 private AbstractWheel cameraviews;
	 /**
	  * Relative path appended to ExternalLinks.getBaseDir; getFileResidence and ChangeVideo both
	  * build the cached file path from it, so the two must stay identical.
	  */
	 private final String melvevik_dir="/Android/data/com.melvevik.modernrockfusion/files/";
	 /**
	  * Upper bound for lick numbers, matching the thirty lick entries handled in
	  * RibbonMenuItemClick.
	  */
	 private static int MaxLick=30;
	 /**
	  * Highest lick allowed when ExternalLinks.isLiteVersion() returns true.
	  */
	 private static int MaxLick_free=4;
	 /**
	  * Zero selects the full song in getFileName; SetCurrentLick never produces zero, so only
	  * RibbonMenuItemClick sets it directly.
	  */
	 private static int currentlick;
	 /**
	  * Quality code: DownloadFiles maps 1 to 4 to a server folder name and skips downloading for
	  * 0, and DownloadDialog uses it for the title suffix.
	  */
	 private static int highq=3;		// 1=FullHD, 2=HD, 3=Med,  4=Low
	 /**
	  * Same index as the speeds wheel, so wheel item 0, 1 and 2 map straight to the file name
	  * suffixes in getFileName.
	  */
	 private static int speed=2;        // 0=superslow 1=slow  2=normal
	 /**
	  * Shared download task; DownloadDialog cancels the previous one and creates a new instance on
	  * every call.
	  */
	 public static MyAsyncTask ftptask;
	 /**
	  * Loaded from the "alwaysdownload" preference; when true, DownloadDialog starts the download
	  * without waiting for the button.
	  */
	 public boolean alwaysdownload=false;
	 private ZoomableVideoView mVideoView =null;
	 /**
	  * False from creation until the first onPrepared callback and again from each ChangeVideo
	  * reset until the new source is prepared.
	  */
	 private boolean videoready=true;
	 /**
	  * Stays all zeros until onCreate fills it; the camera wheel listener reads it to size and
	  * shift the video view.
	  */
	 DisplayMetrics metrics=new DisplayMetrics();
	 /**
	  * Cleared once the user toggles the always-download checkbox, after which onResume stops
	  * forcing alwaysdownload off on a WAN connection.
	  */
	 private static boolean checkwan=true;
	 private static boolean firstappstart=true;
	 

	 public static void SetHighQ(int highQ)  {highq=highQ;	}

	 /**
	  * Clamps the requested lick to 1..MaxLick, e.g. 0 becomes 1 and 31 becomes 30; in the lite
	  * version a value such as 7 is cut to MaxLick_free and a snackbar is shown.
	  */
	 public static void SetCurrentLick(final Context ctx, int currentLick)  {
		 currentlick=currentLick;
		 if (currentlick<1) currentlick=1;
		 if (currentlick>MaxLick) currentlick=MaxLick;
		 if (ExternalLinks.isLiteVersion())
		 {
		     if ((currentlick>MaxLick_free))
             {
                 currentlick=MaxLick_free;
                 ExternalLinks.showSnackBarMessage(ctx, videoplayroot,R.string.free_getfullbutton,R.string.free_twovideos,8000,0);
             }
		 }
		 // Passes the clamped value on so the main menu activity sees the same lick.
		 MainMenuActivity2.SetCurrentLick(currentlick);
	 }
	 public static void SetSpeed(int spd) {speed=spd;}

	 @Override
	 public void onStop() {
		 super.onStop();
		 firstappstart=false;
	 }

	 @Override
	 protected void onDestroy() {
		 super.onDestroy();
		 // Drops the static reference to the destroyed layout; SetCurrentLick receives null as
		 // anchor until a new instance finishes onCreate.
		 videoplayroot=null;
	 }

	 @Override
	 protected void onCreate(Bundle savedInstanceState) 
	 {
		 super.onCreate(savedInstanceState);
		 // Before Gingerbread the activity is forced into landscape; newer versions keep whatever
		 // orientation the manifest gives.
		 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
			 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		 setContentView(R.layout.video_play);
			
		 mVideoView = (ZoomableVideoView) findViewById(R.id.videoView1);
		 playbutton = (ImageView) findViewById(R.id.imagePlayButton);
		 textLick= (TextView) findViewById(R.id.textLick);
		 tabMode= (TextView) findViewById(R.id.tabMode);
		 loopcheckbox= (CheckBox) findViewById(R.id.loopcheckbox);
		 
		 toplayout = (LinearLayout) findViewById(R.id.TopLayout);
		 bottomlayout= (LinearLayout) findViewById(R.id.BottomLayout);
		 drawerLayout=(DrawerLayout) findViewById(R.id.myDrawerLayout);
		 navigationView=(NavigationView) findViewById(R.id.navigation);
		 // A null tint list keeps the drawer icons in their own colours instead of tinting them.
		 navigationView.setItemIconTintList(null);

		 
		 // set navigation drawer touch actions
		 videoready=false;
		 mVideoView.requestFocus();
		 drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener()
		 {
			 @Override
			 public void onDrawerSlide(View view, float v) {
				 playbutton.setVisibility(View.GONE);
				 // Raises the sliding drawer above the video view and relayouts, so the menu is
				 // drawn over the video surface.
				 drawerLayout.bringChildToFront(view);
				 drawerLayout.requestLayout();
			 }
			 @Override
			 public void onDrawerOpened(View view) {
			     playbutton.setVisibility(View.GONE);
             }

			 @Override
			 public void onDrawerClosed(View view) {
				 // The play button hidden during the slide comes back only once the drawer is
				 // fully closed.
				 playbutton.setVisibility(View.VISIBLE);
			 }

			 @Override
			 public void onDrawerStateChanged(int i) {}
		 });

		    navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
	            @Override
	            public boolean onNavigationItemSelected(final MenuItem menuItem)
	            {
	               // The drawer is closed before the item runs, so actions that switch to another
	               // activity do not leave it open.
	               drawerLayout.closeDrawers();
	                RibbonMenuItemClick(menuItem.getItemId());
	               return true;
	            }
		        });

		  // Runs after every source set by ChangeVideo, so each lick, speed or loop change starts
		  // playing on its own once prepared.
		  mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
			{
				@Override
				public void onPrepared(MediaPlayer mediaPlayer)
				{
					videoready=true;
					// auto start
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
					  						playbutton.setVisibility(View.GONE);
					  						toplayout.setVisibility(View.GONE);
					  						mVideoView.start();
					  					 }
			});

		  
		  mVideoView.setOnTouchListener(new View.OnTouchListener() {
	            @Override
	            public boolean onTouch(View v, MotionEvent event) {
	                  // Touches before the video is prepared do nothing; while playing, the
	                  // overlay shows a pause icon and a hide is queued for 3.5 seconds, and each
	                  // touch queues another one.
	                  if (videoready)
	                  {
                        if (mVideoView.isPlaying()) {
                            playbutton.setImageResource(R.drawable.pausebutton);
                            mHandler.postDelayed(hideRunnable, 3500);
                        } else
                            playbutton.setImageResource(R.drawable.playbutton);
                        playbutton.setVisibility(View.VISIBLE);
                        toplayout.setVisibility(View.VISIBLE);
                    }
					// Returning false lets the view's own touch handling still run after the
					// overlay is shown.
					return false;     
	              }
   			});
		  
	      // if Video plays to completion loop it or stop keeping the screen on
		  mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
		  {
			@Override
			 public void onCompletion(MediaPlayer mediaPlayer) 
			 {
				// Drops any pending hide so the overlay shown at completion stays visible.
				mHandler.removeCallbacks(hideRunnable);
				// With looping on, ChangeVideo reloads the same lick and speed; videoready is
				// still true here, so it goes through the reset branch.
				if (loopcheckbox.isChecked()) ChangeVideo();
				else
				{
			     	 getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			     	 playbutton.setImageResource(R.drawable.playbutton);
			      	 playbutton.setVisibility(View.VISIBLE);
				     toplayout.setVisibility(View.VISIBLE);
				 }
			 }
	      });
		  
       // handle playback errors: error -18 means zooming is not supported, so reset the camera view
       mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener()
       {
		    @Override
		    public boolean onError(MediaPlayer mp, int what, int extra)
		    {
          		// Returning true marks the error handled; false leaves it to VideoView's default
          		// error handling.
          		if ((what==MediaPlayer.MEDIA_ERROR_UNKNOWN) && (extra==-18))
          		{
		             Toast.makeText(VideoPlayActivity.this, R.string.NoVideoZooming, Toast.LENGTH_LONG).show();
		             // Moves the camera wheel back to item 0, the normal framing in
		             // CamerasAdapter.
		             cameraviews.setCurrentItem(0);
		             return true;
		        }
		        return false;
		    } 
        });
		  		  
		  // create on screen button actions
		  textLick.setOnClickListener(new View.OnClickListener() {public void onClick(View v) { showMenu(null);}});
		  tabMode.setOnClickListener(new View.OnClickListener() {
	          public void onClick(final View lastview) 
	          {
	        	   // Flashes the label in the accent colour for 100 ms, then restores it to
	        	   // transparent before switching views.
	        	   lastview.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
	        	   lastview.postDelayed(new Runnable() {public void run()    {
	        		   lastview.setBackgroundColor(Color.TRANSPARENT);
	        		   // openTabView finishes this activity, so the lick notes view replaces it.
	        		   openTabView(tabMode);
	        	   }}, 100L);
	        	}
	      });
		  
	      // play speed wheel action
          speeds=(AbstractWheel)findViewById(R.id.speeds);
          speeds.setVisibleItems(3);
          speeds.setViewAdapter(new SpeedsAdapter(this));
          // Item 2 is normal speed, matching the field's default; onResume later sets the wheel
          // from the static speed.
          speeds.setCurrentItem(2);
          // Playback pauses while the wheel spins and reloads once it stops; the changing listener
          // has already stored the final index in speed by then.
          speeds.addScrollingListener(new OnWheelScrollListener()
          {
				@Override
				public void onScrollingStarted(AbstractWheel wheel)
				{
					// stop video
					if (videoready) if (mVideoView.isPlaying()) mVideoView.pause();
				}
				@Override
				public void onScrollingFinished(AbstractWheel wheel)	    
				{
					// restart video with current settings
					ChangeVideo();
				}
          });
          speeds.addChangingListener( new OnWheelChangedListener() 
	      {
		    	@Override
		    	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) 
				{
		    		// The wheel index is the speed code itself, with no mapping in between.
		    		speed=newValue;
		    	}
		  });
          
          // camera views action
          cameraviews=(AbstractWheel)findViewById(R.id.cameraviews);
          cameraviews.setVisibleItems(3);
          cameraviews.setViewAdapter(new CamerasAdapter(this));
          cameraviews.setCurrentItem(0);
          // Each framing sets MATCH_PARENT params with negative margins that shift the view up and
          // left, and passes setFixedVideoSize a multiple of the screen size.
          cameraviews.addChangingListener( new OnWheelChangedListener() 
	      {
		    	@Override
		    	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) 
				{
		    		Log.d("rockfusion","Zooming Video");
   					 RelativeLayout.LayoutParams params =  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		    		switch(newValue)
		    		{
		    		  // All margin terms evaluate to zero here, and this is the only case that
		    		  // centres the view, giving the plain full-screen framing.
		    		  case 0: params.setMargins((int)(-metrics.widthPixels*0.0f), (int)(-metrics.heightPixels*0.0), 0, 0);
		    				  params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		        			  mVideoView.setLayoutParams(params);
		    				  mVideoView.setFixedVideoSize(metrics.widthPixels, metrics.heightPixels);
		                      break;
		    		  case 1: params.setMargins(0, (int)(-metrics.heightPixels*0), 0, 0);
			        		  mVideoView.setLayoutParams(params);
			        		  // On a 1920x1080 screen this passes 5760x2160 with no offset,
			        		  // leaving the top-left part of the enlarged view on screen.
			        		  mVideoView.setFixedVideoSize(metrics.widthPixels*3,metrics.heightPixels*2);
		                      break;
		    		  // Same size as case 1 but shifted up by one full screen height, e.g. -1080
		    		  // pixels, showing the lower-left part instead.
		    		  case 2: params.setMargins(0, (int)(-metrics.heightPixels*1), 0, 0);
	                   		  mVideoView.setLayoutParams(params);
			        		  mVideoView.setFixedVideoSize(metrics.widthPixels*3,metrics.heightPixels*2);
				              break;
		    		  // For 1920x1080 this gives margins of -518 and -356 and a size of 2438x2073.
		    		  case 3: params.setMargins((int)(-metrics.widthPixels*0.27f), (int)(-metrics.heightPixels*0.33f), 0, 0);
					    	  mVideoView.setLayoutParams(params);
	       		  			  mVideoView.setFixedVideoSize((int)(metrics.widthPixels*1.27f), (int)(metrics.heightPixels*1.92f));
				        	  break;
		    		  // For 1920x1080 this shifts the view left by 1536 pixels and sizes it
		    		  // 3456x1944.
		    		  case 4: params.setMargins((int)(-metrics.widthPixels*0.8f), (int)(-metrics.heightPixels*0), 0, 0);
	                   		  mVideoView.setLayoutParams(params);
       		  				  mVideoView.setFixedVideoSize((int)(metrics.widthPixels*1.8f), (int)(metrics.heightPixels*1.8f));
	        			      break;
		    		}
		    	}
		  });
          
          // Read before ChangeVideo, because DownloadDialog may start a download at once when this
          // is true.
          alwaysdownload=PreferenceManager.getDefaultSharedPreferences(this).getBoolean("alwaysdownload", false);
          // Fills the metrics here; until this line the camera framings would compute every size
          // as zero.
          getWindowManager().getDefaultDisplay().getMetrics(metrics);
          Log.d("econopickingmecs", "Screensize = "+metrics.widthPixels+","+metrics.heightPixels);
          ChangeVideo();
          // Assigned after the first ChangeVideo, so the anchor is still null during that call.
          videoplayroot=(RelativeLayout)findViewById(R.id.videoplayroot);
	 }
	 
	   /**
	     * Detects menu key press.
	     */
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event)
	 {
			// The hardware menu key toggles the side drawer instead of opening the options menu.
			if (keyCode == KeyEvent.KEYCODE_MENU )	
			{
				showMenu(null);
				return true;
			}
		return super.onKeyDown(keyCode,event);
	 }
	 
	 /**
	    * Play or pause video
	    */
	 public void PlayPause(View v)
	 {
		// Before the video is prepared, a press just retries loading through ChangeVideo.
		if (videoready)
		{
			if (mVideoView.isPlaying()) 
			{
					mVideoView.pause();
					playbutton.setImageResource(R.drawable.playbutton);
					playbutton.setVisibility(View.VISIBLE);
					toplayout.setVisibility(View.VISIBLE);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  					// Removing first leaves a single pending hide, so the overlay disappears 3.5
  					// seconds after the last pause.
  					mHandler.removeCallbacks(hideRunnable);
					mHandler.postDelayed(hideRunnable, 3500);
			 }
			else
			{		 
				playbutton.setImageResource(R.drawable.pausebutton);
				playbutton.setVisibility(View.GONE);
				toplayout.setVisibility(View.GONE);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				// Resuming reloads the source through ChangeVideo rather than calling start, so
				// the clip begins again once prepared.
				ChangeVideo();
			}
		}
		 else
		 {
			ChangeVideo(); 
		 }
	 }
		
	 	/**
	    * Popup Side Menu 
	    */
	  public void showMenu(View v)
	  {
  		   	  // Toggles the drawer on the start edge, opening it if closed and closing it if open.
  		   	  if (drawerLayout.isDrawerOpen(Gravity.START)) drawerLayout.closeDrawer(Gravity.START);
			  else drawerLayout.openDrawer(Gravity.START);
	  }	
	  
	    /**
	     * Flashes the pressed side menu button
	     */
	  public void showRibbon(final View lastview)
	  {
	     // Colours the pressed view with the accent and restores transparency 100 ms later on the
	     // view's own queue.
	     lastview.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
	     lastview.postDelayed(new Runnable() {public void run()    { lastview.setBackgroundColor(Color.TRANSPARENT); }}, 100L);
	  }

	  @Override
	  public void onPause() {
	      super.onPause();
          try {
              // Only a prepared, playing video is paused; any exception from the player or window
              // is swallowed so leaving the screen never fails here.
              if (videoready) if (mVideoView.isPlaying()) {
                  mVideoView.pause();
                  playbutton.setImageResource(R.drawable.playbutton);
                  playbutton.setVisibility(View.VISIBLE);
                  toplayout.setVisibility(View.VISIBLE);
                  getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
              }
          }
          catch (Exception e) {}
	  }
	  
	  @Override
	  public void onResume() {
		  // Re-read on every resume so a change made in SettingsActivity takes effect.
		  alwaysdownload=PreferenceManager.getDefaultSharedPreferences(this).getBoolean("alwaysdownload", false);
		  	try{
		        // While checkwan is still true and isWANConnected reports true, automatic
		        // downloading is turned off for this session even if the preference is set.
		        if (checkwan && new ExternalLinks(this).isWANConnected(this))  alwaysdownload=false;
		  	}
		  	catch (Exception e) {}
		  	super.onResume();
		  	// Restores the wheel from the static speed, which LickNotesActivity.SetSpeed or a
		  	// previous instance may have changed.
		  	speeds.setCurrentItem(speed);
	  }
	  
	  @Override
	  public void onConfigurationChanged(Configuration newConfig)    
	  { 
	    super.onConfigurationChanged(newConfig); 
	  }

	  public void backButton(final View v) 
	  {
		    v.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
		    v.postDelayed(new Runnable() {public void run() {
		          // Restored to a translucent black (alpha 0x40) instead of transparent before the
		          // activity finishes.
		          v.setBackgroundColor(0x40000000);
		   	      finish();
		    }}, 100L);
	  }

	  public void previousVideo(final View v) 
	  {
		    v.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
		    // Going below 1, e.g. from the full song at 0 to -1, clamps to 1, shows a toast and
		    // loads nothing.
		    currentlick--;
		    if (currentlick<1) 
		       {
		    		currentlick=1;
				    Toast.makeText(this, getString(R.string.firstlick), Toast.LENGTH_SHORT).show();
				    v.postDelayed(new Runnable() {public void run()
				    	   { v.setBackgroundColor(Color.TRANSPARENT);               	   
				    }}, 100L);
		        }
		    else  {v.postDelayed(new Runnable() {public void run()    { v.setBackgroundColor(Color.TRANSPARENT);ChangeVideo(); }}, 100L);
		    	// Runs at once while ChangeVideo waits 100 ms in the posted runnable, so the
		    	// reload sees the value SetCurrentLick has already clamped.
		    	SetCurrentLick(this,currentlick);
		    }

	  }
		  
	/**
	 * Download files for the selected quality
	 * @param filename name of file to be downloaded
	 */
	private void DownloadFiles(String filename)
	{
		  // s[0] is the quality folder and s[1] the file name; a highq of 0 sends nothing, and any
		  // exception from execute is swallowed.
		  String [] s =new String[2];
		  switch (highq)
		  { case 1:  s[0]="fullhd";               	break;
		    case 2:  s[0]="highres";            	break;
		    case 3:  s[0]="midres";            	    break;
		    case 4:  s[0]="lowres";				    break;
		  }
		  s[1]=filename;
		  if (highq!=0) 
		  {
		      try
			    {
			     ftptask.execute(s);
			    }
		      catch (Exception e) {}
		  }
	}

	/**
	 * Puts up a download dialog for user to choose download options if the option is selected to always download,
	 * then we just start the downloading.
	 * @param filename file name of lick to be downloaded.
	 */
	private void DownloadDialog(String filename)
	 {
		      // A new dialog is built on each call; the title gets a quality suffix, e.g. highq 3
		      // gives the Download text followed by "-SD".
		      final AppCompatDialog dialog =new AppCompatDialog(this);
			  dialog.setContentView(R.layout.downloaddialog);
              String qtext="";
              switch (highq)
              { case 0: qtext="";                     break;
                case 1: qtext="-FullHD";              break;
                case 2: qtext="-HD";                  break;
                case 3: qtext="-SD";                  break;
                case 4: qtext="-LD";                  break;
              }
			  dialog.setTitle(getResources().getString(R.string.Download)+qtext);
			  dialog.setCancelable(true);			 
              final ProgressBar progressbar=(ProgressBar)dialog.findViewById(R.id.progressBar1);
              final Button downloadbutton=(Button)dialog.findViewById(R.id.downloadbutton);
              Button btnCancel=(Button)dialog.findViewById(R.id.btbutton);
              final CheckBox alwaysdownloadcheck=(CheckBox)dialog.findViewById(R.id.alwaysdownloadcheck);
              alwaysdownloadcheck.setChecked(alwaysdownload);
              final TextView warningText= (TextView)dialog.findViewById(R.id.warningText);
              // The warning text is shown only when isWANConnected reports true.
              if (new ExternalLinks(this).isWANConnected(this)) warningText.setVisibility(View.VISIBLE);
              else warningText.setVisibility(View.GONE);
							  
			  // Keeps the top bar visible while the dialog is up, since no video is loaded.
			  toplayout.setVisibility(View.VISIBLE);
			  progressbar.setVisibility(View.INVISIBLE);
			  // Shows the progress bar and hides the button before starting, so one dialog offers
			  // a single button press.
			  downloadbutton.setOnClickListener(new View.OnClickListener() 
			  {
			   public void onClick(View v)   
			   {
				progressbar.setVisibility(View.VISIBLE);
				downloadbutton.setVisibility(View.INVISIBLE);
				DownloadFiles(filename);   
			  }});
			  
			  // cancel button listener
			  btnCancel.setOnClickListener(new View.OnClickListener() { public void onClick(View v)
			  {
				  warningText.setVisibility(View.VISIBLE);
				  warningText.setText("Canceling...");
				  // With a task present it is told to stop and cancelled without interruption; the
				  // dialog is cancelled here only when no task exists.
				  if (ftptask!=null)
				  {
					  ftptask.cancelDownload();
				      ftptask.cancel(false);
				  }
					  else dialog.cancel();
			   }});
			  // The checkbox for Always Download -- toggles preference
              alwaysdownloadcheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
              {
       	      	  public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
       	      	  {
       	      		// Turning the box on or off stops onResume from overriding the preference and
       	      		// saves it synchronously with commit; turning it on also starts downloading.
       	      		checkwan=false;
       	      		alwaysdownload=isChecked;
       	      		PreferenceManager.getDefaultSharedPreferences(VideoPlayActivity.this).edit().putBoolean("alwaysdownload", alwaysdownload).commit();
                    if (isChecked) {
                     	progressbar.setProgress(1); 
                   	 	progressbar.setVisibility(View.VISIBLE);
                   	 	DownloadFiles(filename);
    		  	    }
              }});
              
              // cancel any running download and create a fresh download task
        	  if (ftptask!=null) ftptask.cancel(true);
     		  ftptask=new MyAsyncTask()
      		  {
	            protected void onPostExecute(Integer ret) 
	            {
	        	  super.onPostExecute(ret);
	        	  // A result of 0 reloads the lick, which now finds the downloaded file; other
	        	  // results leave the dialog and the task as they are.
	        	  if (ret==0) ChangeVideo();
	            }
       		  };       		 
       		  // The progress bar and dialog are handed over before any DownloadFiles call can run
       		  // the task.
       		  ftptask.setProgressBar(progressbar);
       		  ftptask.setDialog(dialog);
       		  dialog.show();
       		  if (alwaysdownload)
       		  {
       			 progressbar.setVisibility(View.VISIBLE);
       			 DownloadFiles(filename);
       		  }
      }

	/**
	 * This method gets the file type based on the filename passed in
	 * @param filename file to return the file type for
	 * @return file type
	 * -1 = -- File not found trigger the download manager
	 * -2 = file found but the file sizes do not match trigger a re-download
	 * 0 = raw resource
	 * 1 = file exists on the system
	 */
	private int getFileResidence(String filename)
	{
		  // Looks up the name before the first dot as a raw resource, e.g. "lick3_slow.m4v" as
		  // "lick3_slow"; getIdentifier returns 0 when none exists, and getFileName always
		  // supplies a dot.
		  int Rawresourceid=getResources().getIdentifier(filename.substring(0, filename.indexOf(".")),"raw", getPackageName());
		  if (Rawresourceid!=0) return 0;
		  else // file is located on the file system
		  {
			   // Cached files are named with a leading dot, the name's hashCode and ".m4v", even
			   // for the ".mp4" full song.
			   File file =new File(ExternalLinks.getBaseDir(getBaseContext())+melvevik_dir,"."+Integer.toString(filename.hashCode())+".m4v");
			   if (file.exists())
			   {
				SharedPreferences prefs = getSharedPreferences("FILESIZES", MODE_PRIVATE);				    
				// The expected size comes from the "FILESIZES" preferences keyed by file name; a
				// missing entry reads as 0 and any size is then accepted.
				long correctfilesize = prefs.getLong(filename,0);
				// check size to see if updated or corrupted file
				if (file.length()!=correctfilesize && (correctfilesize != 0)) 
				{
					Log.d("rockfusion","Different filesizes:"+file.length()+","+correctfilesize+","+filename+","+Integer.toString(filename.hashCode()));
					// E.g. a stored size of 1000 and a file of 900 bytes return -2, so ChangeVideo
					// offers the download again.
					return -2;
				}
				else	
				{
					return 1;	
			   }
			 }
		   	 else
			 {
			   Log.d("rockfusion","hash:"+filename+","+Integer.toString(filename.hashCode()));
			   return -1;
			 }
		 }
	}
	   /**
	    * Loads the video if it is not ready yet
	    */
	  public void forcePlayPause(View v)
	  {
				// Only loads when no video is prepared; a prepared video is left untouched.
				if (!videoready)    ChangeVideo();	
	  }
					  

	 
	 /**
	  * Builds the file name for the current lick and play speed
	  */
	 private String getFileName()
		{
			  // Lick 0 ignores speed; otherwise e.g. lick 5 at speed 1 gives "lick5_slow.m4v" and
			  // at speed 2 "lick5_fast.m4v", while a speed outside 0..2 gives "lick5_.m4v".
			  if (currentlick==0)  return "fullsong.mp4";
			  else return ("lick"+currentlick+"_"+(speed==0 ? "superslow":"")+(speed==1? "slow":"")+(speed==2? "fast":"")+".m4v");
		}
		

	 	/**
		 * This method resets the displayed lick name and handles downloading the files
		 */
	  private void ChangeVideo()
	  {
		
		  // update the lick number
		  try
		  {
			  // getIdentifier returns 0 when no title string exists, and setText(0) then throws,
			  // so the catch falls back to "Lick n".
			  int textid=getResources().getIdentifier( "lick"+currentlick+"note_title","string", getPackageName());
			  textLick.setText(textid);
		  }
		  catch (Exception e)
		  {
			  textLick.setText("Lick "+currentlick);						  
		  }
		  // reset and hide the video, to get it ready for visibility
		  if (videoready)
		  {	
			  // Only a prepared video is reset: the flag is cleared, pending hides dropped,
			  // playback stopped and the overlay shown until the new source is ready.
			  videoready=false;
			  mHandler.removeCallbacks(hideRunnable);
			  if (mVideoView.isPlaying()) mVideoView.stopPlayback();
			  playbutton.setVisibility(View.VISIBLE);
			  toplayout.setVisibility(View.VISIBLE);
		  }
		  
		  // do what's necc to get the appropriate video prepared to be played
		  final String filename=getFileName();
		  int filetype=getFileResidence(filename);	
		  
		  // Both -1 and -2 open the download dialog and return without hiding the overlay; the
		  // default branch is not reached by any value getFileResidence returns.
		  switch (filetype)
		  {	case -1: // file needs to be downloaded
					   Log.d("rockfusion","file needs to be downloaded");
					   DownloadDialog(filename);
					   return;
			case -2: // different file sizes! -- redownload 
					   Log.d("rockfusion","file needs to be downloaded");
					   DownloadDialog(filename);
					   return;
			case   0:  // resource
					   // Looks the resource id up again with the same name-before-the-dot rule and
					   // plays it from an android.resource URI.
					   int Rawresourceid=getResources().getIdentifier(filename.substring(0, filename.indexOf(".")),"raw", getPackageName());
  					   if (Rawresourceid!=0)  mVideoView.setVideoURI( Uri.parse("android.resource://" + getPackageName() + "/" + Rawresourceid ));
        			   break;

			case 1:		// file on SDcard
						mVideoView.setVideoPath(ExternalLinks.getBaseDir(getBaseContext())+melvevik_dir+"."+Integer.toString(filename.hashCode())+".m4v");
						break;
					
			default:     toplayout.setVisibility(View.VISIBLE);	
		   			     return;
		   } 
		   try
		   {
	              // After a source is set the overlay is hidden and the screen kept on; playback
	              // itself begins in the prepared callback.
	              getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		 	      playbutton.setVisibility(View.GONE);
			      toplayout.setVisibility(View.GONE);
           } catch (Exception e) {          }
	  }
		  
	  public void ShowLickInfo(final View view)
	  {
		    // Builds string resource names from the lick, e.g. lick 7 gives "lick7note_1" and
		    // "lick7note_2".
		    String title ="lick"+currentlick+"note_1";
		    String description= "lick"+currentlick+"note_2";
		    RelativeLayout videoview=(RelativeLayout)findViewById(R.id.videoplayroot);
			showSnackBar(videoview,title,description);
	  }

	   /**
	    * Shows a snackbar with the title and description.  You can set description="" for just a title with a Close button
	    * @param layout  snackbar layout
	    * @param title string ID of the title
	    * @param description string ID of the body text
	    */
	  private void showSnackBar(RelativeLayout layout, String title, String description)
	  {

          try
            {
                // The title name is resolved to a string id; the description only chooses the
                // action label, "Close" when empty and "Next" otherwise, and the empty listener
                // leaves the click to dismiss the indefinite snackbar.
                Snackbar snackbar=Snackbar.make(layout,getResources().getIdentifier(title,"string", getPackageName()),Snackbar.LENGTH_INDEFINITE)
                  .setAction(description.length()<1?"Close":"Next", new View.OnClickListener() { @Override public void onClick(View v) {} });
                   TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                   // Up to 50 lines so long lick notes are not cut to the default few lines.
                   textView.setMaxLines(50);
                   snackbar.getView().bringToFront();
                   snackbar.getView().requestLayout();
                   snackbar.show();
	     }
        catch (Exception e){}
	   }

	 public void nextVideo(final View v) 
	 {
		    v.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
		    // Mirrors previousVideo: past MaxLick it clamps, shows a toast and reloads nothing;
		    // otherwise the reload waits 100 ms for the flash.
		    currentlick++;
		    if (currentlick>MaxLick) 
		       {  
		        currentlick=MaxLick;
		        Toast.makeText(this, getString(R.string.lastlick), Toast.LENGTH_SHORT).show();
		        v.postDelayed(new Runnable() {public void run()    { v.setBackgroundColor(Color.TRANSPARENT);
			    }}, 100L);
		       }
		    else  {v.postDelayed(new Runnable() {public void run()    { v.setBackgroundColor(Color.TRANSPARENT);ChangeVideo(); }}, 100L);
			    	  SetCurrentLick(this,currentlick);
		    }
	 }
		  
		  /*
		   * Switches to the lick notes view
		   */		  
	   public void openTabView(View v)
	   { 
		   // Stops playback, starts the notes activity without animation, copies quality, lick and
		   // speed into it and finishes this one.
		   if (mVideoView.isPlaying()) mVideoView.stopPlayback();
			final Intent in = new Intent();
			final String className = LickNotesActivity.class.getName();						
			in.setClassName(this, className);						
			// Together with overridePendingTransition(0, 0) the switch has no animation.
			in.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);			
		 	startActivity(in);
		 	// Setting these after startActivity still works because the new activity is created
		 	// later on the main thread.
		 	LickNotesActivity.SetHighQ(highq);	
		    LickNotesActivity.SetCurrentLick(this,currentlick);
		    LickNotesActivity.SetSpeed(speed);
		    finish();
		    overridePendingTransition(0, 0);
		 }
		  
	/**
	 * Handle ribbon clicks within the side menu
	 * @param id the resource id assigned to the ribbon button
	 */
	public void RibbonMenuItemClick(int id)
	{
		 // Lick entries 1 to 30 go through SetCurrentLick, so the lite limit applies; the
		 // full-song entry sets 0 directly and opens the notes view without loading here.
		 switch (id)		 {
		     
		case R.id.ribbon_lick1:  SetCurrentLick(this,1);  ChangeVideo(); break;
		case R.id.ribbon_lick2:  SetCurrentLick(this,2);  ChangeVideo(); break;
		case R.id.ribbon_lick3:  SetCurrentLick(this,3);  ChangeVideo(); break;
		case R.id.ribbon_lick4:  SetCurrentLick(this,4);  ChangeVideo(); break;
		case R.id.ribbon_lick5:  SetCurrentLick(this,5);  ChangeVideo(); break;
		case R.id.ribbon_lick6:  SetCurrentLick(this,6);  ChangeVideo(); break;
		case R.id.ribbon_lick7:  SetCurrentLick(this,7);  ChangeVideo(); break;
	    case R.id.ribbon_lick8:  SetCurrentLick(this,8);  ChangeVideo(); break;
	    case R.id.ribbon_lick9:  SetCurrentLick(this,9);  ChangeVideo(); break;
	    case R.id.ribbon_lick10: SetCurrentLick(this,10); ChangeVideo(); break;
	    case R.id.ribbon_lick11: SetCurrentLick(this,11); ChangeVideo(); break;
    	case R.id.ribbon_lick12: SetCurrentLick(this,12); ChangeVideo(); break;
	    case R.id.ribbon_lick13: SetCurrentLick(this,13); ChangeVideo(); break;
	    case R.id.ribbon_lick14: SetCurrentLick(this,14); ChangeVideo(); break;
	    case R.id.ribbon_lick15: SetCurrentLick(this,15); ChangeVideo(); break;
	    case R.id.ribbon_lick16: SetCurrentLick(this,16); ChangeVideo(); break;
	    case R.id.ribbon_lick17: SetCurrentLick(this,17); ChangeVideo(); break;
	    case R.id.ribbon_lick18: SetCurrentLick(this,18); ChangeVideo(); break;
	    case R.id.ribbon_lick19: SetCurrentLick(this,19); ChangeVideo(); break;
	    case R.id.ribbon_lick20: SetCurrentLick(this,20); ChangeVideo(); break;
	    case R.id.ribbon_lick21: SetCurrentLick(this,21); ChangeVideo(); break;
		case R.id.ribbon_lick22: SetCurrentLick(this,22); ChangeVideo(); break;
		case R.id.ribbon_lick23: SetCurrentLick(this,23); ChangeVideo(); break;
		case R.id.ribbon_lick24: SetCurrentLick(this,24); ChangeVideo(); break;
	    case R.id.ribbon_lick25: SetCurrentLick(this,25); ChangeVideo(); break;
	    case R.id.ribbon_lick26: SetCurrentLick(this,26); ChangeVideo(); break;
	    case R.id.ribbon_lick27: SetCurrentLick(this,27); ChangeVideo(); break;
	    case R.id.ribbon_lick28: SetCurrentLick(this,28); ChangeVideo(); break;
	    case R.id.ribbon_lick29: SetCurrentLick(this,29); ChangeVideo(); break;
	    case R.id.ribbon_lick30: SetCurrentLick(this,30); ChangeVideo(); break;
		case R.id.ribbon_full: 	 currentlick=0;	openTabView(textLick); break;
		case R.id.showvideomenu: openTabView(textLick); break;

		case R.id.ribbon_merch: 	     ExternalLinks.OpenBrowser(this, getResources().getString(R.string.merchstore));		break;
		case R.id.ribbon_melvevik:     ExternalLinks.OpenBrowser(this, getResources().getString(R.string.webamparosoft));	break;
		case R.id.ribbon_twitter:    	 ExternalLinks.OpenBrowser(this, getResources().getString(R.string.webtwitter));	break;
		case R.id.ribbon_facebook:   	 ExternalLinks.OpenBrowser(this, getResources().getString(R.string.webfacebook));	break;
		case R.id.ribbon_youtube:    	 ExternalLinks.OpenBrowser(this, getResources().getString(R.string.webyoutube));	break;
		case R.id.ribbon_otherproducts:  ExternalLinks.OpenMarket(this);					break;


		case R.id.menu_settings:         startActivity(new Intent(this, SettingsActivity.class));           break;
   }
  }


	  /**
	   * Five camera labels whose order must match cases 0 to 4 in the camera wheel listener.
	   */
	  private class CamerasAdapter extends AbstractWheelTextAdapter
	  {
	      	/**
	      	 * Built when the adapter is constructed, using the outer activity's getString, so it
	      	 * must be created after the activity is attached.
	      	 */
	      	private String [] cameraviews=
	      		{getString(R.string.camera_normal),getString(R.string.camera_rh1),
	      		 getString(R.string.camera_rh2),getString(R.string.camera_tab),
	      		 getString(R.string.camera_left)};
	    
	    	/** Constructor */
	    	protected CamerasAdapter(final Context context)
	    	{
	    		 super(context, R.layout.videospeeds_item);
	    		 setItemTextResource(R.id.speed_name);
	    	}

	    	@Override
	    	public int getItemsCount() {return cameraviews.length;}

	    	@Override
	    	protected CharSequence getItemText(int index) 	{   return cameraviews[index];  }
	  }

	  /**
	   * Three speed labels whose indices are the speed codes 0, 1 and 2 used by getFileName.
	   */
	  private class SpeedsAdapter extends AbstractWheelTextAdapter
	  {
	   		private String [] speeds=
	   			{getString(R.string.superslow),
		    		    getString(R.string.slow),
		    		    getString(R.string.normal) };
	    
	    	/** Constructor */
	    	protected SpeedsAdapter(final Context context)
	    	{
	    		 super(context, R.layout.videospeeds_item);
	    		 setItemTextResource(R.id.speed_name);
	    	}

	    	@Override
	    	public int getItemsCount() {return speeds.length;}

	    	@Override
	    	protected CharSequence getItemText(int index) 	{   return speeds[index];  }
	  }

	  /*
	   * Hides the play overlays on the UI thread
	   */
	  private final Runnable hideRunnable = new Runnable() 
	   {
		  @Override
		  public void run() 
		  {
			runOnUiThread(new Runnable() {public void run()
			{ 
			   playbutton.setVisibility(View.GONE);
			   toplayout.setVisibility(View.GONE);
			}
			});
		  }
      };


	  /*
	   * - Melvevik-  menus
	   */
      @Override
      public boolean onCreateOptionsMenu(Menu menu)         
      {
    	    // Inflates the options menu from the lick video menu resource.
    	    getMenuInflater().inflate(R.menu.activity_lickvideo_menu, menu);
    	    return true;
      }
      // Handle menu item selection
    	@Override
    	public boolean onOptionsItemSelected(MenuItem item)
    	{
		     // Items not handled here fall through to the default handling in the superclass.
		     switch (item.getItemId()) 
		     {
		       case R.id.menu_licksmenu:
		    	                           showMenu(null);  
		    	                           return true;
		       case R.id.menu_settings:
		    	                           startActivity(new Intent(this, SettingsActivity.class));           
		      	  		                   return true;
		      	  		                   
		       case R.id.menu_switchviewmenu:
		    	                           openTabView(textLick);
                                           return true;
		       case R.id.menu_moreapps:
		    	                           ExternalLinks.OpenMarket(this);  
		    	                           return true;  
		       case R.id.menu_melvevik: 
		    	                          // Opens the site through a plain ACTION_VIEW intent
		    	                          // rather than ExternalLinks.OpenBrowser as the drawer
		    	                          // entry does.
		    	                          startActivity(new Intent(Intent.ACTION_VIEW,
		    	                    		         Uri.parse(getResources().getString(R.string.webamparosoft))));
		    	                           return true;   	                    	
			        }
			return super.onOptionsItemSelected(item);
    	}

}
