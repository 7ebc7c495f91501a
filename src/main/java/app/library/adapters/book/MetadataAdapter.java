/*
 * Shows metadata values as chip rows, and the holder receives the deleter so a tap can remove that
 * value. Both the row and its tagArea carry the holder as their tag.
 */
package app.library.adapters.book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrovel.android.library.ui.adapters.MetadataItemViewHolder;
import com.ixrovel.android.library.ui.adapters.MetadataItemViewHolder_ViewBinding;

import java.util.List;

/**
 * Shows metadata values (tags, collections) as chips; tapping a chip hands it to the deleter.
 */
public class MetadataAdapter extends SelectableAdapter<MetadataItem, MetadataItemViewHolder> {

    /** Removes a value the user tapped. */
    public interface MetadataDeleter {
        void deleteMetadata(MetadataItem metadata);
    }

    public final LayoutInflater inflater;
    public final int itemLayoutId;
    public final MetadataDeleter metadataDeleter;

    public MetadataAdapter(Context context, List<MetadataItem> items, int itemLayoutId, MetadataDeleter metadataDeleter) {
        // No selection listener is given to the base adapter.
        super(items, null);
        this.inflater = LayoutInflater.from(context);
        this.itemLayoutId = itemLayoutId;
        this.metadataDeleter = metadataDeleter;
    }

    @Override
    public MetadataItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(itemLayoutId, parent, false);
        // The deleter reaches each holder here. The adapter itself never calls it.
        MetadataItemViewHolder holder = new MetadataItemViewHolder(this, view, null, metadataDeleter);
        // Fields are bound by the generated ViewBinding class directly, rather than by
        // ButterKnife.bind.
        new MetadataItemViewHolder_ViewBinding(holder, view);
        // The holder is found back from the tapped view through its tag.
        view.setTag(holder);
        // The tag is also set on the chip area, since that may be the view that receives the tap.
        holder.tagArea.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(MetadataItemViewHolder holder, int position) {
        // The base class binds first, and then the text and metadata are set.
        super.onBindViewHolder(holder, position);
        MetadataItem item = getItem(position);
        holder.metadata = item;
        // A null item shows empty text, which also clears text left from a recycled row.
        holder.tagTextView.setText(item == null ? "" : item.getTitle());
    }
}
