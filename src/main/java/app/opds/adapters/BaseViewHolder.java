/*
 * Base RecyclerView holder whose constructor calls the overridable bindViews hook so subclasses
 * can fill the shared public view fields. The base hook does nothing, so without an override every
 * field stays null.
 */
package app.opds.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public static final int VIEW_TYPE = 0;
    public TextView authorView;
    public ImageView coverView;
    public TextView extentsView;
    public TextView noCoverTitleView;
    public ImageView ownerImageView;
    public TextView pseudoFromView;
    public TextView sharingView;
    public TextView titleView;

    public BaseViewHolder(View view) {
        super(view);
        bindViews(view);
    }

    public void bindViews(View view) {
    }
}
