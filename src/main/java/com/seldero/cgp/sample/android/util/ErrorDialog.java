/*
 * Builds and shows alert dialogs that report errors: each entry point gets a builder from
 * Helpers.createDialogBuilder, sets the title, message and buttons, then calls show. The message
 * for a UrmsError comes from translate, which puts the error code in brackets before the text that
 * translateError picks for the error type. The reset variant adds yes and no buttons that share
 * one ResetDialogListener, built from the profile name and the activity.
 */
package com.seldero.cgp.sample.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import app.eula.AppUtils.Helpers;
import app.ui.util.AlertDialogBuilder;
import app.urms.sample.android.util.listeners.CloseListener;
import app.urms.sample.android.util.listeners.GenericCloseListener;
import app.urms.sample.android.util.listeners.ResetDialogListener;
import app.util.text.StringHelpers;

import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.seldero.urms.android.UrmsError;

public class ErrorDialog {

	/**
	 * The message is the translated error, followed on a new line by customMessage when one is
	 * given; the single neutral button uses the shared CloseListener instance.
	 */
	public static void create(Context context, UrmsError error, String customMessage) {

		AlertDialogBuilder alertDialogBuilder = Helpers.createDialogBuilder(context);

		alertDialogBuilder.setTitle(R.string.error);

		if (customMessage != null) {
			alertDialogBuilder.setMessage(translate(error, context) + "\n" + customMessage);
		} else {
			alertDialogBuilder.setMessage(translate(error, context));
		}

		alertDialogBuilder.setNeutralButton(R.string.close_label, CloseListener.instance);

		alertDialogBuilder.show();
	}

	/**
	 * A null title falls back to the error string resource and a null message to the unknown-error
	 * resource; the close button uses GenericCloseListener, not the CloseListener that create
	 * uses.
	 */
	public static void createGeneric(Context context, String customTitle, String customMessage) {
		AlertDialogBuilder alertDialogBuilder = Helpers.createDialogBuilder(context);

		if (customTitle == null) {
			customTitle = context.getString(R.string.error);
		}
		alertDialogBuilder.setTitle(customTitle);
		if (customMessage == null) customMessage = context.getString(R.string.unknown_error);
		alertDialogBuilder.setMessage(customMessage);

		alertDialogBuilder.setNeutralButton(R.string.close_label, GenericCloseListener.instance);
		alertDialogBuilder.show();
	}

	/**
	 * Passes a null profile name on to the private overload, so the ResetDialogListener is built
	 * with null.
	 */
	@SuppressLint("NewApi")
	public static void createResetDialog(final Activity activity, UrmsError error) {
		createResetDialog(activity, error, null);
	}

	/**
	 * Example: code 42 whose type maps to "Server down" gives "[42]\nServer down". When the type
	 * has no text, only the code in brackets is shown.
	 */
	public static String translate(UrmsError err, Context context) {
		// Only types 0 and 9 yield null, because the default case returns the generic error
		// string, so only those two types reach the bracket-only form below.
		String translateError = translateError(err.getErrorType(), context);
		if (translateError != null) {
			return StringHelpers.newBuilder("[").append(err.getErrorCode()).append("]\n")
					.append(translateError).toString();
		}
		return StringHelpers.newBuilder("[").append(err.getErrorCode()).append("]").toString();
	}

	/**
	 * Fixed English strings come back for some types and localized resources for others, and any
	 * type not listed, such as 200, gets the generic error resource. Several pairs, such as 25 and
	 * 26 or 27 and 28, share one text.
	 */
	public static String translateError(int errorType, Context context) {
		switch (errorType) {
		// These types get no text beside the error code
		case 0:
			return null;
		case 9:
			return null;
		case 1:
			return "OutdatedVersion";
		case 2:
			return context.getString(R.string.urms_not_initialized_error_message);
		case 25:
			return "Network Error";
		case 26:
			return "Network Error";
		case 27:
			return "Server down";
		case 28:
			return "Server down";
		case 49:
			return "Can not read";
		case 50:
			return "Can not read";
		case 57:
			return "Device registration failed";
		case 58:
			return "Device registration failed";
		case 59:
			return context.getString(R.string.device_registration_info_limit_device_dialog_title);

		case 97:
			return "Target book is not available";
		case 98:
			return "Target user is not available";
		case 99:
			return "Target group is not available";
		case 100:
			return "Target bookmark is not available";
		case 106:
			return "Already owns";
		case 107:
			return "Already exists";
		case 113:
			return "Invalid sdk version";
		case 114:
			return "Not registered";
		case 115:
			return "Not registered";
		case 116:
			return "Device loses time";

		case 120:
			return context.getString(R.string.error_bookshelf_invalid_token);
		case 121:
			return context.getString(R.string.error_bookshelf_already_connected);
		case 122:
			return context.getString(R.string.error_bookshelf_too_many_accounts);
		case 123:
			return context.getString(R.string.error_bookshelf_not_connected);
		case 124:
			return context.getString(R.string.error_bookshelf_cannot_connect_to_self);
		default:
			return context.getString(R.string.error);
		}
	}

	@SuppressLint("NewApi")
	private static void createResetDialog(final Activity activity, UrmsError error, final String profileName) {

		// The same listener instance handles both the yes and the no button, together with the
		// profile name and activity it is given.
		final ResetDialogListener clickListena = new ResetDialogListener(profileName, activity);
		AlertDialogBuilder alertDialogBuilder = Helpers.createDialogBuilder(activity);

		alertDialogBuilder.setTitle("Critical Error");

		// The title and this question are fixed English text rather than resources, while the
		// buttons use the yes and no string resources.
		alertDialogBuilder.setMessage(translate(error, activity) + "\nThe stored data might be corrupted. Do you want to reset the data?");
		alertDialogBuilder.setPositiveButton(R.string.yes, clickListena);
		alertDialogBuilder.setNegativeButton(R.string.no, clickListena);

		alertDialogBuilder.show();
	}
}
