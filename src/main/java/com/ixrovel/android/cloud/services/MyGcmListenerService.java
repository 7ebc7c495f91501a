/*
 * Relays each GCM downstream message to receivers inside the app as a local "newDownstreamMessage"
 * broadcast that carries the sender id and the original extras Bundle.
 */
package com.ixrovel.android.cloud.services;

import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmListenerService;

public class MyGcmListenerService extends GcmListenerService {

	@Override
	public void onMessageReceived(final String from, Bundle extras) {
		super.onMessageReceived(from, extras);
		extras.toString();
		Intent intent = new Intent("newDownstreamMessage");
		intent.putExtra("senderId", from);
		intent.putExtra("BUNDLE", extras);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
