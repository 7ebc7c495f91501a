/*
 * Runnable that refreshes the reader's page view, closes the navigation panel if it is open,
 * records the book's language as the reader's last locale, and then opens the book info screen for
 * the given BookInfos.
 */
package app.reader.actions;

import com.hw.cookie.ebookreader.model.BookInfos;

import app.eula.AppUtils;
import app.reader.chrome.ReaderChromeBase;
import app.reader.dialog.BookInfosNavigator;

public final class OpenBookRunnable implements Runnable {
    public final BookInfos bookInfos;
    public final BaseReaderView reader;

    public OpenBookRunnable(BaseReaderView baseReaderView, BookInfos bookInfos) {
        this.reader = baseReaderView;
        this.bookInfos = bookInfos;
    }

    @Override
    public final void run() {
        BaseReaderView reader = this.reader;
        reader.refreshPageView();
        ((ReaderChromeBase) reader.uiController).closeNavigationIfOpen();
        reader.lastLocale = AppUtils.Helpers.getBookLanguage(this.bookInfos);
        BookInfosNavigator.openBookInfos(reader.context, this.bookInfos);
    }
}
