/*
 * Spinner adapter for DRM vendor configurations. Each row shows the vendor's display name and,
 * only when the DrmService has two or more DRM systems, the vendor's DRM system name. A given
 * convertView is reused instead of inflating, and each filled row carries its DrmVendorConfig as
 * the view tag.
 */
package app.prefs.sync;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import app.ui.util.ListAdapterBase;

import com.hw.cookie.drm.DrmVendorConfig;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import app.drm.service.DrmService;

import java.util.List;

public class DrmVendorSpinnerAdapter extends ListAdapterBase<DrmVendorConfig> implements SpinnerAdapter {
    public final DrmService drmService;
    public final LayoutInflater inflater;
    /**
     * The same list given to the base class; getView reads entries from it directly.
     */
    public final List<DrmVendorConfig> vendors;

    public DrmVendorSpinnerAdapter(DrmService drmService, Context context, List<DrmVendorConfig> list) {
        super(context, list, R.layout.vendor_id_list_item);
        this.drmService = drmService;
        this.inflater = LayoutInflater.from(context);
        this.vendors = list;
    }

    @Override
    public View getView(int i2, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.inflater.inflate(R.layout.vendor_id_list_item, viewGroup, false);
        }
        DrmVendorConfig drmVendorConfig = this.vendors.get(i2);
        // A null entry leaves the view as it is, so a recycled view keeps its previous text and
        // tag.
        if (drmVendorConfig != null) {
            view.setTag(drmVendorConfig);
            ((TextView) view.findViewById(R.id.vendor_id_display_name)).setText(drmVendorConfig.getDisplayName());
            TextView textView = (TextView) view.findViewById(R.id.vendor_id_drm_system);
            if (this.drmService.getDrmSystems().size() < 2) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                textView.setText(drmVendorConfig.getDrmSystemName());
            }
        }
        return view;
    }
}
