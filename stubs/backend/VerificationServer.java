/*
 * Each posted part is a big-endian int length followed by that many bytes, as DataInputStream
 * reads them; every path is served, and the verdict comes back as plain UTF-8 text.
 */
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * Stand-in for the liveness verification back end: an HTTP server on 127.0.0.1 that reads the two
 * images FaceVerificationService posts (each as a length and its bytes) and answers its verdict.
 * Plain rule: LIVE when both are images and they differ, NOT_LIVE when they are the same picture,
 * 400 when either is no image.
 */
public final class VerificationServer {
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            DataInputStream in = new DataInputStream(exchange.getRequestBody());
            byte[] closeUp = read(in);
            byte[] current = read(in);
            boolean images = isImage(closeUp) && isImage(current);
            String verdict = !images ? "not an image" : Arrays.equals(closeUp, current) ? "NOT_LIVE" : "LIVE";
            byte[] body = verdict.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(images ? 200 : 400, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static byte[] read(DataInputStream in) throws IOException {
        byte[] bytes = new byte[in.readInt()];
        in.readFully(bytes);
        return bytes;
    }

    private static boolean isImage(byte[] bytes) throws IOException {
        return ImageIO.read(new ByteArrayInputStream(bytes)) != null;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Verification back end on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
