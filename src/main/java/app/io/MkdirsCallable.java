/*
 * Callable that creates the wrapped directory and any missing parents, returning a boxed Boolean
 * that is false when nothing was created, including when it already exists.
 */
package app.io;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.concurrent.Callable;

public final class MkdirsCallable implements Callable {
	@Override
	public final Object call() {
		File file = this.file;
		Intrinsics.checkNotNullExpressionValue(file, "$file");
		return file.mkdirs();
	}

	public final File file;

	public MkdirsCallable(File file) {
		this.file = file;
	}
}
