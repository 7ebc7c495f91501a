package app.library.document;

/**
 * A discussion thread opened on a document (a book or an annotation), stored in the discussion
 * table and synchronised like comments. Comments are attached to it as to any DocumentInfo. Its
 * updated, documentType, notify and private columns are DocumentInfo's modified, syncType,
 * deleted and archived, as SyncDiscussion maps them.
 */
public class Discussion extends DocumentInfo {

    public Integer mark;
}
