/*
 * Tests KakaoNetworkBridge against a local HTTP server that echoes request bodies. While the
 * com.kakao network switch is on, the bridge's connection, stream, response and WebView calls
 * reach the real ones. With the switch on, disconnect also drops the connection from
 * NetworkBridge.monitoredStreams. With the switch off, opening, connecting and reading throw
 * IOException, connectivity reads as absent, and WebView loads are dropped, so the server counts
 * no request. Each test gets its own server, started before it and stopped after.
 */
package com.safedk.android.internal.partials;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class KakaoNetworkBridgeTest {

    /**
     * Counts the exchanges the server handled; deniesWhileOff expects zero.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private URL url;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default;
        // the port actually bound is read back for url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // The reply is "echo:" plus the request body, so posting hi reads back echo:hi.
            byte[] body = ("echo:" + new String(exchange.getRequestBody().readAllBytes())).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/coins");
    }

    @After
    public void stopServer() {
        // Stops with no delay for exchanges still in progress.
        server.stop(0);
    }

    /**
     * The switch key is the package name followed by |network; commit writes it at once, so the
     * next bridge call sees it.
     */
    private static void network(boolean on) {
        RuntimeEnvironment.getApplication().getSharedPreferences("SafeDK", 0).edit().putBoolean("com.kakao|network", on).commit();
    }

    @Test
    public void forwardsWhileOn() throws IOException {
        // No switch entry is stored yet and it reads as on, so the bridge opens a real connection.
        HttpURLConnection connection = (HttpURLConnection) KakaoNetworkBridge.urlOpenConnection(url);
        // Output has to be enabled before any output stream is asked for.
        connection.setDoOutput(true);
        try (OutputStream out = KakaoNetworkBridge.urlConnectionGetOutputStream(connection)) {
            out.write("hi".getBytes());
        }
        assertEquals(200, KakaoNetworkBridge.httpUrlConnectionGetResponseCode(connection));
        assertEquals("OK", KakaoNetworkBridge.httpUrlConnectionGetResponseMessage(connection));
        assertEquals("echo:hi", new String(KakaoNetworkBridge.urlConnectionGetInputStream(connection).readAllBytes()));
        // By now the connection is registered in monitoredStreams.
        assertTrue(NetworkBridge.monitoredStreams.containsKey(connection));

        network(false); // a disconnect while off is skipped and the stream stays registered
        KakaoNetworkBridge.httpUrlConnectionDisconnect(connection);
        assertTrue(NetworkBridge.monitoredStreams.containsKey(connection));
        network(true);
        KakaoNetworkBridge.httpUrlConnectionDisconnect(connection);
        // With the switch back on, disconnect removes it.
        assertFalse(NetworkBridge.monitoredStreams.containsKey(connection));

        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        KakaoNetworkBridge.webviewLoadUrl(webView, url.toString());
        // While on, webviewLoadUrl reaches the WebView's loadUrl.
        assertEquals(url.toString(), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void deniesWhileOff() throws IOException {
        network(false);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);

        assertThrows(IOException.class, () -> KakaoNetworkBridge.urlOpenConnection(url));
        // Opened directly rather than through the bridge, so the bridge's refusals can be checked
        // on a real connection object.
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        assertThrows(IOException.class, () -> KakaoNetworkBridge.httpUrlConnectionGetResponseCode(connection));
        assertThrows(IOException.class, () -> KakaoNetworkBridge.urlConnectionGetInputStream(connection));
        assertThrows(IOException.class, () -> KakaoNetworkBridge.socketConnect(new Socket(), server.getAddress()));
        // While off the bridge reports no active network, and not connected or connecting even for
        // the manager's own network info.
        assertNull(KakaoNetworkBridge.connectivityManagerGetActiveNetworkInfo(cm));
        assertFalse(KakaoNetworkBridge.networkInfoIsConnectedOrConnecting(cm.getActiveNetworkInfo()));
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        KakaoNetworkBridge.webviewLoadUrl(webView, url.toString());
        KakaoNetworkBridge.webviewPostUrl(webView, url.toString(), new byte[0]);
        // Neither the load nor the POST reaches the WebView.
        assertNull(shadowOf(webView).getLastLoadedUrl());
        // Nothing reached the server, including the directly opened connection, whose reads all
        // went through the bridge.
        assertEquals(0, requests.get());
    }
}
