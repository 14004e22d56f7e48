/*
 * Builds spoken text for chess moves, positions, squares and game results from string resources,
 * and sends it to Android's accessibility service as announcement events. describeMove and
 * appendMoveDescription turn a Move into one sentence. describePieces lists each side's pieces by
 * type through appendPiecesOfType and appendPieceSquare. announceLastMove joins describeMove to
 * sendAnnouncement and, when the static loggingEnabled flag is set, to DebugLog. Piece codes
 * follow two numbering schemes: getPieceName and describePieces use 6, 4, 3, 2, 1 and 5 for king,
 * queen, rook, bishop, knight and pawn, while describePiece reads piece % 10, with 1 for pawn
 * through 6 for king.
 */
package com.dorvinex.common.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import app.net.BoardLayouts;
import app.net.ResourceIds;

import chess.SquareUtils;
import chess.game.PgnGame;

import galtetix.move.Move;
import galtetix.position.Position;

public class ChessAccessibilityUtil {
    /**
     * When true, every announcement made by announceLastMove is also appended to DebugLog with an
     * "AU: " prefix; as a static boolean it starts false.
     */
    private static boolean loggingEnabled;

    public static void announceResource(Context context, int resid) {
        String str = context.getString(resid);
        sendAnnouncement(context, str);
    }

