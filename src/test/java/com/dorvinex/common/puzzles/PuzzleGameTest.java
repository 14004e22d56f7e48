/*
 * Plays a three-move puzzle line from the start position through PuzzleGame, with a listener whose
 * callbacks record the lives, the solved flag and the number of boards loaded. Each player move
 * goes straight into the session's game. The puzzle is then asked to answer, and the main looper
 * is run 600 ms forward so that the posted reply or takeback happens. A wrong move, a right one
 * and the move that completes the line are tried in turn, then a line that can't be played.
 */
package com.dorvinex.common.puzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.dorvinex.common.controller.GameSession;
import com.dorvinex.common.controller.PgnController;

/** A puzzle's line is answered move by move: a wrong move is taken back and costs a life. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleGameTest {

    /**
     * These three fields are written by the listener callbacks and read by the assertions.
     */
    private int lives;
    private boolean solved;
    private int loaded;

    private void play(PuzzleGame puzzle, GameSession session, String from, String to) throws Exception {
        assertTrue(puzzle.canPlayerMove());
        PgnController.playMove(sq(from), sq(to), -1, session.currentGame);
        // The answer is posted rather than run at once; the idle below lets it happen.
        puzzle.scheduleOpponentMove();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static int sq(String s) {
        return (s.charAt(1) - '1') * 8 + s.charAt(0) - 'a';
    }

    @Test
    public void answersTheLineMoveByMove() throws Exception {
        PuzzleVO vo = new PuzzleVO();
        vo.fen = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";
        vo.notation = "1. e4 e5 2. Nf3 *";
        GameSession session = GameSession.getInstance(RuntimeEnvironment.getApplication(), false);
        PuzzleListener listener = new PuzzleListener() {
            public void onPuzzleLoaded(byte[] position) {
                loaded++;
            }

            public void hideLifeLayout() {
            }

            public void setBoardFlipped(boolean flipped) {
            }

            public void updateLives(int total) {
                lives = total;
            }

            public void onAttemptFailed(boolean isWrongMove) {
            }

            public void onPuzzleSolved() {
                solved = true;
            }
        };
        PuzzleGame puzzle = new PuzzleGame(listener, vo, session);

        play(puzzle, session, "d2", "d4");
        // d4 is not the line's e4, so one life is reported and the board goes back to the puzzle
        // FEN.
        assertEquals(1, lives);
        assertEquals(vo.fen, session.currentGame.getPosition().getFen());
        play(puzzle, session, "e2", "e4");
        assertEquals("e5", session.currentGame.getLastMove().toString());
        assertFalse(solved);
        play(puzzle, session, "g1", "f3");
        assertTrue(solved);
        assertFalse(puzzle.canPlayerMove());
        // a puzzle whose line can't be read shows no board and takes no move
        int shown = loaded;
        // e5 can't be White's first move, so this line can't be read.
        vo.notation = "1. e5 *";
        puzzle = new PuzzleGame(listener, vo, session);
        assertEquals(shown, loaded);
        assertFalse(puzzle.canPlayerMove());
    }
}
