package chess.game;

/** Tag names. */
public class PgnTags {

    /** The Seven Tag Roster, in its order. */
    public static final String[] STANDARD_TAGS = {"Event", "Site", "Date", "Round", "White", "Black", "Result"};

    /** The value a Seven Tag Roster tag has while it is not known. */
    public static String unknownValue(String tag) {
        // Date gets the PGN pattern, with ? for each unknown digit.
        return tag.equals("Date") ? "????.??.??" : tag.equals("Result") ? "*" : "?";
    }
}