    /**
     * Returns without sending anything when no AccessibilityManager is available or accessibility
     * is off.
     */
    public static void sendAnnouncement(Context context, String str) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager == null || !accessibilityManager.isEnabled()) {
            return;
        }

        // TYPE_ANNOUNCEMENT exists only from API 16, so older devices get a focus event that
        // carries the same text.
        AccessibilityEvent e = AccessibilityEvent.obtain(Build.VERSION.SDK_INT < 16 ?
                AccessibilityEvent.TYPE_VIEW_FOCUSED :
                AccessibilityEvent.TYPE_ANNOUNCEMENT);

        e.getText().add(str);
        e.setEnabled(accessibilityManager.isEnabled());
        // The class and package name tell the accessibility service where the event comes from.
        e.setClassName(context.getClass().getName());
        e.setPackageName(context.getPackageName());

        accessibilityManager.sendAccessibilityEvent(e);
    }

    /**
     * Appends "[piece ][takes ]SQUARE. ". The piece name is left out when getPieceName returns
     * null, which happens for pawns and for any unmapped code.
     */
    private static void appendPieceSquare(Context context, int pieceType, StringBuilder sb, int sq, boolean winCaptures) {
        String pieceName = getPieceName(context, pieceType);
        if (!TextUtils.isEmpty(pieceName)) {
            sb.append(pieceName);
            sb.append(' ');
        }
        if (winCaptures) {
            sb.append(context.getString(ResourceIds.acc_takes));
            sb.append(' ');
        }
        sb.append(squareLabel(sq));
        sb.append('.');
        sb.append(' ');
    }

    /**
     * A disambiguation value of -1 means none; any other value is a file index that is spoken as
     * its letter before the capture word. The check word goes after the square and before the
     * closing period.
     */
    private static void appendMoveDescription(Context context, int pieceType, StringBuilder sb, int sq, boolean winCaptures, boolean check, int disambiguation) {
        String pieceName = getPieceName(context, pieceType);
        if (!TextUtils.isEmpty(pieceName)) {
            sb.append(pieceName);
            sb.append(' ');
        }
        if (disambiguation != -1) {
            sb.append(SquareUtils.fileLetter(disambiguation));
            sb.append(' ');
        }
        if (winCaptures) {
            sb.append(context.getString(ResourceIds.acc_takes));
            sb.append(' ');
        }
        sb.append(squareLabel(sq));
        if (check) {
            sb.append(' ');
            sb.append(context.getString(ResourceIds.acc_check));
        }
        sb.append('.');
        sb.append(' ');
    }

    /**
     * Only codes 6, 4, 3, 2 and 1 have names. Every other value, including 5, 0 and negatives,
     * returns null, so callers skip the name.
     */
    private static String getPieceName(Context context, int pieceType) {
        String pieceName = null;
        switch (pieceType) {
            case 6: {
                pieceName = context.getString(ResourceIds.king);
                break;
            }
            case 4: {
                pieceName = context.getString(ResourceIds.queen);
                break;
            }
            case 3: {
                pieceName = context.getString(ResourceIds.rook);
                break;
            }
            case 2: {
                pieceName = context.getString(ResourceIds.bishop);
                break;
            }
            case 1: {
                pieceName = context.getString(ResourceIds.knight);
                break;
            }
        }

        return pieceName;
    }

    /**
     * The tables hold one label per cell at index y * 8 + x, so x = 3, y = 2 reads entry 19; the
     * flipped table is used when the board is shown from the other side. In the non-compact form,
     * ". " and describePiece's text are added after the label.
     */
    public static String getSquareLabel(Context context, int piece, int x, int y, boolean flip, boolean showCompactSquareName) {
        String ret;

        if (flip) {
            ret = BoardLayouts.flippedSquareLabels[y * 8 + x];
        } else
            ret = BoardLayouts.squareLabels[y * 8 + x];

        if (!showCompactSquareName) {
            ret += ". " + describePiece(context, piece);
        }

        return ret;
    }

    public static String describePosition(Context context, Position position) {
        return describePieces(context, position,true, true);
    }

    /**
     * stm and nstm choose whether the white and the black section is written. Each section lists
     * king, queen, rook, bishop and knight, then pawns. The pawn heading is added only when
     * getPieceCount(5, side) is positive, so a side with no pawns gets no pawn heading.
     */
    public static String describePieces(Context context, Position position,boolean stm, boolean nstm) {
        // white stones are negative, black stones positive; pawns come last

        StringBuilder sb = new StringBuilder();

        if (stm) {
            sb.append(context.getString(ResourceIds.tag_white));
            sb.append('.');
            sb.append(' ');

            appendPiecesOfType(context, position, -6, sb);
            appendPiecesOfType(context, position, -4, sb);
            appendPiecesOfType(context, position, -3, sb);
            appendPiecesOfType(context, position, -2, sb);
            appendPiecesOfType(context, position, -1, sb);
            if (position.getPieceCount(5, 0) > 0) {
                sb.append(context.getString(ResourceIds.pawn));
                sb.append('.');
                sb.append(' ');

                appendPiecesOfType(context, position, -5, sb);
            }
        }

        //BLACK
        if (nstm) {
            sb.append(context.getString(ResourceIds.tag_black));
            sb.append('.');
            sb.append(' ');

            appendPiecesOfType(context, position, 6, sb);
            appendPiecesOfType(context, position, 4, sb);
            appendPiecesOfType(context, position, 3, sb);
            appendPiecesOfType(context, position, 2, sb);
            appendPiecesOfType(context, position, 1, sb);
            if (position.getPieceCount(5, 1) > 0) {
                sb.append(context.getString(ResourceIds.pawn));
                sb.append('.');
                sb.append(' ');

                appendPiecesOfType(context, position, 5, sb);
            }
        }

        return sb.toString();
    }

    /**
     * With a last move, gives "<last move text> <move>. <position>"; without one, only the
     * position description.
     */
    public static String describeMoveAndPosition(Context context, PgnGame game) {
        String moveText = null;

        if(game.getLastMove()!=null){
            moveText=context.getString(ResourceIds.acc_last_move)+" "+describeMove(context, game.getLastMove());
        }

        String positionText = describePosition(context, game.getPosition());

        String result;

        if (moveText != null) {
            result = moveText + ". " + positionText;
        } else {
            result = positionText;
        }
        return result;
    }

    /**
     * Unrecognised results come back unchanged, and a null context gives null. The equals checks
     * call the argument's own equals, so they match when result is a String.
     */
    public static CharSequence getResultText(Context context, CharSequence result) {
        if (context == null) {
            return null;
        } else {
            if (TextUtils.isEmpty(result) || result.equals("*")) {
                result = context.getString(ResourceIds.acc_ongoing_game);
            } else if (result.equals("1-0")) {
                result = context.getString(ResourceIds.acc_white_won);
            } else if (result.equals("0-1")) {
                result = context.getString(ResourceIds.acc_black_won);
            } else if (result.equals("1/2-1/2") || result.equals("½-½") || result.equals("1/2")) {
                result = context.getString(ResourceIds.acc_draw);
            }
            return result;
        }
    }

    /**
     * The square name from formatSquare, upper-cased.
     */
    private static String squareLabel(int sq) {
        return formatSquare(sq).toUpperCase();
    }

    /**
     * Fills indices[y * 8 + x] = x * 8 + y. Reading it in order steps by 8: the first eight
     * entries are 0, 8, ..., 56, then 1, 9, and so on.
     */
    public static int[] transposeIndices() {
        int[] indices = new int[64];
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                int x = i;
                int y = j;
                indices[y * 8 + x] = i * 8 + j;
            }
        }
        return indices;
    }

    /**
     * True only when accessibility is enabled and touch exploration is on.
     */
    public static boolean isAccessibilityActive(Context context) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return accessibilityManager != null && accessibilityManager.isEnabled()
                && isTouchExplorationOn(context);
    }

    /**
     * Also needs API 16, the first level with announcement events.
     */
    public static boolean shouldAnnounce(Context context) {
        return Build.VERSION.SDK_INT >= 16 && isAccessibilityActive(context);
    }

    public static boolean isTouchExplorationOn(Context context) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) context
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager != null) {
            return accessibilityManager.isTouchExplorationEnabled();
        } else {
            return false;
        }
    }

    /**
     * A null move gives null, and castling moves use their own resource strings. The promotion
     * piece name is added after the ". " that ends the move text, and trim removes that trailing
     * space when there is no promotion.
     */
    public static String describeMove(Context context, Move move) {
        String result = null;

        if (move != null) {
            if (move.isShortCastle()) {
                result = context.getString(ResourceIds.acc_short_castle);
            } else if (move.isLongCastle()) {
                result = context.getString(ResourceIds.acc_long_castle);
            } else {
                int piece = move.getMovingPiece();

                StringBuilder sb = new StringBuilder();
                appendMoveDescription(context, piece, sb, move.getToSqi(), move.isCapturing(), move.isCheck(), move.getDisambiguationFile());
                if (move.isPromotion()) {
                    sb.append(getPieceName(context, move.getPromo()));
                }
                result = sb.toString().trim();
            }
        }

        return result;
    }

    /**
     * The colour prefix is written only for a non-zero code, and piece % 10 picks the type, so 12
     * gives a knight. Java's % keeps the sign, so a negative code lands in default, as 0 does, and
     * is spoken as empty.
     */
    public static String describePiece(Context context, int piece) {
        StringBuilder sb = new StringBuilder();
        if (piece != 0) {
            if (BoardUtils.isWhitePiece(piece)) {
                sb.append(context.getString(ResourceIds.tag_white));
            } else {
                sb.append(context.getString(ResourceIds.tag_black));
            }
            sb.append(' ');
        }

        String pieceString;

        switch (piece % 10) {
            case 1:
                pieceString = context.getString(ResourceIds.pawn);
                break;

            case 2:
                pieceString = context.getString(ResourceIds.knight);
                break;
            case 3:
                pieceString = context.getString(ResourceIds.bishop);
                break;
            case 4:
                pieceString = context.getString(ResourceIds.rook);
                break;
            case 5:
                pieceString = context.getString(ResourceIds.queen);
                break;
            case 6:
                pieceString = context.getString(ResourceIds.king);
                break;
            default:
                pieceString = context.getString(ResourceIds.acc_empty);
                break;
        }

        sb.append(pieceString).append('.');
        return sb.toString();
    }

    /**
     * Any exception thrown while reading the move, describing it or sending it is caught and
     * dropped, so this method never throws.
     */
    public static void announceLastMove(Context context, PgnGame game) {
        try {
            Move lastMove = game.getLastMove();

            if (lastMove != null) {
                String announcement = describeMove(context, lastMove);
                sendAnnouncement(context, announcement);
                logAnnouncement(announcement);
            }
        } catch (Exception e) {
        }
    }

    /**
     * File letter, a space, then the rank number.
     */
    public static final String formatSquare(int sq) {
        return new StringBuffer().append(SquareUtils.fileLetter(SquareUtils.fileOf(sq))).append(' ').append(SquareUtils.rankNumber(SquareUtils.rankOf(sq))).toString();
    }

    /**
     * Pawn codes (-5 and 5) are found by scanning every square in transposeIndices order and
     * comparing getStone with the code. The other types come from their bitboard, one square per
     * set bit.
     */
    static void appendPiecesOfType(Context context, final Position position, int pieceType,
                                   StringBuilder sb) {
        if (pieceType == -5 || pieceType == 5) {

            int[] idx = transposeIndices();

            //to get the file of pawns
            for (int i = 0; i < idx.length; i++) {
                int sq = idx[i];
                if (position.getStone(sq) == pieceType) {
                    appendPieceSquare(context, position.getPiece(sq), sb, sq, false);
                }
            }
        } else { //KING, QUEEN, ROOK, BISHOP, KNIGHT

            long pieces = position.getBitBoard(pieceType);

            while (pieces != 0) {
                int sq = Position.getFirstSqi(pieces);
                appendPieceSquare(context, position.getPiece(sq), sb, sq, false);
                // x & (x - 1) clears the lowest set bit, for example 0b1010 becomes 0b1000, so
                // each square is visited once and the loop stops at zero.
                pieces &= pieces - 1; //nuke lsb
            }
        }
    }

    private static void logAnnouncement(String announcement){
        if(loggingEnabled){
            DebugLog.getInstance().appendLog("AU: "+announcement);
        }
    }
}
