/*
 * Table-of-contents item click handler: closes the TOC dialog, then either navigates to the tapped
 * entry or, for an entry with no location, expands or collapses it. Navigation runs as a
 * background task posted through the TOC presenter; expand and collapse rebuild and redraw the
 * adapter's rows.
 */
package app.dictionary.popup.panel;

import android.view.View;
import android.widget.AdapterView;

import app.eula.AppUtils;
import app.library.adapters.book.TocAdapter;
import app.library.adapters.book.TocBaseAdapter;
import app.reader.epub.TocItemNavigator;
import app.reader.model3.TocEntry;

import com.ixrovel.android.library.view.reader.TocDisplay;
import com.ixrovel.android.reader.presenters.TocPresenter;
import com.ixrovel.android.reader.views.ReaderAnnotationsPanel;

public final class TocItemClickListener implements AdapterView.OnItemClickListener {
   public final TocDisplay display;

   public TocItemClickListener(TocDisplay display) {
      this.display = display;
   }

   @Override
   public void onItemClick(AdapterView parent, View view, int position, long id) {
      AppUtils.Helpers.dismissDialog(display.dialogManager, display.dialog);

      TocBaseAdapter tocBaseAdapter = display.tocNavigator;
      // The adapter's items list is brought up to date before position indexes into it.
      tocBaseAdapter.ensureFlattened();
      TocEntry entry = tocBaseAdapter.items.get(position).node;
      if (entry.hasLocation()) {
         // Assumes the display's tocViewer is a ReaderAnnotationsPanel.TocListener; any other type
         // throws ClassCastException.
         ReaderAnnotationsPanel.TocListener tocListener = ((ReaderAnnotationsPanel.TocListener) display.tocViewer);
         TocPresenter tocPresenter = tocListener.annotationsPanel.tocPresenter;
         TocItemNavigator navigator = new TocItemNavigator(tocPresenter, entry);
         tocPresenter.presenter.postBackgroundTask("GotoTocItemTask", navigator);
      } else {
         // Entries without a location only toggle their children
         TocAdapter adapter = display.tocNavigator;
         // Flips the expanded flag, then refresh and notifyDataSetChanged rebuild and redraw the
         // rows.
         boolean pres = entry.isExpanded();
         entry.setExpanded(!pres);
         adapter.refresh();
         adapter.notifyDataSetChanged();
      }
   }
}
