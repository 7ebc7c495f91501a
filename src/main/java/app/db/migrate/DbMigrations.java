/*
 * Upgrades stored data between app versions, one upgrade step per overriding method, each logging
 * its step number first. Every step reaches SQL through dbAccess cast to DbUtils, and
 * migrateDocumentsAndNotes also inserts through the database field. Tables are rebuilt by renaming
 * the old one, creating the new schema, copying rows across and dropping the copy. Sketch note
 * BLOBs are moved into files managed by NoteFileManager, ratings become metadata links, default
 * preferences are copied into pref_default, and blank placeholder covers inside EPUB cover folders
 * are found by their byte size and deleted.
 */
package app.db.migrate;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;

import app.cover.CoverManager;
import app.drawing.BitmapImage;
import app.drm.api.BaseMigration;
import app.drm.api.DbAccess;
import app.io.zip.StringUtils;
import app.metadata.model.Folder;
import app.metadata.model.Metadata2;
import app.metadata.model.Rating;
import app.notes.export.NoteFileManager;
import app.notes.model.ink.glyph.Glyph;
import app.notes.model.ink.glyph.GlyphPath;
import app.notes.model.ink.glyph.GlyphPoint;
import app.ui.util.AndroidUtils;
import codec.NoteCodec;
import org.apache.commons.io.FileUtils;

import com.hw.cookie.document.metadata.TypeMetadata;
import com.hw.cookie.notebook.model.ContentType;
import com.hw.cookie.synchro.model.CloudFileType;
import com.hw.cookie.synchro.model.SynchroAction;
import com.hw.cookie.synchro.model.SynchroState;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Requires dbAccess to be a DbUtils instance: each step casts it, so any other DbAccess fails with
 * ClassCastException at its first query.
 */
public class DbMigrations extends BaseMigration {

    /**
     * Used directly only by migrateDocumentsAndNotes for ContentValues inserts; all other SQL goes
     * through dbAccess.
     */
    public SQLiteDatabase database;
    public final Context context;

    public DbMigrations(Context context, DbAccess dbAccess, SQLiteDatabase database) {
        super(dbAccess);
        this.database = database;
        // NoteCodec is initialized here, before any step can call decodeGlyphs or encodeGlyphs in
        // migrateSketchNotes.
        NoteCodec.initialize(context);
        this.context = context;
    }

    @Override
    public void removeEmptyEpubCovers() {
        logStep(50);

        // The compressed size of a blank white cover identifies the placeholder covers
        ByteArrayOutputStream baos = new ByteArrayOutputStream(4000);
        // Renders a 480x800 white bitmap and encodes it as PNG at quality 100; only a cover file
        // of exactly this encoded length counts as blank, so a cover whose length differs by even
        // one byte is kept.
        final Bitmap empty = Bitmap.createBitmap(480, 800, Bitmap.Config.RGB_565);
        empty.eraseColor(Color.WHITE);
        empty.compress(Bitmap.CompressFormat.PNG, 100, baos);

        int emptySize = baos.size();
        Log.i("DbMigrations", "Magic empty size: " + emptySize);

        deleteEmptyCovers(new File(CoverManager.storageDir), emptySize);
    }

