package app.prefs.sync;

import android.view.View;

/**
 * A click on an account row picks that account as its DRM system's default, as its radio button
 * does.
 */
public final class AccountItemClickListener implements View.OnClickListener {
    public final DrmAccountsAdapter.DrmAccountViewHolder holder;

    public AccountItemClickListener(DrmAccountsAdapter.DrmAccountViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.deactivateAndRefresh();
    }
}
