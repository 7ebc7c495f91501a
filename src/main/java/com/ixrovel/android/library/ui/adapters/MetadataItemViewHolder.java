/*
 * Holds one metadata tag item. A click or long click on the tag area is passed to the base
 * holder's click handling. A confirmed click deletes the tag through the deleter given to the
 * constructor. The selection callback is passed as null, and the binding class wires the
 * listeners.
 */
package com.ixrovel.android.library.ui.adapters;

import android.view.View;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import android.widget.TextView;

import app.library.adapters.book.MetadataAdapter;
import app.library.adapters.book.MetadataItem;
import app.widget.recycler.selection.ItemSelector;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

public class MetadataItemViewHolder extends ViewHolder {
    private final MetadataAdapter.MetadataDeleter metadataDeleter;
    public MetadataItem metadata;
    @BindView(R.id.item_button)
    public View tagArea;
    @BindView(R.id.item_text_view)
    public TextView tagTextView;

    public MetadataItemViewHolder(MetadataAdapter metadataAdapter, View view, ItemSelector multiSelector, MetadataAdapter.MetadataDeleter metadataDeleter) {
        // No selection callback is given to the base class for these items.
        super(metadataAdapter, null, view, multiSelector);
        this.metadataDeleter = metadataDeleter;
    }

    /**
     * The listeners are attached to item_button by the binding class, not by an id in the
     * annotation.
     */
    @OnClick
    public void onTagButtonClicked() {
        onClick(this.tagArea);
    }

    @OnLongClick
    public boolean onTagButtonLongClicked() {
        return onLongClick(this.tagArea);
    }

    @Override
    public void viewClicked(View view) {
        // The clicked view's tag must hold a MetadataItemViewHolder. A null tag throws
        // NullPointerException, and a tag of another type throws ClassCastException.
        this.metadataDeleter.deleteMetadata(((MetadataItemViewHolder) view.getTag()).metadata);
    }
}
