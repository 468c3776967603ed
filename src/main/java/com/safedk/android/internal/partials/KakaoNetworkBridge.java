/*
 * Routes network calls made for "com.kakao" through a per-SDK switch in NetworkBridge: most
 * methods log, then either run the platform call they mirror or refuse it. How a refusal shows
 * depends on the call: connection, stream and socket methods throw IOException, connectivity
 * queries return null or false, and WebView loads are skipped without error. URLConnection methods
 * time the call and report it through NetworkBridge.monitorRequest, and their stream getters
 * return streams wrapped by CreativeInfoManager. urlConnectionGetInputStream and
 * httpUrlConnectionDisconnect share NetworkBridge.monitoredStreams: the first registers an HTTP
 * connection with its MonitoredInputStream, and the second removes it and reports the stream
 * finished. Reading the "connected" field before connecting lets the output-stream and
 * response-message methods skip a request that was already reported.
 */
package com.safedk.android.internal.partials;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.internal.MonitoredInputStream;
import com.safedk.android.utils.Logger;
import com.safedk.android.utils.ReflectionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import javax.net.SocketFactory;

public class KakaoNetworkBridge {

	/**
	 * Returns null when access is off, which is the value the platform also gives when no network
	 * is active, so callers must already handle null.
	 */
	public static NetworkInfo connectivityManagerGetActiveNetworkInfo(ConnectivityManager connectivityManager) {
		Logger.d("KakaoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KakaoNetworkBridge;->connectivityManagerGetActiveNetworkInfo(Landroid/net/ConnectivityManager;)Landroid/net/NetworkInfo;");
                if (NetworkBridge.isNetworkEnabled("com.kakao")) {
                    return connectivityManager.getActiveNetworkInfo(); 
                }
                return null;
	}

	/**
	 * When access is off this answers false without reading networkInfo, so the caller sees a
	 * network that is not connected.
	 */
	public static boolean networkInfoIsConnectedOrConnecting(NetworkInfo networkInfo) {
		Logger.d("KakaoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KakaoNetworkBridge;->networkInfoIsConnectedOrConnecting(Landroid/net/NetworkInfo;)Z");
                if (NetworkBridge.isNetworkEnabled("com.kakao")) {
                    return networkInfo.isConnectedOrConnecting(); 
                }
                return false;
	}
	
	/**
	 * Gated but not timed or reported here, because opening a URLConnection does not send
	 * anything; reporting happens later in connect, the stream getters or the response methods.
	 */
	public static URLConnection urlOpenConnection(URL url) throws IOException {
		Logger.d("KakaoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KakaoNetworkBridge;->urlOpenConnection(Ljava/net/URL;)Ljava/net/URLConnection;");
                if (NetworkBridge.isNetworkEnabled("com.kakao")) {
                    return url.openConnection(); 
                }
                else {
                    throw new IOException("Network access denied.");
                }  
	}

	/**
	 * Same gate as the one-argument form, with the proxy passed through unchanged.
	 */
	public static URLConnection urlOpenConnection(URL url, Proxy proxy) throws IOException {
		Logger.d("KakaoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KakaoNetworkBridge;->urlOpenConnection(Ljava/net/URL;Ljava/net/Proxy;)Ljava/net/URLConnection;");
                if (NetworkBridge.isNetworkEnabled("com.kakao")) {
                    return url.openConnection(proxy); 
                }
                else {
                    throw new IOException("Network access denied.");
                }  
	}

	/**
	 * The refusal comes before any timing, so a denied connect leaves no monitorRequest record.
	 */
	public static void urlConnectionConnect(URLConnection urlConnection) throws IOException {
		Logger.d("KakaoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KakaoNetworkBridge;->urlConnectionConnect(Ljava/net/URLConnection;)V");
                if (!NetworkBridge.isNetworkEnabled("com.kakao")) {
                    throw new IOException("Network access denied.");
                }
                
                // startTime is taken right before connect(), so the reported span covers only the
                // connection; if connect() throws, the report below is skipped.
                long startTime = System.currentTimeMillis();
                
		urlConnection.connect(); 
                
                NetworkBridge.monitorRequest("com.kakao", startTime, urlConnection.getURL().toString());
	}

