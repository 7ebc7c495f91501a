/*
 * Links each NoteViewHolder view field to its view in the row layout, and sets those fields back
 * to null on unbind. The superclass binding runs first, so the inherited DocumentViewHolder fields
 * are ready before these are. Ids looked up with Utils.findRequiredView must exist in the layout
 * or binding fails. The six ids looked up with plain findViewById may be missing and leave their
 * @Nullable fields null. Utils.castView checks that each found view has the declared widget type.
 */
package com.ixrovel.android.library.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.ixrovel.android.adapters.DocumentViewHolder_ViewBinding;
import com.ixrovel.android.library.view.HighlightTextView;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class NoteViewHolder_ViewBinding
  extends DocumentViewHolder_ViewBinding
{
  /**
   * Non-null from construction until the first unbind call, which uses it to detect a second call.
   */
  private NoteViewHolder target;

  @UiThread
  public NoteViewHolder_ViewBinding(NoteViewHolder target, View source)
  {
    // Superclass fields must be bound before this class's fields are.
    super(target, source);
    this.target = target;
    // A required lookup: if the id is not in the layout, binding fails and the message names
    // titleView.
    target.titleView = Utils.castView(Utils.findRequiredView(source, R.id.title_view, "field 'titleView'"), R.id.title_view, "field 'titleView'", TextView.class);
    target.subtitleView = Utils.castView(Utils.findRequiredView(source, R.id.date, "field 'subtitleView'"), R.id.date, "field 'subtitleView'", TextView.class);
    // Optional lookup: a layout without R.id.avatar leaves avatarView null, which the field's
    // @Nullable marks.
    target.avatarView = Utils.castView(source.findViewById(R.id.avatar), R.id.avatar, "field 'avatarView'", ImageView.class);
    target.blocItem = Utils.findRequiredView(source, R.id.book_bloc_item_list, "field 'blocItem'");
    target.bookHeaderSeparator = Utils.castView(source.findViewById(R.id.book_separator), R.id.book_separator, "field 'bookHeaderSeparator'", TextView.class);
    // Stored as a plain View, so no type cast is needed.
    target.separator = source.findViewById(R.id.separator);
    target.noteContents = Utils.castView(Utils.findRequiredView(source, R.id.note_contents, "field 'noteContents'"), R.id.note_contents, "field 'noteContents'", TextView.class);
    target.nbComments = Utils.castView(source.findViewById(R.id.nb_comments), R.id.nb_comments, "field 'nbComments'", TextView.class);
    target.highlightedText = Utils.castView(Utils.findRequiredView(source, R.id.highlighted_text, "field 'highlightedText'"), R.id.highlighted_text, "field 'highlightedText'", HighlightTextView.class);
    target.highlightedTextArea = Utils.findRequiredView(source, R.id.highlighted_text_area, "field 'highlightedTextArea'");
    target.bubbleAndSharingArea = Utils.findRequiredView(source, R.id.bubble_and_sharing_area, "field 'bubbleAndSharingArea'");
    target.bubbleView = Utils.castView(Utils.findRequiredView(source, R.id.bubble, "field 'bubbleView'"), R.id.bubble, "field 'bubbleView'", ImageView.class);
    target.smallSeparator = source.findViewById(R.id.description_separator);
    target.dicoTypeIcon = Utils.castView(Utils.findRequiredView(source, R.id.dico_type, "field 'dicoTypeIcon'"), R.id.dico_type, "field 'dicoTypeIcon'", ImageView.class);
    target.sketchNoteThumbnail = Utils.castView(Utils.findRequiredView(source, R.id.sketch_note_thumbnail, "field 'sketchNoteThumbnail'"), R.id.sketch_note_thumbnail, "field 'sketchNoteThumbnail'", ImageView.class);
    // Optional, so layouts without the big thumbnail still bind. applyThumbnailMode then passes
    // null for it.
    target.sketchNoteThumbnailBig = Utils.castView(source.findViewById(R.id.sketch_note_thumbnail_big), R.id.sketch_note_thumbnail_big, "field 'sketchNoteThumbnailBig'", ImageView.class);
  }

  @Override
  public void unbind()
  {
    // Copies the field to a local so it can be cleared before the view fields are, which makes any
    // later call fail fast.
    NoteViewHolder target = this.target;
    if (target == null) {
      // A second unbind lands here because the first one nulled target.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.titleView = null;
    target.subtitleView = null;
    target.avatarView = null;
    target.blocItem = null;
    target.bookHeaderSeparator = null;
    target.separator = null;
    target.noteContents = null;
    target.nbComments = null;
    target.highlightedText = null;
    target.highlightedTextArea = null;
    target.bubbleAndSharingArea = null;
    target.bubbleView = null;
    target.smallSeparator = null;
    target.dicoTypeIcon = null;
    target.sketchNoteThumbnail = null;
    target.sketchNoteThumbnailBig = null;

    // The superclass is unbound after this class, the reverse of the binding order.
    super.unbind();
  }
}
