/*
 * Writes one file as a multipart section: a header naming the form field and the file, an
 * octet-stream type, a blank line, then the raw bytes.
 */
package com.kakao.network.multipart;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * A file sent as a form-data field, under its own file name.
 */
public class FilePart extends Part {
    private final String fieldName;
    private final File file;

    public FilePart(String fieldName, File file) {
        this.fieldName = fieldName;
        this.file = file;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        String header = "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + file.getName() + "\"\r\n"
                + "Content-Type: application/octet-stream\r\n\r\n";
        out.write(header.getBytes(StandardCharsets.UTF_8));
        // Loads the whole file into memory at write time; a missing or unreadable file throws
        // IOException here.
        out.write(Files.readAllBytes(file.toPath()));
    }
}
