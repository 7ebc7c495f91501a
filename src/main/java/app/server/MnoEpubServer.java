package app.server;

import android.util.Log;

import app.server.http.RequestProcessor;
import app.util.text.StringHelpers;

import b.s.a.g_2;

import com.koushikdutta.async.AsyncServer;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An EmbeddedHttpServer holding the processor for the incoming requests.
 */
public class MnoEpubServer extends EmbeddedHttpServer {
    public final RequestProcessor requestProcessor;

    public MnoEpubServer(String hostname, int port, RequestProcessor requestProcessor) {
        super(hostname, port);
        this.requestProcessor = requestProcessor;
    }

    public void bind() {
        final AtomicBoolean retrying = new AtomicBoolean();
        while (!retrying.get()) {
            try {
                retrying.set(true);
                router.e = new ErrorRetryListener(this, retrying);
                AsyncServer.e_2 result = new AsyncServer.e_2<>(null);
                MnoEpubServer.super.asyncServer.e(
                        new b.s.a.f_2(
                                asyncServer, InetAddress.getByName(host), port, router.d, result));
                g_2 listener = (g_2) result.a;
            } catch (UnknownHostException e) {
                Log.e("MnoEpubServer", StringHelpers.newBuilder("").append(e.getMessage()).toString());
                retrying.set(false);
                /* try the next port */
                this.port = this.port + 1;
            }
        }
    }
}
