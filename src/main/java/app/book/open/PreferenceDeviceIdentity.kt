/*
 * Supplies identifiers kept in shared preferences under two keys, read once when the object is
 * built. When a key has no value, a random string is built from the generator's symbols and handed
 * to PreferenceWriter under that key, so later loads find it instead of generating a new one.
 */
package app.book.open

import android.content.SharedPreferences
import app.eula.AppUtils
import app.io.RandomStringGenerator

internal class PreferenceDeviceIdentity(preferences: SharedPreferences) : DeviceIdentity() {

    /**
     * Must stay above simSerial and deviceId, because properties initialize in declaration order
     * and loadOrCreate would otherwise see this field still null.
     */
    private val randomGenerator = RandomStringGenerator()

    override val simSerial = loadOrCreate(preferences, "TEL_SIM_SERIAL_NUMBER_PREF")
    override val deviceId = loadOrCreate(preferences, "TEL_DEVICE_ID_PREF")

    private fun loadOrCreate(preferences: SharedPreferences, prefName: String): String {
        return preferences.getString(prefName, null) ?: with(randomGenerator) {
            // Every character is drawn independently from symbols, and the string takes the
            // buffer's full length.
            val computedDeviceId = String(buffer.apply {
                for (i in buffer.indices) {
                    this[i] = symbols[random.nextInt(symbols.size)]
                }
            })

            AppUtils.Helpers.runAndWait(PreferenceWriter(preferences, prefName, computedDeviceId))

            computedDeviceId
        }
    }
}
