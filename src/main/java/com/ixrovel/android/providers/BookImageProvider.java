package com.ixrovel.android.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;

import app.ui.util.SingleRowCursor;

import com.ixrovel.android.reader.activities.ImageOverlayActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class BookImageProvider extends ContentProvider {

	/**
	 * Maps a URI string to a display name for query. Reads lock on BookImageProvider.class, so
	 * writers must hold the same lock.
	 */
	public static final Map<String, String> contentPaths = new HashMap<String, String>();

	public static String guessMimeType(String path) {
		path = path.toLowerCase();
		if (path.endsWith(".png"))
			return "image/png";
		if (path.endsWith(".gif"))
			return "image/gif";
		if (path.endsWith(".jpg") || path.endsWith(".jpeg"))
			return "image/jpeg";
		return "image/*";
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("delete");
	}

	@Override
	public String getType(@NonNull Uri uri) {
		return guessMimeType(uri.toString());
	}

	@Override
	public Uri insert(@NonNull Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("insert");
	}

	@Override
	public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
		Log.w("BookImageProvider", "Open file " + uri);
		String uriPath = uri.toString();
		// Any URI outside this authority is reported as a missing file.
		if (!uriPath.startsWith("content://com.ixrovel.assimil.zh_cn.fr.chinois.ImageProvider")) {
			throw new FileNotFoundException(uri.toString());
		} else {
			uriPath = uriPath.replace("content://com.ixrovel.assimil.zh_cn.fr.chinois.ImageProvider", "file://");

			Log.w("BookImageProvider", "Load " + uri);
			InputStream stream = ImageOverlayActivity.openEpubEntry(uriPath);
			if (stream == null) {
				Log.w("BookImageProvider", "Stream is null");
				throw new FileNotFoundException(uri.toString());
			} else {
				// Drop cached copies older than one day
				for (File file : getContext().getCacheDir().listFiles())
					if (file.lastModified() < new Date().getTime() - 86400000L)
						file.delete();

				// Each open gets its own copy, named from the current time in milliseconds.
				File outFile = new File(getContext().getCacheDir(), new StringBuilder().append(System.currentTimeMillis()).append(".img").toString());
				FileOutputStream outputStream = new FileOutputStream(outFile);
				try {
					IOUtils.copy(stream, outputStream);
				} catch (IOException e) {
					Log.e("BookImageProvider", e.getMessage(), e);
					Log.w("BookImageProvider", "Failed to copy file");
					IOUtils.closeQuietly(stream);
					IOUtils.closeQuietly(outputStream);
					throw new FileNotFoundException(uri.toString());
				}

				try {
					stream.close();
				} catch (IOException ignored) {
				}
				try {
					outputStream.close();
				} catch (IOException ignored) {
				}

				final File file = outFile;
				// Deleting the file inside close() ties the temp copy's lifetime to the caller's
				// descriptor.
				return new ParcelFileDescriptor(ParcelFileDescriptor.open(outFile, ParcelFileDescriptor.MODE_READ_ONLY)) {
					@Override
					public void close() throws IOException {
						super.close();
						file.delete();
					}
				};
			}
		}
	}

	@Override
	public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String uriPath = uri.toString();
		String name;
		// Gives null when the URI was never registered, and the cursor is built with that null
		// name.
		synchronized (BookImageProvider.class) {
			name = contentPaths.get(uriPath);
		}
		String type = getType(uri);
		return new SingleRowCursor(name, type);
	}

	@Override
	public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("update");
	}

}
