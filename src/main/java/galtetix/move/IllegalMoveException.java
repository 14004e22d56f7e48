package galtetix.move;

/** A move that the position does not allow. */
public class IllegalMoveException extends Exception {

    public IllegalMoveException(char move) {
        super("illegal move " + (char) ('a' + Move.getFromSqi(move) % 8) + (Move.getFromSqi(move) / 8 + 1)
                + (char) ('a' + Move.getToSqi(move) % 8) + (Move.getToSqi(move) / 8 + 1));
    }

    public IllegalMoveException(String message) {
        super(message);
    }
}