    @Override
    public void migrateSynchroTables() {
        // Every statement below runs through executeQuietly, so a DROP of a missing table or an
        // ADD COLUMN that already exists is logged and the step continues. The discussion and
        // comment tables are dropped before being recreated, so their rows are discarded rather
        // than copied, and synchro rows of types 7 and 8 are deleted first.
        logStep(55);
        ((DbUtils) dbAccess).executeQuietly("DELETE FROM synchro WHERE type IN(7, 8)");
        ((DbUtils) dbAccess).executeQuietly("DROP TABLE discussion");
        ((DbUtils) dbAccess).executeQuietly("DROP TABLE comment");
        ((DbUtils) dbAccess).executeQuietly("ALTER TABLE synchro ADD COLUMN owner_uuid int DEFAULT NULL");
        ((DbUtils) dbAccess).executeQuietly("CREATE TABLE IF NOT EXISTS discussion (id INTEGER NOT NULL PRIMARY KEY autoincrement, documentId int NOT NULL, documentType int NOT NULL, notify BOOLEAN NOT NULL, private BOOLEAN NOT NULL, mark int default NULL, created TIMESTAMP default CURRENT_TIMESTAMP, updated TIMESTAMP default CURRENT_TIMESTAMP,uuid int(11) NOT NULL, revision int(11) default 0, state int(11) default 0)");
        ((DbUtils) dbAccess).executeQuietly("CREATE TABLE IF NOT EXISTS comment (id INTEGER NOT NULL PRIMARY KEY autoincrement, type int NOT NULL, documentId int NOT NULL, documentType int NOT NULL, discussionId int NOT NULL, answerToId int default NULL, authorUuid int default NULL, htmlContent TEXT NOT NULL,created TIMESTAMP default CURRENT_TIMESTAMP, updated TIMESTAMP default CURRENT_TIMESTAMP, mark int default NULL, uuid int(11) default NULL, revision int(11) default 0, state int(11) default 0)");
        // Fills owner_uuid on existing synchro rows from the stored cloud account id, which must
        // parse as an int; with no such preference row getCount is 0 and the rows keep NULL.
        DbUtils.CursorResult cursor = (DbUtils.CursorResult) ((DbUtils) dbAccess).query("SELECT value FROM pref_default WHERE key = 'cloudAccountUuid'");
        cursor.moveToFirst();
        if (cursor.getCount() == 1) {
            ((DbUtils) dbAccess).executeWithArgs("UPDATE synchro SET owner_uuid = ?1 WHERE owner_uuid IS NULL", Integer.parseInt(cursor.getString(0)));
        }
        cursor.cursor.close();
        // Records sdcard0 as external storage only on Jelly Bean MR1 or later, and only when that
        // directory exists.
        if (AndroidUtils.isJellyBeanMr1OrLater() && new File("/storage/sdcard0/").exists()) {
            putPreference("externalStorage", "/storage/sdcard0/");
        }
    }

    @Override
    public void migrateSyncPaths() {
        String externalPath = AndroidUtils.getExternalStoragePath();

        // First we update the folder metadata paths
        DbUtils.CursorResult dbCursor = (DbUtils.CursorResult) ((DbUtils) dbAccess).query("SELECT id, name FROM metadata WHERE type = ?1", TypeMetadata.FOLDER.id + "");
        dbCursor.moveToFirst();
        for (int i = 0; i < dbCursor.getCount(); i++) {
            int id = dbCursor.getInt(0);
            String oldPath = dbCursor.getString(1);
            if (oldPath.startsWith(externalPath)) {
                ((DbUtils) dbAccess).executeWithArgs("UPDATE metadata SET name = ?1 WHERE id = ?2", oldPath.replaceFirst(externalPath, "ext://"), id);
            }
            dbCursor.moveToNext();
        }
        dbCursor.cursor.close();

        logStep(56);
        // then we update the sync path
        Folder.PathConverter converter = Folder.pathConverter;
        String syncFolder = getPreference("syncFolder");
        if (syncFolder != null) {
            putPreference("syncFolder", converter.toStorage(syncFolder));
        }

        String rootPaths = getPreference("rootPaths");
        if (rootPaths != null && !rootPaths.isEmpty()) {
            // rootPaths holds several folders separated by ::; each is converted on its own, then
            // the list is joined with :: again and passed through toStorage once more before being
            // stored.
            String[] rootFolders = rootPaths.split("::");

            for (int i = 0; i < rootFolders.length; i++) {
                rootFolders[i] = converter.toStorage(rootFolders[i]);
            }

            putPreference("rootPaths", converter.toStorage(StringUtils.join(rootFolders, "::")));
        }
    }

