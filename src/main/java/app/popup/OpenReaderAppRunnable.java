package app.popup;

import com.ixrovel.android.library.BookariApplication;

/**
 * Shared runnable that opens the store page for "com.ixrovel.reader.android".
 */
public final class OpenReaderAppRunnable implements Runnable {
    public static final OpenReaderAppRunnable INSTANCE = new OpenReaderAppRunnable();

    @Override
    public final void run() {
        BookariApplication.instance.openMarketPage("com.ixrovel.reader.android");
    }
}
