/*
 * Full-screen sign-in page shown as a dialog fragment. The sign-in button goes to
 * SignInClickListener and the skip button to LoginDoneClickListener. Both read activity,
 * skippable, appServices and dismissListener from this fragment, so LoginPrompt sets those fields
 * before adding it.
 */
package app.popup;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import app.cloud.sync.CloudSyncProvider;
import app.eula.BookFileManager;
import app.ui.util.ViewUtils2;

import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class LoginDialogFragment extends DialogFragment {
    public GlobalPopupDismissListener dismissListener;
    public final CloudSyncProvider appServices;
    public MnoActivity activity;
    public boolean skippable;

    public LoginDialogFragment() {
        // Fragments are recreated through this no-argument constructor, so the services come from
        // the application singleton rather than from arguments.
        this.appServices = BookariApplication.instance;
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog_non_floating);
        dialog.setContentView(R.layout.cloud_sync_sign_in_page);
        ((Button) dialog.findViewById(R.id.signin_btn)).setOnClickListener(new SignInClickListener(this));
        Button btSkip = (Button) dialog.findViewById(R.id.skip);

        View tagline = dialog.findViewById(R.id.tagline);
        String bookFileName = BookFileManager.bookFileName;
        ViewUtils2.setInvisibilityFlag(tagline, false);
        ViewUtils2.clicks(btSkip, new LoginDoneClickListener(this));
        dialog.findViewById(R.id.page_area).setBackgroundResource(R.drawable.background_single_book_with_panel);
        return dialog;
    }
}
