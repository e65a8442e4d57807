/*
 * Shows the app's main menu as a four-icon image gallery inside a drawer layout, with drawer and
 * options entries that open settings, the store or web pages. ImageAdapter builds the icons and
 * sets the shared base size gallery_width and gallery_height. Selecting an icon restores the
 * previous one, grows the new one through the handler-driven mGrowRunnable and updates the
 * caption. Clicking an icon starts the matching activity and hands it the static high-quality
 * value and lick index. Drawer taps go through onOptionsItemSelected, and pending growth steps are
 * removed on pause and destroy.
 */
package com.melvevik.modernrockfusion;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

public class MainMenuActivity2  extends AppCompatActivity {

    /**
     * Gallery item base size in pixels, written by ImageAdapter.getView and read by the selection
     * listener and mGrowRunnable, so resizing uses whatever size the latest getView call computed.
     */
    private Gallery gallery;
    private int gallery_width;
    private  int gallery_height;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ActionBarDrawerToggle drawerToggle;

    /**
     * Static, so values set through SetHighQ and SetCurrentLick before this activity exists are
     * kept and shared by every instance; they are forwarded to the activities the gallery opens.
     */
    private static int highq=0;
    private static int currentlick=0;

    private RelativeLayout rootview;
    /**
     * The icon being resized; mGrowRunnable changes only this view, so callers must set it before
     * growAnimation.
     */
    private ImageView lastview;
    private TextView tipview;
    private TextView menuTextView;

    /**
     * Animation state for mGrowRunnable: factor moves from fromFactor toward toFactor by animstep
     * per run and multiplies the base item size.
     */
    private float fromFactor;
    private float toFactor;
    private float factor;
    private float animstep;

    private Ads ads;
    private boolean showAds=true;


    /**
     * Created while the activity is constructed on the main thread, so posted growth steps run
     * there and may touch views.
     */
    private final Handler mHandler = new Handler();
    // Create runnable for posting