	/**
	 * Returns the stream from CreativeInfoManager.watchInputStream rather than the connection's
	 * own stream, so the caller reads through the watched stream.
	 */
	public static InputStream urlConnectionGetInputStream(URLConnection urlConnection) throws IOException {
		Logger.d("KakaoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KakaoNetworkBridge;->urlConnectionGetInputStream(Ljava/net/URLConnection;)Ljava/io/InputStream;");
                if (!NetworkBridge.isNetworkEnabled("com.kakao")) {
                    throw new IOException("Network access denied.");
                }

                long startTime = System.currentTimeMillis();

                // Read once and reused for watching and for the request report.
                final String url = urlConnection.getURL().toString();

                // Header fields are read before getInputStream(), and both go to
                // CreativeInfoManager.watchInputStream. On an HTTP connection, reading the headers is itself
                // enough to send the request.
                Map<String, List<String>> headers = urlConnection.getHeaderFields();
                
                InputStream inputStream = CreativeInfoManager.watchInputStream("com.kakao",
                    url, urlConnection.getInputStream(), headers); 
                
                // Reached only after getHeaderFields and getInputStream both returned; if
                // getInputStream throws, for example on an HTTP error status, this method reports
                // nothing.
                NetworkBridge.monitorRequest("com.kakao", startTime, url);
                
                // Only an HTTP connection whose stream came back as a MonitoredInputStream is registered in
                // NetworkBridge.monitoredStreams. httpUrlConnectionDisconnect later removes that entry and calls
                // reportFinished() on the stream.
                if (urlConnection instanceof HttpURLConnection && inputStream instanceof MonitoredInputStream) {
                    Logger.d("SafeDKNetwork", "following HttpURLConnection:" + urlConnection + " and stream: " +  inputStream);
                    MonitoredInputStream bridgedStream = (MonitoredInputStream) inputStream;
                    HttpURLConnection httpURLConnection = (HttpURLConnection) urlConnection;
                    NetworkBridge.monitoredStreams.put(httpURLConnection, bridgedStream);
                    bridgedStream.setConnection(httpURLConnection);
                }
                
                return inputStream;
	}

	/**
	 * Works like the input-stream method, but reports the request only if the connection was not
	 * yet connected.
	 */
	public static OutputStream urlConnectionGetOutputStream(URLConnection urlConnection) throws IOException {
		Logger.d("KakaoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KakaoNetworkBridge;->urlConnectionGetOutputStream(Ljava/net/URLConnection;)Ljava/io/OutputStream;");
                if (!NetworkBridge.isNetworkEnabled("com.kakao")) {
                    throw new IOException("Network access denied.");
                }

                long startTime = System.currentTimeMillis();

                // This reads the connection's "connected" field through ReflectionUtils.getFieldValue before
                // getOutputStream() connects it, so a request already monitored on connect is not
                // counted again. The flag is cast to Boolean, so a null result would throw here.
                boolean connected = (Boolean) ReflectionUtils.getFieldValue(urlConnection, "connected");

                // getOutputStream() may connect the connection itself, which is why the flag had
                // to be read before this call.
                OutputStream originalOutputStream = urlConnection.getOutputStream();

                String url = urlConnection.getURL().toString();
                
                // The caller writes through this watched stream, not through originalOutputStream.
                OutputStream outputStream = CreativeInfoManager.watchOutputStream("com.kakao", url, originalOutputStream);

                // Example: urlConnectionConnect followed by this method gives connected true, so
                // only connect reported the request; calling this on a fresh connection gives
                // connected false, and this is the only report.
                if (!connected) {
                    NetworkBridge.monitorRequest("com.kakao", startTime, url);
                }
                
                return outputStream;

	}

	/**
	 * Unlike httpUrlConnectionGetResponseMessage, this reports on every call without checking the
	 * connected flag, and then passes the URL to CreativeInfoManager.onResponse.
	 */
	public static int httpUrlConnectionGetResponseCode(HttpURLConnection httpUrlConnection) throws IOException {
		Logger.d("KakaoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KakaoNetworkBridge;->httpUrlConnectionGetResponseCode(Ljava/net/HttpURLConnection;)I");
                if (!NetworkBridge.isNetworkEnabled("com.kakao")) {
                    throw new IOException("Network access denied.");
                }
                
                long startTime = System.currentTimeMillis();
                
                // If getResponseCode throws, neither the report nor onResponse happens.
                int responseCode = httpUrlConnection.getResponseCode(); 
                
                String uri = httpUrlConnection.getURL().toString();
                
                NetworkBridge.monitorRequest("com.kakao", startTime, uri);
                
                CreativeInfoManager.onResponse("com.kakao", uri);
                
                return responseCode;
	}

