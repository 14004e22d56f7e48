/*
 * Gives the FEN text of a position through Position.getFen.
 */
package galtetix.position;

/** FEN writer. */
public class FEN {

    public static String toFEN(Position p) {
        return p.getFen();
    }
}
