/*
 * Runnable that records on the drawing-note screen whether the current annotation belongs to this
 * account. When it does not, the runnable adds the owning group member's display name to the
 * screen's title. The ownership result is written to activity.ownAnnotation inside the condition,
 * so it is stored whichever branch follows.
 */
package app.notes.activity.listeners;

import app.eula.AppUtils;

import com.hw.cookie.ebookreader.model.Annotation;
import com.ixrovel.android.notes.activities.DrawNoteActivity;
import com.ixrovel.cloud.share.GroupMember;

/**
 * A simple implementation of Runnable.
 */
public final class AnnotationOwnerRunnable implements Runnable {
    public final Annotation annotation;
    public final DrawNoteActivity activity;

    public AnnotationOwnerRunnable(DrawNoteActivity activity, Annotation annotation) {
        this.activity = activity;
        this.annotation = annotation;
    }


    @Override
    public final void run() {
        // Appends the owner's name to the title when the note belongs to someone else
        if (!(activity.ownAnnotation = AppUtils.Helpers.assignAccountId(annotation))) {
            Integer accountUuid = annotation.accountUuid;
            // A missing account id or an unknown member leaves the title unchanged.
            if (accountUuid != null) {
                GroupMember member = activity.library.getMember(accountUuid);
                if (member != null) {
                    // Example: a title "Draft" and the display name "Reader" give "Draft
                    // (Reader)".
                    activity.noteTitle = activity.noteTitle + " (" + member.getDisplayName() + ")";
                }
            }
        }
    }
}
