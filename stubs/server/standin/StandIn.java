package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * A stand-in, for tests, for every server the app talks to: the vendor backend, the Stratum
 * (Electrum) nodes, the Ethereum and Ethereum Classic nodes, the Ripple and NEM nodes, the block
 * explorers and the market and news feeds. Nothing is contacted: each request is answered here,
 * in-process, from the state kept by {@link Vendor}, {@link Stratum}, {@link Eth}, {@link Ripple},
 * {@link Nem} and {@link Feeds}, which load their data from stubs/server/data.
 *
 * The app reaches it through the JVM's own proxy settings (surefire's argLine): 127.0.0.1:18080 is
 * an HTTP proxy (absolute-URI requests, and CONNECT, ended with the key in stubs/server/standin.p12
 * whose certificate names every https host of the code), 127.0.0.1:18081 a SOCKS 5/4a proxy for the
 * Stratum sockets (host and port are read from the SOCKS request).
 */
public class StandIn {
    /** The ports the proxy settings name (surefire's argLine), 18080 and 18081 without them. */
    public static final int HTTP_PORT = Integer.getInteger("http.proxyPort", 18080);
    public static final int SOCKS_PORT = Integer.getInteger("socksProxyPort", 18081);
    static final String DIR = "stubs/server/";
    static final Object LOCK = new Object();
    private static SSLContext ssl;

