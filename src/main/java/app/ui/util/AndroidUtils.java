package app.ui.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.R;
import androidx.core.content.ContextCompat;

import app.book.open.DialogHost;
import app.eula.AppUtils;
import app.io.zip.StringUtils;
import app.util.text.StringHelpers;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ixrovel.android.library.BookariApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Some Android specific utility methods.
 */
public class AndroidUtils {
    public static final SparseArray<Integer> savedActionBarHeights = new SparseArray<Integer>();

    /**
     * Determines if the device is running API level 17 or greater.
     *
     * @return <code>true</code> if the android version is 4.2 or greater.
     */
    public static boolean isJellyBeanMr1OrLater() {
        return isApiLevelAtLeast(Build.VERSION_CODES.JELLY_BEAN_MR1);
    }

    /**
     * Compares the device API level with the given SDK version.
     *
     * @param targetApiLevel the SDK version to compare to the device's.
     * @return <code>true</code> if the device's version is equal or greater than the given SDK version.
     */
    public static boolean isApiLevelAtLeast(final int targetApiLevel) {
        return Build.VERSION.SDK_INT >= targetApiLevel;
    }

    /**
     * HACK: change height of the default ActionBar when a contextual ActionBar is shown.
     *
     * @param activity current activity.
     * @param height   new height of the actionBar.
     * @return <code>true</code> if the action mode bar was found.
     */
    public static boolean changeContextualActionBarHeight(Activity activity, int height) {
        int actionBarId = activity.getResources().getIdentifier("action_bar_container", "id", "android");
        View actionBarContainer = null;
        for (Integer id : Arrays.asList(actionBarId, R.id.action_mode_bar)) {
            actionBarContainer = activity.getWindow().findViewById(id);
            if (actionBarContainer != null) {
                final ViewGroup.LayoutParams layoutParams = actionBarContainer.getLayoutParams();
                if (height == 0) {
                    savedActionBarHeights.put(System.identityHashCode(activity), layoutParams.height);
                }
                layoutParams.height = height;
                actionBarContainer.setLayoutParams(layoutParams);
                ViewUtils.setVisible(actionBarContainer, height != 0);
            }
        }

        return actionBarContainer != null;
    }

    /**
     * Converts density independents pixels to regular ones, taking into account the screen dimension
     *
     * @param context a context for getting access to the resources.
     * @param densityIndependantPixels dp measurement
     * @return pixels count
     */
    public static int dpToPx(final Context context, final int densityIndependantPixels) {
        return Math.round(context.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT * densityIndependantPixels);
    }

    /**
     * @return Path to the external storage point.
     */
    public static String getExternalStoragePath() {
        return withTrailingSlash(FileStorage.getExternalStoragePath());
    }

    /**
     * Converts a color int to a HTML like hexadecimal color value.
     *
     * @param color the color to convert.
     * @return a string looking like #RRGGBB where RR, GG, BB are hexadecimal values.
     */
    @NonNull
    public static String colorToHex(final int color) {
        return StringHelpers.newBuilder("#").append(Integer.toHexString(0x1000000 | (color & 0xFFFFFF)).substring(1)).toString();
    }

    /**
     * Retrieves the color associated with the given id.
     *
     * @param colorId the id of the color, R.color.something.
     * @return the color  as integer.
     */
    public static int getColorById(final int colorId) {
        return ContextCompat.getColor(BookariApplication.instance, colorId);
    }

