/*
 * Gesture kinds that can be disabled, each tied to the string name used for lookup.
 */
package com.hw.cookie.ebookreader.engine.readium;

import codec.NoteCodec;

public enum DisableGesture {
  ALL("all"),
  SWIPE("swipe"),
  PINCH("pinch"),
  DRAG("drag"),
  TAP("tap"),
  EDGE_TAP("edge-tap");

  public final String name;

  DisableGesture(String name) {
    this.name = name;
  }

  /**
   * Scans every constant in order and returns null, not an exception, for an unmatched name.
   */
  public static DisableGesture findByName(String name) {
    for (DisableGesture gesture : values()) {
      if (NoteCodec.areEqual(gesture.name, name)) {
        return gesture;
      }
    }
    return null;
  }
}
