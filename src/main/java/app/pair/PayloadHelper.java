package app.pair;

import app.client.core.library.recycler.ProgressPayload;

import java.util.List;

/**
 * Reads the partial-rebind payloads a list adapter receives (notifyItemChanged(position, payload)).
 */
public final class PayloadHelper {

    private PayloadHelper() {
    }

    /**
     * The percent of the last ProgressPayload in the list, the most recent one, or null when the
     * list holds none.
     */
    public static Integer findProgress(List<?> payloads) {
        Integer progress = null;
        if (payloads != null) {
            for (Object payload : payloads) {
                if (payload instanceof ProgressPayload) {
                    progress = ((ProgressPayload) payload).percent;
                }
            }
        }
        return progress;
    }
}
