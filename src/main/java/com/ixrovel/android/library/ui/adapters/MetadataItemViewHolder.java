package com.ixrovel.android.library.ui.adapters;

import android.view.View;
import android.widget.TextView;

import app.library.adapters.book.MetadataAdapter;
import app.library.adapters.book.MetadataItem;
import b.e.a.a.b_2;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

/**
 * Chip for one metadata value. A tap on it deletes a value through the deleter.
 */
public class MetadataItemViewHolder extends ViewHolder {
    private final MetadataAdapter.MetadataDeleter metadataDeleter;
    public MetadataItem metadata;
    @BindView
    public View tagArea;
    @BindView
    public TextView tagTextView;

    public MetadataItemViewHolder(MetadataAdapter metadataAdapter, View view, b_2 multiSelector, MetadataAdapter.MetadataDeleter metadataDeleter) {
        // No selection callback is passed for this holder.
        super(metadataAdapter, null, view, multiSelector);
        this.metadataDeleter = metadataDeleter;
    }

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
        this.metadataDeleter.deleteMetadata(((MetadataItemViewHolder) view.getTag()).metadata);
    }
}
