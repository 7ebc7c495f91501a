/*
 * Binds the tag area and tag text of a metadata item, and attaches the click and long-click
 * listeners that call the holder. The tag area is kept in a private field so unbind can remove
 * both listeners. Both lookups are required, so a missing id fails at bind time.
 */
package com.ixrovel.android.library.ui.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import ui.click.DebouncedClickListener;
import butterknife.internal.Utils;

public class MetadataItemViewHolder_ViewBinding extends ViewHolder_ViewBinding {
    /**
     * Kept separately from the holder's field so the listeners can still be removed after that
     * field is cleared.
     */
    private View tagAreaView;
    private MetadataItemViewHolder target;

    @UiThread
    public MetadataItemViewHolder_ViewBinding(final MetadataItemViewHolder metadataItemViewHolder, View view) {
        super(metadataItemViewHolder, view);
        this.target = metadataItemViewHolder;
        // One required lookup serves the field and both listener methods, so the error message
        // names all three.
        View findRequiredView = Utils.findRequiredView(view, R.id.item_button, "field 'tagArea', method 'onTagButtonClicked', and method 'onTagButtonLongClicked'");
        metadataItemViewHolder.tagArea = findRequiredView;
        this.tagAreaView = findRequiredView;
        // A DebouncedClickListener forwards the click through doClick.
        findRequiredView.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void doClick(View view) {
                metadataItemViewHolder.onTagButtonClicked();
            }
        });
        // Long clicks are forwarded without debouncing, and the holder's return value is passed
        // back as the consumed flag.
        findRequiredView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view2) {
                return metadataItemViewHolder.onTagButtonLongClicked();
            }
        });
        metadataItemViewHolder.tagTextView = Utils.castView(Utils.findRequiredView(view, R.id.item_text_view, "field 'tagTextView'"), R.id.item_text_view, "field 'tagTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        MetadataItemViewHolder metadataItemViewHolder = this.target;
        // A second unbind throws, the same as the other bindings.
        if (metadataItemViewHolder != null) {
            this.target = null;
            metadataItemViewHolder.tagArea = null;
            metadataItemViewHolder.tagTextView = null;
            // Both listeners are removed so the view no longer calls back into the holder once
            // unbound.
            this.tagAreaView.setOnClickListener(null);
            this.tagAreaView.setOnLongClickListener(null);
            this.tagAreaView = null;
            super.unbind();
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
