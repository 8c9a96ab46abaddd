// Stand-in for the update server that the plug-in asks for its newest version: answers
// GET /legacy/update.php?resource=<id> with that resource's version as one line, and 404 for an id
// it was not given. Listens on 127.0.0.1 only. Start: <port> <resourceId>=<version>...
package standin;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpServer;

public final class UpdateServer {
    private UpdateServer() {
    }

    /** Port 0 takes a free port; the map may change while the server runs. */
    public static HttpServer start(int port, Map<String, String> versions) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/legacy/update.php", exchange -> {
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            String version = query.startsWith("resource=") ? versions.get(query.substring("resource=".length())) : null;
            byte[] body = version == null ? new byte[0] : version.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(version == null ? 404 : 200, version == null ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        Map<String, String> versions = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            String[] pair = args[i].split("=", 2);
            versions.put(pair[0], pair[1]);
        }
        HttpServer server = start(Integer.parseInt(args[0]), versions);
        System.out.println("Update server on http://127.0.0.1:" + server.getAddress().getPort() + "/legacy/update.php?resource=");
    }
}
