package com.melvevik.modernrockfusion;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.OnWheelScrollListener;
import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.google.android.material.navigation.NavigationView;
import java.io.InputStream;

public class LickNotesActivity extends AppCompatActivity {

	private TabZoomView mZoomView;
    private TabListener mZoomListener;
    private DynamicZoomControl mZoomControl;
	private Bitmap mBitmap;

	private static int speed= 2;
	private static int highq=0;
	
	private static TextView textLick;
	/**
	 * 0 means song mode; 1 to MaxLick selects a single lick. The value is static, so it survives
	 * across instances.
	 */
	private static int currentlick=1;
	private static int MaxLick=30;
	private static int MaxLick_free=7;
	private static AudioTrack track;
	private static RelativeLayout licknotesroot;
	private static boolean firstappstart = true;
	private static boolean checkwan = true;
	private boolean oneshotzoom=false;
	private SeekBar seekbar;
	private CheckBox loopcheckbox;
	private AbstractWheel speeds;
	private NavigationView navigationView;
	private DrawerLayout drawerLayout;	
	private MediaPlayer mp = null;
	private boolean  audioSeekWorkAround;

	private TracePoint[] fullsong_tracepoint;

	private byte[] samples;
	
	int [] lick_start_time;
	int [] lick_page;
	
	private boolean showAds;
	private Ads ads;
	public boolean alwaysdownload;


	private boolean MetronomeOn;
	private int playingkind; // 1=lick, 2=backing track
	

	/**
	 * Item index equals the speed value: 0 superslow, 1 slow, 2 normal.
	 */
	private class SpeedsAdapter extends AbstractWheelTextAdapter {
		private String[] speeds={getString(R.string.superslow), getString(R.string.slow), getString(R.string.normal)};

		// Constructor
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        if(Build.VERSION.SDK_INT<9) {
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.licknotes);
        
        mZoomControl = new DynamicZoomControl();
        
        mZoomListener = new TabListener(getApplicationContext());
        mZoomListener.setZoomControl(mZoomControl);

		loopcheckbox = findViewById(R.id.loopcheckbox);

        speeds = findViewById(R.id.speeds);
        speeds.setVisibleItems(3);
        speeds.setViewAdapter(new SpeedsAdapter(this));
		speeds.setCurrentItem(2);

		drawerLayout=findViewById(R.id.myDrawerLayout);

		navigationView=findViewById(R.id.navigation);
		navigationView.setItemIconTintList(null);

		speeds.addScrollingListener(new OnWheelScrollListener() {
			@Override
			public void onScrollingStarted(AbstractWheel wheel) {
				// Do nothing
			}

			@Override
			public void onScrollingFinished(AbstractWheel wheel) {
				// If audio was playing, it restarts at the new speed in the same mode. Exceptions,
				// including mp still being null, are ignored.
				try {
					if (mp.isPlaying()) {
						StopMusic(null);

                        if (playingkind==1) {
							playLick(null);
						} else if (playingkind==2) {
							playBackingTrack(null);
						}
					}
				} catch (Exception ex) {}
			}
		} );
		
		speeds.addChangingListener(new OnWheelChangedListener() {
	            @Override
				public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
	            	StopMusic(null);
	            	if(!ExternalLinks.isLiteVersion())
	    					speed = newValue;
	        		else {
	        			// The lite version accepts only the normal speed (2). Other picks show the
	        			// message and leave speed unchanged, and the wheel is moved back after 2
	        			// seconds.
	        			if (newValue != 2) { 
	        				// Make sure we can't select other wheel values
							ExternalLinks.showSnackBarMessage(wheel.getContext(), licknotesroot,R.string.free_getfullbutton, R.string.free_noslowaudios, 8000, 0);
						}
	        			else
	        				speed = newValue;
	        		}

					// Seekbar progress follows speed. In the lite version, a rejected pick keeps
					// the previous speed's value.
					switch(speed) {
						case 0:
							seekbar.setProgress(41);
							break;
						case 1:
							seekbar.setProgress(63);
							break;
						case 2:
							seekbar.setProgress(126);
							break;
					};
							
					if(ExternalLinks.isLiteVersion()) {
						// Always display "normal" speed
						// Give it some time to read
						speeds.postDelayed(new Runnable(){
							@Override
							public void run() {
								speeds.setCurrentItem(2);
							}
						}, 2000);
					}

					if (MetronomeOn)
						PlayMetronome(null);
	            }
		});
		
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

