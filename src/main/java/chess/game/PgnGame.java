package chess.game;

import java.util.ArrayList;

import galtetix.move.Move;
import galtetix.position.Position;

/**
 * A cursor over a game: its tags and move tree (the model, which several cursors may share) and the
 * live position at the cursor. Moves played on that position through f or N join the tree at the
 * cursor.
 */
public class PgnGame implements Position.MoveListener {

    /** A move of the tree; the root holds the game comment. */
    public static class Node {
        final Node parent;
        final Move move;
        /**
         * children[0] is the main continuation; the rest are side lines in order.
         */
        final ArrayList<Node> children = new ArrayList<Node>();
        final ArrayList<Character> nags = new ArrayList<Character>();
        String preComment;
        String comment;
        /**
         * Set by GameModel.nodes(); stale after a tree change until that runs again.
         */
        int id;

        Node(Node parent, Move move) {
            this.parent = parent;
            this.move = move;
        }

        /** Code of the move that led here, 0 at the root. */
        public char getMoveCode() {
            return move == null ? 0 : move.getCode();
        }
    }

    public int gameNo;
    public long mark;
    public int startLineNumber;
    public int plyNumber;

    private final GameModel model;
    private final Position position;
    private Node cur;

    /** A new game from the standard start. */
    public PgnGame() {
        this(new GameModel());
        for (String tag : PgnTags.STANDARD_TAGS) {
            model.tags.put(tag, PgnTags.unknownValue(tag));
        }
        // A new game with only the Seven Tag Roster set counts as unchanged.
        model.dirty = false;
    }

    /** A new cursor, at the start, on the same game. */
    public PgnGame(GameModel model) {
        this.model = model;
        // Each cursor has its own position and current node; only the tags and tree are shared
        // with other cursors.
        position = new Position(model.startFen());
        position.setMoveListener(this);
        cur = model.root;
    }

    @Override
    public void onMovePlayed(Move move) {
        // A played move always gets a new node, even when the same move already follows here.
        Node n = new Node(cur, move);
        cur.children.add(n);
        cur = n;
        // The new node gets its id only when nodes() next runs.
        model.treeChanged();
    }

    // ---------------------------------------------------------------- navigation

    public void gotoStart() {
        // Resets from the tag rather than undoing moves, so a changed FEN takes effect here.
        position.setFen(model.startFen());
        cur = model.root;
    }

    /** Follows the main continuation to the end of the line. */
    public void gotoEnd() {
        while (goForward(0)) {
        }
    }

    public boolean goBack() {
        if (cur.parent == null) {
            return false;
        }
        // The position and cur must stay on the same node, so both step back together.
        position.undoMove();
        cur = cur.parent;
        return true;
    }

    public boolean goForward() {
        return goForward(0);
    }

    public boolean goForward(int i) {
        // Any i at a leaf is out of range; false, and nothing moves.
        if (i < 0 || i >= cur.children.size()) {
            return false;
        }
        cur = cur.children.get(i);
        position.replay(cur.move);
        return true;
    }

    public boolean goForwardOnMainLine() {
        return goForward(0);
    }

    /** Inside a variation, goes to the move of the parent line that the variation stands for. */
    public boolean goBackToParentLine() {
        Node n = cur;
        // Climbs while n is a main continuation, stopping at the first side-line move.
        while (n.parent != null && n.parent.children.indexOf(n) == 0) {
            n = n.parent;
        }
        // On the main line the climb reaches the root: false, with the cursor unmoved.
        if (n.parent == null) {
            return false;
        }
        // Back to the branch point, then onto child 0: in 1.e4 (1.d4 d5), from d5 this ends at e4.
        while (cur != n.parent) {
            goBack();
        }
        return goForward(0);
    }

    public void gotoNode(int n) {
        ArrayList<Node> nodes = model.nodes();
        // Ids hold only until the tree changes, as nodes() renumbers then.
        if (n < 0 || n >= nodes.size()) {
            throw new IllegalArgumentException("No node " + n);
        }
        // Root-to-node path, replayed from the start, so the cost grows with the depth of the
        // node.
        ArrayList<Node> path = new ArrayList<Node>();
        for (Node x = nodes.get(n); x.parent != null; x = x.parent) {
            path.add(0, x);
        }
        gotoStart();
        for (Node x : path) {
            // indexOf finds the node by identity, since Node keeps Object's equals.
            goForward(x.parent.children.indexOf(x));
        }
    }

    /** Id of the current node: 0 at the start, then the moves in PGN order. */
    public int getCurNode() {
        // Called for its side effect: it assigns ids if the tree changed, otherwise cur.id could
        // be stale.
        model.nodes();
        return cur.id;
    }

    public Node getCurrentNode() {
        return cur;
    }

    /** Code of the next main-line move, 0 at the end of the line. */
    public char getNextMoveCode() {
        return cur.children.isEmpty() ? 0 : cur.children.get(0).move.getCode();
    }

    public char[] getNextMoves() {
        char[] moves = new char[cur.children.size()];
        for (int i = 0; i < moves.length; i++) {
            moves[i] = cur.children.get(i).move.getCode();
        }
        return moves;
    }

    public Move getLastMove() {
        return cur.move;
    }

    public Position getPosition() {
        return position;
    }

    public int getCurrentMoveNumber() {
        // Ply 0 gives 0, 1 and 2 give 1, 3 gives 2; ChessUtil.plyToMoveNumber(2) gives 2 instead.
        return (position.getPlyNumber() + 1) / 2;
    }

    /** Plies of the main line. */
    public int getPlyCount() {
        int count = 0;
        // Counts from the root, not the cursor, along child 0 only.
        for (Node n = model.root; !n.children.isEmpty(); n = n.children.get(0)) {
            count++;
        }
        return count;
    }

