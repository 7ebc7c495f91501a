/*
 * Lists text-to-speech error states, each holding a string resource for its message and a flag
 * telling whether the error offers an action.
 */
package com.ixrovel.android.library.model;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public enum TTSErrorType {
    /**
     * -1 stands for no resource, so NONE has no message to show.
     */
    NONE(-1, false),
    TTS_NOT_DETECTED(R.string.tts_not_detected, true),
    TTS_NO_LANGUAGE(R.string.tts_language_not_founded, true),
    TTS_NOT_ALLOWED(R.string.tts_this_book_not_allow_it, false),
    TTS_NULL_LANGUAGE(R.string.tts_this_book_language_isnull, false);
    
    private boolean action;
    private int messageId;

    private TTSErrorType(int msgId) {
        this.messageId = msgId;
    }

    private TTSErrorType(int messageId, boolean hasAction) {
        this.messageId = messageId;
        this.action = hasAction;
    }

    public int getMessageId() {
        return this.messageId;
    }

    public boolean isAction() {
        return this.action;
    }
}
