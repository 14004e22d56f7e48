/*
 * Turns a game into PGN text: the tag section, then the movetext, built in the text buffer and
 * written and flushed to the writer in one call. The standard tags come first, in their fixed
 * order, with a placeholder value for any that are missing, and then every other tag. The game is
 * then walked through a callback that emits move numbers, glyphs, comments and parentheses for
 * variations. Each piece of movetext goes through token, which builds lines of at most 80
 * characters in the line buffer.
 */
package galtetix.pgn;

import java.io.IOException;
import java.io.Writer;

import chess.game.GameModel;
import chess.game.GameTextCallback;
import chess.game.PgnGame;
import chess.game.PgnTags;
import galtetix.move.Move;

/** PGN writer: tags, then the movetext with comments, glyphs and variations, in lines of at most 80. */
public class PGNWriter {

    private final Writer out;
    /**
     * Holds the movetext line being built; token moves it into text once the next token would not
     * fit.
     */
    private final StringBuilder line = new StringBuilder();
    private final StringBuilder text = new StringBuilder();

    public PGNWriter(Writer out) {
        this.out = out;
    }

    /** Writes one game. */
    public void write(GameModel model) {
        final PgnGame game = new PgnGame(model);
        // Both buffers are cleared so that one writer can be reused for several games.
        text.setLength(0);
        line.setLength(0);
        for (String tag : PgnTags.STANDARD_TAGS) {
            String value = game.getTag(tag);
            if (value == null) {
                value = PgnTags.unknownValue(tag);
            }
            writeTag(tag, value);
        }
        for (String tag : game.getTags()) {
            if (!java.util.Arrays.asList(PgnTags.STANDARD_TAGS).contains(tag)) {
                writeTag(tag, game.getTag(tag));
            }
        }
        // Adds the blank line that separates the tag section from the movetext.
        text.append('\n');
        comment(game.getGameComment());
        // A one-element array, so that the anonymous callback can change the flag. It says whether
        // a black move needs its own "n..." number, which is the case after a variation bound or a
        // comment.
        final boolean[] needNumber = {true};
        game.traverse(new GameTextCallback() {
            @Override
            public void onVariationStart(int ply) {
                token("(");
                needNumber[0] = true;
            }

            @Override
            public void onVariationEnd(int ply) {
                token(")");
                needNumber[0] = true;
            }

            @Override
            public void onMove(Move move, char[] nags, String preComment, String comment, int ply, int level) {
                if (comment(preComment)) {
                    needNumber[0] = true;
                }
                if (move.isWhiteMove()) {
                    // For example, ply 4 gives "3." and ply 5 gives "3...".
                    token((ply / 2 + 1) + ".");
                } else if (needNumber[0]) {
                    token((ply / 2 + 1) + "...");
                }
                token(move.toString());
                for (char nag : nags) {
                    token("$" + (int) nag);
                }
                // A comment after the move forces the next black move to repeat its number.
                needNumber[0] = comment(comment);
            }
        }, true);
        token(game.getResultStr());
        // Moves the last, unfinished line into text, followed by the blank line that ends the
        // game.
        text.append(line).append("\n\n");
        try {
            out.write(text.toString());
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void writeTag(String name, String value) {
        // Backslashes are escaped before quotes; in the other order, the backslash added in front
        // of each quote would be doubled.
        text.append('[').append(name).append(" \"").append(value.replace("\\", "\\\\").replace("\"", "\\\""))
                .append("\"]\n");
    }

    private boolean comment(String comment) {
        if (comment == null) {
            return false;
        }
        // A "}" inside the comment becomes ")" so that it cannot close the brace early. The return
        // value tells the caller whether anything was written.
        token("{" + comment.replace("}", ")") + "}");
        return true;
    }

    private void token(String token) {
        // A token longer than 80 characters still goes on a line of its own, because an empty line
        // is never broken.
        if (line.length() > 0 && line.length() + 1 + token.length() > 80) {
            text.append(line).append('\n');
            line.setLength(0);
        }
        // No space is put after "(" or before ")".
        if (line.length() > 0 && line.charAt(line.length() - 1) != '(' && !token.equals(")")) {
            line.append(' ');
        }
        line.append(token);
    }
}
