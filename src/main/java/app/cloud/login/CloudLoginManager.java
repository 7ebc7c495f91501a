/*
 * Drives cloud sign-in, sign-out and account registration for one dialog host. startSignIn uses
 * Google Play services credentials when they are available and otherwise opens a login dialog. The
 * sign-in activity answers through onActivityResult with request code 100, where a refreshed
 * Firebase ID token is passed on to LoginCompleteListener. performCloudLogin runs the cloud login
 * off the main thread; on a failed status it signs out through signOut2 and routes the first API
 * error back to handle through ApiErrorDispatcher. State is shared through the application's
 * LoginProcess and through a CloudAccountSyncListener that wraps the caller's listener.
 */
package app.cloud.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.book.open.DialogHost;
import app.database.SqliteTemplate;
import app.documents.tasks.ExternalPathMapper;
import app.cover.CoverManager;
import app.eula.AppUtils;
import app.eula.BookFileManager;
import app.login.AuthConnectionCallbacks;
import app.login.LoginCompleteListener;
import app.login.LoginProcess;
import app.login.LoginProcessListener;
import app.login.TaskErrorLogger;
import app.notes.export.NoteFileManager;
import app.popup.CreateAccountClickListener;
import app.popup.DialogHolder;
import app.query.Executable;
import app.reader.request.AppEnvironment;
import app.reader3.ReaderController;
import app.sync.error.ApiErrorAction;
import app.sync.error.ApiErrorDispatcher;
import app.sync2.BookariProvider;
import app.sync2.CloudAccountListener;
import app.sync2.ResponseApiError;
import app.tips.validation.FormValidator;
import app.ui.util.AlertDialogBuilder;
import app.ui.util.AndroidUtils;
import app.ui.util.ViewUtils2;
import app.cloud.response.SubscriptionResponse;



import com.firebase.ui.auth.AuthUI;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ixrovel.android.cloud.services.BackgroundSyncService;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.library.activities.LibraryActivity;
import com.ixrovel.android.library.activities.NotebookActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.cloud.model.EndUserSubscription;

import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.HashMap;
import java.util.Map;

public class CloudLoginManager implements ApiErrorAction {

    public final DialogHost dialogManager;
    public final Context context;
    public final ReaderController serviceProvider;
    /**
     * Always a new CloudAccountSyncListener built in the constructor, so it is non-null even when
     * the caller passes a null listener.
     */
    public final CloudAccountListener listener;
    /**
     * The application-wide LoginProcess; startSignIn stores this manager and its listener in it,
     * so it points at whichever manager started sign-in last.
     */
    public final LoginProcess loginState;

    public CloudLoginManager(final DialogHost dialogManager, ReaderController serviceProvider, CloudAccountListener listener, boolean displaySyncPreferences) {
        this.dialogManager = dialogManager;
        context = this.dialogManager.getContext();
        this.serviceProvider = serviceProvider;
        this.listener = new CloudAccountSyncListener(listener,  context, serviceProvider, displaySyncPreferences);

        loginState = BookariApplication.instance.libraryManager.searchSettings;
    }

    @Override
    public void handle(ResponseApiError error, DialogHost dialogManager, Map<String, Object> params) {
        String message;
        if (error != null) {
            message = error.getMessage();
        } else {
            message = context.getString(R.string.unknown_error);
        }
        AppUtils.Helpers.showAlertWithAction(dialogManager, context.getString(R.string.error), message, null);
    }

    public String getStringResource(int resId) {
        return context.getString(resId);
    }

    /**
     * Returns true for request code 100 whatever the result code, and false otherwise. A result
     * other than OK or CANCELED calls nothing, so endLoginProcess is not reached on that path.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean ret;
        // result of the sign-in activity
        if (requestCode == 100) {
            ret = true;
            if (resultCode == Activity.RESULT_OK) {
                FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
                if (currentUser != null) {
                    // getIdToken(true) forces a token refresh; LoginCompleteListener continues
                    // with the login state, the result intent and the user.
                    currentUser.getIdToken(true).addOnCompleteListener(new LoginCompleteListener(loginState, data, currentUser));
                } else {
                    // An OK result with no signed-in Firebase user ends the login process the same
                    // way a cancel does.
                    loginState.endLoginProcess();
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                loginState.endLoginProcess();
            }
        } else {
            ret = false;
        }
        return ret;
    }

    /**
     * Receives the cloud login result on the main thread; the email and token are kept only to be
     * passed along with a failure.
     */
    public static class LoginResponseConsumer implements io.reactivex.rxjava3.functions.Consumer {

        public final CloudLoginManager owner;
        public final String email;
        public final String tokenId;


