package com.melvevik.modernrockfusion;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;

/**
 * Links to the store and the web, and the device, storage and network facts that the screens ask
 * for. liteVersion is set by the lite build of the app; this package is the full version.
 */
public class ExternalLinks {

    static boolean liteVersion = false;

    private static final String melvevik_dir = "/Android/data/com.melvevik.modernrockfusion/files/";
    private static final String market_apps = "market://search?q=com.melvevik";
    private static final String market_fullversion = "market://details?id=com.melvevik.modernrockfusion";

    private final Context context;

    public ExternalLinks(Context c) {
        context = c;
    }

    public static void OpenMarket(Context c) {
        OpenBrowser(c, market_apps);
    }

    public static void OpenBrowser(Context c, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    /**
     * Shows the message on root for durationMs, with an action that opens the full version's
     * page. Without a root to show it on, the message is a toast.
     */
    public static void showSnackBarMessage(final Context c, View root, int action, int message, int durationMs, int unused) {
        if (root == null) {
            Toast.makeText(c, message, Toast.LENGTH_LONG).show();
            return;
        }
        Snackbar.make(root, message, durationMs).setAction(action, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenBrowser(c, market_fullversion);
            }
        }).show();
    }

    public static boolean isLiteVersion() {
        return liteVersion;
    }

    /**
     * The lite version allows the whole song (lick 0) and the licks up to maxFree; the full
     * version allows every lick. The flag, false at every caller, does not change the answer.
     */
    public static boolean isLickAllowed(int lick, boolean flag, int maxFree) {
        return !isLiteVersion() || lick <= maxFree;
    }

    public static boolean isBlackBerry() {
        return (Build.MANUFACTURER + " " + Build.BRAND + " " + Build.MODEL).toLowerCase().contains("blackberry")
                || "RIM".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isKindleFire() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER)
                && (Build.MODEL.startsWith("KF") || Build.MODEL.startsWith("Kindle Fire"));
    }

    public static boolean checkFsWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean createMelveVikDir(String basedir) {
        File dir = new File(basedir + melvevik_dir);
        dir.mkdirs();
        return dir.isDirectory();
    }

    /**
     * The folder that MyAsyncTask saves downloads under: external storage when it is writable,
     * else the app's own files folder.
     */
    public static String getBaseDir(Context c) {
        if (checkFsWritable()) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return c.getFilesDir().toString();
    }

    public static boolean isNetworkAvailable(Context c) {
        NetworkInfo info = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the connection is over mobile data rather than Wi-Fi.
     */
    public boolean isWANConnected(Context c) {
        NetworkInfo info = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * The app's used heap, in MB.
     */
    public static long getUsedMemorySize() {
        Runtime runtime = Runtime.getRuntime();
        return (runtime.totalMemory() - runtime.freeMemory()) / 1048576L;
    }

    /**
     * The device's available memory, in MB.
     */
    public static long getAvailableRAM(Context c) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.availMem / 1048576L;
    }
}
