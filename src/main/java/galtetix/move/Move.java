package galtetix.move;

/**
 * One played move, described in the position it was played in. A move is also known by its char
 * code: bits 0-5 the destination square, bits 6-11 the source square (a1 = 0 .. h8 = 63), bits 12-14
 * the kind (0 normal, 1-4 promotion to knight, bishop, rook or queen, 5 castling, 6 en passant).
 */
public class Move {

    public static final int NORMAL = 0, CASTLE = 5, EN_PASSANT = 6;
    /** No move: source and destination are the same square. */
    public static final char NO_MOVE = 0;
    public static final char ILLEGAL_MOVE = (char) 0x7FFF;

    private static final String PIECE_LETTERS = " NBRQPK";

    private final char code;
    private final int piece;
    private final boolean capture;
    private final boolean white;
    private final boolean check;
    private final boolean mate;
    private final int disambFile;
    private final int disambRank;

    public Move(char code, int piece, boolean capture, boolean white, boolean check, boolean mate,
            int disambFile, int disambRank) {
        this.code = code;
        this.piece = piece;
        this.capture = capture;
        this.white = white;
        this.check = check;
        this.mate = mate;
        this.disambFile = disambFile;
        this.disambRank = disambRank;
    }

    public static char code(int from, int to, int kind) {
        return (char) ((kind << 12) | (from << 6) | to);
    }

    /** Source square of a move code. */
    public static int getFromSqi(char m) {
        return (m >> 6) & 63;
    }

    /** Destination square of a move code. */
    public static int getToSqi(char m) {
        return m & 63;
    }

    public static int kind(char m) {
        return m >> 12;
    }

    /** Whether the code is a promotion. */
    public static boolean isPromotion(char m) {
        int k = kind(m);
        return k >= 1 && k <= 4;
    }

    /** Whether the code is a move at all. */
    public static boolean isValid(char m) {
        return getFromSqi(m) != getToSqi(m) && kind(m) <= EN_PASSANT;
    }

    public char getCode() {
        return code;
    }

    /** Source square. */
    public int getFromSqi() {
        return getFromSqi(code);
    }

    /** Destination square. */
    public int getToSqi() {
        return getToSqi(code);
    }

    /** Promotion piece (knight 1 .. queen 4), 0 if none. */
    public int getPromo() {
        return isPromotion(code) ? kind(code) : 0;
    }

    /** Made by white. */
    public boolean isWhiteMove() {
        return white;
    }

    /** Short castle. */
    public boolean isShortCastle() {
        return kind(code) == CASTLE && getToSqi() % 8 == 6;
    }

    /** Long castle. */
    public boolean isLongCastle() {
        return kind(code) == CASTLE && getToSqi() % 8 == 2;
    }

    /** Moving piece: knight 1, bishop 2, rook 3, queen 4, pawn 5, king 6. */
    public int getMovingPiece() {
        return piece;
    }

    /** Captures. */
    public boolean isCapturing() {
        return capture;
    }

    /** Gives check. */
    public boolean isCheck() {
        return check;
    }

    /** File written to tell the move apart (pawn captures, "Nbd2"), -1 if none. */
    public int getDisambiguationFile() {
        return disambFile;
    }

    /** Is a promotion. */
    public boolean isPromotion() {
        return isPromotion(code);
    }

    /** A null move has no squares. */
    public boolean isNullMove() {
        return !isValid(code);
    }

    /** Standard algebraic notation, with + or #. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (isShortCastle()) {
            sb.append("O-O");
        } else if (isLongCastle()) {
            sb.append("O-O-O");
        } else {
            if (piece != 5) {
                sb.append(PIECE_LETTERS.charAt(piece));
            }
            if (disambFile >= 0) {
                sb.append((char) ('a' + disambFile));
            }
            if (disambRank >= 0) {
                sb.append((char) ('1' + disambRank));
            }
            if (capture) {
                sb.append('x');
            }
            sb.append((char) ('a' + getToSqi() % 8)).append((char) ('1' + getToSqi() / 8));
            if (isPromotion()) {
                sb.append('=').append(PIECE_LETTERS.charAt(getPromo()));
            }
        }
        if (mate) {
            sb.append('#');
        } else if (check) {
            sb.append('+');
        }
        return sb.toString();
    }
}
