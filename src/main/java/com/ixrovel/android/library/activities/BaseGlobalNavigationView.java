/*
 * Drives the app's navigation drawer: the catalogs entry, the avatar and sync area, and the
 * refresh button. Clicks are forwarded to the MnoActivity set through setNavigationActionClient,
 * which must be set before any click arrives because every handler dereferences it. The other
 * public methods refresh the drawer from the shared cloud service. updateLastSync sets the sync or
 * sign-in text, updateRefreshIcon shows the sync state, and setAvatarInfo loads the user's avatar.
 * Every bound view is nullable, so each update tolerates a layout that lacks the view.
 */
package com.ixrovel.android.library.activities;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import app.cloud.client.CloudService;
import app.config.AppConstants;
import app.share.avatar.AndroidUserAvatarUtils;
import app.pair.GotoCatalogsRunnable;
import app.prefs.DefaultPrefsHolder;
import app.ui.util.ViewUtils2;
import app.io.zip.StringUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.navigation.NavigationView;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.cloud.share.GroupMember;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Navigation view
 */
public class BaseGlobalNavigationView extends NavigationView {

    @Nullable
    @BindView(R.id.synchro_area)
    public View synchroArea;

    @Nullable
    @BindView(R.id.avatar_drawer)
    public ImageView avatarView;

    @Nullable
    @BindView(R.id.navdrawer_last_sync)
    public View navDrawerLastSync;

    @Nullable
    @BindView(R.id.catalogs_item)
    public View catalogsItem;

    @Nullable
    @BindView(R.id.refresh_icon)
    public ImageView refreshIcon;

    @Nullable
    @BindView(R.id.refresh_item)
    public View refreshItem;

    /**
     * Receives every drawer action; it stays null until setNavigationActionClient is called.
     */
    public MnoActivity navigationActionClient;

    public BaseGlobalNavigationView(Context context) {
        super(context);
    }

    public BaseGlobalNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseGlobalNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNavigationActionClient(MnoActivity activity) {
        this.navigationActionClient = activity;
    }

    @OnClick(R.id.catalogs_item)
    public void catalogsClicked() {
        // When the catalog URL passes validation, navigation waits until the drawer has closed.
        // Otherwise it falls back to the bundled default directories, and it does nothing when
        // there are none.
        if (StringUtils.isValidUrl("https://catalog.example/opdsFeed/home?store=sample-store")) {
            navigationActionClient.runWhenDrawerClosed(new GotoCatalogsRunnable(navigationActionClient));
        } else if (AppConstants.defaultDirectoryNames.length > 0) {
            navigationActionClient.gotoCatalogs();
        }
    }

    @OnClick(R.id.synchro_area)
    public void avatarClicked() {
        navigationActionClient.avatarClicked();
    }

    @OnClick(R.id.refresh_item)
    public void refreshClicked() {
        // Triggers a sync through the activity with the flag set to true.
        navigationActionClient.synchronize(true);
    }

    public void setCatalogsAccessVisible(boolean visible) {
        // ViewUtils2 receives the possibly null catalogs item directly.
        ViewUtils2.setVisibilityFlag(catalogsItem, visible);
    }

    public void updateLastSync() {
        CloudService cloudServiceRead = BookariApplication.instance.libraryManager.cloudService;

        // The text stays empty when the user is subscribed but has never synced, or when sync is
        // not supported.
        String strDate = "";
        // A signed-out user sees the sign-in label instead of a date.
        if (cloudServiceRead.isSubscriptionValid()) {
            // A stored value of 0 marks "never synced" and leaves date null, so no text is built.
            long lastSyncTime = ((DefaultPrefsHolder) cloudServiceRead.userPreferences.preferences).prefs.getLong("cloudLastSyncDate", 0);
            Date date = lastSyncTime == 0L ? null : new Date(lastSyncTime);
            if (date != null && cloudServiceRead.isSyncSupported()) {
                // Starts from the locale's medium date and short time format and then edits its
                // pattern.
                SimpleDateFormat dateFormat = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault());
                // Drop the year and its separators from the pattern
                dateFormat.applyPattern(dateFormat.toPattern().replaceAll("[^\\p{Alpha}']*y+[^\\p{Alpha}']*", " "));
                strDate = getContext().getString(R.string.sync_last_date, dateFormat.format(date));
            }
        } else {
            strDate = getContext().getString(R.string.signin_label);
        }
        ViewUtils2.setTextIfTextView(navDrawerLastSync, strDate);
    }

    public void updateRefreshIcon(boolean isSynchronizing) {
        if (refreshIcon != null) {
            // A new drawable is loaded for each state change, so the tint is applied again on
            // every call.
            Drawable icon = AppCompatResources.getDrawable(getContext(), isSynchronizing ? R.drawable.ic_menu_info : R.drawable.ic_menu_refresh);
            refreshIcon.setImageDrawable(icon);
            ViewUtils2.setImageColorFilter(refreshIcon, ViewUtils2.resolveColorAttr(getContext(), R.attr.text_color));
        }
    }

    public void setAvatarInfo() {
        if (avatarView == null) {
            return;
        }

        // The avatar is loaded at the image's current bounds.
        final Rect iconSize = ViewUtils2.getImageBounds(avatarView);
        CloudService cloudService = BookariApplication.instance.libraryManager.cloudService;
        // The fallback icon differs by sign-in state: a generic avatar when subscribed, a sign-in
        // prompt when not.
        Drawable emptyIcon = cloudService.isSubscriptionValid() ?
                AppCompatResources.getDrawable(getContext(), R.drawable.default_avatar_icon) :
                AppCompatResources.getDrawable(getContext(), R.drawable.nav_drawer_avatar_signin);
        GroupMember user = cloudService.getSubscription().getUser();
        AndroidUserAvatarUtils.loadAvatarInto(getContext(), user, avatarView, emptyIcon, iconSize);
    }
}
