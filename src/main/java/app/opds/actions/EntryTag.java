/*
 * Pairs an OPDS entry with one of its links, so click listeners can read both from a view tag.
 */
package app.opds.actions;

import app.opds.feed.OpdsLink;

import com.ixrovel.opds.model.OpdsEntry;

public class EntryTag {

    public final OpdsLink link;
    public final OpdsEntry entry;

    public EntryTag(OpdsEntry entry, OpdsLink link) {
        this.entry = entry;
        this.link = link;
    }
}
