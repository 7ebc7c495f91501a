/*
 * A list adapter of filter choices. When allItemsTextId is non-zero, it adds a first "all items"
 * row represented by a null item. Rating items use the rating layout, with a drawable chosen from
 * the value and a count. Every other item uses the given layout, with its title and an optional
 * count. Each row is tagged with its item, which is null for the "all items" row.
 */
package app.library.adapters.book;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.model.CountedLabeled;
import app.core.model.Labeled;
import app.eula.AppUtils;
import app.library.document.DocumentApi;
import app.metadata.model.Folder;
import app.metadata.model.Rating;
import app.ui.util.ListAdapterBase;
import app.ui.util.ViewUtils2;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.model.RatingDrawable;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.util.Collection;
import java.util.Objects;

public class FilterAdapter<T extends DocumentApi, U extends Labeled> extends ListAdapterBase<U> {
    public final int allItemsTextId;
    public boolean showCount;

    public FilterAdapter(Context context, int itemViewResourceId, Collection<U> items, int allItemsTextId) {
        super(context, items, itemViewResourceId);
        this.allItemsTextId = allItemsTextId;
        Objects.requireNonNull(BookariApplication.instance);
    }

    // With an "all items" text, position 0 is that entry and the items are shifted by one.
    @Override
    public U getItem(int position) {
        // With allItemsTextId set, position 0 gives null and position 3 gives the base item at
        // index 2. With it at 0, positions map straight to base items.
        return (allItemsTextId != 0 && position - 1 < 0) ? null : super.getItem(position - (allItemsTextId == 0 ? 0 : 1));
    }

    @Override
    public int getCount() {
        return (allItemsTextId == 0 ? 0 : 1) + super.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // The null "all items" entry is not a Rating, so it uses type 0 and the plain layout.
        return getItem(position) instanceof Rating ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View inflate;
        U item = getItem(position);
        // A recycled view is taken as having the layout for this item's type.
        if (convertView == null) {
            if (item instanceof Rating) {
                inflate = this.inflater.inflate(R.layout.filters_item_rating, parent, false);
            } else {
                inflate = this.inflater.inflate(this.itemViewResourceId, parent, false);
            }
        } else {
            inflate = convertView;
        }
        TextView textView = (TextView) inflate.findViewById(R.id.title_view);
        TextView textView2 = (TextView) inflate.findViewById(R.id.nb_items);
        ViewUtils2.setVisibilityFlag(textView2, this.showCount);
        if (textView2 != null) {
            // The count is cleared first so that a recycled row never shows the previous row's
            // number.
            textView2.setText(null);
        }
        if (item == null) {
            // With no item, the title shows the "all items" string resource.
            textView.setText(this.allItemsTextId);
        } else {
            if (item instanceof Rating) {
                Rating rating = (Rating) item;
                ((ImageView) inflate.findViewById(androidx.preference.R.id.image)).setImageResource(RatingDrawable.drawableFor(rating.value));
                ((TextView) inflate.findViewById(R.id.count)).setText(new StringBuilder("").append(rating.getCount()).toString());
            } else {
                String title = item.getTitle();
                if (title == null) {
                    title = "";
                }
                // Folders are shortened in the middle and other labels at the end.
                textView.setEllipsize(item instanceof Folder ? TextUtils.TruncateAt.MIDDLE : TextUtils.TruncateAt.END);
                if (item instanceof CountedLabeled) {
                    CountedLabeled count = (CountedLabeled) item;
                    // The count is shown only when showCount is set and the count is above zero; a
                    // count of 0 leaves the field empty.
                    if (!(textView2 == null || !this.showCount || count.getCount() <= 0)) {
                        textView2.setText(AppUtils.Helpers.formatPageCount(this.context, Integer.valueOf(count.getCount())));
                    }
                }
                textView.setText(title);
            }
        }
        inflate.setTag(item);
        return inflate;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
