/*
 * Robolectric tests for the main menu. They cover its four-item gallery, whose selection drives
 * the caption text and whose item clicks open the video, lick notes and help screens with the
 * right static lick. They also cover the five link buttons, the shared link menu and the menu key,
 * which toggles the drawer. opened reports the last started target as a string, compared against
 * short class names and link strings alike.
 */
package com.melvevik.modernrockfusion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

public class MainMenuActivity2Test extends AppCase {

    @Test
    public void galleryShowsFourItemsWithTheSelectedTextAndOpensEachScreen() {
        MainMenuActivity2 menu = Robolectric.buildActivity(MainMenuActivity2.class).setup().get();
        idle();
        Gallery gallery = menu.findViewById(R.id.gallery1);
        TextView text = menu.findViewById(R.id.menuTextView);
        // Selection 0 shows the video caption and selection 3 the help caption; the caption only
        // updates after idling.
        assertEquals(4, gallery.getAdapter().getCount());
        assertEquals(menu.getString(R.string.menutext_video), text.getText().toString());
        gallery.setSelection(3);
        idle();
        assertEquals(menu.getString(R.string.menutext_help), text.getText().toString());

        // The same child view is passed to each click; only the position argument picks the
        // target.
        View item = gallery.getChildAt(0);
        // The static SetCurrentLick(5) needs no context. Position 1 opens video on lick 5,
        // position 2 opens notes on lick 5, position 0 opens notes on lick 0 (the routine) and
        // position 3 opens help.
        MainMenuActivity2.SetCurrentLick(5);
        gallery.performItemClick(item, 1, 1);
        assertEquals(".VideoPlayActivity", opened(menu));
        assertEquals(5, (int) ReflectionHelpers.getStaticField(VideoPlayActivity.class, "currentlick"));
        gallery.performItemClick(item, 2, 2);
        assertEquals(".LickNotesActivity", opened(menu));
        assertEquals(5, (int) ReflectionHelpers.getStaticField(LickNotesActivity.class, "currentlick"));
        gallery.performItemClick(item, 0, 0);
        assertEquals(".LickNotesActivity", opened(menu));
        assertEquals(0, (int) ReflectionHelpers.getStaticField(LickNotesActivity.class, "currentlick"));
        gallery.performItemClick(item, 3, 3);
        assertEquals(".HelpActivity", opened(menu));
    }

    @Test
    public void menusLinksAndTheMenuKeyOpenTheirTargets() {
        MainMenuActivity2 menu = Robolectric.buildActivity(MainMenuActivity2.class).setup().get();
        assertLinksOpen(menu);

        ViewGroup links = menu.findViewById(R.id.linksLayout);
        // The link buttons sit in this order in linksLayout, and each must open its matching
        // string.
        int[] buttons = {R.string.webamparosoft, R.string.webfacebook, R.string.webyoutube, R.string.webtwitter, R.string.webgoogleplus};
        for (int i = 0; i < buttons.length; i++) {
            ((Button) links.getChildAt(i)).performClick();
            assertEquals(menu.getString(buttons[i]), opened(menu));
        }

        DrawerLayout drawerLayout = menu.findViewById(R.id.myDrawerLayout);
        // Each menu-key press toggles the drawer, so the first press opens it and the second
        // closes it; settle finishes each animation.
        menu.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        settle(drawerLayout);
        assertTrue(drawerLayout.isDrawerOpen(GravityCompat.START));
        menu.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        settle(drawerLayout);
        assertFalse(drawerLayout.isDrawerOpen(GravityCompat.START));
    }
}
