package core.reader.app.opds.ui;

import android.view.View;

import com.ixrovel.android.opds.activities.OpdsBookInfosActivity;

/**
 * Hands a click on the book's header image to the screen's click handler.
 */
public final class HeaderImageClickListener implements View.OnClickListener {
    public final OpdsBookInfosActivity activity;

    public HeaderImageClickListener(OpdsBookInfosActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onClick(v);
    }
}
