/*
 * Reads key=value text records from an NFC tag and uses them to store a cloud subscription, then
 * shows a confirmation. onCreate gets the adapter, or ends the activity when the device has none.
 * onResume turns on foreground dispatch and, when the current intent is an NDEF discovery, parses
 * every record of every message into one map. It needs uuid, id and pwd in that map, and pwd is
 * hashed before the subscription is built. onPause turns dispatch off again, so dispatch only
 * lasts while the activity is in front.
 */
package com.ixrovel.nfcreader;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.eula.AppUtils;
import app.util.text.StringHelpers;

import com.google.common.primitives.Ints;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.cloud.model.EndUserSubscription;

import java.util.Map;
import java.util.TreeMap;

/**
 * Lit un tag NFC contenant des enregistrements texte au format cle=valeur (uuid, id, pwd)
 * et connecte le compte cloud correspondant.
 */
@SuppressLint("Registered")
public class NFCReaderActivity extends MnoActivity {
	@Override
	public String getTitleText() { return "NFCReader"; }

	/**
	 * Set in onCreate and used by onResume and onPause.
	 */
	public NfcAdapter nfcAdapter;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new View(this));
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// getDefaultAdapter returns null when the device has no NFC hardware.
		if (nfcAdapter == null) {
			Toast.makeText(this, "Le matériel ne supporte pas NFC.", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override public void onPause() {
		super.onPause();
		nfcAdapter.disableForegroundDispatch(this);
	}

	@Override public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Un tag lu au premier plan : onResume, qui suit, le traite.
		setIntent(intent);
	}

	@Override public void onResume() {
		super.onResume();
		Intent intent = getIntent();
		// Android 12+ exige une mutabilité explicite ; mutable, car NFC y ajoute le tag lu.
		int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
		// SINGLE_TOP makes a tag found while the activity is on top reuse this instance and arrive
		// through onNewIntent, not start a new one.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), flags);
		// Null filters and tech lists make the dispatch a wildcard for all tags.
		nfcAdapter.enableForegroundDispatch(this, pendingIntent, null, null);
		// The local intent still holds the tag after the next line replaces the activity's intent,
		// so every later read uses it.
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())) {
			// Le tag n'est traité qu'une fois, pas de nouveau à chaque reprise.
			setIntent(new Intent());
			Log.i("NFC Reader", "ok2");
			Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			String s = "tag="+tag;
			if (tag!=null) {
				StringHelpers.newBuilder("tag.id=").append(tag.getId()).toString();
				String[] ts = tag.getTechList();
				if (ts!=null) for (int i=0; i<ts.length; i++) { String tech = ts[i]; }
			}
			Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
			StringHelpers.newBuilder("rawMsgs=").append(rawMsgs).toString();
			if (rawMsgs!=null) {
				Map<String,String> map = new TreeMap<String, String>();
				for (int i=0; i<rawMsgs.length; i++) {
					NdefMessage message = (NdefMessage)rawMsgs[i];
					NdefRecord[] records = message.getRecords();
					for (int j=0; j<records.length; j++) {
						NdefRecord record = records[j];
							record.getId();
							String str = null;
							record.getTnf();
							record.getType();
							record.getPayload();
							byte payload[] = record.getPayload();
							if (payload!=null && payload.length > 0) {
								try {
									// bit 7 : encodage (UTF-8/UTF-16), bits 0-5 : longueur du code langue
									String enc = ((payload[0] & 0200) == 0) ? "UTF-8" : "UTF-16";
									// Worked example: a first byte of 0x02 gives UTF-8 with a
									// 2-byte language code, so the text starts at index 3.
									int l = payload[0] & 077;
									// If the stated language length runs past the payload, str
									// stays null and the record is reported as not being
									// key=value.
									if (l + 1 <= payload.length)
										str = new String(payload, l + 1, payload.length - l - 1, enc);
								} catch (Exception e) { e.printStackTrace(); }
							}
							// split drops trailing empty strings, so "pwd=" gives one element and
							// is rejected, and "a=b=c" gives three and stores a→b.
							String[] kvs = str == null ? new String[0] : str.split("=");
							switch (kvs.length) {
								case 0:
									break;
								case 1: {
									String key = kvs[0];
									String value = "";
									break;
								}
								case 2: {
									String key = kvs[0];
									String value = kvs[1];
								}
								default:
							}
							// A bad record only shows a toast, and parsing goes on with the next
							// record; a repeated key keeps the last value read.
							if (kvs.length<2) Toast.makeText(this, "Problème : le texte n'est pas au format cle=valeur", Toast.LENGTH_LONG).show();
							else map.put(kvs[0], kvs[1]);
					}
				}

				String uuidString = map.get("uuid");
				// Guava's tryParse returns null for text that is not an integer, which then counts
				// as a missing uuid.
				Integer uuid = uuidString == null ? null : Ints.tryParse(uuidString);
				String id = map.get("id");
				String pwd = map.get("pwd");
				if (uuid == null || id == null || pwd == null) {
					Toast.makeText(this, "Problème : le tag doit contenir uuid=, id= et pwd=", Toast.LENGTH_LONG).show();
					return;
				}
				// The stored password is sha1Hex of the id followed by sha1Hex of the raw
				// password, never the raw value.
				pwd = AppUtils.Helpers.sha1Hex(id + AppUtils.Helpers.sha1Hex(pwd));
				EndUserSubscription e = new EndUserSubscription(uuid, id, pwd);
				application.libraryManager.cloudService.saveSubscription(e);
				// The alert's action finishes the activity once the user confirms.
				AppUtils.Helpers.showAlertWithAction(this, "Connexion au cloud", "Vous êtes maintenant connecté au compte de " + id + ".", this::finish);
			}
		}
	}
}
