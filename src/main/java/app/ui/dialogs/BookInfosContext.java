/*
 * Pairs an activity with the book whose information it shows, keeping both as final references for
 * code that needs them together.
 */
package app.ui.dialogs;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.MnoActivity;

public class BookInfosContext {

    public final MnoActivity activity;
    public final BookInfos bookInfos;

    public BookInfosContext(MnoActivity activity, BookInfos bookInfos) {
        this.activity = activity;
        this.bookInfos = bookInfos;
    }
}
