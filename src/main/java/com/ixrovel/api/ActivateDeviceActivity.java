/*
 * Runs DRM device activation and deactivation requests sent to it as intents, with no visible UI,
 * and reports the outcome as the activity result. onCreate first makes sure the application
 * account is ready, polling until it is if needed, and only then is the intent's action dispatched
 * by handleIntent. Deactivations finish at once with RESULT_OK. Activation runs a
 * DrmActivationTask off the main thread and hands its outcome to the login and error consumers.
 * returnError is the path that finishes with RESULT_CANCELED and error extras.
 */
package com.ixrovel.api;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.drm.service.DrmAccount;
import app.drm.ActivationDoneConsumer;
import app.drm.ActivationErrorConsumer;
import app.drm.DrmActivationTask;
import app.drm.LoginResultConsumer;
import app.ui.util.DrmErrorManager;

import com.hw.cookie.drm.DRM;
import com.hw.cookie.drm.DrmActivation;
import com.hw.cookie.ebookreader.engine.adobe.AdobeDRM;
import com.hw.cookie.ebookreader.engine.adobe.DRMErrorType;
import com.ixrovel.android.library.activities.TransparentMnoActivity;


import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class ActivateDeviceActivity extends TransparentMnoActivity {

	public static final int DEFAULT_VALUE = 0;
	/**
	 * Set only when onCreate must wait for the account; onDestroy disposes it so the polling stops
	 * with the activity.
	 */
	public Disposable activationSubscription;

	public void handleIntent() {
		Intent i = getIntent();
		String action = i.getAction();

		// A missing DRM_TYPE extra falls back to the id of DRM.NONE, and the registry then picks
		// the account for that DRM.
		DRM drm = DRM.from(i.getIntExtra("DRM_TYPE", DRM.NONE.id));
		DrmAccount drmAccount = application.libraryManager.drmRegistry.drmSystemFor(drm);

		if ("DEACTIVATE_ALL_ACTIVATIONS".equalsIgnoreCase(action)) {
			// Each activation the account holds is converted to its Adobe form and deactivated
			// directly, then the stored adobeLogin is cleared.
			Iterator<? extends DrmActivation> iterator = drmAccount.getActivations().iterator();
			while (iterator.hasNext()) {
				AdobeDRM.deactivate(AdobeDRM.toAdobeActivation(iterator.next()));
			}
			getPreferences3().edit().putString("adobeLogin", null).apply();
			setResult(RESULT_OK);
			finish();
		}
		else if ("DEACTIVATE_DEVICE".equalsIgnoreCase(action)) {
			String username = i.getStringExtra("USERNAME");
			DrmActivation activation = drmAccount.createActivation(i.getStringExtra("DRM_VENDOR_DISPLAY_NAME"), username);
			// When no activation can be built from the vendor name and username, nothing is
			// deactivated, yet the login is still cleared and the result is still RESULT_OK.
			if (activation != null) {
				drmAccount.deactivate(this, activation, null);
			}
			getPreferences3().edit().putString("adobeLogin", null).apply();
			setResult(RESULT_OK);
			finish();
		}
		else if ("ACTIVATE_DEVICE".equalsIgnoreCase(action)) {
			String username = i.getStringExtra("USERNAME");
			String password = i.getStringExtra("PASSWORD");
			String vendorDisplayName = i.getStringExtra("DRM_VENDOR_DISPLAY_NAME");

			DrmActivationTask task = new DrmActivationTask(this, drmAccount, drm, username, password, vendorDisplayName);
			// defer runs the task only when subscribed, so its work happens on the io scheduler;
			// results come back on the main thread, and the stream is bound to the activity
			// lifecycle. Any other action leaves the activity open with no result set.
			Observable.defer(task)
				.compose(bindToLifecycle())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new LoginResultConsumer(this, username, password), new ActivationErrorConsumer(this), Functions.EMPTY_ACTION);
		}
	}

	/**
	 * A new activation was made: the DRM accounts reload their activations.
	 */
	public void onActivationSucceeded() {
		application.libraryManager.drmRegistry.refreshActivations();
	}

	public final void returnError(DRMErrorType error) {
		Intent intent = new Intent();
		intent.putExtra("ErrorTitle", DrmErrorManager.getTitle(application, error));
		intent.putExtra("ErrorMessage", DrmErrorManager.getMessage(application, error));
		// ErrorValue carries the enum constant's name, not its numeric code.
		intent.putExtra("ErrorValue", error.name());
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the layout is useless
		setContentView(new View(this));

		// Wait until the account is ready before handling the intent.
		if (!application.isAccountReady()) {
			// Ticks every 50 ms on the computation scheduler and delivers each tick on the main
			// thread to ActivationDoneConsumer.
			activationSubscription = Observable.interval(50L, TimeUnit.MILLISECONDS, Schedulers.computation())
				.subscribeOn(Schedulers.io())
				.repeatUntil(application::isAccountReady)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ActivationDoneConsumer(this), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION);
		}
		else {
			handleIntent();
		}
	}

	@Override
	public void onDestroy() {
		if (activationSubscription != null) {
			activationSubscription.dispose();
		}
		super.onDestroy();
	}

	@Override
	public String getTitleText() {
		return "ActivateDeviceActivity";
	}
}
