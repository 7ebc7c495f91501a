/*
 * Copies the file row's folder and filename views into the holder and clears them in unbind. Both
 * lookups are required, so a layout missing either id fails at bind time. castView throws if a
 * found view is not a TextView.
 */
package com.ixrovel.android.library.ui.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import butterknife.internal.Utils;

public class FileViewHolder_ViewBinding extends ViewHolder_ViewBinding {
    private FileViewHolder target;

    @UiThread
    public FileViewHolder_ViewBinding(FileViewHolder fileViewHolder, View view) {
        super(fileViewHolder, view);
        this.target = fileViewHolder;
        // findRequiredView throws with the field name in its message when the id is absent.
        fileViewHolder.folderView = Utils.castView(Utils.findRequiredView(view, R.id.folder, "field 'folderView'"), R.id.folder, "field 'folderView'", TextView.class);
        fileViewHolder.filenameView = Utils.castView(Utils.findRequiredView(view, R.id.filename, "field 'filenameView'"), R.id.filename, "field 'filenameView'", TextView.class);
    }

    @Override
    public void unbind() {
        FileViewHolder fileViewHolder = this.target;
        if (fileViewHolder == null) {
            // A second unbind throws, because target is already null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        fileViewHolder.folderView = null;
        fileViewHolder.filenameView = null;
        // Both subclass fields are cleared before the base binding is released.
        super.unbind();
    }
}
