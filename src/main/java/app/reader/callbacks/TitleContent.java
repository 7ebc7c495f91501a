/*
 * Immutable pair of a title and its content text.
 */
package app.reader.callbacks;

public final class TitleContent {
    public final String content;
    public final String title;

    public TitleContent(int x, int y, String title, String content) {
        this.title = title;
        this.content = content;
    }
}