        public LoginResponseConsumer(CloudLoginManager owner, String email, String tokenId, LoginDialogListener loginDialogListener) {
            this.owner = owner;
            this.email = email;
            this.tokenId = tokenId;
        }

        @Override
        public void accept(final Object response) throws Throwable {
            // Any other response type throws ClassCastException here.
            final SubscriptionResponse bookariResponse = (SubscriptionResponse) response;
            String bookariResponseText = "Bookari response : " + bookariResponse.getStatus();
            String bookariCloudAPIError = "Bookari CloudAPIError : " + bookariResponse.getError();
            // A successful status needs nothing more in this consumer.
            if (!bookariResponse.getStatus().isSuccess()) {
                // back to unsigned
                owner.signOut2();

                // Only the first error is dispatched, with this manager as the action and the
                // token and email in the params map.
                ResponseApiError error = bookariResponse.firstError();
                HashMap<String, Object> map = new HashMap<>();
                map.put("idToken", tokenId);
                map.put("email", email);
                ApiErrorDispatcher.dispatch(owner, error, owner.dialogManager, map);
            }
        }
    }

    /**
     * Sign-out runs in this order: report an empty subscription, cancel background sync with
     * autoSync off, refresh reader state inside a database transaction, sign out of Firebase when
     * possible, flag the library and notebook screens for refresh, and finally tell the listener
     * the account is disabled.
     */
    public void signOut2() {
        AppUtils.Helpers.reportSubscriptionToBugsnag(EndUserSubscription.EMPTY);

        Intent cancelIntent = BackgroundSyncService.createIntent(context, "CANCEL");
        cancelIntent.putExtra("autoSync", false);
        context.startService(cancelIntent);

        ReaderController.Marker updateDirtyFlags = serviceProvider.getStateHolder();
        // serviceProvider.refresh runs inside runInTransaction on the state holder, which must be
        // a SqliteTemplate.
        Executable markFlags = serviceProvider::refresh;
        ((SqliteTemplate)updateDirtyFlags).runInTransaction(markFlags);

        // Sign out from Firebase and the identity providers
        if (AndroidUtils.isGooglePlayServicesAvailable2(context)) {
            // The Firebase sign-out is skipped entirely when Play services are unavailable or no
            // Firebase user is current.
            if (FirebaseAuth.getInstance().getCurrentUser() != null) {
                AuthUI authUI = AuthUI.getInstance(FirebaseApp.getInstance());
                // The host's activity must be a FragmentActivity, or this cast throws.
                FragmentActivity activity = (FragmentActivity) dialogManager.getActivity();
                // FirebaseUI disables auto sign-in, signs out of Google and Facebook, then of
                // Firebase. Failures are only logged.
                authUI.signOut(activity).addOnCompleteListener(TaskErrorLogger.INSTANCE);
            }
        }

        // Both screens are flagged through static calls, independent of the dialog host.
        LibraryActivity.notifyMustRefresh();
        NotebookActivity.notifyMustRefresh();

        // This check always passes, since listener is set in the constructor.
        if (listener != null) {
            listener.onDisableCloudAccount();
        }
    }

    public void startSignIn(LoginProcessListener listener) {
        String logMessage = "startSignIn, listener: " + listener;

        // The caller's listener is wrapped in LoginDoneListener, so the "loginProcessDone"
        // preference is set before that listener hears the end of the process.
        LoginProcessListener loginProcessListener = new LoginDoneListener(serviceProvider, listener);
        if (AndroidUtils.isGooglePlayServicesAvailable2(context)) {
            // These are stored in the shared LoginProcess before connecting, so the later
            // callbacks reach this manager and listener through loginState.
            loginState.accountManager = this;
            loginState.listener = loginProcessListener;
            Context applicationContext = dialogManager.getContext().getApplicationContext();
            // The credentials client is built on the application context and gets
            // AuthConnectionCallbacks before connect() is called, so the connection outcome
            // reaches those callbacks.
            GoogleApiClient client = new GoogleApiClient.Builder(applicationContext).addApi(Auth.CREDENTIALS_API)
                    .build();
            client.registerConnectionCallbacks(new AuthConnectionCallbacks(loginState, client, dialogManager));
            client.connect();
        } else {
            // Without Play services, a login dialog built from dialog_cloud_login is shown, and
            // LoginDialogListener carries this manager and the wrapped listener.
            String loginPromptLabel = getStringResource(R.string.login_prompt_label);
            String signinLabel = getStringResource(R.string.signin_label);
            String cancelLabel = getStringResource(R.string.cancel_label);
            LoginDialogListener dialogListener = new LoginDialogListener(this, loginProcessListener);
            AppUtils.Helpers.createLoginDialog(dialogManager, R.layout.dialog_cloud_login, loginPromptLabel, null, null, signinLabel, cancelLabel, true, true, true, null, null, null, null, dialogListener);
        }
    }

