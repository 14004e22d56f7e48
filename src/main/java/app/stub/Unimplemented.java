package app.stub;

public class Unimplemented {

    /**
     * Always fails with a NullPointerException.
     */
    public void abort() {
        // Throwing a null reference makes the JVM raise a NullPointerException, so no call to this
        // method ever returns normally.
        throw null;
    }
}
