package app.device;

/**
 * The device and installation data that cloud and licence requests describe themselves with.
 * Implemented by AppEnvironment; callers read its fields through that class.
 */
public interface DeviceInformation {
    /** A stable identifier of this installation on this device. */
    String getDeviceUuid();
}
