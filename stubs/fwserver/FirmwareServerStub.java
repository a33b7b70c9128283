package fwserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the firmware server that FirmwareUpdateCheckWorker asks (its "fw_server_url"
 * setting points here). Serves the files of a folder on 127.0.0.1: the folder holds one
 * sub-folder per device code, each holding files named by their version number.
 * HEAD or GET /{device}/ answers with ETag W/"{highest version}", GET /{device}/{version} with the file.
 */
public final class FirmwareServerStub implements AutoCloseable {
    private final File root;
    private final HttpServer server;

    public FirmwareServerStub(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Base URL to put into the app's "fw_server_url" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Puts a firmware file for a device code on the server. */
    public File publish(String device, int version, byte[] content) throws IOException {
        File dir = new File(root, device);
        dir.mkdirs();
        File file = new File(dir, String.valueOf(version));
        Files.write(file.toPath(), content);
        return file;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().replaceAll("^/+", "").split("/");
        File dir = new File(root, parts[0]);
        File file = parts.length > 1 ? new File(dir, parts[1]) : null;
        int latest = latestVersion(dir);
        if (latest < 0 || (file != null && !file.isFile())) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String version = file != null ? file.getName() : String.valueOf(latest);
        exchange.getResponseHeaders().add("ETag", "W/\"" + version + "\"");
        if (file == null || "HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(200, -1);
        } else {
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static int latestVersion(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return -1;
        int latest = -1;
        for (File f : files) {
            try {
                latest = Math.max(latest, Integer.parseInt(f.getName()));
            } catch (NumberFormatException ignored) {
            }
        }
        return latest;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
