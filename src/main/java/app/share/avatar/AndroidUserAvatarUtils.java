/*
 * Loads a group member's avatar into a view or a callback. The URL is looked up on the io
 * scheduler through AccountAvatarSupplier, and Glide then fetches it into a target sized by the
 * given Rect. Each drawable Glide hands back (placeholder, error or result) is drawn into a
 * bitmap, reshaped by BitmapUtils.makeAvatarFromUrl and passed to the caller's consumer. If the
 * URL lookup fails, AvatarLoadErrorHandler calls loadAvatarBitmap with a null URL, so the
 * placeholder path still runs. The shared INSTANCE carries the shareService that the supplier
 * reads.
 */
package app.share.avatar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;

import app.drm.base.AvatarLoader;
import app.eula.AppUtils;
import app.sharing.CloudShareService;
import app.ui.util.AndroidUtils;
import app.ui.util.BitmapUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.cloud.share.GroupMember;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.functions.Functions;

public class AndroidUserAvatarUtils implements AvatarLoader {

  /**
   * Single shared instance; AccountAvatarSupplier reads shareService from it, so this field is
   * where the URL lookup is wired in.
   */
  public static final AndroidUserAvatarUtils INSTANCE = new AndroidUserAvatarUtils();

  /**
   * Assigned from outside this class and read on an io thread each time an avatar URL is
   * requested.
   */
  public CloudShareService shareService;

  private static final String TAG = "AndroidUserAvatarUtils";

  /**
   * Each drawable the load produces, starting with the placeholder, is set on the view through
   * setImageDrawable.
   */
  public static void loadAvatarInto(
    Context context,
    GroupMember accountAvatar,
    ImageView imageView,
    Drawable defaultAvatar,
    Rect dimension) {
    loadAvatar(
        context, dimension, accountAvatar, defaultAvatar, imageView::setImageDrawable);
  }

  /**
   * The returned Disposable is not kept, so the caller has no handle to cancel the load.
   */
  @SuppressLint("CheckResult")
  public static void loadAvatar(
      Context context,
      Rect dimension,
      GroupMember member,
      Drawable placeholder,
      Consumer<Drawable> consumer) {
    final AccountAvatarSupplier supplier = new AccountAvatarSupplier(member);
    // defer calls the supplier only at subscription, so the URL lookup runs on the io scheduler;
    // the URL is then handled on the main thread, where Glide is started.
    io.reactivex.rxjava3.core.Observable.defer(supplier)
        .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
        .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(
            url -> loadAvatarBitmap(
                context, dimension, placeholder, consumer, url), new AvatarLoadErrorHandler(
                context,
                dimension,
                placeholder,
                consumer),
            Functions.EMPTY_ACTION
        );
  }

  /**
   * url may be null when called from AvatarLoadErrorHandler; the placeholder is also set as
   * Glide's fallback for that case.
   */
  public static void loadAvatarBitmap(
      Context context,
      Rect dimension,
      Drawable placeholder,
      Consumer<Drawable> consumer,
      String url) {
    // The target is sized to the requested Rect, so Glide loads at that size; every callback goes
    // through applyDrawable.
    final SimpleTarget<GlideDrawable> target = new SimpleTarget<GlideDrawable>(
        dimension.width(),
        dimension.height()
    ) {
      @Override
      public void onLoadStarted(Drawable placeholder) {
        applyDrawable(placeholder);
      }

      @Override
      public void onLoadFailed(Exception e, Drawable errorDrawable) {
        applyDrawable(errorDrawable);
      }

      @Override
      public void onResourceReady(GlideDrawable drawable, GlideAnimation<? super GlideDrawable> glideAnimation) {
        applyDrawable(drawable);
      }

      // A null drawable is ignored and changes nothing; an exception from the consumer is logged
      // rather than thrown back into Glide.
      private void applyDrawable(Drawable glidedDrawable) {
        if (glidedDrawable != null) {
          // The drawable is rasterised, reshaped into an avatar of the given dimension and wrapped
          // with the context's resources.
          final Bitmap bitmap = BitmapUtils.makeAvatarFromUrl(
              context, dimension, toBitmap(glidedDrawable));
          final Resources resources = context.getResources();
          final Drawable avatar = new BitmapDrawable(resources, bitmap);

          try {
            consumer.accept(avatar);
          } catch (Throwable error) {
            Log.e(TAG, "onResourceReady: " + error.getMessage(), error);
          }
        }
      }
    };

    // For a destroyed or finishing activity no load is started, and the consumer receives nothing,
    // not even the placeholder.
    if (AppUtils.Helpers.isActivityDestroyedOrFinishing(context)) {
      return;
    }

    timber.log.Timber.i("loadCoverIntoImageView, url: " + url);

    // An exception from loader setup or from Glide is logged and swallowed, which leaves the
    // consumer without a drawable.
    try {
      AppUtils.Helpers.configureImageLoader(url, context);
      // The url is the request's model; the placeholder fills all three drawable slots
      Glide.with(context)
          .load(url)
          .dontAnimate()
          .skipMemoryCache(false)
          .placeholder(placeholder)
          .error(placeholder)
          .fallback(placeholder)
          .into(target);
    } catch (Exception e) {
      timber.log.Timber.e(e);
    }
  }

  /**
   * Loads the avatar of GroupMember.ME in a square of 48 dp converted to pixels, with the default
   * icon as placeholder.
   */
  public static void loadDefaultAvatar(Context context, Consumer<Drawable> consumer) {
    final int avatarSize = AndroidUtils.dpToPx(context, 48);
    final Rect rect = new Rect(0, 0, avatarSize, avatarSize);

    final Drawable userIcon = AppCompatResources.getDrawable(
        context, R.drawable.default_avatar_icon);

    loadAvatar(
        context, rect, GroupMember.ME, userIcon, consumer);
  }

  /**
   * The drawable drawn into a bitmap of its own size (1x1 when it has none).
   */
  private static Bitmap toBitmap(Drawable drawable) {
    // A BitmapDrawable's own bitmap is returned as it is, with no copy made here.
    if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
      return ((BitmapDrawable) drawable).getBitmap();
    }
    // Drawables with no intrinsic size report -1, and max clamps that to 1 so createBitmap gets
    // valid dimensions; a ColorDrawable, for example, becomes 1x1.
    int width = Math.max(1, drawable.getIntrinsicWidth());
    int height = Math.max(1, drawable.getIntrinsicHeight());
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, width, height);
    drawable.draw(canvas);
    return bitmap;
  }
}
