package chess.game;

/** Tag names. */
public class PgnTags {

    /** The Seven Tag Roster, in its order. */
    public static final String[] STANDARD_TAGS = {"Event", "Site", "Date", "Round", "White", "Black", "Result"};
}
