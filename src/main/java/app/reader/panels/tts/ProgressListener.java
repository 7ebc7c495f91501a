/*
 * Marker type in the TTS panel; it declares no methods.
 */
package app.reader.panels.tts;

public interface ProgressListener {
}