    /** Starts the stand-in once per JVM; later calls (from any class loader) do nothing. */
    public static synchronized void start() {
        if (System.getProperty("standin.started") != null) {
            return;
        }
        try {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            char[] pass = "changeit".toCharArray();
            try (InputStream in = new FileInputStream(DIR + "standin.p12")) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            // Sets up the provider's TLS classes now: the JDK's fail once Robolectric has put Conscrypt first
            ssl.createSSLEngine();
            Vendor.load();
            Stratum.load();
            Eth.load();
            Ripple.load();
            Nem.load();
            Feeds.load();
            listen(HTTP_PORT, false);
            listen(SOCKS_PORT, true);
            System.setProperty("standin.started", "true");
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    private static void listen(int port, final boolean socks) throws IOException {
        ServerSocket bound = null;
        // another test JVM on this machine may hold the port for a while: wait for it, up to two minutes
        for (int i = 0; bound == null; i++) {
            try {
                bound = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
            } catch (BindException e) {
                if (i == 120) {
                    throw e;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException stop) {
                    throw e;
                }
            }
        }
        final ServerSocket server = bound;
        Thread t = new Thread("stand-in :" + port) {
            @Override
            public void run() {
                while (true) {
                    try {
                        final Socket s = server.accept();
                        Thread c = new Thread("stand-in connection") {
                            @Override
                            public void run() {
                                try {
                                    if (socks) {
                                        socks(s);
                                    } else {
                                        proxy(s);
                                    }
                                } catch (Exception ignored) {
                                    // the client went away
                                } finally {
                                    try {
                                        s.close();
                                    } catch (IOException ignored) {
                                    }
                                }
                            }
                        };
                        c.setDaemon(true);
                        c.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        };
        t.setDaemon(true);
        t.start();
    }

    /** HTTP proxy: absolute-URI requests, or CONNECT followed by TLS and origin-form requests. */
    private static void proxy(Socket s) throws Exception {
        InputStream in = s.getInputStream();
        OutputStream out = s.getOutputStream();
        String line = readLine(in);
        while (line != null && !line.isEmpty()) {
            String[] parts = line.split(" ");
            if (parts[0].equals("CONNECT")) {
                while (!readLine(in).isEmpty()) {
                    // headers of the CONNECT request are not needed
                }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                int colon = parts[1].lastIndexOf(':');
                serve(s, parts[1].substring(0, colon), Integer.parseInt(parts[1].substring(colon + 1)), true);
                return;
            }
            String uri = parts[1];
            int hostStart = uri.indexOf("://") + 3;
            int pathStart = uri.indexOf('/', hostStart);
            String hostPort = pathStart < 0 ? uri.substring(hostStart) : uri.substring(hostStart, pathStart);
            String path = pathStart < 0 ? "/" : uri.substring(pathStart);
            int colon = hostPort.lastIndexOf(':');
            String host = colon < 0 ? hostPort : hostPort.substring(0, colon);
            int port = colon < 0 ? 80 : Integer.parseInt(hostPort.substring(colon + 1));
            if (!answer(in, out, parts[0], host, port, path)) {
                return;
            }
            line = readLine(in);
        }
    }

    /** SOCKS 5 (no authentication) and SOCKS 4/4a, CONNECT only. */
    private static void socks(Socket s) throws Exception {
        InputStream in = s.getInputStream();
        OutputStream out = s.getOutputStream();
        int version = in.read();
        String host;
        int port;
        if (version == 5) {
            int methods = in.read();
            readFully(in, methods);
            out.write(new byte[]{5, 0});
            readFully(in, 3); // version, command (connect), reserved
            int type = in.read();
            if (type == 1) {
                host = InetAddress.getByAddress(readFully(in, 4)).getHostAddress();
            } else if (type == 3) {
                host = new String(readFully(in, in.read()), StandardCharsets.US_ASCII);
            } else {
                host = InetAddress.getByAddress(readFully(in, 16)).getHostAddress();
            }
            byte[] p = readFully(in, 2);
            port = ((p[0] & 0xff) << 8) | (p[1] & 0xff);
            out.write(new byte[]{5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
        } else {
            in.read(); // command
            byte[] p = readFully(in, 2);
            port = ((p[0] & 0xff) << 8) | (p[1] & 0xff);
            byte[] ip = readFully(in, 4);
            readZeroTerminated(in); // user id
            host = ip[0] == 0 && ip[1] == 0 && ip[2] == 0 && ip[3] != 0
                    ? readZeroTerminated(in) : InetAddress.getByAddress(ip).getHostAddress();
            out.write(new byte[]{0, 0x5a, p[0], p[1], ip[0], ip[1], ip[2], ip[3]});
        }
        out.flush();
        serve(s, host, port, false);
    }

    /**
     * Serves one tunnelled connection: TLS first after CONNECT; then a line of JSON is a Stratum
     * session and anything else is HTTP.
     */
    private static void serve(Socket s, String host, int port, boolean tls) throws Exception {
        if (tls) {
            SSLSocket tlsSocket = (SSLSocket) ssl.getSocketFactory().createSocket(s, host, port, true);
            tlsSocket.setUseClientMode(false);
            s = tlsSocket;
        }
        OutputStream out = s.getOutputStream();
        PushbackInputStream pin = new PushbackInputStream(s.getInputStream(), 1);
        int first = pin.read();
        if (first < 0) {
            return;
        }
        pin.unread(first);
        if (first == '{') {
            Stratum.session(host, port, pin, out);
            return;
        }
        String line;
        while ((line = readLine(pin)) != null && !line.isEmpty()) {
            String[] parts = line.split(" ");
            if (!answer(pin, out, parts[0], host, port, parts[1])) {
                return;
            }
        }
    }

    /** Reads headers and body of one request, answers it; false when the connection is to close. */
    private static boolean answer(InputStream in, OutputStream out, String method, String host, int port,
                                  String path) throws IOException {
        Req req = new Req();
        req.method = method;
        req.host = host.toLowerCase();
        req.port = port;
        int q = path.indexOf('?');
        req.path = q < 0 ? path : path.substring(0, q);
        req.query = q < 0 ? "" : path.substring(q + 1);
        String h;
        while (!(h = readLine(in)).isEmpty()) {
            int c = h.indexOf(':');
            req.headers.put(h.substring(0, c).trim().toLowerCase(), h.substring(c + 1).trim());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if ("chunked".equalsIgnoreCase(req.headers.get("transfer-encoding"))) {
            int size;
            while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
                body.write(readFully(in, size));
                readLine(in);
            }
            while (!readLine(in).isEmpty()) {
                // trailers
            }
        } else if (req.headers.containsKey("content-length")) {
            body.write(readFully(in, Integer.parseInt(req.headers.get("content-length"))));
        }
        req.body = body.toByteArray();
        Resp resp;
        try {
            synchronized (LOCK) {
                resp = route(req);
            }
        } catch (Exception e) {
            resp = new Resp(500, "{\"error\":\"" + e + "\"}");
        }
        byte[] bytes = resp.body.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + resp.code + (resp.code == 200 ? " OK" : " Error") + "\r\n"
                + "Content-Type: application/json; charset=utf-8\r\n"
                + "Content-Length: " + bytes.length + "\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
        return !"close".equalsIgnoreCase(req.headers.get("connection"));
    }

    /** Picks the service by host name (the vendor's hosts vary; its paths do not). */
    private static Resp route(Req req) throws Exception {
        String host = req.host;
        if (host.startsWith("eth") || host.startsWith("etc")) {
            return Eth.handle(req);
        }
        if (host.endsWith("ripple.com")) {
            return Ripple.handle(req);
        }
        if (req.port == 7890) {
            return Nem.handle(req);
        }
        if (host.equals("chain.so") || host.endsWith(".blockr.io") || host.equals("hk.block.cc")
                || host.equals("api.zcha.in") || host.startsWith("icochain")) {
            return Stratum.explorer(req);
        }
        if (host.equals("api.jinse.com") || host.equals("www.btc123.com") || host.equals("api.bitfinex.com")
                || host.equals("bittrex.com")) {
            return Feeds.handle(req);
        }
        if (req.path.startsWith("/app/") || req.path.startsWith("/tokenmanager/")) {
            return Vendor.handle(req);
        }
        return new Resp(404, "{\"error\":\"not found\"}");
    }

    /** One HTTP request as the services see it. */
    static class Req {
        String method;
        String host;
        int port;
        String path;
        String query;
        Map<String, String> headers = new HashMap<>();
        byte[] body;

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** A parameter of the query string or of a form body. */
        String param(String name) {
            String found = find(query, name);
            return found != null ? found : find(text(), name);
        }

        private static String find(String encoded, String name) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                        return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                    }
                } catch (Exception e) {
                    return null;
                }
            }
            return null;
        }

        JsonElement json() {
            return JsonParser.parseString(text());
        }
    }

    static class Resp {
        final int code;
        final String body;

        Resp(int code, String body) {
            this.code = code;
            this.body = body;
        }

        Resp(Object json) {
            this(200, json.toString());
        }
    }

    /** Seconds since 1970 from the JDK's clock (Robolectric's stands still in the classes it loads). */
    static long now() {
        return java.time.Instant.now().getEpochSecond();
    }

    static String readFile(String name) throws IOException {
        return new String(Files.readAllBytes(new File(DIR + "data/" + name).toPath()), StandardCharsets.UTF_8);
    }

    static JsonElement readJson(String name) throws IOException {
        return JsonParser.parseString(readFile(name));
    }

    /** A CRLF- or LF-terminated line, or null at the end of the stream. */
    static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != '\n') {
            if (b < 0) {
                return line.size() == 0 ? null : line.toString("UTF-8");
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString("UTF-8");
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(b, off, n - off);
            if (r < 0) {
                throw new IOException("end of stream");
            }
            off += r;
        }
        return b;
    }

    private static String readZeroTerminated(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) > 0) {
            b.write(c);
        }
        return b.toString("US-ASCII");
    }
}
