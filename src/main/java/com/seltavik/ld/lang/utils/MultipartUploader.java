/*
 * Builds a multipart/form-data POST on one open connection. The constructor opens the connection
 * through HttpClient, so the server setting applies, and takes its output stream. addFormField and
 * addFilePart each write one boundary-delimited part straight into that stream, in the order they
 * are called. finish writes the closing boundary, closes the stream and reads the reply, so it
 * must come last: no part can be added after it.
 */
package com.seltavik.ld.lang.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * A multipart/form-data post: form fields and file parts, sent when finish() reads the reply.
 */
public final class MultipartUploader {
    private static final String LINE_FEED = "\r\n";
    private final String boundary;
    private final String charset;
    private final HttpURLConnection connection;
    private final OutputStream out;

    public MultipartUploader(String requestURL, String charset) throws IOException {
        this.charset = charset;
        // The boundary comes from the clock, e.g. 1700000000000 gives "===1700000000000===". It
        // marks where each part starts and has to match the one named in the Content-Type header
        // below.
        boundary = "===" + System.currentTimeMillis() + "===";
        connection = HttpClient.openConnection(requestURL);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        out = connection.getOutputStream();
    }

    private void write(String text) throws IOException {
        // Every piece of text is encoded with the charset given to the constructor; an unsupported
        // charset name throws here on the first write.
        out.write(text.getBytes(charset));
    }

    public void addFormField(String name, String value) throws IOException {
        write("--" + boundary + LINE_FEED);
        write("Content-Disposition: form-data; name=\"" + name + "\"" + LINE_FEED);
        write("Content-Type: text/plain; charset=" + charset + LINE_FEED + LINE_FEED);
        write(value + LINE_FEED);
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        write("--" + boundary + LINE_FEED);
        write("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + uploadFile.getName() + "\"" + LINE_FEED);
        write("Content-Type: application/octet-stream" + LINE_FEED + LINE_FEED);
        // File bytes are copied as they are, in chunks of up to 4096 bytes, so the file is never
        // held in memory whole.
        FileInputStream in = new FileInputStream(uploadFile);
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        in.close();
        // This CRLF ends the file content before the next boundary line.
        write(LINE_FEED);
    }

    // Ends the request and returns the server's reply, one entry per line
    public List<String> finish() throws IOException {
        // The boundary followed by "--" ends the body; it has to be written before the stream is
        // closed.
        write("--" + boundary + "--" + LINE_FEED);
        out.close();
        List<String> response = new ArrayList<>();
        // The reply is decoded with the same charset as the request.
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset));
        String line;
        while ((line = reader.readLine()) != null) {
            response.add(line);
        }
        reader.close();
        connection.disconnect();
        return response;
    }
}
