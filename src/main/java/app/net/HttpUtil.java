/*
 * Performs blocking HTTP calls over HttpURLConnection and returns response bodies as strings.
 * httpGet builds its request through openAuthConnection, which adds Basic authentication only when
 * a user is given, and reads the body with readAll. httpPost sends a text body and reads its
 * response itself. No state is shared between calls.
 */
package app.net;

import com.dorvinex.common.util.Base64Encoder;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    public static HttpURLConnection openAuthConnection(String url,
                                                       String user, String pw) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestMethod("GET");
        con.setDoOutput(true);
        if (user != null) {
            // The Authorization value is the Base64 of "user:pw", so user "a" with password "b"
            // sends "Basic YTpi". Nothing goes over the network until the caller asks for the
            // response.
            String enc = user + ":" + pw;
            String b64Auth = Base64Encoder.encode(enc.getBytes());
            con.setRequestProperty("User-Agent", "");
            con.setRequestProperty("Authorization",
                    "Basic " + b64Auth);
        }
        return con;
    }

    public static String httpGet(String url, String user,
                                 String pw) {
        try {
            HttpURLConnection con = openAuthConnection(url, user,
                    pw);
            // Any status other than 200, and any exception while connecting or reading, ends in a
            // null return, so callers must check for null.
            if (con.getResponseCode() == 200) {
                InputStream is = con.getInputStream();
                String data = readAll(is);
                is.close();
                return data;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rejoins lines with "\n" and always ends with one, so "a\r\nb" becomes "a\nb\n" and an empty
     * stream gives "". The stream is closed through the reader in every case.
     */
    public static String readAll(InputStream is) {
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(is));
        String line;
        StringBuilder sb = new StringBuilder();
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public static String httpPost(String url, String post_data) throws IOException {
        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) u
                .openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn
                .setRequestProperty("Content-Length", String
                        .valueOf(post_data.getBytes().length));
        conn.setRequestProperty("Content-Type", "text/plain");
        OutputStream os = conn.getOutputStream();
        os = new BufferedOutputStream(os);
        OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
        BufferedWriter writer = new BufferedWriter(osw);
        writer.write(post_data);
        writer.flush();
        writer.close();
        try {
            // Reading the status completes the exchange. For an error status, getInputStream
            // throws an IOException, which reaches the caller after the finally block disconnects.
            conn.getResponseCode();
            os.close();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            StringBuffer buffer = new StringBuffer();
            String line = null;
            while ((line = reader.readLine()) != null) {
                buffer.append(line).append('\n');
            }
            reader.close();
            return buffer.toString();
        } finally {
            conn.disconnect();
        }
    }
}
