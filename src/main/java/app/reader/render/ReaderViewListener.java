/*
 * Callback for showing or hiding a notice message, optionally animated, and for reporting the page
 * scroll position.
 */
package app.reader.render;

public interface ReaderViewListener {
    void onNotice(String message, boolean visible, boolean animated);

    void onPageScrolled(int x, int y);
}
