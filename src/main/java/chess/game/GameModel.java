package chess.game;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/** The tags and move tree of a game, shared by every PgnGame cursor on it. */
public class GameModel {

    final LinkedHashMap<String, String> tags = new LinkedHashMap<String, String>();
    final PgnGame.Node root = new PgnGame.Node(null, null);
    boolean dirty;
    /**
     * Cache of the nodes in id order; null after every tree change and rebuilt on the next
     * nodes().
     */
    private ArrayList<PgnGame.Node> nodes;
    private final MoveModel moveModel = new MoveModel(this);
    private final Header header = new Header(this);

    public MoveModel getMoveModel() {
        return moveModel;
    }

    public Header getHeader() {
        return header;
    }

    String getTag(String name, String missing) {
        String value = tags.get(name);
        return value == null ? missing : value;
    }

    /** Start position of the game: its FEN tag or the standard start. */
    String startFen() {
        String fen = tags.get("FEN");
        return fen == null ? galtetix.position.Position.START_FEN : fen;
    }

    /**
     * Every edit of the tree must come through here, or the ids and the cache go stale.
     */
    void treeChanged() {
        nodes = null;
        dirty = true;
    }

    /** Nodes by id: the root is 0, the moves are numbered in PGN order. */
    ArrayList<PgnGame.Node> nodes() {
        if (nodes == null) {
            nodes = new ArrayList<PgnGame.Node>();
            root.id = 0;
            nodes.add(root);
            number(root);
        }
        return nodes;
    }

    /**
     * Numbers all children first, then each side line in full right after its first move, and the
     * main child's line last: 1.e4 (1.d4 d5) 1...e5 gives e4 1, d4 2, d5 3, e5 4.
     */
    private void number(PgnGame.Node n) {
        if (n.children.isEmpty()) {
            return;
        }
        for (int i = 0; i < n.children.size(); i++) {
            PgnGame.Node c = n.children.get(i);
            c.id = nodes.size();
            nodes.add(c);
            if (i > 0) {
                number(c);
            }
        }
        number(n.children.get(0));
    }
}
