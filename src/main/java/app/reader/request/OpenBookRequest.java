/*
 * Carries everything needed to open one book: the host for dialogs and context, the book, the
 * reader engine, an optional annotation to jump to, the calling activity type and a success
 * action. The constructor fills defaults so readers never see a null engine or action. The static
 * factories cover common argument sets.
 */
package app.reader.request;

import android.content.Context;

import app.book.open.DialogHost;
import app.io.NoOpRunnable;
import app.io.zip.StringUtils;
import app.reader.actions.BaseReaderView;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.MnoActivityType;
import com.ixrovel.bookari.Mimetypes;
import com.ixrovel.library.services.readerengines.ReaderSDK;

import java.util.Objects;

public class OpenBookRequest {

	/**
	 * Used whenever no engine is given.
	 */
	public static final ReaderSDK DEFAULT_READER_SDK = ReaderSDK.UNKNOWN;
	
	public final DialogHost dialogManager;
	public final BookInfos book;
	public final ReaderSDK readerSDK;
	public final Annotation annotation;
	public final MnoActivityType activityType;
	public final Runnable successAction;
	public final boolean killContextAfterImport;
	
	public OpenBookRequest(DialogHost mnoDialogManagerAware, BookInfos book,
			ReaderSDK defaultReaderSDK, Annotation annotation,
			MnoActivityType type, Runnable successAction, boolean killContextAfterImport) {
		// Host and book are required; null throws NullPointerException with the given message.
		this.dialogManager = Objects.requireNonNull(mnoDialogManagerAware, "mnoDialogManagerAware must not be null");
		this.book = Objects.requireNonNull(book, "book must not be null");
		this.readerSDK = defaultReaderSDK != null ? defaultReaderSDK : DEFAULT_READER_SDK;
		this.annotation = annotation;
		this.activityType = type;
		// Defaults to a no-op so callers can run it without a null check.
		this.successAction = successAction != null ? successAction : NoOpRunnable.INSTANCE;
		this.killContextAfterImport = killContextAfterImport;
		
		// The reader picks up the origin from a static field
		if (StringUtils.endsWith(book.url, Mimetypes.EPUB.extension, true)) {
			BaseReaderView.activityOrigin = type;
		}
	}

	public static OpenBookRequest create(DialogHost mnoDialogManagerAware, BookInfos book, MnoActivityType type) {
        return new OpenBookRequest(mnoDialogManagerAware, book, DEFAULT_READER_SDK, null, type, NoOpRunnable.INSTANCE, false);
    }

	public static OpenBookRequest createWithAnnotation(DialogHost mnoDialogManagerAware, BookInfos book,
			MnoActivityType type, Annotation annotation, ReaderSDK defaultReaderSDK) {
        return new OpenBookRequest(mnoDialogManagerAware, book, defaultReaderSDK, annotation, type, NoOpRunnable.INSTANCE, false);
    }

	/**
	 * Only this factory passes a custom action or kill flag; the other two pass a no-op and false.
	 */
	public static OpenBookRequest createWithAction(DialogHost mnoDialogManagerAware, BookInfos book,
			MnoActivityType type, Annotation annotation, Runnable successAction, boolean killContextAfterImport) {
        return new OpenBookRequest(mnoDialogManagerAware, book, DEFAULT_READER_SDK, annotation, type, successAction, killContextAfterImport);
    }
	
	public Context getContext() {
		return dialogManager.getContext();
	}

	@Override
	public String toString() {
		// The labels keep the constructor parameter names, not the field names.
		return "OpenBookRequest{" +
				"mnoDialogManagerAware=" + dialogManager +
				", book=" + book +
				", defaultReaderSDK=" + readerSDK +
				", annotation=" + annotation +
				", type=" + activityType +
				", successAction=" + successAction +
				", killContextAfterImport=" + killContextAfterImport +
				'}';
	}
}
