/*
 * One-shot layout hook: on the first global layout of the watched view it unregisters itself and
 * asks the book-details activity to bind its views.
 */
package app.opds.ui;

import android.view.View;
import android.view.ViewTreeObserver;

import app.ui.util.ViewUtils2;

import com.ixrovel.android.opds.activities.OpdsBookInfosActivity;

public class ContentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final View view;
    public final OpdsBookInfosActivity activity;

    public ContentLayoutListener(BookInfosEntryLoader bookInfosEntryLoader, View view, OpdsBookInfosActivity opdsBookInfosActivity) {
        this.view = view;
        this.activity = opdsBookInfosActivity;
    }

    @Override
    public void onGlobalLayout() {
        // Removing itself first keeps bindViews to a single call, since global layout fires again
        // on every later layout pass.
        ViewUtils2.removeGlobalLayoutListener(this.view, this);
        this.activity.bindViews();
    }
}
