package com.ixrovel.android.reader.presenters.model;

/**
 * Command for the text-to-speech player. TtsNavigationTask switches on the ordinal: PLAY and
 * REPLAY keep the current sentence, FAST_FORWARD and NEXT move one sentence on, FAST_REWIND one
 * sentence back, SKIP_PREVIOUS and SKIP_NEXT a whole page; PAUSE keeps the cursor.
 */
public enum TtsAction {
    PLAY,
    REPLAY,
    FAST_FORWARD,
    FAST_REWIND,
    /** The current sentence was spoken to its end: go on with the next one. */
    NEXT,
    SKIP_PREVIOUS,
    SKIP_NEXT,
    PAUSE
}
