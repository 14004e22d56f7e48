/*
 * Decides whether a piece on a 64-byte board may move from one square to another. Squares are
 * indexed y * 8 + x, 0 marks an empty square, and a ones digit of 1 to 6 stands for pawn, knight,
 * bishop, rook, queen and king. isValidMove reads the start piece and dispatches to a per-piece
 * check. Those checks combine colour tests from BoardUtils with the shape tests isDiagonal,
 * isAdjacent and FeatureFlags.isKnightMove and with the path scans isDiagonalBlocked and
 * isStraightPathBlocked. Queen and king reuse the bishop and rook checks, the class holds no
 * state, and no method changes the board.
 */
package app.net;

import android.util.Log;

import com.dorvinex.common.util.BoardUtils;

public class MoveValidator {

    /**
     * Includes a zero move: the start square itself counts as adjacent.
     */
    public static boolean isAdjacent(int startX, int startY, int possibleMoveX, int possibleMoveY) {
        return Math.abs(possibleMoveX - startX) <= 1 &&
                Math.abs(possibleMoveY - startY) <= 1;
    }

    /**
     * Requires the king on row 0 or row 7 and staying on it, a move of exactly two columns, a rook
     * code of the king's colour on the corner in that direction, and empty squares between king
     * and rook. Example: king at (4,7) to (6,7) picks rookX 7, needs board[63] to hold the rook
     * code, and needs (5,7) and (6,7) empty.
     */
    private static boolean isCastlingMove(byte[] board, int kingX, int kingY, int possibleMoveX, int possibleMoveY) {
        int rookX = possibleMoveX > kingX ? 7 : 0;

        byte kingPosition = board[kingY * 8 + kingX];
        // Rook codes: 14 for white, 24 for black
        int rook = BoardUtils.isWhitePiece(kingPosition) ? 14 : 24;
        byte castlingRook = board[kingY * 8 + rookX];

        return ((kingY == 7 && possibleMoveY == 7) || (kingY == 0 && possibleMoveY == 0)) &&
                Math.abs(possibleMoveX - kingX) == 2 &&
                castlingRook == rook && !isStraightPathBlocked(board, kingX, kingY, rookX, kingY);
    }

