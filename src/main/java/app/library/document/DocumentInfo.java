package app.library.document;

import app.synchro.entity.LocalSynchroEntity;

import com.hw.cookie.synchro.model.SynchroType;

import java.util.Date;

public class DocumentInfo extends LocalSynchroEntity {

    public SynchroType syncType;
    public Integer documentId;
    public Integer uuid3;
    /** The uuid of the document the discussion is opened on. */
    public Integer documentUuid;
    public boolean deleted;
    public boolean archived;
    /**
     * Both dates default to construction time, each from its own clock read.
     */
    public Date created = new Date();
    public Date modified = new Date();
}
