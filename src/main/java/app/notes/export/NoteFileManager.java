/*
 * Stores sketch notes on disk and pushes each written file to cloud sync. Every note gets its own
 * directory under the notes data root, bucketed by id, holding a glyph attachment, an optional
 * background image and a rendered PNG thumbnail, each resolved through getFileFor. Loading decodes
 * the background and glyphs and rebuilds the thumbnail if it is absent. Saving writes the
 * background once, renders the thumbnail from the glyph bounds and rewrites the attachment,
 * syncing each file through syncService. annotationService and syncService are public fields that
 * must be set before anything syncs.
 */
package app.notes.export;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import app.reader.request.AppEnvironment;
import app.drawing.BitmapImage;
import app.ui.util.BitmapUtils;
import app.sync.SyncObserver;
import app.reader.model3.AnnotationRenderData;
import app.annotation.AnnotationStore;
import app.document.service.GenericDocumentService2;
import app.synchro.files.StoredFileManager;
import app.notes.model.ink.glyph.GlyphBounds;
import app.notes.model.ink.glyph.Glyph;
import app.notes.model.ink.glyph.GlyphPath;
import app.notes.model.ink.glyph.GlyphPoint;
import app.util.text.StringHelpers;
import codec.NoteCodec;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.notebook.model.BackgroundType;
import com.hw.cookie.notebook.model.ContentType;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.jpaper.platform.drawing.PImage;
import com.ixrovel.android.library.BookariApplication;
import com.ixrovel.android.note.model.SketchNoteFiles;
import com.ixrovel.android.notes.view.DrawingArea;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NoteFileManager implements SyncObserver {
    /**
     * Shared instance that the sharing code also uses; its two service fields start out null.
     */
    public static NoteFileManager instance = new NoteFileManager();
    /**
     * Filled on the first getRootDir call and reused afterwards.
     */
    public static String rootPath;
    /**
     * Timestamp pattern for exported file names; it holds no spaces or colons, and Locale.US keeps
     * the digits ASCII.
     */
    public static final DateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US);

    /**
     * Temporary files for exported pages too long to hand over inline.
     */
    public static final class TempFiles {
        /**
         * The file is created in the default temporary directory with a generated middle part
         * between the prefix and .html. File.createTempFile needs a prefix of at least three
         * characters. Contents are written as UTF-8.
         */
        public static File writeTempFile(String contents, String prefix) throws IOException {
            File file = File.createTempFile(prefix, ".html");
            FileUtils.writeStringToFile(file, contents, "UTF-8");
            return file;
        }
    }

    public AnnotationStore annotationService;
    public StoredFileManager syncService;

    /**
     * Builds render data for a sketch note: the background bitmap when the background type is
     * IMAGE and its file decodes, plus glyphs parsed from the attachment. A missing thumbnail file
     * is regenerated by saving the note, which also rewrites the attachment. When the attachment
     * cannot be read, the result carries null glyphs but keeps any background.
     */
    public AnnotationRenderData loadSketchNote(Annotation annotation) {
        BitmapImage bitmap = null;
        if (annotation.getBackgroundType() == BackgroundType.IMAGE) {
            File bgFile = getBackgroundFile(annotation.documentId);
            // A missing file and a failed decode both leave the background null instead of failing
            // the load.
            Bitmap bg = !bgFile.exists() ? null : BitmapFactory.decodeFile(bgFile.getAbsolutePath());
            if (bg != null) {
                bitmap = new BitmapImage(bg);
            }
        }

        try {
            File attachmentFile = getAttachmentFileFor(annotation);
            List<Glyph> glyphModels = NoteCodec.parseGlyphs(FileUtils.readFileToByteArray(attachmentFile));
            AnnotationRenderData annotationRenderData = new AnnotationRenderData(annotation, glyphModels, bitmap);
            File noteFile = getNoteFile(annotation.documentId);
            if (!noteFile.exists()) {
                saveSketchNote(annotationRenderData);
            }
            return annotationRenderData;
        } catch (IOException e) {
            Log.w("NoteFileUtils", "Failed to read glyph model for " + annotation);
            return new AnnotationRenderData(annotation, null, bitmap);
        }
    }

    public File getAttachmentFileFor(Annotation annotation) {
        return getAttachmentFile(annotation.documentId);
    }

    public File getAttachmentFile(int noteId) {
        return getFileFor(noteId, SketchNoteFiles.ATTACHMENT);
    }

    public File getBackgroundFile(int noteId) {
        return getFileFor(noteId, SketchNoteFiles.BACKGROUND);
    }

    /**
     * Resolves the note directory plus the file name for the type, and creates the parent
     * directories as a side effect, so even existence checks such as hasMissingFiles create the
     * note's folder.
     */
    public final File getFileFor(int noteId, SketchNoteFiles sketchNoteFiles) {
        String fileName = sketchNoteFiles.getFilename(noteId);
        File noteFile = new File(getNoteDir(noteId), fileName);
        noteFile.getParentFile().mkdirs();
        return noteFile;
    }

    public final String getRootDir() {
        if (rootPath == null) {
            // The root is the environment's notes path plus a data subdirectory.
            rootPath = StringHelpers.appendTwoStrings(new StringBuilder().append(AppEnvironment.getInstance().getNotesFilePath()), File.separator, "data");
        }
        return rootPath;
    }

    public final String getNoteDir(int noteId) {
        // Notes are bucketed 200 per folder by integer division: note 1234 lands in root/6/1234
        // and note 199 in root/0/199.
        int folder = noteId / 200;
        return getRootDir() + File.separator + folder + File.separator + noteId;
    }

    /**
     * Returns the decoded thumbnail, or null when the file is absent or cannot be decoded.
     */
    public Bitmap loadNoteBitmap(int noteId) {
        Bitmap bitmap = null;
        File noteFile = getNoteFile(noteId);
        if (noteFile.exists()) {
            bitmap = BitmapFactory.decodeFile(noteFile.getAbsolutePath());
        }
        return bitmap;
    }

    public final File getNoteFile(int noteId) {
        return getFileFor(noteId, SketchNoteFiles.NOTE);
    }

    /**
     * Creates the root and an empty .nomedia marker, which makes Android's media scanner skip the
     * directory; a failure to create the marker is only logged.
     */
    public void ensureRootDir() {
        File rootFile = new File(getRootDir());
        rootFile.mkdirs();
        File noMediaFile = new File(rootFile, ".nomedia");

        if (!noMediaFile.exists())
            try {
                noMediaFile.createNewFile();
            } catch (IOException e) {
                Log.e("NoteFileUtils", "Can't create nomedia file: " + noMediaFile + " - rootFile: " + rootFile);
                Log.e("NoteFileUtils", "" + e.getMessage(), e);
            }
    }

    /**
     * Only sketches can report missing files; for a sketch each mandatory type from
     * SketchNoteFiles is checked, and the first absent file answers true.
     */
    public boolean hasMissingFiles(Annotation annotation) {
        int noteId = annotation.documentId;

        if (annotation.getContentType() == ContentType.SKETCH) {
            for (SketchNoteFiles type : SketchNoteFiles.getMandatoryFilesFor(annotation)) {
                File file = getFileFor(noteId, type);
                if (!file.exists())
                    return true;
            }
        }
        return false;
    }

    /**
     * A null version means there is nothing to migrate. An empty version selects the storage
     * directory named notes, any other value notes-<version>. When that directory exists, its
     * whole tree is copied into the notes path, merging with and overwriting existing files; copy
     * failures are only logged.
     */
    public void migrateNotes(String migratedFromVersion) {
        if (migratedFromVersion == null)
            return;
        Log.i("NoteFileUtils", "Migrate notes from " + migratedFromVersion);

        File noteRoot = new File(AppEnvironment.getInstance().getNotesFilePath());
        String actualNotesDirName = migratedFromVersion.equals("") ? "notes" : StringHelpers.concatStrings("notes-", migratedFromVersion);
        File notesStorageDir = new File(StringHelpers.appendTwoStrings(new StringBuilder().append(AppEnvironment.getInstance().getStorageDirectory()), File.separator, actualNotesDirName));

        if (notesStorageDir.exists()) {
            try {
                FileUtils.copyDirectory(notesStorageDir, noteRoot);
            } catch (IOException e) {
                Log.e("NoteFileUtils", e.getMessage(), e);
            }
        }
    }

    /**
     * The name is the prefix, then the timestamp, then .html, with spaces and colons turned into
     * underscores, so the prefix Share - gives Share_-yyyy_MM_dd_HH_mm_ss.html. The file goes in a
     * Notes folder under the storage directory, created if needed, and is written in the platform
     * default charset.
     */
    public File exportHtml(final String contents, final String prefix) throws IOException {
        String fileName = StringHelpers.newBuilder(prefix).append(dateFormat.format(new Date())).append(".html").toString().replace(" ", "_").replace(":", "_");
        String dirPath = StringHelpers.appendTwoStrings(new StringBuilder().append(AppEnvironment.getInstance().getStorageDirectory()), File.separator, "Notes");
        new File(dirPath).mkdirs();
        String fullPath = dirPath + File.separator + fileName;

        File file = new File(fullPath);
        FileUtils.writeStringToFile(file, contents);
        return file;
    }

    /**
     * Looks up the note's document by id through annotationService, which must be a
     * GenericDocumentService2, and hands it to syncService with the file and its cloud type.
     */
    public final void syncFile(int noteId, CloudFileType cloudFileType, File noteFile) {
        this.syncService.save(((GenericDocumentService2) this.annotationService).getDocumentById(Integer.valueOf(noteId)), cloudFileType, noteFile);
    }

    /**
     * Renders the note to a PNG thumbnail covering every glyph, padded by 2 on each side, then
     * widened to cover the background from the origin to its full size. Example: glyphs spanning x
     * 10..50 and y 20..80 pad to 8..52 and 18..82, giving 44x64 with no background; with a 100x120
     * background the box becomes 0..100 by 0..120.
     */
    public void generateThumbnail(int noteId, PImage image, List<Glyph> glyphs) {
        Bitmap nativeImage = null;
        if (image != null) {
            nativeImage = ((BitmapImage) image).bitmap;
        }
        int minx = Integer.MAX_VALUE;
        int maxx = Integer.MIN_VALUE;
        int miny = Integer.MAX_VALUE;
        int maxy = Integer.MIN_VALUE;
        for (Glyph glyph : glyphs) {
            // Each glyph's bounds are recomputed from its points and stored on the glyph itself.
            glyph.bounds = new GlyphBounds();
            for (GlyphPath glyphPath : glyph.getPaths()) {
                for (GlyphPoint p : glyphPath.getPoints()) {
                    glyph.bounds.addPoint(p);
                }
            }
            if (glyph.bounds.minX < minx) {
                minx = glyph.bounds.minX;
            }
            if (glyph.bounds.maxX > maxx) {
                maxx = glyph.bounds.maxX;
            }
            if (glyph.bounds.minY < miny) {
                miny = glyph.bounds.minY;
            }
            if (glyph.bounds.maxY > maxy) {
                maxy = glyph.bounds.maxY;
            }
        }
        minx -= 2;
        maxx += 2;
        miny -= 2;
        maxy += 2;

        if (nativeImage != null) {
            int imgWidth = nativeImage.getWidth();
            int imgHeight = nativeImage.getHeight();
            if (minx > 0) {
                minx = 0;
            }
            if (imgWidth > maxx) {
                maxx = imgWidth;
            }
            if (miny > 0) {
                miny = 0;
            }
            if (imgHeight > maxy) {
                maxy = imgHeight;
            }
        }

        int width = maxx - minx;
        int height = maxy - miny;
        // RGB_565 has no alpha channel, so the canvas is filled with opaque white first.
        Bitmap thumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(thumbnail);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAlpha(255);
        canvas.drawColor(Color.WHITE);
        // Shifts drawing so the box's top-left corner maps to the bitmap origin; the background is
        // then drawn at glyph coordinate 0,0.
        canvas.translate(-minx, -miny);
        if (nativeImage != null && !nativeImage.isRecycled()) {
            canvas.drawBitmap(nativeImage, 0.0f, 0.0f, paint);
        }
        for (Glyph glyph2 : glyphs) {
            DrawingArea.drawGlyphModel(BookariApplication.instance, canvas, glyph2, paint);
        }

        File thumbnailFile = getNoteFile(noteId);
        BitmapUtils.saveAsPng(thumbnail, thumbnailFile);
        syncFile(noteId, CloudFileType.NOTE_THUMBNAIL, thumbnailFile);
        // After the new thumbnail is written and synced, every file in the note directory whose
        // name starts with thumbnail is deleted.
        File[] files = thumbnailFile.getParentFile().listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith("thumbnail")) {
                    file.delete();
                }
            }
        }
        // Frees the pixel memory right away; the PNG on disk is the copy that remains.
        thumbnail.recycle();
    }

    /**
     * Does nothing for non-sketch notes. The background is written first and only when no file
     * exists yet, then the thumbnail is regenerated, then the glyphs are encoded into the
     * attachment; each file is synced after it is written. A failed attachment write is logged,
     * not thrown.
     */
    public void saveSketchNote(AnnotationRenderData sketchNote) {
        if (sketchNote.annotation.getContentType() != ContentType.SKETCH) {
            return;
        }

        int id = sketchNote.annotation.documentId;
        if (sketchNote.background != null) {
            Bitmap nativeImage = ((BitmapImage) sketchNote.background).bitmap;
            File backgroundFile = getBackgroundFile(id);
            if (!backgroundFile.exists()) {
                BitmapUtils.saveAsPng(nativeImage, backgroundFile);
                syncFile(id, CloudFileType.NOTE_BACKGROUND, backgroundFile);
            }
        }

        generateThumbnail(sketchNote.annotation.documentId, sketchNote.background, sketchNote.getGlyphs());
        int id2 = sketchNote.annotation.documentId;
        byte[] bytes = NoteCodec.encodeGlyphs(sketchNote.getGlyphs());
        try {
            File attachmentFile = getAttachmentFile(id2);
            FileUtils.writeByteArrayToFile(getAttachmentFile(id2), bytes);
            syncFile(id2, CloudFileType.NOTE_SKETCH, attachmentFile);
        } catch (IOException e) {
            Log.e("NoteFileUtils", StringHelpers.newBuilderIntString("Failed to write attachment for note ", id2, ": ").append(e.getMessage()).toString(), e);
        }
    }
}
