package app.reader.actions;

import android.util.Log;
import android.view.View;
import android.view.ViewStub;

import com.afollestad.materialdialogs.MaterialDialog;
import com.ixrovel.android.library.view.reader.Panel;
import com.ixrovel.android.reader.presenters.DowngradedSearchPresenter;

public class DowngradedSearchPanel extends PanelController implements SearchPanel.SearchListener, DowngradedSearchPresenter.SearchReaderView {
   public DowngradedSearchPresenter presenter;
   public MaterialDialog dialog;

   public DowngradedSearchPanel(ViewStub stub) {
      super(stub);
   }

   @Override
   public Panel createPanel(View view) {
      return new SearchPanel(view);
   }

   @Override
   public Panel getPanel() {
      return (SearchPanel) super.getPanel();
   }

   @Override
   public void onPanelCreated(Panel panel) {
      // The generic panel listener becomes a no-op; search events reach this class through
      // searchListener instead.
      panel.listener = NoopPanelListener.instance;
      ((SearchPanel) super.getPanel()).searchListener = this;
   }

   @Override
   public void onSearch(String query, boolean forward) {
      DowngradedSearchPresenter presenter = this.presenter;
      if (presenter == null) {
         return;
      }
      // searchFor goes on to the next match, setQuery back to the previous one
      if (forward) {
         presenter.searchFor(query);
      } else {
         presenter.setQuery(query);
      }
   }

   /**
    * A search that takes a while shows an indeterminate progress dialog; closing it cancels the
    * search.
    */
   @Override
   public void showSearchProgress() {
      if (this.dialog == null) {
         this.dialog = new MaterialDialog.Builder(this.context)
               .content(com.ixrovel.assimil.zh_cn.fr.chinois.R.string.search_in_progress)
               .progress(true, 0)
               .negativeText(android.R.string.cancel)
               .callback(new DialogCloseCallback(this))
               .cancelListener(new CancelListener(this))
               .show();
      }
   }

   @Override
   public void onSearchStatus(DowngradedSearchPresenter.SearchReaderView.SearchStatus status) {
      if (this.dialog != null) {
         this.dialog.dismiss();
         this.dialog = null;
      }
      if (status == DowngradedSearchPresenter.SearchReaderView.SearchStatus.Failed) {
         android.widget.Toast.makeText(this.context, com.ixrovel.assimil.zh_cn.fr.chinois.R.string.search_no_result, android.widget.Toast.LENGTH_SHORT).show();
      }
   }

   /**
    * The search panel was closed: the running search stops.
    */
   public void onPanelDisabled() {
      if (this.presenter != null) {
         closeSearch();
      }
   }

   public void onPanelOpened() {
      Log.i("DowngradedSearchView", "search panel opened...");
   }

   /**
    * Drops the dialog reference, then cancels the running search. presenter must already be set,
    * or this throws.
    */
   public final void closeSearch() {
      this.dialog = null;
      DowngradedSearchPresenter presenter = this.presenter;
      // Flag the search as cancelled and stop it under the presenter's lock
      synchronized (presenter) {
         presenter.canceled = true;
         presenter.searchPresenter.stopSearch();
      }
   }
}
