package com.dorvinex.common.util;

import android.content.Context;
import android.preference.PreferenceManager;

import app.net.FeatureFlags;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * DebugLog is an in-memory logger for debugging internal activity of an app.
 *
 */
public class DebugLog {

    /**
     * Instance of the DebugLog.
     */
    private static DebugLog instance;
    
    /**
     * Error report URL template, stored as characters.
     */
    private final static char[] URL_CHARS = new char[]{
            'h',  't',  't',  'p',  's',  ':',  '/',  '/',  
            'r',  'e',  'p',  'o',  'r',  't',  's',  '.',  'e',  'x',  'a',  'm',  'p',  'l',  'e',  
            '/',  'a',  'p',  'i',  '/',  'l',  'o',  'g',  'e',  'r',  'r',  'o',  'r',  
            '?',  'p',  'k',  'g',  '=',  '%',  's',  '&',  'd',  'e',  'v',  'i',  'c',  'e',  
            '=',  '%',  's'
    };

    /**
     * Template with two %s slots, filled in order by buildErrorReportUrl.
     */
    public final static String ERROR_REPORT_URL = new String(URL_CHARS);

    /**
     * Gets a concrete instance of the debug log by first checking if there is an
     * instance already and if not, then creating one to return.
     *
     * @return the logger object for debugging.
     */
    public static DebugLog getInstance() {
        // if there is no instance yet, then create one.
        if (instance == null) {
            instance = new DebugLog();
        }

        return instance;
    }

    /** The log file that the error report mail attaches. */
    public static String getLogPath(Context context) {
        return context.getExternalCacheDir() + File.separator + "error.log";
    }

    /**
    * Builds the error report URL for this package and device.
    */
    public static String buildErrorReportUrl(Context context) {
        // Device info is URL-encoded so spaces and '&' cannot break the query string. The package
        // name is inserted as is.
        String info = URLEncoder.encode(FeatureFlags.getDeviceInfo(context));

        // Argument order must match the placeholders: package name first, device info second.
        return String.format(DebugLog.ERROR_REPORT_URL, context.getPackageName(), info);
    }

    /**
    * @param context A Context of the application package implementing this class.
    * @return true if logging is enabled in the preferences, otherwise false.
    */
    public static boolean isLoggingEnabled(Context context) {
        // Off when the "ke_en_lo" key has never been set.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("ke_en_lo", false);
    }
    
    /**
     * Entries accumulate in memory for the life of the singleton.
     */
    StringBuilder logBuffer = new StringBuilder();

    /**
     * Creates a single instance of the logger. This is a singleton object.
     */
    private DebugLog() {
    }

    /**
     * @param string
     *        Text to append to the log.
     */
    public void appendLog(String string) {
        // format the date/time to be appended to the log
        final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        final Date dt = new Date(System.currentTimeMillis());

        // append the data to the string and then to the log
        logBuffer.append(sdf.format(dt)).append(" - ")
                        .append(string).append('|').append('\n');
    }
}
