/*
 * Callable that returns, as a boxed Boolean, whether the wrapped file can be written; a null file
 * fails the not-null check first.
 */
package app.io;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.concurrent.Callable;

public final class CanWriteCallable implements Callable {
	@Override
	public final Object call() {
		File file = this.file;
		Intrinsics.checkNotNullExpressionValue(file, "$file");
		return file.canWrite();
	}

	public final File file;

	public CanWriteCallable(File file) {
		this.file = file;
	}
}
