/*
 * Shows search hits in a RecyclerView, each row highlighting the matched word inside its
 * surrounding text and showing the page number. A row also shows the hit's table-of-contents
 * section, but only when that section differs from the one in the row above, so a run of hits in
 * one section shows its heading once. The two overridden onBindViewHolder methods cast and forward
 * to the SearchResultViewHolder overload, which does the work. query must be set before any row is
 * bound.
 */
package app.library.adapters.book;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.book.open.ContextDialogHost;
import app.collection.ui.SelectableListAdapter;
import app.io.zip.StringUtils;
import app.pair.SelectionCallback;
import app.reader.model3.TocEntry;
import app.ui.util.AndroidUtils;
import app.ui.util.ViewUtils2;

import butterknife.ButterKnife;

import com.hw.cookie.ebookreader.model.SearchResult;
import com.ixrovel.android.library.ui.adapters.SearchResultViewHolder;
import com.ixrovel.android.library.ui.adapters.ViewHolder;
import com.ixrovel.android.reader.presenters.SearchPresenter;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.List;

public class SearchResultAdapter extends SelectableListAdapter {
    public final int layoutId;
    public final SearchPresenter presenter;
    public final Context context;
    public final LayoutInflater inflater4;
    public String query;

    public SearchResultAdapter(SearchPresenter presenter, Context context, int layoutId, List<SearchResult> items) {
        // No document listener is passed, and selection callbacks go to SelectionCallback.EMPTY.
        super(null, SelectionCallback.EMPTY, new ContextDialogHost(context), layoutId, items);
        this.presenter = presenter;
        this.context = context;
        this.inflater4 = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        onBindViewHolder((SearchResultViewHolder) holder, position);
    }

    /**
     * Appends the titles from the top-most non-root ancestor down to entry, joined by " / ". For
     * root > Part 1 > Chapter 2, the call on Chapter 2 recurses to Part 1, which gets no separator
     * because its parent is the root, giving "Part 1 / Chapter 2". A null or root entry adds
     * nothing.
     */
    public final void appendTocPath(TocEntry entry, StringBuilder result) {
        if (entry == null || entry.isRoot()) {
            return;
        }
        appendTocPath((TocEntry) entry.getParent(), result);
        if (!entry.getParent().isRoot()) {
            result.append(" / ");
        }
        result.append(entry.getTitle());
    }

    public void onBindViewHolder(SearchResultViewHolder holder, int position) {
        holder.refreshOverflowVisibility();

        SearchResult searchResult = (SearchResult) getItem(position);

        // Prepare text
        String content = searchResult.text;
        int p = searchResult.wordIndex;
        // The highlighted span is query.length() characters from wordIndex, clipped at the end of
        // the text. For "hello world" with index 6 and query "wor", this gives "hello ", "wor" and
        // "ld". wordIndex must lie within the text or substring throws.
        int s = p + query.length();
        String before = content.substring(0, p);
        String search = content.substring(p, Math.min(s, content.length()));
        String after = content.substring(Math.min(s, content.length()));

        // The mask drops the alpha byte, so only the RGB part is written into the font color.
        int color = AndroidUtils.getColorById(R.color.searchHighlightColor) & 0xFFFFFF;

        String hexColor = Integer.toHexString(color);
        hexColor = StringUtils.startsWith(hexColor, "#") ? hexColor: "#" + hexColor;
        String colorSearch = "<font color=\""+ hexColor +"\">" + search + "</font>";

        Spanned text = Html.fromHtml(before + colorSearch + after);

        // Display text
        holder.textView.setText(text);
        holder.backgroundView.setChecked(searchResult.exact);

        // Page number
        ViewUtils2.setTextIfTextView(holder.pageNumber, context.getString(R.string.page_number_abr, searchResult.offset + ""));

        // Toc
        TocEntry currentToc = searchResult.section;
        // The first row has no previous row, so its section heading is shown whenever it has a
        // section.
        TocEntry previousToc = position == 0 ? null : ((SearchResult) getItem(position - 1)).section;

        String parentTocInfo = "";
        String currentTocInfo = "";
        final boolean tocVisible = currentToc != null && (previousToc == null || !StringUtils.areEqual(currentToc.getLocation(), previousToc.getLocation()));
        if (tocVisible) {
            if (currentToc == null) {
                parentTocInfo = "";
            } else {
                StringBuilder tocPath = new StringBuilder();
                // The path starts from the parent, so it holds only the ancestors; the section's
                // own title goes in currentTocView, and the parent line is hidden when the path is
                // empty, as it is for a top-level section.
                appendTocPath((TocEntry) currentToc.getParent(), tocPath);
                parentTocInfo = tocPath.toString();
            }
            ViewUtils2.setVisibilityFlag(holder.parentTocView, StringUtils.isNotEmpty(parentTocInfo));
            holder.parentTocView.setText(parentTocInfo);
            currentTocInfo = currentToc != null ? currentToc.getTitle() : "";
            holder.currentTocView.setText(currentTocInfo);
        }
        ViewUtils2.setVisibilityFlag(holder.tocInfos, tocVisible);

        holder.searchResult = searchResult;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindViewHolder((SearchResultViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater4.inflate(layoutId, parent, false);
        final SearchResultViewHolder viewHolder = new SearchResultViewHolder(this, multiSelectListener, view, multiSelector);
        ButterKnife.bind(viewHolder, view);
        view.setTag(viewHolder);
        return viewHolder;
    }
}
