/*
 * Callable that returns a file's whole text decoded as UTF-8, or the given default when the file
 * does not exist; both values are null-checked first.
 */
package app.io;

import com.google.common.base.Charsets;

import kotlin.jvm.internal.Intrinsics;
import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

public final class ReadFileOrDefaultCallable implements Callable {
	@Override
	public final Object call() throws IOException {
		File file = this.file;
		String defaultValue = this.defaultValue;
		Intrinsics.checkNotNullExpressionValue(file, "$file");
		Intrinsics.checkNotNullExpressionValue(defaultValue, "$defaultValue");
		// A path that exists but cannot be read as a file, such as a directory, makes call throw
		// IOException instead of returning the default.
		return file.exists() ? FileUtils.readFileToString(file, Charsets.UTF_8) : defaultValue;
	}

	public final File file;
	public final String defaultValue;

	public ReadFileOrDefaultCallable(File file, String defaultValue) {
		this.file = file;
		this.defaultValue = defaultValue;
	}
}
