/*
 * Stand-in for the book store server, which can't be had here: a small HTTP server on this machine.
 * A client that sends the store's user and password with HTTP Basic auth gets the catalogue of the
 * books it has been given at /catalogue, and each book as a zip protected with the archive key, the
 * book in a folder named after the zip. The settings store_url, store_user, store_password and
 * store_archive_key point the app at it.
 */
package bookstore;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

public class BookStoreServer {

    private final HttpServer server;
    private final Map<String, File> books = new LinkedHashMap<String, File>();
    private final char[] archiveKey;

    public BookStoreServer(String user, String password, final char[] archiveKey) throws IOException {
        this.archiveKey = archiveKey;
        final String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            File book = books.get(path);
            byte[] body = null;
            if (!expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.sendResponseHeaders(401, -1);
            } else if (path.equals("/catalogue")) {
                body = catalogue().getBytes(StandardCharsets.UTF_8);
            } else if (book == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                body = Files.readAllBytes(zip(path, book).toPath());
            }
            if (body != null) {
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
    }

    /**
     * A book a line, its fields separated by tabs: title, extra info, description, sample (0), path,
     * size of its zip, product id, local price (none), upload date as dd/MM/yyyy, publisher id (0).
     * The title and the extra info come from the book's file name, the date from its modification time.
     */
    private String catalogue() throws IOException {
        StringBuilder text = new StringBuilder();
        SimpleDateFormat date = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        for (Map.Entry<String, File> entry : books.entrySet()) {
            String path = entry.getKey();
            File book = entry.getValue();
            String zipName = path.substring(path.lastIndexOf('/') + 1);
            text.append(book.getName().replaceFirst("\\.[^.]*$", "")).append('\t').append(book.getName()).append("\t\t0\t")
                    .append(path).append('\t').append(zip(path, book).length()).append('\t')
                    .append(zipName.substring(0, zipName.lastIndexOf('.'))).append("\t\t")
                    .append(date.format(new Date(book.lastModified()))).append("\t0\n");
        }
        return text.toString();
    }

    /** The book in a folder named after the zip at the path, zipped with the archive key. */
    private File zip(String path, File book) throws IOException {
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
        return zip;
    }

    /** Serves the book at the path, e.g. "/books/openings.zip", and lists it in the catalogue. */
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
