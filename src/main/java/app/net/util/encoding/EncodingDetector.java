package app.net.util.encoding;

import java.io.File;
import java.io.IOException;

import org.mozilla.universalchardet.UniversalDetector;

/** Guesses the character set of a text file. */
public class EncodingDetector {

    /** The charset name of the file, or null when it can't be told (or the file can't be read). */
    public static String detect(String path) {
        // An unreadable file and an undecided charset both give null, so callers can't tell them
        // apart.
        try {
            return UniversalDetector.detectCharset(new File(path));
        } catch (IOException e) {
            return null;
        }
    }
}
