package com.kakao.network.multipart;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One part of a multipart/form-data body.
 */
public abstract class Part {

    /**
     * Writes the part's headers, a blank line and its content (the boundary lines are the sender's).
     */
    public abstract void writeTo(OutputStream out) throws IOException;
}
