// Stand-in for the app-data web service (AppDataAccessService.asmx): lists and serves the files of a folder, and keeps each passcode mail as a file.
package appdata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * GetAppsData answers the names of the files in root/PackageId/FolderName, and
 * GET /admin/apps/PackageId/FolderName/name serves one of them. SendPassword writes the mail to
 * root/mail/N.txt. The SOAP calls carry the app's credentials, so they are taken over HTTPS only.
 * The port is the app's proxy: a CONNECT is tunnelled to the HTTPS server, whose key for
 * apps.service-host.example is made with the JDK's keytool on first start and kept, with the
 * password "appdata", in ROOT.p12 beside the folder; any other request goes to the plain server.
 * Run: java stubs/appdata/AppDataService.java PORT ROOT
 */
public class AppDataService {

    public static final String PASSWORD = "appdata";

    private final ServerSocket front;
    private final HttpServer plain;
    private final HttpsServer secure;

    private AppDataService(ServerSocket front, HttpServer plain, HttpsServer secure) {
        this.front = front;
        this.plain = plain;
        this.secure = secure;
    }

    public int port() {
        return front.getLocalPort();
    }

    public void stop() throws IOException {
        front.close();
        plain.stop(0);
        secure.stop(0);
    }

    public static AppDataService start(int port, final File root) throws IOException, GeneralSecurityException, InterruptedException {
        HttpHandler handler = exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                if (exchange.getRequestMethod().equals("GET") && path.startsWith("/admin/apps/") && !path.contains("..")) {
                    File file = new File(root, path.substring("/admin/apps/".length()));
                    if (file.isFile()) {
                        reply(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                    } else {
                        reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                    }
                } else if (exchange.getRequestMethod().equals("POST") && path.endsWith(".asmx") && exchange instanceof HttpsExchange) {
                    soap(exchange, root);
                } else {
                    reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                fault(exchange, e.toString());
            } finally {
                exchange.close();
            }
        };
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.createContext("/", handler);
        plain.start();
        HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(sslContext(new File(root.getPath() + ".p12"))));
        secure.createContext("/", handler);
        secure.start();
        ServerSocket front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    new Thread(() -> route(client, plain.getAddress().getPort(), secure.getAddress().getPort())).start();
                } catch (IOException closed) {
                    // stop() closed the port
                }
            }
        });
        accept.start();
        return new AppDataService(front, plain, secure);
    }

    private static SSLContext sslContext(File store) throws IOException, GeneralSecurityException, InterruptedException {
        if (!store.isFile()) {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "appdata", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=apps.service-host.example",
                    "-ext", "SAN=dns:apps.service-host.example", "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", PASSWORD).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool could not make " + store);
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    // Tunnels a CONNECT to the HTTPS server, or hands the connection as it is to the plain one
    private static void route(Socket client, int plainPort, int securePort) {
        try (Socket in = client) {
            String line = readLine(in.getInputStream());
            boolean connect = line.startsWith("CONNECT ");
            try (Socket out = new Socket("127.0.0.1", connect ? securePort : plainPort)) {
                if (connect) {
                    while (!readLine(in.getInputStream()).isEmpty()) {
                        // the CONNECT's headers
                    }
                    in.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    out.getOutputStream().write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
                }
                Thread up = new Thread(() -> {
                    try {
                        in.getInputStream().transferTo(out.getOutputStream());
                        out.shutdownOutput();
                    } catch (IOException closed) {
                        // either side closed
                    }
                });
                up.start();
                out.getInputStream().transferTo(in.getOutputStream());
            }
        } catch (IOException closed) {
            // either side closed
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1 && b != '\n'; ) {
            line.write(b);
        }
        return line.toString(StandardCharsets.ISO_8859_1.name()).trim();
    }

    private static void soap(HttpExchange exchange, File root) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
                .getElementsByTagNameNS("*", "Body").item(0);
        Element request = firstElement(body.getFirstChild());
        Map<String, String> values = new HashMap<>();
        for (Element e = firstElement(request.getFirstChild()); e != null; e = firstElement(e.getNextSibling())) {
            values.put(e.getLocalName(), e.getTextContent());
        }
        String operation = request.getLocalName();
        StringBuilder result = new StringBuilder();
        if (operation.equals("GetAppsData")) {
            String[] names = new File(new File(root, values.get("PackageId")), values.get("FolderName")).list();
            names = names == null ? new String[0] : names;
            Arrays.sort(names);
            for (String name : names) {
                result.append("<string>").append(escape(name)).append("</string>");
            }
        } else if (operation.equals("SendPassword")) {
            File mail = new File(root, "mail");
            mail.mkdirs();
            String text = "To: " + values.get("Email") + "\nSubject: Your passcode\n\n" + values.get("Passcode") + "\n";
            Files.write(new File(mail, (mail.list().length + 1) + ".txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
            result.append("true");
        } else {
            fault(exchange, "Unknown operation " + operation);
            return;
        }
        String ns = escape(request.getNamespaceURI() == null ? "" : request.getNamespaceURI());
        reply(exchange, 200, "text/xml; charset=utf-8", envelope("<" + operation + "Response xmlns=\"" + ns + "\"><"
                + operation + "Result>" + result + "</" + operation + "Result></" + operation + "Response>"));
    }

    private static Element firstElement(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    private static void fault(HttpExchange exchange, String message) throws IOException {
        reply(exchange, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
                + escape(message) + "</faultstring></soap:Fault>"));
    }

    private static byte[] envelope(String body) {
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    public static void main(String[] args) throws Exception {
        File root = new File(args.length > 1 ? args[1] : "service-data");
        start(Integer.parseInt(args.length > 0 ? args[0] : "8089"), root);
        System.out.println("App-data service on 127.0.0.1:" + (args.length > 0 ? args[0] : "8089") + ", folder " + root.getAbsolutePath());
    }
}
