/*
 * Robolectric tests for the splash screen's intro video, which picks a video quality level before
 * the main menu opens. A prepared player with a nonzero width followed by completion opens the
 * main menu and stores the level in MainMenuActivity2's static highq. Errors, or completion with
 * zero width, move the VideoView to another resource URI. After the last step fails, a message is
 * shown, the video view is hidden and nothing is started. The stored "forcesd" preference, and a
 * BlackBerry manufacturer when it is unset, make the detection begin at a later URI.
 */
package com.melvevik.modernrockfusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

public class SplashActivityTest extends AppCase {
    /**
     * The digits appended to this prefix are raw resource ids, compared as they are.
     */
    private static final String INTRO = "android.resource://com.melvevik.modernrockfusion/";

    /**
     * Sets the shadow player's private videoWidth so the screen's listeners read that width; each
     * call makes a fresh player.
     */
    private static MediaPlayer player(int width) {
        MediaPlayer player = new MediaPlayer();
        ReflectionHelpers.setField(shadowOf(player), "videoWidth", width);
        return player;
    }

    @Test
    public void introCompletedWithASizeOpensTheMainMenuAtItsLevel() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowVideoView video = shadowOf((VideoView) splash.findViewById(R.id.surfaceView1));
        assertEquals(INTRO + "2131755008", video.getVideoURIString());

        // A width of 1280 reported at prepare and completion ends detection at the first URI with
        // highq set to 2.
        video.getOnPreparedListener().onPrepared(player(1280));
        video.getOnCompletionListener().onCompletion(player(1280));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainMenuActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals(2, (int) ReflectionHelpers.getStaticField(MainMenuActivity2.class, "highq"));
    }

    @Test
    public void errorsAndZeroWidthStepDownALevelUntilTheMessageShows() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        VideoView view = splash.findViewById(R.id.surfaceView1);
        ShadowVideoView video = shadowOf(view);

        // Error, then zero-width completion, steps through two URIs while the message stays
        // hidden; one more error shows the message instead of starting the menu.
        video.getOnErrorListener().onError(player(0), 1, 0);
        assertEquals(INTRO + "2131755010", video.getVideoURIString());
        video.getOnCompletionListener().onCompletion(player(0));
        assertEquals(INTRO + "2131755009", video.getVideoURIString());
        assertEquals(View.GONE, splash.findViewById(R.id.textViewmsg).getVisibility());

        video.getOnErrorListener().onError(player(0), 1, 0);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.textViewmsg).getVisibility());
        assertEquals(View.GONE, view.getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void forceSdStartsTheDetectionAtLevelThree() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("forcesd", true).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With "forcesd" stored as true, the first two steps are skipped and the probe starts at
        // the 2131755010 URI.
        assertEquals(INTRO + "2131755010", shadowOf((VideoView) splash.findViewById(R.id.surfaceView1)).getVideoURIString());
    }

    @Test
    public void onABlackBerryForceSdIsOnUntilSet() {
        // On this manufacturer, "forcesd" acts as on and shows checked until it is stored. An
        // explicit false brings back the first URI.
        ShadowBuild.setManufacturer("BlackBerry");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(INTRO + "2131755010", shadowOf((VideoView) splash.findViewById(R.id.surfaceView1)).getVideoURIString());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((CheckBoxPreference) settings.findPreference("forcesd")).isChecked());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("forcesd", false).commit();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(INTRO + "2131755008", shadowOf((VideoView) splash.findViewById(R.id.surfaceView1)).getVideoURIString());
    }
}
