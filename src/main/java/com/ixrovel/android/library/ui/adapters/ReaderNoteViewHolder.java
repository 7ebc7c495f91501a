/*
 * Adapts the note row for the reader's annotations panel. Menu actions go through the
 * AnnotationController given at construction: moving to the note, sharing it through the side
 * panel, and deleting it. The tab type decides whether the menu offers Go to or Open/Edit and
 * Copy. Unlike the base class, the tag, collection, share and delete entries are added whatever
 * the owner check returns. The bubble and selection background use reader-panel theme attributes.
 */
package com.ixrovel.android.library.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import app.eula.AppUtils;
import app.library.adapters.book.AnnotationAdapter3;
import app.library.adapters.book.CommentMenuListener;
import app.library.adapters.book.HighlightMenuListener;
import app.core.android.library.adapters.book.ListenMenuListener;
import app.library.adapters.book.MenuEntry;
import app.core.android.library.adapters.book.NoteOpenMenuListener;
import app.core.android.library.adapters.book.ReaderAnnotateMenuListener;
import app.library.adapters.book.ReaderNoteActionMenuListener;
import app.library.adapters.book.ReaderNoteOptionMenuListener;
import app.notes.export.NoteShareUtils;
import app.pair.SelectionCallback;
import app.reader.actions.BaseReaderView;
import app.reader.epub.AnnotationController;
import app.ui.util.ViewUtils2;
import app.page.Marker;

import app.widget.recycler.selection.ItemSelector;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.notebook.model.ContentType;
import com.ixrovel.android.reader.presenters.HighlightPresenter;
import com.ixrovel.android.reader.views.ReaderAnnotationsPanel;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.Collections;
import java.util.List;

public class ReaderNoteViewHolder
  extends NoteViewHolder
{
  private final AnnotationController annotationPresenter;
  private final Marker annotationViewer;
  /**
   * Tab the row belongs to. NOTE adds Go to, and HIGHLIGHT enables the Open/Edit and Copy entries.
   */
  private final ReaderAnnotationsPanel.TabType tabType;
  
  public ReaderNoteViewHolder(AnnotationAdapter3 adapter, SelectionCallback multiSelectListener, View itemView,
      ItemSelector multiSelector, AnnotationController annotationPresenter, ReaderAnnotationsPanel.TabType tabType, Marker annotationViewer)
  {
    super(adapter, multiSelectListener, itemView, multiSelector);
    this.annotationPresenter = annotationPresenter;
    this.tabType = tabType;
    this.annotationViewer = annotationViewer;
  }
  
  /**
   * Returns true, as Android menu click handlers do to mark the click as handled. onShareNote and
   * onRemoveNote do the same.
   */
  public boolean onGoToNote(MenuItem item)
  {
    annotationPresenter.gotoAnnotation(note);
    return true;
  }
  
  /**
   * Shares the note as the panel's share button does, with the panel the reader shows.
   */
  public boolean onShareNote(MenuItem item)
  {
    // Reaches the side panel through the presenter's reader view, so the reader view must be a
    // BaseReaderView or this cast throws.
    ReaderAnnotationsPanel panel = ((BaseReaderView) annotationPresenter.presenter.getReaderView()).sidePanel;
    // Wraps the single note in a one-element list because shareAnnotations takes a list.
    NoteShareUtils.shareAnnotations(Collections.singletonList(note), panel.tocAdapter, panel.tocDataSource, panel.preferences, panel.readerView.getActivity(), panel);
    return true;
  }

  public boolean onRemoveNote(MenuItem item)
  {
    annotationPresenter.deleteAnnotation(note);
    return true;
  }

  @Override
  public Drawable getSelectionModeBackgroundDrawable(Context context) {
    // Resolves the theme attribute to a drawable resource id first, then loads it with
    // AppCompatResources.
    return AppCompatResources.getDrawable(context, ViewUtils2.resolveResourceAttr(context, R.attr.simple_list_background_reader_notes));
  }

  @Override
  public void openCommentAnnotation(Annotation document) {
    noteItemAdapter.openAnnotationWithMode(note, true);
  }

  /**
   * Builds entries in a fixed order: Go to, Open/Edit, Annotate, Listen, tags, collections,
   * Comment, Share, Copy, Delete. For example, a highlight with no content on the HIGHLIGHT tab,
   * with the owner check true and canCopy set, gets Annotate, Listen, tags, collections, Share,
   * Copy and Delete, plus Comment if it is enabled.
   */
  @Override
  public void populateMenuItems(List<MenuEntry> menuItemModels) {
    ContentType type = note.getContentType();
    HighlightPresenter presenter = annotationPresenter.getHighlightPresenter();
    boolean user = AppUtils.Helpers.assignAccountId(note);

    if (tabType == ReaderAnnotationsPanel.TabType.NOTE) {
      menuItemModels.add(new MenuEntry(context, R.string.go_to_label,  R.drawable.toolbar_go_to, new ReaderNoteActionMenuListener(this)));
    }

    // Open/Edit appears only on the highlight tab, and only when there is content. The owner check
    // picks the label.
    if (!type.isEmpty() && tabType == ReaderAnnotationsPanel.TabType.HIGHLIGHT) {
      int label = user
          ? R.string.edit_label
          : R.string.open_label;
      menuItemModels.add(new MenuEntry(context, label, getOpenDrawableFor(type), new NoteOpenMenuListener(this)));
    }

    // Uses the reader-specific annotate listener instead of the library one the base class uses.
    if (type.isEmpty() && note.isHighlight() && user) {
      menuItemModels.add(new MenuEntry(context, R.string.annotate, R.drawable.toolbar_add_written_note, new ReaderAnnotateMenuListener(this)));
    }
    // Listen depends only on the note being a highlight, not on ownership or tab.
    if (note.isHighlight()) {
      menuItemModels.add(new MenuEntry(context, R.string.listen_label,R.drawable.toolbar_audio, new ListenMenuListener(this, presenter)));
    }

    addTagMenuItem(menuItemModels);

    addCollectionMenuItems(menuItemModels);

    if (isCommentEnabled) {
      menuItemModels.add(new MenuEntry(context, 
          R.string.comment_label,  R.drawable.ic_comment, new CommentMenuListener(this)));
    }
    menuItemModels.add(new MenuEntry(context, R.string.share_label, R.drawable.toolbar_share, new ReaderNoteOptionMenuListener(this)));

    // Copy needs the highlight tab, a highlight, and canCopy on the presenter.
    if ((tabType == ReaderAnnotationsPanel.TabType.HIGHLIGHT) && (note.isHighlight()) && (presenter.canCopy)) {
      menuItemModels.add(new MenuEntry(context, 
          R.string.copy_label, R.drawable.toolbar_copy, new HighlightMenuListener(this, presenter)));
    }

    addDeleteMenuItem(menuItemModels);
  }

  @Override
  public void updateBubbleColor(boolean activated) {
    // Only the deactivated color differs from the base class: the reader panel background replaces
    // the theme background.
    colorizeBubbleView(activated, R.attr.separatorBg, R.attr.readerPanelBg);
  }
}
