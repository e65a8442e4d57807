package com.melvevik.modernrockfusion;

import com.enterprisedt.net.ftp.EventListener;

/**
 * Hands the bytes transferred of a download to its task, which moves the progress bar.
 */
public class EventListenerImpl implements EventListener {
    private MyAsyncTask task;

    public void setAsyncTask(MyAsyncTask asyncTask) {
        task = asyncTask;
    }

    @Override
    public void bytesTransferred(String remoteFile, long count) {
        task.doProgress(count);
    }
}
