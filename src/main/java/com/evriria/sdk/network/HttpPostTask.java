/*
 * Sends a JSON POST request on an AsyncTask background thread and returns the status code and
 * response body as an HttpResult. doInBackground opens the connection with a fixed 2 s connect
 * timeout and the caller's read timeout. It writes the body if there is one and reads the response
 * only for a 2xx status. Exceptions are logged rather than thrown. A timeout replaces the status
 * with HTTP_TIMEOUT_CODE, while any other failure leaves the status as it was (0 if none was
 * received) with a null body.
 */
package com.evriria.sdk.network;

import android.os.AsyncTask;

import com.evriria.sdk.util.Logger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpPostTask extends AsyncTask<Void, Integer, HttpPostTask.HttpResult> {
    private static final String TAG = "b";
    
    /* Status code reported when the request times out */
    private static final int HTTP_TIMEOUT_CODE = 10001;

    /* Members */
    private final int connectTimeoutMillis = 2 * 1000;
    /**
     * Comes from the constructor and bounds waits for response data; the connect phase always uses
     * the fixed 2000 ms.
     */
    private final int readTimeoutMillis;

    private String url;
    private String body;

    public HttpPostTask(final String url, final String body, final int timeoutMillis) {
        this.url = url;
        this.body = body;
        this.readTimeoutMillis = timeoutMillis;
    }

    /**
     * Value holder built once in doInBackground; body is non-null only when a 2xx response was
     * read in full.
     */
    public static final class HttpResult {
        private String body;
        private int statusCode;

        public HttpResult(int statusCode, String body) {
            this.body = body;
            this.statusCode = statusCode;
        }

        public int getStatusCode() {
            return statusCode;
        }

        public String getBody() {
            return body;
        }
    }

    @Override
    protected HttpPostTask.HttpResult doInBackground(Void... params) {
        // Stays 0 when an exception other than a timeout occurs before getResponseCode returns,
        // for example on a malformed URL.
        int httpStatusCode = 0;
        String responseBody = null;
        BufferedWriter writer = null;
        BufferedReader reader = null;
        HttpURLConnection connection = null;

        try {
            final URL theUrl = new URL(url);
            connection = (HttpURLConnection) theUrl.openConnection();
            connection.setDoOutput(true);
            connection.setConnectTimeout(connectTimeoutMillis);
            connection.setReadTimeout(readTimeoutMillis);
            // Asks the server not to keep the connection alive, which matches the disconnect in
            // the finally block.
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestMethod("POST");

            // Write the body to the HTTP POST output stream
            if (body != null) {
                // Encodes with the platform default charset, whereas the response reader below
                // names UTF-8 explicitly.
                writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream()));
                writer.write(body);
                writer.flush();
            }

            // Send the request and get the http status code
            httpStatusCode = connection.getResponseCode();

            /**
             * Expecting a 2xx status code
             */
            if (httpStatusCode / 100 == 2) {
                /**
                 * Set the return value
                 */
                reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                // readLine strips line terminators, so the lines are joined with nothing between
                // them; a body of "a\nb" becomes "ab".
                final StringBuilder stringBuilder = new StringBuilder();
                String currentLine = reader.readLine();
                while (currentLine != null) {
                    stringBuilder.append(currentLine);
                    currentLine = reader.readLine();
                }

                responseBody = stringBuilder.toString();
            } else {
                // Log the error code
                Logger.debug(TAG, "HTTP/s error connecting to server. Error code=" + httpStatusCode);

                // The non-2xx status is still returned, so the caller can see the server's error
                // code even though the body is null.
                responseBody = null;
            }
        } catch (Exception e) {
            // Log the error msg
            Logger.error(TAG, "Error sending or reading HTTP/s request: " + e.getMessage(), e);

            // A status code already received is kept unless the request timed out
            if (e instanceof SocketTimeoutException) {
                // Example: a 200 whose body read times out returns 10001 with a null body; a 200
                // followed by a non-timeout IOException returns 200 with a null body.
                httpStatusCode = HTTP_TIMEOUT_CODE;
            }
        } finally {
            // Errors while closing are only logged and never change the returned status or body.
            try {
                if (writer != null) {
                    writer.close();
                }

                if (reader != null) {
                    reader.close();
                }
            } catch (final IOException e) {
                Logger.warning(TAG, "Error closing writer");
            }

            // Runs outside the close try, so the connection is released even if closing a stream
            // failed.
            if (connection != null) {
                connection.disconnect();
            }
        }

        return new HttpResult(httpStatusCode, responseBody);
    }
}
