/*
 * Runs the game jobs through PgnController's static members: reading PGN text and writing it back,
 * playing moves, promotion, the results of mate and stalemate, FEN round trips, the notation text
 * with its highlight, and the rules of castling, en passant and ambiguous moves. Moves are pairs
 * of square names that sq turns into indexes. The play helper builds a game from a FEN header and
 * then plays each move, and every one of them must be accepted.
 */
package com.dorvinex.common.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import chess.game.PgnGame;
import com.dorvinex.common.util.PGNUtil;
import galtetix.move.IllegalMoveException;
import galtetix.pgn.PGNSyntaxError;

/** The game jobs as the app runs them through PgnController. */
@RunWith(RobolectricTestRunner.class)
public class PgnControllerTest {

    private static final String GAME = "[Event \"Club\"]\n[Site \"?\"]\n[Date \"2024.01.02\"]\n[Round \"1\"]\n"
            + "[White \"Anna\"]\n[Black \"Ben\"]\n[Result \"1-0\"]\n\n"
            + "{A Ruy} 1. e4 {best by test} (1. d4 d5 (1... Nf6 2. c4) 2. c4 $1) 1... e5 $2 2.\n"
            + "Nf3 Nc6 3. Bb5 {[%clk 0:59:30]} 3... a6 4. Ba4 1-0\n\n";

    @Before
    public void setUp() {
        // The new controller is dropped; every test below reaches PgnController only through its
        // static members.
        new PgnController(RuntimeEnvironment.getApplication(), true);
    }

    private static int sq(String s) {
        // Squares count from a1 as 0 along each rank: e4 is (4-1)*8 + 4 = 28, and h8 is 63.
        return (s.charAt(1) - '1') * 8 + s.charAt(0) - 'a';
    }

    private static PgnGame play(String fen, String... moves) throws Exception {
        PgnGame game = PgnController.parseGame(PGNUtil.buildFenHeader(fen));
        for (String m : moves) {
            // A fifth letter picks the promotion piece by its place in QRBN, so e7e8N gives 3;
            // without one, -1 is passed.
            int promo = m.length() > 4 ? "QRBN".indexOf(m.charAt(4)) : -1;
            assertEquals(1, PgnController.playMove(sq(m.substring(0, 2)), sq(m.substring(2, 4)), promo, game));
        }
        return game;
    }

    @Test
    public void readsAGameAndWritesItBack() throws Exception {
        PgnGame game = PgnController.parseGame(GAME);
        assertEquals("Anna", game.getWhite());
        // The text must come back character for character, including the line break after 2. and
        // the clock comment.
        assertEquals(GAME, PgnController.toPgn(game));
        assertTrue(PgnController.hasVariations(game));
        // text imported from another app keeps a letter that falls across two reads
        java.io.File imported = java.io.File.createTempFile("import", ".pgn");
        // The opening brace and 16382 letters take 16383 bytes, so the two UTF-8 bytes of ö lie at
        // offsets 16383 and 16384, on either side of the 16384-byte mark.
        String text = "{" + "x".repeat(16382) + "ö}";
        java.nio.file.Files.write(imported.toPath(), text.getBytes("UTF-8"));
        assertEquals(text, PgnController.readUriText(RuntimeEnvironment.getApplication(), android.net.Uri.fromFile(imported)));
    }

    @Test
    public void playsLegalMovesAndRefusesAnIllegalOne() throws Exception {
        PgnController.currentGame = new PgnGame();
        assertEquals(1, PgnController.playMove(sq("e2"), sq("e4"), -1, PgnController.currentGame));
        assertEquals("1. e4", PgnController.getCurrentMoveText());
        try {
            // e7 to e4 is no pawn move; the PGN check below shows that the refusal left the game
            // as it was.
            PgnController.playMove(sq("e7"), sq("e4"), -1, PgnController.currentGame);
            fail();
        } catch (IllegalMoveException expected) {
        }
        assertTrue(PgnController.getCurrentPgn().contains("1. e4 *"));
    }

    @Test
    public void promotionAsksForThePieceThenPlaysIt() throws Exception {
        PgnGame game = play("8/4P1k1/8/8/8/8/8/4K3 w - - 0 1");
        // When no piece is given for a pawn reaching the last rank, 3 comes back and nothing is
        // played; the same move with index 3, N in QRBN, is then played.
        assertEquals(3, PgnController.playMove(sq("e7"), sq("e8"), -1, game));
        assertEquals(1, PgnController.playMove(sq("e7"), sq("e8"), 3, game));
        assertEquals("e8=N+", game.getLastMove().toString());
    }

