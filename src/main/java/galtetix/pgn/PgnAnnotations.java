/*
 * Strips, extracts and builds the "[%...]" commands in PGN move comments; extractBracketed yields
 * items like "%clk 0:01:30" for getClockValue, and formatClockComment writes text that clkPattern
 * matches.
 */
package galtetix.pgn;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PgnAnnotations {

	public static final Pattern	calPattern	= Pattern.compile("\\[%cal .*?]");
	private static final Pattern		emtPattern	= Pattern.compile("\\[%emt .*?]");
	public static final Pattern	clkPattern	= Pattern.compile("\\[%clk .*?]");
	/** Without a space after "%eval"; each match ends at the first "]" after its "[%eval". */
	public static final Pattern	evalPattern = Pattern.compile("\\[%eval.*?\\]");

	/**
	 * Every match of each pattern becomes one space, in the order clk, cal, emt, eval, and the
	 * result is then trimmed, so "e4 [%clk 1:00]" returns "e4".
	 */
	public static String removeAnnotations(final String value) {
		String rv = value;
		Matcher matcher = clkPattern.matcher(rv);
		while (matcher.find())
			rv = matcher.replaceAll(" ");
		matcher = calPattern.matcher(rv);
		while (matcher.find())
			rv = matcher.replaceAll(" ");
		matcher = emtPattern.matcher(rv);
		while (matcher.find())
			rv = matcher.replaceAll(" ");
		matcher = evalPattern.matcher(rv);
		while (matcher.find())
			rv = matcher.replaceAll(" ");
		return rv.trim();
	}
	
	/**
	 * Returns the second space-separated token of the first item starting with "%clk" or "%emt",
	 * e.g. "0:01:30" from "%clk 0:01:30"; a null list or no such item gives null.
	 */
	public static String getClockValue(final List<String> comments) {
		if (comments != null) {
			for (final String item : comments) {
				final boolean isClk = item.startsWith("%clk");
				final boolean isEmt = item.startsWith("%emt");
				if (isClk || isEmt) {
					final String[] tokens = item.split(" ");
					if (tokens.length > 1) {
						return tokens[1];
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Each match ends at the first "]", so "[%clk 1:00][%eval 0.3]" yields "%clk 1:00" and "%eval
	 * 0.3".
	 */
	public static List<String> extractBracketed(final String value) {
		final Pattern pattern = Pattern.compile("\\[(.*?)\\]");
		final Matcher matcher = pattern.matcher(value);
		final List<String> rv = new ArrayList<String>();
		while (matcher.find())
			rv.add(matcher.group(1));
		return rv;
	}
	
	public static String formatClockComment(final String value) {
		final StringBuilder sb = new StringBuilder();
		sb.append("[%clk ");
		sb.append(value);
		sb.append("]");
		return sb.toString();
	}
	
}
