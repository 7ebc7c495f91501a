package app.server;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncServerSocket;
import com.koushikdutta.async.http.server.AsyncHttpServer;
import com.koushikdutta.async.http.server.HttpServerRequestCallback;

/**
 * An HTTP server (AndroidAsync) on one host and port; every GET request goes to onRequest, which
 * subclasses implement.
 */
public abstract class EmbeddedHttpServer implements HttpServerRequestCallback {
    public AsyncServer asyncServer;
    public String host;
    public int port;
    public AsyncHttpServer router;
    /**
     * The listening socket, once bound.
     */
    public AsyncServerSocket listener;

    /**
     * Creation of an EmbeddedHttpServer specifying the host and the port of the server.
     *
     * @param hostname of the server
     * @param port     on which the server should listen
     */
    public EmbeddedHttpServer(String hostname, int port) {
        this.host = hostname;
        this.port = port;
        this.router = new AsyncHttpServer();

        asyncServer = new AsyncServer();
        // every GET request is routed to this server
        router.get("^.*", this);
    }

    public void stop() {
        AsyncServerSocket socket = this.listener;
        if (socket != null) {
            socket.stop();
            this.listener = null;
        }
        router.stop();
        asyncServer.stop();
    }
}
