// Stand-in for the app's backend, which cannot be had: a small HTTP server on the loopback
// interface (JDK HttpServer) answering the endpoints the app's jobs call, keeping its own state.
// Sign-in, payment and ad endpoints are plain stand-ins (payments answer unpaid); it checks no
// signature it cannot check. Each area's endpoints live in one handler file, listed in handlers().
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

public final class StubServer {

    /** An area's endpoints: registers its routes (and seeds the state it starts with) once, when the server starts. */
    public interface Handler {
        void register(Routes routes, State state);
    }

    /** The handlers, one an area. */
    static List<Handler> handlers() {
        return Arrays.asList(
                new SessionHandler(),
                new HomeHandler(),
                new AccountHandler(),
                new PayHandler(),
                new RideCodeHandler(),
                new RideSdkHandler(),
                new WebHandler(),
                new MetroLibHandler());
    }

    private static StubServer instance;

    private final HttpServer http;
    private final Routes routes = new Routes();
    private final State state = new State();

    /** A server of its own (not the shared one that start() gives); port 0 = any free port. */
    StubServer(int port) throws IOException {
        for (Handler h : handlers()) {
            h.register(routes, state);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts the server once (port from the system property stub.port, default 18080, 0 = any free port). */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer(Integer.getInteger("stub.port", 18080));
            } catch (IOException e) {
                throw new IllegalStateException("stub server: cannot listen on 127.0.0.1:" + Integer.getInteger("stub.port", 18080), e);
            }
        }
        return instance;
    }

    /** Stops the shared server (start() makes a new one). */
    public static synchronized void stop() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
        // tests point the app's fixed hosts at the server as their proxy: that goes with it
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("http.nonProxyHosts");
    }

    void close() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public State state() {
        return state;
    }

    private void serve(HttpExchange ex) throws IOException {
        Response resp;
        try {
            Request req = Request.read(ex, state);
            resp = routes.dispatch(req);
        } catch (Throwable t) {
            t.printStackTrace();
            resp = Response.text(500, "stub server: " + t);
        }
        byte[] body = resp.body();
        ex.getResponseHeaders().set("Content-Type", resp.contentType());
        ex.sendResponseHeaders(resp.status(), body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        StubServer s = start();
        System.out.println("stub server listening on " + s.baseUrl());
        Thread.currentThread().join();
    }
}
