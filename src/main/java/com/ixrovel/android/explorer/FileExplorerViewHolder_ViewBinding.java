/*
 * ButterKnife binding that fills the holder's icon, filename and infos views from the row layout,
 * and clears them again on unbind.
 */
package com.ixrovel.android.explorer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.ixrovel.android.library.ui.adapters.ViewHolder_ViewBinding;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class FileExplorerViewHolder_ViewBinding extends ViewHolder_ViewBinding {
    private FileExplorerViewHolder target;

    @UiThread
    public FileExplorerViewHolder_ViewBinding(FileExplorerViewHolder target, View source) {
        super(target, source);
        this.target = target;

        // Each lookup throws if the id is missing from the layout, and castView checks that the
        // view has the expected type.
        target.icon = Utils.castView(Utils.findRequiredView(source, R.id.cover, "field 'icon'"), R.id.cover, "field 'icon'", ImageView.class);
        target.filename = Utils.castView(Utils.findRequiredView(source, R.id.filename, "field 'filename'"), R.id.filename, "field 'filename'", TextView.class);
        target.infos = Utils.castView(Utils.findRequiredView(source, R.id.infos, "field 'infos'"), R.id.infos, "field 'infos'", TextView.class);
    }

    @Override
    public void unbind() {
        FileExplorerViewHolder target = this.target;
        if (target == null) {
            // A second unbind fails here, because the first one set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // The view references are cleared before the parent unbinds its own bindings.
        target.icon = null;
        target.filename = null;
        target.infos = null;

        super.unbind();
    }
}
