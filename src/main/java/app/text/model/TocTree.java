package app.text.model;

import app.reader.model3.TocEntry;

import java.util.ArrayList;
import java.util.List;

/** The table of contents of a book being converted: its top-level entries, in order. */
public class TocTree {
    public final List<TocEntry> entries;

    public TocTree(List<TocEntry> entries) {
        this.entries = entries == null ? new ArrayList<TocEntry>() : entries;
    }

    @Override
    public String toString() {
        return "TocTree{entries=" + entries.size() + '}';
    }
}
