/*
 * Singleton that drives the TextToSpeech engine held in its tts field. onInit stores the engine
 * status and attaches the utterance listener only on success, but reports the status to that
 * listener either way. stopSpeaking acts only after a successful init. speakWithLocale sets the
 * language, varies the base pitch slightly, and strips quote marks before replacing whatever is
 * queued.
 */
package app.reader.tts;

import android.speech.tts.TextToSpeech;

import app.reader.panels.tts.TtsUtteranceListener;
import app.util.text.StringHelpers;

import java.util.HashMap;
import java.util.Locale;

public final class TtsSpeaker implements TextToSpeech.OnInitListener {
    public static final TtsSpeaker INSTANCE = new TtsSpeaker();
    public TextToSpeech tts;
    public TtsUtteranceListener utteranceListener;
    public float pitch = 1.0f;
    public int status = TextToSpeech.ERROR;
    public Locale locale;

    public boolean isReady() {
        return this.status == TextToSpeech.SUCCESS;
    }

    public void speakWithLocale(String text, String textId, Locale locale) {
        timber.log.Timber.Tree logger = timber.log.Timber.asTree();
        logger.d("speakTextWithLocale[" + locale + "]: " + text, new Object[0]);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, textId);
        this.tts.setLanguage(locale);
        // Vary the pitch randomly by up to 5 percent
        float max = (float) ((double) this.pitch * (1.0d + ((((Math.random() * 2.0d) - 1.0d) * 5.0d) / 100.0d)));
        float max2 = Math.max(0.0f, max);
        logger.d(StringHelpers.newBuilder("--- Randomize pitch: ").append(this.pitch).append(" --> ").append(max2).toString());
        this.tts.setPitch(max2);
        // Quote characters are removed, and a leading en dash followed by whitespace becomes a
        // space. QUEUE_FLUSH drops any utterance still queued.
        this.tts.speak(text.replaceAll("[\"'‘’‚‛“”„]", "").replaceAll("^–\\s", " "), TextToSpeech.QUEUE_FLUSH, hashMap);
    }

    public void stopSpeaking() {
        if (isReady() && this.tts != null) {
            try {
                this.tts.stop();
            } catch (Exception e) {
                timber.log.Timber.e(e);
            }
        }
    }

    @Override
    public void onInit(int status) {
        this.status = status;
        if (status == TextToSpeech.SUCCESS) {
            this.tts.setOnUtteranceProgressListener(this.utteranceListener);
        }
        if (this.utteranceListener != null) {
            this.utteranceListener.onTtsInit(this.tts, status);
        }
    }
}
