/*
 * Keeps a blur overlay in step with the start drawer as it slides. The overlay is shifted by the
 * part of the drawer still off screen, and its alpha rises with the slide. The content view behind
 * it shrinks slightly. When the drawer closes the overlay is redrawn, and when the drawer settles
 * to idle a one-shot callback stored on the layout runs and is then cleared.
 */
package app.ui.view;

import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.io.Constants;
import app.ui.util.ViewUtils2;

import com.fivehundredpx.android.blur.BlurringView;
import com.ixrovel.android.view.CustomDrawerLayout;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class DrawerBlurListener implements DrawerLayout.DrawerListener {

    private final CustomDrawerLayout drawerLayout;
    private final BlurringView blurView;
    private final View blurredImageView;

    public DrawerBlurListener(CustomDrawerLayout drawerLayout, BlurringView blurView, View blurredImageView) {
        this.drawerLayout = drawerLayout;
        this.blurView = blurView;
        this.blurredImageView = blurredImageView;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        if (drawerView == this.drawerLayout.startDrawer && blurView != null) {
            // slideOffset runs from 0 (closed) to 1 (open); with a 300 px wide drawer at offset
            // 0.25 both offsets become (int)(300 * 0.75) = 225.
            int offsetX = (int) (drawerView.getWidth() * (1 - slideOffset));
            blurView.setTargetOffsetX(offsetX);
            blurView.setTranslationX(offsetX);
            float baseAlpha = 0.5F;
            // Alpha goes from 0.5 when closed to 1.5 when fully open.
            blurView.setAlpha(baseAlpha + slideOffset);

            // Shrinks the content behind the drawer while it opens
            float scale = 1 - slideOffset / 20;
            if (blurredImageView != null) {
                this.drawerLayout.setBackgroundColor(ViewUtils2.getThemeColor(blurredImageView.getContext(), R.attr.statusBarColorBg));
                // At full open the scale is 1 - 1/20 = 0.95, so the content ends up 5% smaller on
                // each axis.
                blurredImageView.setScaleX(scale);
                blurredImageView.setScaleY(scale);
            }
        }
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        if (blurView != null) {
            blurView.invalidate();
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        if (this.drawerLayout.idleCallback != null &&
                newState == DrawerLayout.STATE_IDLE) {
            int defaultValue = Constants.DEFAULT_VALUE;
            // Clearing it after the run makes each assigned callback fire only once.
            this.drawerLayout.idleCallback.run();
            this.drawerLayout.idleCallback = null;
        }
    }

}
