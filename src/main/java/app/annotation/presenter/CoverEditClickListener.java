package app.annotation.presenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.eula.AppUtils;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public final class CoverEditClickListener implements View.OnClickListener {

    public final BookInfosView bookInfosView;
    public final BookInfosPresenter presenter;

    public CoverEditClickListener(BookInfosView bookInfosView, BookInfosPresenter presenter) {
        this.bookInfosView = bookInfosView;
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View view) {
        BookInfosView bookInfosView = this.bookInfosView;
        BookInfosPresenter presenter = this.presenter;
        // The details view's document must be a BookInfos, or this cast throws.
        BookInfos bookInfos = (BookInfos) bookInfosView.document;
        ImageView imageView = bookInfosView.headerBackgroundImage;
        TextView textView = bookInfosView.cloudStatusView;

        // The regenerate label stays null unless the book's cover can be regenerated, which needs
        // the book file here to render it from. The dialog receives that null as its third button
        // label.
        String regenerateText = null;
        if (bookInfos.exists()) {
            regenerateText = presenter.resources.getString(R.string.regenerate);
        }
        AppUtils.Helpers.showConfirmDialog(presenter.activity, presenter.resources.getString(R.string.edit_cover_title), presenter.resources.getString(R.string.edit_cover_message), new EditCoverDialogListener(presenter), presenter.resources.getString(R.string.choose), new ChooseCoverListener(presenter, bookInfos, imageView, textView), regenerateText);
    }
}
