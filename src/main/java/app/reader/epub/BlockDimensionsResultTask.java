package app.reader.epub;

import com.hw.jpaper.util.PRectangle;

/**
 * Delivers the block dimensions found by the engine to the caller's callback, on the UI thread.
 */
public final class BlockDimensionsResultTask implements Runnable {
    public final PRectangle rectangle;
    public final AbstractBookReader.Callback<PRectangle> callback;

    public BlockDimensionsResultTask(PRectangle rectangle, AbstractBookReader.Callback<PRectangle> callback) {
        this.rectangle = rectangle;
        this.callback = callback;
    }

    public final void run() {
        callback.onResult(rectangle);
    }
}
