/*
 * Tests fetching a lick's missing audio or video over FTP. Each test starts an Apache FtpServer on
 * port 21, rooted at a new temporary folder, and writes random bytes into it at the remote path.
 * It then opens an activity for a lick with no downloaded copy, uses the download dialog and polls
 * the task until it ends. Checks cover the saved bytes, the size kept in FILESIZES, the toasts,
 * the dialog and what the player or VideoView was given. AppCase's reset runs first, so each test
 * starts on Wi-Fi unless it sets another network.
 */
package com.melvevik.modernrockfusion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.VideoView;

import org.apache.ftpserver.FtpServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import standin.FtpServerStandIn;

/**
 * Downloads of missing media from the FTP server stand-in, on this machine's port 21.
 */
public class DownloadTest extends AppCase {
    /**
     * The server's root; files under it, such as audio/… or midres/…, are served at that path.
     */
    private File home;
    private FtpServer server;

    @Before
    public void startServer() throws Exception {
        home = Files.createTempDirectory("ftp").toFile();
        // A fixed port, so the server of one test has to stop before the next can bind it.
        server = FtpServerStandIn.start(home, 21);
    }

    @After
    public void stopServer() {
        // Frees port 21 for the next test's server.
        server.stop();
    }

    private byte[] serve(String path, int size) throws Exception {
        byte[] data = new byte[size];
        // Seeding with the size makes the bytes the same on every run; the returned array lets
        // tests compare the saved file byte for byte.
        new Random(size).nextBytes(data);
        Files.write(new File(home, path).toPath(), data);
        return data;
    }

