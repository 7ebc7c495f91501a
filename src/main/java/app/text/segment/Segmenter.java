package app.text.segment;

import app.text.segment.listener.SentenceListener;

/**
 * Cuts text into sentences. A run is opened with begin, fed with segment, and closed with end.
 */
public interface Segmenter {

    void begin();

    void segment(String text, SentenceListener listener);

    void end();
}
