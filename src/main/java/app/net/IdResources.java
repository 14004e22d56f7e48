/*
 * Holds a single int constant, above every value in the sibling constant classes.
 */
package app.net;

public final class IdResources {
    public static final int chesscases = 2131296256;
}
