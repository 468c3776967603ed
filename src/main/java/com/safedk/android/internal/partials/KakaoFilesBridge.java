/*
 * Wraps java.io file and stream operations for the fixed package key. Each method logs, asks
 * FilesBridge.isFilesEnabled, and makes the real call only when that check passes. When it fails,
 * queries return a neutral value (false, 0, an empty String or an empty array), while creating,
 * opening, writing and reading throw IOException or FileNotFoundException. printWriterCtor is the
 * only method without the check. The File and String FileOutputStream constructors hand the new
 * stream to CreativeInfoManager.watchOutputStream along with its path.
 */
package com.safedk.android.internal.partials;

import com.safedk.android.analytics.brandsafety.creatives.CreativeInfoManager;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

public class KakaoFilesBridge {
    static public boolean fileCanRead(File f) {
        Logger.d("KakaoFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/KakaoFilesBridge;->fileCanRead(Ljava/io/File;)Z");

        // The switch is read again on every call, so a change takes effect at the next call rather
        // than once per file.
        if (FilesBridge.isFilesEnabled("com.kakao")) {
            return  f.canRead();
        } else {
            return false;
        }
    }

    static public boolean fileCreateNewFile(File f) throws IOException {
        Logger.d("KakaoFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/KakaoFilesBridge;->fileCreateNewFile(Ljava/io/File;)Z");

        if (FilesBridge.isFilesEnabled("com.kakao")) {
            return f.createNewFile();
        } else {
            // When disabled, this throws instead of returning false, so callers see an I/O failure
            // rather than the "file already exists" result.
            throw new IOException();
        }
    }

    static public boolean fileDelete(File f) {
        Logger.d("KakaoFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/KakaoFilesBridge;->fileDelete(Ljava/io/File;)Z");

        if (FilesBridge.isFilesEnabled("com.kakao")) {
            return f.delete();
        } else {
            // A false here looks to callers just like a delete that failed.
            return false;
        }
    }

    static public boolean fileExists(File f) {
        Logger.d("KakaoFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/KakaoFilesBridge;->fileExists(Ljava/io/File;)Z");

        if (FilesBridge.isFilesEnabled("com.kakao")) {
            return f.exists();
        } else {
            // When disabled, callers treat every file as absent.
            return false;
        }
    }

    static public String fileGetName(File f) {
        Logger.d("KakaoFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/KakaoFilesBridge;->fileGetName(Ljava/io/File;)Ljava/lang/String;");

        if (FilesBridge.isFilesEnabled("com.kakao")) {
            return f.getName();
        } else {
            // A disabled check gives an empty String rather than null, so callers that only
            // null-check will go on with a blank name.
            return new String();
        }
    }

    static public String fileGetPath(File f) {
        Logger.d("KakaoFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/KakaoFilesBridge;->fileGetPath(Ljava/io/File;)Ljava/lang/String;");

        if (FilesBridge.isFilesEnabled("com.kakao")) {
            return f.getPath();
        } else {
            return new String();
        }
    }

    static public long fileLength(File f) {
        Logger.d("KakaoFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/KakaoFilesBridge;->fileLength(Ljava/io/File;)J");

        if (FilesBridge.isFilesEnabled("com.kakao")) {
            return f.length();
        } else {
            // 0 is the same value File.length gives for an empty or missing file.
            return 0;
        }
    }

    static public File[] fileListFiles(File f) {
        Logger.d("KakaoFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/KakaoFilesBridge;->fileListFiles(Ljava/io/File;)[Ljava/io/File;");

        if (FilesBridge.isFilesEnabled("com.kakao")) {
            // File.listFiles can return null, for example for a path that is not a directory,
            // whereas the disabled branch always returns a zero-length array.
            return f.listFiles();
        } else {
            return new File[0];
        }
    }

    static public boolean fileMkdirs(File f) {
        Logger.d("KakaoFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/KakaoFilesBridge;->fileMkdirs(Ljava/io/File;)Z");

        if (FilesBridge.isFilesEnabled("com.kakao")) {
            return f.mkdirs();
        } else {
            return false;
        }
    }

