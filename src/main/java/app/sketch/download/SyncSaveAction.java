/*
 * Observable body for syncing a sketch from the cloud: it downloads the sketch attachment and, for
 * an image background, the background file, both reporting progress on the same emitter, then
 * marks the annotation synced, saves it and completes. The two downloads run in sequence.
 */
package app.sketch.download;

import app.library.document.Document2;
import app.notes.export.NoteFileManager;
import com.hw.cookie.notebook.model.BackgroundType;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.SynchroState;

public final class SyncSaveAction implements io.reactivex.rxjava3.core.ObservableOnSubscribe {
    public final SketchDownloader task;

    public SyncSaveAction(SketchDownloader sketchDownloader) {
        this.task = sketchDownloader;
    }

    @Override
    public final void subscribe(io.reactivex.rxjava3.core.ObservableEmitter emitter) {
        SketchDownloader sketchDownloader = this.task;
        // The sketch file goes to the attachment path NoteFileManager gives for this annotation;
        // an exception here skips the background download and the save.
        sketchDownloader.download(CloudFileType.NOTE_SKETCH, NoteFileManager.instance.getAttachmentFileFor(sketchDownloader.annotation), emitter);
        if (sketchDownloader.sketchNote.annotation.getBackgroundType() == BackgroundType.IMAGE) {
            CloudFileType cloudFileType = CloudFileType.NOTE_BACKGROUND;
            NoteFileManager fileManager = NoteFileManager.instance;
            Document2 note = sketchDownloader.annotation;
            // The background file is keyed by the note's documentId.
            sketchDownloader.download(cloudFileType, fileManager.getBackgroundFile(note.documentId), emitter);
        }
        // Set after both downloads return. download() also returns normally when nothing needs
        // downloading, so the state is still set then; a failed link request throws and leaves it.
        Document2 annotation = sketchDownloader.annotation;
        annotation.syncState = SynchroState.SYNC;
        sketchDownloader.annotationService.saveDocument((com.hw.cookie.ebookreader.model.Annotation) annotation);
        emitter.onComplete();
    }
}
