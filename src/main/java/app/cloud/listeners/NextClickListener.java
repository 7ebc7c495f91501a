package app.cloud.listeners;

import android.view.View;

import com.ixrovel.android.cloud.activities.CloudWizardActivity;

/**
 * The wizard's next button: shows the next page, and closes the wizard after the last one.
 */
public final class NextClickListener implements View.OnClickListener {
    public final CloudWizardActivity activity;

    public NextClickListener(CloudWizardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CloudWizardActivity wizard = this.activity;
        if (wizard.currentPage >= 0 && wizard.currentPage < wizard.pages.size() - 1) {
            wizard.showPage(wizard.currentPage + 1);
        } else {
            wizard.finish();
        }
    }
}
