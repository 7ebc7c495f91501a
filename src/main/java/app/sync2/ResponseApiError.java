/*
 * Holds one cloud API error: id, name, message key and unique code. From these it derives the
 * matching enum error, a localized message and the kind of dialog to show. A static table, filled
 * once when the class loads, maps dialog lifecycles to the unique codes that call for them, and
 * getDialogLifecycle searches it by uniqueCode.
 */
package app.sync2;

import app.io.StringProvider;
import app.core.util.MultiValueMap;

import com.ixrovel.cloud.services.DialogLifecyle;
import com.ixrovel.sync.CloudAPIError;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Encapsulate the error reply sent by the cloud webservice
 */
public class ResponseApiError {
	public static final MultiValueMap<DialogLifecyle, Integer> dialogByErrorCode;

	static {
		dialogByErrorCode = MultiValueMap.create(DialogLifecyle.class);
		dialogByErrorCode.putAll(DialogLifecyle.TOAST,
				Collections.singleton(CloudAPIError.CONNECTION_FAILED.uniqueCode));
		dialogByErrorCode.putAll(DialogLifecyle.UPDATE, Arrays.asList(CloudAPIError.ERROR_INCORRECT_CREDENTIALS.uniqueCode,
                CloudAPIError.ERROR_NO_SUCH_LOGIN.uniqueCode,
				CloudAPIError.ERROR_INVALID_ACCESS.uniqueCode));
		dialogByErrorCode.putAll(DialogLifecyle.FINISH,
				Arrays.asList(CloudAPIError.ERROR_NO_ACTIVE_SUBSCRIPTION.uniqueCode,
						CloudAPIError.ERROR_NO_SUBSCRIPTION.uniqueCode,
						CloudAPIError.TOO_MANY_ANNOTATIONS.uniqueCode,
						CloudAPIError.TOO_MANY_BOOKS.uniqueCode,
						CloudAPIError.FAILED_TOO_MANY_DEVICES.uniqueCode,
                        CloudAPIError.FILE_STORAGE_EXCEEDED.uniqueCode));
	}

	public final int id;
	public final String name;
	public final String i18nAppKey;
	public final int uniqueCode;

	public final StringProvider stringProvider;

	public ResponseApiError(int id, String name, String i18nAppKey, int uniqueCode, StringProvider stringProvider) {
		this.id = id;
		this.name = name;
		this.i18nAppKey = i18nAppKey;
		this.uniqueCode = uniqueCode;
		this.stringProvider = stringProvider;
	}

	public static ResponseApiError connectionFailed(StringProvider stringProvider) {
		return of(stringProvider, CloudAPIError.CONNECTION_FAILED, "error_connection_failed");
	}

	public static ResponseApiError of(StringProvider stringProvider, CloudAPIError error, String i18key) {
		// id, constant name and uniqueCode all come from the CloudAPIError; only the message key
		// comes from the caller.
		return new ResponseApiError(error.id, error.name(), i18key, error.uniqueCode, stringProvider);
	}

	public CloudAPIError getCloudError() {
		// The lookup goes by uniqueCode, not by id.
		return CloudAPIError.findByUniqueCode(uniqueCode);
	}

	public DialogLifecyle getDialogLifecycle() {
		// Returns the first lifecycle whose code collection contains this uniqueCode. For example,
		// TOO_MANY_BOOKS resolves to FINISH.
		for (DialogLifecyle lifeCylce : dialogByErrorCode.keySet()) {
			final Collection<Integer> errorCode = dialogByErrorCode.get(lifeCylce);
			if (errorCode.contains(uniqueCode)) {
				return lifeCylce;
			}
		}
		// Unlisted codes default to TOAST, the same result CONNECTION_FAILED gets from the table.
		return DialogLifecyle.TOAST;
	}

	public String getMessage() {
		// Resolves i18nAppKey through the string provider, passing the error name as the second
		// argument.
		return stringProvider.getString(i18nAppKey, name);
	}

	@Override
	public String toString() {
		return new StringBuilder("ResponseApiError{id=")
                .append(id)
				.append(", name='")
				.append(name).append('\'')
				.append(", i18nAppKey='")
				.append(i18nAppKey).append('\'')
				.append(", uniqueCode=")
				.append(uniqueCode).append('}')
				.toString();
	}

}