    private static Dialog dialog() {
        // The most recent dialog shown in the Robolectric run, whichever activity opened it.
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the download's task to end and delivers its result. */
    private static void finish(MyAsyncTask task) throws Exception {
        // Polls at most 200 times at 25 ms, about 5 s, idling the main looper each round so the
        // task's progress and result run. A timeout does not fail here; the later assertions do.
        for (int i = 0; i < 200 && task.getStatus() != android.os.AsyncTask.Status.FINISHED; i++) {
            Thread.sleep(25);
            idle();
        }
    }

    private LickNotesActivity notes(int lick) {
        // Set before the activity is built, so it opens on that lick.
        LickNotesActivity.SetCurrentLick(app, lick);
        return Robolectric.buildActivity(LickNotesActivity.class).setup().get();
    }

    @Test
    public void missingLickDownloadsWithProgressThenPlays() throws Exception {
        byte[] data = serve("audio/lick6_fast.mp3", 20000);
        File saved = downloadedPath("lick6_fast.mp3", ".mp3");
        // The duration is registered before the download, so the player can open the file once it
        // exists.
        media(saved.getPath(), 2000);
        LickNotesActivity notes = notes(6);

        click(notes, R.string.playlick);
        Dialog dialog = dialog();
        assertTrue(dialog.isShowing());
        // The warning stays hidden on AppCase's Wi-Fi.
        assertEquals(View.GONE, dialog.findViewById(R.id.warningText).getVisibility());
        dialog.findViewById(R.id.downloadbutton).performClick();
        finish(LickNotesActivity.ftptask);

        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
        assertEquals(20000, app.getSharedPreferences("FILESIZES", 0).getLong("lick6_fast.mp3", 0));
        // Progress above 0 shows that the transferred counts reached the bar through
        // EventListenerImpl and the task.
        assertTrue(((ProgressBar) dialog.findViewById(R.id.progressBar1)).getProgress() > 0);
        assertEquals("File downloaded correctly ", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        MediaPlayer player = ReflectionHelpers.getField(notes, "mp");
        // Lets the playback start run before the player's data source and state are checked.
        idle();
        assertEquals(DataSource.toDataSource(saved.getPath()), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    @Test
    public void alwaysDownloadSavesTheChoiceAndStartsAtOnce() throws Exception {
        serve("audio/lick8_fast_bt.mp3", 5000);
        LickNotesActivity notes = notes(8);
        // The play handler is called directly, with a null View.
        notes.playBackingTrack(null);
        ((CheckBox) dialog().findViewById(R.id.alwaysdownloadcheck)).setChecked(true);
        // Checking the box alone starts the download, with no press on Download, and stores
        // alwaysdownload in the default preferences.
        finish(LickNotesActivity.ftptask);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("alwaysdownload", false));
        assertEquals(5000, downloadedPath("lick8_fast_bt.mp3", ".mp3").length());

        // with the setting on, the next missing file downloads without a press on Download
        serve("audio/lick9_fast.mp3", 3000);
        LickNotesActivity next = notes(9);
        // With alwaysdownload stored, the missing file downloads straight away and the dialog is
        // not touched.
        next.playLick(null);
        finish(LickNotesActivity.ftptask);
        assertEquals(3000, downloadedPath("lick9_fast.mp3", ".mp3").length());
    }

    @Test
    public void cancelStopsTheDownloadAndRecordsMinusOne() throws Exception {
        // 8,000,000 bytes, so the transfer is still running when the cancel comes.
        serve("audio/lick10_fast.mp3", 8000000);
        File saved = downloadedPath("lick10_fast.mp3", ".mp3");
        LickNotesActivity notes = notes(10);
        notes.playLick(null);
        Dialog dialog = dialog();
        dialog.findViewById(R.id.downloadbutton).performClick();
        // Waits up to about 5000 × 1 ms for the first bytes, so btbutton stops a download in
        // progress rather than one not yet begun.
        for (int i = 0; i < 5000 && saved.length() == 0; i++) {
            Thread.sleep(1);
        }
        dialog.findViewById(R.id.btbutton).performClick();
        finish(LickNotesActivity.ftptask);
        // A stopped download records -1 instead of a size; the partial file is left shorter than
        // the source.
        assertEquals(-1, app.getSharedPreferences("FILESIZES", 0).getLong("lick10_fast.mp3", 0));
        assertFalse(dialog.isShowing());
        assertTrue(saved.length() < 8000000);
    }

    @Test
    public void failuresGiveTheirMessagesAndSaveNothing() throws Exception {
        // Mobile data shows the warning. Nothing is served for lick 11, so the download ends with
        // the network-error toast and no file.
        network(ConnectivityManager.TYPE_MOBILE);
        LickNotesActivity notes = notes(11);
        notes.playLick(null);
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.warningText).getVisibility());
        dialog().findViewById(R.id.downloadbutton).performClick();
        finish(LickNotesActivity.ftptask);
        assertEquals("A network error ocurred!. Retry again later", ShadowToast.getTextOfLatestToast());
        assertFalse(downloadedPath("lick11_fast.mp3", ".mp3").exists());

        // With no active network, the same press gives the no-connection toast instead.
        network(-1);
        notes.playLick(null);
        dialog().findViewById(R.id.downloadbutton).performClick();
        finish(LickNotesActivity.ftptask);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lickVideoComesFromTheLevelsQualityFolderThenPlays() throws Exception {
        byte[] data = serve("midres/lick7_fast.m4v", 30000);
        // With quality 3, the video is fetched from the midres folder.
        VideoPlayActivity.SetHighQ(3);
        VideoPlayActivity.SetCurrentLick(app, 7);
        // Building the activity is enough to show the download dialog, with no press on play.
        VideoPlayActivity video = Robolectric.buildActivity(VideoPlayActivity.class).setup().get();
        Dialog dialog = dialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.downloadbutton).performClick();
        finish(VideoPlayActivity.ftptask);

        File saved = downloadedPath("lick7_fast.m4v", ".m4v");
        assertArrayEquals(data, Files.readAllBytes(saved.toPath()));
        // The VideoView is given the saved file's path.
        assertEquals(saved.getPath(), shadowOf((VideoView) video.findViewById(R.id.videoView1)).getVideoPath());
    }

    @Test
    public void withExternalStorageTheDownloadGoesThereAndPlaysFromThere() throws Exception {
        // Set before downloadedPath, because getBaseDir chooses external storage only while it
        // reads as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        serve("audio/lick12_fast.mp3", 4000);
        File saved = downloadedPath("lick12_fast.mp3", ".mp3");
        assertTrue(saved.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
        media(saved.getPath(), 2000);
        LickNotesActivity notes = notes(12);
        notes.playLick(null);
        dialog().findViewById(R.id.downloadbutton).performClick();
        finish(LickNotesActivity.ftptask);
        assertEquals(4000, saved.length());
        MediaPlayer player = ReflectionHelpers.getField(notes, "mp");
        assertEquals(DataSource.toDataSource(saved.getPath()), shadowOf(player).getDataSource());
    }
}
