/*
 * Once the Google API client connects, turns off credential auto sign-in and launches the
 * FirebaseUI sign-in flow from the helper's activity, expecting a result under request code 100.
 * Before launching, it checks that the theme resource is a style, builds the Google, Facebook and
 * email provider configs and refuses duplicates or a guest-only list. It then packs the app name,
 * providers and theme into FlowParameters for KickoffActivity. A suspended connection is ignored.
 */
package app.login;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.Nullable;

import app.book.open.DialogHost;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.KickoffActivity;
import com.firebase.ui.auth.data.model.FlowParameters;
import com.firebase.ui.auth.ui.HelperActivityBase;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.FirebaseApp;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import app.util.text.StringHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class AuthConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

    public final LoginProcess owner;

    public final GoogleApiClient client;

    public final DialogHost helper;

    public AuthConnectionCallbacks(LoginProcess autoLoginProcess, GoogleApiClient googleApiClient, DialogHost googleSignInHelper) {
        this.owner = autoLoginProcess;
        this.client = googleApiClient;
        this.helper = googleSignInHelper;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Runs on the connected client so that stored credentials are not used to sign the user in
        // without the picker.
        Auth.CredentialsApi.disableAutoSignIn(this.client);

        Activity activity = helper.getActivity();
        Set<String> providerIds = AuthUI.SUPPORTED_PROVIDERS;
        AuthUI ui = AuthUI.getInstance(FirebaseApp.getInstance());
        ArrayList<AuthUI.IdpConfig> configs = new ArrayList<AuthUI.IdpConfig>();
        Context applicationContext = ui.getApp().getApplicationContext();
        Object[] formatArgs = new Object[0];
        try {
            // getResourceTypeName gives the type part of the resource's name; an id of any other
            // type, or one with no resource at all (NotFoundException), ends in the same
            // IllegalArgumentException.
            if (!"style".equals(applicationContext.getResources().getResourceTypeName(R.style.FirebaseUI_SingleBook))) {
                throw new IllegalArgumentException(String.format("theme identifier is unknown or not a style definition",
                        formatArgs));
            }
        } catch (Resources.NotFoundException e) {
            throw new IllegalArgumentException(String.format("theme identifier is unknown or not a style definition",
                    formatArgs));
        }

        List<AuthUI.IdpConfig> idpConfigs = Arrays.asList(new AuthUI.IdpConfig[]{
                new AuthUI.IdpConfig.GoogleBuilder().build(),
                new AuthUI.IdpConfig.FacebookBuilder().build(),
                new AuthUI.IdpConfig.EmailBuilder().build()});

        Objects.requireNonNull(idpConfigs, "idpConfigs cannot be null");
        // Only a list made of exactly one anonymous provider is refused; the three-entry list
        // built above passes.
        if (idpConfigs.size() == 1 && idpConfigs.get(0).getProviderId().equals("anonymous")) {
            throw new IllegalStateException("Sign in as guest cannot be the only sign in method. In this case, sign the user in anonymously your self; no UI is needed.");
        }

        // Clearing first makes configs hold only this list. contains relies on IdpConfig.equals,
        // so a config equal to an earlier one throws and names its provider id.
        configs.clear();
        for (AuthUI.IdpConfig config : idpConfigs) {
            if (configs.contains(config)) {
                throw new IllegalArgumentException(StringHelpers.newBuilder("Each provider can only be set once. ")
                        .append(config.getProviderId()).append(" was set twice.").toString());
            }
            configs.add(config);
        }

        Objects.requireNonNull(owner);

        // Email sign-in is the fallback when the provider list ends up empty.
        if (configs.isEmpty()) {
            configs.add(new AuthUI.IdpConfig.EmailBuilder().build());
        }

        Context baseContext = ui.getApp().getApplicationContext();
        // Carries the app name, the checked provider list and the checked theme style; the
        // remaining positional values are fixed.
        FlowParameters parameters = new FlowParameters(ui.getApp().getName(), configs, null, R.style.FirebaseUI_SingleBook, -1, "http://www.reader.example/terms-of-service/", null, true, true, false, false, false, null, null, null);
        int kickoffValue = KickoffActivity.i;
        // The sign-in result comes back to this activity's onActivityResult with request code 100,
        // so the handler there must match that code.
        activity.startActivityForResult(HelperActivityBase.createBaseIntent(baseContext, KickoffActivity.class, parameters), 100);
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }
}
