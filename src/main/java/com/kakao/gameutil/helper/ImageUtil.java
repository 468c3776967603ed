/*
 * Downloads an image over HTTP and decodes it to a Bitmap. It routes opening, connecting, reading
 * and disconnecting through KakaoNetworkBridge.
 */
package com.kakao.gameutil.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.safedk.android.internal.partials.KakaoNetworkBridge;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageUtil {

    public static Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) KakaoNetworkBridge.urlOpenConnection(url);
            connection.setDoInput(true);
            KakaoNetworkBridge.urlConnectionConnect(connection);
            InputStream input = KakaoNetworkBridge.urlConnectionGetInputStream(connection);
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            KakaoNetworkBridge.httpUrlConnectionDisconnect(connection);
            return myBitmap;
        } catch (IOException e) {
            // Any IOException yields null, including a malformed src, since MalformedURLException
            // extends IOException; a body that BitmapFactory cannot decode also yields null.
            return null;
        }
    }
}
