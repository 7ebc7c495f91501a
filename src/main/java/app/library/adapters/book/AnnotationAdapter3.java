/*
 * Shows annotations as NoteViewHolder rows and hands the binding of each field to an
 * AnnotationPresenter. Construction takes the cloud, annotation, share and book-sync services from
 * the activity's app model, cast to LibraryDataManager, to build the item supplier, the presenter
 * and the book grouping. During binding, each note is compared with the one before it through
 * headerResolver, so a header appears only at a group boundary, and the list must keep each
 * group's notes next to each other. Switching expandedMode or the view type rebinds every row.
 */
package app.library.adapters.book;

import android.view.View;
import android.view.ViewGroup;

import app.annotation.presenter.AnnotationPresenter;
import app.annotation.presenter.DocumentListAdapter;
import app.book.open.CloudDocumentService;
import app.library.LibraryDataManager;
import app.library.document.DocumentApi;
import app.notes.export.NoteGroupingStrategy;
import app.pair.SelectionCallback;
import app.reader3.ReaderController;
import app.ui.util.ViewUtils2;
import app.widget.recycler.selection.ItemSelector;

import butterknife.ButterKnife;

import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.android.library.activities.AnnotationInfosActivity;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.library.model.ViewType;
import com.ixrovel.android.library.ui.adapters.NoteViewHolder;

import java.util.List;

/**
 * Binds annotations to NoteViewHolder rows (notebook, home and reader lists). A book header is
 * shown above the first note of each group given by headerResolver.
 */
public class AnnotationAdapter3 extends DocumentListAdapter<Annotation, app.sharing.Sharing, NoteViewHolder> {
    public AnnotationPresenter presenter;
    public final CloudDocumentService<Annotation> itemsSupplier;
    public final NoteGroupingStrategy headerResolver;
    public boolean expandedMode;

    public AnnotationAdapter3(DocumentActionListener<Annotation> documentActionListener, SelectionCallback multiSelectListener, MnoActivity activity,
                              DocumentOpener<Annotation> helper, int itemViewResourceId, List<Annotation> items, ReaderController serviceProvider, ItemSelector multiSelector) {
        // The public constructor builds one CloudDocumentService and forwards it, so super and the
        // itemsSupplier field hold the same instance.
        this(documentActionListener, multiSelectListener, activity, helper, itemViewResourceId, items,
                new CloudDocumentService<>(((LibraryDataManager) activity.getAppModel()).cloudService, ((LibraryDataManager) activity.getAppModel()).annotationService),
                multiSelector);
    }

    private AnnotationAdapter3(DocumentActionListener<Annotation> documentActionListener, SelectionCallback multiSelectListener, MnoActivity activity,
                               DocumentOpener<Annotation> helper, int itemViewResourceId, List<Annotation> items, CloudDocumentService<Annotation> itemsSupplier, ItemSelector multiSelector) {
        super(documentActionListener, multiSelectListener, activity, helper, itemViewResourceId, items,
                ((LibraryDataManager) activity.getAppModel()).cloudShareService, itemsSupplier, multiSelector);
        this.itemsSupplier = itemsSupplier;
        // Runs after super, and the presenter is given the same itemsSupplier that the adapter
        // uses.
        this.presenter = new AnnotationPresenter(activity, ((LibraryDataManager) activity.getAppModel()).annotationService, cloudShareService, itemsSupplier);
        this.headerResolver = new NoteGroupingStrategy.BookGrouping(((LibraryDataManager) activity.getAppModel()).bookSynchronizer);
    }

    @Override
    public PositionListener createPositionListener(DocumentOpener<Annotation> helper) {
        return new DocumentOpenListener<>(this, helper);
    }

    @Override
    public void applyViewType(ViewType newViewType) {
        // As in BookAdapter: only holders created after this call use the new layout.
        this.viewType = newViewType;
        this.itemViewResourceId = helper.getItemLimit();
        // Rebinds all rows so that visible ones pick up viewType, which onBindViewHolder reads for
        // the thumbnail case.
        notifyDataSetChanged();
    }

    @Override
    public void bindDocument(Annotation document) {
        // A note no longer in the list gives a negative index and is ignored instead of refreshing
        // a wrong row.
        int position = indexOfItem(document);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public void openDetails(DocumentApi document) {
        // The document must be an Annotation, or the cast throws ClassCastException. It opens
        // without comment mode.
        openAnnotationWithMode((Annotation) document, false);
    }

    /**
     * Whether the comment entry is offered for this note: only for notes that are in the cloud.
     */
    public boolean isBookAvailable(Annotation note) {
        // A note with a null documentId gets isCommentEnabled false when bound.
        return note.documentId != null;
    }

    public void onItemClicked(int position) {
        onPositionChanged(position);
    }

    public void openAnnotationWithMode(Annotation note, boolean commentMode) {
        AnnotationInfosActivity.openAnnotation(activity, note, false, true, commentMode);
    }

    public void setExpandedMode(boolean expandedMode) {
        this.expandedMode = expandedMode;
        // Max-line settings are applied during binding, so every row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached here; the RecyclerView attaches the row itself.
        View view = inflater.inflate(itemViewResourceId, parent, false);
        // The holder receives this adapter and the selection listeners so its taps and selection
        // can report back here.
        NoteViewHolder holder = new NoteViewHolder(this, multiSelectListener, view, multiSelector);
        ButterKnife.bind(holder, view);
        view.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(NoteViewHolder holder, int position) {
        Annotation note = getItem(position);
        holder.note = note;
        holder.isCommentEnabled = isBookAvailable(note);

        // Book header above the first note of each group.
        if (holder.bookHeaderSeparator != null) {
            // The first row has no predecessor and always starts a group.
            Annotation previous = position > 0 ? getItem(position - 1) : null;
            boolean newGroup = previous == null || !headerResolver.isSameGroup(previous, note);
            if (newGroup) {
                // Example: for notes A1, A2, B1 grouped by book, rows 0 and 2 show a header and
                // row 1 hides it. The text is set only when the header will be visible.
                holder.bookHeaderSeparator.setText(headerResolver.getTitle(note));
            }
            ViewUtils2.setVisibilityFlag(holder.bookHeaderSeparator, newGroup);
        }

        presenter.bindTitle(note, holder.titleView, false);
        presenter.setDate(holder.subtitleView, note.getLastUpdate());
        presenter.bindDictionaryIcon(note, holder.dicoTypeIcon, null, null, null);
        presenter.bindHighlightedText(holder.highlightedText, holder.highlightedTextArea, holder.bubbleAndSharingArea, note, null);
        presenter.bindContent(holder.noteContents, holder.sketchNoteThumbnail, holder.sketchNoteThumbnailBig, note, false, null);
        presenter.bindAvatar(note, holder.avatarView);
        presenter.bindCommentCount(note, holder.nbComments, false, null, null);
        presenter.bindCloudStatus(note, holder.cloudStatusView);
        // With no multiSelector, the bubble is drawn as unselected.
        holder.updateBubbleColor(multiSelector != null && multiSelector.isSelected(position));

        // expandedMode takes precedence: when it is set, thumbnail mode is not applied even for a
        // thumbnail view type.
        if (expandedMode) {
            holder.noteContents.setMaxLines(Integer.MAX_VALUE);
            holder.highlightedText.setMaxLines(Integer.MAX_VALUE);
        } else if (viewType.isThumbnail()) {
            holder.applyThumbnailMode();
        }
    }
}
