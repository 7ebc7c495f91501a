package app.core.view.model.controller;

import app.cloud.client.CloudService;
import app.core.data.annotation.service.AnnotationEditor;
import app.dictionary.model.DictionaryService;
import app.main.core.Marker;
import app.sharing.CloudShareService;
import app.synchro.files.StoredFileManager;

/**
 * The services behind the screens: dictionaries, sharing, the cloud, the note editor, stored
 * files, and the account reset and owner back-fill of the data.
 */
public interface ModelController {

    void refresh();

    DictionaryService getNoteFilter();

    void setPageIndex(int accountUuid);

    CloudShareService getSelectionController();

    CloudService getReaderSettings();

    Marker getStateHolder();

    AnnotationEditor getNoteEditor();

    StoredFileManager getReadingProgress();
}
