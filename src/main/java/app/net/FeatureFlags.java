/*
 * Gathers static helpers for an Android chess app: screen and device checks, launching other apps
 * and store pages through intents, Firebase analytics and crash logging, composing a support
 * email, counting games in a file, and turning a byte board into a FEN string. The state they
 * share is the random generator, the STORE_NAME text that isGoogleInstaller tests to choose
 * between store link forms, and the default shared preferences read by getClientId and
 * isCsepieEnabled. sendErrorEmailWithNote builds its message from getAdminEmail, getDeviceInfo and
 * getInstallerSource. openBoardActivity relies on getVersionCodeFor returning -1 for a package
 * that is not installed.
 */
package app.net;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.dorvinex.common.util.DebugLog;
import com.dorvinex.common.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

public class FeatureFlags {
    public static final char[] STORE_NAME = {};
    /**
     * One generator shared by every randomBetween call for the life of the class.
     */
    static Random random = new Random();



    /**
     * Returns true as soon as one of three package lookups succeeds: its own, then
     * isFallbackPackageInstalled, which in turn falls back to isLastPackageInstalled. It is false
     * only when all three throw NameNotFoundException.
     */
    public static boolean isDefaultPackageInstalled(Context packageManager) {
        try {
            packageManager.getPackageManager().getPackageInfo(new String(new char[]{}), 0);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return isFallbackPackageInstalled(packageManager);
        }
    }

