/*
 * Holds a chess position as 64 signed squares, together with the side to move, the castling mask,
 * the en passant square, the half-move clock and the ply, and reads and writes it as FEN. Legal
 * moves come from pseudo-legal generation: each move is made, the mover's king is tested for
 * attack, and the move is unmade. make pushes an undo record; play and replay also push a Move
 * description, and undoMove pops both stacks together. Hashes are Zobrist keys drawn from a
 * fixed-seed Random, so they are the same on every run. The listener is told only through doMove.
 */
package galtetix.position;

import java.util.ArrayList;
import java.util.Random;

import galtetix.move.IllegalMoveException;
import galtetix.move.Move;

/**
 * A chess position with the stack of the moves played on it. Squares a1 = 0 .. h8 = 63; pieces
 * knight 1, bishop 2, rook 3, queen 4, pawn 5, king 6; white stones are negative, black positive;
 * white to play 0, black 1; castling rights 1 white long, 2 white short, 4 black long, 8 black short.
 */
public class Position {

    public static final String START_FEN = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";
    public static final int KNIGHT = 1, BISHOP = 2, ROOK = 3, QUEEN = 4, PAWN = 5, KING = 6;

    /** Told of each move played through {@link #f(char)} or {@link #N(Move)}. */
    public interface MoveListener {
        void onMovePlayed(Move move);
    }

    /**
     * The index of each letter is its piece code, so charAt(piece) and indexOf(letter) convert in
     * both directions. Slot 0 is filler, and setFen rejects a lookup that gives 0 or -1.
     */
    private static final String FEN_PIECES = " nbrqpk";
    /**
     * Each step is a pair {file delta, rank delta}; the same tables serve move generation and
     * attack detection.
     */
    private static final int[][] KNIGHT_STEPS = {{1, 2}, {2, 1}, {2, -1}, {1, -2}, {-1, -2}, {-2, -1}, {-2, 1}, {-1, 2}};
    private static final int[][] KING_STEPS = {{1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}, {0, -1}, {1, -1}};
    private static final int[][] ROOK_DIRS = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
    private static final int[][] BISHOP_DIRS = {{1, 1}, {1, -1}, {-1, 1}, {-1, -1}};
    /**
     * Holds 13 blocks of 64 keys for stones -6..6, at index (stone+6)*64+square, with block 6
     * never used. Then come 16 keys for the castling masks 0..15, 8 keys for the en passant files,
     * and one key for black to move.
     */
    private static final long[] ZOBRIST = new long[13 * 64 + 16 + 8 + 1];
    private static final long START_HASH;

    static {
        Random random = new Random(0x5EEDC0DEL);
        for (int i = 0; i < ZOBRIST.length; i++) {
            ZOBRIST[i] = random.nextLong();
        }
        // This runs after the table is filled, since zobrist reads the keys.
        START_HASH = new Position(START_FEN).zobrist();
    }

    private final int[] board = new int[64];
    private int toPlay;
    /**
     * The raw mask can still keep a right whose king or rook has gone; only rights() filters such
     * rights, for FEN output.
     */
    private int castles;
    private int ep = -1;
    private int halfMoves;
    private int ply;
    /**
     * Each record is {code, captured stone, castles, ep, halfMoves}, as pushed by make. After
     * play, replay and undoMove it has the same length as played.
     */
    private final ArrayList<int[]> undo = new ArrayList<int[]>();
    private final ArrayList<Move> played = new ArrayList<Move>();
    private MoveListener listener;

    public Position(String fen) {
        this(fen, false);
    }

    /**
     * Reads a FEN (six fields, or EPD's first four). Strict reading also refuses positions that
     * can't arise in a game.
     */
    public Position(String fen, boolean strict) {
        // The fields are only assigned once all of the FEN has parsed, so a FEN that fails leaves
        // the previous state in place.
        setFen(fen);
        if (strict) {
            validate();
        }
    }

    public void setMoveListener(MoveListener listener) {
        this.listener = listener;
    }

