/*
 * Downloads one URL into a directory on a background thread and reports the saved file's path to a
 * FileListener. Run it with two arguments, the URL string and the target directory. doInBackground
 * passes them to downloadFile, and onPostExecute hands the path, or null when nothing was saved,
 * to the listener's onFileSelected on the UI thread.
 */
package com.dorvinex.common.util;

import android.os.AsyncTask;

import com.dorvinex.common.controller.FileListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloadTask extends AsyncTask<Object, Integer, String> {
	private final FileListener callback;
	
	public FileDownloadTask(FileListener listener){
		this.callback = listener;
	}
	
	/**
	 * Saves under the last path segment of the URL; returns null on cancel and on IO failure.
	 */
	private File downloadFile(String urlStr, String savePath) {
		int BUFFER_SIZE = 1024;
		// Spaces are encoded as %20 only in the request URL, not in the saved file name.
		String fileName = urlStr.substring( urlStr.lastIndexOf('/') + 1);
		
		URL url;
		
		BufferedInputStream bin = null; BufferedOutputStream bout = null;
		FileOutputStream fout = null;
		
		File fichero = null;

		try {
			url = new URL(urlStr.replaceAll(" ", "%20"));

			// open stream to read
			URLConnection conexion = url.openConnection();
			InputStream in = conexion.getInputStream();
			bin = new BufferedInputStream(in);
			
			byte[] b = new byte[BUFFER_SIZE];

			fichero = new File(savePath + File.separator + fileName);
			
			fout = new FileOutputStream(fichero);
			bout = new BufferedOutputStream(fout, BUFFER_SIZE);
			
			// Copies 1024-byte chunks until read returns -1, checking for cancellation before each
			// write; a cancel returns null after the finally block closes the streams.
			for (int i; (i = bin.read(b, 0, BUFFER_SIZE)) >= 0; ) {
				if(isCancelled()) {
					return null;
				}

				bout.write(b, 0, i);

			}

			bout.flush();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// A malformed URL fails before fichero is set, so both failure paths return null.
			fichero = null;
		} finally {
			try {
				if(bin != null) {
					bin.close();
				}

				if(fout != null) {
					fout.close();
				}

				if(bout != null) {
					bout.close();
				}
			} catch (IOException e2) {
				// close failures are ignored
			}
		}
		
		return fichero;
	}
	
	@Override
	protected String doInBackground(Object... urls) {
		File f = downloadFile((String)urls[0], (String)urls[1]);

		return f != null ? f.getPath() : null;
						   
	}

	@Override
	protected void onPostExecute(String path) {
         // Receives null when the download was cancelled or failed.
         callback.onFileSelected(path);
    }
     
    @Override
    protected void onProgressUpdate(Integer... values) {
         super.onProgressUpdate(values);
    }

    @Override
    protected void onPreExecute() {
         super.onPreExecute();
    }



}
