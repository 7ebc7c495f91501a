package app.reader.panels.tts;

/**
 * The text-to-speech player as the TTS presenter and its controls see it (AudioPlayerView).
 */
public interface TtsListener {
}