    /** Sets up the position of the FEN and forgets the moves played. */
    public void setFen(String fen) {
        if (fen == null) {
            throw new IllegalArgumentException("No FEN");
        }
        String[] f = fen.trim().split("\\s+");
        if (f.length < 2) {
            throw new IllegalArgumentException("FEN needs the pieces and the side to move: " + fen);
        }
        int[] b = new int[64];
        String[] ranks = f[0].split("/");
        if (ranks.length != 8) {
            throw new IllegalArgumentException("FEN needs 8 ranks: " + f[0]);
        }
        // Rank string r = 0 is the eighth rank, so "rnbqkbnr" fills squares 56..63.
        for (int r = 0; r < 8; r++) {
            int file = 0;
            for (char c : ranks[r].toCharArray()) {
                if (c >= '1' && c <= '8') {
                    file += c - '0';
                } else {
                    int p = FEN_PIECES.indexOf(Character.toLowerCase(c));
                    // A value of -1 means an unknown letter. The check on file > 7 stops a piece
                    // from being placed past the h-file.
                    if (p <= 0 || file > 7) {
                        throw new IllegalArgumentException("Bad FEN rank: " + ranks[r]);
                    }
                    b[(7 - r) * 8 + file++] = Character.isUpperCase(c) ? -p : p;
                }
            }
            // A run of digits can overshoot: for example, "54" reaches file 9 and is refused here.
            if (file != 8) {
                throw new IllegalArgumentException("FEN rank without 8 squares: " + ranks[r]);
            }
        }
        int side;
        if (f[1].equals("w")) {
            side = 0;
        } else if (f[1].equals("b")) {
            side = 1;
        } else {
            throw new IllegalArgumentException("Bad side to move in FEN: " + f[1]);
        }
        int rights = 0;
        int epSquare = -1;
        int half = 0;
        int full = 1;
        // Castling and en passant are optional and are recognised as not being numbers. For
        // example, "... w 12 40" keeps both defaults and reads half-move clock 12 and move 40.
        int next = 2;
        if (f.length > next && !isNumber(f[next])) {
            if (!f[next].equals("-")) {
                for (char c : f[next].toCharArray()) {
                    // Q, K, q and k map to bits 0..3, giving masks 1, 2, 4 and 8. A repeated
                    // letter sets the same bit again.
                    int bit = "QKqk".indexOf(c);
                    if (bit < 0) {
                        throw new IllegalArgumentException("Bad castling rights in FEN: " + f[next]);
                    }
                    rights |= 1 << bit;
                }
            }
            next++;
        }
        if (f.length > next && !isNumber(f[next])) {
            if (!f[next].equals("-")) {
                epSquare = square(f[next]);
                if (epSquare < 0) {
                    throw new IllegalArgumentException("Bad en passant square in FEN: " + f[next]);
                }
            }
            next++;
        }
        if (f.length > next && isNumber(f[next])) {
            half = Integer.parseInt(f[next++]);
            if (f.length > next && isNumber(f[next])) {
                // A full-move number of 0 is raised to 1, so ply never goes negative.
                full = Math.max(1, Integer.parseInt(f[next]));
            }
        }
        System.arraycopy(b, 0, board, 0, 64);
        toPlay = side;
        castles = rights;
        ep = epSquare;
        halfMoves = half;
        // For example, black to move at move 10 gives 2*9+1 = 19.
        ply = 2 * (full - 1) + side;
        // Both stacks are emptied, so moves played before this cannot be taken back.
        undo.clear();
        played.clear();
    }

    private static boolean isNumber(String s) {
        // Only unsigned digit strings match; a very long digit string still passes here, and
        // parseInt then throws NumberFormatException.
        return s.matches("\\d+");
    }

    private static int square(String s) {
        if (s.length() != 2 || s.charAt(0) < 'a' || s.charAt(0) > 'h' || s.charAt(1) < '1' || s.charAt(1) > '8') {
            return -1;
        }
        // For example, "e3" gives (3-1)*8+4 = 20.
        return (s.charAt(1) - '1') * 8 + s.charAt(0) - 'a';
    }

