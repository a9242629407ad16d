package com.seltavik.ld.lang.utils;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP calls of the download, purchase and crowdsourcing requests. Every address the app
 * opens passes through serverAddress, the one place that reads the server setting.
 */
public final class HttpClient {
    /** System property holding scheme and host (e.g. http://127.0.0.1:8080) that replace those of every address. */
    public static final String SERVER_PROPERTY = "server.address";

    // Unset, the address stays as the code wrote it
    public static String serverAddress(String url) {
        // An empty setting counts as unset, the same as null.
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.equals("")) {
            return url;
        }
        // Only the leading scheme and host are swapped, up to the first "/" after "://", so path
        // and query stay. An address without a scheme does not match and is returned unchanged.
        return url.replaceFirst("^[a-zA-Z]+://[^/]+", server);
    }

    public static HttpURLConnection openConnection(String url) throws IOException {
        return (HttpURLConnection) new URL(serverAddress(url)).openConnection();
    }

    // Posts content with the id and secret as basic authorization
    public static HttpURLConnection openAuthorizedConnection(String url, String content, String id, String secret) throws IOException {
        HttpURLConnection connection = openConnection(url);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // NO_WRAP keeps the encoded id and secret on one line; a line break would end the header
        // early.
        connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString((id + ":" + secret).getBytes("UTF-8"), Base64.NO_WRAP));
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // Getting the output stream connects, so the method and headers must already be set.
        OutputStream out = connection.getOutputStream();
        out.write(content.getBytes("UTF-8"));
        out.close();
        return connection;
    }

    // The reply's lines joined by "\n"
    public static String readResponse(HttpURLConnection connection) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
        StringBuilder response = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            // The separator goes only between lines, so a trailing newline of the reply is dropped
            // and an empty reply gives "".
            if (response.length() > 0) {
                response.append('\n');
            }
            response.append(line);
        }
        reader.close();
        // The connection is closed here and cannot be read again.
        connection.disconnect();
        return response.toString();
    }

    // A failed post answers ""
    public static String post(String url, String data) {
        try {
            HttpURLConnection connection = openConnection(url);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(data.getBytes("UTF-8"));
            out.close();
            return readResponse(connection);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
