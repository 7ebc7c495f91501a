package app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.MenuItem;

import app.reader.epub3.abr.Epub3AbrPresenter;
import app.reader.jsbridge.Epub3JavaCallbacks;

import com.ixrovel.android.reader.activities.ImageOverlayActivity;
import com.ixrovel.android.reader.activities.ReaderActivity;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * An image tapped in the page (the course book's cover): the reading system hands its link to the
 * reader's page bridge, the reader loads the image from its local content server and opens it full
 * screen in the image screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderImageZoomTest {

    @Test
    public void anImageTappedInThePageOpensFullScreen() throws Exception {
        AppDriver driver = new AppDriver().firstStart();
        Epub3AbrPresenter presenter = (Epub3AbrPresenter) ((ReaderActivity) driver.current).readerPresenter;
        final Epub3JavaCallbacks page = (Epub3JavaCallbacks) shadowOf(presenter.webViewHolder.webView).getJavascriptInterface("LauncherUI");
        final String image = Uri.parse(presenter.webViewHolder.getServerUrl()).buildUpon()
                .appendEncodedPath(presenter.openPackage.getSpineItem("cover").getHref()).build().toString().replace("cover.xhtml", "cover.png");

        // Robolectric's first image decode turns ImageIO's stream cache off, and uncached ImageIO reads at offsets
        // that the reader's resource stream refuses (Android's decoder always reads at 0): decode once, then turn it on
        BitmapFactory.decodeStream(presenter.openPackage.getInputStream("cover.png", false));
        ImageIO.setUseCache(true);

        // the web view calls its bridge on a thread of its own
        Thread bridge = new Thread(() -> page.imageZoomed(image));
        bridge.start();
        bridge.join();
        driver.settle();

        assertEquals(ImageOverlayActivity.class, driver.current.getClass());
        ImageOverlayActivity overlay = (ImageOverlayActivity) driver.current;
        assertNotNull(overlay.currentImage);
        BitmapDrawable shown = (BitmapDrawable) overlay.imageView.getDrawable();
        assertEquals(overlay.currentImage.bitmap, shown.getBitmap());
        assertEquals(true, shown.getBitmap().getWidth() > 0);

        // its Share item shares the image through the app's image provider, which serves it
        MenuItem share = overlay.toolbar.findItem(R.id.share);
        assertTrue(share.isVisible());
        overlay.onToolbarItemClick(share);
        Intent sent = shadowOf(overlay).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.ixrovel.assimil.zh_cn.fr.chinois.ImageProvider", shared.getAuthority());
        try (InputStream in = overlay.getContentResolver().openInputStream(shared)) {
            assertNotNull(BitmapFactory.decodeStream(in));
        }
    }
}
