package app.reader.text;

/**
 * Where a sentence ends, for reading text sentence by sentence.
 */
public final class TextBoundary {
    private static final String SENTENCE_ENDS = ".!?;\u2026\u3002\uff01\uff1f\uff1b";

    private TextBoundary() {
    }

    /** True when the text ends a sentence (final punctuation, or a line break). */
    public static boolean isBoundary(String text) {
        if (text == null || text.isEmpty()) {
            return false;
        }
        if (text.indexOf('\n') >= 0) {
            return true;
        }
        String trimmed = text.trim();
        return !trimmed.isEmpty() && SENTENCE_ENDS.indexOf(trimmed.charAt(trimmed.length() - 1)) >= 0;
    }
}
