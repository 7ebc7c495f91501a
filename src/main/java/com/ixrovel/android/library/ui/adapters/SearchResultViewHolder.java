/*
 * Displays one search hit in a book. Tapping it stops the running search and queues a background
 * task that goes to and highlights the hit. That task uses the criteria and the result as they
 * stood at the moment of the tap. Long clicks are not consumed, so they start no selection or menu
 * action here.
 */
package com.ixrovel.android.library.ui.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.library.adapters.book.SearchResultAdapter;
import app.pair.SelectionCallback;
import app.reader.epub.AbstractBookReader;
import app.reader.epub.SearchHighlightTask;
import app.reader.model.SearchCriteria;

import app.widget.recycler.selection.ItemSelector;

import butterknife.BindView;

import com.hw.cookie.ebookreader.model.SearchResult;
import com.ixrovel.android.reader.presenters.SearchPresenter;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.widgets.CheckableLinearLayout;

public class SearchResultViewHolder 
  extends ViewHolder
{
  @BindView(R.id.book_annotation_item_view)
  public CheckableLinearLayout backgroundView;

  @BindView(R.id.current_toc)
  public TextView currentTocView;

  @BindView(R.id.page_number)
  public TextView pageNumber;

  @BindView(R.id.parent_toc)
  public TextView parentTocView;

  /**
   * Assigned by the adapter when binding. If it is null, a tap stops the search but queues no
   * task.
   */
  public SearchResult searchResult;

  @BindView(R.id.text1)
  public TextView textView;

  @BindView(R.id.toc_infos)
  public ViewGroup tocInfos;

  public SearchResultViewHolder(SearchResultAdapter adapter, SelectionCallback multiSelectListener, View itemView, ItemSelector multiSelector) {
    super(adapter, multiSelectListener, itemView, multiSelector);
  }

  @Override
  public void onClick(View view) {
    SearchPresenter p = ((SearchResultAdapter) adapter).presenter;
    // The result and the criteria are read into locals before stopSearch, so the task gets the
    // values from the time of the click.
    SearchResult searchResult = this.searchResult;
    SearchCriteria criteria = p.criteria;
    p.stopSearch();
    AbstractBookReader bookReader = p.presenter;
    // The search is stopped even when no task can be posted because the reader or the result is
    // missing.
    if ((bookReader != null) && (searchResult != null)) {
      bookReader.postBackgroundTask("GotoSearchResult", new SearchHighlightTask(p, searchResult, criteria));
    }
  }

  @Override
  public boolean onLongClick(View view) {
    // Returning false leaves the long click unconsumed, under Android's OnLongClickListener
    // contract.
    return false;
  }
}
