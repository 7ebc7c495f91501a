/*
 * Schedules an Epub3ConversionTask on the presenter's background tasks under a fixed name, passing
 * the reload flag on; the conversion runs only when that background task executes.
 */
package app.reader.epub;

public final class Epub3TaskLauncher implements Runnable{
    public final AbstractBookReader presenter;
    public final boolean reload;

    @Override
    public final void run() {
        boolean reload = this.reload;
        String taskName = "epub3 generation task";

        Runnable task = new Epub3ConversionTask(this.presenter, reload);
        this.presenter.postBackgroundTask(taskName, task);
    }

    public Epub3TaskLauncher(AbstractBookReader presenter, boolean reload) {
        this.presenter = presenter;
        this.reload = reload;
    }
}
