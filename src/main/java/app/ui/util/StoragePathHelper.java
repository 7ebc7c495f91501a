/*
 * Turns a storage-access tree URI into a filesystem path. The tree document id is split at ":"
 * into a volume id and a relative path. The volume is found by reflection over
 * StorageManager.getVolumeList and the StorageVolume methods getUuid, getPath and isPrimary. The
 * volume path and the relative path are then joined with a separator between them. A null URI
 * gives null, and a volume that can't be found gives the separator alone.
 */
package app.ui.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;

import androidx.annotation.Nullable;

import app.util.text.StringHelpers;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

@SuppressLint({"NewApi"})
public final class StoragePathHelper {

    @Nullable
    public static String getSdCardPath(@Nullable Uri treeUri, Context context) {
        String primaryVolume = null;
        int i = 0;
        if (treeUri == null) {
            return null;
        }
        String fullPath;
        String treePath;
        // For example, the id "primary:Books" gives the volume id "primary", and "<uuid>:Books"
        // gives the volume's UUID.
        String[] treeIdParts = DocumentsContract.getTreeDocumentId(treeUri).split(":");
        String volumeId = treeIdParts.length > 0 ? treeIdParts[0] : null;
        try {
            StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
            // Any failure in this block, whether a missing method, a failed invocation or a bad
            // cast, ends in the catch and leaves primaryVolume null.
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");

            Method getVolumeListMethod = mStorageManager.getClass().getMethod("getVolumeList");
            Method getUuidMethod = storageVolumeClazz.getMethod("getUuid");
            Method getPathMethod = storageVolumeClazz.getMethod("getPath");
            Method isPrimaryMethod = storageVolumeClazz.getMethod("isPrimary");
            Object result = getVolumeListMethod.invoke(mStorageManager);

            int size = Array.getLength(result);
            while (i < size) {
                Object storageVolumeElement = Array.get(result, i);
                String uuid = (String) getUuidMethod.invoke(storageVolumeElement);
                // The primary volume matches only the literal id "primary". Other volumes match by
                // UUID. The loop stops at the first match.
                if (((Boolean) isPrimaryMethod.invoke(storageVolumeElement)).booleanValue() && "primary".equals(volumeId)) {
                    primaryVolume = (String) getPathMethod.invoke(storageVolumeElement);
                    break;
                } else if (uuid != null && uuid.equals(volumeId)) {
                    primaryVolume = (String) getPathMethod.invoke(storageVolumeElement);
                    break;
                } else {
                    i++;
                }
            }
        } catch (Exception e) {
        }
        // When no volume matched, the separator alone is returned, not null.
        if (primaryVolume == null) {
            return File.separator;
        }
        String basePathEndsWithSlashRemoved = primaryVolume.endsWith(File.separator) ? StringHelpers.substringTrimmed(primaryVolume, 1, 0) : primaryVolume;
        String[] volumeIdParts = DocumentsContract.getTreeDocumentId(treeUri).split(":");
        // With no part after the colon, the relative path becomes the separator.
        if (volumeIdParts.length < 2 || volumeIdParts[1] == null) {
            fullPath = File.separator;
        } else {
            fullPath = volumeIdParts[1];
        }
        if (fullPath.endsWith(File.separator)) {
            treePath = StringHelpers.substringTrimmed(fullPath, 1, 0);
        } else {
            treePath = fullPath;
        }
        // Example: volume path "/storage/emulated/0" and id "primary:Books" give the tree path
        // "Books". It doesn't start with a separator, so concat3 joins them with one in between.
        // An empty tree path returns the volume path by itself.
        if (treePath.length() > 0) {
            if (treePath.startsWith(File.separator)) {
                return StringHelpers.concatStrings(basePathEndsWithSlashRemoved, treePath);
            }
            return StringHelpers.concat3(basePathEndsWithSlashRemoved, File.separator, treePath);
        }
        return basePathEndsWithSlashRemoved;
    }
}
