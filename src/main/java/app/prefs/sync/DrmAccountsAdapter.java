/*
 * RecyclerView adapter listing the DRM activations of a DrmService plus one last row for adding an
 * account. Positions below accounts.size() use view type 0 and a DrmAccountViewHolder bound to
 * that activation; the final position uses type 1 and an AddAccountViewHolder that calls the
 * activity's addAccount. DrmAccountsConsumer can replace the list and redraw it. Only activations
 * whose system is an AdobeDrmProvider show the default radio button and label.
 */
package app.prefs.sync;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.ViewUtils2;

import com.hw.cookie.drm.DrmActivation;
import com.ixrovel.android.prefs.activities.ManageDrmAccountsActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import app.drm.adobe.AdobeDrmProvider;
import app.drm.service.DrmAccount;
import app.drm.service.DrmService;

import java.util.List;

public class DrmAccountsAdapter extends RecyclerView.Adapter {
    public ManageDrmAccountsActivity activity;
    /**
     * The item count is derived from this list's size, so it must not be null.
     */
    public List<? extends DrmActivation> accounts;
    public final DrmService drmService;

    // Last row of the list, used to add a new account
    public class AddAccountViewHolder extends DrmAccountViewHolder implements View.OnClickListener {
        public AddAccountViewHolder(View view) {
            super(view);
        }

        /**
         * Called from the base constructor; this override makes the whole row the only click
         * target, so the base wiring of checkBox and deactivateButton never happens for the add
         * row.
         */
        @Override
        public void bindListeners(View view) {
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            DrmAccountsAdapter.this.activity.addAccount();
        }
    }

    public class DrmAccountViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set on every bind; the add row is never bound, so it stays null there.
         */
        public DrmActivation activation;
        public RadioButton checkBox;
        public ImageButton deactivateButton;
        public TextView defaultLabel;
        public TextView emailView;
        public TextView providerNameView;
        public TextView systemNameView;

        public DrmAccountViewHolder(View view) {
            super(view);
            this.checkBox = (RadioButton) view.findViewById(R.id.default_account_ckb);
            this.providerNameView = (TextView) view.findViewById(R.id.id_provider_display_name);
            this.defaultLabel = (TextView) view.findViewById(R.id.is_default_drm_account);
            this.emailView = (TextView) view.findViewById(R.id.email);
            this.systemNameView = (TextView) view.findViewById(R.id.drm_system_name);
            this.deactivateButton = (ImageButton) view.findViewById(R.id.deactivate_account_icon_btn);
            // Both start hidden; onBindViewHolder decides their visibility for each row.
            ViewUtils2.setInvisible(this.checkBox);
            ViewUtils2.setGone(this.defaultLabel);
            // bindListeners is overridable and runs inside the constructor, which lets
            // AddAccountViewHolder replace the wiring.
            bindListeners(view);
        }

        /**
         * Acts only when the activation's system is an AdobeDrmProvider: it makes this row's
         * activation the default on that account and redraws the whole list. For any other system
         * it does nothing.
         */
        public final void deactivateAndRefresh() {
            DrmService drmService = DrmAccountsAdapter.this.drmService;
            DrmActivation drmActivation = this.activation;
            if (drmService.findDrmSystem(drmActivation) instanceof AdobeDrmProvider) {
                DrmService adapterDrmService = DrmAccountsAdapter.this.drmService;
                DrmActivation holderActivation = this.activation;
                DrmAccount findDrmSystem = adapterDrmService.findDrmSystem(holderActivation);
                if (findDrmSystem != null) {
                    findDrmSystem.setDefaultActivation(holderActivation);
                }
                DrmAccountsAdapter.this.notifyDataSetChanged();
            }
        }

        public void bindListeners(View view) {
            // The listeners receive the holder itself, whose activation field changes on each
            // bind.
            view.setOnClickListener(new AccountItemClickListener(this));
            this.checkBox.setOnClickListener(new DefaultAccountClickListener(this));
            this.deactivateButton.setOnClickListener(new DeactivateAccountClickListener(this));
        }
    }

    public DrmAccountsAdapter(ManageDrmAccountsActivity manageDrmAccountsActivity, DrmService drmService) {
        this.activity = manageDrmAccountsActivity;
        this.drmService = drmService;
        // Later refreshes of this list come from LoadDrmAccountsTask through DrmAccountsConsumer.
        this.accounts = drmService.listActivations();
    }

    @Override
    public int getItemCount() {
        // With no accounts the list still shows the add row.
        return this.accounts.size() + 1;
    }

    @Override
    public int getItemViewType(int i2) {
        // Example: three accounts give positions 0 to 2 type 0 and position 3 type 1;
        // onCreateViewHolder depends on these values.
        return i2 < this.accounts.size() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i2) {
        if (i2 < this.accounts.size()) {
            DrmAccountViewHolder drmAccountViewHolder = (DrmAccountViewHolder) viewHolder;
            DrmActivation drmActivation = (DrmActivation) this.accounts.get(i2);
            drmAccountViewHolder.activation = drmActivation;
            drmAccountViewHolder.checkBox.setChecked(drmActivation.isActive());
            drmAccountViewHolder.emailView.setText(drmActivation.getAccountName());
            timber.log.Timber.d("getProviderDisplayName: activation: " + drmActivation, new Object[0]);
            DrmAccount drmSystem = this.drmService.findDrmSystem(drmActivation);
            if (drmSystem == null) {
                // Every listed activation must belong to a known DRM system; a miss aborts binding
                // with an exception instead of showing a row without a provider name.
                throw new IllegalStateException("DRM system for activation " + drmActivation
                        + " not found, this MUST not occur");
            }
            // first is the activation name that every row shows; second is the DRM system name,
            // shown only when there are two or more systems.
            Pair providerNameForView = new Pair<>(drmSystem.getActivationName(drmActivation), drmActivation.getDrmSystemName());
            drmAccountViewHolder.providerNameView.setText((CharSequence) providerNameForView.first);
            // With fewer than two DRM systems the system name is hidden.
            if (this.drmService.getDrmSystems().size() < 2) {
                drmAccountViewHolder.systemNameView.setVisibility(View.GONE);
            } else {
                drmAccountViewHolder.systemNameView.setVisibility(View.VISIBLE);
                drmAccountViewHolder.systemNameView.setText((CharSequence) providerNameForView.second);
            }
            if (this.drmService.findDrmSystem(drmActivation) instanceof AdobeDrmProvider) {
                boolean isActive = drmActivation.isActive();
                drmAccountViewHolder.checkBox.setChecked(isActive);
                // An active row's radio button ignores clicks; only a non-active row's button
                // accepts them.
                drmAccountViewHolder.checkBox.setClickable(!isActive);
                ViewUtils2.setVisible(drmAccountViewHolder.checkBox);
                ViewUtils2.setVisibilityFlag(drmAccountViewHolder.defaultLabel, isActive);
                return;
            }
            // Hiding both here also resets a recycled holder that last showed an AdobeDrmProvider
            // row.
            ViewUtils2.setInvisible(drmAccountViewHolder.checkBox);
            ViewUtils2.setInvisible(drmAccountViewHolder.defaultLabel);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i2) {
        DrmAccountViewHolder obj;
        if (i2 != 0) {
            obj = new AddAccountViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.add_drm_account_item, viewGroup, false));
        } else {
            obj = new DrmAccountViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.drm_account_item, viewGroup, false));
        }
        return obj;
    }
}
