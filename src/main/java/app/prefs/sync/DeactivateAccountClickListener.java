package app.prefs.sync;

import android.view.View;

import com.ixrovel.android.prefs.activities.ManageDrmAccountsActivity;

/**
 * The deactivate button of an account row: asks for confirmation before the activation is
 * deactivated; cancelling redraws the list.
 */
public final class DeactivateAccountClickListener implements View.OnClickListener {
    public final DrmAccountsAdapter.DrmAccountViewHolder holder;

    public DeactivateAccountClickListener(DrmAccountsAdapter.DrmAccountViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        final ManageDrmAccountsActivity activity = (ManageDrmAccountsActivity) view.getContext();
        activity.deactivateActivation(holder.activation, activity.adapter::notifyDataSetChanged);
    }
}
