package app.client.core.library.recycler;

/**
 * Partial-rebind payload of a list row: the new download progress, in percent.
 */
public class ProgressPayload {
    public final int percent;

    public ProgressPayload(int percent) {
        this.percent = percent;
    }

    @Override
    public String toString() {
        return "ProgressPayload{" + percent + "%}";
    }
}
