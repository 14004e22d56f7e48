package galtetix.pgn;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.nio.charset.Charset;
import java.util.ArrayList;

import chess.game.PgnGame;
import galtetix.move.IllegalMoveException;
import galtetix.move.Move;
import galtetix.position.NAG;

/**
 * Reads the games of a PGN text one at a time. It reads no further than the game it returns, so that
 * the line number of the reader is then the first line after that game.
 */
public class PGNReader {

    /**
     * Characters that end a move token without a space, so "e4{" or "e4$1" splits into the move
     * and what follows.
     */
    private static final String DELIMITERS = "{}();[]$";

    private final LineNumberReader in;
    private final String name;
    private final char[] one = new char[1];
    /**
     * One character of lookahead, -1 when there is none.
     */
    private int pushed = -1;
    /**
     * Counts characters, not bytes, including a pushed-back one only once.
     */
    private long offset;
    /**
     * Offset of the first character of the current line; 0 until the first line end.
     */
    private long lineStart;
    /**
     * Whether the last character read was a line end. Starting true lets a '%' in the first column
     * of the text count as a line start.
     */
    private boolean atLineStart = true;
    /**
     * The atLineStart value before the last character, so it tells whether that character was
     * first on its line.
     */
    private boolean wasLineStart;
    private int games;

    public PGNReader(InputStream in, String name, Charset charset) {
        this.in = new LineNumberReader(new InputStreamReader(in, charset));
        this.name = name;
    }

    public PGNReader(String path) throws IOException {
        this(new FileInputStream(path), path, Charset.forName("UTF-8"));
    }

    /** The next game, at its start; null at the end of the text. */
    public PgnGame parseGame() throws IOException {
        PgnGame game = read(true);
        if (game != null) {
            game.gotoStart();
        }
        return game;
    }

    /** The tags of the next game, its moves skipped; null at the end of the text. */
    public PgnGame parseGameHeader() throws IOException {
        return read(false);
    }

