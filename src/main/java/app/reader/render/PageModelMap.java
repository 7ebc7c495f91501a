/*
 * Holds link buckets keyed by page number, plus a page count set from outside; getPage returns
 * null for a page with no entry.
 */
package app.reader.render;

import app.page.LinkBucket;

import java.util.HashMap;
import java.util.Map;

public class PageModelMap {
    public int pageCount;
    public Map<Integer, LinkBucket> pages = new HashMap<>();

    public PageModelMap() {
    }

    public LinkBucket getPage(Integer pageNumber) {
        return this.pages.get(pageNumber);
    }
}
