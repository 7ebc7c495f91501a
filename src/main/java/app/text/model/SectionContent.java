package app.text.model;

import java.util.ArrayList;
import java.util.List;

/** The text of a whole book grouped by section, with the 1-based pages where sections start. */
public class SectionContent {
    public final List<Integer> sectionPageNumbers;
    public final List<PageGroup> entries = new ArrayList<>();

    public SectionContent(List<Integer> sectionPageNumbers) {
        this.sectionPageNumbers = sectionPageNumbers;
    }
}
