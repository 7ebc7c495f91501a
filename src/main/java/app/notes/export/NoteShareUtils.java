/*
 * Turns a selection of notes into share content: a title, a plain-text body and file attachments.
 * buildShareData picks the form by selection size, using buildNoteText for text and
 * NoteHtmlExporter plus NoteFileManager for the multi-note HTML file; sketch notes add a copy of
 * their rendered thumbnail. shareAnnotations is the entry point: when any note has comments it
 * first asks through a dialog whether to include them and hands the answer to ShareCallback,
 * otherwise it shares at once without comments.
 */
package app.notes.export;

import android.content.Context;
import android.util.Log;

import app.eula.AppUtils;
import app.book.open.DialogHost;
import app.pair.AnnotationConverter;
import app.reader.request.ShareContent;
import app.explorer.filesystem.FileSystemItem;
import app.explorer.filesystem.LocalFileItem;
import app.reader.dialog.ShareHelper;
import app.sharing.CloudShareService;
import app.io.zip.StringUtils;
import app.annotation.AnnotationStore;
import app.annotation.BookInfosStore;
import app.annotation.BookSynchronizer;
import app.document.service.GenericDocumentService2;
import app.util.text.StringHelpers;

import com.hw.cookie.ebookreader.model.Annotation;
import com.hw.cookie.ebookreader.model.BookInfos;
import com.hw.cookie.ebookreader.model.Bookmark;
import com.hw.cookie.ebookreader.model.Highlight;
import com.hw.cookie.notebook.model.ContentType;
import com.ixrovel.android.note.model.SketchNoteFiles;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class NoteShareUtils {
    /**
     * String resource for each content type's label, used for bookmark lines; read-only once the
     * static block has filled it.
     */
    public static final Map<ContentType, Integer> contentTypeLabels;
    /**
     * Style 3 is DateFormat.SHORT for both the date and the time; used for the created line.
     */
    public static final DateFormat dateFormat = DateFormat.getDateTimeInstance(3, 3);

    static {
        Map<ContentType, Integer> types = new EnumMap(ContentType.class);
        types.put(ContentType.EMPTY, Integer.valueOf(R.string.bookmark_label));
        types.put(ContentType.TEXT, Integer.valueOf(R.string.notetype_text));
        types.put(ContentType.SKETCH, Integer.valueOf(R.string.notetype_sketch));
        types.put(ContentType.WORD, Integer.valueOf(R.string.notetype_lexicon));
        contentTypeLabels = Collections.unmodifiableMap(types);
    }

    /**
     * For a sketch, copies the rendered note file to the NOTE_ID file, keeping its modification
     * date, and attaches the copy. If the copy fails the error is logged and nothing is added;
     * other content types are ignored.
     */
    public static void addSketchAttachment(Annotation annotation, List<FileSystemItem> files) {
        if (annotation.getContentType() == ContentType.SKETCH) {
            NoteFileManager noteFiles = NoteFileManager.instance;
            int noteId = annotation.documentId;
            File sketchFile = null;
            File file = noteFiles.getFileFor(noteId, SketchNoteFiles.NOTE);
            File rasterFile = noteFiles.getFileFor(noteId, SketchNoteFiles.NOTE_ID);
            try {
                FileUtils.copyFile(file, rasterFile, true);
                sketchFile = rasterFile;
            } catch (Exception e) {
                StringHelpers.logException(e, StringHelpers.newBuilder(""), "NoteFileUtils", e);
            }
            if (sketchFile != null) {
                files.add(new LocalFileItem(sketchFile));
            }
        }
    }

    // only for sketches
    public static void addAttachments(List<Annotation> annotations, List<FileSystemItem> files) {
        for (Annotation annotation : annotations) {
            addSketchAttachment(annotation, files);
        }
    }

    /**
     * An empty title on a highlight is replaced by the highlighted text cut by
     * StringUtils.truncate at 23; any other title is returned as it is, possibly empty.
     */
    public static String getNoteTitle(Annotation annotation) {
        String title = annotation.title;
        if (StringUtils.isEmpty(title) && (annotation instanceof Highlight)) {
            return StringUtils.truncate(((Highlight) annotation).text, 23);
        }
        return title;
    }

    /**
     * addComments reaches only the HTML export, so it matters just for selections of two or more
     * notes.
     */
    public static ShareContent buildShareData(Context context, CloudShareService shareService, Collection<Annotation> selectedItems, BookInfosStore bookService, AnnotationConverter discussionManager, boolean addComments) {
        String noteSharingTitleKey = context.getString(R.string.share_notes_label);
        List<FileSystemItem> fileItems = new ArrayList();
        if (selectedItems.size() == 1) {//Single selected item is shared as text
            Annotation annotation = selectedItems.iterator().next();

            // bookService must be a BookSynchronizer; when no book is found, the document line is
            // left out of the text.
            String noteText = NoteShareUtils.buildNoteText(context, annotation, ((BookSynchronizer) bookService).findBookOf(annotation));
            NoteShareUtils.addSketchAttachment(annotation, fileItems);

            return new ShareContent(NoteShareUtils.getMultipleTitle(selectedItems.size(), noteSharingTitleKey, context),
                    noteText,
                    fileItems,
                    noteSharingTitleKey,
                    LocalFileItem.class);
        } else if (selectedItems.size() > 1) { // Multiple selected item is shared as HTML
            List<Annotation> annotationList = new ArrayList(selectedItems);
            Collections.sort(annotationList, new Annotation.DateExtractor());
            // Notes are grouped by first letter, by date within a letter (the sort is stable).
            NoteGroupingStrategy grouping = new NoteGroupingStrategy.FirstLetterGrouping();
            Collections.sort(annotationList, java.util.Comparator.comparing(grouping::getTitle));
            String html = new NoteHtmlExporter(context, shareService, discussionManager).exportHtml(annotationList, grouping, addComments);
            File htmlFile = null;
            // The HTML goes to the Notes folder with the prefix Share -. If writing it fails, the
            // share still goes out with only the sketch attachments and an empty body.
            try {
                htmlFile = NoteFileManager.instance.exportHtml(html, "Share -");
            } catch (IOException e) {
                Log.w("NoteExporterUtils", e.getMessage(), e);
            }
            // Sketch copies are added before the HTML file, so the HTML file, when present, is the
            // last attachment.
            NoteShareUtils.addAttachments(annotationList, fileItems);
            if (htmlFile != null)
                fileItems.add(new LocalFileItem(htmlFile));
            return new ShareContent(NoteShareUtils.getMultipleTitle(annotationList.size(), noteSharingTitleKey, context),
                    "",
                    fileItems,
                    noteSharingTitleKey,
                    LocalFileItem.class);
        } else { // Empty selection
            // With no selection the loop adds nothing, so the share has an empty body, no
            // attachments and a count of 0 in its title.
            List<Annotation> annotationList = new ArrayList(selectedItems);
            Collections.sort(annotationList, new Annotation.DateExtractor());
            StringBuilder sb = new StringBuilder();
            for (Annotation annotation2 : annotationList) {
                sb.append(NoteShareUtils.buildNoteText(context, annotation2, ((BookSynchronizer) bookService).findBookOf(annotation2)));
                sb.append("\n");
                sb.append("\n- - - - - - - - - - - - - - - - - - - - - - - - - -\n");
                sb.append("\n");
            }
            NoteShareUtils.addAttachments(annotationList, fileItems);
            return new ShareContent(NoteShareUtils.getMultipleTitle(annotationList.size(), noteSharingTitleKey, context),
                    sb.toString(),
                    fileItems,
                    noteSharingTitleKey,
                    LocalFileItem.class);
        }
    }

    public static String formatDate(Date date) {
        return dateFormat.format(date);
    }

    /**
     * The format string gets the count as text, the type label and the fixed string Chinois as its
     * three arguments.
     */
    public static String getMultipleTitle(int itemsCount, String typeLabel, Context context) {
        return context.getString(R.string.share_multiple_title, Integer.toString(itemsCount), typeLabel, "Chinois");
    }

    /**
     * Traced layout: the title line; if the book is known, a document line with page suffix and
     * then a blank line; for a bookmark, a note-type line with its label; for a highlight, its
     * text between dotted rules; then, when contentText is non-empty and the note is not a sketch,
     * the content between dotted rules; last, a created line when a creation date exists. hasText
     * is reset after the book block, so only a highlight puts a blank line before the content.
     */
    public static String buildNoteText(Context context, Annotation annotation, BookInfos bookInfos) {
        String title = NoteShareUtils.getNoteTitle(annotation);
        String shareText = context.getString(R.string.share_title, title);

        boolean hasContent = StringUtils.isNotEmpty(annotation.contentText) && annotation.getContentType() != ContentType.SKETCH;
        boolean hasText = false;

        if (bookInfos != null) {
            shareText = StringHelpers.newBuilderTwoStrings(shareText, "\n").append(context.getString(R.string.share_document_label, bookInfos.title)).append(getPageSuffix(context, annotation)).toString();
            hasText = true;
        }
        if (hasText) {
            shareText = StringHelpers.concatStrings(shareText, "\n");
            hasText = false;
        }

        boolean isBookmark = annotation instanceof Bookmark;
        if (isBookmark) {
            // The label is looked up in contentTypeLabels by the note's content type, and the page
            // suffix is repeated here for bookmarks.
            shareText = StringHelpers.concatStrings(StringHelpers.newBuilderTwoStrings(shareText, "\n").append(context.getString(R.string.notetype)).append(": ").append(isBookmark ? context.getString(contentTypeLabels.get(annotation.getContentType()).intValue()) : "").append(getPageSuffix(context, annotation)).toString(), "\n......................................\n");
        } else if (annotation instanceof Highlight) {
            Highlight highlight = (Highlight) annotation;
            shareText = StringHelpers.concatStrings(StringHelpers.newBuilder(StringHelpers.concatStrings(StringHelpers.newBuilderTwoStrings(shareText, "\n").append(context.getString(R.string.share_highligted_text)).toString(), "\n......................................\n")).append(highlight.text).toString(), "\n......................................\n");
            hasText = true;
        }

        if (hasContent) {
            if (hasText) {
                shareText = StringHelpers.concatStrings(shareText, "\n");
            }
            shareText = StringHelpers.concatStrings(StringHelpers.newBuilder(StringHelpers.concatStrings(StringHelpers.newBuilder(shareText).append(context.getString(R.string.share_content)).toString(), "\n......................................\n")).append(annotation.contentText).toString(), "\n......................................\n");
        }

        if (annotation.getCreated() != null) {
            shareText = StringHelpers.newBuilderTwoStrings(shareText, "\n").append(context.getString(R.string.share_created_date, formatDate(annotation.getCreated()))).toString();
        }

        return shareText;
    }

    /**
     * When the note has a start page index, returns a space and the page_number_abr text in
     * parentheses, otherwise an empty string; pageNumber is cast to int before formatting, so a
     * page of 12 formats as 12.
     */
    public static String getPageSuffix(final Context context, final Annotation annotation) {
        String pageStr = null;
        if (annotation.hasStartPageIndex()) {
            pageStr = context.getString(R.string.page_number_abr, "" + Integer.valueOf((int) annotation.pageNumber));
        }
        return pageStr != null ? StringHelpers.concat3(" (", pageStr, ")") : "";
    }

    /**
     * annotationService must be a GenericDocumentService2 whose daoHolder tells whether any
     * selected note has comments. If so, a yes/no dialog with an include-comments checkbox,
     * unchecked by default, hands the share to ShareCallback; otherwise the share is built at once
     * without comments.
     */
    public static void shareAnnotations(final Collection<Annotation> annotations,
                                        AnnotationStore annotationService,
                                        final BookInfosStore bookService,
                                        final CloudShareService shareService,
                                        final DialogHost mnoDialogManagerAware,
                                        final AnnotationConverter discussionManager) {
        final Context context = mnoDialogManagerAware.getContext();
        if (((GenericDocumentService2) annotationService).daoHolder.hasComments(annotations)) {
            AppUtils.Helpers.openYesNoCheckbox(mnoDialogManagerAware, context.getString(R.string.share_label),
                    context.getString(R.string.show_annotations_comments),
                    context.getString(R.string.include_comments),
                    false,
                    R.string.validate, R.string.cancel_label,
                    new ShareCallback(mnoDialogManagerAware, context, shareService, annotations, bookService, discussionManager)
            );
        } else {
            ShareHelper.shareItems(mnoDialogManagerAware, NoteShareUtils.buildShareData(context, shareService, annotations, bookService, discussionManager, false));
        }
    }
}
