/*
 * Page-turning and cache-range strategy used by BookNavigator for one book.
 */
package app.reader.navigation;

public interface PageNavigator {
    void jumpTo(int i);

    int goToPage(int i);

    boolean isInRange(int i);

    void reset();

    int getCurrentPage();

    void prefetchAround(int i);

    void updateRange();
}
