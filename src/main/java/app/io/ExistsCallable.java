package app.io;

import k.n.c.Intrinsics;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Wraps File.exists as a Callable. The result is a boxed Boolean.
 */
public final class ExistsCallable implements Callable {
	@Override
	public final Object call() {
		File file = this.file;
		Intrinsics.e(file, "$file");
		return file.exists();
	}

	public final File file;

	public ExistsCallable(File file) {
		this.file = file;
	}
}
