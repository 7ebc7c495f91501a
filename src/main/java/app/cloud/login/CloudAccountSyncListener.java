package app.cloud.login;

import android.content.Context;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.ixrovel.android.library.BookariApplication;

import app.annotation.BookInfosStore;
import app.cloud.client.CloudService;
import app.cloud.sync2.folder.FolderComparator;
import app.document.service.GenericDocumentService2;
import app.eula.AppUtils;
import app.eula.BookFileManager;
import app.io.zip.StringUtils;
import app.metadata.model.Metadata2;
import app.prefs.DefaultPrefsHolder;
import app.reader.request.AppEnvironment;
import app.reader3.ReaderController;
import app.sync2.CloudAccountListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;

public class CloudAccountSyncListener implements CloudAccountListener {
    public final CloudAccountListener listener;
    public final Context context;
    /**
     * Taken from the ReaderController's getFilterSettings and getReaderSettings; activation casts
     * fileStore to GenericDocumentService2 and expects settingsStore's preferences to be a
     * DefaultPrefsHolder.
     */
    public final BookInfosStore fileStore;
    public final CloudService settingsStore;
    public final boolean displaySyncPreferences;

    public CloudAccountSyncListener(CloudAccountListener listener, Context context, ReaderController serviceProvider, boolean displaySyncPreferences) {
        this.listener = listener;
        this.context = context;
        fileStore = serviceProvider.getFilterSettings();
        settingsStore = serviceProvider.getReaderSettings();
        this.displaySyncPreferences = displaySyncPreferences;
    }

    @Override
    public void onActivateCloudAccount() {
        // The wrapped listener may be null; it is told before the registration service starts and
        // before the sync folder is chosen.
        if (listener != null) {
            listener.onActivateCloudAccount();
        }
        AppUtils.Helpers.startRegistrationService(context.getApplicationContext());

        // Null when no folder name was saved under "oldSyncFolder", which skips the lookup below.
        String syncFolder = ((DefaultPrefsHolder) settingsStore.userPreferences.preferences).prefs.getString("oldSyncFolder", null);
        Metadata2 selectedSyncFolder = null;
        GenericDocumentService2 documentService = (GenericDocumentService2) fileStore;
        Collection<Metadata2> documents = documentService.getDocumentsByType(TypeMetadata.FOLDER);
        ArrayList<Metadata2> folders = new ArrayList<>(documents);
        if (syncFolder != null) {
            for (Metadata2 folder : folders) {
                if (syncFolder.equals(folder.name)) {
                    if (StringUtils.matchesPrefix(folder.name, "ext://")) {
                        selectedSyncFolder = folder;
                        break;
                    }
                }
            }
        }
        String[] paths = new String[folders.size()];
        for (int i = 0; i < folders.size(); i++) {
            paths[i] = folders.get(i).name;
        }

        // The common parent of all folder names is the candidate root; when it comes back empty,
        // the database directory is used instead.
        String commonParentFolder = StringUtils.findCommonParent(paths);
        if (StringUtils.isEmpty(commonParentFolder)) {
            commonParentFolder = AppEnvironment.getInstance().getDatabaseDirectory();
        }
        boolean createNewFolder = true;
        // Each folder's direct document count is filled in from the metadata cache. If no folder
        // has exactly the root's name, a placeholder root with id -1 and count 0 is added, so the
        // list always has at least one folder after this step.
        for (Metadata2 folder : folders) {
            folder.documentCount = documentService.metadataDao.metadataCache.countDocuments(folder);
            if (folder.name.equals(commonParentFolder)) {
                createNewFolder = false;
            }
        }
        if (createNewFolder) {
            Metadata2 folder = Metadata2.create(TypeMetadata.FOLDER, commonParentFolder);
            folder.documentCount = 0;
            folder.id = -1;
            folders.add(folder);
        }

        // Name-to-folder lookup finds ancestors, and folder-to-total holds running sums, so the
        // direct counts read in the next loop stay unchanged. A repeated name keeps the last
        // folder.
        HashMap<String, Metadata2> folderMap = new HashMap<>();
        HashMap<Metadata2, Integer> countMap = new HashMap<>();

        for (Metadata2 folder : folders) {
            folderMap.put(folder.name, folder);
            countMap.put(folder, folder.documentCount);
        }

        // accumulate sub folder book count to parent folder count
        for (Metadata2 folder : folders) {
            // Each folder adds its direct count to every existing folder whose name is a prefix of
            // its path ending in '/'. The search starts at index 1 and stops before the last
            // character, so a leading slash and the folder's own trailing slash are skipped.
            // Example: "/a/b/c/" with 3 documents adds 3 to "/a/" and to "/a/b/", but not to
            // itself.
            String name = folder.name;
            if (name.indexOf('/') != -1) {
                int count = folder.documentCount;
                int idx = 0;
                while ((idx = name.indexOf('/', idx + 1)) != -1 && idx < name.length() - 1) {
                    Metadata2 parentFolder = folderMap.get(name.substring(0, idx + 1));
                    if (parentFolder != null) {
                        Integer parentCount = countMap.get(parentFolder);
                        countMap.put(parentFolder, parentCount + count);
                    }
                }
            }
        }
        // Totals overwrite the direct counts only after every folder has been summed, because the
        // loop above reads the direct counts.
        for (Metadata2 folder : folders) {
            folder.documentCount = countMap.get(folder);
        }

        // Without a usable saved folder, the first folder in FolderComparator order becomes the
        // sync folder; the placeholder root guarantees there is one, so the name read below is
        // never taken from null.
        if (selectedSyncFolder == null && folders.size() > 0) {
            Collections.sort(folders, new FolderComparator());
            selectedSyncFolder = folders.get(0);
        }

        // The choice is written through the application-wide cloud service's user preferences, not
        // through settingsStore.
        CloudService cloudService = BookariApplication.instance.libraryManager.cloudService;
        String syncFolderPref = selectedSyncFolder.name;
        cloudService.userPreferences.setSyncFolder(syncFolderPref);

        if (displaySyncPreferences) {
            String currentBookFileName = BookFileManager.bookFileName;
        }
    }

    @Override
    public void onDisableCloudAccount() {
        // Disabling only forwards the event to the wrapped listener, when there is one.
        if (listener != null) {
            listener.onDisableCloudAccount();
        }
    }
}
