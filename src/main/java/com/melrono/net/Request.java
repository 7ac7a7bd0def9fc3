/*
 * Builds a POST request from a path and ordered parameters, sends it on the NetManager executor
 * and hands the outcome back on the main thread. start() copies the global parameters, lays this
 * request's own over them and resolves the URL before leaving the calling thread, so later put
 * calls don't reach a request already started. On the worker thread, post() sends a URL-encoded
 * form, or multipart when any value is a File, and reads the whole body. deliver() or error() then
 * run on the main looper, passing the data through the global listener's hooks before Gson parses
 * it into the listener's type.
 */
package com.melrono.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 网络请求，参数以POST表单发送，含文件时以multipart发送
 */
public class Request {
    private final String mPath;
    /**
     * Insertion-ordered, so form fields and multipart parts go out in the order they were put;
     * putting an existing key again keeps its first position but takes the new value.
     */
    private final Map<String, Object> mParams = new LinkedHashMap<>();
    private SimpleListener mListener;

    public Request(String path) {
        mPath = path;
    }

    public Request put(String key, Object value) {
        mParams.put(key, value);
        return this;
    }

    /**
     * 将整数参数增加n
     */
    public Request increment(String key, int n) {
        // Reads the current value through its string form, so a stored Integer or numeric String
        // both work and a missing key counts as 0: absent plus 2 stores 2, a stored "3" plus 2
        // stores the Integer 5; non-integer text makes Integer.parseInt throw
        // NumberFormatException.
        Object value = mParams.get(key);
        return put(key, (value == null ? 0 : Integer.parseInt(value.toString())) + n);
    }

    public Request setListener(SimpleListener listener) {
        mListener = listener;
        return this;
    }

    public void start() {
        final NetManager manager = NetManager.getInstance();
        // Global parameters go in first so a request parameter with the same key overrides the
        // value while keeping the global key's position.
        final Map<String, Object> params = new LinkedHashMap<String, Object>(manager.getGlobalParams());
        params.putAll(mParams);
        final String url = manager.getRootAddress() + mPath;
        final Handler main = new Handler(Looper.getMainLooper());
        // The listener is captured here, so one set after start() is not used by this run.
        final SimpleListener listener = mListener;
        manager.mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // An IOException from connecting, writing, a non-200 status or reading becomes an
                // error callback; both outcomes are posted to the main looper so listeners run on
                // the UI thread.
                try {
                    final byte[] data = post(url, params);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(manager.getGlobalListener(), listener, data);
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            error(manager.getGlobalListener(), listener, e.toString());
                        }
                    });
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void deliver(GlobalListener global, SimpleListener listener, byte[] data) {
        // The global listener first transforms the raw bytes, which are decoded as UTF-8, and may
        // then rewrite the JSON text before it is parsed.
        String json = global.onTranslateJson(this, new String(global.onRawData(this, data), StandardCharsets.UTF_8));
        Object result;
        try {
            // With no listener nothing is parsed and the result is null; a JsonParseException goes
            // to error() instead and neither response hook runs.
            result = listener == null ? null : new Gson().fromJson(json, listener.getType());
        } catch (JsonParseException e) {
            error(global, listener, e.toString());
            return;
        }
        // The global hook sees each successful response, with its JSON text, before the request's
        // own listener.
        global.onResponseListener(this, result, json);
        if (listener != null)
            listener.onResponseListener(this, result);
    }

    private void error(GlobalListener global, SimpleListener listener, String error) {
        // The global listener turns the raw error text into the message the request's listener
        // receives.
        String message = global.onErrorListener(this, error);
        if (listener != null)
            listener.onErrorListener(this, message);
    }

    private static byte[] post(String url, Map<String, Object> params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // 10 s to connect, 30 s allowed between reads.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        // A single File value switches the whole body to multipart; otherwise it is URL-encoded.
        boolean multipart = false;
        for (Object value : params.values())
            multipart |= value instanceof File;
        // A random UUID as boundary keeps it from appearing in ordinary part content.
        String boundary = UUID.randomUUID().toString();
        connection.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary=" + boundary
                : "application/x-www-form-urlencoded; charset=UTF-8");
        // Closing the output stream completes the request body before getResponseCode waits for
        // the reply.
        try (OutputStream out = connection.getOutputStream()) {
            if (multipart)
                writeMultipart(new DataOutputStream(out), params, boundary);
            else
                out.write(encode(params).getBytes(StandardCharsets.UTF_8));
        }
        // Only 200 counts as success; any other status, including other 2xx codes, becomes an
        // IOException carrying the code.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
            throw new IOException("HTTP " + connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Appends each chunk until read reports end of stream.
            for (int n; (n = in.read(buffer)) > 0; )
                bytes.write(buffer, 0, n);
            return bytes.toByteArray();
        }
    }

    private static String encode(Map<String, Object> params) throws IOException {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (body.length() > 0)
                body.append('&');
            // Keys and values are URL-encoded in UTF-8 and null values become empty, so {q="a b",
            // n=null} gives q=a+b&n=.
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(text(entry.getValue()), "UTF-8"));
        }
        return body.toString();
    }

    private static void writeMultipart(DataOutputStream out, Map<String, Object> params, String boundary) throws IOException {
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            // Each part opens with the boundary line and a name header; a File part adds its file
            // name and a binary content type, other values are written as text after the blank
            // line.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"")
                    .getBytes(StandardCharsets.UTF_8));
            if (entry.getValue() instanceof File) {
                File file = (File) entry.getValue();
                out.write(("; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                // The whole file is read into memory in one call.
                out.write(Files.readAllBytes(file.toPath()));
            } else
                out.write(("\r\n\r\n" + text(entry.getValue())).getBytes(StandardCharsets.UTF_8));
            // CRLF ends each part's content before the next boundary line.
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The closing boundary has a trailing -- to mark the end of the body.
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    @Override
    public String toString() {
        // Shows only this request's own parameters, not the global ones merged in at start().
        return mPath + " " + mParams;
    }
}
