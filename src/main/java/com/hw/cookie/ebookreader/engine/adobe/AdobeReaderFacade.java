package com.hw.cookie.ebookreader.engine.adobe;

import app.device.DeviceInformation;
import app.drawing.BitmapImage;

import com.hw.jpaper.platform.drawing.PImage;

import java.io.File;

/**
 * What the RMSDK engine asks of the platform: storage folders, screen density, image buffers to
 * render into, the device key that protects the DRM material, and missing-resource reports. The
 * native side calls these members; AAdobeReaderFacade is the Android implementation.
 */
public abstract class AdobeReaderFacade {
    /** The device the engine runs on (its ids feed the device key). */
    public final DeviceInformation deviceInformation;
    /** The layout of the page being rendered into a buffer, when one is set. */
    public Object pageLayout;

    public AdobeReaderFacade(DeviceInformation deviceInformation) {
        this.deviceInformation = deviceInformation;
    }

    public String getDeviceId() {
        return deviceInformation.getDeviceUuid();
    }
    public abstract Object createImageBuffer(int imageWidth, int imageHeight);

    public abstract Object createImageBuffer(int imageWidth, int imageHeight, int bytesPerPixel);

    public abstract BitmapImage createImageFromBuffer(Object buffer, int imageWidth, int imageHeight);

    public abstract BitmapImage createImageFromBuffer(Object buffer, int imageWidth, int imageHeight, int bytesPerPixel);

    public abstract PImage createNativeImage(int nativeImg, int width, int height);

    public abstract int getNativeImage(PImage image);

    public abstract String getApplicationFolder();

    public abstract File getApplicationPrivateStorage();

    public abstract String getDeviceRootPath();

    public abstract int getDpi();

    public abstract byte[] getDeviceKey();

    public abstract byte[] getSalt();

    public abstract String getDrmSystemName();

    public abstract void notifyMissingResource(String resourceUri);
}
