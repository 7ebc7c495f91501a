/*
 * Keeps two sets of DrmInfo, a blacklist and a wait list of entries to deregister, each stored as
 * Gson JSON under its own preference key. Both sets are loaded once in the constructor. The
 * helpers change an in-memory set and write the whole set back to its key only when the set
 * actually changed.
 */
package app.annotation;

import app.io.zip.StringUtils;
import app.prefs.DefaultPrefsHolder;
import app.main.core.Marker;
import app.util.text.StringHelpers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hw.cookie.drm.DrmInfo;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class PreferencesDrmRegistry implements DrmRegistry {
    public Set<DrmInfo> blacklist;
    public Marker preferences;
    public Set<DrmInfo> toBeDeregisteredWaitList;

    public PreferencesDrmRegistry(Marker marker) {
        this.preferences = marker;
        this.blacklist = loadSet("ccidBlacklist");
        this.toBeDeregisteredWaitList = loadSet("ccidToBeDeregisteredWaitList");
    }

    /**
     * A key with no stored value yields a new empty HashSet; otherwise the JSON is read back as a
     * HashSet of DrmInfo.
     */
    public final Set<DrmInfo> loadSet(String prefKey) {
        String string = ((DefaultPrefsHolder) this.preferences).prefs.getString(prefKey, (String) null);
        return string == null ? new HashSet() : (Set) new Gson().fromJson(string, new TypeToken<HashSet<DrmInfo>>() {
        }.getType());
    }

    /**
     * The caller must pass the key that belongs to the set, because the whole set is written under
     * that key. Nothing is written when the entry was not present.
     */
    public final void removeAndSave(DrmInfo drmInfo, Set<DrmInfo> set, String prefKey) {
        if (set.remove(drmInfo)) {
            Marker marker = this.preferences;
            StringHelpers.putStringPref(((DefaultPrefsHolder) marker).prefs, prefKey, new Gson().toJson(set));
        }
    }

    /**
     * An entry that the set already contains, by DrmInfo equality, leaves the preference
     * unwritten.
     */
    public final void addAndSave(DrmInfo drmInfo, Set<DrmInfo> set, String prefKey) {
        if (set.add(drmInfo)) {
            Marker marker = this.preferences;
            StringHelpers.putStringPref(((DefaultPrefsHolder) marker).prefs, prefKey, new Gson().toJson(set));
        }
    }

    /**
     * Removes every entry whose account and vendor both match. The size is compared before and
     * after to decide whether to write, so a set of 3 with 2 matches drops to 1 and is saved,
     * while 0 matches write nothing.
     */
    public final void removeByAccountAndVendor(String drmAccount, String drmVendor, Set<DrmInfo> set, String prefKey) {
        int size = set.size();
        Iterator<DrmInfo> it = set.iterator();
        while (it.hasNext()) {
            DrmInfo next = it.next();
            if (StringUtils.areEqual(next.getDrmAccount(), drmAccount) && StringUtils.areEqual(next.getDrmVendor(), drmVendor)) {
                it.remove();
            }
        }
        if (set.size() != size) {
            Marker marker = this.preferences;
            StringHelpers.putStringPref(((DefaultPrefsHolder) marker).prefs, prefKey, new Gson().toJson(set));
        }
    }
}
