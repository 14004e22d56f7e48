package chess.game;

import java.io.OutputStreamWriter;
import java.io.PrintStream;

import galtetix.pgn.PGNWriter;

/** The move tree of a game. */
public class MoveModel {

    private final GameModel model;

    MoveModel(GameModel model) {
        this.model = model;
    }

    /** Number of side lines in the whole tree. */
    public int getVariationCount() {
        int count = 0;
        for (PgnGame.Node n : model.nodes()) {
            // A node with k continuations adds k - 1 side lines, so 3 children count as 2.
            count += Math.max(0, n.children.size() - 1);
        }
        return count;
    }

    /** Writes the game as PGN. */
    public void write(PrintStream out) {
        // Uses the platform's default charset.
        OutputStreamWriter writer = new OutputStreamWriter(out);
        new PGNWriter(writer).write(model);
    }
}
