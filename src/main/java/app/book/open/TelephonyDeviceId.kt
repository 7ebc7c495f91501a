/*
 * Reads the SIM serial and device id from TelephonyManager once, at construction. A null result or
 * any thrown exception is logged where relevant and becomes an empty string, so callers always get
 * a non-null value.
 */
package app.book.open

import android.annotation.SuppressLint
import android.telephony.TelephonyManager

@SuppressLint("MissingPermission", "HardwareIds")
internal class TelephonyDeviceId(telephonyManager: TelephonyManager) : DeviceIdentity() {

    override val simSerial = readSafely { telephonyManager.simSerialNumber ?: "" }
    override val deviceId = readSafely { telephonyManager.deviceId ?: "" }

    @Suppress("TooGenericExceptionCaught")
    private fun readSafely(reader: () -> String?): String =
        try {
            reader() ?: ""
        } catch (e: Exception) {
            timber.log.Timber.e(e)
            ""
        }
}