    /**
     * Walks rootFolder depth first, recursing into each subdirectory met before any matching file.
     * When a file named default.png has exactly the given length, scanning of this folder stops
     * and the whole folder is deleted only if its own name ends in .epub, case-insensitively; e.g.
     * Book.EPUB holding a matching default.png is removed, Book.pdf is kept. Entries listed after
     * the matching file are not visited. A missing path, a plain file or a directory whose
     * listFiles returns null does nothing.
     */
    public final void deleteEmptyCovers(File rootFolder, int size) {
        Log.i("DbMigrations", "Checking for empty covers in " + rootFolder);
        if (rootFolder.exists() && rootFolder.isDirectory() && rootFolder.listFiles() != null) {
            boolean delete = false;
            for (File file : rootFolder.listFiles()) {
                if (file.isDirectory()) {
                    deleteEmptyCovers(file, size);
                } else if (file.getName().equals("default.png") && file.length() == size) {
                    delete = rootFolder.getName().toLowerCase().endsWith(".epub");
                    break;
                }
            }
            if (delete) {
                Log.i("DbMigrations", "Deleting " + rootFolder);
                FileUtils.deleteQuietly(rootFolder);
            }
        }
    }

    /**
     * For every sketch note, decodes its stroke BLOB; if the note has a background image, shifts
     * the strokes by the centering offset, writes the background to its own file and passes it to
     * syncFile, then stores the re-encoded strokes with background set to NULL. A thumbnail is
     * generated for every note, with or without background, and notes without background get their
     * original stroke bytes written back unchanged.
     */
    @Override
    public void migrateSketchNotes() {
        logStep(28);
        DbAccess dbAccess = this.dbAccess;
        DbUtils.CursorResult cr = (DbUtils.CursorResult) ((DbUtils) dbAccess).query("SELECT id FROM note WHERE content_type = " + ContentType.SKETCH.id);
        cr.moveToFirst();
        for (int i = 0; i < cr.getCount(); i++) {

            int id = cr.getInt(0);
            // A second query per note fetches both BLOBs for that id; it is closed only after the
            // note's row is updated.
            DbUtils.CursorResult noteCursor = (DbUtils.CursorResult) ((DbUtils) this.dbAccess).query("SELECT attachment, background FROM note WHERE id = " + id);
            noteCursor.moveToFirst();
            byte[] noteBytes = noteCursor.getBlob(0);
            List<Glyph> glyphList = NoteCodec.decodeGlyphs(noteBytes);

            byte[] backgroundBytes = noteCursor.getBlob(1);
            if (backgroundBytes != null) {
                Bitmap backgroundBitmap = BitmapFactory.decodeByteArray(backgroundBytes, 0, backgroundBytes.length);

                Resources resources = context.getResources();
                DisplayMetrics metrics = resources.getDisplayMetrics();
                int screenWidth = metrics.widthPixels;
                int screenHeight = metrics.heightPixels;
                // Orientation is normalized so screenWidth is the longer side, e.g. metrics of
                // 800x1280 become width 1280 and height 800.
                if (screenWidth <= screenHeight) {
                    int tmp = screenWidth;
                    screenWidth = screenHeight;
                    screenHeight = tmp;
                }

                int toolbarHeight = resources.getDimensionPixelSize(R.dimen.toolbarHeight);
                // The long side is reduced by the toolbar: on the isTabletOrPhone branch by
                // toolbarHeight plus 96 pixels, otherwise by toolbarHeight plus the note title
                // height. E.g. width 1280 and a 56-pixel toolbar on the first branch leave 1128.
                if (AndroidUtils.isTabletOrPhone()) {
                    toolbarHeight += 96;
                    screenWidth -= toolbarHeight;
                } else {
                    int titleHeight = resources.getDimensionPixelSize(R.dimen.drawNoteTitleHeight);
                    screenWidth -= (toolbarHeight + titleHeight);
                }

                // Offsets center the background in the remaining area and stay 0 when the bitmap
                // is as large as or larger than it: the long side is matched against the bitmap
                // height and the short side against its width. E.g. width 1128 and bitmap height
                // 1000 give left 64; height 800 and bitmap width 600 give top 100.
                int left = 0;
                if (screenWidth > backgroundBitmap.getHeight()) {
                    left = (screenWidth - backgroundBitmap.getHeight()) / 2;
                }
                int top = 0;
                if (screenHeight > backgroundBitmap.getWidth()) {
                    top = (screenHeight - backgroundBitmap.getWidth()) / 2;
                }

                // Shift the strokes by the offset at which the background was centered
                for (Glyph glyph : glyphList) {
                    for (GlyphPath glyphPath : glyph) {
                        for (GlyphPoint glyphPoint : glyphPath) {
                            glyphPoint.x -= top;
                            glyphPoint.y -= left;
                        }
                    }
                }

                // The thumbnail is drawn from the shifted glyphs before the bitmap is recycled,
                // since a recycled bitmap cannot be drawn.
                NoteFileManager.instance.generateThumbnail(id, new BitmapImage(backgroundBitmap), glyphList);
                backgroundBitmap.recycle();

                noteBytes = NoteCodec.encodeGlyphs(glyphList);
                NoteFileManager noteFileManager = NoteFileManager.instance;
                try {
                    File backgroundFile = noteFileManager.getBackgroundFile(id);
                    // An IOException is logged and rethrown, so the row keeps its background.
                    FileUtils.writeByteArrayToFile(backgroundFile, backgroundBytes);
                    noteFileManager.syncFile(id, CloudFileType.NOTE_BACKGROUND, backgroundFile);
                } catch (IOException e) {
                    Log.e("NoteFileUtils", e.getMessage(), e);
                    throw new RuntimeException(e);
                }
            } else {
                // Without a background the thumbnail comes from the strokes alone, and noteBytes
                // still holds the bytes read from the row.
                NoteFileManager.instance.generateThumbnail(id, null, glyphList);
            }

            ((DbUtils) this.dbAccess).executeWithArgs("UPDATE note SET attachment = ?1, background = ?2 WHERE id = ?3", noteBytes, null, id);

            noteCursor.cursor.close();
            cr.moveToNext();
        }
        cr.cursor.close();
    }

