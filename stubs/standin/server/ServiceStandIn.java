/*
 * Stand-in for the two outside servers the program calls at literal addresses (they can't be had):
 *  - https://calendar-update.example/update/check_new_version.php  (CalendarDC.checkNewVersion via AppUtil.postContent):
 *    compares the posted "version" with the newest version given as first argument, answers {"code":100,"require":1|0}.
 *  - http://service-host.example/geoplanet/location_data.php  (WeatherService.loadCountry / loadProvinces):
 *    type=country -> repeated <woeid>..</woeid><code>..</code><name>..</name>;
 *    type=province&country_woeid=..&country_code=.. -> JSON array [{"id","name","lat","lon"}],
 *    both read from a data file of countries and provinces (stubs/standin/server/locations.txt).
 * Listens on loopback only, ports 80 (HTTP) and 443 (HTTPS), as the URLs carry no port (binding them needs root).
 * The program finds it through JVM settings, not code: -Djdk.net.hosts.file=stubs/standin/server/hosts and
 * -Djavax.net.ssl.trustStore=<dir>/truststore.p12 -Djavax.net.ssl.trustStorePassword=changeit.
 * The self-signed key (<dir>/standin.p12) and that trust store are made with the JDK's keytool at first start.
 *
 * Usage: java -cp <classpath> standin.server.ServiceStandIn <newestVersion> [locationsFile] [dir]
 *        (defaults: stubs/standin/server/locations.txt, target/standin)
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves two endpoints on the loopback address: plain HTTP answers location queries from lines of
 * a pipe-separated file read once in the constructor, and HTTPS answers version checks by
 * comparing the posted version with the newest version given at construction. start() must run
 * before stop(), since stop() uses the servers that start() creates. Parameters come from both the
 * query string and the request body, and the body wins on a repeated name. An unknown location
 * type gets a 400 reply. The HTTPS key and a matching trust store are made with keytool at the
 * first start in the given folder.
 */
public class ServiceStandIn {
    static final String PASSWORD = "changeit";

    private final String newestVersion;
    private final List<String[]> locations = new ArrayList<>();
    private HttpServer http;
    private HttpsServer https;

    public static void main(String[] args) throws Exception {
        String file = args.length > 1 ? args[1] : "stubs/standin/server/locations.txt";
        String dir = args.length > 2 ? args[2] : "target/standin";
        new ServiceStandIn(args[0], new File(file)).start(new File(dir), 80, 443);
        System.out.println("Stand-in listening on 127.0.0.1:80 and :443, newest version " + args[0]);
    }

    public ServiceStandIn(String newestVersion, File locationsFile) throws IOException {
        this.newestVersion = newestVersion;
        for (String line : Files.readAllLines(locationsFile.toPath(), StandardCharsets.UTF_8)) {
            if (!line.isBlank() && !line.startsWith("#")) {
                locations.add(line.split("\\|"));
            }
        }
    }

    public void start(File dir, int httpPort, int httpsPort) throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/geoplanet/location_data.php", ex -> reply(ex, locationData(params(ex))));
        https = HttpsServer.create(new InetSocketAddress(loopback, httpsPort), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext(dir)));
        https.createContext("/update/check_new_version.php", ex -> reply(ex, checkNewVersion(params(ex))));
        http.start();
        https.start();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    String checkNewVersion(Map<String, String> params) {
        String version = params.get("version");
        if (version == null) {
            return "{\"code\":400}";
        }
        return "{\"code\":100,\"require\":" + (compare(newestVersion, version) > 0 ? 1 : 0) + "}";
    }

    /** Compares dotted version numbers part by part; missing parts count as 0. */
    static int compare(String a, String b) {
        String[] x = a.trim().split("\\.");
        String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    String locationData(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if ("country".equals(params.get("type"))) {
            // country|<woeid>|<code>|<name>
            for (String[] l : locations) {
                if (l[0].equals("country")) {
                    sb.append("<place><woeid>").append(l[1]).append("</woeid><code>").append(l[2])
                            .append("</code><name>").append(l[3]).append("</name></place>\n");
                }
            }
            return "<places>\n" + sb + "</places>";
        }
        if ("province".equals(params.get("type"))) {
            // province|<country woeid>|<country code>|<id>|<name>|<lat>|<lon>
            for (String[] l : locations) {
                if (l[0].equals("province") && l[1].equals(params.get("country_woeid"))
                        && l[2].equals(params.get("country_code"))) {
                    sb.append(sb.length() == 0 ? "" : ",").append("{\"id\":\"").append(l[3]).append("\",\"name\":\"")
                            .append(l[4]).append("\",\"lat\":\"").append(l[5]).append("\",\"lon\":\"").append(l[6]).append("\"}");
                }
            }
            return "[" + sb + "]";
        }
        return null;
    }

    /** Parameters of the query string and of a form-encoded body. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String s : new String[]{ex.getRequestURI().getRawQuery(), body}) {
            if (s == null || s.isEmpty()) {
                continue;
            }
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    static void reply(HttpExchange ex, String text) throws IOException {
        byte[] bytes = (text == null ? "unknown request" : text).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", text != null && text.startsWith("<") ? "text/xml; charset=utf-8"
                : "application/json; charset=utf-8");
        ex.sendResponseHeaders(text == null ? 400 : 200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Server key from <dir>/standin.p12; made with keytool (and its certificate put in <dir>/truststore.p12) if absent. */
    static SSLContext sslContext(File dir) throws Exception {
        File keys = new File(dir, "standin.p12");
        if (!keys.exists()) {
            dir.mkdirs();
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=calendar-update.example", "-ext", "san=dns:calendar-update.example,dns:service-host.example",
                    "-storetype", "PKCS12", "-keystore", keys.getPath(), "-storepass", PASSWORD).inheritIO().start();
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("standin", load(keys).getCertificate("standin"));
            try (OutputStream out = new FileOutputStream(new File(dir, "truststore.p12"))) {
                trust.store(out, PASSWORD.toCharArray());
            }
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(load(keys), PASSWORD.toCharArray());
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static KeyStore load(File file) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, PASSWORD.toCharArray());
        }
        return ks;
    }
}
