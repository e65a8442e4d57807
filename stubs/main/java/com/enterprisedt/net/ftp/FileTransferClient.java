/*
 * Wraps an edtFTPj `FTPClient`: the setters only store values, `connect()` connects, logs in and
 * then applies the connect mode, transfer type and buffer size, and `downloadFile` passes the
 * client's progress counts to the event listener.
 */
package com.enterprisedt.net.ftp;

import java.io.IOException;

/**
 * Stand-in (edtFTPj 1.5.3, the version served, has no FileTransferClient): the simple client
 * that the app uses, on 1.5.3's FTPClient. connect() connects and logs in; downloads tell the
 * event listener the bytes transferred.
 */
public class FileTransferClient {
    private final FTPClient client = new FTPClient();
    private final GeneralSettings generalSettings = new GeneralSettings();
    private final FTPSettings ftpSettings = new FTPSettings();
    private String remoteHost;
    private String userName;
    private String password;
    private EventListener eventListener;
    private FTPTransferType contentType = FTPTransferType.BINARY;

    public static class GeneralSettings {
        private int transferBufferSize = 4096;
        private int transferNotifyInterval = 4096;

        public void setTransferBufferSize(int size) {
            transferBufferSize = size;
        }

        /**
         * How many bytes pass between two reports to the event listener.
         */
        public void setTransferNotifyInterval(int interval) {
            transferNotifyInterval = interval;
        }
    }

    public static class FTPSettings {
        private FTPConnectMode connectMode = FTPConnectMode.PASV;

        public void setConnectMode(FTPConnectMode mode) {
            connectMode = mode;
        }
    }

    public void setRemoteHost(String host) {
        remoteHost = host;
    }

    public void setUserName(String user) {
        userName = user;
    }

    public void setPassword(String pass) {
        password = pass;
    }

    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public GeneralSettings getAdvancedSettings() {
        return generalSettings;
    }

    public FTPSettings getAdvancedFTPSettings() {
        return ftpSettings;
    }

    public void setContentType(FTPTransferType type) {
        contentType = type;
    }

    public void connect() throws IOException, FTPException {
        client.setRemoteHost(remoteHost);
        client.connect();
        client.login(userName, password);
        client.setConnectMode(ftpSettings.connectMode);
        client.setType(contentType);
        client.setTransferBufferSize(generalSettings.transferBufferSize);
    }

    public boolean isConnected() {
        return client.connected();
    }

    public long getSize(String remoteFile) throws IOException, FTPException {
        return client.size(remoteFile);
    }

    public void downloadFile(final String localPath, final String remoteFile) throws IOException, FTPException {
        if (eventListener != null) {
            client.setProgressMonitor(new FTPProgressMonitor() {
                @Override
                public void bytesTransferred(long count) {
                    eventListener.bytesTransferred(remoteFile, count);
                }
            }, generalSettings.transferNotifyInterval);
        }
        client.get(localPath, remoteFile);
    }

    /**
     * Stops a running transfer, then logs out and closes the connection.
     */
    public void disconnect() throws IOException, FTPException {
        client.cancelTransfer();
        client.quit();
    }
}
