package app.download.task;

/**
 * Download progress: the amount received and the expected total, in KiB.
 */
public class Progress {
    public final int absoluteValue;
    public final int total;

    public Progress(int absoluteValue, int total) {
        this.absoluteValue = absoluteValue;
        this.total = total;
    }

    @Override
    public String toString() {
        return "Progress{" + absoluteValue + "/" + total + "}";
    }
}