    public void close() {
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** 1-based number of the line the reader is on. */
    public int getLineNumber() {
        // LineNumberReader counts from 0. A pushed-back character is never a line end, so this
        // number is right with one pending.
        return in.getLineNumber() + 1;
    }

    public LineNumberReader getReader() {
        return in;
    }

    private int next() throws IOException {
        int c;
        if (pushed >= 0) {
            c = pushed;
            pushed = -1;
        } else if (in.read(one, 0, 1) == 1) {
            c = one[0];
        } else {
            return -1;
        }
        offset++;
        wasLineStart = atLineStart;
        atLineStart = c == '\n' || c == '\r';
        if (atLineStart) {
            lineStart = offset;
        }
        return c;
    }

    /** Gives back a character that is not a line end. */
    private void unread(int c) {
        if (c >= 0) {
            pushed = c;
            offset--;
            atLineStart = wasLineStart;
        }
    }

    private int skipSpace() throws IOException {
        int c;
        do {
            c = next();
        } while (c >= 0 && Character.isWhitespace(c));
        return c;
    }

    /**
     * The end character is consumed, not returned. When the end is '\n', a '\r' also ends the
     * text, and the '\n' of "\r\n" is left as whitespace for later.
     */
    private String readUntil(char end) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = next()) >= 0 && c != end && !(end == '\n' && c == '\r')) {
            sb.append((char) c);
        }
        return sb.toString();
    }

    private PgnGame read(boolean withMoves) throws IOException {
        int c = skipSpace();
        if (c < 0) {
            return null;
        }
        PgnGame game = new PgnGame();
        // Numbers games from 0 in reading order, also those that throw a PGNSyntaxError.
        game.gameNo = games++;
        game.startLineNumber = getLineNumber();
        // Offset of the start of the line where the game begins.
        game.mark = lineStart;
        // Line of the latest token, used in the error message.
        int line = getLineNumber();
        String error = null;
        while (c == '[') {
            String tag = readUntil(']').trim();
            int space = tag.indexOf(' ');
            // A tag needs a name, a space and a quoted value: [Event "x"] gives 'Event "x"'.
            if (space < 0 || !tag.endsWith("\"")) {
                // The error is kept and reading goes on to the game's end, so the next call starts
                // at the next game.
                error = "bad tag [" + tag + "]";
            } else {
                String value = tag.substring(space + 1).trim();
                value = value.substring(1, value.length() - 1).replace("\\\"", "\"").replace("\\\\", "\\");
                try {
                    game.setTag(tag.substring(0, space), value);
                } catch (IllegalArgumentException e) {
                    error = e.getMessage();
                }
            }
            c = skipSpace();
        }
        // Stack of the nodes to return to at each ')'.
        ArrayList<Integer> lines = new ArrayList<Integer>();
        // The first comment after a move, or before any move, goes after the current node. Later
        // ones gather in pending and go before the next move played.
        boolean afterMove = true;
        String pending = null;
        while (c >= 0) {
            line = getLineNumber();
            if (c == '[') {
                // A '[' here starts the next game, which means this one had no result. It is not a
                // line end, so unread may give it back.
                unread(c);
                break;
            } else if (c == '{' || c == ';') {
                String comment = readUntil(c == '{' ? '}' : '\n').trim();
                if (afterMove && game.getPostMoveComment() == null) {
                    game.setPostMoveComment(comment);
                } else if (!comment.isEmpty()) {
                    pending = pending == null ? comment : pending + " " + comment;
                }
            } else if (c == '%' && wasLineStart) {
                readUntil('\n');
            } else if (c == '(') {
                lines.add(game.getCurNode());
                // A variation replaces the last move, so the game steps back one move. Tag-only
                // reading plays no moves, so only move reading reports a variation with no move
                // before it.
                if (!game.goBack() && withMoves && error == null) {
                    error = "variation before the first move";
                }
                afterMove = false;
            } else if (c == ')') {
                if (lines.isEmpty()) {
                    error = error == null ? "unmatched )" : error;
                } else {
                    game.gotoNode(lines.remove(lines.size() - 1));
                }
                afterMove = false;
            } else {
                StringBuilder sb = new StringBuilder().append((char) c);
                // The token ends at whitespace or a delimiter, and a delimiter goes back to be
                // read as the next token.
                while ((c = next()) >= 0 && !Character.isWhitespace(c) && DELIMITERS.indexOf(c) < 0) {
                    sb.append((char) c);
                }
                if (!Character.isWhitespace(c)) {
                    unread(c);
                }
                String token = sb.toString();
                if (token.equals("1-0") || token.equals("0-1") || token.equals("1/2-1/2") || token.equals("*")
                        || token.equals("\u00bd-\u00bd")) {
                    // A result from the tags wins unless it is missing or "*"; "½-½" is stored as
                    // "1/2-1/2".
                    if (game.getTag("Result") == null || game.getTag("Result").equals("*")) {
                        game.setTag("Result", token.startsWith("\u00bd") ? "1/2-1/2" : token);
                    }
                    if (c != '\n' && c != '\r') {
                        // Skips the spaces after the result up to the line end, so getLineNumber
                        // then gives the line after the game.
                        endLine();
                    }
                    break;
                }
                // After an error, or when only tags are read, move tokens are just skipped.
                if (withMoves && error == null) {
                    try {
                        if (play(game, token)) {
                            afterMove = true;
                            if (pending != null) {
                                game.setPreMoveComment(pending);
                                pending = null;
                            }
                        }
                    } catch (IllegalMoveException e) {
                        error = e.getMessage();
                    }
                }
            }
            c = skipSpace();
        }
        if (error != null) {
            throw new PGNSyntaxError((name == null ? "" : name + ": ") + "line " + line + ": " + error);
        }
        if (!lines.isEmpty()) {
            // With variations left open, lines[0] is the main-line node from before the outermost
            // one.
            game.gotoNode(lines.get(0));
        }
        return game;
    }

    /** Reads the rest of the line after a game's result. */
    private void endLine() throws IOException {
        int c;
        while ((c = next()) >= 0 && c != '\n' && c != '\r') {
            if (!Character.isWhitespace(c)) {
                unread(c);
                return;
            }
        }
    }

    /** Plays a SAN token, after its move number; a glyph adds to the last move. Returns whether a move was played. */
    private boolean play(PgnGame game, String token) throws IllegalMoveException {
        if (token.startsWith("$")) {
            game.addNag((char) Integer.parseInt(token.substring(1)));
            return false;
        }
        // Strips the move number: "12.e4" gives "e4", "12...e5" gives "e5", and a bare "12." gives
        // "".
        String san = token.replaceFirst("^\\d+\\.+", "");
        if (san.isEmpty() || san.matches("\\d+")) {
            return false;
        }
        // The trailing run of '!' and '?' marks: "Nf3!?" gives san "Nf3" and suffix "!?". A token
        // of marks alone annotates the last move.
        String suffix = san.replaceFirst("^.*?([!?]*)$", "$1");
        san = san.substring(0, san.length() - suffix.length());
        if (san.isEmpty()) {
            game.addNag(NAG.ofString(suffix));
            return false;
        }
        char move = game.getPosition().parseSan(san);
        if (!Move.isValid(move)) {
            throw new IllegalMoveException("illegal or ambiguous move " + token);
        }
        game.getPosition().doMove(move);
        game.addNag(NAG.ofString(suffix));
        return true;
    }
}
