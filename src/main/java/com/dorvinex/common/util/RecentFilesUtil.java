/*
 * Keeps a comma-separated list of recent file paths under the "recent_files" preference, dropping
 * the oldest entry once three are stored, and offers a filter for folders named chess or pgn in
 * any case.
 */
package com.dorvinex.common.util;

import android.content.SharedPreferences;

import java.io.File;
import java.io.FileFilter;

public class RecentFilesUtil {

    public static int countCommas(String text) {
        // Counts commas by the length lost when they are removed: "a,b,c" gives 2.
        return text.length() - text.replace(",", "").length();
    }

    public static FileFilter chessFolderFilter() {
        return new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                return pathname.isDirectory() && ("chess".equalsIgnoreCase(pathname.getName())
                        || "pgn".equalsIgnoreCase(pathname.getName()));
            }
        };
    }

    public static void addRecentFile(String fichero, SharedPreferences prefs) {
        String prevValue = prefs.getString("recent_files", null);

        // With no stored list the new path is saved alone; a path already present leaves the list
        // as it was.
        if (prevValue != null && prevValue.length() > 0) {
            int numCommas = countCommas(prevValue);

            // add the file only if it is not listed yet
            if (!prevValue.contains(fichero)) {
                fichero = prevValue + ',' + fichero;

                // Two or more commas mean three entries before appending: "a,b,c" plus "d" becomes
                // "b,c,d".
                if (numCommas >= 2) {
                    // removes the first recent entry.
                    fichero = fichero.substring(fichero.indexOf(',') + 1);
                }
            } else {
                fichero = prevValue;
            }
        }

        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("recent_files", fichero);

        PreferenceSaver.applyChanges(editor);
    }
}
