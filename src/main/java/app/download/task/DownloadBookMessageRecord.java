/*
 * Immutable pair of progress values, a current amount and its total; toString gives, for example,
 * Progress{absoluteValue=50, total=200}.
 */
package app.download.task;

public class DownloadBookMessageRecord {
    public final int absoluteValue;
    public final int total;

    public DownloadBookMessageRecord(final int absoluteValue, final int total) {
        this.absoluteValue = absoluteValue;
        this.total = total;
    }

    @Override
    public String toString() {
        return "Progress{" +
            "absoluteValue=" + this.absoluteValue +
            ", total=" + this.total +
            '}';
    }
}
