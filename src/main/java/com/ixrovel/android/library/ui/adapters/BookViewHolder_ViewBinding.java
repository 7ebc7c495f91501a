/*
 * Copies the book row's views into the holder's fields after the document-level base binding has
 * run, and clears them in unbind. coverView and noCoverTitleView use findRequiredView, so a layout
 * without them fails at bind time. The other thirteen use findViewById and stay null when absent.
 * castView throws when a found view has the wrong class.
 */
package com.ixrovel.android.library.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.ixrovel.android.adapters.DocumentViewHolder_ViewBinding;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import butterknife.internal.Utils;

public class BookViewHolder_ViewBinding extends DocumentViewHolder_ViewBinding {
    private BookViewHolder target;

    @UiThread
    public BookViewHolder_ViewBinding(BookViewHolder bookViewHolder, View view) {
        // Base fields are bound first, then the book-specific ones.
        super(bookViewHolder, view);
        this.target = bookViewHolder;
        bookViewHolder.titleView = Utils.castView(view.findViewById(R.id.title_view), R.id.title_view, "field 'titleView'", TextView.class);
        bookViewHolder.authorView = Utils.castView(view.findViewById(R.id.author), R.id.author, "field 'authorView'", TextView.class);
        bookViewHolder.coverCardView = Utils.castView(view.findViewById(R.id.coverCardView), R.id.coverCardView, "field 'coverCardView'", CardView.class);
        // findRequiredView throws, with the field name in its message, when the cover id is
        // missing, so this field can't be null after binding.
        bookViewHolder.coverView = Utils.castView(Utils.findRequiredView(view, R.id.cover, "field 'coverView'"), R.id.cover, "field 'coverView'", ImageView.class);
        bookViewHolder.coverArea = Utils.castView(view.findViewById(R.id.cover_area), R.id.cover_area, "field 'coverArea'", FrameLayout.class);
        // Also required: a layout without the no-cover title view fails here.
        bookViewHolder.noCoverTitleView = Utils.castView(Utils.findRequiredView(view, R.id.no_cover_title_view, "field 'noCoverTitleView'"), R.id.no_cover_title_view, "field 'noCoverTitleView'", TextView.class);
        bookViewHolder.formatView = Utils.castView(view.findViewById(R.id.format), R.id.format, "field 'formatView'", ImageView.class);
        bookViewHolder.creationDate = Utils.castView(view.findViewById(R.id.creation_date), R.id.creation_date, "field 'creationDate'", TextView.class);
        bookViewHolder.storeLogo = Utils.castView(view.findViewById(R.id.store_logo), R.id.store_logo, "field 'storeLogo'", ImageView.class);
        bookViewHolder.blocItem = Utils.castView(view.findViewById(R.id.book_bloc_item_list), R.id.book_bloc_item_list, "field 'blocItem'", ViewGroup.class);
        bookViewHolder.ratingView = Utils.castView(view.findViewById(R.id.rating), R.id.rating, "field 'ratingView'", ImageView.class);
        bookViewHolder.downloadProgress = Utils.castView(view.findViewById(R.id.download_progress), R.id.download_progress, "field 'downloadProgress'", ProgressBar.class);
        bookViewHolder.arcProgress = Utils.castView(view.findViewById(R.id.arc_progress), R.id.arc_progress, "field 'arcProgress'", ArcProgress.class);
        // The checked overlay is looked up with the id from AppCompat's R class, not the app's R,
        // and is stored as a plain View without a cast.
        bookViewHolder.checkedView = view.findViewById(androidx.appcompat.R.id.checked);
        bookViewHolder.expirationDate = Utils.castView(view.findViewById(R.id.expirationDate), R.id.expirationDate, "field 'expirationDate'", TextView.class);
    }

    @Override
    public void unbind() {
        BookViewHolder bookViewHolder = this.target;
        // Unbinding twice throws because target is cleared on the first call.
        if (bookViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        bookViewHolder.titleView = null;
        bookViewHolder.authorView = null;
        bookViewHolder.coverCardView = null;
        bookViewHolder.coverView = null;
        bookViewHolder.coverArea = null;
        bookViewHolder.noCoverTitleView = null;
        bookViewHolder.formatView = null;
        bookViewHolder.creationDate = null;
        bookViewHolder.storeLogo = null;
        bookViewHolder.blocItem = null;
        bookViewHolder.ratingView = null;
        bookViewHolder.downloadProgress = null;
        bookViewHolder.arcProgress = null;
        bookViewHolder.checkedView = null;
        bookViewHolder.expirationDate = null;
        // Clears every field bound in the constructor, and the base binding is released last.
        super.unbind();
    }
}