    private void validate() {
        for (int color = 0; color < 2; color++) {
            if (getPieceCount(KING, color) != 1) {
                throw new IllegalArgumentException((color == 0 ? "White" : "Black") + " must have one king");
            }
        }
        for (int s = 0; s < 64; s++) {
            if (Math.abs(board[s]) == PAWN && (s < 8 || s >= 56)) {
                throw new IllegalArgumentException("Pawn on the first or last rank");
            }
        }
        if (inCheck(1 - toPlay)) {
            throw new IllegalArgumentException("The side not to move is in check");
        }
        // The en passant square must be on the sixth rank (index 5) when white is to move, and on
        // the third rank (index 2) when black is. For example, d6 = 43 gives 43/8 = 5.
        if (ep >= 0 && ep / 8 != (toPlay == 0 ? 5 : 2)) {
            throw new IllegalArgumentException("Bad en passant square");
        }
    }

    // ---------------------------------------------------------------- queries

    /** Side to move: 0 white, 1 black. */
    public int getToPlay() {
        return toPlay;
    }

    /** The position as FEN. */
    public String getFen() {
        StringBuilder sb = new StringBuilder();
        for (int r = 7; r >= 0; r--) {
            int empty = 0;
            for (int file = 0; file < 8; file++) {
                int stone = board[r * 8 + file];
                if (stone == 0) {
                    empty++;
                    continue;
                }
                if (empty > 0) {
                    sb.append(empty);
                    empty = 0;
                }
                char c = FEN_PIECES.charAt(Math.abs(stone));
                sb.append(stone < 0 ? Character.toUpperCase(c) : c);
            }
            if (empty > 0) {
                sb.append(empty);
            }
            if (r > 0) {
                sb.append('/');
            }
        }
        sb.append(toPlay == 0 ? " w " : " b ");
        // Uses the filtered rights, so a right whose king or rook has left home is not written.
        int rights = rights();
        if (rights == 0) {
            sb.append('-');
        }
        for (int bit = 0; bit < 4; bit++) {
            // Visits the bits in the order 1, 0, 3, 2, so the letters come out as "KQkq".
            int order = new int[] {1, 0, 3, 2}[bit];
            if ((rights & (1 << order)) != 0) {
                sb.append("QKqk".charAt(order));
            }
        }
        // The square is written as stored, even when no pawn can capture on it. For example, 20
        // becomes "e3".
        sb.append(' ').append(ep < 0 ? "-" : "" + (char) ('a' + ep % 8) + (ep / 8 + 1));
        sb.append(' ').append(halfMoves).append(' ').append(ply / 2 + 1);
        return sb.toString();
    }

    /** The castling rights that the pieces can have: a right whose king or rook is away from its home square is dropped. */
    private int rights() {
        int rights = castles;
        // Each row is {mask, king square, rook square}. For example, once the rook is gone from h1
        // (7), board[7] is no longer -ROOK and mask 2 is cleared.
        int[][] needs = {{1, 4, 0}, {2, 4, 7}, {4, 60, 56}, {8, 60, 63}};
        for (int[] n : needs) {
            int sign = n[1] == 4 ? -1 : 1;
            if (board[n[1]] != sign * KING || board[n[2]] != sign * ROOK) {
                rights &= ~n[0];
            }
        }
        return rights;
    }

    /** Whether this is the standard starting position. */
    public boolean isStartPosition() {
        // Dropping the last four characters (" 0 1") compares placement, side, castling and en
        // passant but not the clocks. The ply == 0 test also refuses the same setup at a later
        // move number.
        return ply == 0 && getFen().startsWith(START_FEN.substring(0, START_FEN.length() - 4));
    }

    /** The move that led here, null before the first. */
    public Move getLastMove() {
        return played.isEmpty() ? null : played.get(played.size() - 1);
    }

    /** Castling rights. */
    public int getCastles() {
        return castles;
    }

    /** Ply number: twice the full moves played, plus one when black is to move. */
    public int getPlyNumber() {
        return ply;
    }

    /** Stone on a square: white negative, black positive, 0 empty. */
    public int getStone(int sqi) {
        return board[sqi];
    }

    /** Piece on a square, 0 if empty. */
    public int getPiece(int sqi) {
        return Math.abs(board[sqi]);
    }

    /** Number of pieces of a kind for a colour. */
    public int getPieceCount(int piece, int color) {
        return Long.bitCount(getBitBoard(color == 0 ? -piece : piece));
    }

