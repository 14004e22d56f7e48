/*
 * Downloads one store book in the background and unpacks it, then reports the result to a
 * DownloadListener. onPreExecute shows a horizontal progress dialog. doInBackground reads the
 * StoreBookVO in its first argument and calls downloadBook, which fetches the file with
 * downloadFile and then hands it to BookStoreConfig.extract. Percentages published along the way
 * move the dialog. onPostExecute dismisses the dialog and passes a DownloadResult holding the path
 * and a 0/1 code.
 */
package com.dorvinex.booknboard;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dorvinex.booknboard.config.BookStoreConfig;
import com.dorvinex.booknboard.ui.StoreParentActivity;
import com.dorvinex.common.util.FileUtil;

import app.resources.StringRes;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import net.lingala.zip4j.exception.ZipException;

public class BookDownloadTask extends AsyncTask<Object, Integer, DownloadResult> {
    private StoreParentActivity activity;
    ProgressDialog progressDialog;
    private DownloadListener listener;
    /**
     * The listener must also be a StoreParentActivity; otherwise the cast throws. The activity
     * supplies the dialog's context and the application context.
     */
    public BookDownloadTask(DownloadListener listener) {
        this.listener = listener;
        activity = (StoreParentActivity)listener;
    }

    /**
     * The local name is the last URL segment, e.g. "/books/abc.zip" gives "abc.zip", stored in the
     * app's external files directory. The returned path is that name passed through
     * FileUtil.removeFileExtension; any existing entry at that path is deleted before
     * BookStoreConfig.extract runs.
     */
    public static String downloadBook(String remoteUrl, Context context, BookDownloadTask downloadTask, long size) throws IOException, ZipException {

        String fileName = remoteUrl.substring(remoteUrl.lastIndexOf('/') + 1);
        File downloadDir = context.getExternalFilesDir(null);
        if(!downloadDir.exists()){
            downloadDir.mkdir();
        }
        String localPdfPath = downloadFile(remoteUrl, fileName, downloadTask, new File(downloadDir, fileName), size);

        File zipFile = new File(localPdfPath);
        String epubPath = FileUtil.removeFileExtension(zipFile.getName());
        File renamed = new File(downloadDir, epubPath );
        if(renamed.exists()){
            FileUtil.deleteRecursively(renamed);
        }
        BookStoreConfig.extract(context, zipFile, BookStoreConfig.archiveKey);
        return renamed.getAbsolutePath();


    }

    /**
     * Any old copy is deleted first. The URL is BookStoreConfig.baseUrl plus remotePath, with
     * spaces turned into %20, and Basic authorization is built from BookStoreConfig.userName and
     * password joined by a colon and Base64-encoded.
     */
    private static String downloadFile(String remotePath, String fileName, BookDownloadTask downloadTask, File pdfFile, long size) throws IOException {
        if (pdfFile.exists()) {
            pdfFile.delete();
        }

        BufferedInputStream in = null;
        FileOutputStream fout = null;
        BufferedOutputStream bout = null;
        try {
            String domain = new String(BookStoreConfig.baseUrl);
            java.net.URL url = new URL((domain + remotePath).replaceAll(" ", "%20"));
            URLConnection c = url.openConnection();
            String authString = new String(BookStoreConfig.userName) + ":" + new String(BookStoreConfig.password);
            String authStringEnc = com.dorvinex.common.util.Base64Encoder.encode(authString.getBytes());
            c.setRequestProperty("Authorization", "Basic " + authStringEnc);
            in = new BufferedInputStream(c.getInputStream());
            fout = new FileOutputStream(pdfFile);

            final int BUFFER_SIZE = 1024;
            bout = new BufferedOutputStream(fout, BUFFER_SIZE);
            byte[] data = new byte[BUFFER_SIZE];
            int totalRead = 0;
            int read = 0;
            while ((read = in.read(data, 0, BUFFER_SIZE)) >= 0) {
                // Cancellation is checked once per chunk; returning here still runs the finally
                // block but skips the final 100.
                if (downloadTask.isCancelled()) {
                    return null;
                }
                bout.write(data, 0, read);
                totalRead += read;
                // The +1 keeps early progress above zero; e.g. 512 of 2048 bytes gives 25+1 = 26.
                // A size of 0 (unknown) gives no progress until the end.
                int progress = size > 0 ? (int)(totalRead * 100L / size ) +1 : 0;
                if(progress > 0) {
                    downloadTask.publishProgress(progress);
                }
            }

            bout.flush();
        } finally {
            // Runs whether the loop ends, returns or throws; close failures are only printed.
            try {
                if (in != null) {
                    in.close();
                }
                if (fout != null) {
                    fout.close();
                }
                if (bout != null) {
                    bout.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        // Reached only after the loop ends normally, so the bar always finishes at 100 even when
        // size was 0.
        downloadTask.publishProgress(100);
        return pdfFile.getPath();
    }


    @Override
    protected DownloadResult doInBackground(Object... objects) {
        // 0 means success and 1 means a ZipException or IOException; downloadPath stays null on
        // failure.
        int result = 0;
        StoreBookVO book = (StoreBookVO) objects[0];
        String url = book.mPath;
        long size = book.mSize;
        String downloadPath = null;

        Context context = activity.getApplicationContext();

        try {

            downloadPath = downloadBook(url, context, this, size);

        } catch (ZipException e) {
            e.printStackTrace();
            result = 1;
        } catch (IOException e) {
            result = 1;
            e.printStackTrace();
        }
        return new DownloadResult(downloadPath, result);
    }


    @Override
    protected void onPostExecute(DownloadResult downloadResult) {
        super.onPostExecute(downloadResult);
        // The dialog is dismissed before the listener is told, so the listener sees it already
        // gone.
        if(progressDialog != null){
            progressDialog.dismiss();
        }
        listener.onDownloadFinished(downloadResult);

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if(progressDialog != null) {
            progressDialog.setProgress(values[0]);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(activity.getString(StringRes.download_please_wait));
        // The horizontal bar shows the percentages from onProgressUpdate.
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
    }
}
