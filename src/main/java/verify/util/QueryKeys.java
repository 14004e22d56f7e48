package verify.util;

/** Names of the verification request's parameters; they are hidden and their values are not in the code. */
public class QueryKeys {

    /**
     * Each field is a single array instance that every caller shares.
     */
    public static final char[] keyPackage = {};
    public static final char[] keyProduct = {};
    public static final char[] keyPayload = {};
    public static final char[] keySecret = {};
    public static final char[] keyExtra = {};
    public static final char[] keyParams = {};
}
