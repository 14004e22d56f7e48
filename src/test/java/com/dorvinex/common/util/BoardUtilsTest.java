package com.dorvinex.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The square a spoken move starts from, as the board's move rules find it, and quoted text. */
@RunWith(RobolectricTestRunner.class)
public class BoardUtilsTest {

    /** A board from pieces and squares such as 11, "e2"; row 0 is rank 8 unless flipped. */
    private static byte[] board(Object... pieces) {
        // Squares not named stay 0. An odd number of arguments throws
        // ArrayIndexOutOfBoundsException, and a square that is not a String throws
        // ClassCastException.
        byte[] board = new byte[64];
        for (int i = 0; i < pieces.length; i += 2) {
            String square = (String) pieces[i + 1];
            // "e2" gives ('8' - '2') * 8 + 4 = 52: row 6, column 4.
            board[('8' - square.charAt(1)) * 8 + square.charAt(0) - 'a'] = (byte) (int) (Integer) pieces[i];
        }
        return board;
    }

    @Test
    public void theStartSquareFollowsTheMoveRules() {
        // a pawn takes no piece of its own colour
        assertEquals("", BoardUtils.findSquareForMove((byte) 11, board(11, "e2", 12, "f3"), 5, 5, false, ""));
        // en passant needs an enemy pawn beside it and an empty target
        assertEquals("", BoardUtils.findSquareForMove((byte) 11, board(11, "e5", 22, "d5"), 3, 2, false, ""));
        // Targets are given as column then row, and the answer is column then row too: d6 is 3, 2
        // and e5 is "43".
        assertEquals("43", BoardUtils.findSquareForMove((byte) 11, board(11, "e5", 21, "d5"), 3, 2, false, ""));
        // no long castling with the knight still on b1
        assertEquals("", BoardUtils.findSquareForMove((byte) 16, board(16, "e1", 14, "a1", 12, "b1"), 2, 7, false, ""));
        // seen from black's side the rows count from rank 1, so rank 5 is row 4 (a4 unflipped)
        assertEquals("04", BoardUtils.findSquareForMove((byte) 14, board(14, "a8", 14, "a4"), 0, 2, true, "5"));
    }

    @Test
    public void quotedTextIsTakenFromBetweenOrAfterASingleQuote() {
        assertEquals("8/8 w", BoardUtils.extractQuotedText("[FEN \"8/8 w\"]"));
        assertEquals("8/8 w", BoardUtils.extractQuotedText("8/8 w\""));
        assertEquals("Ben", BoardUtils.extractQuotedText("Anna\" Ben"));
    }
}
