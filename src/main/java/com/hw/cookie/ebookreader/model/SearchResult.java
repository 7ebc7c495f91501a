/*
 * One search hit: the matched text, word index and start and end locations. The section, offset
 * and exact fields are left at their defaults by both constructors and are set through the public
 * fields.
 */
package com.hw.cookie.ebookreader.model;

import app.reader.model3.TocEntry;

public class SearchResult {
  public String text;
  public int wordIndex;
  public TocEntry section;
  public String startLocation;
  public String endLocation;
  public final String sectionId;
  public final TextSectionType textSectionType;

  public int offset;

  public boolean exact;

  /**
   * This short form defaults the section type to PARAGRAPH and sectionId to null.
   */
  public SearchResult(String text, int wordIndex, String startLocation, String endLocation) {
    this(text, wordIndex, startLocation, endLocation, TextSectionType.PARAGRAPH, null);
  }

  @Override
  public String toString() {
    // startChar and endChar print as fixed zeros; offset, exact and section are not included.
    return "SearchResult [text=" + this.text + ", wordIndex=" + this.wordIndex + ", startChar=" + 0 + ", endChar=" + 0 + ", startLocation="
        + this.startLocation + ", endLocation=" + this.endLocation + ", textSectionType=" + this.textSectionType + ", sectionId=" + this.sectionId
        + "]";
  }
  
  public SearchResult(String text, int wordIndex, String startLocation, String endLocation, TextSectionType textSectionType, String sectionId) {
    this.text = text;
    this.wordIndex = wordIndex;
    this.startLocation = startLocation;
    this.endLocation = endLocation;
    this.textSectionType = textSectionType;
    this.sectionId = sectionId;
  }
}
