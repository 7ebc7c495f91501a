package app.share.avatar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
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

import b.f.a.s.e.e_2;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.cloud.share.GroupMember;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.internal.functions.Functions;

/**
 * AccountAvatarSupplier reads shareService from INSTANCE, so it must be assigned before any avatar
 * is loaded.
 */
public class AndroidUserAvatarUtils implements AvatarLoader {

  public static final AndroidUserAvatarUtils INSTANCE = new AndroidUserAvatarUtils();

  public CloudShareService shareService;

  private static final String TAG = "AndroidUserAvatarUtils";

  /**
   * Note that loadAvatar takes the dimension before the member, unlike this method.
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

  @SuppressLint("CheckResult")
  public static void loadAvatar(
      Context context,
      Rect dimension,
      GroupMember member,
      Drawable placeholder,
      Consumer<Drawable> consumer) {
    // A failure while looking up the avatar URL goes to AvatarLoadErrorHandler, which still runs
    // the bitmap load with a null url.
    final AccountAvatarSupplier supplier = new AccountAvatarSupplier(member);
    new i.b.a.e.d.b.d_2<>(supplier)
        .h(i.b.a.h.a.b_4)
        .e(i.b.a.a.c.b_2.a())
        .f(
            url -> loadAvatarBitmap(
                context, dimension, placeholder, consumer, url), new AvatarLoadErrorHandler(
                context,
                dimension,
                placeholder,
                consumer),
            Functions.b_4
        );
  }

  /**
   * The target is sized to dimension. Placeholder, error and success callbacks all pass through
   * applyDrawable. A null drawable is ignored, so the consumer only ever receives a non-null
   * avatar reshaped by BitmapUtils.
   */
  public static void loadAvatarBitmap(
      Context context,
      Rect dimension,
      Drawable placeholder,
      Consumer<Drawable> consumer,
      String url) {
    final b.f.a.s.f.g_2<b.f.a.o.j.e.b_2> target = new b.f.a.s.f.g_2<b.f.a.o.j.e.b_2>(
        dimension.width(),
        dimension.height()
    ) {
      @Override
      public void c(Drawable placeholder) {
        applyDrawable(placeholder);
      }

      @Override
      public void d(Exception e, Drawable errorDrawable) {
        applyDrawable(errorDrawable);
      }

      @Override
      public void f(b.f.a.o.j.e.b_2 drawable, b.f.a.s.e.c glideAnimation) {
        applyDrawable(drawable);
      }

      private void applyDrawable(Drawable glidedDrawable) {
        if (glidedDrawable != null) {
          final Bitmap bitmap = BitmapUtils.makeAvatarFromUrl(
              context, dimension, b.u.a.a.a(glidedDrawable));
          final Resources resources = context.getResources();
          final Drawable avatar = new BitmapDrawable(resources, bitmap);

          // The consumer may throw any Throwable. It is logged here so it does not escape the
          // image callback.
          try {
            consumer.accept(avatar);
          } catch (Throwable error) {
            Log.e(TAG, "onResourceReady: " + error.getMessage(), error);
          }
        }
      }
    };

    // Returns before starting any request for a destroyed or finishing activity. The consumer is
    // then never called.
    if (AppUtils.Helpers.isActivityDestroyedOrFinishing(context)) {
      return;
    }

    q.a.a.d.j("loadCoverIntoImageView, url: " + url);

    try {
      AppUtils.Helpers.configureImageLoader(url, context);
      b.f.a.d_2 request =
          b.f.a.g_2
              .j(context)
              .b(String.class);

      request.n();
      request.a(e_2.b_4);
      request.u = false;

      // The url is the request's model; the placeholder fills all three drawable slots
      request.l = url;
      request.n = true;

      request.n();

      request.B = placeholder;
      request.r = placeholder;
      request.s = placeholder;
      request.g(target);
    } catch (Exception e) {
      q.a.a.d.e(e);
    }
  }

  /**
   * Loads the current user's avatar into a 48 dp square, with the default icon as placeholder.
   */
  public static void loadDefaultAvatar(Context context, Consumer<Drawable> consumer) {
    final int avatarSize = AndroidUtils.dpToPx(context, 48);
    final Rect rect = new Rect(0, 0, avatarSize, avatarSize);

    final Drawable userIcon = AppCompatResources.getDrawable(
        context, R.drawable.default_avatar_icon);

    loadAvatar(
        context, rect, GroupMember.ME, userIcon, consumer);
  }
}