    /** Reports the moves from the start in PGN order, the variations too when withLines is set. */
    public void traverse(GameTextCallback cb, boolean withLines) {
        // Restores by id, so callbacks must not change the tree, or the id may point to another
        // node.
        int back = getCurNode();
        gotoStart();
        walk(cb, withLines, 0);
        gotoNode(back);
    }

    /**
     * Leaves the cursor where it found it; reports the move to child 0, then each side line in
     * full, then the rest of the main line, matching the node id order.
     */
    private void walk(GameTextCallback cb, boolean withLines, int level) {
        Node n = cur;
        if (n.children.isEmpty()) {
            return;
        }
        report(cb, 0, level);
        if (withLines) {
            // Side lines branch from n, so this steps back off child 0 before entering each.
            goBack();
            for (int i = 1; i < n.children.size(); i++) {
                cb.onVariationStart(level + 1);
                report(cb, i, level + 1);
                walk(cb, true, level + 1);
                goBack();
                cb.onVariationEnd(level + 1);
            }
            goForward(0);
        }
        // One nested call per ply of the line.
        walk(cb, withLines, level);
        goBack();
    }

    private void report(GameTextCallback cb, int child, int level) {
        goForward(child);
        // The position is already past the move here, hence the - 1.
        cb.onMove(cur.move, getNags(), cur.preComment, cur.comment, position.getPlyNumber() - 1, level);
    }

    // ---------------------------------------------------------------- comments and glyphs

    public String getGameComment() {
        return model.root.comment;
    }

    public void setGameComment(String comment) {
        model.root.comment = blankToNull(comment);
        model.dirty = true;
    }

    public String getPostMoveComment() {
        return cur.comment;
    }

    public void removePostMoveComment() {
        setPostMoveComment(null);
    }

    public void setPostMoveComment(String comment) {
        cur.comment = blankToNull(comment);
        model.dirty = true;
    }

    public String getPreMoveComment() {
        return cur.preComment;
    }

    public void setPreMoveComment(String comment) {
        cur.preComment = blankToNull(comment);
        model.dirty = true;
    }

    private static String blankToNull(String s) {
        // Blank text clears the comment; other text is stored trimmed, so "  ok " becomes "ok".
        return s == null || s.trim().isEmpty() ? null : s.trim();
    }

    public char[] getNags() {
        char[] nags = new char[cur.nags.size()];
        for (int i = 0; i < nags.length; i++) {
            nags[i] = cur.nags.get(i);
        }
        return nags;
    }

    public void addNag(char nag) {
        // 0, the root and duplicates are ignored and leave dirty unset.
        if (nag != 0 && cur.move != null && !cur.nags.contains(nag)) {
            cur.nags.add(nag);
            model.dirty = true;
        }
    }

    public void removeNag(char nag) {
        // Boxed so that remove(Object) runs, not remove(int index); marks dirty even when the
        // glyph was absent.
        cur.nags.remove(Character.valueOf(nag));
        model.dirty = true;
    }

    // ---------------------------------------------------------------- tags

    public String getTag(String name) {
        return model.tags.get(name);
    }

    /** Sets a tag, null removes it; a FEN set before the first move sets the start position. */
    public void setTag(String name, String value) {
        if (value == null) {
            model.tags.remove(name);
        } else {
            model.tags.put(name, value);
        }
        model.dirty = true;
        // Once moves exist, the live position keeps the old start until the next gotoStart or
        // gotoNode; removing FEN with no moves goes back to the standard start.
        if (name.equals("FEN") && model.root.children.isEmpty()) {
            gotoStart();
        }
    }

    public String[] getTags() {
        // In insertion order; for new PgnGame() the Seven Tag Roster comes first.
        return model.tags.keySet().toArray(new String[0]);
    }

    public String getWhite() {
        return model.getTag("White", "?");
    }

    public String getBlack() {
        return model.getTag("Black", "?");
    }

    public String getEvent() {
        return model.getTag("Event", "?");
    }

    public String getSite() {
        return model.getTag("Site", "?");
    }

    public String getDate() {
        return model.getTag("Date", "????.??.??");
    }

    public String getRound() {
        return model.getTag("Round", "?");
    }

    public int getWhiteElo() {
        return number(getTag("WhiteElo"));
    }

    public int getBlackElo() {
        return number(getTag("BlackElo"));
    }

    private static int number(String s) {
        try {
            // "2400 " gives 2400; a missing or non-numeric value such as "?" gives 0.
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getResultStr() {
        return model.getTag("Result", "*");
    }

    /** 0 white won, 1 draw, 2 black won, 3 unfinished or unknown. */
    public int getResult() {
        // Exact match only: "1/2" or " 1-0" give 3.
        int i = java.util.Arrays.asList("1-0", "1/2-1/2", "0-1").indexOf(getResultStr());
        return i < 0 ? 3 : i;
    }

    /** For a game from a set-up position, 0 when white is to move there and 2 when black is; else 1. */
    public int getPlayerColor() {
        if (getTag("FEN") == null) {
            return 1;
        }
        // Reads the side to move from a fresh Position on the start FEN, not from the live one.
        return new Position(model.startFen()).getToPlay() == 0 ? 0 : 2;
    }

    /** The id of an EPD record. */
    public void setId(String id) {
        // A null id leaves Event as it is.
        if (id != null) {
            setTag("Event", id);
        }
    }

    public GameModel getModel() {
        return model;
    }

    /** Back to the start, moves kept. */
    public void reset() {
        gotoStart();
    }

    public boolean isDirty() {
        return model.dirty;
    }

    /** Sets up the live position again at the cursor. */
    public void update() {
        // Replays from the start to the current id.
        gotoNode(getCurNode());
    }
}
