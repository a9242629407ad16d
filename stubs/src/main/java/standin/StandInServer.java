/*
 * Stand-in for the servers the app talks to (the pack store's packagedownloads, the purchase
 * lookup, the storage bucket with the language_word archive and word images, the crowdsourcing
 * endpoint and the file uploader): none of them can be reached here. One HTTP server on a free
 * loopback port; every answer is built from the request and the files under its root folder:
 *   root/packagedownloads/<packageid>.properties  a pack it holds (id lowercased): version, fileName, key, secret
 *   root/packagedownloads/<fileName>              that pack's zip
 *   root/purchases/<productId>.zip                a purchasable package
 *   root/<path>                                   any other file, answered to GET <path>
 * A POST elsewhere is stored as root/<path>/<n>.post and answered "Success".
 * Point the app at it with -Dserver.address=<address()> (HttpClient.SERVER_PROPERTY).
 */
package standin;

import com.seltavik.ld.lang.common.AppUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class StandInServer {
    private final HttpServer server;
    private final File root;

    private StandInServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static StandInServer start(File root) throws IOException {
        return new StandInServer(root);
    }

    /** Scheme and host of this server, for HttpClient.SERVER_PROPERTY. */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** java standin.StandInServer <root folder>: serves that folder until stopped. */
    public static void main(String[] args) throws IOException {
        StandInServer standIn = start(new File(args[0]));
        System.out.println("-Dserver.address=" + standIn.address());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        boolean post = exchange.getRequestMethod().equals("POST");
        try {
            if (path.endsWith("/packagedownloads")) {
                if (post) {
                    purchase(exchange, params(new String(body, "UTF-8")));
                } else {
                    packageDownloads(exchange, params(exchange.getRequestURI().getRawQuery()));
                }
            } else if (post) {
                File folder = new File(root, path);
                folder.mkdirs();
                Files.write(new File(folder, folder.list().length + ".post").toPath(), body);
                reply(exchange, 200, "Success".getBytes("UTF-8"));
            } else {
                File file = new File(root, path);
                reply(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
            }
        } catch (IOException | RuntimeException e) {
            reply(exchange, 500, new byte[0]);
        }
    }

    // act=getkey: a token when the client key is the pack's and its version is not the client's;
    // act=download: the pack's zip when the token names that zip
    private void packageDownloads(HttpExchange exchange, Map<String, String> params) throws IOException {
        // Pack ids are matched whatever their case
        File packFile = new File(root, "packagedownloads/" + params.get("packageId").toLowerCase() + ".properties");
        Properties pack = new Properties();
        if (packFile.isFile()) {
            InputStream in = new FileInputStream(packFile);
            pack.load(in);
            in.close();
        }
        String fileName = pack.getProperty("fileName");
        if ("download".equals(params.get("act"))) {
            boolean valid = fileName != null && fileName.equals(AppUtils.decrypt(params.get("token")));
            File zip = new File(root, "packagedownloads/" + fileName);
            int status = !valid ? 403 : zip.isFile() ? 200 : 404;
            reply(exchange, status, status == 200 ? Files.readAllBytes(zip.toPath()) : new byte[0]);
            return;
        }
        String json = "{\"status\":\"true\"}";
        if (fileName != null && AppUtils.encode(pack.getProperty("key"), "secret").equals(params.get("clientKey"))
                && !pack.getProperty("version").equals(params.get("version"))) {
            String token = AppUtils.encode(fileName + "~~" + AppUtils.encode(pack.getProperty("secret"), "secret"), "secret");
            json = "{\"status\":\"false\",\"token\":\"" + token + "\",\"version\":\"" + pack.getProperty("version")
                    + "\",\"fileName\":\"" + fileName + "\"}";
        }
        reply(exchange, 200, json.getBytes("UTF-8"));
    }

    // A purchased product's link, as an <item>, when the server holds its zip
    private void purchase(HttpExchange exchange, Map<String, String> params) throws IOException {
        String productId = params.get("productid");
        String items = "";
        if ("1".equals(params.get("purchasestatus")) && new File(root, "purchases/" + productId + ".zip").isFile()) {
            items = "<item>http://" + exchange.getRequestHeaders().getFirst("Host") + "/purchases/" + productId + ".zip</item>";
        }
        reply(exchange, 200, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><items>" + items + "</items>").getBytes("UTF-8"));
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    params.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
