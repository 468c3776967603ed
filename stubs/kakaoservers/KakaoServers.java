package kakaoservers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the Kakao servers (account tokens, game shop, KakaoStory, images, ...): one small
 * HTTPS server on port 443 of this machine answering every Kakao host name from in-memory state
 * (the *State classes of this package). Runs point the host names here by configuration: the
 * hosts file given as -Djdk.net.hosts.file and the trust store holding this server's self-signed
 * certificate (both made by the build in target/, see pom.xml). The server's key is read from
 * -Dkakaoservers.keyStore (PKCS12, password -Dkakaoservers.keyStorePassword).
 * <p>
 * Endpoints are found by path alone, whatever the host: {@link #register(String, Handler)} adds one
 * (a path ending in "/" takes every path under it). Each area registers its own in its
 * {@code register()} method, which {@link #start()} calls.
 */
public final class KakaoServers {
    public static final int PORT = 443;
    private static final String STOP_PROPERTY = "kakaoservers.stop";

    private static final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
    private static HttpsServer server;

    private KakaoServers() {
    }

    /**
     * Starts the server unless it already runs. A server left by another class loader of this JVM
     * (another test sandbox) is stopped first, so the state of the caller's classes answers.
     */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        Object previous = System.getProperties().get(STOP_PROPERTY);
        if (previous instanceof Runnable) {
            ((Runnable) previous).run();
        }
        AccountState.register();
        GameShopState.register();
        StoryState.register();
        ImageState.register();
        TalkState.register();
        KageState.register();
        GameServerState.register();
        AppInfoState.register();
        PromotionState.register();

        String password = System.getProperty("kakaoservers.keyStorePassword", "changeit");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("kakaoservers.keyStore", "target/kakao-servers/server.p12"))) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer started = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        started.setHttpsConfigurator(new HttpsConfigurator(ssl));
        started.createContext("/", KakaoServers::dispatch);
        started.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "KakaoServers");
            thread.setDaemon(true);
            return thread;
        }));
        started.start();
        server = started;
        System.getProperties().put(STOP_PROPERTY, (Runnable) KakaoServers::stop);
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.getProperties().remove(STOP_PROPERTY);
        }
    }

    /**
     * Answers requests to that path (or, for a path ending in "/", under it) with the handler.
     */
    public static void register(String path, Handler handler) {
        handlers.put(path, handler);
    }

    private static Handler find(String path) {
        Handler handler = handlers.get(path);
        String prefix = path;
        while (handler == null && prefix.lastIndexOf('/') > 0) {
            prefix = prefix.substring(0, prefix.lastIndexOf('/'));
            handler = handlers.get(prefix + "/");
        }
        return handler;
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Handler handler = find(exchange.getRequestURI().getPath());
            response = handler == null
                    ? Response.error(404, -1, "no such endpoint: " + exchange.getRequestURI().getPath())
                    : handler.handle(new Request(exchange));
        } catch (Exception e) {
            response = Response.error(500, -1, e.toString());
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    /**
     * Answers one endpoint.
     */
    public interface Handler {
        Response handle(Request request) throws Exception;
    }
}
