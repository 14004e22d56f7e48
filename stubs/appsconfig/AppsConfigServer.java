/*
 * Stand-in for the config server of the "our apps" list, which can't be had here: a small HTTP
 * server on this machine that serves apps.json from a folder, and that folder's icon.png for every
 * "<package>.png". The setting "apps_config_url" points the app at listUrl().
 */
package appsconfig;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class AppsConfigServer {

    private final HttpServer server;

    public AppsConfigServer(final File dir) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/config/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/config/".length());
            File file = new File(dir, name.endsWith(".png") ? "icon.png" : name);
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                byte[] body = Files.readAllBytes(file.toPath());
                exchange.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "application/json");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    public String listUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/config/apps.json";
    }

    public void stop() {
        server.stop(0);
    }
}
