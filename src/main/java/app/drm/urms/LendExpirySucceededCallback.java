/*
 * Handles a successful lend-expiry lookup for one book. An empty result clears the book's licence
 * expiry and licence flag through clearExpiry; otherwise the first entry's expiry is applied
 * through updateBookExpiry. In both cases the book is then passed to prepareDocument, so books
 * that updateBookExpiry skips as new are still prepared here.
 */
package app.drm.urms;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.seldero.urms.android.api.GetLendExpiryResult;
import com.seldero.urms.android.model.LendExpiryInformation;
import com.seldero.urms.android.task.ISucceededCallback;
import com.seldero.urms.android.task.IUrmsTask;


public final class LendExpirySucceededCallback implements ISucceededCallback {
    public final UrmsDrmSystem drmSystem;
    public final BookInfos bookInfo;


    public LendExpirySucceededCallback(UrmsDrmSystem drmSystem, BookInfos bookInfos) {
        this.drmSystem = drmSystem;
        this.bookInfo = bookInfos;
    }

    @Override
    public final void onSucceeded(IUrmsTask iUrmsTask, Object obj) {
        UrmsDrmSystem drmSystem = this.drmSystem;
        BookInfos bookInfos = this.bookInfo;
        GetLendExpiryResult expiryResult = (GetLendExpiryResult) obj;
        if(expiryResult.getBooks().isEmpty()){
            drmSystem.clearExpiry(bookInfos, null);
        }else{
            // Only the entry at index 0 is read; any further entries are ignored.
            drmSystem.updateBookExpiry(bookInfos, (LendExpiryInformation) expiryResult.getBooks().get(0));
        }
        drmSystem.settings.prepareDocument(bookInfos);
    }
}
