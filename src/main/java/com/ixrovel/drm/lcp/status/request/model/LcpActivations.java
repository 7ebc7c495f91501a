/*
 * Holds a device-activation summary, the number of allowed devices and the list of registered
 * devices, both filled through setters. It answers two questions from them: whether the device
 * limit is reached and whether a given device ID is already in the list.
 */
package com.ixrovel.drm.lcp.status.request.model;

import app.io.zip.StringUtils;

import com.ixrovel.annotation.KeepClass;

import java.util.List;

@KeepClass
public class LcpActivations {
    private int allowedDevices;
    private List<Device> devices;

    public int getAllowedDevices() {
        return this.allowedDevices;
    }

    public List<Device> getDevices() {
        return this.devices;
    }

    /**
     * An allowance of zero always counts as reached. Otherwise the limit is reached once the list
     * holds at least that many devices, e.g. 3 allowed with 3 devices gives true and 3 allowed
     * with 2 gives false.
     */
    public boolean hasReachDeviceLimit() {
        int allowedDevices = this.allowedDevices;
        return allowedDevices == 0 || allowedDevices <= this.devices.size();
    }

    /**
     * A null device list gives false; IDs are compared with StringUtils.areEqual, and the first
     * match returns true.
     */
    public boolean isDeviceRegistered(String deviceID) {
        List<Device> devices = this.devices;
        if (devices != null) {
            for (Device device : devices) {
                if (StringUtils.areEqual(device.getId(), deviceID)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setAllowedDevices(int allowedDevices) {
        this.allowedDevices = allowedDevices;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

    @Override
    public String toString() {
        return "LcpActivations{allowedDevices=" + this.allowedDevices + ", devices=" + this.devices + '}';
    }
}
