/*
 * Error callback for the avatar URL lookup in AndroidUserAvatarUtils.loadAvatar. It keeps the same
 * context, size, placeholder and consumer as the load. On any error it calls loadAvatarBitmap with
 * a null URL, so the placeholder path still runs; the error itself is discarded.
 */
package app.share.avatar;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import io.reactivex.rxjava3.functions.Consumer;

final public class AvatarLoadErrorHandler implements Consumer<Throwable> {

    public final Context context;
    public final Rect dimension;
    public final Drawable placeholder;
    public final Consumer<Drawable> consumer;

    public AvatarLoadErrorHandler(Context context,
                                  Rect dimension,
                                  Drawable placeholder,
                                  Consumer<Drawable> consumer) {
        this.context = context;
        this.dimension = dimension;
        this.placeholder = placeholder;
        this.consumer = consumer;
    }

    @Override
    public void accept(Throwable throwable) {
        AndroidUserAvatarUtils.loadAvatarBitmap(
            context, dimension, placeholder, consumer, null);
    }
}