    /**
     * Flag 0 asks for no extra package data. A missing package surfaces as NameNotFoundException,
     * which becomes false.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    /**
     * Second step of the chain started by isDefaultPackageInstalled. On a miss it defers to
     * isLastPackageInstalled.
     */
    private static boolean isFallbackPackageInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(new String(new char[]{}), 0);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return isLastPackageInstalled(context);
        }
    }

    /**
     * Accepts anything Double.parseDouble does, so "1e3", " 42 " and "NaN" count as numeric while
     * "" gives false. A null argument throws NullPointerException from parseDouble instead of
     * returning false.
     */
    public static boolean isNumeric(String str) {
        try {
            Double.parseDouble(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Square or undefined orientations count as not portrait.
     */
    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
    /**
     * squares must hold at least 64 entries in row-major order, and targetSquare must not be null
     * because equals is called on it. Example: a match at squares[19] gives i = 2, j = 3 and the
     * result "23". Only the first match is returned.
     */
    public static String findSquareIndex(String targetSquare, String[] squares) {
        // Scan the 8x8 board to find the target square
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                if (targetSquare.equals(squares[i * 8 + j])) {
                    // Return the coordinates as a 2-digit string
                    return "" + i + j;

                }
            }
        }
        // Target square not found
        return "";
    }


    /**
     * Compares raw pixels rather than dp, so on a dense screen a narrow phone can exceed 600
     * pixels and not count as small. isCompactLayout applies the same 600 limit in dp.
     */
    public static boolean isSmallScreen(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return isPortrait(activity) && displayMetrics.widthPixels < 600;
    }

    /**
     * Converts both sides to dp by dividing by density and takes the shorter one, so rotation
     * doesn't change the answer. Example: 1200 x 1920 px at density 2.0 gives 600 dp, which is not
     * above 600, so the result is false.
     */
    public static boolean isTablet(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float min = Math.min(displayMetrics.widthPixels / displayMetrics.density, displayMetrics.heightPixels / displayMetrics.density);
        return min > 600.0f;
    }

    /**
     * Each message goes both to the Crashlytics log and to DebugLog.
     */
    public static void logError(String message) {
        FirebaseCrashlytics.getInstance().log(message);
        DebugLog.getInstance().appendLog(message);
    }

    /**
     * Sends an explicit ACTION_SEND intent to a fixed activity in the package named by
     * BoardLayouts.livePackageName, with the uri string as data. Nothing is caught here, so if
     * that activity isn't installed the ActivityNotFoundException reaches the caller.
     */
    public static void openOnlineGame(Context context, String uri) {
        String packageName = new String(BoardLayouts.livePackageName);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(packageName, "com.dorvinex.live.ui.OnlineGameActivity"));
        intent.setData(Uri.parse(uri));
        context.startActivity(intent);
    }

    /**
     * Both ends are inclusive: for (3, 5), nextInt(3) yields 0..2 and adding 3 gives 3..5. If max
     * < min the bound is zero or negative and nextInt throws IllegalArgumentException.
     */
    public static int randomBetween(int min, int max) {
        return random.nextInt((max - min) + 1) + min;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start the viewer. When no app handles the
     * uri, a long toast with Strings.app_not_found is shown instead of the exception.
     */
    public static void openUri(Context context, Uri uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(Strings.app_not_found), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the board screen of the paid package if it is installed, else the free one, passing
     * the FEN and the flip flag. Both version codes are read even if only one package exists; a
     * missing one is -1, below every threshold used here.
     */
    public static void openBoardActivity(Context context, String fen, boolean flipped, int color) {
        String packageName = "com.dorvinex.analysis";
        if (isPackageInstalled(context, "com.dorvinex.analysis.paid")) {
            packageName = "com.dorvinex.analysis.paid";
        }
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, "com.dorvinex.analysis.ui.BoardActivity"));
        int paidVersionCode = getVersionCodeFor(context, "com.dorvinex.analysis.paid");
        int freeVersionCode = getVersionCodeFor(context, "com.dorvinex.analysis");
        // Example: free version 10, paid missing (-1) and color 6 sends color 1 instead.
        if ((freeVersionCode < 19 && paidVersionCode < 19) && color == 6) {
            color = 1;
        }
        // Older versions of the analysis app don't get these colour values
        if ((freeVersionCode >= 19 || paidVersionCode >= 19 || color != 6)
                && (freeVersionCode > 62 || paidVersionCode > 62 || color < 7)) {
            // Reached unless both version codes are 62 or less and color is 7 or more, because
            // after the remap above the first clause always holds. Example: free 40, paid -1 and
            // color 8 sends no KEY_COLOR.
            intent.putExtra("KEY_COLOR", color);
        }
        intent.putExtra("", fen);
        intent.putExtra("KEY_FLIPPED", flipped);
        // There is no try/catch, so startActivity throws ActivityNotFoundException when the chosen
        // component isn't installed.
        context.startActivity(intent);
    }

    /**
     * keys and values are parallel arrays, and values must be at least as long as keys or indexing
     * throws. Null values and types other than String, Boolean and Integer (a Long, for instance)
     * are skipped silently. A null keys array logs the event with an empty bundle.
     */
    public static void logAnalyticsEvent(Context context, String eventName, String[] keys, Object[] values) {
        Bundle bundle = new Bundle();
        if (keys != null) {
            for (int i = 0; i < keys.length; i++) {
                if (values[i] != null) {
                    String key = keys[i];
                    if (values[i] instanceof String) {
                        bundle.putString(key, (String) values[i]);
                    } else if (values[i] instanceof Boolean) {
                        bundle.putBoolean(key, (Boolean) values[i]);
                    } else if (values[i] instanceof Integer) {
                        bundle.putInt(key, (Integer) values[i]);
                    }
                }
            }
        }
        FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);
    }

    public static void setAnalyticsScreen(Activity activity, String screenName, String screenClass) {
        FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, screenName, screenClass);
    }

    public static String stripMarkers(String str) {
        return str.replace("", "").replace("", "");
    }

    /**
     * Null and empty strings are ignored. A blank but non-empty string such as " " is still parsed
     * and opened.
     */
    public static void openUriIfNotEmpty(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            openUri(context, Uri.parse(url));
        }
    }

    /**
     * Returns true once the file is written, before the media scan finishes; scanFile runs
     * asynchronously and its callback only logs the path and content uri. An IOException from
     * saveBitmapToPictures yields false and no scan.
     */
    public static boolean saveBitmapToGallery(Context context, Bitmap bitmap, String albumName) {
        String fileName = "" + new SimpleDateFormat("").format(new Date()) + ".png";
        try {
            String absolutePath = FileUtil.saveBitmapToPictures(bitmap, context, fileName, albumName).getAbsolutePath();
            MediaScannerConnection.scanFile(context, new String[]{absolutePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Log.i("ExternalStorage", "Scanned " + path + ":");
                    Log.i("ExternalStorage", "-> uri=" + uri);
                }
            });
            return true;
        } catch (IOException unused) {
            return false;
        }
    }

    /**
     * Board-free L-shape test: one axis differs by 1 and the other by 2. Example: (1,0) to (2,2)
     * gives dx = -1 and dy = -2, so the result is true; (0,0) to (2,2) is false.
     */
    public static boolean isKnightMove(int fromX, int fromY, int toX, int toY) {
        int dx = fromX - toX;
        return (Math.abs(dx) == 1 && Math.abs(fromY - toY) == 2) || (Math.abs(dx) == 2 && Math.abs(fromY - toY) == 1);
    }

    /**
     * Same message with no note appended.
     */
    public static void sendErrorEmail(Context context, String subject) {
        sendErrorEmailWithNote(context, subject, null);
    }

    /**
     * Builds a mailto intent addressed to getAdminEmail and attaches the DebugLog file as
     * EXTRA_STREAM only when that file exists. The body is two newlines, getDeviceInfo, a newline
     * and the Firebase instance ID, followed by getInstallerSource and the note when either is
     * non-null. A missing mail app shows a toast instead of throwing.
     */
    public static void sendErrorEmailWithNote(Context context, String subject, String note) {
        try {
            Uri uri;
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            String path = DebugLog.getLogPath(context);
            File file = new File(path);
            if (file.exists()) {
                uri = Uri.fromFile(file);
                intent.setType("vnd.android.cursor.dir/email");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            }
            String adminEmail = getAdminEmail(context);
            intent.setData(Uri.parse("mailto:"));
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{adminEmail});
            // From here the variable holds the instance ID, not the address. It stays empty when
            // no FirebaseApp has been initialised, so that body line is blank rather than failing.
            adminEmail = "";
            if (!FirebaseApp.getApps(context).isEmpty()) {
                FirebaseInstanceId instanceId = FirebaseInstanceId.getInstance();
                if (instanceId != null) {
                    adminEmail = instanceId.getId();
                }
            }
            StringBuilder stringBuilder = new StringBuilder();
            String details = getDeviceInfo(context);
            stringBuilder.append("\n\n");
            stringBuilder.append(details);
            stringBuilder.append("\n");
            stringBuilder.append(adminEmail);
            details = getInstallerSource(context);
            if (details != null) {
                stringBuilder.append("");
                stringBuilder.append(details);
            }
            if (note != null) {
                stringBuilder.append("");
                stringBuilder.append(note);
            }
            intent.putExtra(Intent.EXTRA_TEXT, stringBuilder.toString());
            // NEW_TASK is needed when context isn't an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Sorry, could not find any app on your device that can compose an email", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Counts lines whose first seven characters equal marker. Bytes are appended one per char, so
     * multi-byte text is not decoded. Lines shorter than seven characters never count, and a final
     * line without a trailing newline is never tested. The finally block closes the stream on
     * every exit, exceptions included.
     */
    public static int countGames(String fileName) throws IOException {
        logDebug("Count total games, filename " + fileName);
        InputStream bufferedInputStream = new BufferedInputStream(new FileInputStream(fileName), 8192);
        try {
            byte[] buffer = new byte[8192];
            char[] marker = new char[0];
            StringBuilder stringBuilder = new StringBuilder();
            char[] lineStart = new char[7];
            int gameCount = 0;
            while (true) {
                int read = bufferedInputStream.read(buffer);
                // read returns -1 at end of file, and 0 also ends the loop.
                if (read <= 0) {
                    return gameCount;
                }
                for (int i = 0; i < read; i++) {
                    stringBuilder.append((char) buffer[i]);
                    // Byte 10 is '\n'. The buffer is cleared at every newline, so it never holds
                    // more than one line.
                    if (buffer[i] == (byte) 10) {
                        if (stringBuilder.length() >= 7) {
                            stringBuilder.getChars(0, 7, lineStart, 0);
                            if (Arrays.equals(lineStart, marker)) {
                                gameCount++;
                            }
                        }
                        stringBuilder.delete(0, stringBuilder.length());
                    }
                }
            }
        } finally {
            bufferedInputStream.close();
        }
    }

    /**
     * Picks the email_fcadmin string when this app is the package named by
     * BoardLayouts.livePackageName, otherwise email_admin.
     */
    public static String getAdminEmail(Context context) {
        return context.getString(new String(BoardLayouts.livePackageName).equals(context.getPackageName()) ? Strings.email_fcadmin : Strings.email_admin);
    }

    public static Uri getRateUri(String source, String medium) {
        if (isGoogleInstaller()) {
            return Uri.parse("http://www.amazon.com/s/ref=nb_sb_noss?url=search-alias%3Dmobile-apps&field-keywords=com.dorvinex.analysis");
        }
        return Uri.parse("market://details?id=com.dorvinex.analysis" + ("&referrer=utm_source%3D" + source + "%26utm_medium%3D" + medium));
    }

    /**
     * Returns a non-null string for a null package name, for packages matching either BoardLayouts
     * prefix, and for the live package name. Any other package gives null, and
     * sendErrorEmailWithNote appends the result only when it is non-null.
     */
    public static String getInstallerSource(Context context) {
        String packageName = context.getPackageName();
        if (packageName == null) {
            return "";
        }
        if (packageName.startsWith(String.valueOf(BoardLayouts.mainPackagePrefix))) {
            return "";
        }
        if (packageName.startsWith(String.valueOf(BoardLayouts.extraPackagePrefix))) {
            return "";
        }
        if (String.valueOf(BoardLayouts.livePackageName).equals(packageName)) {
            return "";
        }
        return null;
    }

    /**
     * Null until the cu_pid preference has been stored.
     */
    public static String getClientId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("cu_pid", null);
    }

    /**
     * Produces one line: the tail of the package name, the version name, the version code in
     * parentheses, "Android" with the SDK level, manufacturer and model, joined with commas. When
     * a network is active it adds the network type number and the subtype name if one exists, e.g.
     * "network type: 0, sub: LTE". The package name must be at least five characters long, or
     * substring throws StringIndexOutOfBoundsException.
     */
    public static String getDeviceInfo(Context context) {
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        String label = "Android ";
        String separator = ", ";
        StringBuilder stringBuilder = new StringBuilder();
        int versionCode = getVersionCode(context);
        String versionName = getVersionName(context);
        String packageName = context.getPackageName();
        // Keeps only the last five characters of the package name.
        stringBuilder.append(packageName.substring(packageName.length() - 5));
        stringBuilder.append("");
        stringBuilder.append(versionName);
        stringBuilder.append("(");
        stringBuilder.append(versionCode);
        stringBuilder.append(") ");
        stringBuilder.append(label);
        stringBuilder.append(Build.VERSION.SDK_INT);
        stringBuilder.append(separator);
        stringBuilder.append(Build.MANUFACTURER);
        stringBuilder.append(separator);
        stringBuilder.append(Build.MODEL);
        if (activeNetworkInfo != null) {
            stringBuilder.append(separator);
            stringBuilder.append("network type: ");
            stringBuilder.append(activeNetworkInfo.getType());
            if (!TextUtils.isEmpty(activeNetworkInfo.getSubtypeName())) {
                label = ", sub: ";
                stringBuilder.append(label);
                stringBuilder.append(activeNetworkInfo.getSubtypeName());
            }
        }
        return stringBuilder.toString();
    }
    /**
     * Upper and lower case map to the same code, so colour is lost: 1 pawn, 2 knight, 3 bishop, 4
     * rook, 5 queen, 6 king. These are the same ones-digit codes that MoveValidator reads with %
     * 10. Any other char, such as a digit or '/', gives -1.
     */
    public static int getPieceType(char c) {
        int intValue = -1;

        switch (c){
            case 'R': intValue = 4; break;
            case 'N': intValue = 2; break;
            case 'B': intValue = 3; break;
            case 'Q': intValue = 5; break;
            case 'P': intValue = 1; break;
            case 'K': intValue = 6; break;
            case 'r': intValue = 4; break;
            case 'n': intValue = 2; break;
            case 'b': intValue = 3; break;
            case 'q': intValue = 5; break;
            case 'p': intValue = 1; break;
            case 'k': intValue = 6; break;
        }
        return intValue;
    }
    /**
     * Writes the 64-byte board with row 0 first, so row 0 becomes the first FEN rank. Each byte's
     * ones digit is the piece type that indexes BoardLayouts.pieceNames, a tens digit of 2 makes
     * the letter lowercase, and runs of empty squares become digits. Example: a row with pieces
     * only at columns 0, 4 and 7 prints letter, 3, letter, 2, letter.
     */
    public static String buildFen(byte[] board, String turn, byte validCastles, String liveValidEnPassant, int fullMoves) {
        StringBuffer stringBuilder = new StringBuffer();
        for (int row = 0; row <= 7; row++) {
            int emptySquares = 0;
            for (int col = 0; col <= 7; col++) {
                int index = row * 8 + col;
                int piece = board[index] % 10;

                if (piece == 0) {
                    emptySquares++;
                } else {
                    if (emptySquares != 0) {
                        stringBuilder.append(emptySquares);
                        emptySquares = 0;
                    }

                    // convert piece index → letter
                    String pieceText = BoardLayouts.pieceNames[piece].trim();
                    if (pieceText.length() > 0) {
                        char pieceChar =pieceText.charAt(0);

                        if ((board[index] / 10) == 2) {
                            pieceChar = Character.toLowerCase(pieceChar);
                        }
                        stringBuilder.append(pieceChar);
                    }
                }
            }

            if (emptySquares != 0) {
                stringBuilder.append(emptySquares);
            }

            if (row != 7) {
                stringBuilder.append('/');
            }
        }

        // Any turn other than exactly "White", null included, yields black to move.
        if ("White".equals(turn)) {
            stringBuilder.append(' ').append('w').append(' ');
        } else {
            stringBuilder.append(' ').append('b').append(' ');
        }

        // Bits 8, 4, 2 and 1 give K, Q, k and q in that order. Example: validCastles 10 (8 | 2)
        // prints "Kk", and 0 prints '-'.
        if (validCastles == 0) {
            stringBuilder.append('-');
        } else {
            if (hasFlag((byte) 8, validCastles)) stringBuilder.append('K');
            if (hasFlag((byte) 4, validCastles)) stringBuilder.append('Q');
            if (hasFlag((byte) 2, validCastles)) stringBuilder.append('k');
            if (hasFlag((byte) 1, validCastles)) stringBuilder.append('q');
        }

        // The en passant field is copied as given, the halfmove clock is always 0 and fullMoves is
        // printed unchanged.
        stringBuilder.append(' ')
                .append(liveValidEnPassant)
                .append(' ')
                .append('0')
                .append(' ')
                .append(fullMoves);

        return stringBuilder.toString();
    }
    public static void logDebug(String text) {
    }
    /**
     * Wraps getMarketUrl, so it follows the same isGoogleInstaller choice.
     */
    public static Uri getMarketUri(String packageName) {
        return Uri.parse(getMarketUrl(packageName));
    }
    public static Uri getMarketUriWithReferrer(String packageName, String source, String medium) {
        String prefix = "";
        if (isGoogleInstaller()) {
            return Uri.parse(prefix + packageName);
        }
        return Uri.parse("market://details?id=" + packageName + ("&referrer=utm_source%3D" + source + "%26utm_medium%3D" + medium));
    }
    public static String getMarketUrl(String packageName) {
        String prefix = "";
        if (isGoogleInstaller()) {
            return prefix + packageName;
        }
        return "market://details?id=" + packageName;
    }
    public static int getVersionCode(Context context) {
        return getVersionCodeFor(context, context.getPackageName());
    }
    /**
     * Returns -1 when the package is not installed. openBoardActivity relies on that value staying
     * below its thresholds of 19 and 62.
     */
    public static int getVersionCodeFor(Context context, String packageName) {
        int i = -1;
        try {
            i = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException unused) {
        }
        return i;
    }
    /**
     * Null when context is null or the lookup fails.
     */
    public static String getVersionName(Context context) {
        if (context != null)
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException nameNotFoundException) {}
        return null;
    }
    /**
     * Unlike isNullOrEmpty, whitespace-only text such as " " counts as blank.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }
    /**
     * True when the text of STORE_NAME occurs within a fixed word, as String.contains decides. The
     * market and rate link methods switch on this result.
     */
    public static boolean isGoogleInstaller() {
        return "google".contains(new String(STORE_NAME));
    }
    /**
     * Same lookup as isPackageInstalled.
     */
    public static boolean isPackageAvailable(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }
    /**
     * Reads the csepie preference, which is false until it is set.
     */
    public static boolean isCsepieEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("csepie", false);
    }
    /**
     * Last link of the isDefaultPackageInstalled chain; a miss here makes the whole chain false.
     */
    private static boolean isLastPackageInstalled(Context paramContext) {
        try {
            paramContext.getPackageManager().getPackageInfo(new String(new char[]{}), 0);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }
    /** Narrow portrait screens get the compact layouts. */
    public static boolean isCompactLayout(Context context) {
        return isPortrait(context) && context.getResources().getConfiguration().screenWidthDp < 600;
    }

    /** No setting hides the ratings in the game list. */
    public static boolean isEloHidden(Context context) {
        return false;
    }

    /** No setting forces the default piece font. */
    public static boolean isDefaultFontForced(Context context) {
        return false;
    }

    /**
     * Follows isDefaultFontForced, so it is false as well.
     */
    public static boolean isBitmapFontForced(Context context) {
        return isDefaultFontForced(context);
    }

    /**
     * labelRes is 0 when the label is a literal string rather than a resource, and getString then
     * throws Resources.NotFoundException.
     */
    public static String getAppLabel(Context context) {
        return context.getString(context.getApplicationInfo().labelRes);
    }

    /** A name prefix for a file copied in from another app. */
    public static String getFilePrefix(Context context) {
        // Locale.US keeps the digits ASCII whatever the device locale, giving eight date digits,
        // an underscore and six time digits. Two calls in the same second return the same prefix.
        return new java.text.SimpleDateFormat("yyyyMMdd_HHmmss", java.util.Locale.US).format(new java.util.Date());
    }

    /** An unknown player such as "?", "-" or "NN". */
    public static boolean isPlaceholder(String str) {
        // The pattern allows zero characters, so an empty or all-whitespace name also counts, as
        // do "?", "--" and "?-?". Apart from those, only the exact trimmed text "NN" matches. A
        // null argument throws NullPointerException.
        return str.trim().matches("[?\\-]*") || str.trim().equals("NN");
    }

    /**
     * Compares the trimmed text against the four PGN game-end markers, so " 1-0 " matches but
     * "1/2" does not.
     */
    public static boolean isResultToken(String str) {
        return java.util.Arrays.asList("1-0", "0-1", "1/2-1/2", "*").contains(str.trim());
    }

    /**
     * Character.isDigit also accepts non-ASCII digits, such as Arabic-Indic ones, not only '0' to
     * '9'.
     */
    public static boolean isDigitChar(char c) {
        return Character.isDigit(c);
    }

    /**
     * True for null or ""; whitespace counts as content here, unlike in isBlank.
     */
    public static boolean isNullOrEmpty(String str) {
        return !(str != null && str.length() > 0);
    }

    /**
     * Bitwise OR. Example: castling bits 8 and 2 combine to 10.
     */
    public static byte combineFlags(byte first, byte second) {
        return (byte) (first | second);
    }

    /**
     * Removes the bits of flag from i. Example: clearFlag(8, 15) computes ~8 & 15 = 7, dropping
     * the 8 bit and keeping 4, 2 and 1.
     */
    public static byte clearFlag(byte flag, int i) {
        return (byte) (~flag & i);
    }

    /**
     * True only when every bit of mask is set in flag. Example: with flag 10, mask 8 gives true
     * and mask 4 gives false. A mask of 0 always gives true.
     */
    public static boolean hasFlag(byte mask, byte flag) {
        return (flag & mask) == mask;
    }


}
