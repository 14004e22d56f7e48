package com.dorvinex.booknboard;

/** The end of a book download: where the book was unpacked, and 0 for success or 1 for an error. */
public class DownloadResult {

    /**
     * Both fields are fixed at construction.
     */
    public final String path;
    public final int result;

    public DownloadResult(String path, int result) {
        this.path = path;
        this.result = result;
    }
}
