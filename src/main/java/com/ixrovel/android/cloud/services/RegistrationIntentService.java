/*
 * Gets a GCM token for the sender id stored in resources and sends an upstream
 * "register_new_client" message with it. It then reports the outcome in a local
 * "registrationComplete" broadcast and passes the token to BackgroundSyncService as a
 * C2DM_REGISTER request. IntentService handles requests one at a time on its worker thread.
 */
package com.ixrovel.android.cloud.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.text.StringHelpers;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

	public RegistrationIntentService() {
		super("RegIntentService");
		// With redelivery on, an intent whose handling was cut short by the process dying is
		// delivered again.
		setIntentRedelivery(true);
	}

	public final void registerClient(String token, String stringIdentifier) throws IOException {
		Bundle data = new Bundle();
		data.putString("action", "register_new_client");
		data.putString("registration_token", token);
		data.putString("stringIdentifier", stringIdentifier);
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// Upstream messages go to "<senderId>@gcm.googleapis.com"; the current time in
		// milliseconds serves as the message id.
		final String concatStrings = StringHelpers.concatStrings(getString(R.string.gcm_defaultSenderId), "@gcm.googleapis.com");
		String messageId = String.valueOf(System.currentTimeMillis());
		gcm.send(concatStrings, messageId, data);
	}

	@Override
	public void onHandleIntent(Intent intent) {
		if (intent == null) return;
		Bundle extras = intent.getExtras();
		String token = "";
		Intent registrationComplete = new Intent("registrationComplete");
		try {
			// If the intent has no extras, this call throws NullPointerException, which the catch
			// below reports as sentTokenToServer false.
			String stringIdentifier = extras.getString("stringIdentifier");
			InstanceID instanceID = InstanceID.getInstance(this);
			token = instanceID.getToken(
					getString(R.string.gcm_defaultSenderId), GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
			registerClient(token, stringIdentifier);
			registrationComplete.putExtra("sentTokenToServer", true);
		} catch (Exception e) {
			Log.e("RegIntentService", "Failed to complete token refresh", e);
			registrationComplete.putExtra("sentTokenToServer", false);
		}
		// The broadcast and the C2DM_REGISTER request go out whether or not the attempt succeeded;
		// sentTokenToServer is the only success signal.
		registrationComplete.putExtra("TOKEN", token);
		LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
		{
			Intent intent2 = BackgroundSyncService.createIntent(this, "C2DM_REGISTER");
			intent2.putExtra("registration_id", token);
			startService(intent2);
		}
	}
}
