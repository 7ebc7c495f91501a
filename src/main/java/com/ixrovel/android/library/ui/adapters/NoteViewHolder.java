/*
 * Represents one annotation row in a list. The binding class fills the view fields when it is
 * built, and callers set note, which getDocument returns. applyThumbnailMode reads the text
 * already placed in the row to choose line limits and which sketch thumbnail to show. setActivated
 * re-tints the bubble through the updateBubbleColor hook, which subclasses override.
 * populateMenuItems builds the action entries from the note's content type and the result of
 * AppUtils.Helpers.assignAccountId. Set note before calling getDocument, applyThumbnailMode or
 * populateMenuItems, because each one dereferences it.
 */
package com.ixrovel.android.library.ui.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.Nullable;

import app.eula.AppUtils;
import app.library.adapters.book.AnnotationAdapter3;
import app.library.adapters.book.MenuEntry;
import app.core.android.library.adapters.book.NoteAnnotateMenuListener;
import app.library.adapters.book.CommentMenuListener;
import app.core.android.library.adapters.book.NoteOpenMenuListener;
import app.pair.SelectionCallback;
import app.ui.util.ViewUtils2;

import app.widget.recycler.selection.ItemSelector;

import butterknife.BindView;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.notebook.model.ContentType;
import com.ixrovel.android.adapters.DocumentViewHolder;
import com.ixrovel.android.library.view.HighlightTextView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.List;

