/*
 * Stand-in for the book store server, which can't be had here: a small HTTP server on this machine.
 * A client that sends the store's user and password with HTTP Basic auth gets each book it has been
 * given as a zip protected with the archive key, the book in a folder named after the zip. The
 * settings store_url, store_user, store_password and store_archive_key point the app at it.
 */
package bookstore;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

public class BookStoreServer {

    private final HttpServer server;
    private final Map<String, File> books = new HashMap<String, File>();

    public BookStoreServer(String user, String password, final char[] archiveKey) throws IOException {
        final String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File book = books.get(path);
            if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.sendResponseHeaders(401, -1);
            } else if (book == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                String name = path.substring(path.lastIndexOf('/') + 1);
                File dir = Files.createTempDirectory("store").toFile();
                File folder = new File(dir, name.substring(0, name.lastIndexOf('.')));
                folder.mkdir();
                Files.copy(book.toPath(), new File(folder, book.getName()).toPath());
                ZipParameters parameters = new ZipParameters();
                parameters.setEncryptFiles(true);
                parameters.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
                File zip = new File(dir, name);
                new ZipFile(zip, archiveKey).addFolder(folder, parameters);
                byte[] body = Files.readAllBytes(zip.toPath());
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    /** Serves the book at the path, e.g. "/books/openings.zip". */
    public void addBook(String path, File book) {
        books.put(path, book);
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }
}
