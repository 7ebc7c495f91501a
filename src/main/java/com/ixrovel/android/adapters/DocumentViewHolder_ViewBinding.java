/*
 * Generated binding that fills DocumentViewHolder's five optional view fields from the row view
 * after the superclass binds its own, and clears them again on unbind. Each lookup is findViewById
 * followed by a typed cast.
 */
package com.ixrovel.android.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.ixrovel.android.library.ui.adapters.ViewHolder_ViewBinding;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class DocumentViewHolder_ViewBinding extends ViewHolder_ViewBinding {
    private DocumentViewHolder target;

    @UiThread
    public DocumentViewHolder_ViewBinding(DocumentViewHolder target, View source) {
        super(target, source);
        this.target = target;
        target.collectionsView = Utils.castView(source.findViewById(R.id.collections_icon_btn), R.id.collections_icon_btn, "field 'collectionsView'", TextView.class);
        target.tagsView = Utils.castView(source.findViewById(R.id.tags_icon_btn), R.id.tags_icon_btn, "field 'tagsView'", TextView.class);
        target.cloudStatusView = Utils.castView(source.findViewById(R.id.cloud_status), R.id.cloud_status, "field 'cloudStatusView'", TextView.class);
        target.arcProgress = Utils.castView(source.findViewById(R.id.arc_progress), R.id.arc_progress, "field 'arcProgress'", ArcProgress.class);
        target.shareView = Utils.castView(source.findViewById(R.id.shared_with), R.id.shared_with, "field 'shareView'", TextView.class);
    }

    @Override
    public void unbind() {
        DocumentViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulled before the fields are cleared, so the guard above throws on any second unbind;
        // super.unbind runs last.
        this.target = null;
        target.collectionsView = null;
        target.tagsView = null;
        target.cloudStatusView = null;
        target.arcProgress = null;
        target.shareView = null;
        super.unbind();
    }
}
