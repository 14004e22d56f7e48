package galtetix.pgn;

/** A game that can't be read: bad tags, an illegal or unknown move, or a bad FEN. */
public class PGNSyntaxError extends RuntimeException {

    public PGNSyntaxError(String message) {
        super(message);
    }
}
