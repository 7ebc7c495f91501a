/*
 * Shows and edits one metadata type (tags, collections or authors) of a single document. The
 * constructor copies the document's metadata of that type into metadataItems, and that same list
 * is handed to the MetadataAdapter, which lays it out in a flow. show then loads every existing
 * title of that type for autocompletion and calls refresh; existingTitles stays null until show
 * fills it. addNewTag puts a new tag on the document and the adapter, deleteMetadata removes an
 * item from the working list, and saveMetadata writes the list back and notifies the change
 * listener.
 */
package app.collection.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.ViewUtils2;
import app.cover.CoverManager;
import app.document.service.DocumentServiceBase;
import app.document.service.GenericDocumentService2;
import app.eula.AppUtils;
import app.library.adapters.book.MetadataAdapter;
import app.library.adapters.book.MetadataItem;
import app.library.document.DocumentApi;
import app.metadata.model.Metadata2;
import app.ui.util.AlertDialogBuilder;
import app.io.zip.StringUtils;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.document.model.DocumentType;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A dialog used to display items from a metadata list
 */
public class DocumentMetadataDialog<T extends DocumentApi> implements MetadataAdapter.MetadataDeleter {
    public final AlertDialog dialog;
    public final AutoCompleteTextView newTagInput;
    public final ImageButton addButton;
    public final MetadataAdapter adapter;
    public final ImageView coverView;
    public final TextView emptyLabel;
    /**
     * May be null, in which case saveMetadata skips the notification.
     */
    public final DocumentMetadataListener<T> changeListener;
    /**
     * Working list of the document's metadata for metadataType. The same list object is handed to
     * the adapter.
     */
    public final List<MetadataItem> metadataItems;
    public final TypeMetadata metadataType;
    public final DocumentServiceBase<T> metadataService;
    /**
     * Titles of all metadata of this type, filled by show; null before show runs.
     */
    public List<String> existingTitles;
    public final MnoActivity activity;
    public final T document;


    public interface DocumentMetadataListener<T extends DocumentApi> {
        public abstract void onMetadataChanged(T document);
    }

    /**
     * Creates a new metadata dialog
     * @param context the activity
     * @param metadataService the metadata service
     * @param document the document to tag
     * @param type the current metadata type
     * @param changeListener the listener to perform action when metadatas are updated
     */
    public DocumentMetadataDialog(final MnoActivity context, final DocumentServiceBase<T> metadataService, final T document, final TypeMetadata type, final DocumentMetadataListener<T> changeListener) {
        super();
        this.metadataService = metadataService;
        this.document = document;
        this.activity = context;
        this.changeListener = changeListener;
        this.metadataType = type;
        Collection<Metadata2> metadatas = document.getMetadata(type);
        List<MetadataItem> metadataItems = new ArrayList<>(metadatas.size());
        for (Metadata2 metadata : metadatas) {
            metadataItems.add(new MetadataItem(metadata));
        }
        this.metadataItems = metadataItems;
        AlertDialogBuilder dialogBuilder = AppUtils.Helpers.createDialogBuilder(context);
        int ordinal = type.ordinal();
        // The title is chosen by ordinal: 2 gives the tags title, 4 the collections label, and any
        // other value the authors label.
        dialogBuilder.setTitle(ordinal != 2 ? ordinal != 4 ? R.string.authors : R.string.collections_label : R.string.tags_management_title);
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_metadatas, null);
        dialogBuilder.setView(dialogLayout);

