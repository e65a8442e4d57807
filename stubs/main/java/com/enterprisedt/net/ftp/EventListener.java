package com.enterprisedt.net.ftp;

/**
 * Stand-in (edtFTPj 1.5.3, the version served, has no FileTransferClient): what a
 * FileTransferClient tells of its transfers.
 */
public interface EventListener {
    /**
     * The count of bytes of remoteFile transferred so far, told at the notify interval.
     */
    void bytesTransferred(String remoteFile, long count);
}
