/*
 * Holds a dialog host, the Context read from that host at construction, and an API error, all as
 * final fields, with no behaviour of its own.
 */
package app.cloud.login;

import android.content.Context;

import app.book.open.DialogHost;
import app.sync2.ResponseApiError;

public class ApiErrorNotifier {
    public final DialogHost dialogManager;
    public final Context context;
    public final ResponseApiError error;

    public ApiErrorNotifier(final DialogHost dialogManager, final ResponseApiError error) {
        this.dialogManager = dialogManager;
        context = this.dialogManager.getContext();
        this.error = error;
    }
}
