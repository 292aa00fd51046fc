// Stand-in for the AMS back-end servers (not available here): the socket.io server the app's
// Socket_Manager connects to (socket.io 1.x/2.x protocol, Engine.IO 3, via netty-socketio).
package agro.navisat.stub;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * Events the app emits are handed to listeners as Gson JSON; events sent to the app go to a
 * room. The core listens to "room" (the app emits it with the room name as its data, e.g.
 * "Navisat_Agro_Sys" + user id) and joins the client to that room.
 */
public final class Sockets {
    /** What an area runs when a client emits the event it listens to. */
    public interface Listener {
        void on(SocketIOClient client, JsonElement data) throws Exception;
    }

    private static final ObjectMapper JACKSON = new ObjectMapper();
    private final SocketIOServer server;

    Sockets(String host, int port) {
        Configuration config = new Configuration();
        config.setHostname(host);
        config.setPort(port);
        // A restart right after clients left finds the port in TIME_WAIT: bind anyway.
        config.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(config);
        on("room", (client, data) -> {
            String room = data.isJsonPrimitive() ? data.getAsString() : data.toString();
            client.joinRoom(room);
            System.out.println("socket " + client.getSessionId() + " joined room " + room);
        });
        // Chat_View's typing signal: {room, handler, payload, ...} goes to that room as the event
        // its handler names, payload and all.
        on("ping_pong", (client, data) -> {
            if (data.isJsonObject() && data.getAsJsonObject().has("room") && data.getAsJsonObject().has("handler")) {
                emitToRoom(data.getAsJsonObject().get("room").getAsString(),
                        data.getAsJsonObject().get("handler").getAsString(), data.toString());
            }
        });
    }

    /** Calls the listener whenever a client emits this event (data: string, number, object...). */
    public void on(String event, Listener listener) {
        server.addEventListener(event, Object.class, (client, data, ack) -> {
            try {
                listener.on(client, JsonParser.parseString(JACKSON.writeValueAsString(data)));
            } catch (Exception e) {
                System.err.println("socket event " + event + " failed: " + e);
                e.printStackTrace();
            }
        });
    }

    /**
     * Sends the event to every client in the room. The JSON text is sent as JSON, so an object
     * arrives in the app as a JSONObject (a plain Java string would arrive as a String).
     */
    public void emitToRoom(String room, String event, String json) {
        Object payload;
        try {
            payload = JACKSON.readValue(json, Object.class);
        } catch (Exception e) {
            throw new IllegalArgumentException("not JSON: " + json, e);
        }
        server.getRoomOperations(room).sendEvent(event, payload);
        System.out.println("socket emit " + event + " to room " + room + ": " + json);
    }

    void start() {
        server.start();
    }

    void stop() {
        server.stop();
    }
}
