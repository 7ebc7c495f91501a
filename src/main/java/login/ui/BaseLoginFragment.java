/*
 * Shared dialog-fragment base for the login screens. onCreateView inflates the layout from
 * getLayoutId and passes it to setupViews, so lookups through findView, readText, getEmail and
 * getPassword work only after that. onAttach ties the fragment to its LoginActivity host and sets
 * a null callback. onCreate builds the Handler that subclasses post to, and onResume reapplies the
 * window animation.
 */
package login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.license2.LicenseManagerBase;
import app.ui.dialog.BaseDialogFragment;
import app.ui.util.ThemeManager;
import app.ui.util.ViewUtils2;
import login.model.LoginCallbacks;
import login.model.LoginResult;

import com.ixrovel.android.store.login.LoginActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public abstract class BaseLoginFragment extends BaseDialogFragment {
    public LoginActivity activity;
    public int animationStyle;
    public LoginCallbacks callbacks;
    public Handler handler;

    public abstract int getLayoutId();

    public abstract void setupViews(View view);

    /**
     * Exceptions such as a missing dialog or window are only logged, so they never interrupt
     * onResume.
     */
    public void applyWindowAnimations() {
        try {
            getDialog().getWindow().setWindowAnimations(this.animationStyle);
        } catch (Exception e) {
            Log.e("AbstractLoginFragment", "" + e.getMessage());
        }
    }

    /**
     * Joins the errors with no separator, e.g. ["Bad login", "Try again"] becomes "Bad loginTry
     * again".
     */
    public void showErrors(LoginResult loginResult) {
        StringBuilder sb = new StringBuilder();
        for (String str : loginResult.errors) {
            sb.append(str);
        }
        ViewUtils2.setTextAndVisibility((TextView) findView(R.id.errors), sb);
    }

    public <T extends View> T findView(int viewId) {
        return getView().findViewById(viewId);
    }

    /**
     * Casts the view to EditText, so the id must name an EditText in the inflated layout.
     */
    public String readText(int viewId) {
        return ((EditText) getView().findViewById(viewId)).getText().toString();
    }

    public String getEmail() {
        return readText(R.id.emailEditText);
    }

    public String getPassword() {
        return readText(R.id.passwordEditText);
    }

    /**
     * Fails with ClassCastException unless the host is a LoginActivity.
     */
    @Override
    public void onAttach(Activity hostActivity) {
        super.onAttach(hostActivity);
        this.activity = (LoginActivity) hostActivity;
        this.activity.onLoginFragmentAttached();
        this.callbacks = LicenseManagerBase.NULL_CALLBACK;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Theme 0 keeps the default theme here; onCreateDialog picks the actual dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
        this.handler = new Handler();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        int currentTheme = ThemeManager.currentTheme();
        return new Dialog(getLifecycleActivity(), ThemeManager.instance.dialogThemePicker.getThemeRes(currentTheme));
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(getLayoutId(), viewGroup);
        setupViews(view);
        // Clears dimming so the screen behind the dialog stays at full brightness.
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        applyWindowAnimations();
    }
}
