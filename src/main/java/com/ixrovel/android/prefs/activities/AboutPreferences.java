/*
 * Fills the About settings screen from an XML resource. It sets fixed product, version and
 * publisher summaries and shows the processor architecture and CPU ABIs from AppEnvironment. It
 * wires the copy-info and website click handlers, then removes several entries from the about and
 * about_infos groups. Removal goes through removePreferenceSafely, which does nothing when either
 * the group or the preference is absent.
 */
package com.ixrovel.android.prefs.activities;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;

import app.prefs.sync.AboutInfoCopyListener;
import app.prefs.sync.OpenWebsiteClickListener;
import app.reader.request.AppEnvironment;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.widgets.ViewPreferenceScreen;

public class AboutPreferences extends AbsDefaultPreferenceActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The preferences must be inflated before any of the findPreference calls below.
		addPreferencesFromResource(R.xml.preferences_about);

		Preference product = findPreference("about_product");
		if (product != null) {
		    product.setSummary("Chinois");
		}

		String version = "1.3 - Build 69";
		// Unlike product, the version, copy and publisher entries are used without null checks, so
		// the XML must define them.
		Preference preference = findPreference("about_version");
		preference.setSummary(version);

		PreferenceGroup about = (PreferenceGroup) findPreference("about");
		PreferenceGroup infos = (PreferenceGroup) findPreference("about_infos");

		Preference processorPref = findPreference("about_processor");
		Preference abisPref = findPreference("about_supported_architectures");

		// Copy about infos
		ViewPreferenceScreen copy_about_info = (ViewPreferenceScreen) findPreference("copy_about");
		// widgetFrameVisible is set before applyViewStates is called. The copy listener is keyed
		// by the view id R.id.copy_settings.
		copy_about_info.widgetFrameVisible = true;
		copy_about_info.applyViewStates();

		copy_about_info.clickListeners.put(R.id.copy_settings, new AboutInfoCopyListener(this));

		if (infos != null) {
			Preference partner = findPreference("about_partner_cnl");
			AbsDefaultPreferenceActivity.removePreferenceSafely(infos ,partner);
		}
		Preference copyright = findPreference("about_copyright");
		if (copyright != null) {
			AbsDefaultPreferenceActivity.removePreferenceSafely(about,copyright);
		}

		if (about != null) {
			AbsDefaultPreferenceActivity.removePreferenceSafely(about ,findPreference("about_rmsdk_version"));
		}

		if (processorPref != null) {
			processorPref.setSummary(AppEnvironment.getInstance().getArchitecture());
		}
		if (abisPref != null) {
			abisPref.setSummary(AppEnvironment.getInstance().getCpuAbis());
		}

		if (infos != null) {
			AbsDefaultPreferenceActivity.removePreferenceSafely(infos ,findPreference("about_contains_adobe"));
		}

		Preference publisher = findPreference("about_publisher");
		publisher.setSummary("Ixrovel");
		publisher.setOnPreferenceClickListener(new OpenWebsiteClickListener(this));
	}

	@Override
	public String getPrefsTitle() {
		return "About";
	}
}