    /**
     * Moves each non-zero document rating into metadata: Rating.forValue maps the value to a
     * Metadata2, one without an id is first inserted into metadata with its new row id stored on
     * the object, and then a document_metadata row with action NOP links document and metadata.
     * Then document and note are rebuilt without the rating, highlight_text and highlight_color
     * columns, with last_edit set to 0 and the highlight columns copied into text_snippet and
     * color. These statements use execute, so any SQL failure stops the step.
     */
    @Override
    public void migrateDocumentsAndNotes() {
        logStep(30);
        // First extract the rating to Metadata
        DbUtils.CursorResult cr = (DbUtils.CursorResult) ((DbUtils) dbAccess).query("SELECT id, rating FROM document WHERE rating != 0");
        cr.moveToFirst();
        Log.i("DbMigrations", "Found " + cr.getCount() + " ratings");
        for (int i = 0; i < cr.getCount(); i++) {
            int documentId = cr.getInt(0);
            Metadata2 meta = Rating.forValue(cr.getInt(1));

            if (meta.id == null) {
                // We have to add it
                ContentValues values = new ContentValues();
                values.put("name", meta.name);
                values.put("type", meta.type.id);
                values.putNull("icon");
                values.put("created", new Date().getTime());
                values.put("uuid", 0);
                values.put("revision", 0);
                values.put("state", meta.synchroState.id);

                // SQLiteDatabase.insert returns the new rowid, or -1 on error, narrowed here to
                // int.
                meta.id = Long.valueOf(database.insert("metadata", null, values)).intValue();
            }
            ContentValues values = new ContentValues();
            values.put("document_id", documentId);
            values.put("metadata_id", meta.id);
            values.put("action", SynchroAction.NOP.id);
            values.put("uuid", 0);
            database.insert("document_metadata", null, values);

            cr.moveToNext();
        }
        cr.cursor.close();

        // Rename document table
        ((DbUtils) dbAccess).execute("ALTER TABLE document RENAME TO tmp_doc");
        ((DbUtils) dbAccess).execute("CREATE TABLE IF NOT EXISTS " + "document (id INTEGER NOT NULL PRIMARY KEY autoincrement, title varchar(255) DEFAULT NULL, created TIMESTAMP NOT NULL, last_access TIMESTAMP NOT NULL, last_edit TIMESTAMP NOT NULL, uuid int(11) default 0, revision int(11) default 0, " + "state int(11) NOT NULL default " + SynchroState.LOCAL.id + ", size int(11) DEFAULT NULL, last_ade_sync TIMESTAMP default NULL, publishing_date TIMESTAMP default NULL,filename varchar(255) default NULL, original_uri text, local_uri text," + "protection text default NULL, summary text default NULL,expiration_date TIMESTAMP default NULL, nb_pages int(32) default 0," + "last_read_page int(32) default 0, md5 varchar(32) default NULL )");
        ((DbUtils) dbAccess).execute("INSERT OR REPLACE INTO " + "document" + " (id, title, created, last_access, last_edit, uuid, revision, state, size, last_ade_sync, publishing_date, filename, original_uri, local_uri, protection, summary, expiration_date, nb_pages, last_read_page, md5) " + "SELECT id, title, created, last_access, 0, uuid, revision, state, size, last_ade_sync, publishing_date, filename, original_uri, local_uri, protection, summary, expiration_date, nb_pages, last_read_page, md5 FROM tmp_doc");
        ((DbUtils) dbAccess).execute("DROP TABLE tmp_doc");

        // Rename note table
        ((DbUtils) dbAccess).execute("ALTER TABLE note RENAME TO tmp_note");
        ((DbUtils) dbAccess).execute("CREATE TABLE IF NOT EXISTS " + "note" + " (id INTEGER NOT NULL PRIMARY KEY autoincrement, title varchar(255) DEFAULT NULL, created TIMESTAMP NOT NULL, last_access TIMESTAMP NOT NULL, last_edit TIMESTAMP NOT NULL, uuid int(11) default 0, revision int(11) default 0, " + "state int(11) NOT NULL default " + SynchroState.LOCAL.id + ", kind int NOT NULL default 0, content_type int NOT NULL default 0, ade_uuid varchar(255) default NULL, start_pos varchar(64) default NULL, " + "end_pos varchar(64) default NULL, text_snippet text default NULL, color int default NULL, page_num float default 0, content text default NULL, " + "attachment BLOB default NULL, background BLOB default NULL, fk_document_id int default NULL, fk_dictionary_id int default NULL, " + "fk_display_options int default NULL, fk_reply_to int default NULL, FOREIGN KEY (fk_document_id) REFERENCES " + "document" + " (id), FOREIGN KEY (fk_dictionary_id) REFERENCES dictionary (id), " + "FOREIGN KEY (fk_display_options) REFERENCES display_options (id), FOREIGN KEY (fk_reply_to) REFERENCES note (id))");
        ((DbUtils) dbAccess).execute("INSERT OR REPLACE INTO " + "note" + " (id, title, created, last_access, last_edit, uuid, revision, state, kind, content_type, ade_uuid, start_pos, end_pos, text_snippet, color, page_num, content, attachment, background, fk_document_id, fk_dictionary_id, fk_display_options, fk_reply_to) " + "SELECT id, title, created, last_access, 0, uuid, revision, state, kind, content_type, ade_uuid, start_pos, end_pos, highlight_text, highlight_color, page_num, content, attachment, background, fk_document_id, fk_dictionary_id, fk_display_options, fk_reply_to FROM tmp_note");
        ((DbUtils) dbAccess).execute("DROP TABLE tmp_note");
    }

