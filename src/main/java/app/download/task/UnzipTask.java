package app.download.task;

import app.progress.ProgressListener;

/**
 * Unzipping of a downloaded resource archive.
 */
public final class UnzipTask {
    private UnzipTask() {
    }

    /**
     * Receives the progress of an unzip (percent, bytes done, entry size) and may cancel it.
     */
    public interface ProgressHandler extends ProgressListener {
    }
}
