/*
 * Runnable that applies a store's splash branding to the views it was handed. The colour is set on
 * the background group first, so it is applied even when the splash screen has no image url. Only
 * then is the image loaded by Glide into the image view. The handler serves only to supply the
 * activity that Glide is bound to.
 */
package app.invite.handlers;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixrovel.android.appinvite.model.SplashScreen;

/**
 * Shows a store's splash screen on the main thread: its background colour, then its image.
 */
public final class SplashImageTask implements Runnable {
    public final BrandingImportHandler handler;
    public final ViewGroup background;
    public final int backgroundColor;
    public final SplashScreen splashScreen;
    public final ImageView backgroundImage;

    public SplashImageTask(BrandingImportHandler handler, ViewGroup background, int backgroundColor, SplashScreen splashScreen, ImageView backgroundImage) {
        this.handler = handler;
        this.background = background;
        this.backgroundColor = backgroundColor;
        this.splashScreen = splashScreen;
        this.backgroundImage = backgroundImage;
    }

    @Override
    public final void run() {
        background.setBackgroundColor(backgroundColor);
        if (splashScreen.getImageUrl() != null) {
            Glide.with(handler.activity).load(splashScreen.getImageUrl()).into(backgroundImage);
        }
    }
}