public class NoteViewHolder
  extends DocumentViewHolder
{
  @Nullable
  @BindView(R.id.avatar)
  public ImageView avatarView;
  
  @BindView(R.id.book_bloc_item_list)
  public View blocItem;
  
  @BindView(R.id.book_separator)
  @Nullable
  public TextView bookHeaderSeparator;
  
  @BindView(R.id.bubble_and_sharing_area)
  public View bubbleAndSharingArea;
  
  @BindView(R.id.bubble)
  public ImageView bubbleView;
  
  @BindView(R.id.dico_type)
  public ImageView dicoTypeIcon;
  
  @BindView(R.id.highlighted_text)
  public HighlightTextView highlightedText;
  
  @BindView(R.id.highlighted_text_area)
  public View highlightedTextArea;
  
  /**
   * When true, populateMenuItems adds a Comment entry, in this class and in subclasses.
   */
  public boolean isCommentEnabled;
  
  @BindView(R.id.nb_comments)
  @Nullable
  public TextView nbComments;
  
  /**
   * Annotation shown by this row and the source of every menu decision; it stays null until a
   * caller assigns it.
   */
  public Annotation note;
  
  @BindView(R.id.note_contents)
  public TextView noteContents;
  
  /**
   * Same adapter that is passed to the superclass, kept with its concrete type so
   * openAnnotationWithMode can be called without a cast.
   */
  public final AnnotationAdapter3 noteItemAdapter;
  
  @BindView(R.id.separator)
  @Nullable
  public View separator;
  
  @BindView(R.id.sketch_note_thumbnail)
  public ImageView sketchNoteThumbnail;
  
  @Nullable
  @BindView(R.id.sketch_note_thumbnail_big)
  public ImageView sketchNoteThumbnailBig;
  
  @BindView(R.id.description_separator)
  @Nullable
  public View smallSeparator;
  
  @BindView(R.id.date)
  public TextView subtitleView;
  
  @BindView(R.id.title_view)
  public TextView titleView;

  public NoteViewHolder(AnnotationAdapter3 adapter,
      SelectionCallback multiSelectListener, View itemView, ItemSelector multiSelector) {
    super(adapter, multiSelectListener, itemView, multiSelector);
    noteItemAdapter = adapter;
  }

  /**
   * SKETCH maps to the graphical-note icon, and every other type, empty included, maps to the
   * text-note icon.
   */
  public static int getOpenDrawableFor(ContentType contentType) {
    return contentType == ContentType.SKETCH
        ? R.drawable.toolbar_open_graphical_note : R.drawable.toolbar_open_text_note;
  }

  /**
   * Works out line limits from what is already displayed. For example, text and highlight with no
   * sketch gives 4 and 2 lines, text alone gives 8, and a highlight alone gives 6.
   */
  public void applyThumbnailMode() {
    boolean hasText = this.noteContents != null && this.noteContents.getText().length() > 0;

    boolean hasHighlight = this.highlightedText != null
        && this.highlightedText.getText().length() > 0;

    // sketchNoteThumbnail is a required binding, so it is non-null here, but a sketch with no
    // drawable yet counts as no thumbnail.
    boolean hasThumbnail =
        this.getDocument().getContentType() == ContentType.SKETCH
            && this.sketchNoteThumbnail.getDrawable() != null;

    // Does not look at hasThumbnail, so the big thumbnail is shown whenever both text views are
    // empty, whatever the content type.
    boolean onlyThumbnail = !hasText && !hasHighlight;
    
    if (hasText) {
      this.noteContents.setEllipsize(TextUtils.TruncateAt.END);
      this.noteContents.setMaxLines(hasHighlight || hasThumbnail ? 4 : 8);
    }

    if (hasHighlight) {
      this.highlightedText.setEllipsize(TextUtils.TruncateAt.END);
      this.highlightedText.setMaxLines(hasText || hasThumbnail ? 2 : 6);
    }

    ViewUtils2.setVisibilityFlag(sketchNoteThumbnailBig, onlyThumbnail);
    // The small thumbnail only appears next to text or highlight, so the two thumbnails never show
    // together.
    ViewUtils2.setVisibilityFlag(sketchNoteThumbnail, hasThumbnail && !onlyThumbnail);
  }

  /**
   * Chooses the theme attribute from the activation state, resolves it to a color against the
   * holder's context, and applies it as the bubble's color filter.
   */
  public void colorizeBubbleView(boolean isActivated, @AttrRes int activatedAttr,@AttrRes int deactivatedAttr) {
    int bgAttr = isActivated ? activatedAttr : deactivatedAttr;
    int filterColor = ViewUtils2.resolveColorAttr(context, bgAttr);
    ViewUtils2.setImageColorFilter(bubbleView, filterColor);
  }

  public void openCommentAnnotation(Annotation document) {
    noteItemAdapter.openAnnotationWithMode(note, true);
  }

  @Override
  public void populateMenuItems(List<MenuEntry> menuItemModels) {
    ContentType type = note.getContentType();
    // The result decides between the Edit and Open labels and gates the annotate, tag, collection
    // and delete entries.
    boolean user = AppUtils.Helpers.assignAccountId(note);

    // Notes with no content get no Open/Edit entry, since there is nothing to open.
    if (!type.isEmpty()) {
      menuItemModels.add(new MenuEntry(context, user ? R.string.edit_label : R.string.open_label, getOpenDrawableFor(type), new NoteOpenMenuListener(this)));
    }

    if (user) {
      // Annotate is offered only for a highlight that has no content yet, which is the case
      // Open/Edit skipped.
      if (type.isEmpty()) {
        if (note.isHighlight()) {
          menuItemModels.add(new MenuEntry(context, R.string.annotate, R.drawable.toolbar_add_written_note, new NoteAnnotateMenuListener(this)));
        }
      }
      addTagMenuItem(menuItemModels);
      addCollectionMenuItems(menuItemModels);
    }

    if (isCommentEnabled) {
      menuItemModels.add(new MenuEntry(context, R.string.comment_label, R.drawable.ic_comment, new CommentMenuListener(this)));
    }

    // Delete is added after Comment so that it always ends the list when present.
    if (user) {
      addDeleteMenuItem(menuItemModels);
    }
  }

  @Override
  public void setActivated(boolean activated) {
    super.setActivated(activated);
    // Keeps the bubble tint in step with the activated state. Subclasses change the colors by
    // overriding updateBubbleColor rather than this method.
    updateBubbleColor(activated);
  }

  public void updateBubbleColor(boolean activated) {
    colorizeBubbleView(activated, R.attr.separatorBg,R.attr.themeBg);
  }

  @Override
  public void viewClicked(View view) {
      ((AnnotationAdapter3)this.adapter).onItemClicked(getAdapterPosition());
  }

  @Override
  public Annotation getDocument() {
    return note;
  }
}
