/*
 * Immutable description of a rendered page element: its type, beginning and end positions,
 * bounding box and url.
 */
package com.hw.cookie.ebookreader.model;

import com.hw.jpaper.util.PRectangle;

public class DisplayElement {
  public final Type type;
  public final String beginning;
  public final String end;
  public final PRectangle bounds;
  public final String url;

  /**
   * The box parameter is stored as bounds by plain assignment, with no copy or validation.
   */
  public DisplayElement(Type type, String beginning, String end, PRectangle box, String url) {
    this.type = type;
    this.beginning = beginning;
    this.end = end;
    this.bounds = box;
    this.url = url;
  }

  @Override
  public String toString() {
    return "DisplayElement [type=" + this.type + ", beginning=" + this.beginning + ", end=" + this.end + ", box=" + this.bounds + ", url=" + this.url
        + "]";
  }

  public enum Type {
    BODY_REGION(0), SIDE_REGION(1), TEXT(2), EMBED(3);

    private int id;

    Type(int id) {
      this.id = id;
    }

    /**
     * Unknown ids fall back to EMBED; for example, from(9) returns EMBED rather than null.
     */
    public static Type from(int id) {
      for (Type displayElementType : values()) {
        if (displayElementType.id == id) {
          return displayElementType;
        }
      }
      return EMBED;
    }
  }
}
