/*
 * Base for the Robolectric tests. Before each test it sets the static state that survives between
 * tests back to fixed values and makes a connected Wi-Fi network active. It then offers helpers
 * that run the main looper, place downloaded copies where the app looks and give them media
 * durations, and find views by their text or the snackbar's text. The subclasses drive activities
 * with these helpers. opened and assertLinksOpen read the intents that menu and drawer items
 * start, one at a time and in order.
 */
package com.melvevik.modernrockfusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * What the tests share: the app's static state put back to a fresh start, Wi-Fi, the main
 * looper, downloaded copies and the media they hold.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    /**
     * The single application of the Robolectric run, used for system services, preferences and
     * storage paths.
     */
    protected final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshStart() throws Exception {
        // the snackbar queue outlives a test's activities
        ReflectionHelpers.setStaticField(Class.forName("com.google.android.material.snackbar.SnackbarManager"),
                "snackbarManager", null);
        // Statics live for the whole JVM, so each test starts from the full version and the same
        // licks, speeds and quality.
        ExternalLinks.liteVersion = false;
        LickNotesActivity.SetCurrentLick(app, 1);
        LickNotesActivity.SetSpeed(2);
        VideoPlayActivity.SetCurrentLick(app, 1);
        VideoPlayActivity.SetSpeed(2);
        VideoPlayActivity.SetHighQ(3);
        MainMenuActivity2.SetCurrentLick(0);
        // Nulled so that waiting on ftptask never finds a task left by an earlier test.
        LickNotesActivity.ftptask = null;
        VideoPlayActivity.ftptask = null;
        ReflectionHelpers.setStaticField(LickNotesActivity.class, "checkwan", true);
        ReflectionHelpers.setStaticField(VideoPlayActivity.class, "checkwan", true);
        // Wi-Fi by default, so the dialog's warning only shows where a test switches to
        // TYPE_MOBILE.
        network(ConnectivityManager.TYPE_WIFI);
    }

    /** The active network: a connected one of the type, or none for -1. */
    protected void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A type below 0 leaves no active network, which isNetworkAvailable reports as not
        // connected.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    protected static void idle() {
        // idle runs what is due now; idleFor also moves the clock, running delayed posts such as
        // the 16 ms fling frames.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** Runs the frames that a view's animation needs, which the host doesn't draw by itself. */
    protected static void settle(View view) {
        // 50 rounds of 20 ms give one second of looper time, with computeScroll after each round.
        for (int i = 0; i < 50; i++) {
            idleFor(20);
            view.computeScroll();
        }
    }

    /** Where the app keeps its downloaded copy of a file. */
    protected File downloadedPath(String name, String extension) {
        // Builds the same folder as ExternalLinks, then a dot and name.hashCode(). The base folder
        // is read at call time, so the storage state has to be set before the call.
        return new File(ExternalLinks.getBaseDir(app) + "/Android/data/com.melvevik.modernrockfusion/files/."
                + name.hashCode() + extension);
    }

    /** A downloaded copy of the file, its size recorded, holding media of that duration. */
    protected String downloaded(String name, String extension, int durationMs) throws IOException {
        File file = downloadedPath(name, extension);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 1000 zero bytes, with the same 1000 recorded under the name in FILESIZES, so the
            // record matches the file's length.
            out.write(new byte[1000]);
        }
        app.getSharedPreferences("FILESIZES", 0).edit().putLong(name, 1000).commit();
        // Gives the shadow MediaPlayer a duration for this path, so the app's player can open the
        // file.
        media(file.getPath(), durationMs);
        return file.getPath();
    }

    protected static void media(String path, int durationMs) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    /** The started activity's short class name, or the address that the started intent views. */
    protected static String opened(Activity activity) {
        // getNextStartedActivity takes the intent out of the queue, so each call reads the next
        // started intent. With none left, the intent is null and the call throws.
        android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getDataString();
    }

    /** The options menu's and the drawer's links open their targets. */
    protected static void assertLinksOpen(Activity activity) {
        // Each click is followed by one opened call, so every assertion checks the intent of that
        // click.
        shadowOf(activity).clickMenuItem(R.id.menu_settings);
        assertEquals(".SettingsActivity", opened(activity));
        shadowOf(activity).clickMenuItem(R.id.menu_moreapps);
        assertTrue(opened(activity).startsWith("market://"));
        shadowOf(activity).clickMenuItem(R.id.menu_melvevik);
        assertEquals(activity.getString(R.string.webamparosoft), opened(activity));
        android.view.Menu drawer = ((com.google.android.material.navigation.NavigationView) activity.findViewById(R.id.navigation)).getMenu();
        int[] items = {R.id.ribbon_merch, R.id.ribbon_melvevik, R.id.ribbon_facebook, R.id.ribbon_twitter, R.id.ribbon_youtube};
        int[] pages = {R.string.merchstore, R.string.webamparosoft, R.string.webfacebook, R.string.webtwitter, R.string.webyoutube};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction runs the drawer's item handler as if the item were tapped.
            drawer.performIdentifierAction(items[i], 0);
            assertEquals(activity.getString(pages[i]), opened(activity));
        }
        drawer.performIdentifierAction(R.id.ribbon_otherproducts, 0);
        assertTrue(opened(activity).startsWith("market://"));
        drawer.performIdentifierAction(R.id.menu_settings, 0);
        assertEquals(".SettingsActivity", opened(activity));
    }

    /** Clicks the view of the activity that shows the text. */
    protected static void click(Activity activity, int text) {
        // Takes the first TextView in depth-first order whose text matches; with none, view is
        // null and the click throws.
        View view = findText(activity.getWindow().getDecorView(), activity.getString(text));
        view.performClick();
    }

    private static View findText(View view, String text) {
        // contentEquals compares against any CharSequence, so styled text also matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the snackbar showing on the activity, or null. */
    protected static String snackbar(Activity activity) {
        // Idles first, so a snackbar show that is still posted has run before the search.
        idle();
        TextView text = findSnackbar(activity.getWindow().getDecorView());
        return text == null ? null : text.getText().toString();
    }

    private static TextView findSnackbar(View view) {
        // Matches the Material library's id for a snackbar's message view.
        if (view.getId() == R.id.snackbar_text) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findSnackbar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
