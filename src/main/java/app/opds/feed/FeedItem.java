/*
 * Holds the parsed fields of one Atom entry.
 */
package app.opds.feed;

import java.util.ArrayList;
import java.util.List;

/**
 * What an Atom entry has: id, label (title), authors, dates and its links.
 */
public class FeedItem {
    public String id;
    public String label;
    public String updated;
    public List<OpdsAuthor> authors = new ArrayList<>();
    public LinkGroup linkGroup = new LinkGroup();

    /**
     * All six getters return the same linkGroup, so links, images and content are all looked up in
     * one LinkGroup, which starts out empty.
     */
    public LinkGroup getLinkSet() {
        return linkGroup;
    }

    public LinkGroup getLinks() {
        return linkGroup;
    }

    public LinkGroup getDetails() {
        return linkGroup;
    }

    public LinkGroup getContent() {
        return linkGroup;
    }

    public LinkGroup getLinkGroups() {
        return linkGroup;
    }

    public LinkGroup getImages() {
        return linkGroup;
    }
}
