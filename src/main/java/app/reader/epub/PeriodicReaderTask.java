package app.reader.epub;

import app.reader.opentask.PrioritizedTask;

/**
 * The reader thread's last task when the reader closes: the reading state is saved and the
 * engine closes the book.
 */
public final class PeriodicReaderTask extends PrioritizedTask {
    public final AbstractBookReader presenter;

    public PeriodicReaderTask(AbstractBookReader presenter) {
        this.presenter = presenter;
        this.tag = "CloseReaderTask";
    }

    @Override
    public void execute() {
        this.presenter.saveStateIfNeededFromAsync();
        if (this.presenter.bookReader != null) {
            this.presenter.bookReader.close();
        }
    }
}
