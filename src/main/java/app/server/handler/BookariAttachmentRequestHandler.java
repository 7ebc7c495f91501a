package app.server.handler;

import android.content.Context;
import android.util.Log;

import app.cover.CoverManager;
import app.library.document.FileDocument;
import app.notes.export.NoteFileManager;
import app.server.http.ResponseWriter;
import app.synchro.files.StoredFileManager;
import app.util.text.StringHelpers;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.synchro.model.CloudFileType;
import com.ixrovel.android.reader.presenters.webview.readium.storage.Namespace;
import com.ixrovel.http.HttpStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookariAttachmentRequestHandler extends RequestHandler {

    /**
     * The whole path must match, so a leading slash fails. The first group is greedy:
     * "bookari/attachments/a/b/c.png" gives namespace "a/b" and file "c.png".
     */
    public static final Pattern attachmentPattern = Pattern.compile("bookari/attachments/(.+)/(.+)");
    public final BookInfos bookInfos;
    public final StoredFileManager storedFileService;

    public BookariAttachmentRequestHandler(
            Context context, BookInfos bookInfos, StoredFileManager storedFileService) {
        super(context);
        this.bookInfos = bookInfos;
        this.storedFileService = storedFileService;
    }

    @Override
    public boolean handle(ResponseWriter r, String pathName, String mimeType) {
        if (bookInfos == null) {
            return false;
        }

        Pattern pattern = attachmentPattern;
        if (!pattern.matcher(pathName).matches()) {
            return false;
        }

        // A fresh matcher is needed because the one used by matches was not kept. Once the whole
        // path has matched, find yields the same groups.
        Matcher matcher = pattern.matcher(pathName);
        String namespaceString = null;
        String filename = null;
        if (matcher.find()) {
            namespaceString = matcher.group(1);
            filename = matcher.group(2);
        }

        FileDocument bookInfos = this.bookInfos;
        // The storage type is fixed here, so the branch depends only on what LOCAL_STORAGE
        // reports. If neither test holds, targetDirectory stays null, and new File(null, name)
        // then uses the name as the whole path.
        CloudFileType localStorage = CloudFileType.LOCAL_STORAGE;
        File targetDirectory = null;

        if (localStorage.isBookType()) {
            if (localStorage == CloudFileType.BOOK) {
                targetDirectory = bookInfos.getFile().getParentFile();
            } else {
                File filesDir = bookInfos.getFile();
                // The book file's full absolute path becomes a subpath under the cover storage
                // directory.
                targetDirectory = new File(CoverManager.storageDir, filesDir.getAbsolutePath());
            }
        } else if (localStorage.isAnnotationType()) {
            Annotation annotation = (Annotation) (Object) bookInfos;
            NoteFileManager noteFileManager = (NoteFileManager) this.storedFileService.noteFileUtils;
            // Attachments for notes live in the note directory keyed by the annotation's document
            // id.
            targetDirectory = new File(noteFileManager.getNoteDir(annotation.documentId.intValue()));
        }

        Namespace namespace = Namespace.Companion.fromString(namespaceString);
        File file = null;

        // Whenever the pattern matched, filename is set, and the namespace maps it to the name the
        // file is stored under.
        if (filename != null) {
            file = new File(targetDirectory, namespace.getFilename(filename));
        } else {
            file = new File(targetDirectory, namespace.getFilename());
        }

        InputStream inputStream = null;
        if (file.exists()) {
            try {
                inputStream = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                Log.e("BookariAttachmentRH", StringHelpers.newBuilder("").append(e.getMessage()).toString(), e);
            }
        }

        if (null != inputStream) {
            respond(r, inputStream, mimeType);
        } else {
            r.setStatus(HttpStatus.NOT_FOUND);
        }

        // The request counts as handled even when the answer is a 404.
        return true;
    }
}