    @Test
    public void mateAndStalemateSetTheResult() throws Exception {
        // f3 e5 g4 Qh4 is a mate by Black, so Black wins; Qf7 leaves the king on h8 with no legal
        // move and not in check.
        assertEquals("0-1", play(Position_START, "f2f3", "e7e5", "g2g4", "d8h4").getResultStr());
        assertEquals("1/2-1/2", play("7k/8/6Q1/8/8/8/8/K7 w - - 0 1", "g6f7").getResultStr());
    }

    private static final String Position_START = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";

    @Test
    public void fenInAndOut() throws Exception {
        String fen = "r3k2r/8/8/3pP3/8/8/8/R3K2R w Kq d6 0 12";
        // The castling rights Kq, the d6 en passant square and both move counters must all survive
        // the round trip.
        assertEquals(fen, play(fen).getPosition().getFen());
        try {
            // A board with no kings must be refused.
            PGNUtil.validateFen("8/8/8/8/8/8/8/8 w - - 0 1");
            fail();
        } catch (PGNUtil.IllegalFENException expected) {
        }
    }

    @Test
    public void notationTextHasNumbersGlyphsVariationsAndClockTimes() throws Exception {
        // A TimeControl tag of 3600 seconds is put in before Result.
        PgnController.currentGame = PgnController.parseGame(GAME.replace("[Result", "[TimeControl \"3600\"]\n[Result"));
        PgnController.buildCurrentGameTextWithFlag(null, false);
        String text = PgnController.gameText.toString();
        // Comment braces are dropped, and each variation is set in square brackets with its own
        // move numbers.
        assertTrue(text, text.startsWith("A Ruy 1. e4 best by test  [ 1. d4 d5  [ 1... Nf6 2. c4 ]"));
        // The $2 glyph after e5 is shown as ?.
        assertTrue(text, text.contains("]  e5?  2. Nf3"));
        // The 30s after Bb5 is 3600 seconds less the 0:59:30 left on the clock.
        assertTrue(text, text.contains("Bb5 30s "));
        assertTrue(text, text.endsWith("\n1-0"));
        // Node 2 is expected to be the d4 that opens the variation, with highlightStart pointing
        // at its text.
        PgnController.currentGame.gotoNode(2);
        PgnController.highlightCurrentNode();
        assertEquals("d4", PgnController.gameText.subSequence(PgnController.highlightStart,
                PgnController.highlightStart + 2).toString());
        // the copy without annotations holds no moves yet: nothing of the old text is highlighted
        PgnController.copyGame(null, PgnController.currentGame);
        PgnController.highlightNode(2);
        assertEquals(0, PgnController.highlightStart);
        // without a time control, the time used that a comment gives is shown
        PgnController.currentGame = PgnController.parseGame("1. e4 {[%emt 0:01:05]} e5 {[%emt 2:30]} *");
        PgnController.buildCurrentGameTextWithFlag(null, false);
        // A 2:30 without hours is read as well as 0:01:05, whose zero hour is left out.
        assertTrue(PgnController.gameText.toString(), PgnController.gameText.toString().startsWith("1. e4 1:05s e5 2:30s"));
    }

    @Test
    public void rulesOfCastlingEnPassantAndAmbiguousMoves() throws Exception {
        try {
            // The rook leaves a1 only to pass the turn; Black's rook on f8 then covers f1, which
            // the king would cross on its way to g1.
            play("r3k2r/8/8/8/8/8/8/R3K2R w KQkq - 0 1", "a1a2", "h8f8", "e1g1");
            fail("castled through the rook's check");
        } catch (IllegalMoveException expected) {
        }
        PgnGame ep = play("4k3/8/8/8/5p2/8/4P3/4K3 w - - 0 1", "e2e4", "f4e3");
        assertEquals("fxe3", ep.getLastMove().toString());
        // The captured pawn is taken off e4 although the capturing pawn lands on e3.
        assertEquals(0, ep.getPosition().getStone(sq("e4")));
        // The knights on b1 and f3 can both reach d2, so the move is written with its file letter.
        assertEquals("Nbd2", play("4k3/8/8/8/8/5N2/8/1N2K3 w - - 0 1", "b1d2").getLastMove().toString());
        try {
            // Read from text, the same move without the file letter is refused.
            PgnController.parseGame("[FEN \"4k3/8/8/8/8/5N2/8/1N2K3 w - - 0 1\"]\n\n1. Nd2 *");
            fail("ambiguous move read");
        } catch (PGNSyntaxError expected) {
        }
        assertNotNull(PgnController.parseGame("[FEN \"4k3/8/8/8/8/5N2/8/1N2K3 w - - 0 1\"]\n\n1. Nbd2 *"));
        assertFalse(play(Position_START, "e2e4").getPosition().isStartPosition());
    }
}