    /** Squares holding a stone, one bit per square. */
    public long getBitBoard(int stone) {
        long bb = 0;
        for (int s = 0; s < 64; s++) {
            if (board[s] == stone) {
                bb |= 1L << s;
            }
        }
        return bb;
    }

    /** Lowest square of a bitboard. */
    public static int getFirstSqi(long bb) {
        // Gives 64 for an empty bitboard.
        return Long.numberOfTrailingZeros(bb);
    }

    /** 64-bit hash of placement, side, castling rights and a usable en passant square. */
    public long getHashCode() {
        // XOR with START_HASH cancels the start position's own key, so the start position maps to
        // the literal constant and every other position is moved by the same mask.
        return zobrist() ^ START_HASH ^ 6186144174769381545L;
    }

    @Override
    public int hashCode() {
        return (int) getHashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Positions that differ only in their clocks or move number compare equal here.
        return o instanceof Position && ((Position) o).getHashCode() == getHashCode();
    }

    private long zobrist() {
        long h = 0;
        for (int s = 0; s < 64; s++) {
            if (board[s] != 0) {
                // For example, a white knight (-1) uses block 5, and a black king (6) uses block
                // 12.
                h ^= ZOBRIST[(board[s] + 6) * 64 + s];
            }
        }
        // Hashes the raw mask, not the filtered rights(), so two positions with the same FEN can
        // still hash differently.
        h ^= ZOBRIST[13 * 64 + castles];
        // The en passant file counts only when a pawn of the side to move stands next to the
        // double-stepped pawn. A double step with no such pawn leaves the hash unchanged.
        if (ep >= 0 && epCapturable()) {
            h ^= ZOBRIST[13 * 64 + 16 + ep % 8];
        }
        if (toPlay == 1) {
            h ^= ZOBRIST[ZOBRIST.length - 1];
        }
        return h;
    }

    private boolean epCapturable() {
        int pawn = toPlay == 0 ? -PAWN : PAWN;
        // This is the square of the pawn that double-stepped. For example, with white to move and
        // ep = 43 (d6), from = 35 (d5), and c5 and e5 are tested for -PAWN. The file tests stop a
        // wrap onto the next rank.
        int from = ep + (toPlay == 0 ? -8 : 8);
        return (ep % 8 > 0 && board[from - 1] == pawn) || (ep % 8 < 7 && board[from + 1] == pawn);
    }

    // ---------------------------------------------------------------- moves

    /** Legal moves of the side to move. */
    public char[] getAllMoves() {
        ArrayList<Character> legal = legalMoves();
        char[] result = new char[legal.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = legal.get(i);
        }
        return result;
    }

    /** The legal move with these squares and promotion piece, or an invalid code. */
    public char getMove(int fromSqi, int toSqi, int promoPiece) {
        for (char m : legalMoves()) {
            // Non-promotion moves ignore promoPiece. A promotion move must have a kind equal to
            // the piece code 1..4, as made by addPawnMove.
            if (Move.getFromSqi(m) == fromSqi && Move.getToSqi(m) == toSqi && (!Move.isPromotion(m) || Move.kind(m) == promoPiece)) {
                return m;
            }
        }
        return Move.ILLEGAL_MOVE;
    }

    /** Plays a move and tells the listener. */
    public void doMove(char move) throws IllegalMoveException {
        // The legality check comes first because play assumes a legal code. The listener hears of
        // the move only once the board has changed.
        if (!legalMoves().contains(move)) {
            throw new IllegalMoveException(move);
        }
        Move m = play(move);
        if (listener != null) {
            listener.onMovePlayed(m);
        }
    }

    /** Plays the move of another game's Move. */
    public void doMove(Move m) throws IllegalMoveException {
        doMove(m.getCode());
    }

    /** Checkmate. */
    public boolean isMate() {
        return inCheck(toPlay) && legalMoves().isEmpty();
    }

    /** Stalemate. */
    public boolean isStaleMate() {
        return !inCheck(toPlay) && legalMoves().isEmpty();
    }

    public boolean isCheck() {
        return inCheck(toPlay);
    }

