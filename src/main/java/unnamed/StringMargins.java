/*
 * Removes a "|" margin from multi-line text. Each line loses its leading whitespace and the "|"
 * right after it, and blank first and last lines are dropped. Lines come from LineIterator, are
 * filtered and rewritten in one pass, and are then joined with "\n".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class StringMargins extends StringIndents {
    // Drops blank first/last lines and strips leading whitespace plus the "|" prefix from each line
    public static String trimMargin(String text) {
        // The margin prefix must not be blank. Otherwise the method reports an error and returns
        // null.
        if (!StringChecks.isBlank("|")) {
            LineIterator lineIterator = new LineIterator(text);
            List lines;
            // Uses the shared empty list for no lines and a single-element list for one line, and
            // builds an ArrayList only when there are two or more.
            if (!lineIterator.hasNext()) {
                lines = EmptyList.INSTANCE;
            } else {
                Object first = lineIterator.next();
                if (!lineIterator.hasNext()) {
                    lines = ListFactory.listOf(first);
                } else {
                    ArrayList collected = new ArrayList<>();
                    collected.add(first);
                    while (lineIterator.hasNext()) {
                        collected.add(lineIterator.next());
                    }
                    lines = collected;
                }
            }
            // The input length is used as the capacity hint for the output builder.
            int resultSizeEstimate = text.length();
            lines.size();
            int lastIndex = lines.size() - 1;
            ArrayList elements = new ArrayList<>();
            Iterator iterator = lines.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                Object value = iterator.next();
                int nextIndex = index + 1;
                // index turns negative only after more than Integer.MAX_VALUE lines, and that is
                // reported as an overflow.
                if (index < 0) {
                    throw new ArithmeticException("Index overflow has happened.");
                }
                String line = (String) value;
                // A blank line is dropped only at the first or last position; blank lines in the
                // middle are kept.
                if (index != 0 && index != lastIndex || !StringChecks.isBlank(line)) {
                    int len = line.length();
                    int firstNonBlank = 0;
                    while (true) {
                        if (firstNonBlank >= len) {
                            firstNonBlank = -1;
                            break;
                        }
                        char charAt = line.charAt(firstNonBlank);
                        // Both checks are used so that non-breaking spaces, which only isSpaceChar
                        // accepts, also count as indentation.
                        if (!Character.isWhitespace(charAt) && !Character.isSpaceChar(charAt)) {
                            break;
                        }
                        firstNonBlank++;
                    }
                    String stripped;
                    // A line with no "|" right after its indentation is kept unchanged,
                    // indentation included. For the line "  |x", the first non-blank index is 2,
                    // "|" matches there, and substring(3) leaves "x".
                    if (firstNonBlank == -1 || !StringMatching.startsWith(line, firstNonBlank, "|", false)) {
                        stripped = null;
                    } else {
                        stripped = line.substring("|".length() + firstNonBlank);
                    }
                    if (stripped != null) {
                        line = stripped;
                    }
                } else {
                    line = null;
                }
                if (line != null) {
                    elements.add(line);
                }
                index = nextIndex;
            }
            StringBuilder builder = new StringBuilder(resultSizeEstimate);
            CollectionJoins.joinTo(elements, builder, "\n", "", "", "...", null);
            return builder.toString();
        }
        ErrorReporter.report("marginPrefix must be non-blank string.");
        return null;
    }
}
