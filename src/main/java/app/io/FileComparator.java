/*
 * Comparator that puts directories before files and otherwise orders by name with
 * String.compareTo: file "b" against directory "a" gives 1.
 */
package app.io;

import java.io.File;
import java.util.Comparator;

public final class FileComparator implements Comparator {
	@Override
	public final int compare(Object o1, Object o2) {
		File file1 = (File) o1;
		File file2 = (File) o2;
		return file1.isDirectory() && file2.isFile() ?
				-1 :
				(file1.isFile() && file2.isDirectory() ?
						1 :
						(file1.getName().compareTo(file2.getName())));
	}

	public static final FileComparator INSTANCE = new FileComparator();
}
