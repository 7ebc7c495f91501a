/*
 * Copies the annotation row's views into the holder's public fields after the base binding has
 * bound its own fields. Unbind clears them again. All five lookups use findViewById, so a missing
 * id yields null rather than an error. castView throws only when a view is present but of the
 * wrong class.
 */
package com.ixrovel.android.library.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import butterknife.internal.Utils;

public class AnnotationViewHolder_ViewBinding extends ViewHolder_ViewBinding {
    private AnnotationViewHolder target;

    @UiThread
    public AnnotationViewHolder_ViewBinding(AnnotationViewHolder annotationViewHolder, View view) {
        // The base binding runs first, so its fields are set before the subclass fields are
        // filled.
        super(annotationViewHolder, view);
        this.target = annotationViewHolder;
        annotationViewHolder.titleView = Utils.castView(view.findViewById(R.id.title_view), R.id.title_view, "field 'titleView'", TextView.class);
        annotationViewHolder.pageNumberView = Utils.castView(view.findViewById(R.id.page_number), R.id.page_number, "field 'pageNumberView'", TextView.class);
        annotationViewHolder.avatarIcon = Utils.castView(view.findViewById(R.id.avatar), R.id.avatar, "field 'avatarIcon'", ImageView.class);
        annotationViewHolder.tagsView = Utils.castView(view.findViewById(R.id.tags_icon_btn), R.id.tags_icon_btn, "field 'tagsView'", TextView.class);
        // No castView is needed here because the field is typed as a plain View.
        annotationViewHolder.backgroundView = view.findViewById(R.id.book_annotation_item_view);
    }

    @Override
    public void unbind() {
        AnnotationViewHolder annotationViewHolder = this.target;
        // A second unbind on the same binding throws, because the first call cleared target.
        if (annotationViewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        annotationViewHolder.titleView = null;
        annotationViewHolder.pageNumberView = null;
        annotationViewHolder.avatarIcon = null;
        annotationViewHolder.tagsView = null;
        annotationViewHolder.backgroundView = null;
        // Subclass fields are cleared before the base binding releases its own fields, which is
        // the reverse of the order used when binding.
        super.unbind();
    }
}
