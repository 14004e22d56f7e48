package chess.game;

import galtetix.move.Move;

/** Told of the moves and variations of a game in PGN order by {@link PgnGame#traverse}. */
public interface GameTextCallback {

    /**
     * Depth of the variation being entered: 1 for a side line of the main line.
     */
    void onVariationStart(int ply);

    /**
     * Pairs with onVariationStart at the same depth.
     */
    void onVariationEnd(int ply);

    /** A move with its glyphs and comments; ply is the ply before it, level the variation depth. */
    void onMove(Move move, char[] nags, String preComment, String comment, int ply, int variationNumber);
}
