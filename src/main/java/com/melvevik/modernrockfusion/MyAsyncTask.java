/*
 * Downloads one file over FTP in a background task, shows progress on a progress bar and reports
 * the outcome with a toast. Callers set the dialog, and optionally the progress bar, before
 * execute, passing the remote directory and file name. doInBackground returns a result code that
 * onPostExecute turns into a message; the code also stores the file size in the FILESIZES
 * preferences on success, or -1 on cancellation. cancelDownload can be called while the transfer
 * runs: it sets a flag and drops the connection, and the flag turns the resulting error into the
 * cancel code.
 */
package com.melvevik.modernrockfusion;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.enterprisedt.net.ftp.FTPConnectMode;
import com.enterprisedt.net.ftp.FTPException;
import com.enterprisedt.net.ftp.FTPTransferType;
import com.enterprisedt.net.ftp.FileTransferClient;
import com.enterprisedt.util.debug.Level;
import com.enterprisedt.util.debug.Logger;

import java.io.File;

public class MyAsyncTask extends AsyncTask<String, Long, Integer> {

    private String filename;
    /**
     * Starts at 1 so a progress update arriving before getSize does not divide by zero.
     */
    private long filesize=1;
    private String basedir;
    final private String melvevik_dir="/Android/data/com.melvevik.modernrockfusion/files/";
    private ProgressBar progressbar=null;
    private Dialog dialog=null;
    private boolean cancelDownload=false;



    public void setProgressBar(ProgressBar progress) { progressbar=progress; }
    public void setDialog(Dialog d) { dialog=d; }
    public long getFileSize() { return filesize; }


    /**
     * The flag is set before disconnecting, so the transfer failure the disconnect causes is
     * reported as code 4 by the catch blocks.
     */
    public void cancelDownload() {
        this.cancelDownload=true;
        if (ftp!=null) {
            if (ftp.isConnected())
                disconnectFromServer();
        }
        if (dialog!=null)
            dialog.cancel();
    }
    public boolean isCancelDownload() { return cancelDownload; }

    /**
     * Created in doInBackground and null until then, hence the null check in cancelDownload.
     */
    FileTransferClient ftp=null;