	/**
	 * Same gate and timing as the response-code method, but without
	 * CreativeInfoManager.onResponse.
	 */
	public static String httpUrlConnectionGetResponseMessage(HttpURLConnection httpUrlConnection) throws IOException {
		Logger.d("KakaoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KakaoNetworkBridge;->httpUrlConnectionGetResponseMessage(Ljava/net/HttpURLConnection;)Ljava/lang/String;");
                if (!NetworkBridge.isNetworkEnabled("com.kakao")) {
                    throw new IOException("Network access denied.");
                }
                
                long startTime = System.currentTimeMillis();
                
                // Read before getResponseMessage(), which connects on demand, so connected is true
                // only if the connection was already connected.
                boolean connected = (Boolean) ReflectionUtils.getFieldValue(httpUrlConnection, "connected");
                
                String retString = httpUrlConnection.getResponseMessage(); 
                
                // monitor only when connect() wasn't called directly by the code. 
                if (!connected) {
                    NetworkBridge.monitorRequest("com.kakao", startTime, httpUrlConnection.getURL().toString());
                }
                
                return retString;
	}
        
   	/**
   	 * A denied disconnect returns without throwing and leaves the connection open.
   	 */
   	public static void httpUrlConnectionDisconnect(HttpURLConnection httpUrlConnection)  {
		Logger.d("KakaoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KakaoNetworkBridge;->httpUrlConnectionDisconnect(Ljava/net/HttpURLConnection;)V");
            // When access is off, disconnect() is skipped entirely and the NetworkBridge.monitoredStreams entry
            // stays in place.
            if (NetworkBridge.isNetworkEnabled("com.kakao")) {
                try {
                    // Removing the entry keeps NetworkBridge.monitoredStreams from holding disconnected
                    // connections. Any failure here is swallowed so that disconnect() still runs.
                    MonitoredInputStream bridgedStream = NetworkBridge.monitoredStreams.remove(httpUrlConnection);
                    if (bridgedStream != null){
                        bridgedStream.reportFinished();
                    }
                }
                catch (Throwable e) {
                    // quietly catch and ignore.
                }

                // Runs after reportFinished, so the stream is reported finished before the
                // connection is torn down.
                httpUrlConnection.disconnect();
                }
            }
        
        /**
         * Each createSocket overload only gates the call; sockets made here get no timing, request
         * report or stream wrapping.
         */
        public static Socket socketFactoryCreateSocket(SocketFactory socketFactory, String host, int port) throws IOException {
            Logger.d("KakaoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KakaoNetworkBridge;->socketFactoryCreateSocket(Ljavax/net/SocketFactory;Ljava/lang/String;I)Ljava/net/Socket;");
            
            if (!NetworkBridge.isNetworkEnabled("com.kakao")) {
                throw new IOException("Network access denied");
            }
            
            return socketFactory.createSocket(host, port); 
        }

        public static Socket socketFactoryCreateSocket(SocketFactory socketFactory, InetAddress host, int port) throws IOException {
            Logger.d("KakaoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KakaoNetworkBridge;->socketFactoryCreateSocket(Ljavax/net/SocketFactory;Ljava/net/InetAddress;I)Ljava/net/Socket;");
            
            if (!NetworkBridge.isNetworkEnabled("com.kakao")) {
                throw new IOException("Network access denied");
            }
            
            return socketFactory.createSocket(host, port); 
        }

        public static Socket socketFactoryCreateSocket(SocketFactory socketFactory, InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            Logger.d("KakaoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KakaoNetworkBridge;->socketFactoryCreateSocket(Ljavax/net/SocketFactory;Ljava/net/InetAddress;ILjava/net/InetAddress;I)Ljava/net/Socket;");
            
            if (!NetworkBridge.isNetworkEnabled("com.kakao")) {
                throw new IOException("Network access denied");
            }
            
            return socketFactory.createSocket(address, port, localAddress, localPort); 
        }

        public static Socket socketFactoryCreateSocket(SocketFactory socketFactory, String host, int port, InetAddress localHost, int localPort) throws IOException {
            Logger.d("KakaoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KakaoNetworkBridge;->socketFactoryCreateSocket(Ljavax/net/SocketFactory;Ljava/lang/String;ILjava/net/InetAddress;I)Ljava/net/Socket;");    
           
            if (!NetworkBridge.isNetworkEnabled("com.kakao")) {
                throw new IOException("Network access denied");
            }
            
            return socketFactory.createSocket(host, port, localHost, localPort); 
        }
        
