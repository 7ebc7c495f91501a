/*
 * Adapts a list of annotations into reader note rows. The constructor hands the shared list wiring
 * to AnnotationAdapter3 and builds an AnnotationPresenter2 from the activity's annotation service,
 * the application's cloud share service, the item supplier and the sketch-opening action. Each
 * created row is a ReaderNoteViewHolder that receives the annotation controller, tab type and
 * marker held here. Each bind repaints the row's themed background and sets its checked state from
 * the multi-selector.
 */
package app.library.adapters.book;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.appcompat.content.res.AppCompatResources;

import app.annotation.presenter.AnnotationPresenter2;
import app.library.LibraryDataManager;
import app.pair.SelectionCallback;
import app.page.Marker;
import app.reader.epub.AnnotationController;
import app.reader3.ReaderController;
import app.ui.util.ViewUtils2;

import butterknife.ButterKnife;

import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.android.library.ui.adapters.NoteViewHolder;
import com.ixrovel.android.library.ui.adapters.ReaderNoteViewHolder;
import com.ixrovel.android.reader.views.ReaderAnnotationsPanel;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.List;

public class AnnotationNoteAdapter extends AnnotationAdapter3 {
   public final AnnotationController annotationPresenter;
   public final ReaderAnnotationsPanel.TabType tabType;
   public final boolean commentEnabled;
   public final Marker annotationViewer;
   public final io.reactivex.rxjava3.functions.Consumer<Annotation> openSketchAction;

   public AnnotationNoteAdapter(
      final DocumentActionListener<Annotation> itemActionListener,
      SelectionCallback multiSelectListener,
      MnoActivity activity,
      DocumentAdapter.DocumentOpener<Annotation> documentOpener,
      int itemViewResourceId,
      List<Annotation> items,
      ReaderController serviceProvider, app.widget.recycler.selection.ItemSelector multiSelector,
      final AnnotationController abstractAnnotationPresenter,
      ReaderAnnotationsPanel.TabType tabType, boolean commentEnabled, Marker annotationViewer, io.reactivex.rxjava3.functions.Consumer<Annotation> openSketchAnnotationAction) {
      super(itemActionListener, multiSelectListener, activity, documentOpener, itemViewResourceId, items,
         serviceProvider,
         multiSelector);
      // Requires activity.getAppModel() to be a LibraryDataManager and serviceProvider to be a
      // BookariApplication; otherwise these casts throw ClassCastException while the adapter is
      // being built.
      presenter = new AnnotationPresenter2(activity, ((LibraryDataManager) activity.getAppModel()).annotationService, ((BookariApplication) serviceProvider).libraryManager.cloudShareService, itemsSupplier, openSketchAnnotationAction);
      this.annotationPresenter = abstractAnnotationPresenter;
      this.tabType = tabType;
      this.commentEnabled = commentEnabled;
      this.annotationViewer = annotationViewer;
      this.openSketchAction = openSketchAnnotationAction;
   }

   @Override
   public boolean isBookAvailable(Annotation note) {
      return commentEnabled;
   }

   @Override
   public void onBindViewHolder(NoteViewHolder holder, int position) {
      super.onBindViewHolder(holder, position);

      // The drawable is resolved from a theme attribute on each bind, so the row background
      // follows the activity's current theme.
      int resourceId = ViewUtils2.resolveResourceAttr(activity, R.attr.simple_list_background_reader_notes);
      Drawable selectedDrawable = AppCompatResources.getDrawable(activity, resourceId);
      ViewUtils2.setBackgroundCompat(holder.itemView, selectedDrawable);

      // Checked state is read at the holder's current adapter position, not the position argument,
      // and the item view must implement Checkable or the cast throws.
      boolean isAnswered = multiSelector.isSelected(holder.getAdapterPosition());
      ((Checkable)holder.itemView).setChecked(isAnswered);
   }

   @Override
   public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
      final View view = inflater.inflate(itemViewResourceId, parent, false);
      final ReaderNoteViewHolder allHolder = new ReaderNoteViewHolder(this, multiSelectListener,  view, multiSelector, annotationPresenter, tabType, annotationViewer);
      // Binds the holder's annotated view fields, then stores the holder as the view's tag so code
      // holding only the view can reach it.
      ButterKnife.bind(allHolder, view);
      view.setTag(allHolder);
      return allHolder;
   }
}
