package com.evriria.sdk.network;

import android.os.AsyncTask;

import com.evriria.sdk.util.Logger;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Sends one GET off the main thread and reports back on the main thread: onResponse for a 2xx
 * status, onError otherwise, with status 0 when no status was received. The listener may be null
 * (fire and forget).
 */
public class UrlFetchTask extends AsyncTask<Void, Void, UrlFetchTask.Response> {
    private static final String TAG = "UrlFetchTask";

    private static final int DEFAULT_TIMEOUT_MILLIS = 10 * 1000;

    private final String url;
    private final RequestListener listener;
    private final int timeoutMillis;

    public UrlFetchTask(String url, RequestListener listener) {
        this(url, listener, DEFAULT_TIMEOUT_MILLIS);
    }

    /**
     * timeoutMillis bounds both connecting and reading.
     */
    public UrlFetchTask(String url, RequestListener listener, int timeoutMillis) {
        this.url = url;
        this.listener = listener;
        this.timeoutMillis = timeoutMillis;
    }

    static final class Response {
        private int statusCode;
        private Map<String, List<String>> headers = Collections.emptyMap();
        private String body;
    }

    @Override
    protected Response doInBackground(Void... params) {
        Response response = new Response();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            response.statusCode = connection.getResponseCode();
            response.headers = connection.getHeaderFields();
            if (response.statusCode / 100 == 2) {
                // Read whole, line breaks included, since bodies are JSON, HTML or VAST XML.
                Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
                StringBuilder body = new StringBuilder();
                char[] buffer = new char[4096];
                for (int count; (count = reader.read(buffer)) != -1; ) {
                    body.append(buffer, 0, count);
                }
                reader.close();
                response.body = body.toString();
            }
        } catch (Exception e) {
            Logger.error(TAG, "Error fetching " + url + ": " + e.getMessage());
            // A status already received stays; the body stays null.
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(Response response) {
        if (listener == null) {
            return;
        }
        if (response.statusCode / 100 == 2 && response.body != null) {
            listener.onResponse(url, response.statusCode, response.headers, response.body);
        } else {
            listener.onError(url, response.statusCode);
        }
    }

    /**
     * Stops the request; the listener is not called.
     */
    public void cancel() {
        cancel(true);
    }
}
