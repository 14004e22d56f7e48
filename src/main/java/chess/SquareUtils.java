/*
 * Maps a square index to its file (index % 8) and rank (index / 8) and to their characters; 12
 * gives 'e' and '2'.
 */
package chess;

/** Files and ranks of squares a1 = 0 .. h8 = 63. */
public class SquareUtils {

    public static int fileOf(int sqi) {
        return sqi % 8;
    }

    public static int rankOf(int sqi) {
        return sqi / 8;
    }

    public static char fileLetter(int file) {
        return (char) ('a' + file);
    }

    public static char rankNumber(int rank) {
        return (char) ('1' + rank);
    }
}
