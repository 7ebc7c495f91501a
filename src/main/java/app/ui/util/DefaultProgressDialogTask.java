package app.ui.util;

/**
 * A progress dialog task with the default "please wait" message.
 */
public abstract class DefaultProgressDialogTask<T> extends ProgressDialogTask<T> {
}
