/*
 * Callable that returns, as a boxed Boolean, whether the wrapped path is an existing regular file;
 * a null file fails the not-null check first.
 */
package app.io;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.concurrent.Callable;

public final class IsFileCallable implements Callable {
	@Override
	public final Object call() {
		File file = this.file;
		Intrinsics.checkNotNullExpressionValue(file, "$file");
		return file.isFile();
	}

	public final File file;

	public IsFileCallable(File file) {
		this.file = file;
	}
}
