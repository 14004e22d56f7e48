/*
 * Stand-in for the purchase verification service, a billing service that is not rebuilt: an HTTPS
 * server on this machine, with its own certificate (verify.p12), that answers every request
 * {"code": 0}, unpaid. Only a test's own call to setPaid(true) makes it answer {"code": 1}.
 */
package verify;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class VerifyServer {

    private static final char[] STORE_PASSWORD = "verifystand".toCharArray();
    private final HttpsServer server;
    private final SSLContext context;
    private volatile boolean paid;

    public VerifyServer(File keyStore) throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, STORE_PASSWORD);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/verify", exchange -> {
            byte[] body = ("{\"code\": " + (paid ? 1 : 0) + "}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public String url() {
        return "https://localhost:" + server.getAddress().getPort() + "/verify";
    }

    /** Sockets that trust this server's certificate. */
    public SSLSocketFactory sslSocketFactory() {
        return context.getSocketFactory();
    }

    public void stop() {
        server.stop(0);
    }
}
