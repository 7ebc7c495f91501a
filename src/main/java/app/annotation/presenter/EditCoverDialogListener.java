package app.annotation.presenter;

import android.content.Intent;

/**
 * "Choose": lets the user pick an image for the cover; the answer comes back under request code 0.
 */
public final class EditCoverDialogListener implements Runnable {
    public final BookInfosPresenter presenter;

    public EditCoverDialogListener(BookInfosPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        presenter.activity.startActivityForResult(intent, 0);
    }
}
