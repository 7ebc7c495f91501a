/*
 * Links the six SearchResultViewHolder view fields to the search-result row layout and clears them
 * on unbind. Each id is looked up with Utils.findRequiredView, so a layout missing any of them
 * fails at binding time. Utils.castView checks each view's type, for example that the item view
 * really is a CheckableLinearLayout. The superclass binding runs first, and its unbind runs last.
 */
package com.ixrovel.android.library.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.widgets.CheckableLinearLayout;

public class SearchResultViewHolder_ViewBinding
  extends ViewHolder_ViewBinding
{
  /**
   * Set during construction and cleared by the first unbind, which is how a second call is
   * detected.
   */
  private SearchResultViewHolder target;

  @UiThread
  public SearchResultViewHolder_ViewBinding(SearchResultViewHolder target, View source)
  {
    super(target, source);
    this.target = target;
    // tocInfos is typed as a ViewGroup, so any layout container is accepted for this id.
    target.tocInfos = Utils.castView(Utils.findRequiredView(source, R.id.toc_infos, "field 'tocInfos'"), R.id.toc_infos, "field 'tocInfos'", ViewGroup.class);
    target.parentTocView = Utils.castView(Utils.findRequiredView(source, R.id.parent_toc, "field 'parentTocView'"), R.id.parent_toc, "field 'parentTocView'", TextView.class);
    target.currentTocView = Utils.castView(Utils.findRequiredView(source, R.id.current_toc, "field 'currentTocView'"), R.id.current_toc, "field 'currentTocView'", TextView.class);
    target.textView = Utils.castView(Utils.findRequiredView(source, R.id.text1, "field 'textView'"), R.id.text1, "field 'textView'", TextView.class);
    target.pageNumber = Utils.castView(Utils.findRequiredView(source, R.id.page_number, "field 'pageNumber'"), R.id.page_number, "field 'pageNumber'", TextView.class);
    target.backgroundView = Utils.castView(Utils.findRequiredView(source, R.id.book_annotation_item_view, "field 'backgroundView'"), R.id.book_annotation_item_view, "field 'backgroundView'", CheckableLinearLayout.class);
  }

  @Override
  public void unbind()
  {
    SearchResultViewHolder target = this.target;
    if (target == null) {
      // Reached only on a repeated unbind, since the first call nulled target.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tocInfos = null;
    target.parentTocView = null;
    target.currentTocView = null;
    target.textView = null;
    target.pageNumber = null;
    target.backgroundView = null;

    // The superclass fields are released after this class's fields, the reverse of the binding
    // order.
    super.unbind();
  }
}
