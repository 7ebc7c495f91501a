/*
 * Builds a self-contained HTML page that summarizes a list of notes. exportHtml walks the list
 * once in the given order and opens a category div wherever the grouping strategy reports a change
 * between neighbours, so a group split across the list appears more than once. Each note becomes a
 * div with a page and date header, a title with an icon, an optional highlighted excerpt, body
 * text and owner, optionally followed by its comments. HtmlDivWriter emits the markup into its
 * buffer, and the page ends with a signature and the export date.
 */
package app.notes.export;

import android.content.Context;

import app.eula.AppUtils;
import app.library.document.Comment;
import app.pair.AnnotationConverter;
import app.sharing.CloudShareService;

import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.android.note.util.CSSClass;
import com.ixrovel.assimil.zh_cn.fr.chinois.R;
import com.ixrovel.cloud.share.GroupMember;

import java.util.Date;
import java.util.List;

public class NoteHtmlExporter {
    public final CloudShareService shareService;
    public final AnnotationConverter discussionManager;
    public final Context context;

    public NoteHtmlExporter(Context context, CloudShareService shareService, AnnotationConverter discussionManager) {
        this.context = context;
        this.shareService = shareService;
        this.discussionManager = discussionManager;
    }

    public String exportHtml(List<Annotation> Annotations, NoteGroupingStrategy groupingStrategy, boolean exportComments) {
        // Tracks whether a category div is open, so it can be closed before the next group starts
        // and once more at the end.
        boolean categoryOpen = false;
        HtmlDivWriter out = new HtmlDivWriter(context, shareService, discussionManager);
        // The buffer must be assigned before any markup is appended through the writer.
        out.buffer = new StringBuilder();

        out.buffer.append("<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><style>").append("</style></head><body style=\"").append(CSSClass.BODY.styleContent).append("\">");
        String encodedTitle = context.getString(R.string.note_synthesis);

        out.buffer.append("<h1 style=\"text-align:right;\">").append(org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(encodedTitle)).append("</h1>");


        for (int i = 0; i < Annotations.size(); i++) {
            Annotation currentNote = Annotations.get(i);
            // Example with first-letter grouping: titles "Apple", "Avocado", "Banana" give a group
            // A with two notes and a group B with one.
            boolean newGroup = (i == 0) || (!groupingStrategy.isSameGroup(currentNote, Annotations.get(i - 1)));

            if (newGroup) {
                if (categoryOpen) {
                    out.closeDiv();
                }

                String title = groupingStrategy.getTitle(currentNote);

                // A null title, such as a note with no known book under BookGrouping, is shown
                // under the localized "others" label.
                if (title == null) {
                    title = context.getString(R.string.notes_others);
                }

                out.openDiv(CSSClass.CATEGORY, null);
                out.appendStyledDiv(CSSClass.CATEGORY_TITLE, null, title);

                categoryOpen = true;
            }

            out.openDiv(CSSClass.NOTE, null);

            // Example: a note on page 12 gets the header "p.12 - " followed by its creation date.
            // Without a start page only the date is shown.
            String param = currentNote.hasStartPageIndex() ? ("p." + (int) currentNote.pageNumber) : null;
            if (param != null) {
                param = new StringBuilder(param).append(" - ").append(NoteShareUtils.formatDate(currentNote.getCreated())).toString();
            } else {
                param = NoteShareUtils.formatDate(currentNote.getCreated());
            }

            out.appendStyledDiv(CSSClass.NOTE_HEADER, null, param);

            if (currentNote.isHighlight()) {
                out.appendDivWithIcon(CSSClass.NOTE_TITLE, NoteShareUtils.getNoteTitle(currentNote), out.getIconClass(currentNote));
                switch (currentNote.getHighlightStyle()) {
                    case STYLE_HIGHLIGHT:
                        // For an opaque colour such as 0xFFFFEB3B, toHexString gives "ffffeb3b"
                        // and substring(2) leaves "ffeb3b", the RGB part used as the CSS
                        // background.
                        out.appendStyledDiv(CSSClass.NOTE_HIGHLIGHT_TEXT, "background-color:#" + Integer.toHexString(currentNote.getColor()).substring(2) + ";", currentNote.text);
                        break;
                    case STYLE_UNDERLINE:
                        out.appendStyledDiv(CSSClass.NOTE_HIGHLIGHT_TEXT, "text-decoration:underline;", currentNote.text);
                        break;
                    case STYLE_STRIKETHROUGH:
                        out.appendStyledDiv(CSSClass.NOTE_HIGHLIGHT_TEXT, "text-decoration:line-through;", currentNote.text);
                        break;
                }
            } else {
                out.appendDivWithIcon(CSSClass.NOTE_TITLE, currentNote.title, out.getIconClass(currentNote));
            }
            if (currentNote.contentText != null && !AppUtils.Helpers.isNullOrEmpty(currentNote.contentText)) {
                out.appendStyledDiv(CSSClass.NOTE_TEXT, null, currentNote.contentText);
            }
            // A false result means the note belongs to another account, the same test
            // AnnotationOwnerRunnable uses. The owner's name is added only when that member is
            // known.
            if (!AppUtils.Helpers.assignAccountId(currentNote)) {
                GroupMember member = shareService.getMember(currentNote.accountUuid);
                if (member != null) {
                    out.appendStyledDiv(CSSClass.OWNER, null, member.getDisplayName());
                }
            }

            // The note div is closed before the comments, so the comment area sits beside the note
            // inside the category.
            out.closeDiv();

            // Show comments
            if (exportComments) {
                List<Comment> comments = discussionManager.toBookmarks(currentNote);
                // The comment area appears only for a note that has at least one comment, and null
                // entries are skipped.
                if (comments.size() > 0) {
                    out.openDiv(CSSClass.COMMENT_AREA, null);
                    out.appendDiv(CSSClass.COMMENT_AREA_TITLE, context.getString(R.string.commentsCount, AppUtils.Helpers.formatPageCount(context, Integer.valueOf(comments.size()))));
                    for (int j = 0; j < comments.size(); j++) {
                        Comment annotation = comments.get(j);
                        if (annotation != null) {
                            out.openDiv(CSSClass.COMMENT, null)
                                    .appendDiv(CSSClass.COMMENT_TITLE, annotation.created != null ? HtmlDivWriter.dateFormat.format(annotation.created) : "");
                            GroupMember groupMember = shareService.getMember(annotation.authorUuid);
                            out.appendStyledDiv(CSSClass.COMMENT_TEXT, null, annotation.text);
                            if (groupMember != null) {
                                out.appendStyledDiv(CSSClass.COMMENT_OWNER, null, groupMember.getDisplayName());
                            }
                            out.closeDiv();
                        }
                    }
                    out.closeDiv();
                }
            }

        }

        // Closes the last group's div. For an empty list no div was opened, and the page holds
        // only the heading and footer.
        if (categoryOpen) {
            out.closeDiv();
        }

        String appName = "Chinois";
        // The "&lt;" is turned back into "<" so markup in the string resource survives into the
        // page.
        String signature = context.getString(R.string.created_with_on, "", appName).replace("&lt;", "<");
        out.buffer.append("<h4 style=\"text-align:right;\">").append(signature + " ").append(NoteShareUtils.formatDate(new Date())).append("</h4></body></html>\n");

        return out.toString();
    }
}