    private final Runnable mGrowRunnable = new Runnable() {
        // One animation step: moves factor one animstep toward toFactor, resizes lastview to base
        // size times factor, and reposts itself until the target is reached. From 1.0 to 1.2 with
        // step 0.10, the first run sizes the view at 1.1 times and the second at 1.2, after which
        // factor is no longer below toFactor and posting stops.
        public void run() {
            factor+=(fromFactor>toFactor)?-animstep:animstep;
            try {
                lastview.setLayoutParams(new Gallery.LayoutParams(
                        (int)(gallery_width*factor),
                        (int)(gallery_height*factor)));
                // The direction picks the stop test; since the new factor is applied before the
                // check, the last step can pass toFactor by up to one animstep.
                if (fromFactor>toFactor) {
                    if (factor> toFactor)
                        mHandler.post(mGrowRunnable);
                } else {
                    if (factor< toFactor)
                        mHandler.post(mGrowRunnable);
                }
            } catch (Exception e) {
            }
        }};




    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.main_menu2);

        gallery = (Gallery)findViewById(R.id.gallery1);
        gallery.setAdapter(new ImageAdapter(this));

        // Starts with position 1, the video entry, selected; its caption and growth come from the
        // selection listener.
        gallery.setSelection(1);
        gallery.setUnselectedAlpha(0.7F);


        //compute gallery spacing
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        // Negative spacing makes neighbouring icons overlap by 3% of the longer screen side, for
        // example -57 pixels on a 1920-pixel side.
        if (screenWidth>screenHeight)
            gallery.setSpacing((int)(-screenWidth*0.03));
        else
            gallery.setSpacing((int)(-screenHeight*0.03));


        gallery.setOnItemSelectedListener(new Gallery.OnItemSelectedListener() {
            // Puts the previously selected icon back to the base size at once, then grows the new
            // one from 1.0 to 1.2 times and shows its caption; positions outside 0 to 3 clear the
            // caption.
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                if (lastview!=null)
                    lastview.setLayoutParams(new Gallery.LayoutParams(gallery_width, gallery_height));
                lastview=(ImageView)v;
                growAnimation(v,1000,1.0f,1.2f,0.10f);
                switch (position) {
                    case 0:
                        menuTextView.setText(R.string.menutext_routine);
                        break;
                    case 1:
                        menuTextView.setText(R.string.menutext_video);
                        break;
                    case 2:
                        menuTextView.setText(R.string.menutext_tab);
                        break;
                    case 3:
                        menuTextView.setText(R.string.menutext_help);
                        break;

                    default:
                        menuTextView.setText("");
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        //init the drawer view
        drawerLayout=(DrawerLayout)this.findViewById(R.id.myDrawerLayout);
        navigationView = (NavigationView) findViewById(R.id.navigation);
        // A null tint list keeps the drawer icons in their own colours instead of the default
        // tint.
        navigationView.setItemIconTintList(null);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        menuTextView=(TextView)findViewById(R.id.menuTextView);

        // The toolbar becomes the action bar only when the layout has one.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        // Links the drawer to the toolbar's navigation icon; the overridden callbacks only call
        // the base behaviour.
        drawerToggle= new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close){
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

            }
            @Override
            public void onDrawerOpened(View drawerView){
                super.onDrawerOpened(drawerView);
            }

        };
        drawerLayout.setDrawerListener(drawerToggle);

        gallery.setOnItemClickListener(new Gallery.OnItemClickListener() {
            // Clicking shrinks the icon from 1.2 back to 1.0 times and opens the activity for its
            // position. startActivity returns before the new activity is created, so the static
            // setters called right after it still run first.
            public void onItemClick(AdapterView parent, View v, int position, long id) {
                lastview=(ImageView)v;
                growAnimation(v,1000,1.2f,1.0f,0.10f);

                Intent in;

                switch (position) {
                    // The routine entry always starts at lick 0, while the video entry passes
                    // currentlick unchanged.
                    case 0:
                        in = new Intent(MainMenuActivity2.this, LickNotesActivity.class);
                        startActivity(in);
                        LickNotesActivity.SetHighQ(highq);
                        LickNotesActivity.SetCurrentLick(parent.getContext(),0);
                        break;

                    case 1:
                        in = new Intent(MainMenuActivity2.this, VideoPlayActivity.class);
                        startActivity(in);
                        VideoPlayActivity.SetHighQ(highq);
                        VideoPlayActivity.SetCurrentLick(parent.getContext(),currentlick);
                        break;

                    case 2:
                        in = new Intent(MainMenuActivity2.this, LickNotesActivity.class);
                        startActivity(in);
                        LickNotesActivity.SetHighQ(highq);
                        // The tab entry needs a lick index of at least 1, so 0 or negative values
                        // are raised to 1 and kept in the static field.
                        if (currentlick<1)
                            currentlick=1;
                        LickNotesActivity.SetCurrentLick(parent.getContext(),currentlick);
                        break;

                    case 3:
                        Intent i = new Intent(MainMenuActivity2.this, HelpActivity.class);
                        startActivity(i);
                        break;
                }
            }
        });

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener(){
            @Override
            public boolean onNavigationItemSelected(MenuItem m){
                // Drawer items are handled by the same switch as the options menu; returning true
                // marks the tap as handled.
                drawerLayout.closeDrawers();
                onOptionsItemSelected(m);
                return true;
            }
        });
        rootview=(RelativeLayout)findViewById(R.id.RootView);
        ads = new Ads(this);


        // Ads are registered only in the lite build; onDestroy releases them under the same check.
        if (ExternalLinks.isLiteVersion()) {
            ads.RegisterAmazonAds();
            ads.registerGoogleInterstitial();
        }

        // Consent is read in every build, not only the lite one.
        showAds=ads.getConsent();


    }





    /**
     * Cancels any queued step so only one animation runs at a time, resets factor to the start
     * value and posts the first step; the resized view is lastview, which callers set beforehand.
     */
    public void growAnimation(View v, int time, float fr, float t, float as) {
        mHandler.removeCallbacks(mGrowRunnable);
        fromFactor=fr;
        toFactor=t;
        factor=fr;
        animstep=as;
        mHandler.post(mGrowRunnable);
    }

    /**
     * Syncing after the activity has restored its state makes the toggle icon match whether the
     * drawer is open.
     */
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware menu key toggles the drawer and is consumed instead of reaching the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            this.showMenu(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops queued growth steps so no resize runs while the activity is paused.
        mHandler.removeCallbacks(mGrowRunnable);
    }

    @Override
    protected void onDestroy() {
        if (ExternalLinks.isLiteVersion())
            ads.destroyAds();

        super.onDestroy();
        // Swaps in an empty View, then walks the old tree detaching background drawables and
        // removing children so the detached hierarchy holds fewer references; any exception here
        // is ignored.
        try {
            View v = findViewById(R.id.RootView);
            setContentView(new View(this));
            unbindDrawables(v);
            System.gc();
        } catch (Exception e) {
        }
        // Drops any growth step still queued so none resizes the torn-down views.
        mHandler.removeCallbacks(mGrowRunnable);
    }

    /**
     * Depth first: children are visited before their parent's removeAllViews call, which would
     * otherwise leave them unvisited.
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


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.activity_main_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Ids not listed fall through to the superclass, whose result is returned.
        switch (item.getItemId()) {



            case R.id.menu_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;

            case R.id.menu_moreapps:
                ExternalLinks.OpenMarket(this);
                return true;

            case R.id.menu_melvevik:
                ExternalLinks.OpenBrowser(this, getResources().getString(R.string.webamparosoft));
                return true;

            // This and menu_moreapps both open the store, and ribbon_melvevik opens the same page
            // as menu_melvevik.
            case R.id.ribbon_otherproducts:
                ExternalLinks.OpenMarket(this);
                return true;


            case R.id.ribbon_merch:
                ExternalLinks.OpenBrowser(this, getResources().getString(R.string.merchstore));
                return true;

            case R.id.ribbon_facebook:
                ExternalLinks.OpenBrowser(this, getResources().getString(R.string.webfacebook));
                return true;

            case R.id.ribbon_youtube:
                ExternalLinks.OpenBrowser(this, getResources().getString(R.string.webyoutube));
                return true;

            case R.id.ribbon_melvevik:
                ExternalLinks.OpenBrowser(this, getResources().getString(R.string.webamparosoft));
                return true;

            case R.id.ribbon_twitter:
                ExternalLinks.OpenBrowser(this, getResources().getString(R.string.webtwitter));
                return true;




            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Static setters for the values forwarded when a gallery item is clicked; they work even when
     * no instance exists.
     */
    public static void SetHighQ(int hq) { highq=hq; }
    public static void SetCurrentLick(int lk) { currentlick=lk; }






