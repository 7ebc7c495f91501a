/*
 * Subscription body of the deregistration Observable. When subscribed, which deregisterBook places
 * on the io scheduler, it opens the book's LCP license with the DEREGISTER status action. The
 * shared AtomicReference and the Observable's emitter travel together in a ReferenceEmitterPair.
 * That lets license opening store its status processor and signal the stream through one argument.
 */
package app.drm.lcp;

import com.hw.cookie.ebookreader.model.BookInfos;
import com.ixrovel.android.library.activities.MnoActivity;
import com.ixrovel.drm.lcp.status.LcpStatusDocumentAction;

import java.util.concurrent.atomic.AtomicReference;

public final /* synthetic */ class DeregisterSubscriber implements io.reactivex.rxjava3.core.ObservableOnSubscribe {
    public final /* synthetic */ LcpDeregistrationHandler f$0;
    public final /* synthetic */ MnoActivity f$1;
    public final /* synthetic */ BookInfos f$2;
    public final /* synthetic */ LcpDrmSystem f$3;
    public final /* synthetic */ AtomicReference f$4;

    public /* synthetic */ DeregisterSubscriber(LcpDeregistrationHandler lcpDeregistrationHandler, MnoActivity mnoActivity, BookInfos bookInfos, LcpDrmSystem lcpDrmSystem, AtomicReference atomicReference) {
        this.f$0 = lcpDeregistrationHandler;
        this.f$1 = mnoActivity;
        this.f$2 = bookInfos;
        this.f$3 = lcpDrmSystem;
        this.f$4 = atomicReference;
    }

    @Override
    public final void subscribe(io.reactivex.rxjava3.core.ObservableEmitter emitter) {
        MnoActivity mnoActivity = this.f$1;
        BookInfos bookInfos = this.f$2;
        LcpDrmSystem lcpDrmSystem = this.f$3;
        AtomicReference atomicReference = this.f$4;
        // The pair is the stream's only link to license opening. Completion on the emitter
        // triggers DeregisterErrorAction, and an error triggers DeregisterErrorConsumer.
        ReferenceEmitterPair referenceEmitterPair = new ReferenceEmitterPair(atomicReference, emitter);
        lcpDrmSystem.openBookLicense(bookInfos, mnoActivity, referenceEmitterPair, LcpStatusDocumentAction.DEREGISTER);
    }
}
