/*
 * Robolectric tests that build the help and settings screens, then check that each of the three
 * settings rows changes what another screen does when that screen is built afterwards.
 */
package com.melvevik.modernrockfusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HelpAndSettingsTest extends AppCase {

    @Test
    public void helpShowsItsTextInAScrollingView() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // The help screen's content root holds a ScrollView whose first child is the text view, so
        // a change to that layout nesting breaks these casts before the text check runs.
        ScrollView scroll = (ScrollView) ((android.view.ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        TextView text = (TextView) scroll.getChildAt(0);
        assertTrue(text.getText().toString().contains("Metronome"));
    }

    @Test
    public void eachSettingChangesWhatItsScreenDoes() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ListView list = settings.getListView();
        assertEquals(3, list.getAdapter().getCount());
        // Each row is clicked once. The flags are then seen through the stored
        // "audioseekworkaround" preference, through the splash screen's starting video URI and
        // through the lick screen's alwaysdownload field, so those screens have to be built after
        // the clicks.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        shadowOf(list).performItemClick(2);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("audioseekworkaround", false));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With its setting on, the splash screen starts at the same resource URI as it does when
        // "forcesd" is stored as true in SplashActivityTest.
        assertEquals("android.resource://com.melvevik.modernrockfusion/2131755010",
                shadowOf((VideoView) splash.findViewById(R.id.surfaceView1)).getVideoURIString());
        LickNotesActivity notes = Robolectric.buildActivity(LickNotesActivity.class).setup().get();
        assertTrue(notes.alwaysdownload);
    }
}
