package app.reader.jsbridge;

/**
 * Runs once the page-turn animation of the screenshot has ended.
 */
public final class AnimationEndAction implements Runnable {
    public final Runnable next;

    public AnimationEndAction(Runnable next) {
        this.next = next;
    }

    @Override
    public void run() {
        if (this.next != null) {
            this.next.run();
        }
    }
}
