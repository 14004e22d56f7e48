/*
 * Stand-in for the native speech recogniser, an engine that is not rebuilt here. It checks that the
 * model that prepareSpeech unpacked is in place and hears nothing: it gives no hypothesis.
 */
package speech.recognizer;

import java.io.File;

public class Decoder {

    public Decoder(String modelDir) {
        if (!new File(modelDir, "vocabulary.txt").isFile()) {
            throw new UnsatisfiedLinkError("no speech model in " + modelDir);
        }
    }

    public void startUtterance() {
    }

    public void processRaw(short[] data, int length) {
    }

    public void endUtterance() {
    }

    /** The words heard so far, null when none. */
    public String hypothesis() {
        return null;
    }
}
