// Stand-in for the app-data web service (AppDataAccessService.asmx): lists and serves the files of a folder, and keeps each passcode mail as a file.
package appdata;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * GetAppsData answers the names of the files in root/PackageId/FolderName, and
 * GET /admin/apps/PackageId/FolderName/name serves one of them. SendPassword writes the mail to
 * root/mail/N.txt. Run: java stubs/appdata/AppDataService.java PORT ROOT
 */
public class AppDataService {

    public static HttpServer start(int port, final File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                String path = exchange.getRequestURI().getPath();
                if (exchange.getRequestMethod().equals("GET") && path.startsWith("/admin/apps/") && !path.contains("..")) {
                    File file = new File(root, path.substring("/admin/apps/".length()));
                    if (file.isFile()) {
                        reply(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
                    } else {
                        reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                    }
                } else if (exchange.getRequestMethod().equals("POST") && path.endsWith(".asmx")) {
                    soap(exchange, root);
                } else {
                    reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                fault(exchange, e.toString());
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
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

    public static void main(String[] args) throws IOException {
        File root = new File(args.length > 1 ? args[1] : "service-data");
        start(Integer.parseInt(args.length > 0 ? args[0] : "8089"), root);
        System.out.println("App-data service on 127.0.0.1:" + (args.length > 0 ? args[0] : "8089") + ", folder " + root.getAbsolutePath());
    }
}
