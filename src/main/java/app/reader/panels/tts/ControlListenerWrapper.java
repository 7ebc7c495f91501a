/*
 * Holds an AudioControlBar so bindButtons can read it back as the click listener to install.
 */
package app.reader.panels.tts;

public final class ControlListenerWrapper implements AudioControlBar.ControlClickListener {
  public final AudioControlBar control;

  public ControlListenerWrapper(AudioControlBar control) {
    this.control = control;
  }
}
