package com.safedk.android.internal;

import com.safedk.android.utils.Logger;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * A response stream watched for creatives: it passes every byte through, counts them, and reports
 * the count for its connection when that connection is disconnected.
 */
public class MonitoredInputStream extends FilterInputStream {

    private final String url;
    private HttpURLConnection connection;
    private long count;

    public MonitoredInputStream(String url, InputStream in) {
        super(in);
        this.url = url;
    }

    public void setConnection(HttpURLConnection conn) {
        connection = conn;
    }

    public void reportFinished() {
        Logger.d("SafeDKNetwork", "finished " + url + " (" + connection + "): " + count + " bytes");
    }

    /**
     * Only bytes actually returned are counted; -1 at end of stream adds nothing.
     */
    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b >= 0) {
            count++;
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        // -1 at end of stream must not lower the count, and a read of 0 bytes adds nothing.
        // FilterInputStream.read(byte[]) goes through this method, so it is counted here too.
        if (n > 0) {
            count += n;
        }
        return n;
    }
}
