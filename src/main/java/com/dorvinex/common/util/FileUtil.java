package com.dorvinex.common.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.net.FeatureFlags;
import app.net.ResourceIds;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.LineNumberReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Static helpers for file I/O, storage paths, bitmaps and sharing. Most methods report failure
 * through a return value or a log, not an exception.
 */
public class FileUtil {
    /**
     * Compiled once and reused for every split of a storage path.
     */
    public static final Pattern SLASH_PATTERN = Pattern.compile("/");

	public static boolean appendToFile(String pathToPGN, String newGame) {
		try {
			// Appends, so existing content is kept. The file is created if it is missing.
			writeString(pathToPGN, newGame);
			return true;
		} catch (IOException e) {
			FeatureFlags.logError("IOExcp appendPGN: " + e.getMessage());
		}
		return false;
	}
	

    public static boolean isReadableDirectory(File f) {
        return f.canRead() && f.isDirectory();
    }

    public static boolean hasWriteStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Copies a raw resource into a file.
     */
    public static void copyRawResourceToFile(Context mContext, File fOut, int includeId) {
        InputStream in = null;
        FileOutputStream outstream = null;
        try {
            in = mContext.getResources().openRawResource(includeId);
            outstream = new FileOutputStream(fOut);
            byte[] buffer = new byte[1024];
            // Stops at end of stream, when read returns -1.
            for (int read; (read = in.read(buffer)) > 0;) { 
                outstream.write(buffer, 0, read);
            }
            outstream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (outstream != null) {
                    outstream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Check how many lines are in the PGN.
     * @param pathToPGN Path to a PGN file.
     * @return Number of newline characters in the file; if reading fails,
     * the number counted up to that point.
     */
    public static int countLines(String pathToPGN) {
    	BufferedInputStream is = null;
    	int count = 0;
    	try {
			
            byte[] c = new byte[8192];
            int readChars = 0;
        	is = new BufferedInputStream(
    				new FileInputStream(pathToPGN), 8192);

            while ((readChars = is.read(c)) > 0) {
                // count number of '\n' characters
                for (int i = 0; i < readChars; ++i) {
                	if (c[i] == '\n') {
                        ++count;
                	}
                }
            }

    	} catch (FileNotFoundException fnfe) {
    		fnfe.printStackTrace();
    	} catch (IOException ioe) {
    		ioe.printStackTrace();
    	} finally {
    		try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    	return count;
    }

    /**
     * @param fileOrDirectory A file or directory.
     */
    public static void deleteRecursively(File fileOrDirectory) throws FileNotFoundException {
    	// The entry is first renamed to its path plus the current millis, so the original name is
    	// free before the contents are removed. Children are then deleted under the new name.
    	File deletedFile = new File(fileOrDirectory.getAbsolutePath() + System.currentTimeMillis());
    	fileOrDirectory.renameTo(deletedFile);
        if (deletedFile.isDirectory() && deletedFile.listFiles() != null) {
            for (File child : deletedFile.listFiles()) {
                deleteRecursively(child);
            }
        }
        // If the rename did not happen, deletedFile does not exist, delete() returns false and
        // this throws.
        if (!deletedFile.delete()) {
            throw new FileNotFoundException("Failed to delete file: " + fileOrDirectory);
        }
    }
    
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String[] getExternalStorageRoots(Context context) {
        List<String> roots = new ArrayList<>();
        // Entries are null for volumes that are not available, so they are skipped.
        for (File f : context.getExternalFilesDirs("external")) {
            if (f == null) continue;

            // Cuts the app-specific suffix to get the volume root. For example,
            // "/storage/emulated/0/Android/data/pkg/files/external" gives "/storage/emulated/0".
            int index = f.getAbsolutePath().lastIndexOf("/Android/data");

            if (index < 0) {
                Log.w("AmazeFileUtils", "Unexpected external file dir: " + f.getAbsolutePath());
            } else {
                String path = f.getAbsolutePath().substring(0, index);
                try {
                    // Resolves symlinks so the same volume reached by two paths compares equal. On
                    // failure the uncanonicalised prefix is kept.
                    path = new File(path).getCanonicalPath();
                } catch (IOException ignored) {
                }
                roots.add(path);
            }
        }
        // Never returns an empty array; a fixed path stands in when no volume was found.
        if (roots.isEmpty()) {
            roots.add("/storage/sdcard1");
        }
        return roots.toArray(new String[0]);
    }    

    /**
     * @param directory Directory to list.
     *        <br/> Caution: If directory is absent or is not a directory, then it returns null.
     * @param pattern : Applies pattern checking of filenames converted to lower case.
     * @return listOfFilesWithinASubDir
     */
    public static File[] listFilesMatching(String directory, final String pattern){
        final File d = new File(directory);
        if (d.exists()  && d.isDirectory()) {
           return d.listFiles(new FileFilter() {
               @Override
               public boolean accept(File f) {
                   // matches() must cover the whole lower-cased absolute path, not just the name.
                   // A pattern like ".*\\.pgn" works; "\\.pgn" never matches.
                   return f.getAbsolutePath().toLowerCase().matches(pattern);
               } });
        }
        return null;
    }

    /**
     * removeFileExtension removes last . and its data from string
     */
    public static String removeFileExtension(final String filename) {
        // A dot at index 0 is not treated as an extension, so ".pgn" is returned unchanged. The
        // last dot anywhere counts, including one in a directory name.
        return (!TextUtils.isEmpty(filename) && filename.lastIndexOf('.') > 0) ?
                filename.substring(0, filename.lastIndexOf('.')) : filename;
    }
    
    /**
     * Get a list of external SD card paths.
     * @return A list of external SD card paths.
     */
    public static synchronized ArrayList<String> getStorageDirectories(Context context) {
        ArrayList<String> rv = new ArrayList<>();

        String strExternalStorage = System.getenv("EXTERNAL_STORAGE");
        String strSecondaryStorage = System.getenv("SECONDARY_STORAGE");
        String strEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");
        String strEmulatedStorageSource = "";

        if (TextUtils.isEmpty(strEmulatedStorageTarget)) {
            if (TextUtils.isEmpty(strExternalStorage)) {
                rv.add("/storage/sdcard0");
            } else {
                rv.add(strExternalStorage);
            }
        } else {
            // Device has emulated storage; external storage paths should have
            // userId burned into them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                strEmulatedStorageSource = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            
            // An empty source splits to a single "" element, which is not numeric, so only the
            // target is added.
            String[] folders = SLASH_PATTERN.split(strEmulatedStorageSource);

            // The last path segment is the userId if it is numeric
            String lastFolder = folders[folders.length - 1];

            boolean isDigit = false;
            try {
                Integer.valueOf(lastFolder);
                isDigit = true;
            } catch (NumberFormatException ignored) {
            }

            // Example: a source "/storage/emulated/0" ends in "0", giving target + "/0".
            String rawUserId = isDigit ? lastFolder : "";

            if (TextUtils.isEmpty(rawUserId)) {
                rv.add(strEmulatedStorageTarget);
            } else {
                rv.add(strEmulatedStorageTarget + File.separator + rawUserId);
            }
        }

        // Add all secondary storages
        if (!TextUtils.isEmpty(strSecondaryStorage)) {
            // All Secondary SD-CARDs split into array
            final String[] secondaryStorages = strSecondaryStorage.split(File.pathSeparator);
            // SECONDARY_STORAGE lists several paths joined by File.pathSeparator (':').
            Collections.addAll(rv, secondaryStorages);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (hasWriteStoragePermission(context)) {
                // With write permission on API 23+, the environment-derived paths are dropped and
                // only the roots found below remain.
                rv.clear();
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String[] dirs = getExternalStorageRoots(context);
            for (String dir : dirs) {
                File f = new File(dir);
                // Skips duplicates and roots the app cannot list.
                if (!rv.contains(dir) && isReadableDirectory(f))
                    rv.add(dir);
            }
        }
        return rv;
    }    



    public static boolean isPgnFile(String fileName) {
    	// Case-insensitive, so "GAME.PGN" matches. A null name throws.
    	return fileName.toLowerCase().endsWith(".pgn");
    } 
        
    /** Appends text to a file, which is created if it is missing. */
    public static void writeString(String pathToFile, String text) throws IOException {
        try (FileWriter writer = new FileWriter(pathToFile, true)) {
            writer.write(text);
        }
    }

    /**
     * @param pathToFile Pathname of file.
     * @param content New contents, an empty string is ok.
     * @return true if successful and false if failed.
     */
    public static boolean overwriteFile(String pathToFile, String content) {
    	try {
    		// The false flag truncates, so an empty content leaves an empty file.
    		try (FileWriter fw = new FileWriter(new File(pathToFile), false)) {
    			fw.write(content);
    		}
     		return true;
    	} catch (IOException ioe) {
    		FeatureFlags.logError("IOExcp overwritePGN: " + ioe.getMessage());
    	}
    	return false;
    }
    
    public static Object readObjectFromFile(String pathToFile) {
    	// Returns null on any read or class error, and also when the stored object was null;
    	// callers cannot tell these apart.
    	Object ret = null;
    	try {
    		try (FileInputStream fin = new FileInputStream(pathToFile)) {
    			ObjectInputStream ois = new ObjectInputStream(fin);
    			ret = ois.readObject();
    		}
    	} catch (IOException | ClassNotFoundException e) {
    	}
		return ret;
    }

    /**
     * Returns a filename without a file extension.
     */
    public static String stripFileExtension(String filename) {
        int endIndex = filename.lastIndexOf('.');
        
        // Unlike removeFileExtension, a leading dot counts, so ".pgn" becomes "".
        return (endIndex > -1) ? filename.substring(0, endIndex) : filename;
    }
    
    /**
     * Make a copy of the original pgn file with the changes made, and changes in file length.<br>
     * Note, no PGN validation takes place at this stage.<br>
     * @param newPGN 
     * @param firstLineNumber line number that is already in file.
     * @param lastLineNumber line number that is already in file.
     * @param pathToFile 
     * @return difference in the number of characters, Long.MAX_VALUE indicates error.
     */
    public static final long replacePgnLines(String newPGN, long firstLineNumber, long lastLineNumber, String pathToFile) {
        try {
            File inFile = new File(pathToFile);
            long sizeOfOldPGN = inFile.length();
            FileReader fr = new FileReader(inFile);
            LineNumberReader lnr = new LineNumberReader(fr);
            File outFile = new File(pathToFile + ".tmppgn");
            FileWriter fwriter = new FileWriter(outFile);
            BufferedWriter out = new BufferedWriter(fwriter);
            String line = null;
            // Part 1: Copy original lines to tmp file until reach the point of insertion.
            for (long i = 1; i < firstLineNumber && (line = lnr.readLine()) != null; ++i) {
                out.write(line);
                out.newLine();
            }
            // Part 2: Overwrite with new lines.
            out.write(newPGN);
            // Part 3: Skip the old lines that were deleted or replaced by the amendment.
            while (lnr.getLineNumber() + 1 < lastLineNumber && lnr.readLine() != null) {
            }
            // Part 4. Continue writing copying any additional lines.
            if (lastLineNumber > 0) {
                while ((line = lnr.readLine()) != null) {
                    out.write(line);
                    out.newLine();
                }
            }
            out.flush();
            out.close();
            lnr.close();
            long sizeOfFixedFile = outFile.length();
            // The temp file replaces the original only after it is fully written and closed. If
            // the rename fails, the original is untouched and Long.MAX_VALUE is returned.
            if (outFile.renameTo(inFile)) {
                return sizeOfFixedFile - sizeOfOldPGN;
            } else {
                throw new IOException();
            }
        } catch (FileNotFoundException fnfe) {
            FeatureFlags.logError("FNFE replacePGNLines: " + fnfe.getMessage());                    
        } catch (IOException ioe) {
            FeatureFlags.logError("IOExcp replacePGNLines: " + ioe.getMessage());                    
        }
        return Long.MAX_VALUE;
    }
    /**
     * Copy file contents from a Uri to a file.
     * @param context Context.
     * @param srcUri Source Uri where the file is located.
     * @param dstPath Destination path.
     * @return true if copied, false on an I/O error.
     */
    public static boolean copyUriToFile(final Context context, final Uri srcUri, final String dstPath) {
        try {
            final InputStream in = context.getContentResolver().openInputStream(srcUri);
            // Opening dstPath truncates any existing file there.
            final FileOutputStream out = new FileOutputStream(dstPath);
            final byte[] buffer = new byte[4*1024];
            int readBytes;

            while( (readBytes = in.read(buffer)) > 0) {
                out.write(buffer, 0, readBytes);
            }
            out.close();
            in.close();
            return true;
        } catch (IOException ioe) {
        }
        return false;
    }
    
    /**
     * Save bitmap as PNG in the app's external files directory.
     * @param bitmap
     * @param fileName    Name of file including extension.
     * @return The saved file.
     */
    @SuppressLint("NewApi")
    public static File saveBitmapAsPng(final Bitmap bitmap, final Context context, String fileName) throws IOException {
        return saveBitmapToAppFiles(bitmap, context, fileName, Bitmap.CompressFormat.PNG);
    }
    /**
     * Save bitmap to the app's external files directory, replacing any existing file.
     * @param bitmap
     * @param context
     * @param fileName
     * @param format
     * @return The saved file.
     * @throws IOException
     */
    public static File saveBitmapToAppFiles(final Bitmap bitmap, final Context context, String fileName, Bitmap.CompressFormat format) throws IOException {
        final File imgFileToShare = new File(context.getExternalFilesDir(null), fileName );
        if (imgFileToShare.exists()) {
            // Any previous file with this name is removed, so the result holds only the new image.
            imgFileToShare.delete();
        }
        compressBitmapToFile(bitmap, imgFileToShare, format);
        return imgFileToShare;
    }
    
    public static File saveBitmapToPictures(final Bitmap bitmap, final Context context, 
                                            final String fileName, String albumName) 
            throws IOException { 
        
        final File publicAlbumDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName); 
        if (!publicAlbumDir.exists()) { 
            // mkdir creates only the album folder; the Pictures directory itself must already
            // exist.
            publicAlbumDir.mkdir(); 
        } 
        File albumFile = new File(publicAlbumDir, fileName) ; 
        savePngFile(bitmap, albumFile);

        return albumFile; 
    }

    public static String savePngFile(Bitmap b, File dstAlbumFile) throws IOException {
        return compressBitmapToFile(b, dstAlbumFile, Bitmap.CompressFormat.PNG);
    }
    /**
     * @param bitmap
     * @param dstFile
     * @param format
     * @return Absolute path of saved image.
     * @throws IOException
     */
    public static String compressBitmapToFile(Bitmap bitmap, File dstFile, Bitmap.CompressFormat format) throws IOException {
        FileOutputStream fos = new FileOutputStream(dstFile);
        final int quality = 90;
        // Quality 90 applies to lossy formats such as JPEG; PNG ignores it.
        bitmap.compress(format, quality , fos);
        fos.flush();
        fos.close();        
        return dstFile.getAbsolutePath();
    }

    public static void sharePgnFile(Context context, File pgnFile) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("application/x-pgn");
        sendIntent.putExtra(Intent.EXTRA_TEXT, pgnFile.getName());
        // The authority must match a FileProvider registered by the app under the package name
        // plus ".provider", and the file must sit in one of its configured paths.
        Uri mPgnUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", pgnFile);
        sendIntent.putExtra(Intent.EXTRA_STREAM, mPgnUri);
        context.startActivity(Intent.createChooser(sendIntent, context.getString(ResourceIds.share)));
    }
    public static void writeObjectToFile(Object serObj, String filePath) {
        try {
            FileOutputStream fileOut = new FileOutputStream(filePath);
            ObjectOutputStream objectOut = new ObjectOutputStream(fileOut);
            // serObj and everything it references must be Serializable. Otherwise the IOException
            // is swallowed and the file is left partly written.
            objectOut.writeObject(serObj);
            objectOut.close();
        } catch (IOException ex) {
        }
    }
}
