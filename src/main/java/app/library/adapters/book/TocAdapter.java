/*
 * Adds to TocBaseAdapter the row inflater, an opaque title tint and the timing state that
 * TocBaseAdapter.getView uses to stop computing page numbers once that becomes too slow. The base
 * adapter is built with the root hidden and no current item.
 */
package app.library.adapters.book;

import android.content.Context;
import android.view.LayoutInflater;

import app.page.Flag;
import app.reader.model3.TocEntry;
import app.ui.util.ViewUtils2;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.HashSet;
import java.util.Set;

public class TocAdapter extends TocBaseAdapter {

   public final Flag tocViewer;
   public final LayoutInflater inflater;
   public final int titleColor;

   // total time in ms spent computing page numbers so far
   public long lastMeasureTime;
   /**
    * Nodes whose page number has already been computed and timed, so each node is timed only once.
    */
   public final Set<TocEntry> measuredItems;

   public TocAdapter(Context context, Flag tocViewer, TocEntry root, TocEntry currentTocItem) {
      super(context, root, null, true);

      inflater = LayoutInflater.from(context);
      this.tocViewer = tocViewer;
      lastMeasureTime = 0;
      measuredItems = new HashSet<>();

      // OR-ing with 0xFF000000 makes the tint fully opaque.
      titleColor = ViewUtils2.resolveColorAttr(context, R.attr.title_color) | 0xFF000000;
   }

}
