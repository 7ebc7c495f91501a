package app.reader.epub;

/**
 * Turns reflow on or off once the user has confirmed the change.
 */
public final class ReflowChangeAction implements Runnable {
    public final AbstractBookReader presenter;
    public final boolean reflowOn;

    public ReflowChangeAction(AbstractBookReader presenter, boolean reflowOn) {
        this.presenter = presenter;
        this.reflowOn = reflowOn;
    }

    @Override
    public void run() {
        presenter.reflow(reflowOn);
    }
}