	/**
	 * Raw socket methods throw when access is off but, unlike the URLConnection methods, record
	 * nothing through monitorRequest.
	 */
	public static void socketConnect(Socket socket, SocketAddress remoteAddr) throws IOException {
		Logger.d("KakaoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KakaoNetworkBridge;->socketConnect(Ljava/net/Socket;Ljava/net/SocketAddress;)V");
                if (NetworkBridge.isNetworkEnabled("com.kakao") == false) {
                    throw new IOException("Network access denied.");
                }
		socket.connect(remoteAddr); 
	}
    
	/**
	 * timeout goes unchanged to Socket.connect, where zero means wait without limit.
	 */
	public static void socketConnect(Socket socket, SocketAddress remoteAddr, int timeout) throws IOException {
		Logger.d("KakaoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KakaoNetworkBridge;->socketConnect(Ljava/net/Socket;Ljava/net/SocketAddress;I)V");
                if (NetworkBridge.isNetworkEnabled("com.kakao") == false) {
                    throw new IOException("Network access denied.");
                }
		socket.connect(remoteAddr, timeout); 
	}
    
	public static void socketBind(Socket socket, SocketAddress localAddr) throws IOException {
		Logger.d("KakaoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KakaoNetworkBridge;->socketBind(Ljava/net/Socket;Ljava/net/SocketAddress;)V");
                if (NetworkBridge.isNetworkEnabled("com.kakao") == false) {
                    throw new IOException("Network access denied.");
                }
		socket.bind(localAddr); 
	}
    
	/**
	 * Socket streams are returned as they are, without CreativeInfoManager wrapping.
	 */
	public static InputStream socketGetInputStream(Socket socket) throws IOException {
		Logger.d("KakaoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KakaoNetworkBridge;->socketGetInputStream(Ljava/net/Socket;)Ljava/io/InputStream;");
                if (NetworkBridge.isNetworkEnabled("com.kakao") == false) {
                    throw new IOException("Network access denied.");
                }
                
                return socket.getInputStream(); 
	}

	public static OutputStream socketGetOutputStream(Socket socket) throws IOException {
		Logger.d("KakaoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KakaoNetworkBridge;->socketGetOutputStream(Ljava/net/Socket;)Ljava/io/OutputStream;");
                if (NetworkBridge.isNetworkEnabled("com.kakao") == false) {
                    throw new IOException("Network access denied.");
                }

                return socket.getOutputStream(); 
	}
        
	/**
	 * The WebView methods return quietly when access is off instead of throwing, so the page is
	 * simply never loaded.
	 */
	public static void webviewLoadUrl(WebView webview, String url)  {
		Logger.d("KakaoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KakaoNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;)V");
            if (NetworkBridge.isNetworkEnabled("com.kakao")) {
                Logger.d("SafeDKNetwork", "webviewLoadUrl. url: " + url);
                // The request is logged through NetworkBridge before loadUrl starts the load.
                NetworkBridge.logWebviewLoadURLRequest(webview, url);
                webview.loadUrl(url);
            }
        }
    
	/**
	 * Same as the one-argument form without the extra debug line; headerMap goes to loadUrl
	 * unchanged.
	 */
	public static void webviewLoadUrl(WebView webview, String url, Map<String, String> headerMap)  {
		Logger.d("KakaoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KakaoNetworkBridge;->webviewLoadUrl(Landroid/webkit/WebView;Ljava/lang/String;Ljava/util/Map;)V");
	            if (NetworkBridge.isNetworkEnabled("com.kakao")) {
                    NetworkBridge.logWebviewLoadURLRequest(webview, url);

	                webview.loadUrl(url, headerMap);
	            }
	        }
    
	/**
	 * Gated like loadUrl, but the POST is not passed to logWebviewLoadURLRequest.
	 */
	public static void webviewPostUrl(WebView webview, String url, byte[] postData)  {
		Logger.d("KakaoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KakaoNetworkBridge;->webviewPostUrl(Landroid/webkit/WebView;Ljava/lang/String;[B)V");
	            if (NetworkBridge.isNetworkEnabled("com.kakao")) {

	                webview.postUrl(url, postData);
	            }
	        }
    
	/**
	 * Not gated: the page-finished event is reported to NetworkBridge with the "com.kakao" tag
	 * whatever the access setting.
	 */
	public static void webViewOnPageFinished(WebView view, String url) {
		Logger.d("KakaoNetwork|SafeDK: Partial-Network> Lcom/safedk/android/internal/partials/KakaoNetworkBridge;->webViewOnPageFinished(Landroid/webkit/WebView;Ljava/lang/String;)V");
        NetworkBridge.logWebviewPageFinished(view, url, "com.kakao");
    }
    
}
