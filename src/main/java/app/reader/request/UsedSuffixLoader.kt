/*
 * Loads the owner's suffix selection and stored values from its preferences. When no selection has
 * been saved yet, it first saves every suffix as used.
 */
package app.reader.request

import app.io.zip.StringUtils
import com.ixrovel.android.library.model.AdeIdentifier

class UsedSuffixLoader(private val owner: AdeIdentifier) : Runnable {
    override fun run() {
        val preferences = owner.preferences
        if (!preferences.contains("AD-UsedSuffix")) {
            val suffixString = HashSet<String>()
            for (suffix in owner.allSuffixes) {
                suffixString.add(suffix.name)
            }
            val edit = preferences.edit()
            edit.putString("AD-UsedSuffix", StringUtils.join(suffixString, ","))
            edit.apply()
            owner.usedSuffixes.clear()
            owner.usedSuffixes.addAll(owner.allSuffixes)
            owner.updateState()
        }

        val preferences1 = owner.preferences
        val suffixes = HashSet<String>()
        val usedSuffix = preferences1.getString("AD-UsedSuffix", "")
        if (!StringUtils.isEmpty(usedSuffix)) {
            // Example: the stored text X,Y, splits into X, Y and an empty piece, and the trailing
            // empty piece is dropped. An empty stored string leaves no suffix marked as used.
            suffixes.addAll(usedSuffix!!.split(",".toRegex()).dropLastWhile { it.isEmpty() })
        }

        owner.usedSuffixes.clear()
        for (suffix in suffixes) {
            // valueOf throws IllegalArgumentException for a stored name that matches no KeySuffix.
            owner.usedSuffixes.add(AdeIdentifier.KeySuffix.valueOf(suffix))
        }
        AdeIdentifier.KeySuffix.values().forEach {
            // Each suffix's value is read under its toString key. Suffixes with no stored value
            // keep whatever the owner's map already holds.
            val value = preferences1.getString(it.toString(), null)
            if (value != null) {
                owner.values[it] = value
            }
        }
        owner.updateState()
    }
}