    public void disconnectFromServer() {
        try {
            if (ftp.isConnected())
                ftp.disconnect();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


    /**
     * param[0] is the remote directory and param[1] the file name. Codes: 0 downloaded, 2 network
     * or other failure, 3 internal folder not creatable, 4 cancelled, 5 no network, 6 an FTP error
     * whose message mentions an unknown command or a malformed PASV reply.
     */
    @Override
    protected Integer doInBackground(String... param)
    {

        Logger.getLogger(dialog.getClass());
        Logger.setLevel(Level.INFO);

        // Connect to server and log in
        boolean isMP3=false;
        boolean isM4V=false;
        // Names containing .mp3 are saved as .mp3; every other name is saved as .m4v.
        if (param[1].contains(".mp3"))
            isMP3=true;
        else
            isM4V=true;

        filename=param[1];



        // Uses external storage when writable, otherwise the app's internal files folder, which
        // must be creatable.
        if (ExternalLinks.checkFsWritable()) {
            basedir = Environment.getExternalStorageDirectory().toString();
        }
        else {
            basedir=dialog.getContext().getFilesDir().toString();
            if (!ExternalLinks.createMelveVikDir(basedir)){
                return 3;       //error grave
            }

        }

        if (dialog!=null) {
            if (!ExternalLinks.isNetworkAvailable(dialog.getContext()))
                return 5;   //can't access internet
        }

        try {
            ftp = new FileTransferClient();
            ftp.setRemoteHost("ftp.vendor.example");
            ftp.setUserName("user@vendor.example");
            ftp.setPassword("YOUR_FTP_PASSWORD");

            // Gives the transfer's event listener this task, whose public doProgress forwards byte
            // counts to the progress bar.
            EventListenerImpl ev = new EventListenerImpl();
            ev.setAsyncTask(this);
            ftp.setEventListener(ev);

            (ftp.getAdvancedSettings()).setTransferBufferSize(500);
            (ftp.getAdvancedSettings()).setTransferNotifyInterval(1000);
            (ftp.getAdvancedFTPSettings()).setConnectMode(FTPConnectMode.PASV);
            ftp.setContentType(FTPTransferType.BINARY);


            ftp.connect();


            File f = new File(basedir+melvevik_dir);
            f.mkdirs();
            // Saved as a hidden file named by the hash of the remote name, such as "." + hashCode
            // + ".mp3", so the same name always maps to the same local file.
            String targetFile = basedir+melvevik_dir+"."+ Integer.toString(param[1].hashCode())+
                    (((isMP3)?".mp3":(isM4V)?".m4v":".mp4"));

            //get file length
            filesize=ftp.getSize(param[0]+"/"+param[1]);

            if (isCancelDownload()) {
                ftp.disconnect();
                return 4;
            }
            ftp.downloadFile(targetFile,param[0]+"/"+param[1]);
            ftp.disconnect();


            // The .nomedia file tells the media scanner to skip the folder; it is created only if
            // absent, after a completed download.
            File f2 = new File(basedir+melvevik_dir+".nomedia");
            if (!f2.exists())
                f2.createNewFile();

        } catch (FTPException e) {
            int res=2;

            if (isCancelDownload())
                res=4;

            // Code 6 overrides the cancel code when the message matches.
            if (e.getMessage().contains("Unknown command") || e.getMessage().contains("Malformed PASV reply"))
                res=6;

            e.printStackTrace();
            return res;
        } catch (Exception e) {
            int res=2;
            if (isCancelDownload())
                res=4;

            return res;
        }
        finally {
            // Runs on every exit path; disconnectFromServer acts only on a client that is still
            // connected, so the earlier explicit disconnects do not conflict.
            disconnectFromServer();
        }
        return 0;
    }

    @Override
    protected void onPreExecute() {
        // Keeps the screen on during the download until onPostExecute clears the flag; the dialog
        // must be set before execute.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onCancelled(Integer result){
        if (dialog!=null)
            dialog.cancel();

        // A stored size of -1 for this file name marks the download as not completed.
        dialog.getContext().getSharedPreferences("FILESIZES", Context.MODE_PRIVATE).edit().putLong(filename, -1).commit();

    }

    @Override
    protected void onPostExecute(Integer result) {
        //base class method in AsyncTask
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        switch (result){
            case 0:

                // Stores the full size under the remote file name, the same key that the cancel
                // paths set to -1.
                boolean save_ok=dialog.getContext().getSharedPreferences("FILESIZES", Context.MODE_PRIVATE).edit().putLong(filename, filesize).commit();
                Toast.makeText(dialog.getContext(), "File downloaded correctly ", Toast.LENGTH_SHORT).show();
                Log.d("rockfusion", "File downloaded correctly:"+ filename+","+filesize+","+Integer.toString(filename.hashCode())+",saved="+save_ok);


                break;

            case 2:
                Toast.makeText(dialog.getContext(), "A network error ocurred!. Retry again later", Toast.LENGTH_LONG).show();
                break;

            case 3:
                Toast.makeText(dialog.getContext(), "Can't write to external storage (SDcard)!", Toast.LENGTH_LONG).show();
                Log.d("econopicking", basedir+melvevik_dir);
                break;

            case 4:
                dialog.getContext().getSharedPreferences("FILESIZES", Context.MODE_PRIVATE).edit().putLong(filename, -1).commit();
                Toast.makeText(dialog.getContext(), "Cancelled by user", Toast.LENGTH_LONG).show();
                Log.d("rockfusion","Cancelled by user");
                break;

            case 5:
                Toast.makeText(dialog.getContext(), "No internet connection", Toast.LENGTH_SHORT).show();
                break;

            case 6:
                Toast.makeText(dialog.getContext(), "Write failed. No space left on device?", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;

        }

        try
        {
            dialog.cancel();
        }
        catch (Exception e)
        {
        }

    }


    @Override
    protected void onProgressUpdate(Long... progress) {
        try {
            // Percentage of filesize, for example 2,500,000 of 10,000,000 bytes gives 25; any
            // exception, such as a missing progress bar, is ignored.
            progressbar.setProgress((int) (progress[0]*100L / filesize));
        }
        catch (Exception e){
        }
    }

    /**
     * Public so code holding this task can report a byte count; publishProgress delivers it to
     * onProgressUpdate on the UI thread.
     */
    public void  doProgress (long progress){
        publishProgress(progress);
    }



}