// the adapter
    public class ImageAdapter extends BaseAdapter {
        private Context context;
        private int itemBackground;


        /**
         * Reads the first attribute of the Gallery1 styleable from the current theme, 0 when
         * unset; the TypedArray is recycled at once because only the id is kept.
         */
        public ImageAdapter(Context c) {
            context = c;
            // reads the gallery item background from the theme
            TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
            itemBackground = a.getResourceId(0, 0);
            a.recycle();
        }

        // returns the number of images
        public int getCount() {
            // Fixed at four, matching positions 0 to 3 in getView and in both gallery listeners.
            return  4;
        }

        // returns the item at a position
        public Object getItem(int position) {
            // The position serves as both the item and its id.
            return position;
        }

        // returns the ID of an item
        public long getItemId(int position) {
            return position;
        }

        // returns an ImageView view
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new ImageView on every call and also recomputes the shared base size used
            // by the grow animation.
            ImageView imageView=null;
            Gallery.LayoutParams layout;

            LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            DisplayMetrics metrics = new DisplayMetrics();
            Display display = getWindowManager().getDefaultDisplay();
            display.getMetrics(metrics);
            gallery_width = metrics.widthPixels;
            gallery_height = metrics.heightPixels;
            // Orders the sides so the longer one is the width and the shorter one the height,
            // whatever the orientation.
            if (gallery_height>gallery_width){
                gallery_width=metrics.heightPixels;
                gallery_height=metrics.widthPixels;
            }

            // Both sides become 42% of the shorter screen side, giving square items: on 1080 by
            // 1920 pixels each item is (int)(1080 * 0.42) = 453 pixels.
            gallery_width = (int)(gallery_height * 0.42);
            gallery_height = (int)(gallery_height * 0.42);

            Log.d("rockfusion", "wxd="+gallery_width+","+gallery_height);


            // Each position gets its own icon, scaled with FIT_CENTER to fit inside the square
            // without cropping.
            switch (position) {
                case 0:
                    imageView = new ImageView(context);
                    imageView.setImageResource(R.drawable.menuicon_routine);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    layout = new Gallery.LayoutParams(gallery_width, gallery_height);
                    imageView.setLayoutParams(layout);
                    break;
                case 1:
                    imageView = new ImageView(context);
                    imageView.setImageResource(R.drawable.menuicon_video);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    layout = new Gallery.LayoutParams(gallery_width, gallery_height);
                    imageView.setLayoutParams(layout);
                    break;

                case 2:
                    imageView = new ImageView(context);
                    imageView.setImageResource(R.drawable.menuicon_tab);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    layout = new Gallery.LayoutParams(gallery_width, gallery_height);
                    imageView.setLayoutParams(layout);
                    break;

                case 3:
                    imageView = new ImageView(context);
                    imageView.setImageResource(R.drawable.menuicon_help);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    layout = new Gallery.LayoutParams(gallery_width, gallery_height);
                    imageView.setLayoutParams(layout);
                    break;

            }

            // transparent background
            imageView.setBackgroundColor(0x00FFFFFF);

            return imageView;
        }

    }

    /**
     * Opens the start-edge drawer when it is closed and closes it when it is open; the menu key
     * calls it with a null view.
     */
    public void showMenu(View view) {
        if (drawerLayout.isDrawerOpen(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START);
        else
            drawerLayout.openDrawer(GravityCompat.START);
    }

    /**
     * These take the single View parameter that layout onClick handlers need and open the string
     * resource's address with ACTION_VIEW directly, whereas the menu entries go through
     * ExternalLinks.
     */
    public void OpenFacebook(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.webfacebook))));
    }
    public void OpenYoutube(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.webyoutube))));
    }
    public void OpenMelvevik(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.webamparosoft))));
    }
    public void OpenGooglePlus(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.webgoogleplus))));
    }
    public void OpenTwitter(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.webtwitter))));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can update its drawer indicator for the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }


}
