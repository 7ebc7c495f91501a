package com.hw.jpaper.platform.drawing;

/**
 * A platform image the page renderer draws into or from.
 */
public interface PImage {
    void dispose();

    PGraphics getGraphics();

    int getHeight();

    int getWidth();

    /** Handle of the engine-side image, 0 when there is none. */
    int getNativeImage();
}
