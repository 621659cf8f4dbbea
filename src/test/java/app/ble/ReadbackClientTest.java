package app.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The keys readback (KeyReadbackSync's client): it opens with the key's identifiers and ends when
 * the backend sends no APDUs to read back.
 */
public class ReadbackClientTest {
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void opensReadbackAndStopsWhenNothingToReadBack() throws Exception {
        List<String> requests = new ArrayList<>();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/readback", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + body);
            byte[] answer = "{\"sessionId\":\"s-1\",\"readbackApdus\":[]}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/readback";

        ReadbackClient client = new ReadbackClient(null, "key-7", "oid-9");
        // plain http to this machine: the client's setting that allows more than modern TLS
        client.setHttpClient(new HttpApiClient(true));
        client.sendReadback(url);

        assertEquals(1, requests.size());
        String open = requests.get(0);
        assertTrue(open, open.startsWith("POST "));
        assertTrue(open, open.contains("\"mobileKeyId\":\"key-7\"") && open.contains("\"seosOid\":\"oid-9\""));
    }

    @Test
    public void endsWhenOpenAnswersNoContent() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/readback", exchange -> {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        ReadbackClient client = new ReadbackClient(null, "key-7", "oid-9");
        client.setHttpClient(new HttpApiClient(true));
        client.sendReadback("http://127.0.0.1:" + server.getAddress().getPort() + "/readback");
    }
}
