package com.milk.retrofit;

import android.content.Context;

import com.milk.utils.Log;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

/**
 * Replacement for the app's unpublished base library com.milk: keeps one answer text per request
 * url in a file of the app's cache folder (named by the md5 of the url); the file time is the
 * time it was stored.
 */
public class CacheOperateImpl {
    private final File dir;

    private CacheOperateImpl(File dir) {
        this.dir = dir;
    }

    public static CacheOperateImpl createInstance(Context context) {
        return new CacheOperateImpl(new File(context.getCacheDir(), "http-cache"));
    }

    /**
     * The text stored for the url, or null when there is none or it is older than maxAge ms.
     */
    public String read(String url, long maxAge) {
        File file = file(url);
        if (!file.isFile() || System.currentTimeMillis() - file.lastModified() > maxAge) {
            return null;
        }
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            return source.readUtf8();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Stores the text for the url. A failed write only leaves the cache as it was.
     */
    public void write(String url, String text) {
        try {
            dir.mkdirs();
            // written aside, then renamed, so a reader never sees half a file
            File tmp = File.createTempFile("body", null, dir);
            try (BufferedSink sink = Okio.buffer(Okio.sink(tmp))) {
                sink.writeUtf8(text);
            }
            if (!tmp.renameTo(file(url))) {
                tmp.delete();
            }
        } catch (IOException e) {
            Log.d("CacheOperateImpl", "not stored: " + e);
        }
    }

    private File file(String url) {
        return new File(dir, ByteString.encodeUtf8(url).md5().hex());
    }
}