    /** Plays a legal move without telling the listener, and returns its description. */
    public Move play(char code) {
        int from = Move.getFromSqi(code);
        int to = Move.getToSqi(code);
        int piece = Math.abs(board[from]);
        boolean white = toPlay == 0;
        boolean capture = board[to] != 0 || Move.kind(code) == Move.EN_PASSANT;
        // A value of -1 means no disambiguation. A pawn capture always carries its origin file, as
        // in "exd5".
        int dFile = -1;
        int dRank = -1;
        if (piece == PAWN) {
            if (capture) {
                dFile = from % 8;
            }
        } else if (piece != KING) {
            boolean other = false, sameFile = false, sameRank = false;
            // Looks for another legal move by a piece of the same kind to the same square. For
            // example, knights on b1 and f3 going to d2 are on different files, so the file is
            // used. Rooks on a1 and a5 going to a3 share a file, so the rank is used. If one rival
            // shares the file and another the rank, both are used.
            for (char m : legalMoves()) {
                int f2 = Move.getFromSqi(m);
                if (Move.getToSqi(m) == to && f2 != from && Math.abs(board[f2]) == piece) {
                    other = true;
                    sameFile |= f2 % 8 == from % 8;
                    sameRank |= f2 / 8 == from / 8;
                }
            }
            if (other) {
                if (!sameFile) {
                    dFile = from % 8;
                } else if (!sameRank) {
                    dRank = from / 8;
                } else {
                    dFile = from % 8;
                    dRank = from / 8;
                }
            }
        }
        // The disambiguation needs the moves before the move is made; check and mate are tested
        // after, on the opponent, who is now toPlay.
        make(code);
        boolean check = inCheck(toPlay);
        boolean mate = check && legalMoves().isEmpty();
        Move m = new Move(code, piece, capture, white, check, mate, dFile, dRank);
        played.add(m);
        return m;
    }

    /** Plays again a move that play described in this same position, without describing it anew. */
    public void replay(Move m) {
        // Skips the scans of legal moves that play does, so m must have been described in this
        // same position. undoMove pops it as usual.
        make(m.getCode());
        played.add(m);
    }

    /** Takes back the last move played. */
    public void undoMove() {
        // Both stacks are popped together. On an empty stack ArrayList.remove(-1) throws
        // IndexOutOfBoundsException.
        int[] u = undo.remove(undo.size() - 1);
        played.remove(played.size() - 1);
        unmake(u);
    }

    /** Reads a move in SAN (or long algebraic) for the side to move; ILLEGAL_MOVE if none fits. */
    public char parseSan(String san) {
        // Strips trailing check and annotation marks. Turning '0' into 'O' lets "0-0" read as
        // castling; no square name contains a 0.
        String s = san.replaceAll("[+#!?]+$", "").replace("0", "O");
        ArrayList<Character> legal = legalMoves();
        if (s.equals("O-O") || s.equals("O-O-O")) {
            // "O-O" (length 3) targets the g-file (6) and "O-O-O" the c-file (2), plus 56 for
            // black.
            int target = (s.length() == 3 ? 6 : 2) + (toPlay == 0 ? 0 : 56);
            for (char m : legal) {
                if (Move.kind(m) == Move.CASTLE && Move.getToSqi(m) == target) {
                    return m;
                }
            }
            return Move.ILLEGAL_MOVE;
        }
        // Dropping capture and separator signs makes the long form "e2-e4" read as destination
        // "e4" with hint "e2".
        s = s.replace("x", "").replace("-", "").replace(":", "");
        int promo = 0;
        int eq = s.indexOf('=');
        if (eq >= 0) {
            // The last letter gives the piece through FEN_PIECES, so 'Q' gives 4, which is QUEEN.
            promo = FEN_PIECES.indexOf(Character.toLowerCase(s.charAt(s.length() - 1)));
            s = s.substring(0, eq);
        } else if (s.length() > 2 && "QRBN".indexOf(s.charAt(s.length() - 1)) >= 0) {
            promo = FEN_PIECES.indexOf(Character.toLowerCase(s.charAt(s.length() - 1)));
            s = s.substring(0, s.length() - 1);
        }
        int piece = PAWN;
        // Only an upper-case letter names a piece; a lower-case "b" stays a file, and the move is
        // then a pawn move.
        if (s.length() > 0 && "KQRBN".indexOf(s.charAt(0)) >= 0) {
            piece = FEN_PIECES.indexOf(Character.toLowerCase(s.charAt(0)));
            s = s.substring(1);
        }
        if (s.length() < 2) {
            return Move.ILLEGAL_MOVE;
        }
        // The last two characters are the destination; whatever stays in front, at most two
        // characters, must match the origin file and/or rank.
        int to = square(s.substring(s.length() - 2));
        String hint = s.substring(0, s.length() - 2);
        if (to < 0 || hint.length() > 2) {
            return Move.ILLEGAL_MOVE;
        }
        char found = Move.ILLEGAL_MOVE;
        for (char m : legal) {
            int from = Move.getFromSqi(m);
            if (Move.getToSqi(m) != to || Math.abs(board[from]) != piece || (Move.isPromotion(m) ? Move.kind(m) != promo : promo != 0)) {
                continue;
            }
            boolean fits = true;
            for (char h : hint.toCharArray()) {
                // Each hint character must match the origin file (a..h) or rank (1..8); any other
                // character fails.
                fits &= h >= 'a' && h <= 'h' ? from % 8 == h - 'a' : h >= '1' && h <= '8' && from / 8 == h - '1';
            }
            if (fits) {
                // A second fitting move makes the text ambiguous, so "Nd2" with knights on b1 and
                // f3 gives ILLEGAL_MOVE, while "Nbd2" fits one knight.
                if (found != Move.ILLEGAL_MOVE) {
                    return Move.ILLEGAL_MOVE;
                }
                found = m;
            }
        }
        return found;
    }

