/*
 * Reads a whole asset into a byte array, copying 8 KB at a time until read reports no more bytes.
 * try-with-resources closes the stream, and any IOException reaches the caller.
 */
package com.melrono.db;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SaveUtil {

    /**
     * 读取assets中的文件
     */
    public static byte[] loadAssetsFile(AssetManager assets, String name) throws IOException {
        try (InputStream in = assets.open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
