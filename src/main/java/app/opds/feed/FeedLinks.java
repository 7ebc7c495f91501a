package app.opds.feed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The feed-level links of an OPDS page: all of them, the featured galleries and the facet groups.
 */
public class FeedLinks implements Iterable<OpdsLink> {
    public final List<OpdsLink> links = new ArrayList<>();
    public final List<OpdsLink> featured = new ArrayList<>();
    public final List<FilterGroup> facets = new ArrayList<>();

    public OpdsLink findByRel(String rel) {
        for (OpdsLink link : links) {
            if (rel.equals(link.rel)) return link;
        }
        return null;
    }

    @Override
    public Iterator<OpdsLink> iterator() {
        return links.iterator();
    }
}
