package app.net;

/**
 * String resource ids; the same resources as in ResourceIds.
 */
public final class Strings {

    /**
     * Literals rather than R references; each must equal the id the build gives its string.
     */
    public static final int app_not_found = 2131755120;

    public static final int email_admin = 2131755234;

    public static final int email_fcadmin = 2131755235;
}