    /**
     * Only squares strictly between the two ends are tested. Each loop steps before reading, so
     * the target itself is skipped, and each loop stops one square short of the start. Example:
     * (2,2) to (5,5) tests (4,4) and (3,3). Ends that share a row or column fall through all four
     * branches and give false.
     */
    public static boolean isDiagonalBlocked(byte[] boardTiles, int currentMoveX, int currentMoveY, int possibleMoveX, int possibleMoveY) {
        // Walk back from the target square towards the start square
        if (possibleMoveX > currentMoveX && possibleMoveY > currentMoveY) {
            while (possibleMoveX > currentMoveX + 1 && possibleMoveY > 0) {
                possibleMoveX--;
                possibleMoveY--;
                if (boardTiles[possibleMoveY * 8 + possibleMoveX] != 0) {
                    return true;
                }
            }
            return false;
        } else if (possibleMoveX > currentMoveX && possibleMoveY < currentMoveY) {
            while (possibleMoveX > currentMoveX + 1 && possibleMoveY < 6) {
                possibleMoveX--;
                possibleMoveY++;
                if (boardTiles[possibleMoveY * 8 + possibleMoveX] != 0) {
                    return true;
                }
            }
            return false;
        } else if (possibleMoveX < currentMoveX && possibleMoveY > currentMoveY) {
            while (possibleMoveX < currentMoveX - 1 && possibleMoveY > 0) {
                possibleMoveX++;
                possibleMoveY--;
                if (boardTiles[possibleMoveY * 8 + possibleMoveX] != 0) {
                    return true;
                }
            }
            return false;
        } else if (possibleMoveX < currentMoveX && possibleMoveY < currentMoveY) {
            while (possibleMoveX < currentMoveX - 1 && possibleMoveY < 6) {
                possibleMoveX++;
                possibleMoveY++;
                if (boardTiles[possibleMoveY * 8 + possibleMoveX] != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only for an occupied target of the other colour; an empty target is not an enemy.
     */
    public static boolean isEnemyAt(byte[] board, int currentMoveX, int currentMoveY, int possibleMoveX, int possibleMoveY) {
        byte pieceAtNewDestination = board[possibleMoveY * 8 + possibleMoveX];
        byte pieceAtStart = board[currentMoveY * 8 + currentMoveX];
        return pieceAtNewDestination != 0 && !BoardUtils.sameColor(pieceAtNewDestination, pieceAtStart);
    }

    /**
     * Zero displacement also counts as diagonal.
     */
    public static boolean isDiagonal(int startX, int startY, int possibleMoveX, int possibleMoveY) {
        return Math.abs(possibleMoveX - startX ) == Math.abs(possibleMoveY - startY);
    }

    /**
     * Orders the ends so the helpers always scan upward. Two squares on no common row or column
     * count as blocked, which makes isValidRookMove reject off-line targets. Example: (0,0) to
     * (0,3) checks rows 1 and 2 of column 0. A same-square pair scans nothing and is not blocked.
     */
    public static boolean isStraightPathBlocked(byte[] boardTiles, int currentX, int currentY, int possibleX, int possibleY) {
        if (currentX != possibleX){
            if (currentY == possibleY){
                if (currentX > possibleX) {
                    return checkXHorizontalBlock(boardTiles, possibleX, currentY, currentX);
                } else {
                    return checkXHorizontalBlock(boardTiles, currentX, currentY, possibleX);
                }
            }
            // Neither the same row nor the same column
            return true;
        } else {
            if (currentY > possibleY) {
                return checkYVerticalBlock(boardTiles, currentX, possibleY, currentY);
            } else {
                return checkYVerticalBlock(boardTiles, currentX, currentY, possibleY);
            }
        }
    }

    /**
     * Checks only the columns strictly between currentX and possibleX. It expects currentX <=
     * possibleX; otherwise the loop does not run.
     */
    private static boolean checkXHorizontalBlock(byte[] boardTiles, int currentX, int currentY, int possibleX) {
        int xDiff = possibleX - currentX;
        for(int i = 1; i < xDiff; i++) {
            if(boardTiles[currentX + i + currentY * 8] != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same scan along a column. The end squares are left to the colour tests in the callers.
     */
    private static boolean checkYVerticalBlock(byte[] boardTiles, int currentX, int currentY, int possibleY) {
        int yDiff = possibleY - currentY;
        for(int i = 1; i < yDiff; i++) {
            if(boardTiles[(currentY + i)* 8 + currentX] != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for an empty start square, because piece 0 matches no case, and for any target
     * that holds a king. isFlip only matters for pawns, and each result is logged at info level.
     */
    public static boolean isValidMove(byte[] boardTiles, int startX, int startY, int possibleMoveX, int possibleMoveY, boolean isFlip) {
        int startPositionTile = boardTiles[startY * 8 + startX];
        int destinationPositionTile = boardTiles[possibleMoveY * 8 + possibleMoveX];

        int piece = startPositionTile % 10;
        int enemyPiece = destinationPositionTile % 10;

        // A king can never be captured
        if (enemyPiece == 6) {
            return false;
        }

        boolean isValid = false;
        switch (piece) {
            case 1:
                isValid = isValidPawnMove(boardTiles, startX, startY, possibleMoveX, possibleMoveY, isFlip);
                break;
            case 2:
                isValid = isValidKnightMove(boardTiles, startX, startY, possibleMoveX, possibleMoveY);
                break;
            case 3:
                isValid = isValidBishopMove(boardTiles, startX, startY, possibleMoveX, possibleMoveY);
                break;
            case 4:
                isValid = isValidRookMove(boardTiles, startX, startY, possibleMoveX, possibleMoveY);
                break;
            case 5:
                isValid = isValidQueenMove(boardTiles, startX, startY, possibleMoveX, possibleMoveY);
                break;
            case 6:
                isValid = isValidKingMove(boardTiles, startX, startY, possibleMoveX, possibleMoveY);
                break;
        }
        Log.i("MoveValidator", "isValid move? " + isValid);
        return isValid;
    }

    /**
     * Rejects a target of the same colour first, then needs equal row and column distances and no
     * piece strictly between the squares.
     */
    private static boolean isValidBishopMove(byte[] boardTiles, int fromX, int fromY, int possibleMoveX, int possibleMoveY) {
        return !BoardUtils.sameColor(boardTiles[fromY * 8 + fromX], boardTiles[possibleMoveY * 8 + possibleMoveX]) &&
                isDiagonal(fromX, fromY, possibleMoveX, possibleMoveY) &&
                !isDiagonalBlocked(boardTiles, fromX, fromY, possibleMoveX, possibleMoveY);
    }

    /**
     * The shape comes from isAdjacent or isCastlingMove, and the bishop or rook check then adds
     * the colour test and the empty-path test. For castling, the two-column move along the row
     * passes the rook check when the square in between is empty.
     */
    private static boolean isValidKingMove(byte[] boardTiles, int kingX, int kingY, int possibleMoveX, int possibleMoveY) {
        return (isAdjacent(kingX, kingY, possibleMoveX, possibleMoveY) ||
                isCastlingMove(boardTiles, kingX, kingY, possibleMoveX, possibleMoveY)) &&
                (isValidBishopMove(boardTiles, kingX, kingY, possibleMoveX, possibleMoveY) ||
                isValidRookMove(boardTiles, kingX, kingY, possibleMoveX, possibleMoveY));
    }

    /**
     * Knights jump, so no path is scanned; only colour and the L shape matter.
     */
    private static boolean isValidKnightMove(byte[] boardTiles, int knightX, int knightY, int possibleMoveX, int possibleMoveY) {
        return !BoardUtils.sameColor(boardTiles[knightY * 8 + knightX], boardTiles[possibleMoveY * 8 + possibleMoveX]) &&
                FeatureFlags.isKnightMove(knightX, knightY, possibleMoveX, possibleMoveY);
    }

    /**
     * Without flip, white pawns advance toward smaller y and black pawns toward larger y; flip
     * reverses both. A two-step push is allowed from row 1 or 6, a straight move needs an empty
     * target and a clear path, and a capture needs an enemy one column and one row away. Example:
     * an unflipped white pawn at (4,6) to (4,4) is forward since 4 < 6, has distance 2 from row 6,
     * lands on an empty target, and has (4,5) checked by isStraightPathBlocked.
     */
    private static boolean isValidPawnMove(byte[] boardTiles, int pawnX, int pawnY, int possibleMoveX, int possibleMoveY, boolean flip) {
        boolean isPawnWhite = BoardUtils.isWhitePiece(boardTiles[pawnY * 8 + pawnX]);

        boolean isForward = flip ? isPawnWhite ? possibleMoveY > pawnY : pawnY > possibleMoveY :
                    isPawnWhite ? possibleMoveY < pawnY : pawnY < possibleMoveY;
        boolean isSideways = Math.abs(possibleMoveX - pawnX) <= 1;
        // One step, or two steps from a starting row
        boolean isValidDistance = ((pawnY == 6 || pawnY == 1) && Math.abs(possibleMoveY - pawnY) == 2) ||
                Math.abs(possibleMoveY - pawnY) == 1;

        int positionIsPiece = boardTiles[possibleMoveY * 8 + possibleMoveX];

        // Covers one- and two-step pushes; the distance limit comes from isValidDistance.
        boolean isStraightMoveAndEmpty = possibleMoveX == pawnX && positionIsPiece == 0;
        // En passant: an enemy pawn beside the pawn on the target column, the target square empty
        boolean isEnPassant = isEnemyAt(boardTiles, pawnX, pawnY, possibleMoveX, pawnY) &&
                boardTiles[pawnY * 8 + possibleMoveX] % 10 == 1 && positionIsPiece == 0 &&
                ((pawnY == 3 && possibleMoveY == 2) || (pawnY == 4 && possibleMoveY == 5));
        // Diagonal captures, with en passant folded in. isSideways already limits the column
        // change to one.
        boolean isNeighbourSquareEnemyAt = (Math.abs(possibleMoveX - pawnX) == 1  &&
                isEnemyAt(boardTiles, pawnX, pawnY, possibleMoveX, possibleMoveY) &&
                Math.abs(possibleMoveY - pawnY) == 1) ||
                isEnPassant;

        return isForward && isSideways &&
                (isNeighbourSquareEnemyAt ||
                        (isValidDistance && isStraightMoveAndEmpty && !isStraightPathBlocked(boardTiles, pawnX, pawnY, possibleMoveX, possibleMoveY)));

    }

    /**
     * Either the diagonal check or the straight check may accept the move.
     */
    private static boolean isValidQueenMove(byte[] boardTiles, int origin_x, int origin_y, int new_x, int new_y){
        return isValidBishopMove(boardTiles, origin_x, origin_y, new_x, new_y) ||
                isValidRookMove(boardTiles, origin_x, origin_y, new_x, new_y);
    }

    /**
     * There is no separate shape check here: isStraightPathBlocked returns true for squares off a
     * shared row or column, so this alone keeps the rook on lines.
     */
    private static boolean isValidRookMove(byte[] boardTiles, int origin_x, int origin_y, int new_x, int new_y){
        return (!BoardUtils.sameColor(boardTiles[origin_y * 8 + origin_x], boardTiles[new_y * 8 + new_x]) && (!isStraightPathBlocked(boardTiles, origin_x, origin_y, new_x, new_y)));
    }
}
