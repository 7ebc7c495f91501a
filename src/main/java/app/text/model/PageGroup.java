package app.text.model;

import java.util.ArrayList;
import java.util.List;

/** The pages of one section, which starts on the 1-based page pageNumber. */
public class PageGroup {
    public final int pageNumber;
    public final List<TextPieceList> items = new ArrayList<>();

    public PageGroup(int pageNumber) {
        this.pageNumber = pageNumber;
    }
}
