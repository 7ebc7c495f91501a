/*
 * Holds an account's cloud access token together with its uuid, name and expiry date.
 */
package app.sync.model;

import java.util.Date;

public class CloudToken {
    public final Date expiration;
    public final String name;
    public final String token;
    public final int uuid;

    public CloudToken(int uuid, String name, String token, Date expiration) {
        this.uuid = uuid;
        this.name = name;
        this.token = token;
        this.expiration = expiration;
    }

    public boolean isValid() {
        // A token stays valid through its expiration instant, so an expiration equal to now still
        // counts, and a null token is invalid; expiration must be non-null whenever the token is.
        return this.token != null && !this.expiration.before(new Date());
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        b.append("{");
        b.append(this.uuid);
        b.append(", ");
        b.append(this.name);
        b.append(", token: ");
        b.append(this.token);
        b.append(", expires on ");
        b.append(this.expiration);
        b.append("}");
        return b.toString();
    }
}
