package app.drm.lcp;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Bundles the shared reference and the emitter so they travel as one argument.
 */
public final class ReferenceEmitterPair {
    public final AtomicReference reference;
    public final i.b.a.b.f_2 emitter;

    public ReferenceEmitterPair(AtomicReference atomicReference, i.b.a.b.f_2 emitter) {
        this.reference = atomicReference;
        this.emitter = emitter;
    }
}
