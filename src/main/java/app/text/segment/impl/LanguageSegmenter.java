/*
 * Splits text into sentences with a java.text sentence BreakIterator for one locale and reports
 * each sentence that is not blank, with its offsets. begin creates an iterator that segment calls
 * reuse, and end drops it; outside a run, each segment call makes its own iterator.
 */
package app.text.segment.impl;

import java.text.BreakIterator;
import java.util.Locale;

import app.text.segment.Segmenter;
import app.text.segment.listener.SentenceListener;

/**
 * Sentence segmenter following the sentence rules of one language. Sentences made only of
 * white space are not reported.
 */
public class LanguageSegmenter implements Segmenter {

    private final Locale locale;
    private BreakIterator iterator;

    public LanguageSegmenter(String language) {
        // A null or empty language falls back to the default locale; underscores become hyphens,
        // so "pt_BR" is read as the tag "pt-BR".
        this.locale = language == null || language.isEmpty() ? Locale.getDefault() : Locale.forLanguageTag(language.replace('_', '-'));
    }

    @Override
    public void begin() {
        iterator = BreakIterator.getSentenceInstance(locale);
    }

    @Override
    public void segment(String text, SentenceListener listener) {
        if (text == null || text.isEmpty()) {
            return;
        }
        BreakIterator it = iterator != null ? iterator : BreakIterator.getSentenceInstance(locale);
        it.setText(text);
        int start = it.first();
        for (int end = it.next(); end != BreakIterator.DONE; start = end, end = it.next()) {
            String sentence = text.substring(start, end);
            if (!sentence.trim().isEmpty()) {
                listener.onSentence(start, end, sentence);
            }
        }
    }

    @Override
    public void end() {
        iterator = null;
    }
}
