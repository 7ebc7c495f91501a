/*
 * Shows one search hit. It jumps to the hit's start location, then moves to its inner page in
 * reflow mode or else requests the current page. It then underlines the hit in the search
 * highlight color. If a follow-up search was passed in, it starts after that.
 */
package app.reader.epub;

import app.reader.model.SearchCriteria;
import app.ui.util.AndroidUtils;

import com.hw.cookie.ebookreader.model.Highlight;
import com.hw.cookie.ebookreader.model.HighlightStyle;
import com.hw.cookie.ebookreader.model.SearchResult;
import com.ixrovel.android.reader.presenters.SearchPresenter;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class SearchHighlightTask implements Runnable {


   public final SearchPresenter presenter;
   public final SearchCriteria pendingResult;
   public final SearchResult searchResult;


   public SearchHighlightTask(SearchPresenter presenter, SearchResult result, SearchCriteria pendingSearch) {
      this.presenter = presenter;
      this.searchResult = result;
      this.pendingResult = pendingSearch;
   }

   @Override
   public void run() {
      presenter.presenter.gotoLinkTarget(searchResult.startLocation, true);
      showSearchResult(searchResult);
      if (pendingResult != null) {
         presenter.search(pendingResult, true);
      }
   }

   private void showSearchResult(SearchResult result) {
      if (presenter.presenter.isReflowMode()) {
         // offset is treated as one-based, so offset 5 moves to inner page 4.
         presenter.presenter.moveToInnerPage(result.offset - 1);
      } else {
         presenter.presenter.ensureCurrentPageAsync();
      }
      // A temporary highlight built from the result's start, end, text and offset, set to
      // underline before it is drawn.
      Highlight resultHighlight = new Highlight(result.startLocation, result.endLocation, result.text, result.offset);
      resultHighlight.style = HighlightStyle.STYLE_UNDERLINE;
      presenter.presenter.getHighlightPresenter().updateSelectionStyle(resultHighlight, AndroidUtils.getColorById(R.color.searchHighlightColor), HighlightStyle.STYLE_UNDERLINE);
   }

}
