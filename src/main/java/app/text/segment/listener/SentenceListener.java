package app.text.segment.listener;

/**
 * Receives the sentences a segmenter finds, in text order.
 */
public interface SentenceListener {

    /**
     * @param start    index of the sentence's first character in the segmented text
     * @param end      index just past the sentence's last character
     * @param sentence the sentence text, text.substring(start, end)
     */
    void onSentence(int start, int end, String sentence);
}
