package app.reader.epub3.abr;

import app.reader.actions.ReaderActivityHost;

/**
 * Shows the reader's header (toolbar and menu) once the first pages are laid out; scheduled is
 * set once for the whole process, so the header is shown at most once.
 */
public final class ShowHeaderRunnable implements Runnable {
    public static boolean scheduled;
    public final ReaderActivityHost header;

    public ShowHeaderRunnable(ReaderActivityHost header) {
        this.header = header;
    }

    @Override
    public void run() {
        header.showReaderMenu();
    }
}
