/*
 * A click opens the tag metadata dialog for the details view's document, using the presenter's
 * activity and document service; on save, the callback marks the presenter changed and sets the
 * tags button to the document's joined tag values.
 */
package app.annotation.presenter;

import android.view.View;

import app.collection.ui.DocumentMetadataDialog;
import app.library.document.DocumentApi;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

/**
 * Opens the tag editor for the shown document; once saved, the tags button shows the new tags.
 */
public final class TagsClickListener implements View.OnClickListener {
    public final DocumentDetailsView detailsView;
    public final DocumentPresenter presenter;

    public TagsClickListener(DocumentDetailsView detailsView, DocumentPresenter presenter) {
        this.detailsView = detailsView;
        this.presenter = presenter;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onClick(View view) {
        final DocumentDetailsView detailsView = this.detailsView;
        final DocumentPresenter presenter = this.presenter;
        // The cast types the callback as a DocumentApi listener, which lets the lambda call
        // joinMetadataValues; the unchecked warning from that cast is suppressed.
        DocumentMetadataDialog.show(presenter.activity, presenter.documentService, detailsView.document, TypeMetadata.TAG,
                (DocumentMetadataDialog.DocumentMetadataListener<DocumentApi>) document -> {
                    presenter.changed = true;
                    presenter.setTextOrLabel(detailsView.tagsButton, true, document.joinMetadataValues(TypeMetadata.TAG), R.string.tag_action_label);
                });
    }
}
