/*
 * Stores strings as UTF-8 files, one per key, with no expiry and no in-memory state. Any number of
 * instances made by get() share the same directory. Read and write failures are logged rather than
 * thrown.
 */
package com.norrorel.hezhisu.commonlibrary.data;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 文件缓存：每个 key 一个文件，保存在应用缓存目录的 ACache 子目录中，重启后仍在
 */
public class ACache {
    private static final String TAG = "ACache";
    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
    }

    public static ACache get(Context context) {
        // A fresh object is created on every call, but all of them point at the same directory.
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    public void put(String key, String value) {
        // Creates the directory on each put, so a cleared cache directory is rebuilt; the result
        // is not checked.
        mDir.mkdirs();
        // FileOutputStream truncates the file, so a put replaces any earlier value for the key.
        try (OutputStream out = new FileOutputStream(fileOf(key))) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "put " + key, e);
        }
    }

    /**
     * The stored string, or null when nothing is stored under the key.
     */
    public String getAsString(String key) {
        File file = fileOf(key);
        // A missing key, or a key whose path is a directory, returns null without an exception.
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Log.e(TAG, "get " + key, e);
            return null;
        }
    }

    private File fileOf(String key) {
        try {
            // Encoded so that any key is one plain file name; the suffix keeps "." and ".." usable.
            return new File(mDir, URLEncoder.encode(key, "UTF-8") + ".cache");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this path is not reached in practice.
            throw new IllegalStateException(e);
        }
    }
}