    public final void performCloudLogin(String login, String password, String tokenId, String localId, String photoUrl,
            String displayName, String email, String idProviderId, String tempToken, boolean async) {
        // A fresh BookariProvider is built for each login from application-wide singletons and
        // given this manager's CloudAccountSyncListener.
        BookariProvider bookariProvider = new BookariProvider(serviceProvider, AppEnvironment.getInstance(), ExternalPathMapper.INSTANCE, CoverManager.instance, NoteFileManager.instance, BookariApplication.instance.getDefaultReaderSdk(), BookFileManager.getInstance().bookInfos);
        bookariProvider.cloudAccountListener = this.listener;
        CloudLoginCallable callable = new CloudLoginCallable(this, bookariProvider, login, password, tokenId, localId, photoUrl, displayName, email, idProviderId, tempToken);
        // defer runs the callable only when something subscribes, on the io scheduler; results and
        // errors are observed on the Android main thread.
        io.reactivex.rxjava3.core.Observable bookariObservable = io.reactivex.rxjava3.core.Observable.defer(callable).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread());
        // A failure therefore reaches the error dispatch with this email and token; its dialogs
        // are built where the result is observed, on the main thread.
        LoginResponseConsumer loginResponseConsumer = new LoginResponseConsumer(this, email, tokenId, null);
        // Any failure of the login call shows the generic error alert and ends the login process;
        // no sign-out happens on this path.
        io.reactivex.rxjava3.functions.Consumer errorConsumer = throwable -> {
            handle(null, dialogManager, null);
            loginState.endLoginProcess();
        };
        io.reactivex.rxjava3.functions.Action noOpAction = Functions.EMPTY_ACTION;
        if (!async) {
            // subscribe and wait on the calling thread until the login result has been delivered
            bookariObservable.blockingSubscribe(loginResponseConsumer, errorConsumer, noOpAction);
            return;
        }
        // With async set, this returns at once and the result arrives later on the main thread.
        bookariObservable.subscribe(loginResponseConsumer, errorConsumer, noOpAction);
    }

    /**
     * Asks for confirmation before logging out: OK hands off to LogoutConfirmListener with this
     * manager, No does nothing, and the dialog can be cancelled.
     */
    public void showLogoutConfirmation() {
        AlertDialogBuilder builder = AppUtils.Helpers.createDialogBuilder(context);
        builder
                .setTitle(getStringResource(R.string.logout))
                .setMessage(getStringResource(R.string.logout_sync_confirmation) + "\n" +
                        getStringResource(R.string.action_confirmation))
                .setCancelable(true)
                .setPositiveButton(R.string.ok_label, new LogoutConfirmListener(this))
                .setNegativeButton(R.string.no, NoOpListener.INSTANCE);
        AppUtils.Helpers.showBuilderOnUi(dialogManager, builder);
    }

    /**
     * Builds, shows and returns the registration dialog. The errors view is set from errorMessage,
     * validation rules are attached after the dialog is shown, and the given login, password and
     * email are filled in last.
     */
    public final AlertDialog createAccountDialog(String login, String email, String password, String errorMessage, LoginProcessListener listener) {
        Log.i("CloudLoginManager", "Create account !");
        AlertDialogBuilder builder;
        final AlertDialog alertDialog;
        // Passed to CreateAccountClickListener so a click can reach this manager and the caller's
        // listener.
        DialogHolder dialogMessageHandler = new CreateAccountHolder(this, listener);
            Context context = dialogManager.getContext();

            String title = context.getString(R.string.register_label);
            String validate = context.getString(R.string.validate);
            String cancel = context.getString(R.string.cancel_label);

            Context viewContext;
            Context dialogContext = dialogManager.getContext();
            builder = AppUtils.Helpers.createDialogBuilder(dialogContext);
            LayoutInflater inflater = LayoutInflater.from(dialogContext);
            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            View dlgView = inflater.inflate(R.layout.dialog_cloud_register, null);

            // login
            EditText et_email = (EditText) dlgView.findViewById(R.id.input_email);
            EditText et_login = (EditText) dlgView.findViewById(R.id.input_login);
            EditText et_password = (EditText) dlgView.findViewById(R.id.input_password);
            ViewUtils2.setTextAndVisibility((TextView) dlgView.findViewById(R.id.errors), errorMessage);

            builder.setTitle(title)
                    .setView(dlgView);

            // One listener serves both the validate and cancel buttons, so it must tell them apart
            // by the button it receives.
            CreateAccountClickListener okListener = new CreateAccountClickListener(
                    et_login, et_email, et_password, dialogMessageHandler
            );
        builder.setPositiveButton(validate, okListener);
        builder.setNegativeButton(cancel, okListener);

        alertDialog = builder.create();
        AppUtils.Helpers.showDialogOnUi(dialogManager, alertDialog, false);

        // The positive button is fetched after showDialogOnUi, because an AlertDialog creates its
        // buttons only when it is first shown.
        Button alertOkBtn = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        FormValidator.DialogValidator formValidationListener = new FormValidator.DialogValidator(alertDialog, alertOkBtn);

        // the email field is required and registered as an email field
        EditText emailField = formValidationListener.findEditText(R.id.input_email);
        formValidationListener.emailFields.add(emailField);
        // A field is made required and given the validator as a text watcher only if the validator
        // does not already list it.
        if (!formValidationListener.requiredFields.contains(emailField)) {
            formValidationListener.requiredFields.add(emailField);
            emailField.addTextChangedListener(formValidationListener);
        }
        // Login, password and the password confirmation are required as well.
        for (int fieldId : new int[]{R.id.input_login, R.id.input_password, R.id.input_password2}) {
            EditText requiredField = formValidationListener.findEditText(fieldId);
            if (!formValidationListener.requiredFields.contains(requiredField)) {
                formValidationListener.requiredFields.add(requiredField);
                requiredField.addTextChangedListener(formValidationListener);
            }
        }

        EditText editPW1 = formValidationListener.findEditText(R.id.input_password);
        EditText editPW2 = formValidationListener.findEditText(R.id.input_password2);
        View notMatchingPasswordView = formValidationListener.dialog.findViewById(R.id.passwords_different);

        // The two password fields must be equal; the passwords_different view is tied to that
        // rule.
        formValidationListener.rules.add(new FormValidator.EqualsRule(editPW1, editPW2, notMatchingPasswordView));

        editPW1.addTextChangedListener(formValidationListener);
        editPW2.addTextChangedListener(formValidationListener);

        // The login must be 6 to 50 characters long and the password at least 6. For example, a
        // 5-character login fails the minimum rule reported through login_too_short_view.
        formValidationListener.addMinLengthRule(R.id.input_login, 6, R.id.login_too_short_view);

        EditText editField = formValidationListener.findEditText(R.id.input_login);
        View tooLongView = formValidationListener.dialog.findViewById(R.id.login_too_long_view);
        formValidationListener.rules.add(new FormValidator.MaxLengthRule(editField, 50, tooLongView));

        editField.addTextChangedListener(formValidationListener);
        formValidationListener.addMinLengthRule(R.id.input_password, 6, R.id.password_too_short_view);

        // One validation pass runs before prefill; the setText calls below fire the text watchers,
        // so the rules are checked again with the filled values.
        formValidationListener.validate();

        viewContext = alertDialog.getContext();
        // Each field is filled from its argument and the caret moved to the end of the text; a
        // null value puts the caret at 0. The password and email fields below follow the same
        // steps.
        View existingLoginView = alertDialog.findViewById(R.id.input_login);
        if (existingLoginView != null) {
            TextView existingView = (TextView) existingLoginView;
            existingView.setText(login);

            if (existingView instanceof EditText) {
                int caretPosition = (login == null) ? 0 : login.length();
                ((EditText) existingView).setSelection(caretPosition);
            }
        }
        View existingViewPassword = alertDialog.findViewById(R.id.input_password);
        if (existingViewPassword != null) {
            TextView existingView = (TextView) existingViewPassword;
            existingView.setText(password);

            if (existingView instanceof EditText) {
                int caretPosition = (password == null) ? 0 : password.length();
                ((EditText) existingView).setSelection(caretPosition);
            }
        }
        View existingViewEmail = alertDialog.findViewById(R.id.input_email);
        if (existingViewEmail != null) {
            TextView existingView = (TextView) existingViewEmail;
            existingView.setText(email);

            if (existingView instanceof EditText) {
                int caretPosition = (email == null) ? 0 : email.length();
                ((EditText) existingView).setSelection(caretPosition);
            }
        }
        return alertDialog;
    }

    /**
     * The registration dialog's holder: the manager that runs the request and the listener told
     * when the login process ends.
     */
    public static class CreateAccountHolder implements DialogHolder {
        public final CloudLoginManager manager;
        public final LoginProcessListener listener;

        public CreateAccountHolder(CloudLoginManager manager, LoginProcessListener listener) {
            this.manager = manager;
            this.listener = listener;
        }
    }
}
