/*
 * Turns pasted text into PGN. toPgn checks whether the input is a FEN string, which it validates
 * through the galtetix Position parser and wraps in a minimal header, or game text, which it
 * normalises and gives a default header when no tags are present. The other helpers shorten or
 * pick out player names, swap NAG codes for symbols, and format durations as text.
 */
package com.dorvinex.common.util;

import android.text.TextUtils;

import app.net.FeatureFlags;

import galtetix.position.Position;

/**
 * Utility methods for PGN/FEN parsing and formatting.
 */
public class PGNUtil {
    /**
     * Checked exception that carries the message of the parser's IllegalArgumentException.
     */
    public static class IllegalFENException extends Exception {
        public IllegalFENException(String message) {
            super(message);
        }
    }

    /**
     * Returns null for null or empty input. Otherwise it writes the seven standard tags with "?"
     * values, the FEN tag and Result "*", followed by an empty game body "*".
     */
    public static String buildFenHeader(String fen) {
        if (TextUtils.isEmpty(fen)) {
            return null;
        }
        return String.format("[Event \"?\"]\n[Site \"?\"]\n[Date \"????.??.??\"]\n[Round \"?\"]\n[White \"?\"]\n[Black \"?\"]\n[FEN \"%s\"]\n[Result \"*\"]\n\n*\n",
                fen);
    }

    /**
     * The order of checks matters. "$1" is a prefix of "$10" to "$19", "$142" and "$146", and
     * "$14" is a prefix of the latter two, so testing shorter codes first would turn "$14" into
     * "!4".
     */
    public static String replaceNagSymbols(String move) {
        // only the first matching NAG code is replaced
        if (move.contains("$142")) {
            move = move.replace("$142", "\u2313");
        } else if (move.contains("$146")) {
            move = move.replace("$146", "N");
        } else if (move.contains("$10")) {
            move = move.replace("$10", "=");
        } else if (move.contains("$11")) {
            move = move.replace("$11", "=");
        } else if (move.contains("$12")) {
            move = move.replace("$12", "=");
        } else if (move.contains("$13")) {
            move = move.replace("$13", "\u221E");
        } else if (move.contains("$14")) {
            move = move.replace("$14", "+/=");
        } else if (move.contains("$15")) {
            move = move.replace("$15", "=/+");
        } else if (move.contains("$16")) {
            move = move.replace("$16", "\u00B1");
        } else if (move.contains("$17")) {
            move = move.replace("$17", "-/+");
        } else if (move.contains("$18")) {
            move = move.replace("$18", "+-");
        } else if (move.contains("$19")) {
            move = move.replace("$19", "-+");
        } else if (move.contains("$44")) {
            move = move.replace("$44", "=/\u221E");
        } else if (move.contains("$1")) {
            move = move.replace("$1", "!");
        } else if (move.contains("$2")) {
            move = move.replace("$2", "?");
        } else if (move.contains("$3")) {
            move = move.replace("$3", "!!");
        } else if (move.contains("$4")) {
            move = move.replace("$4", "??");
        } else if (move.contains("$5")) {
            move = move.replace("$5", "!?");
        } else if (move.contains("$6")) {
            move = move.replace("$6", "?!");
        }

        return move;
    }

    public static String abbreviateNameWithComma(String name) {
        return abbreviateName(name, true);
    }

    /**
     * Turns "Lastname, Firstname" into "Lastname, F", or into "Lastname F" when comma is false. A
     * comma at index 0 or no comma leaves the name as is, and nothing after the comma leaves an
     * empty initial.
     */
    public static String abbreviateName(String name, boolean comma) {
        String ret;

        if (name == null || name.length() <= 0) {
            ret = name;
        } else {
            int commaIndex = name.indexOf(',');

            if (commaIndex > 0) {
                String temp = name.substring(commaIndex + 1).trim();
                String first = "";
                if (temp.length() > 0) first = String.valueOf(temp.charAt(0));
                name = name.substring(0, commaIndex);

                if (comma) {
                    name += ", " + first;
                } else {
                    name += " " + first;
                }
            }

            ret = name;
        }

        return ret;
    }

