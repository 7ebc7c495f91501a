/*
 * A list adapter of SelectableLink rows: the label goes in the title, the url in the description,
 * and the selected flag drives the checkbox. A single click listener and a single checked-change
 * listener are shared by all rows. The row and its checkbox both carry the row's
 * DictionaryViewHolder as a tag, and the holder's item is replaced on every bind. setItemChecked
 * keeps the link's selected flag and the activity's selection in step, then refreshes the
 * activity's button and the list.
 */
package app.library.adapters.book;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.R;

import app.reader.request.SelectableLink;
import app.ui.util.ListAdapterBase;

import com.ixrovel.android.library.activities.DictionariesManagementActivity;

import java.util.List;

public class DictionaryAdapter extends ListAdapterBase<SelectableLink> {
    public CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    public View.OnClickListener onClickListener;
    public DictionariesManagementActivity activity;

    public DictionaryAdapter(DictionariesManagementActivity dictionariesManagementActivity, int textViewResourceId, List<SelectableLink> list) {
        super(dictionariesManagementActivity, list, textViewResourceId);
        this.activity = dictionariesManagementActivity;
        this.onClickListener = new TagToggleClickListener(this);
        this.onCheckedChangeListener = new TagCheckedChangeListener(this);
    }

    /**
     * Does nothing when the link already has the requested state, so the link is never added or
     * removed twice and no refresh runs.
     */
    public final void setItemChecked(SelectableLink selectableLink, boolean checked) {
        if (selectableLink.selected != checked) {
            selectableLink.selected = checked;
            if (checked) {
                this.activity.addSelectedItem(selectableLink);
            } else {
                this.activity.removeSelectedItem(selectableLink);
            }
            this.activity.updateButton();
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View inflate;
        DictionaryViewHolder dictionaryViewHolder;
        // Views are looked up and the shared listeners attached only when a row is first inflated.
        // Recycled rows get their holder back from the tag.
        if (convertView == null) {
            inflate = this.inflater.inflate(this.itemViewResourceId, viewGroup, false);

            dictionaryViewHolder = new DictionaryViewHolder();

            dictionaryViewHolder.titleView = (TextView) inflate.findViewById(com.ixrovel.assimil.zh_cn.fr.chinois.R.id.title_view);
            dictionaryViewHolder.description = (TextView) inflate.findViewById(com.ixrovel.assimil.zh_cn.fr.chinois.R.id.description);
            // The checkbox id comes from the androidx.appcompat R imported here, while the title
            // and description ids come from the app's own R.
            dictionaryViewHolder.checkBox = (CheckBox) inflate.findViewById(R.id.checkbox);
            inflate.setTag(dictionaryViewHolder);
            dictionaryViewHolder.checkBox.setTag(dictionaryViewHolder);
            inflate.setOnClickListener(this.onClickListener);
            dictionaryViewHolder.checkBox.setOnCheckedChangeListener(this.onCheckedChangeListener);
        } else {
            inflate = convertView;
            dictionaryViewHolder = (DictionaryViewHolder) inflate.getTag();
        }
        SelectableLink selectableLink = this.items.get(position);
        // The item is set before setChecked below. Any checked-change callback fired by a recycled
        // checkbox therefore finds this row's current link in the holder.
        dictionaryViewHolder.item = selectableLink;
        // A null entry skips binding entirely.
        if (selectableLink != null) {
            TextView textView = dictionaryViewHolder.titleView;
            String str = selectableLink.label;
            if (textView != null) {
                textView.setText(str);
            }
            TextView textView2 = dictionaryViewHolder.description;
            String str2 = dictionaryViewHolder.item.url;
            if (textView2 != null) {
                textView2.setText(str2);
            }
            dictionaryViewHolder.checkBox.setChecked(dictionaryViewHolder.item.selected);
        }
        return inflate;
    }

    /**
     * Kept as the tag of both the row and its checkbox.
     */
    public static class DictionaryViewHolder {
        public CheckBox checkBox;
        public TextView description;
        public SelectableLink item;
        public TextView titleView;
    }
}
