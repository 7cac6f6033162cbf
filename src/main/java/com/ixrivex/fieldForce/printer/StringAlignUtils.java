/*
 * Turns any value's text into fixed-width printer columns. format drives every step: it converts
 * the input to text, gets the lines from splitInputString, pads each one with pad according to the
 * single alignment chosen at construction, and decides where the line breaks go. Both fields are
 * final, so one instance can be reused for every row of a receipt.
 */
package com.ixrivex.fieldForce.printer;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.List;

/**
 * Pads text to a fixed column width for the printed receipts. The text is first split at its own
 * line breaks, and each piece longer than maxChars is cut into maxChars-wide lines; every line is
 * then padded with spaces to exactly maxChars.
 * <ul>
 * <li>LEFT and RIGHT give a cell for a table row: the lines are joined with "\n" and no line break
 * follows the last one, so "12.50$" in 18 columns gives 12 spaces and "12.50$".</li>
 * <li>CENTER gives whole title lines: the text is centred (an odd spare space goes to the right)
 * and every line, the last one included, ends with "\n".</li>
 * </ul>
 */
public class StringAlignUtils extends Format {

    public enum Alignment {
        LEFT, CENTER, RIGHT
    }

    private static final String NEW_LINE = "\n";

    private final Alignment currentAlignment;
    private final int maxChars;

    public StringAlignUtils(int maxChars, Alignment align) {
        if (maxChars < 1) {
            throw new IllegalArgumentException("maxChars must be positive");
        }
        this.maxChars = maxChars;
        // A null alignment falls back to LEFT, so the switch in format never sees null.
        this.currentAlignment = align == null ? Alignment.LEFT : align;
    }

    @Override
    public StringBuffer format(Object input, StringBuffer where, FieldPosition ignore) {
        // Null input prints as one line of maxChars spaces, followed by a line break under CENTER.
        String text = input == null ? "" : input.toString();
        List<String> lines = splitInputString(text);
        for (int i = 0; i < lines.size(); i++) {
            String wanted = lines.get(i);
            // Never negative, because splitInputString cuts every line to at most maxChars; with
            // maxChars 5 and "abc", spare is 2.
            int spare = maxChars - wanted.length();
            switch (currentAlignment) {
                case RIGHT:
                    pad(where, spare);
                    where.append(wanted);
                    break;
                case CENTER:
                    // With spare 5, CENTER puts 2 spaces before the text and 3 after it.
                    pad(where, spare / 2);
                    where.append(wanted);
                    pad(where, spare - spare / 2);
                    break;
                case LEFT:
                default:
                    where.append(wanted);
                    pad(where, spare);
                    break;
            }
            // LEFT and RIGHT skip the break after the last line, so the caller can append more
            // cells to the same row.
            if (currentAlignment == Alignment.CENTER || i < lines.size() - 1) {
                where.append(NEW_LINE);
            }
        }
        return where;
    }

    private static void pad(StringBuffer to, int howMany) {
        for (int i = 0; i < howMany; i++) {
            to.append(' ');
        }
    }

    /**
     * "ab\ncdef" with maxChars 3 gives ["ab", "cde", "f"]. A trailing line break gives a last
     * empty line, so a centred "Title\n" prints the title and then a blank line.
     */
    private List<String> splitInputString(String text) {
        List<String> lines = new ArrayList<>();
        // The limit -1 keeps trailing empty pieces, and \r?\n also splits on Windows line ends.
        for (String piece : text.split("\r?\n", -1)) {
            if (piece.isEmpty()) {
                lines.add("");
                continue;
            }
            // Length is counted in Java chars, so a character outside the Basic Multilingual Plane
            // counts as two and can be split across lines.
            for (int start = 0; start < piece.length(); start += maxChars) {
                lines.add(piece.substring(start, Math.min(piece.length(), start + maxChars)));
            }
        }
        return lines;
    }

    /**
     * Parsing aligned text back is not supported; the input is returned unchanged.
     */
    @Override
    public Object parseObject(String source, ParsePosition pos) {
        pos.setIndex(source.length());
        return source;
    }
}
