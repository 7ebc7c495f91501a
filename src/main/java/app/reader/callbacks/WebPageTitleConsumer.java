/*
 * Handles the outcome of opening a web page. On true it shows the first page and puts the book
 * title in the action bar; on false it finishes the activity.
 */
package app.reader.callbacks;

import androidx.appcompat.app.ActionBar;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.reader.activities.WebPageActivity;

public final class WebPageTitleConsumer implements io.reactivex.rxjava3.functions.Consumer {
    public final WebPageActivity activity;

    public WebPageTitleConsumer(WebPageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Object result) {
        WebPageActivity activity = this.activity;
        // Unboxing throws NullPointerException if the emitted value is null.
        boolean isSuccess = (Boolean) result;

        if (isSuccess) {
            activity.pageController.showFirstPage();

            ActionBar supportActionBar = activity.getSupportActionBar();
            // The title is set only when both an action bar and book infos exist.
            if (supportActionBar != null) {
                BookInfos currentBookInfos = activity.pageController.bookInfos;
                if (currentBookInfos != null) {
                    supportActionBar.setTitle(currentBookInfos.getTitle());
                }
            }
        } else {
            activity.finish();
        }
    }
}
