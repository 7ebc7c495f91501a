/*
 * Built from a touch point and an integer id; it declares no fields or methods.
 */
package com.hw.cookie.ebookreader.model;

import com.hw.jpaper.util.PPoint;

public class TouchedHighlight {
  public TouchedHighlight(PPoint pos, int id) {
  }
}
