/*
 * Pairs a link target with the rectangles it occupies on the page.
 */
package com.hw.cookie.ebookreader.model;

import com.hw.jpaper.util.PRectangle;

import java.util.List;

public class LinkInfo {
  public final String target;
  public final List<PRectangle> boxes;

  /**
   * The raw end list is stored as boxes with no element check or copy.
   */
  public LinkInfo(String beginning, List end) {
    this.target = beginning;
    this.boxes = end;
  }

  public List<PRectangle> getBoxes() {
    return this.boxes;
  }

  @Override
  public String toString() {
    return "LinkInfo [target=" + this.target +  ", boxes=" + this.boxes + "]";
  }
}