    /**
     * Creates pref_default first, then stores every entry of the default SharedPreferences as a
     * string via toString, e.g. a boolean true becomes "true" and an int 3 becomes "3". The login
     * value from the separate preferences file is copied last and is null when that file lacks the
     * key.
     */
    @Override
    public void migratePreferences() {
        logStep(31);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        Map<String, ?> all = preferences.getAll();
        ((DbUtils) dbAccess).execute("CREATE TABLE IF NOT EXISTS pref_default (key varchar(255) NOT NULL PRIMARY KEY, value varchar(255))");
        for (final String key : all.keySet()) {
            final Object value = all.get(key);
            putPreference(key, value.toString());
        }
        putPreference("adobeLogin", this.context.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("adobeLogin", null));
    }

    /**
     * Writes each sketch note's attachment BLOB to its attachment file and deletes sketch notes
     * whose attachment is NULL, then rebuilds note without the attachment and background columns,
     * adding background_type set to 0 for every row. A final pass sets content_type to 1 on sketch
     * notes whose background file exists, such as those whose background migrateSketchNotes wrote
     * through getBackgroundFile.
     */
    @Override
    public void migrateSketchAttachments() {
        logStep(32);

        DbUtils.CursorResult cursor = (DbUtils.CursorResult) ((DbUtils) dbAccess).query("SELECT id, attachment FROM note WHERE content_type = " + ContentType.SKETCH.id);
        cursor.moveToFirst();

        Log.i("DbMigrations", "Found " + cursor.getCount() + " attachments");
        for (int i = 0; i < cursor.getCount(); i++) {
            int noteId = cursor.getInt(0);
            byte[] attachment = cursor.getBlob(1);

            // A sketch with no stroke data is deleted outright rather than migrated.
            if (attachment == null) {
                ((DbUtils) dbAccess).executeWithArgs("DELETE FROM note WHERE id = ?1", noteId);
            } else {
                File attachmentFile = NoteFileManager.instance.getAttachmentFile(noteId);
                try {
                    FileUtils.writeByteArrayToFile(attachmentFile, attachment);
                } catch (IOException e) {
                    // A write failure is logged and rethrown, so the attachment column is not dropped.
                    Log.e("DbMigrations", "Failed to copy attachment for note " + noteId + ": " + e.getMessage(), e);
                    throw new RuntimeException(e);
                }
            }

            cursor.moveToNext();
        }
        cursor.cursor.close();

        ((DbUtils) dbAccess).execute("ALTER TABLE note RENAME TO tmp_note");
        ((DbUtils) dbAccess).execute("CREATE TABLE IF NOT EXISTS " + "note" + " ( id INTEGER NOT NULL PRIMARY KEY autoincrement," + "title varchar(255) DEFAULT NULL," + "created TIMESTAMP NOT NULL," + "last_access TIMESTAMP NOT NULL," + "last_edit TIMESTAMP NOT NULL, uuid int(11) default 0, revision int(11) default 0, " + "state int(11) NOT NULL default " + SynchroState.LOCAL.id + ", kind int NOT NULL default 0, content_type int NOT NULL default 0, ade_uuid varchar(255) default NULL, start_pos varchar(64) default NULL, " + "end_pos varchar(64) default NULL, text_snippet text default NULL, color int default NULL, page_num float default 0, content text default NULL, " + "background_type int NOT NULL default 0, fk_document_id int default NULL, fk_dictionary_id int default NULL, " + "fk_display_options int default NULL, fk_reply_to int default NULL, FOREIGN KEY (fk_document_id) REFERENCES " + "document" + " (id), FOREIGN KEY (fk_dictionary_id) REFERENCES dictionary (id), " + "FOREIGN KEY (fk_display_options) REFERENCES display_options (id), FOREIGN KEY (fk_reply_to) REFERENCES note (id))");
        ((DbUtils) dbAccess).execute("INSERT OR REPLACE INTO " + "note" + " (id, title, created, last_access, last_edit, uuid, revision, state, kind, content_type, ade_uuid, start_pos, end_pos, text_snippet, color, page_num, content, background_type, fk_document_id, fk_dictionary_id, fk_display_options, fk_reply_to) " + "SELECT id, title, created, last_access, 0, uuid, revision, state, kind, content_type, ade_uuid, start_pos, end_pos, text_snippet, color, page_num, content, 0, fk_document_id, fk_dictionary_id, fk_display_options, fk_reply_to FROM tmp_note");
        ((DbUtils) dbAccess).execute("DROP TABLE tmp_note");

        cursor = (DbUtils.CursorResult) ((DbUtils) dbAccess).query("SELECT id FROM note WHERE content_type = " + ContentType.SKETCH.id);
        cursor.moveToFirst();

        Log.i("DbMigrations", "Found " + cursor.getCount() + " sketches");
        for (int i = 0; i < cursor.getCount(); i++) {
            int noteId = cursor.getInt(0);

            File backgroundFile = NoteFileManager.instance.getBackgroundFile(noteId);
            if (backgroundFile.exists()) {
                ((DbUtils) dbAccess).executeWithArgs("UPDATE note SET content_type = 1 WHERE id = ?1", noteId);
            }

            cursor.moveToNext();
        }
        cursor.cursor.close();
    }
}