    private ArrayList<Character> legalMoves() {
        ArrayList<Character> moves = new ArrayList<Character>();
        for (char m : pseudoMoves()) {
            int[] u = make(m);
            // After make, the mover is 1 - toPlay, so this tests whether the move leaves its own
            // king attacked.
            if (!inCheck(1 - toPlay)) {
                moves.add(m);
            }
            // make pushed its record, and unmake does not pop, so the record is removed here to
            // keep undo level with played.
            undo.remove(undo.size() - 1);
            unmake(u);
        }
        return moves;
    }

    private boolean own(int stone) {
        return toPlay == 0 ? stone < 0 : stone > 0;
    }

    private ArrayList<Character> pseudoMoves() {
        ArrayList<Character> moves = new ArrayList<Character>();
        for (int from = 0; from < 64; from++) {
            int stone = board[from];
            if (stone == 0 || !own(stone)) {
                continue;
            }
            int file = from % 8, rank = from / 8;
            switch (Math.abs(stone)) {
            case PAWN:
                int dir = toPlay == 0 ? 1 : -1;
                int r1 = rank + dir;
                // Only a pawn already on its last rank, which only a non-strict FEN allows, leaves
                // the board here.
                if (r1 < 0 || r1 > 7) {
                    break;
                }
                if (board[r1 * 8 + file] == 0) {
                    addPawnMove(moves, from, r1 * 8 + file, Move.NORMAL);
                    int r2 = rank + 2 * dir;
                    // The double step needs the start rank and an empty second square. The first
                    // square was checked just above, and r2 stays on the board from rank 1 or 6.
                    if (rank == (toPlay == 0 ? 1 : 6) && board[r2 * 8 + file] == 0) {
                        moves.add(Move.code(from, r2 * 8 + file, Move.NORMAL));
                    }
                }
                for (int df = -1; df <= 1; df += 2) {
                    int f2 = file + df;
                    if (f2 < 0 || f2 > 7) {
                        continue;
                    }
                    int to = r1 * 8 + f2;
                    if (board[to] != 0 && !own(board[to])) {
                        addPawnMove(moves, from, to, Move.NORMAL);
                    } else if (to == ep && board[to] == 0) {
                        moves.add(Move.code(from, to, Move.EN_PASSANT));
                    }
                }
                break;
            case KNIGHT:
                steps(moves, from, KNIGHT_STEPS, false);
                break;
            case BISHOP:
                steps(moves, from, BISHOP_DIRS, true);
                break;
            case ROOK:
                steps(moves, from, ROOK_DIRS, true);
                break;
            case QUEEN:
                steps(moves, from, BISHOP_DIRS, true);
                steps(moves, from, ROOK_DIRS, true);
                break;
            case KING:
                steps(moves, from, KING_STEPS, false);
                int home = toPlay == 0 ? 4 : 60;
                int enemy = 1 - toPlay;
                // The king must be on its home square and not in check. The rook must stand in its
                // corner, the squares between must be empty, and the two squares the king passes
                // over must not be attacked. On the long side the b-file square must be empty but
                // may be attacked.
                if (from == home && !attacked(home, enemy)) {
                    int shortBit = toPlay == 0 ? 2 : 8, longBit = toPlay == 0 ? 1 : 4;
                    if ((castles & shortBit) != 0 && board[home + 1] == 0 && board[home + 2] == 0
                            && board[home + 3] == (toPlay == 0 ? -ROOK : ROOK)
                            && !attacked(home + 1, enemy) && !attacked(home + 2, enemy)) {
                        moves.add(Move.code(home, home + 2, Move.CASTLE));
                    }
                    if ((castles & longBit) != 0 && board[home - 1] == 0 && board[home - 2] == 0 && board[home - 3] == 0
                            && board[home - 4] == (toPlay == 0 ? -ROOK : ROOK)
                            && !attacked(home - 1, enemy) && !attacked(home - 2, enemy)) {
                        moves.add(Move.code(home, home - 2, Move.CASTLE));
                    }
                }
                break;
            default:
                break;
            }
        }
        return moves;
    }

