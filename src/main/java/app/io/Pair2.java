/*
 * Pair with two final members of any types whose equality and hash depend on both members, so it
 * can serve as a composite map key or set element.
 */
package app.io;

import app.util.text.StringHelpers;

import codec.NoteCodec;

/**
 * A 2-tuple of possibly-different types.
 */
public class Pair2<F, S> {

    public final F first;
    public final S second;

    public Pair2(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof Pair2)) {
            return false;
        }
        // Any Pair2 is accepted regardless of its type arguments, since those are erased at
        // runtime.
        final Pair2 p = (Pair2) o;
        return NoteCodec.equal(p.first, first) && NoteCodec.equal(p.second, second);
    }

    @Override
    public int hashCode() {
        // XOR of the member hashes with null counting 0: hashes 5 and 3 give 6, and a pair whose
        // members hash alike gives 0.
        int result = first == null ? 0 : first.hashCode();
        result ^= second == null ? 0 : second.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return StringHelpers.newBuilder("Pair{first=")
                       .append(first)
                       .append(", second=").append(second)
                       .append('}')
                       .toString();
    }
}
