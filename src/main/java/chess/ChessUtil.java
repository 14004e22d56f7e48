package chess;

/** Square names and move numbers. */
public class ChessUtil {

    public static String squareToString(int sqi) {
        // Square 0 is a1, so 12 gives "e2".
        return "" + SquareUtils.fileLetter(SquareUtils.fileOf(sqi)) + SquareUtils.rankNumber(SquareUtils.rankOf(sqi));
    }

    /** Move number of the move played at a ply. */
    public static int plyToMoveNumber(int ply) {
        // Plies 0 and 1 are move 1; ply 5 gives 5 / 2 + 1 = 3.
        return ply / 2 + 1;
    }
}
