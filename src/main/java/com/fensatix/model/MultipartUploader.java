/*
 * Builds a multipart/form-data body in memory and sends it in one write. The constructor opens the
 * connection and sets the boundary header, and addFormField and addHeader may then be called any
 * number of times. finish must come last, because it closes the body with the end boundary, posts
 * it, and reads the answer line by line.
 */
package com.fensatix.model;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart/form-data POST over HttpURLConnection: form fields and headers first, then finish()
 * sends them and gives back the lines of the server's answer.
 */
public class MultipartUploader {
    private static final String LINE_FEED = "\r\n";
    /**
     * Each part starts with "--" and this string, and the body ends with "--", this string and
     * "--"; it is built from the clock, so it differs between instances made at different
     * milliseconds.
     */
    private final String boundary = "===" + System.currentTimeMillis() + "===";
    private final HttpURLConnection httpConn;
    private final String charset;
    private final StringBuilder body = new StringBuilder();

    public MultipartUploader(String requestURL, String charset, Context context) throws IOException {
        this.charset = charset;
        httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    public void addFormField(String name, String value) {
        body.append("--").append(boundary).append(LINE_FEED)
                .append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_FEED)
                .append("Content-Type: text/plain; charset=").append(charset).append(LINE_FEED)
                .append(LINE_FEED)
                .append(value).append(LINE_FEED);
    }

    public void addHeader(String name, String value) {
        httpConn.setRequestProperty(name, value);
    }

    public List<String> finish() throws IOException {
        body.append("--").append(boundary).append("--").append(LINE_FEED);
        OutputStream outputStream = httpConn.getOutputStream();
        // The whole body is encoded in the given charset and written at once, so it is held
        // entirely in memory rather than streamed.
        outputStream.write(body.toString().getBytes(charset));
        outputStream.close();

        int status = httpConn.getResponseCode();
        // Any status other than 200 ends in an IOException before the answer is read, so callers
        // see failure only as that exception.
        if (status != HttpURLConnection.HTTP_OK) {
            throw new IOException("Server returned non-OK status: " + status);
        }
        List<String> response = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream(), charset));
        String line;
        while ((line = reader.readLine()) != null) {
            response.add(line);
        }
        reader.close();
        httpConn.disconnect();
        return response;
    }
}
