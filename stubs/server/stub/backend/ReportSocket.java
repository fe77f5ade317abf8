// Stand-in backend: the report host's websocket (/ws?udid=<device>), which pushes download addresses to a device.
package stub.backend;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ReportSocket extends WebSocketServer {

    /** The system property RetrofitFactory.redirect sends ws/wss URLs to. */
    public static final String SETTING = "tutu.backend.ws";

    private static ReportSocket instance;

    private final String base;
    private final CountDownLatch started = new CountDownLatch(1);
    /** Open sockets and the udid each one connected with. */
    private final Map<WebSocket, String> devices = new ConcurrentHashMap<>();
    /** Every connection made so far, by udid, oldest first. */
    private final List<String> connections = new ArrayList<>();
    private final AtomicInteger keepAlives = new AtomicInteger();

    private ReportSocket(String base) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.base = base;
        setReuseAddr(true);
    }

    /** Starts listening on a free port of 127.0.0.1 (on the server's own thread) and publishes its URL. */
    static void start(String base) throws IOException {
        instance = new ReportSocket(base);
        instance.start();
        try {
            if (!instance.started.await(10, TimeUnit.SECONDS)) throw new IOException("websocket did not start");
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        System.setProperty(SETTING, "ws://127.0.0.1:" + instance.getPort());
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String query = URI.create(handshake.getResourceDescriptor()).getRawQuery();
        String udid = query == null ? "" : query.replaceFirst("(^|.*&)udid=([^&]*).*", "$2");
        devices.put(conn, udid);
        synchronized (connections) {
            connections.add(udid);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        devices.remove(conn);
    }

    /** The client's keep-alive texts need no answer; they are counted. */
    @Override
    public void onMessage(WebSocket conn, String message) {
        keepAlives.incrementAndGet();
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }

    /** The udids of every connection made so far, oldest first. */
    public static List<String> connections() {
        synchronized (instance.connections) {
            return new ArrayList<>(instance.connections);
        }
    }

    /** How many keep-alive texts the clients have sent so far. */
    public static int keepAlives() {
        return instance.keepAlives.get();
    }

    /** Closes the server's side of every open socket, as a restarting report host would. */
    public static void dropAll() {
        for (WebSocket conn : instance.devices.keySet()) conn.close();
    }

    /**
     * Sends a device the address of an app it waits for: pull_status 1 with the file's address, or 0 when
     * the catalog no longer has the app. Returns how many open sockets of that udid got it.
     */
    public static int pushDownload(String udid, String entityId) throws Exception {
        JSONObject app = Store.app(entityId);
        JSONObject message = new JSONObject().put("entity_id", Integer.parseInt(entityId)).put("pull_status", app == null ? 0 : 1);
        if (app != null) {
            message.put("app_download_url", instance.base + "/file/" + entityId + "." + app.optString("file_type"));
        }
        int sent = 0;
        for (Map.Entry<WebSocket, String> e : instance.devices.entrySet()) {
            if (e.getValue().equals(udid) && e.getKey().isOpen()) {
                e.getKey().send(message.toString());
                sent++;
            }
        }
        return sent;
    }
}