        ChangeTab();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		alwaysdownload=prefs.getBoolean("alwaysdownload", false);
		
		licknotesroot = findViewById(R.id.licknotesroot);
		
		audioSeekWorkAround = prefs.getBoolean("audioseekworkaround", false);

		ads = new Ads(this);

		if(ExternalLinks.isLiteVersion()){

			ads.RegisterAmazonAds();
            ads.configGoogleAds(findViewById(android.R.id.content));
		}

		// The consent is read after the ads are set up; onResume hides all ads when it is false.
		showAds = ads.getConsent();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The hardware menu key opens the app menu and consumes the event.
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
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

        alwaysdownload=prefs.getBoolean("alwaysdownload", false);

        // Check if we are connected to WAN
		try {
			// When WAN is connected, alwaysdownload is cleared for this resume. Errors from the
			// check are ignored so resume continues.
			if(checkwan)
				if((new ExternalLinks(this)).isWANConnected(this)) 
					alwaysdownload=false;
		} catch (Exception ex) {
		}

	    super.onResume();

		// Restores the wheel from the static speed, which SetSpeed may have changed while this
		// activity was not showing.
		speeds.setCurrentItem(speed);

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



	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Zoom and pan are reset on every focus change unless oneshotzoom is set.
        if (!oneshotzoom)
        	resetZoomState();
    }
	
	@Override
	public void onPause() {
		super.onPause();

		if(ExternalLinks.isLiteVersion())
			ads.pauseAds();

		// Leaving the screen always stops playback.
		StopMusic(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			// The bitmap may be null here; the resulting exception is ignored.
			mBitmap.recycle();
		} catch (Exception ex) {}	
		
		try {
			samples=null;
		} catch (Exception ex) {}
		
		if(ExternalLinks.isLiteVersion())
			ads.destroyAds();
	}
	
    private void resetZoomState() {
        mZoomControl.getZoomState().setPanX(0.5f);
        mZoomControl.getZoomState().setPanY(0.5f);
        mZoomControl.getZoomState().setZoom(1f);
        MaximizeHeightZoom();
    }

    private void MaximizeHeightZoom() {
    	// Zooms by the view's aspect quotient so the image fills the height, then centres it
    	// vertically.
    	mZoomControl.zoom(1f * mZoomView.getAspectQuotient().get(), 0, 0);
    	mZoomControl.getZoomState().setPanY(0.5f);
    	mZoomControl.getZoomState().notifyObservers();
	}

	public static void SetSpeed(int speed0) {
		speed=speed0;
	}

	public static void SetHighQ(int highq0) {
		highq=highq0;
	}
	
	/**
	 * A lick the lite version does not allow is rejected with a message, and currentlick is left
	 * unchanged.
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



	public void backButton(final View v)
	{
		// Animation on button click
		v.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent)); //Show Anim colors
		// finish runs after the 100 ms delay so the highlight is visible first.
		v.postDelayed(
				new Runnable() {

					@Override
					public void run() {
						v.setBackgroundColor(Color.TRANSPARENT );
						finish();
					}
				}, 100);
		
	}
	
	public void openVideoView(View arg0) {
		
		StopMusic(null);
		
		Intent myIntent = new Intent();
		myIntent.setClassName(this, VideoPlayActivity.class.getName());
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(myIntent);
		finish();
		overridePendingTransition(0,0);

        // startActivity returns before the new activity is created, so these statics are still set
        // before it starts. In song mode lastlick is passed instead of 0.
        VideoPlayActivity.SetHighQ(highq);
        VideoPlayActivity.SetCurrentLick(this, currentlick==0?lastlick : currentlick);
        VideoPlayActivity.SetSpeed(speed);
	}

	
	/**
	 * Reports true if either player is playing. A null or failing player counts as not playing.
	 */
	private boolean isAudioPlaying() {
		
		try {
			if (mp.isPlaying()==true) {
				return true;
			}
		} catch (Exception ex) {}

		try {
			if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING)
				return true;
		} catch (Exception ex) {}
		
		return false;
	}

    public void previousTab (final View v) {
		// Animation on button click
		v.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent)); //Show Anim colors
		v.postDelayed(
				new Runnable() {

					@Override
					public void run() {
						v.setBackgroundColor(Color.TRANSPARENT );
                        //Click animation, then change the tab
                        if (currentlick != 0)
                            ChangeTab();
					}
				}, 50);

		if(currentlick!=0) {
			currentlick--;
			if(currentlick<1) {
				currentlick=1;
                Toast t = Toast.makeText(this, getString(R.string.firstlick), Toast.LENGTH_SHORT);
                t.show();
			}
			SetCurrentLick(this, currentlick);
			return;
		}

		StopMusic(null);
		// Song mode: steps lastlick back with a floor of 1, then reloads the page and trace
		// position.
		if (--lastlick < 1) {
			lastlick = 1;
			Toast t = Toast.makeText(this, getString(R.string.firstlick), Toast.LENGTH_SHORT);
			t.show();
		} 
		
   		changeRoutineLick(lastlick);
	}

	private void changeRoutineLick (int lick) {
		// currentlick 0 means song mode: the full song page is shown and navigation moves lastlick
		// instead of currentlick.
		if(currentlick==0) {
			StopMusic(null);
			int pos=0;
			int i=0;
			
			lastlick=lick;

			// This must run before setTracePos, because changeBitmap_song resets the trace
			// position to 0.
			changeBitmap_song(lick_page[lastlick]);		

			// Searches for the trace point 2000 past the lick's start, in the same units as GetT.
			// For example, a lick starting at 10000 is looked up at 12000.
			long starttime=lick_start_time[lastlick] + 2000;

			// Find the trace point at the start of the lick
			do  {
				try {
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
			
			// The found point's X is used only when it lies on the lick's page; otherwise the
			// trace position stays 0.
			if (lick_page[lastlick]==fullsong_tracepoint[i].GetPage() && i<698) 
				pos = fullsong_tracepoint[i].GetX();
			Log.d("rockfusion", "lick " + lastlick + ", i=" + i + ",pos=" + pos);

			mZoomView.setShowPosition(3);
			mZoomView.setTracePos(pos);
			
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
			SetCurrentLick(this, lick);
			ChangeTab();
   		}
	}
	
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
			// The lite version stops at MaxLick_free and the full version at MaxLick. Either way
			// the clamped value is pushed through SetCurrentLick.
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
			// Pre-increments lastlick with a floor of 1, so from the initial 0 the first step goes
			// to lick 1.
			lastlick = ++lastlick < 1 ? 1 : lastlick; 
			if (lastlick > MaxLick) {
				lastlick = MaxLick;
				Toast t = Toast.makeText(this, getString(R.string.lastlick), Toast.LENGTH_SHORT);
				t.show();
			}
			changeRoutineLick(lastlick);
		}

        //Refresh tab of lick number, if we're not in song mode
        if(currentlick!=0)
            ChangeTab();

	}


	int lastpage;
	int lastlick;
	
	// Load the picture of a full song page
	private void changeBitmap_song(int pageno) {
		// Recycles the previous bitmap before decoding the next one. On the first call mBitmap is
		// null and the exception is ignored.
		try {
			mBitmap.recycle();
			mBitmap = null;
		} catch (Exception ex) {}
		
		try {
			InputStream istr = getResources().getAssets().open("fullsong" + pageno + ".png");
			mBitmap = BitmapFactory.decodeStream(istr);
			istr.close();
			// lastpage changes only after a successful decode. On failure the view is given a null
			// image.
			lastpage=pageno;
		} catch (Exception ex) {
			mBitmap = null;
			ex.printStackTrace();
		}

		try {
			mZoomView.setTracePos(0);
			mZoomView.setImage(mBitmap); 
		} catch (Exception ex) {}
	}
	
	//Update picture here
	private void changeBitmap(int lickno){
		try {
			mBitmap.recycle();
			mBitmap = null;
		} catch (Exception ex) {}
		
		try {
			// Lick tab images are assets named "lick<N>_tab.png".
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

	private void unbindDrawables(View view) {
	    if (view.getBackground() != null) {
	    	view.getBackground().setCallback(null);
	    }
	    if (view instanceof ViewGroup) {
	        // Each child subtree is cleared before removeAllViews detaches the children.
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	            unbindDrawables(((ViewGroup) view).getChildAt(i));
	        }
	        ((ViewGroup) view).removeAllViews();
	    }
	}
}
