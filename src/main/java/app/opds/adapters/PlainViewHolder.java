/*
 * Holder that keeps only its item view and looks up no child views.
 */
package app.opds.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PlainViewHolder extends RecyclerView.ViewHolder {
    public PlainViewHolder(View view) {
        super(view);
    }
}
