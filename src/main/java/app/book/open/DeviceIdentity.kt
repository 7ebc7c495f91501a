/*
 * Common shape for a device's two identifiers: SIM serial and device id.
 */
package app.book.open

sealed class DeviceIdentity {
    abstract val simSerial: String
    abstract val deviceId: String
}
