package com.smart.ads.internal.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * One GET request. fetch() returns the body of a 200 answer, or null.
 */
public class HttpFetcher {
    private Context context;
    private String url;
    private Map<String, String> headers;

    /**
     * headers may be null.
     */
    public HttpFetcher(Context context, String url, Map<String, String> headers) {
        this.context = context;
        this.url = url;
        this.headers = headers;
    }

    public String fetch() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
