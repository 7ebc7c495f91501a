package app.prefs.sync;

import android.view.View;

/**
 * The radio button of an account row: makes the row's activation the default one.
 */
public final class DefaultAccountClickListener implements View.OnClickListener {
    public final DrmAccountsAdapter.DrmAccountViewHolder holder;

    public DefaultAccountClickListener(DrmAccountsAdapter.DrmAccountViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.deactivateAndRefresh();
    }
}
