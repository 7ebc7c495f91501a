/*
 * Holder for a checkable list row that looks up the row's Checkable item and its title and
 * subtitle text views once, at construction.
 */
package app.opds.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class CheckableViewHolder extends RecyclerView.ViewHolder {
    public final Checkable checkable;
    public final TextView titleView;
    public final TextView subtitleView;

    public CheckableViewHolder(View view) {
        super(view);
        // The view with id item must implement Checkable, or this cast throws ClassCastException
        // when the holder is built.
        this.checkable = (Checkable) view.findViewById(R.id.item);
        this.titleView = (TextView) view.findViewById(R.id.title_view);
        this.subtitleView = (TextView) view.findViewById(R.id.subtitle_view);
        CheckBox checkbox = (CheckBox) view.findViewById(androidx.appcompat.R.id.checkbox);
    }

}
