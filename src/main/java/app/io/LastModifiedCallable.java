/*
 * Callable that returns the wrapped file's modification time as a boxed Long in epoch
 * milliseconds, 0 when missing; a null file fails the not-null check.
 */
package app.io;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.concurrent.Callable;

public final class LastModifiedCallable implements Callable {
	@Override
	public final Object call() {
		File file = this.file;
		Intrinsics.checkNotNullExpressionValue(file, "$file");
		return file.lastModified();
	}

	public final File file;

	public LastModifiedCallable(File file) {
		this.file = file;
	}
}
