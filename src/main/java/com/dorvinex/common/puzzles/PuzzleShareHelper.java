/*
 * Builds share text from the game info, a newline and the title. Only when a game link is set does
 * it add ". ", the replay label and the link. For example, info "White to play and win" and title
 * "A vs B" with no link give "White to play and win\nA vs B".
 */
package com.dorvinex.common.puzzles;

import android.content.Context;
import android.text.TextUtils;

import app.net.ResourceIds;

/**
 * Creates text to share for a specific puzzle.
 */
public class PuzzleShareHelper {

    public static String buildShareText(Context context, PuzzleVO puzzle) {
        StringBuilder sb = new StringBuilder();
        sb.append(puzzle.gameInfo);
        sb.append("\n");
        sb.append(puzzle.title);
        if (!TextUtils.isEmpty(puzzle.gameLink)) {
            sb.append(". ");
            sb.append(context.getString(ResourceIds.game_replay));
            sb.append(" ");
            sb.append(puzzle.gameLink);
        }
        return sb.toString();
    }
}
