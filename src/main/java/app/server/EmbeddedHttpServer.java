package app.server;

import b.s.a.D.g.h_2;
import b.s.a.g_2;
import b.s.a.t;

import com.koushikdutta.async.AsyncServer;

import java.util.ArrayList;
import java.util.PriorityQueue;
import java.util.WeakHashMap;
import java.util.concurrent.Semaphore;
import java.util.regex.Pattern;

public class EmbeddedHttpServer implements h_2 {
    public AsyncServer asyncServer;
    public String host;
    public int port;
    public b.s.a.D.g.a router;

    /**
     * Creation of an EmbeddedHttpServer specifying the host and the port of the server.
     *
     * @param hostname of the server
     * @param port     on which the server should listen
     */
    public EmbeddedHttpServer(String hostname, int port) {
        this.host = hostname;
        this.port = port;
        this.router = new b.s.a.D.g.a();

        asyncServer = new AsyncServer();
        // every GET request is routed to this server
        b.s.a.D.g.a.b_2 routeHandler = new b.s.a.D.g.a.b_2(null);
        routeHandler.a = Pattern.compile("^.*");
        routeHandler.b = this;
        b.s.a.D.g.a currentRouter = router;
        synchronized (currentRouter.f_3) {
            ArrayList<b.s.a.D.g.a.b_2> getRoutes = currentRouter.f_3.get("GET");
            if (getRoutes == null) {
                getRoutes = new ArrayList<>();
                currentRouter.f_3.put("GET", getRoutes);
            }

            getRoutes.add(routeHandler);
        }
    }

    public void stop() {
        ArrayList<g_2> listeners = router.c;
        if (listeners != null) {
            for (g_2 listener : listeners) {
                listener.stop();
            }
        }
        AsyncServer server = this.asyncServer;
        boolean onServerThread;
        Semaphore semaphore;
        synchronized (server) {
            onServerThread = server.h == Thread.currentThread();
            t selector = server.d;
            if (selector == null) {
                return;
            }
            WeakHashMap<Thread, AsyncServer> activeServers = AsyncServer.c;
            synchronized (activeServers) {
                activeServers.remove(server.h);
            }
            semaphore = new Semaphore(0);
            server.g.add(new AsyncServer.f_2(new b.s.a.e_2(server, selector, semaphore), 0L));
            selector.c();
            AsyncServer.h(selector);
            server.g = new PriorityQueue<>(1, AsyncServer.g_2.c);
            server.d = null;
            server.h = null;
        }
        if (!onServerThread) {
            try {
                semaphore.acquire();
            } catch (Exception ignored) {
                // the wait for the shutdown is given up
            }
        }
    }
}
