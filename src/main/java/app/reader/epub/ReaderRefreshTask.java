package app.reader.epub;

/**
 * When the group members change, the annotations of the pages in view are reloaded, so the
 * members' shared annotations show or hide.
 */
public final class ReaderRefreshTask implements Runnable {
    public final AnnotationController controller;

    public ReaderRefreshTask(AnnotationController controller) {
        this.controller = controller;
    }

    public final void run() {
        controller.presenter.refreshAnnotations();
    }
}
