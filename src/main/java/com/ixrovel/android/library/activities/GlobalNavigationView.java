/*
 * Navigation drawer content whose bound views forward clicks to a TabbedActivity and whose update
 * methods fill in counts and show or hide items. setNavigationActionClient must be called before
 * any click or update. The handlers dereference tabbedActivity, and the count formatting uses it
 * as the context.
 */
package com.ixrovel.android.library.activities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.eula.AppUtils;
import app.documents.tasks.AndroidLibDataManager;
import app.ui.util.ThemeManager;
import app.ui.util.ViewUtils2;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;

public class GlobalNavigationView extends BaseGlobalNavigationView {

	@BindView(R.id.navdrawer_nb_books_btn) @Nullable public View navDrawerNbBooksBtn;
	@BindView(R.id.navdrawer_nb_notes_btn) @Nullable public View navDrawerNbNotesBtn;
	@BindView(R.id.navdrawer_notes_area) @Nullable public View navDrawerNotesArea;
	@BindView(R.id.navdrawer_header_separator) @Nullable public View navDrawerHeaderSeparator;
	@BindView(R.id.home_item) @Nullable public View homeItem;
    @BindView(R.id.webstore_item) @Nullable public View webstoreItem;
    @BindView(R.id.settings_item) @Nullable public View settingsItem;
	@BindView(R.id.theme_item) @Nullable public View themeItem;
	@BindView(R.id.theme_icon) @Nullable public ImageView themeIcon;
	@BindView(R.id.contacts) @Nullable public View contactsItem;
	@BindView(R.id.counterView) @Nullable public TextView contactsCounterView;

	/**
	 * Null until setNavigationActionClient runs.
	 */
	public TabbedActivity tabbedActivity;

	public GlobalNavigationView(Context context) {
		super(context);
	}

	public GlobalNavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GlobalNavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
	}

	/**
	 * Each handler only delegates to the activity; the listeners are installed by
	 * GlobalNavigationView_ViewBinding.
	 */
	@OnClick(R.id.navdrawer_books_area) public void booksClicked() { tabbedActivity.gotoLibrary(); }
	@OnClick(R.id.navdrawer_notes_area) public void notesClicked() { tabbedActivity.gotoNotebook(); }
	@OnClick(R.id.home_item) public void homeClicked() { tabbedActivity.gotoHome(); }
	@OnClick(R.id.webstore_item) public void webstoreClicked() { tabbedActivity.gotoBookstore(); }
	@OnClick(R.id.settings_item) public void settingsClicked() { tabbedActivity.gotoSettings(); }
	@OnClick(R.id.theme_item) public void nightModeClicked() { tabbedActivity.toggleNightMode(); }
	@OnClick(R.id.contacts) public void contactsClicked() { tabbedActivity.contactsClicked(); }

	/**
	 * Shows the day icon while night mode is on and the night icon otherwise. Nothing happens when
	 * the layout has no theme icon.
	 */
	public void setNightMode(boolean isNightModeOn) {
		if (themeIcon != null) {
			themeIcon.setImageResource(isNightModeOn ? R.drawable.ic_menu_day : R.drawable.ic_menu_night);
		}
	}

	/**
	 * Both counts are formatted with formatPageCount. The notes area and separator are always
	 * hidden here whatever notesCount is, and the theme item is hidden in e-ink mode.
	 */
	public void updateHeaderInfos(int totalBookCount, int notesCount) {
		ViewUtils2.setTextIfTextView(navDrawerNbBooksBtn, AppUtils.Helpers.formatPageCount(tabbedActivity, totalBookCount));
		ViewUtils2.setTextIfTextView(navDrawerNbNotesBtn, AppUtils.Helpers.formatPageCount(tabbedActivity, notesCount));
		ViewUtils2.setVisibilityFlag(navDrawerNotesArea, false);
		ViewUtils2.setVisibilityFlag(navDrawerHeaderSeparator, false);

		ViewUtils2.setVisibilityFlag(themeItem, !ThemeManager.isEinkMode());

		// refreshItem is inherited from the base class. It is shown only when the app model has a
		// non-empty service list, and is set gone when the model or the list is null.
		if (tabbedActivity.getAppModel() != null && ((AndroidLibDataManager) tabbedActivity.getAppModel()).getAvailableServices() != null) {
		    ViewUtils2.setVisibilityFlag(refreshItem, !((AndroidLibDataManager) tabbedActivity.getAppModel()).getAvailableServices().isEmpty());
        } else ViewUtils2.setGone(refreshItem);
	}

    public void setHomeAccessVisible(boolean visible) {
        ViewUtils2.setVisibilityFlag(homeItem, visible);
    }

    public void setWebstoreAccessVisible(boolean visible) {
        ViewUtils2.setVisibilityFlag(webstoreItem, visible);
    }

    public void setPendingContactsMenuItemVisible(boolean visible) {
		ViewUtils2.setVisibilityFlag(contactsItem, visible);
	}

	/**
	 * Hidden when the count is zero or negative, though the counter text is still updated.
	 */
	public void updateContactRequestsCount(int requestCount) {
		ViewUtils2.setVisibilityFlag(contactsItem, requestCount>0);
		ViewUtils2.setTextIfTextView(contactsCounterView, AppUtils.Helpers.formatPageCount(tabbedActivity, requestCount));
	}

	/**
	 * Keeps the activity both in the base class and in the typed local field used by the handlers.
	 */
	public void setNavigationActionClient(TabbedActivity tabbedActivity) {
		super.setNavigationActionClient(tabbedActivity);
		this.tabbedActivity = tabbedActivity;
	}
}
