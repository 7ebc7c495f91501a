/*
 * Takes an LCP license state and shows the deactivate view only when activations are present and
 * have reached the device limit; null activations hide it. A CollectionsClickListener, built from
 * the view and activity given to the constructor, is attached on every call.
 */
package app.annotation.presenter;

import android.widget.TextView;

import app.drm.lcp.LcpLicenseState;
import app.ui.util.ViewUtils2;

import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.drm.lcp.status.request.model.LcpActivations;

import io.reactivex.rxjava3.functions.Consumer;

public final class DeviceLimitConsumer implements Consumer<LcpLicenseState> {
    public final BookInfosView bookInfosView;
    public final MnoActivity activity;

    @Override
    public final void accept(LcpLicenseState it) {
        TextView deactivate = bookInfosView.deactivate;
        LcpActivations lcpActivations = it.activations;
        ViewUtils2.setVisibilityFlag(deactivate, lcpActivations != null && lcpActivations.hasReachDeviceLimit());
        ViewUtils2.clicks(bookInfosView.deactivate, new CollectionsClickListener(bookInfosView, this.activity));
    }

    public DeviceLimitConsumer(BookInfosView bookInfosView, MnoActivity activity) {
        this.bookInfosView = bookInfosView;
        this.activity = activity;
    }
}