    /**
     * Removes any parenthesised text, then keeps the part before the comma if it is longer than
     * one character and has no '.'. Otherwise, if there is a space, it keeps the text after the
     * first space when that text is longer than two characters, or else the text before it. "A.
     * Lastname" becomes "Lastname". If FeatureFlags reports the result as a placeholder or result
     * token, the original name is used, and the result is trimmed.
     */
    public static String extractPlayerName(String name) {
        String ret = name;

        if (!FeatureFlags.isNullOrEmpty(ret)) {
            int pos = 0;

            //remove any comments that are in the name
            ret = stripComments(ret);

            pos = ret.indexOf(',');

            if (pos > 0 && ret.substring(0, pos).length() > 1 && ret.substring(0, pos).indexOf('.') < 0)
            {
                ret = ret.substring(0, pos);
            } else {
                pos = ret.indexOf(' ');

                if (pos > 0 && ret.substring(pos + 1).length() > 2) {
                    ret = ret.substring(pos + 1);
                } else if (pos > 0) {
                    ret = ret.substring(0, pos);
                }
            }

            if (FeatureFlags.isPlaceholder(ret) || FeatureFlags.isResultToken(ret)) {
                ret = name;
            }

            ret = ret.trim();
        }

        return ret;
    }

    /**
     * A FEN board has 7 slashes, so splitting on "/" gives 8 or more tokens. The input is treated
     * as FEN unless it has both White and Black tags. input must be non-null.
     */
    public static boolean isFenInput(String input, String[] tokens) {
        return tokens != null && tokens.length >= 8
                && (!input.contains("[Black ") || !input.contains("[White "));
    }

    /**
     * FEN input is extracted, checked (an invalid FEN throws IllegalFENException), then wrapped by
     * buildFenHeader. Other text gets a default header only when it has no square brackets and
     * fewer than 7 slashes, so "1. e4 e5" is given tags.
     */
    public static String toPgn(String input) throws IllegalFENException {
        String readString = input;
        String[] tokens = readString.split("/");

        if (isFenInput(readString, tokens)) {
            readString = BoardUtils.extractText(readString);
            validateFen(readString);
            readString = buildFenHeader(readString);
        } else {
            readString = normalizeText(readString);

            // Slash count is the length lost when every '/' is removed.
            int slashCount = readString.length() - readString.replace("/", "").length();
            if (readString.indexOf('[') < 0 && readString.indexOf(']') < 0 && slashCount < 7) {
                readString = "[Event \"?\"]\n[Site \"?\"]\n[Date \"????.??.??\"]\n[Round \"?\"]\n[White \"?\"]\n[Black \"?\"]\n[Result \"*\"]\n\n"
                        + readString;
            }
        }

        return readString;
    }

    private static String stripComments(String input) {
        // The greedy pattern removes everything from the first '(' to the last ')', including any
        // text between two separate groups.
        return input.replaceAll("\\(.*\\)", ""); //comments
    }

    /**
     * Turns the "½-½" result and curly double quotes into their plain PGN forms.
     */
    private static String normalizeText(String input) {
        return input.replaceAll("½-½", "1/2-1/2")
                .replaceAll("“", "\"")
                .replaceAll("”", "\"");
    }

    /**
     * Only minutes and seconds are padded: 3725 gives "1:02:05".
     */
    public static String formatDuration(long seconds) {
        long h = seconds / 3600;
        long m = (seconds %  3600) / 60;
        long s = seconds % 60;
        return h + ":" + padTwoDigits(m) + ":" + padTwoDigits(s);
    }

    public static String formatSeconds(int time) {
        int h = time / 3600;
        int m = (time % 3600) / 60;
        int s = time % 60;
        return formatTime(h, m, s);
    }

    /**
     * Has three forms: "h:mm:ss" when hours are present, "m:ss" when only minutes are, and seconds
     * alone otherwise. For example h = 0, m = 5, s = 7 gives "5:07". For zero seconds, "00" is
     * reduced to "0".
     */
    public static String formatTime(int h, int m, int s) {
        String mstr = "";

        if (m == 0) {
            mstr = "00";
        } else if (m < 10) {
            mstr = "0" + m;
        } else {
            mstr = "" + m;
        }

        String str;

        if (s==0) {
            str = "00";
        } else if (s < 10) {
            str = "0" + s;
        } else {
            str = "" + s;
        }
        if (h > 0) {
            return h + ":" + mstr + ":" + str;
        }
        else if (m > 0) {
            return m + ":" + str;
        }

        str = str.replace("00", "0");

        return str;

    }

    public static String padTwoDigits(long value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * Only IllegalArgumentException is converted; any other exception from the parser passes
     * through.
     */
    public static void validateFen(String fen) throws IllegalFENException {
        try {
            // The galtetix Position constructor is used only for its parse check; the result is
            // discarded.
            new Position(fen, true);
        } catch (IllegalArgumentException e) {
            throw new IllegalFENException(e.getMessage());
        }
    }
}
