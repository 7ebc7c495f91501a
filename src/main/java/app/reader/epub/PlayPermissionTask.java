package app.reader.epub;

import com.hw.cookie.document.model.Permissions;

/**
 * Asks the holder's reader for PLAY permission and stores the answer in canPlay, overwriting
 * whatever that field held before each run.
 */
public class PlayPermissionTask implements Runnable {
    public final BookReaderHolder readerHolder;

    public PlayPermissionTask(BookReaderHolder readerHolder) {
        this.readerHolder = readerHolder;
    }

    @Override
    public void run() {
        Permissions.Type type = Permissions.Type.PLAY;
        this.readerHolder.canPlay = this.readerHolder.getBookReader().hasPermission(type);
    }
}
