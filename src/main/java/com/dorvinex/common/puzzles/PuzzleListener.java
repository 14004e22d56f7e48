/*
 * Receives board, flip, lives and outcome events from a running PuzzleGame.
 */
package com.dorvinex.common.puzzles;

/**
 * Listens to events from PuzzleGame.
 */
public interface PuzzleListener {
    void onPuzzleLoaded(byte[] position);

    void hideLifeLayout();

    void setBoardFlipped(boolean flipped);

    void updateLives(int total);

    /**
     * The argument is true while lives remain and false on the third wrong move.
     */
    void onAttemptFailed(boolean isWrongMove);

    void onPuzzleSolved();
}
