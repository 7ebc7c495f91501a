package com.hw.jpaper.platform.drawing;

import com.hw.jpaper.util.PRectangle;

/**
 * Drawing surface of a PImage. Coordinates are relative to the viewport's origin.
 */
public interface PGraphics {
    void dispose();

    void drawImage(PImage image, int dx, int dy, int dw, int dh, int sx, int sy, int sw, int sh);

    void drawRect(int x, int y, int w, int h);

    void fillRect(int x, int y, int w, int h);

    int getColor();

    PRectangle getViewport();

    void invert(int x, int y, int w, int h);

    void setColor(int rgb);

    void setViewport(PRectangle viewport);
}
