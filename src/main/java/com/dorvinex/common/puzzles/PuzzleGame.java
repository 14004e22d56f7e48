/*
 * Runs one puzzle: the constructor parses the puzzle's FEN and moves into a game, stores it as the
 * session's current game and shows the start. After each user move, scheduleOpponentMove either
 * accepts it and plays the reply or takes it back and costs a life. Every showPosition refreshes
 * expectedMove, and once finished is set, canPlayerMove blocks input.
 */
package com.dorvinex.common.puzzles;

import android.os.Handler;

import galtetix.pgn.PGNSyntaxError;

import com.dorvinex.common.controller.PgnController;
import com.dorvinex.common.controller.GameSession;
import com.dorvinex.common.util.BoardUtils;

import chess.game.PgnGame;

import java.io.IOException;

/**
 * Game logic for Puzzle of the day
 */
public class PuzzleGame {
    private final PuzzleListener listener;
    /**
     * The move code the user must play next, taken from the game's line at the shown position.
     */
    private char expectedMove;
    private boolean finished;
    private int wrongCount;
    private final GameSession controller;
    /**
     * The side to move at the start of the line; the user plays this side, and a value of 1 makes
     * the board show rotated.
     */
    private int initialTurnSide;

    public PuzzleGame(PuzzleListener listener, PuzzleVO puzzle, GameSession controller) {
        this.listener = listener;
        this.controller = controller;
        try {
            PgnGame game = loadGame(puzzle);
            // The game is stored on the session before showPosition runs, because showPosition
            // reads it from there; if parsing throws, this is skipped and finished becomes true.
            controller.currentGame = game;
            game.gotoStart();
            initialTurnSide = game.getPosition().getToPlay();
            showPosition();
        } catch (IOException e) {
            e.printStackTrace();
            finished = true;
        } catch (PGNSyntaxError e) {
            e.printStackTrace();
            finished = true;
        }
    }

    private boolean isExpectedMove(char move) {
        return move == expectedMove;
    }

    private PgnGame loadGame(PuzzleVO puzzle) throws IOException, PGNSyntaxError {
        // Wraps the puzzle in a minimal PGN text with placeholder tags, the puzzle FEN as the
        // start position, the unfinished result "*", and the notation as move text.
        String gameStr = String.format(
                "[Event \"?\"]\n" +
                        "[Site \"?\"]\n" +
                        "[Date \"????.??.??\"]\n" +
                        "[Round \"?\"]\n" +
                        "[White \"?\"]\n" +
                        "[Black \"?\"]\n" +
                        "[FEN \"%s\"]\n" +
                        "[Result \"%s\"]\n\n" +
                        "%s\n",
                puzzle.fen,
                "*",
                puzzle.notation);
        return PgnController.parseGame(gameStr);
    }

    private void showPosition() {
        PgnGame game = controller.currentGame;
        byte[] board = PgnController.fenToBoardBytes(game.getPosition().getFen());
        // The board array is rebuilt from the FEN on every call, so the rotation is applied once
        // to a fresh array and never stacks.
        if (initialTurnSide == 1) {
            board = BoardUtils.rotateBoard180(board);
            controller.flipped = true;
            listener.setBoardFlipped(true);
        }
        listener.onPuzzleLoaded(board);
        setExpectedMove(game);
    }

    private void onFailed() {
        finished = true;
        listener.hideLifeLayout();
    }

    private void onSolved() {
        listener.hideLifeLayout();
        listener.onPuzzleSolved();
        finished = true;
    }

    private void setExpectedMove(PgnGame game) {
        expectedMove = game.getNextMoveCode();
    }

    public void scheduleOpponentMove() {
        final PgnGame game = controller.currentGame;
        // Handler() binds to the calling thread's looper, so the check runs on that thread 500 ms
        // after the user's move.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                char playedMove = game.getCurrentNode().getMoveCode();
                if (isExpectedMove(playedMove)) {
                    // goForward plays the opponent's reply; when no move is left, the user's move
                    // ended the line and the puzzle is solved.
                    if (game.goForward()) {
                        showPosition();
                    } else {
                        onSolved();
                    }
                } else {
                    // wrong move: take it back
                    game.goBack();
                    showPosition();
                    wrongCount++;
                    listener.updateLives(wrongCount);
                    // The third wrong move ends the puzzle: onAttemptFailed gets true while lives
                    // remain and false when wrongCount reaches 3.
                    boolean failed = wrongCount == 3;
                    listener.onAttemptFailed(!failed);
                    if (failed) {
                        onFailed();
                    }
                }
            }
        }, 500);
    }

    public boolean canPlayerMove() {
        // A puzzle that could not be read is finished and may have no game to look at.
        if (finished) {
            return false;
        }
        // While the 500 ms check is pending, the opponent is to move, so the board stays locked.
        boolean playerToMove = controller.currentGame.getPosition().getToPlay() ==
                initialTurnSide;
        return playerToMove;
    }
}
