/*
 * Callback that receives the DownloadResult once a book download task finishes.
 */
package com.dorvinex.booknboard;

public interface DownloadListener {

    public void onDownloadFinished(DownloadResult result);
}
