package app.cloud.listeners;

import android.view.View;

import com.ixrovel.android.cloud.activities.CloudWizardActivity;

/**
 * The wizard's previous button: shows the previous page (the button is hidden on the first one).
 */
public final class PreviousClickListener implements View.OnClickListener {
    public final CloudWizardActivity activity;

    public PreviousClickListener(CloudWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CloudWizardActivity wizard = this.activity;
        if (wizard.currentPage > 0) {
            wizard.showPage(wizard.currentPage - 1);
        }
    }
}
