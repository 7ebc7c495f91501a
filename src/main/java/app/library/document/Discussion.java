package app.library.document;

import com.hw.cookie.synchro.model.SynchroType;

import java.util.Date;

/**
 * A discussion thread opened on a document (a book or an annotation), stored in the discussion
 * table and synchronised like comments. Comments are attached to it as to any DocumentInfo.
 */
public class Discussion extends DocumentInfo {

    public Date updated;
    public SynchroType documentType;
    public boolean notify;
    public boolean isPrivate;
    public Integer mark;
}
