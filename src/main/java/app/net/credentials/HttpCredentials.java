/*
 * Holds the host, port, username and password of one HTTP login. Value equality makes duplicate
 * entries collapse inside a set.
 */
package app.net.credentials;

import app.util.text.StringHelpers;

public class HttpCredentials {

    public String host;
    public int port;
    public String username;
    public String password;

    /**
     * A no-argument constructor lets reflection-based readers such as Gson create instances.
     */
    public HttpCredentials() {
    }

    public HttpCredentials(String host, int port, String username, String password) {
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
    }

    /**
     * Host is compared without a null check, so it must be non-null. Username and password may be
     * null, and a null only matches another null.
     */
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || HttpCredentials.class != o.getClass()) return false;

        HttpCredentials that = (HttpCredentials) o;

        return port == that.port && host.equals(that.host) && (username != null ? username.equals(that.username) : that.username == null) && (password != null ? password.equals(that.password) : that.password == null);
    }

    /**
     * Combines the same four fields as equals with the usual 31 multiplier, so equal objects hash
     * alike. A null host throws here too.
     */
    public int hashCode() {
        int i = host.hashCode();
        i = 31 * i + port;
        i = 31 * i + (username != null ? username.hashCode() : 0);
        i = 31 * i + (password != null ? password.hashCode() : 0);
        return i;
    }

    /**
     * For host a, port 80, username u and password p the text is MnoCredentials{host='a', port=80,
     * username='u', password='p'}.
     */
    public String toString() {
        StringBuilder stringBuilder = StringHelpers.newBuilder("MnoCredentials{host='");
        StringHelpers.appendStringCharString(stringBuilder, this.host, '\'', ", port=");
        stringBuilder.append(this.port);
        stringBuilder.append(", username='");
        StringHelpers.appendStringCharString(stringBuilder, this.username, '\'', ", password='");
        return StringHelpers.appendStringChars(stringBuilder, this.password, '\'', '}');
    }
}
