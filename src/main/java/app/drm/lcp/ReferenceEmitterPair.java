/*
 * Pairs the AtomicReference shared with the deregistration handlers and the Observable's emitter.
 * License opening can then store its status processor and signal the stream through one argument.
 */
package app.drm.lcp;

import java.util.concurrent.atomic.AtomicReference;

public final class ReferenceEmitterPair {
    public final AtomicReference reference;
    public final io.reactivex.rxjava3.core.ObservableEmitter emitter;

    public ReferenceEmitterPair(AtomicReference atomicReference, io.reactivex.rxjava3.core.ObservableEmitter emitter) {
        this.reference = atomicReference;
        this.emitter = emitter;
    }
}