    static public PrintWriter printWriterCtor(OutputStream os) {
        Logger.d("KakaoFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/KakaoFilesBridge;->printWriterCtor(Ljava/io/OutputStream;)Ljava/io/PrintWriter;");

        // The PrintWriter writes straight to os whatever the switch says; any gating comes from
        // how os was opened.
        return new PrintWriter(os);
    }

    static public FileOutputStream fileOutputStreamCtor(File f) throws FileNotFoundException {
        Logger.d("KakaoFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/KakaoFilesBridge;->fileOutputStreamCtor(Ljava/io/File;)Ljava/io/FileOutputStream;");

        if (FilesBridge.isFilesEnabled("com.kakao")) {
            FileOutputStream temp = new FileOutputStream(f);
            // The new stream is handed to CreativeInfoManager.watchOutputStream along with its path, and whatever
            // that returns is given to the caller in its place.
            return CreativeInfoManager.watchOutputStream("com.kakao", f.getPath(), temp);
        } else {
            // No file is opened or created on this branch.
            throw new FileNotFoundException();
        }
    }

    static public FileOutputStream fileOutputStreamCtor(File f, boolean append) throws FileNotFoundException {
        Logger.d("KakaoFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/KakaoFilesBridge;->fileOutputStreamCtor(Ljava/io/File;Z)Ljava/io/FileOutputStream;");

        if (FilesBridge.isFilesEnabled("com.kakao")) {
            // Unlike the other two constructors, the append variant returns the raw stream without
            // passing it to CreativeInfoManager.watchOutputStream.
            return new FileOutputStream(f, append);
        } else {
            throw new FileNotFoundException();
        }
    }

    static public FileOutputStream fileOutputStreamCtor(String path) throws FileNotFoundException {
        Logger.d("KakaoFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/KakaoFilesBridge;->fileOutputStreamCtor(Ljava/lang/String;)Ljava/io/FileOutputStream;");

        if (FilesBridge.isFilesEnabled("com.kakao")) {
            // Same as the File overload, but the path string is used both to open the stream and
            // to label it for watchOutputStream.
            FileOutputStream temp = new FileOutputStream(path);
            return CreativeInfoManager.watchOutputStream("com.kakao", path, temp);
        } else {
            throw new FileNotFoundException();
        }
    }

    static public void fileOutputStreamWrite(FileOutputStream fos, byte[] buffer) throws IOException {
        Logger.d("KakaoFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/KakaoFilesBridge;->fileOutputStreamWrite(Ljava/io/FileOutputStream;[B)V");

        // Because every write re-checks the switch, a stream opened while enabled starts throwing
        // IOException once the switch turns off.
        if (FilesBridge.isFilesEnabled("com.kakao")) {
            fos.write(buffer);
        } else {
            throw new IOException();
        }
    }

    static public void fileOutputStreamWrite(FileOutputStream fos, int b) throws IOException {
        Logger.d("KakaoFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/KakaoFilesBridge;->fileOutputStreamWrite(Ljava/io/FileOutputStream;I)V");

        if (FilesBridge.isFilesEnabled("com.kakao")) {
            fos.write(b);
        } else {
            throw new IOException();
        }
    }

    static public FileInputStream fileInputStreamCtor(File f) throws FileNotFoundException {
        Logger.d("KakaoFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/KakaoFilesBridge;->fileInputStreamCtor(Ljava/io/File;)Ljava/io/FileInputStream;");

        // The input stream is returned as is; unlike most output streams, it is not passed to
        // CreativeInfoManager.
        if (FilesBridge.isFilesEnabled("com.kakao")) {
            return new FileInputStream(f);
        } else {
            throw new FileNotFoundException();
        }
    }

    static public int fileInputStreamRead(FileInputStream fis, byte[] bytes) throws IOException {
        Logger.d("KakaoFiles|SafeDK: Partial-Files> Lcom/safedk/android/internal/partials/KakaoFilesBridge;->fileInputStreamRead(Ljava/io/FileInputStream;[B)I");

        if (FilesBridge.isFilesEnabled("com.kakao")) {
            // Passes on read's byte count, or -1 at end of stream; the disabled branch throws
            // rather than returning -1, so loops that wait for -1 end with an exception instead.
            return fis.read(bytes);
        } else {
            throw new IOException();
        }
    }

}