    /**
     * Vibrates the device for the given number of milliseconds, when it has a vibrator.
     */
    public static void vibrate(final int milliseconds) {
        android.os.Vibrator vibrator = (android.os.Vibrator) BookariApplication.instance.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(milliseconds);
        }
    }

    /**
     * Reads the content of a raw resource into a string.
     *
     * @param resourceId the id of the raw resource.
     * @return the string or empty if an exception occurred.
     */
    public static String readRawResource(final int resourceId) {
        try (InputStream in = BookariApplication.instance.getResources().openRawResource(resourceId)) {
            return org.apache.commons.io.IOUtils.toString(in);
        } catch (IOException e) {
            Log.e("AndroidUtils", StringHelpers.newBuilder("").append(e.getMessage()).toString(), e);
            return "";
        }
    }

    /**
     * Checks if Google Play Services are available on the current device.
     *
     * @param context the context to access the application resources.
     * @return true if services are available, false otherwise.
     */
    public static boolean isGooglePlayServicesAvailable2(Context context) {
        int runningServices = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        return runningServices == ConnectionResult.SUCCESS;
    }

    /**
     * Checks if the screen layout size of the device is large.
     *
     * @return true if the screen layout size is large, false otherwise.
     */
    /** True only for the premium edition (the edition the app was set up with). */
    public static boolean isFullVersion() {
        return AppUtils.syncCoordinator instanceof app.billing.features.PremiumFeatureSet;
    }

    public static boolean isPhoneScreen() {
        return getScreenLayoutSize() == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Checks if the screen layout size of the device is extra large.
     *
     * @return true if the screen layout size is extra large, false otherwise.
     */
    public static boolean isTabletScreen() {
        return getScreenLayoutSize() == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Checks if the screen layout size of the device is large or extra large.
     *
     * @return true if the screen layout size is large or extra large, false otherwise.
     */
    public static boolean isTabletOrPhone() {
        final int screenSize = getScreenLayoutSize();
        return screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Maps a file under /storage/emulated/legacy to the same file under the external storage path,
     * when both exist and have the same size.
     */
    public static File resolveLegacyFile(File file) {
        File returnFile = file;
        if (isJellyBeanMr1OrLater()) {
            String canonicalPath = app.io.IoFileUtils.canonicalPath(file);
            String legacyPrefix = "/storage/emulated/legacy";
            if (canonicalPath.startsWith(legacyPrefix)) {
                String externalStoragePath = FileStorage.getExternalStoragePath();

                File convertedFile = new File(canonicalPath.replaceFirst(legacyPrefix, externalStoragePath));

                if (file.exists() && convertedFile.exists()) {
                    // Is the size same?  Unreliable but quick test.
                    if (file.length() == convertedFile.length()) {
                        returnFile = convertedFile;
                    }
                }
            }
        }

        return returnFile;
    }

    /**
     * Adds a trailing slash "/" only if the string does not already end with it.
     *
     * @param path original string
     * @return the decorated string.
     */
    public static String withTrailingSlash(final String path) {
        return StringUtils.endsWith(path, "/") ? path : StringHelpers.concatStrings(path, "/");
    }

    /**
     * Try to get the resource color from the current theme attributes passed as parameter.
     *
     * @param context Context
     * @param attrid  integer id of the attribute
     * @return the corresponding color.
     */
    @ColorInt
    public static int getThemeColor(final Context context, @AttrRes final int attrid) {
        final int defaultColor = ContextCompat.getColor(context,
                com.ixrovel.assimil.zh_cn.fr.chinois.R.color.toolbarListIconColor_ThemeLight);
        final TypedArray ta = context.obtainStyledAttributes(new int[]{attrid});
        final int color = ta.getColor(0, defaultColor);
        ta.recycle();
        return color;
    }

    /**
     * Recreates the activity, or finishes it and starts the given intent.
     *
     * @param pendingIntent intent to start instead of recreating the activity, may be null.
     */
    public static void restartOrOpen(final Activity activity, final Intent pendingIntent) {
        if (pendingIntent == null) {
            activity.recreate();
        } else {
            activity.finish();
            activity.startActivity(pendingIntent);
        }
    }

    /**
     * Get the screen layout calculated size category.
     */
    public static int getScreenLayoutSize() {
        final Configuration configuration = BookariApplication.instance.getResources().getConfiguration();
        return configuration != null ? configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK : 0;
    }

    public static void showNativeLibraryError(final DialogHost dialogHolder) {
        final Activity activity = dialogHolder.getActivity();
        AppUtils.Helpers.showBuilderOnUi(dialogHolder,
                AppUtils.Helpers.createDialogBuilder(activity).setCancelable(false).setTitle("Error").setMessage(
                        "The app could not be initialized since some required native libraries have not been found.\n" +
                                "Please uninstall and reinstall the application."
                ).setNeutralButton(com.ixrovel.assimil.zh_cn.fr.chinois.R.string.ok_label, new MarketOnClickListener(activity)));
    }

    /**
     * Allows to unregister a broadcast receiver while logging and swallowing the potential Exception.
     *
     * @param context  a context to get access to the receiver and extra resources.
     * @param receiver optional receiver to unregister.
     * @return true is everything is ok, false if an exception occurred.
     */
    public static boolean unregisterSafely(Context context, BroadcastReceiver receiver) {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);

                return true;
            } catch (Exception e) {
                Log.w("AndroidUtils", "Exception occurred when calling Context.unregisterReceiver", e);

                return false;
            }
        }
        return false;
    }
}
