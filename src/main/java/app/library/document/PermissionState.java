/*
 * Immutable value holding a permission type together with its current count and expiration date,
 * all fixed at construction.
 */
package app.library.document;

import com.hw.cookie.document.model.Permissions;

import java.util.Date;

public class PermissionState {
    public final Permissions.Type type;
    public final int currentCount;
    public final Date expiration;

    public PermissionState(Permissions.Type type, int currentCount, Date expiration) {
        this.type = type;
        this.currentCount = currentCount;
        this.expiration = expiration;
    }
}
