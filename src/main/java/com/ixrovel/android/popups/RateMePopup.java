/*
 * Decides when to offer the app-rating dialog and shows it through the rate-me library. The
 * constructor schedules a RateMeStartTask on the IO scheduler. shouldShow then compares the static
 * launch count and install date in RateMeDialogTimer against the SINGLE_BOOK thresholds, and show
 * builds the dialog with theme colours and two listeners. A chosen rating is saved to preferences
 * and to the current book, and then the optional ratingAction runs; the feedback path calls
 * AppUtils.Helpers.openDeskTopic with the activity.
 */
package com.ixrovel.android.popups;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.eula.AppUtils;
import app.eula.BookFileManager;
import app.library.document.Document2;
import app.popup.GlobalPopupDismissListener;
import app.popup.PopupPrompt;
import app.popup.RateMeStartTask;
import app.ui.util.ViewUtils2;


import com.androidsx.rateme.DefaultOnRatingListener;
import com.androidsx.rateme.OnFeedbackListener;
import com.androidsx.rateme.OnRatingListener;
import com.androidsx.rateme.RateMeDialog;
import com.androidsx.rateme.RateMeDialogTimer;
import com.ixrovel.bookari.apps.AppStore;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Date;

public class RateMePopup implements PopupPrompt {

	/**
	 * Feedback listener bound to an activity. It is Parcelable but writes nothing, so an instance
	 * rebuilt from a Parcel has a null activity.
	 */
	public static class DeskOnFeedbackListener implements OnFeedbackListener {
		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
			@Override
			public DeskOnFeedbackListener createFromParcel(Parcel source) {
				return new DeskOnFeedbackListener();
			}

			@Override
			public DeskOnFeedbackListener[] newArray(int size) {
				return new DeskOnFeedbackListener[size];
			}
		};
		private final Activity activity;

		private DeskOnFeedbackListener() {
			this(null);
		}

		private DeskOnFeedbackListener(Activity activity) {
			this.activity = activity;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void onFeedback(float rating) {
			AppUtils.Helpers.openDeskTopic(activity, BookariApplication.instance.libraryManager.cloudService, "Rating FeedBack");
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
		}
	}

	/**
	 * Rating listener that stores the rating in the app preferences and on the open book. Like the
	 * feedback listener, it parcels no state, so a rebuilt instance has no onRatingAction.
	 */
	public static class SaveInPrefOnRatingListener implements OnRatingListener {
		public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
			@Override
			public SaveInPrefOnRatingListener createFromParcel(Parcel source) {
				return new SaveInPrefOnRatingListener();
			}

			@Override
			public SaveInPrefOnRatingListener[] newArray(int size) {
				return new SaveInPrefOnRatingListener[size];
			}
		};
		private final Runnable onRatingAction;

		public SaveInPrefOnRatingListener() {
			this(null);
		}

		public SaveInPrefOnRatingListener(Runnable onRatingAction) {
			this.onRatingAction = onRatingAction;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void onRating(RatingAction ratingAction, float rating) {
			// The cast truncates, so a rating of 3.5 is stored as 3.
			int newRating = (int) rating;

			SharedPreferences.Editor editor = BookariApplication.instance.getPreferences().edit();
			editor.putInt("rating", newRating).apply();

			// The rating is also written to the book currently held by BookFileManager, when there
			// is one, and the sort order is updated with that document.
			Document2 document = BookFileManager.getInstance().bookInfos;
			if (document != null) {
				document.setRating(newRating);
				BookariApplication.instance.getSortOrder().updateDocument((BookInfos) document);
			}
			if (onRatingAction != null) {
				onRatingAction.run();
			}
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
		}
	}

	/**
	 * Handed to the rating listener when show builds the dialog. Set it before calling show,
	 * because a listener that already exists keeps the value it was given.
	 */
	public Runnable ratingAction;

	public final Activity activity;

	public RateMePopup(Activity activity) {
		this.activity = activity;

		// Runs RateMeStartTask off the main thread as soon as the popup object exists.
		Schedulers.io().scheduleDirect(new RateMeStartTask(activity));
	}

	@Override
	public boolean shouldShow() {
		// Uses the SINGLE_BOOK thresholds (30 days, 30 launches); NORMAL is not consulted here.
		Settings settings = Settings.SINGLE_BOOK;
		boolean show = false;
		int noOfDays = settings.installDays;
		int minAppLaunch = settings.launchTimes;
		boolean optOut = RateMeDialogTimer.optOut;

		if (!optOut) {
			// The launch count is checked first, and either threshold alone is enough. Both paths
			// that return true also clear the timer's stored preferences, so the counts start
			// over.
			if (RateMeDialogTimer.launchTimes >= minAppLaunch) {
				show = true;
				RateMeDialogTimer.clearSharedPreferences(activity);
			} else {
				Date today = new Date();
				long diff = today.getTime() - RateMeDialogTimer.installDate.getTime();
				// Days are converted to milliseconds, and the 1000L keeps the product a long. For
				// 30 days, 30*24*60*60 = 2,592,000, and times 1000 gives 2,592,000,000, which is
				// beyond the int range.
				if (diff >= noOfDays * 24 * 60 * 60 * 1000L) {
					show = true;
					RateMeDialogTimer.clearSharedPreferences(activity);
				}
			}
		}
		return show;
	}

	@Override
	public void show(GlobalPopupDismissListener dismissListener) {
		OnRatingListener defaultOnRatingListener = new DefaultOnRatingListener();
		int background = ViewUtils2.resolveColorAttr(activity, R.attr.themeBg);
		int textColor = ViewUtils2.resolveColorAttr(activity, R.attr.text_color);
		int iconBackgroundColor = ViewUtils2.resolveColorAttr(activity, R.attr.themeBg);
		int iconForegroundColor = ContextCompat.getColor(activity, R.color.white);
		int backgroundButtonColor = ViewUtils2.resolveColorAttr(activity, R.attr.defaultBgButtonsPopup);
		OnRatingListener onRatingListener = new SaveInPrefOnRatingListener(ratingAction);
		OnFeedbackListener onFeedbackListener = new DeskOnFeedbackListener(activity);
		String marketName = AppStore.GOOGLE_PLAY.name;

		RateMeDialog dialog = new RateMeDialog("com.ixrovel.assimil.zh_cn.fr.chinois", "Chinois", background, -1, iconBackgroundColor, textColor, false, null, onFeedbackListener, marketName, false, R.mipmap.app_logo, background,
				backgroundButtonColor, iconForegroundColor, -7829368, 0, -1, -1, true, onRatingListener);
		// Any exception from showing the dialog is logged and swallowed, so the caller never sees
		// the failure.
		try {
			dialog.show(activity.getFragmentManager(), "plain-dialog");
		} catch (Exception e) {
			Log.e("RateMePopup", "displayGlobalPopup: dialog.show failed", e);
		}
	}

	/**
	 * Thresholds for the prompt: days since install, then number of launches.
	 */
	public enum Settings {
		NORMAL(7, 15), SINGLE_BOOK(30, 30);

		private final int installDays;
		private final int launchTimes;

		private Settings(int installDays, int launchTimes) {
			this.installDays = installDays;
			this.launchTimes = launchTimes;
		}
	}
}
