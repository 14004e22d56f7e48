/*
 * Static helpers for the clock data in PGN move comments. They remove [%clk], [%cal] and [%emt]
 * annotations from comment text, pull bracketed commands out, and find the first clock or
 * elapsed-time value. They also parse time-control strings such as "300+5" into a ClockInfo and
 * format times and elapsed differences through PGNUtil. No state is kept beyond the compiled
 * patterns.
 */
package com.dorvinex.common.controller;

import app.net.FeatureFlags;

import com.dorvinex.common.util.PGNUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClockUtil {
    /**
     * Matches arrow annotations ([%cal ...]).
     */
    public static final Pattern arrowPattern = Pattern.compile("\\[%cal .*?]");
    /**
     * Used only by stripAnnotations; as in the two public patterns, the lazy .*? ends each match
     * at the first closing bracket.
     */
    private static final Pattern emtPattern = Pattern.compile("\\[%emt .*?]");
    public static final Pattern clockPattern = Pattern.compile("\\[%clk .*?]");


    public static String stripAnnotations(String comment)
    {
        // Each pattern's matches are replaced by one space, clocks first, then arrows, then
        // elapsed times, so "[%clk 0:10:37] good move" ends as "good move".
        Matcher m;
        m = clockPattern.matcher(comment);
        //-- %clk 0:10:37 [%emt 0:00:26] 0:00:21
        while ( m.find()) {
            comment = m.replaceAll(" ");
        }


        m = arrowPattern.matcher(comment);
        //  %cal Rd5h5
        while ( m.find()) {
            comment = m.replaceAll(" ");
        }
        m = emtPattern.matcher(comment);
        //-- %clk 0:10:37 [%emt 0:00:26] 0:00:21
        while ( m.find()) {
            comment = m.replaceAll(" ");
        }

        // Removes the spaces left where an annotation began or ended the comment.
        comment = comment.trim();

        return comment;
    }

    /**
     * Reads h:mm:ss or m:ss; "1:02:03" passes 1, 2, 3, and "5:30" passes 0, 5, 30.
     */
    public static String fromHhMmSs(String time) {
        // Stays empty, so a field that is not a number makes the method return an empty string.
        StringBuilder clkInfo = new StringBuilder();
        String[] splitTime = time.split(":");
        try {
            // A single field passes 0, 0, 0; with four or more fields only the last two are read
            // and hours are 0.
            return PGNUtil.formatTime(splitTime.length == 3 ? Integer.parseInt(splitTime[0]) : 0,
                            splitTime.length >= 2 ? Integer.parseInt(splitTime[splitTime.length - 2]) : 0,
                            splitTime.length >= 2 ? Integer.parseInt(splitTime[splitTime.length - 1]) : 0
            );
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return clkInfo.toString();
    }

    public static ClockInfo parseClockInfo(String clock) {
        // split into clock and increment
        ClockInfo clk = null;
        // Blank input, "-" and "?" give null rather than a ClockInfo.
        if ( FeatureFlags.isBlank(clock) || !isPresent(clock)) {
            return clk;
        }
        // With a '+', the text after it is the increment and the text before it the base in
        // seconds: "300+5" gives 300 seconds formatted and 5, while "+5" gives a null clock time
        // and 5.
        int i = clock.indexOf('+');
        boolean plus = i > -1;
        try {
            int seconds = 0;
            int increment = 0;
            if ( plus ) {
                // we have extra info
                increment = Integer.parseInt(clock.substring(i+1));
                String s = clock.substring(0, i);
                if ( FeatureFlags.isBlank(s)) {
                    s = null;
                } else {
                    seconds = Integer.parseInt(s);
                    s = PGNUtil.formatDuration(seconds);
                }
                clk = new ClockInfo(s, increment);
            } else if ( isInteger(clock)) {
                // a single number must be seconds
                seconds = Integer.parseInt(clock);
                String clkHHMMSS = PGNUtil.formatDuration(seconds);
                clk = new ClockInfo(clkHHMMSS, increment);
            } else {
                // Any other text, such as "40/9000", gets no clock time and an increment of 0.
                clk = new ClockInfo(null, increment);
            }

        } catch (NumberFormatException e) {
            // rare cases
        }
        // A non-numeric part in the '+' branch throws before clk is assigned, so such input also
        // returns null.
        return clk;
    }

    private static boolean isInteger(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Only "-" and "?" count as absent; any other text counts as present, even if it is not a
     * number.
     */
    private static boolean isPresent(String value) {
        return !"-".equals(value) && !"?".equals(value);
    }

    /**
     * Result of parseClockInfo: clockTime is the base formatted by PGNUtil.formatDuration, or null
     * when none was given, and increment is the number after '+', or 0 without one.
     */
    public static class ClockInfo {
        public ClockInfo(String clockHHMMSS, int increment) {
            this.clockTime = clockHHMMSS;
            this.increment = increment;
        }
        public String clockTime;
        public int increment;

        @Override
        public String toString() {
            return "ClockInfo{" +
                    "clockHHMMSS='" + clockTime + '\'' +
                    ", increment=" + increment +
                    '}';
        }
    }

    public static String findClockValue(List<String> parts) {
        if ( parts != null ) {
            Iterator<String> it = parts.iterator();
            while (it.hasNext()) {
                String item = it.next();
                // Items are expected without brackets, as extractBracketed returns them; the first
                // %clk or %emt item with a second space-separated token wins, so "%clk 0:10:37"
                // gives "0:10:37".
                boolean isClk = item.startsWith("%clk");
                boolean isEmt = item.startsWith("%emt");
                if (isClk || isEmt) {
                    String[] cmd1Parts = item.split(" ");
                    if (cmd1Parts.length > 1) {
                        return cmd1Parts[1];
                    }
                }
            }
        }
        // Also returned for a null list and when no matching item has a value after its tag.
        return null;
    }

    public static String elapsedTime(String clk1, String clk2, int increment) {
        String elapsed = null;
        // Both clocks are parsed in the same time zone, so the zone offset cancels out in the
        // difference below.
        SimpleDateFormat clkFormat = new SimpleDateFormat("hh:mm:ss");
        try {
            Date d1 = clkFormat.parse(clk1);
            Date d2 = clkFormat.parse(clk2);
            long sec1 = d1.getTime() / 1000;
            long sec2 = d2.getTime() / 1000;
            // if increment take it into account
            long diff = sec2 - sec1 + increment;
            elapsed = PGNUtil.formatSeconds((int) Math.abs(diff));
        } catch (ParseException e) {
            // hh:mm:ss may not be the format if it is a single value of seconds or something else
            if ( clk1.indexOf(':') < 0 ) {
                // Only clk1 is used here: a value without a colon, such as "21.5", is read as
                // seconds and truncated to 21; otherwise the result stays null.
                try {
                    float sec = Float.parseFloat(clk1);
                    elapsed = PGNUtil.formatDuration((int) sec);
                } catch (NumberFormatException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return elapsed;
    }

    public static List<String> extractBracketed(String comment) {
        // Collects the text between each '[' and the next ']', so "[%clk 0:10:37] [%cal Rd5h5]"
        // gives "%clk 0:10:37" and "%cal Rd5h5"; text without brackets gives an empty list.
        Matcher m = Pattern.compile("\\[(.*?)\\]").matcher(comment);
        List<String> allMatches = new ArrayList<>();
        while (m.find()) {
            allMatches.add(m.group(1));
        }
        return allMatches;
    }
}
