// Stand-in for the payload host, the server the loader updates from, bound to loopback:
//   GET /cosmetics/payload/version, /cosmetics/version   {"sha256": ..., "size": ..., "sig": ...}
//   GET /cosmetics/payload, /cosmetics/jar               the jar's bytes
// Answers are computed from the files at each request ("sig" is the text of <jar>.sig beside the
// jar, when there is one); a missing file answers 404.
// Start: java -cp stubs.jar payloadhost.PayloadHost PORT PAYLOAD_JAR CONTAINER_JAR
package payloadhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public final class PayloadHost {
    private PayloadHost() {}

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Path.of(args[1]), Path.of(args[2]));
        System.out.println("Payload host on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Serves on 127.0.0.1 at port (0: any free one) until stopped. */
    public static HttpServer start(int port, Path payload, Path container) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/cosmetics/payload/version", exchange -> version(exchange, payload));
        server.createContext("/cosmetics/version", exchange -> version(exchange, container));
        server.createContext("/cosmetics/payload", exchange -> bytes(exchange, payload));
        server.createContext("/cosmetics/jar", exchange -> bytes(exchange, container));
        server.start();
        return server;
    }

    private static void version(HttpExchange exchange, Path jar) throws IOException {
        if (!Files.isRegularFile(jar)) {
            send(exchange, 404, new byte[0]);
            return;
        }
        byte[] bytes = Files.readAllBytes(jar);
        Path sig = jar.resolveSibling(jar.getFileName() + ".sig");
        String json = "{\"sha256\": \"" + sha256(bytes) + "\", \"size\": " + bytes.length
                + (Files.isRegularFile(sig) ? ", \"sig\": \"" + Files.readString(sig).trim() + "\"" : "") + "}";
        send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void bytes(HttpExchange exchange, Path jar) throws IOException {
        // A context also receives longer paths under it; only the exact one is the jar.
        if (!Files.isRegularFile(jar) || !exchange.getRequestURI().getPath().equals(exchange.getHttpContext().getPath())) {
            send(exchange, 404, new byte[0]);
            return;
        }
        send(exchange, 200, Files.readAllBytes(jar));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String sha256(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
