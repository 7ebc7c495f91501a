package app.server;

import android.util.Log;

import app.server.http.HttpRequest2;
import app.server.http.RequestProcessor;
import app.server.http.ResponseAdapter;
import app.util.text.StringHelpers;

import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;
import com.koushikdutta.async.http.NameValuePair;
import com.koushikdutta.async.http.server.AsyncHttpServerRequest;
import com.koushikdutta.async.http.server.AsyncHttpServerResponse;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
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
                // A failed bind reaches the error callback, which moves to the next port and
                // clears the flag, so the loop tries again.
                router.setErrorCallback(new ErrorRetryListener(this, retrying));
                listener = asyncServer.listen(InetAddress.getByName(host), port, router.getListenCallback());
            } catch (UnknownHostException e) {
                Log.e("MnoEpubServer", StringHelpers.newBuilder("").append(e.getMessage()).toString());
                /* the host name does not resolve on any port, so stop trying */
                return;
            }
        }
    }

    /**
     * Hands the request to the processor; a response the processor gave no body is ended here.
     */
    @Override
    public void onRequest(AsyncHttpServerRequest request, AsyncHttpServerResponse response) {
        Multimap<String, String> query = LinkedListMultimap.create();
        for (NameValuePair pair : request.getQuery()) {
            query.put(pair.getName(), pair.getValue());
        }
        HttpRequest2 httpRequest = new HttpRequest2(request.getPath(), query, request.getMethod());
        for (Map.Entry<String, List<String>> header : request.getHeaders().getMultiMap().entrySet()) {
            httpRequest.headers.putAll(httpRequest.lowerCaseHeader(header.getKey()), header.getValue());
        }
        ResponseAdapter adapter = new ResponseAdapter(response);
        requestProcessor.handle(httpRequest, adapter);
        if (!adapter.bodySent) {
            response.end();
        }
    }
}
