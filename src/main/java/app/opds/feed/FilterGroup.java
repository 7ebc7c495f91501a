package app.opds.feed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A group of OPDS facets (opds:facetGroup): its name and its facet links.
 */
public class FilterGroup implements Iterable<OpdsLink> {
    public final String name;
    public final List<OpdsLink> links = new ArrayList<>();

    public FilterGroup(String name) {
        this.name = name;
    }

    @Override
    public Iterator<OpdsLink> iterator() {
        return links.iterator();
    }
}