        dialogBuilder.setPositiveButton(R.string.close_label, new DialogConfirmListener(this));
        RecyclerView list = (RecyclerView) dialogLayout.findViewById(R.id.tags_list);
        final FlowLayoutManager flowLayoutManager = new FlowLayoutManager();
        list.setLayoutManager(flowLayoutManager);
        this.emptyLabel = (TextView) dialogLayout.findViewById(R.id.no_tag_label);
        this.coverView = (ImageView) dialogLayout.findViewById(R.id.book_cover);
        // The cover is shown only for BOOK documents. A missing bitmap sets a null drawable, which
        // leaves the image view empty.
        if (this.document.getDocumentType() == DocumentType.BOOK) {
            BookInfos book = (BookInfos) this.document;
            BitmapDrawable drawable = null;
            if (book != null) {
                Bitmap bitmap = CoverManager.instance.loadCover(book);
                if (bitmap != null) {
                    drawable = new BitmapDrawable(this.activity.getResources(), bitmap);
                }
            }
            this.coverView.setImageDrawable(drawable);
        }
        // The adapter gets this dialog as its MetadataDeleter, so removing an item in the list
        // calls back deleteMetadata.
        this.adapter = new MetadataAdapter(context, metadataItems, R.layout.tag_item_list, this);
        list.setAdapter(this.adapter);
        this.addButton = (ImageButton) dialogLayout.findViewById(R.id.add_tag);
        this.newTagInput = (AutoCompleteTextView) dialogLayout.findViewById(R.id.new_tag);
        // The editor action of the input and the add button each get a listener bound to this
        // dialog; the dialog's cancel listener is bound to it too.
        this.newTagInput.setOnEditorActionListener(new EditorActionListener(this));
        this.addButton.setOnClickListener(new ValidatedClickListener(this));
        dialogBuilder.setOnCancelListener(new DialogCancelListener(this));
        this.emptyLabel.setText(this.metadataType == TypeMetadata.TAG ? R.string.no_tag : R.string.no_metadata_label);
        this.dialog = dialogBuilder.create();
    }


    /**
     * Builds the dialog and fills existingTitles from the service, which must be a
     * GenericDocumentService2 or the cast throws. It then refreshes the views and shows the dialog
     * on the UI thread helper.
     */
    public static <T extends DocumentApi> void show(final MnoActivity context, final DocumentServiceBase<T> metadataService, final T document, final TypeMetadata type, final DocumentMetadataListener<T> changeListener) {
        final DocumentMetadataDialog<T> dialog = new DocumentMetadataDialog<>(context, metadataService, document, type, changeListener);
        dialog.emptyLabel.setText(type == TypeMetadata.TAG ? R.string.no_tag : R.string.no_metadata_label);
        Collection<Metadata2> allMetas = ((GenericDocumentService2) metadataService).getDocumentsByType(type);
        dialog.existingTitles = new ArrayList<>();
        for (Metadata2 metadata : allMetas) {
            dialog.existingTitles.add(metadata.getTitle());
        }
        dialog.refresh();
        AppUtils.Helpers.showDialogOnUi(dialog.activity, dialog.dialog, true);
    }


    @Override
    public void deleteMetadata(MetadataItem metadata) {
        metadataItems.remove(metadata);
        this.refresh();
    }

    /**
     * Returns false for blank input or when a similar title is already attached, and true after
     * attaching the tag. The input field is cleared in every case, even when the text is rejected.
     */
    public final boolean addNewTag() {
        String newTagText = this.newTagInput.getText().toString().trim();
        this.newTagInput.setText("");
        if (newTagText.length() == 0) {
            return false;

        }

        // a tag of the same type and text is already attached
        boolean alreadyPresent = false;
        for (MetadataItem metadataItem : this.metadataItems) {
            Metadata2 existing = metadataItem.metadata;
            // Duplicates are found with StringUtils.isSimilar, and only among items of the same
            // metadata type.
            if (existing.type == this.metadataType && StringUtils.isSimilar(existing.getTitle(), newTagText)) {
                alreadyPresent = true;
                break;
            }
        }
        if (alreadyPresent) {
            return false;
        }

        // The tag is put on the document right away rather than at saveMetadata. refresh is not
        // called here, so the empty label and the suggestions keep their earlier state.
        Metadata2 tag = Metadata2.create(this.metadataType, newTagText);
        this.document.putMetadata(tag);
        this.adapter.addItem(new MetadataItem(tag));
        this.adapter.notifyDataSetChanged();
        return true;
    }

    /**
     * Suggestions are existingTitles minus titles already attached, sorted. remove drops one
     * exact, case-sensitive occurrence per attached item, so existing [b, a, c] with a attached
     * gives [b, c].
     */
    public final void refresh() {
        this.adapter.notifyDataSetChanged();
        ViewUtils2.setVisibilityFlag(this.emptyLabel, this.metadataItems.isEmpty());

        List<String> allExising = new ArrayList<String>(this.existingTitles);
        for (MetadataItem metadataItem : this.metadataItems) {
            allExising.remove(metadataItem.metadata.getTitle());
        }
        String[] allExistingArray = new String[allExising.size()];
        allExising.toArray(allExistingArray);
        Arrays.sort(allExistingArray);
        this.newTagInput.setAdapter(new ArrayAdapter<String>(this.activity, android.R.layout.simple_dropdown_item_1line, allExistingArray));
    }


    /**
     * Replaces the document's metadata of this type with the working list, in list order, then
     * notifies the listener if one is set.
     */
    public final void saveMetadata() {
        ArrayList<Metadata2> metadatas = new ArrayList<>(this.metadataItems.size());
        for (MetadataItem metadataItem : this.metadataItems) {
            metadatas.add(metadataItem.metadata);
        }
        document.setMetadata(this.metadataType, metadatas);
        if (this.changeListener != null) {
            this.changeListener.onMetadataChanged(this.document);
        }
    }
}
