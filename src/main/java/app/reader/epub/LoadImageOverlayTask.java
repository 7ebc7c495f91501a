package app.reader.epub;

import android.graphics.Bitmap;

import app.ui.util.BitmapUtils;
import app.util.text.StringHelpers;

import com.hw.cookie.ebookreader.model.DisplayElement;
import com.ixrovel.android.reader.activities.ImageOverlayActivity;

import java.util.Objects;
import java.util.concurrent.Callable;

public final class LoadImageOverlayTask implements Callable {

   public final AbstractBookReader presenter;
   public final String path;
   public final String caption;
   public final DisplayElement element;

   public LoadImageOverlayTask(AbstractBookReader presenter, String path, String caption, DisplayElement element) {
      this.presenter = presenter;
      this.path = path;
      this.caption = caption;
      this.element = element;
   }

   /**
    * Returns a shareable overlay for the decoded entry, or the element's own image when decoding
    * yields null. Caption is used only in the first case.
    */
   public final Object call() {
      AbstractBookReader abstractBookReader = this.presenter;
      String imagePath = this.path;
      Objects.requireNonNull(abstractBookReader);
      Bitmap decodeStreamSafely = BitmapUtils.decodeStreamSafely(ImageOverlayActivity.openEpubEntry(imagePath));
      return decodeStreamSafely != null ? new app.reader.epub3.abr.Epub3ImageShareOverlay(abstractBookReader, decodeStreamSafely, this.caption, imagePath.startsWith("file://") ? imagePath.replace("file://", "epub_file://") : StringHelpers.concatStrings("epub_file://", imagePath)) : new ImageOverlayActivity.ShareableImage(abstractBookReader.getElementImage(this.element));
   }
}