    private void addPawnMove(ArrayList<Character> moves, int from, int to, int kind) {
        // A pawn reaching rank 1 or 8 gives four moves, queen down to knight, coded by piece; kind
        // is then unused.
        if (to / 8 == 0 || to / 8 == 7) {
            for (int promo = QUEEN; promo >= KNIGHT; promo--) {
                moves.add(Move.code(from, to, promo));
            }
        } else {
            moves.add(Move.code(from, to, kind));
        }
    }

    private void steps(ArrayList<Character> moves, int from, int[][] dirs, boolean slide) {
        for (int[] d : dirs) {
            int file = from % 8 + d[0], rank = from / 8 + d[1];
            // A sliding piece goes on until the edge or the first occupied square. An enemy stone
            // there is a capture, and the ray stops either way.
            while (file >= 0 && file < 8 && rank >= 0 && rank < 8) {
                int to = rank * 8 + file;
                if (board[to] != 0) {
                    if (!own(board[to])) {
                        moves.add(Move.code(from, to, Move.NORMAL));
                    }
                    break;
                }
                moves.add(Move.code(from, to, Move.NORMAL));
                if (!slide) {
                    break;
                }
                file += d[0];
                rank += d[1];
            }
        }
    }

    private boolean inCheck(int color) {
        long king = getBitBoard(color == 0 ? -KING : KING);
        // A side with no king is never in check. With more than one king, only the lowest one is
        // tested.
        return king != 0 && attacked(getFirstSqi(king), 1 - color);
    }

    /** Whether a piece of the colour attacks the square. */
    private boolean attacked(int sq, int byColor) {
        int sign = byColor == 0 ? -1 : 1;
        int file = sq % 8, rank = sq / 8;
        // White pawns attack upward, so an attacking white pawn sits one rank below. For example,
        // for sq = e4 (28) and white, d3 (19) and f3 (21) are tested.
        int pawnRank = rank - (byColor == 0 ? 1 : -1);
        for (int df = -1; df <= 1; df += 2) {
            if (pawnRank >= 0 && pawnRank < 8 && file + df >= 0 && file + df < 8
                    && board[pawnRank * 8 + file + df] == sign * PAWN) {
                return true;
            }
        }
        // Queens are found along both the rook and the bishop rays.
        return hits(sq, KNIGHT_STEPS, false, sign * KNIGHT, sign * KNIGHT)
                || hits(sq, KING_STEPS, false, sign * KING, sign * KING)
                || hits(sq, ROOK_DIRS, true, sign * ROOK, sign * QUEEN)
                || hits(sq, BISHOP_DIRS, true, sign * BISHOP, sign * QUEEN);
    }

