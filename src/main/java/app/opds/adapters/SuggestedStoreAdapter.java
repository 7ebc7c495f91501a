/*
 * Lists suggested stores, each row showing a store's title and an image loaded from its imageUrl.
 * getView inflates a row and caches its views in a StoreViewHolder tag only when no recycled view
 * is given. It rebinds the title and image on every call, and item ids are list positions.
 */
package app.opds.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.eula.AppUtils;

import app.opds.model.DocumentReader;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import imageloader.ImageLoader;
import imageloader.ImageRequest;

import app.log.Logger;

import java.util.List;

public class SuggestedStoreAdapter extends BaseAdapter {
    public final Context context;
    /**
     * The caller's list is kept by reference, so getCount and getItem reflect any later edits to
     * it.
     */
    public final List<DocumentReader> stores;
    public final LayoutInflater inflater;

    /**
     * Per-row cache of views plus the store last bound to that row. store is reassigned on each
     * bind, so a recycled row points at its current item.
     */
    public class StoreViewHolder {
        public ImageView imageView;
        public DocumentReader store;
        public TextView titleView;
    }

    public SuggestedStoreAdapter(Context context, List<DocumentReader> list) {
        this.context = context;
        this.stores = list;
        this.inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return this.stores.size();
    }

    public Object getItem(int position) {
        return this.stores.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        DocumentReader store = this.stores.get(position);
        // Recycled views skip inflation and must carry a StoreViewHolder tag, which holds only for
        // views this adapter created.
        if (view == null) {
            view = this.inflater.inflate(R.layout.suggested_store, viewGroup, false);
            StoreViewHolder storeViewHolder = new StoreViewHolder();
            storeViewHolder.titleView = (TextView) view.findViewById(R.id.title_view);
            storeViewHolder.imageView = (ImageView) view.findViewById(androidx.preference.R.id.image);
            view.setTag(storeViewHolder);
        }
        view.setVisibility(View.VISIBLE);
        StoreViewHolder holder = (StoreViewHolder) view.getTag();
        holder.store = store;
        holder.titleView.setText(store.title);
        // Any exception from building or starting the image request is logged, and the row is
        // still returned with its title set. The no-cover drawable serves as the placeholder.
        try {
            ImageLoader imageLoader = ImageLoader.with(this.context);
            ImageRequest request = imageLoader.load(Uri.parse(store.imageUrl));
            request.placeholder = AppUtils.Helpers.getNoCoverDrawable(this.context);
            request.fit();
            request.into(holder.imageView);
        } catch (Exception e) {
            Logger.e(e);
        }
        return view;
    }

    public boolean hasStableIds() {
        return true;
    }
}
