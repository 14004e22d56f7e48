package galtetix.position;

/** Numeric annotation glyphs: the number of a glyph and its short text. */
public class NAG {

    /**
     * NUMBERS[i] is the glyph of SYMBOLS[i], so both arrays must keep the same length and order.
     */
    private static final int[] NUMBERS = {1, 2, 3, 4, 5, 6, 7, 10, 13, 14, 15, 16, 17, 18, 19, 44, 142, 146};
    private static final String[] SYMBOLS = {"!", "?", "!!", "??", "!?", "?!", "\u25a1", "=", "\u221e", "+/=", "=/+",
            "+/\u2212", "\u2212/+", "+\u2212", "\u2212+", "=/\u221e", "\u2313", "N"};

    /** The short text of a glyph, "$n" where it has none. */
    public static String getShortString(char nag) {
        for (int i = 0; i < NUMBERS.length; i++) {
            if (NUMBERS[i] == nag) {
                return SYMBOLS[i];
            }
        }
        // A glyph with no symbol, such as 22, gives "$22".
        return "$" + (int) nag;
    }

    /** The glyph of a short text, 0 if none. */
    public static char ofString(String symbol) {
        if (symbol == null) {
            return 0;
        }
        // Turns ASCII hyphens and one-character forms into the strings of SYMBOLS, so "+-" matches
        // "+−".
        String s = symbol.trim().replace('-', '\u2212').replace("\u00b1", "+/\u2212").replace("\u2213", "\u2212/+")
                .replace("\u2a72", "+/=").replace("\u2a71", "=/+");
        for (int i = 0; i < SYMBOLS.length; i++) {
            if (SYMBOLS[i].equals(s)) {
                return (char) NUMBERS[i];
            }
        }
        // Takes a "$" and 1 to 3 digits as a glyph number.
        if (s.matches("\\$\\d{1,3}")) {
            return (char) Integer.parseInt(s.substring(1));
        }
        return 0;
    }
}