    private boolean hits(int sq, int[][] dirs, boolean slide, int stone1, int stone2) {
        for (int[] d : dirs) {
            int file = sq % 8 + d[0], rank = sq / 8 + d[1];
            while (file >= 0 && file < 8 && rank >= 0 && rank < 8) {
                int s = board[rank * 8 + file];
                if (s != 0) {
                    // The first stone met along a ray decides: either it is one of the two wanted
                    // stones, or the ray is blocked.
                    if (s == stone1 || s == stone2) {
                        return true;
                    }
                    break;
                }
                if (!slide) {
                    break;
                }
                file += d[0];
                rank += d[1];
            }
        }
        return false;
    }

    /** Plays a move on the board and pushes what undoes it. */
    private int[] make(char code) {
        int from = Move.getFromSqi(code), to = Move.getToSqi(code), kind = Move.kind(code);
        int[] u = {code, board[to], castles, ep, halfMoves};
        int stone = board[from];
        // The clock resets on a capture or a pawn move; en passant is a pawn move, so it is
        // covered even though board[to] is empty.
        halfMoves = (board[to] != 0 || Math.abs(stone) == PAWN) ? 0 : halfMoves + 1;
        board[to] = stone;
        board[from] = 0;
        if (kind == Move.EN_PASSANT) {
            // The captured pawn stands behind the target square: one rank lower when white moves.
            board[to + (toPlay == 0 ? -8 : 8)] = 0;
        } else if (kind == Move.CASTLE) {
            // Short castling moves the rook from+3 to from+1 (h1 to f1); long castling moves it
            // from-4 to from-1 (a1 to d1).
            int rookFrom = to > from ? from + 3 : from - 4, rookTo = to > from ? from + 1 : from - 1;
            board[rookTo] = board[rookFrom];
            board[rookFrom] = 0;
        } else if (kind >= KNIGHT && kind <= QUEEN) {
            // The promoted piece takes the colour of the moving pawn.
            board[to] = stone < 0 ? -kind : kind;
        }
        // After a double step the target is the square passed over, for example e2 (12) to e4 (28)
        // gives 20 (e3). It is set even when no pawn can capture there.
        ep = Math.abs(stone) == PAWN && Math.abs(to - from) == 16 ? (to + from) / 2 : -1;
        // Any move from or to a king's or rook's home square clears the rights that depend on it;
        // capturing a rook in its corner also removes the opponent's right.
        for (int s : new int[] {from, to}) {
            if (s == 4) castles &= ~3;
            if (s == 60) castles &= ~12;
            if (s == 0) castles &= ~1;
            if (s == 7) castles &= ~2;
            if (s == 56) castles &= ~4;
            if (s == 63) castles &= ~8;
        }
        toPlay = 1 - toPlay;
        ply++;
        undo.add(u);
        return u;
    }

    private void unmake(int[] u) {
        char code = (char) u[0];
        int from = Move.getFromSqi(code), to = Move.getToSqi(code), kind = Move.kind(code);
        // Flipping first makes toPlay the mover again for the colour tests below.
        toPlay = 1 - toPlay;
        ply--;
        int stone = board[to];
        if (kind >= KNIGHT && kind <= QUEEN) {
            // The square now holds the promoted piece, so a pawn of that colour is put back
            // instead.
            stone = stone < 0 ? -PAWN : PAWN;
        }
        board[from] = stone;
        // Puts back the captured stone, which is 0 for en passant.
        board[to] = u[1];
        if (kind == Move.EN_PASSANT) {
            // The captured pawn belongs to the opponent, so with white (0) moving a black pawn
            // (positive) is restored.
            board[to + (toPlay == 0 ? -8 : 8)] = toPlay == 0 ? PAWN : -PAWN;
        } else if (kind == Move.CASTLE) {
            int rookFrom = to > from ? from + 3 : from - 4, rookTo = to > from ? from + 1 : from - 1;
            board[rookFrom] = board[rookTo];
            board[rookTo] = 0;
        }
        // Restores the rights, en passant square and clock from the record; the caller pops the
        // record from undo.
        castles = u[2];
        ep = u[3];
        halfMoves = u[4];
    }
}
