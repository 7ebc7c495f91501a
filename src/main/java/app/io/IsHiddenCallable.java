/*
 * Callable that returns, as a boxed Boolean, whether the platform treats the wrapped file as
 * hidden; a null file fails the not-null check first.
 */
package app.io;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.concurrent.Callable;

public final class IsHiddenCallable implements Callable {
	@Override
	public final Object call() {
		File file = this.file;
		Intrinsics.checkNotNullExpressionValue(file, "$file");
		return file.isHidden();
	}

	public final File file;

	public IsHiddenCallable(File file) {
		this.file = file;
	}
}
