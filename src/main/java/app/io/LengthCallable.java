/*
 * Callable that returns the wrapped file's size in bytes as a boxed Long, 0 when it does not
 * exist; a null file fails the not-null check.
 */
package app.io;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.concurrent.Callable;

public final class LengthCallable implements Callable {
	@Override
	public final Object call() {
		File file = this.file;
		Intrinsics.checkNotNullExpressionValue(file, "$file");
		return file.length();
	}

	public final File file;

	public LengthCallable(File file) {
		this.file = file;
	}
}
