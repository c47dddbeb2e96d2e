/*
 * Runs an HTTPS server on a free localhost port and sends every path to one handler, which builds
 * a Backend.Request from the path, the query, a body read as a form and any Basic credentials,
 * then writes back the Backend.Reply. Any exception while doing this becomes a JSON 500 reply.
 * start() builds the one instance per class loader, and pointAppAt stores that instance's base URL
 * in the app's preferences. keystore() creates the TLS key once with keytool. Unless another trust
 * store is already set, it also installs that key as the JVM trust store, so clients created
 * afterwards trust the server. A one-shot path suffix on Backend can drop the connection or answer
 * 204, and the suffix is cleared after one use.
 */
package com.elmetia.android.backend;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Security;
import java.util.Base64;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Backend replacement (test source root stubs/server), not part of the app: a small HTTPS server
 * on localhost that answers the paths of the app's WebService from in-memory state (see
 * {@link Backend}) and the search data in stubs/server/backend-data.json.
 * <p>
 * Certificate: a self-signed PKCS12 key for CN=localhost, made once with the JDK's keytool in
 * java.io.tmpdir (or at -Dbackend.keystore). When javax.net.ssl.trustStore is not set, starting the
 * server points it at that keystore (and renews the default socket factory of URL connections), so
 * OkHttp clients built later and URL connections in the same JVM trust the server; another JVM
 * trusts it with -Djavax.net.ssl.trustStore=that file -Djavax.net.ssl.trustStorePassword=changeit. Under Robolectric the JVM's first security provider is Conscrypt, so the
 * server's TLS comes from Conscrypt too (the JDK's own TLS classes fail to start there).
 */
public final class BackendServer {

    /** Password of the generated keystore (store and key). */
    public static final String KEYSTORE_PASSWORD = "changeit";

    private static BackendServer instance;

    private final HttpsServer server;
    private final Backend backend;

    private BackendServer(File dataFile) throws Exception {
        File keystore = keystore();
        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
        backend = new Backend(dataFile, "https://localhost:" + server.getAddress().getPort());
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server once (per class loader, so once per Robolectric sandbox) and returns it. */
    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                instance = new BackendServer(new File(System.getProperty("backend.data", "stubs/server/backend-data.json")));
            } catch (Exception e) {
                throw new IllegalStateException("Backend replacement could not start", e);
            }
        }
        return instance;
    }

    /**
     * Starts the server if needed and points the app at it through its own debug setting:
     * preference_debug_use_alt_url = true and preference_debug_alt_url = this server's /api/v4/
     * base. Call it before the app's first request (RetroFitSingleton reads the setting once).
     */
    public static BackendServer pointAppAt(Context context) {
        BackendServer s = start();
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("preference_debug_use_alt_url", true)
                .putString("preference_debug_alt_url", s.baseUrl())
                .commit();
        return s;
    }

    /** Standalone start for the run command: prints the base URL and serves until killed. */
    public static void main(String[] args) {
        BackendServer s = start();
        System.out.println("Backend replacement listening at " + s.baseUrl() + " (keystore " + keystore() + ")");
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The API base, https://localhost:PORT/api/v4/ . */
    public String baseUrl() {
        return "https://localhost:" + port() + "/api/v4/";
    }

    /** In-memory state, for tests that look at what the app did. */
    public Backend backend() {
        return backend;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Backend.Reply reply;
        try {
            Backend.Request request = new Backend.Request(exchange.getRequestMethod(), exchange.getRequestURI().getRawPath());
            parseForm(exchange.getRequestURI().getRawQuery(), request.query);
            // Every call declares a JSON content type (RequestInterceptor), but form calls send a
            // url-encoded body, so any body is read as a form.
            parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), request.form);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Basic ")) {
                String pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
                int colon = pair.indexOf(':');
                if (colon > 0) {
                    request.email = pair.substring(0, colon);
                    request.password = pair.substring(colon + 1);
                }
            }
            reply = backend.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Backend.Reply.json(500, "{\"meta\":{\"status\":500},\"errors\":[\"" + e.getClass().getSimpleName() + "\"]}");
        }
        String lose = backend.loseAnswerTo;
        if (lose != null && exchange.getRequestURI().getRawPath().endsWith(lose)) {
            backend.loseAnswerTo = null;
            exchange.close();
            return;
        }
        String empty = backend.emptyAnswerTo;
        if (empty != null && exchange.getRequestURI().getRawPath().endsWith(empty)) {
            backend.emptyAnswerTo = null;
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.http, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Makes the localhost keystore with keytool when it is missing, and trusts it if nothing else is. */
    private static synchronized File keystore() {
        File file = new File(System.getProperty("backend.keystore",
                new File(System.getProperty("java.io.tmpdir"), "elmetia-backend-localhost.p12").getPath()));
        if (!file.exists()) {
            File tmp = new File(file.getPath() + "." + System.nanoTime());
            try {
                Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                        "-genkeypair", "-alias", "localhost", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1", "-storetype", "PKCS12",
                        "-keystore", tmp.getPath(), "-storepass", KEYSTORE_PASSWORD, "-keypass", KEYSTORE_PASSWORD)
                        .redirectErrorStream(true).start();
                readAll(p.getInputStream());
                if (p.waitFor() != 0 || !tmp.renameTo(file) && !file.exists()) {
                    throw new IllegalStateException("keytool failed for " + file);
                }
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException("keytool could not run", e);
            } finally {
                tmp.delete();
            }
        }
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", KEYSTORE_PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            try {
                // URL connections keep the default factory made at their first use, maybe before
                // the trust store was set; this one trusts the keystore.
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(load(file));
                SSLContext trusting = SSLContext.getInstance("TLS");
                trusting.init(null, tmf.getTrustManagers(), null);
                HttpsURLConnection.setDefaultSSLSocketFactory(trusting.getSocketFactory());
            } catch (GeneralSecurityException | IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return file;
    }

    private static KeyStore load(File keystore) throws GeneralSecurityException, IOException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        return keyStore;
    }

    private static SSLContext sslContext(File keystore) throws Exception {
        KeyStore keyStore = load(keystore);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        SSLContext context = Security.getProvider("Conscrypt") != null
                ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }
}
