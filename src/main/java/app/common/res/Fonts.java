package app.common.res;

/**
 * Font resource ids.
 */
public final class Fonts {

    /**
     * A literal rather than an R reference: it must be kept equal to the id the build gives this
     * font.
     */
    public static final int chesscases = 2131296256;
}
