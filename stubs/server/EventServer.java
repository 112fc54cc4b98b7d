// Replacement for the app's event server, which can't be had here. It answers get_event_details
// from the event files in stubs/server/events and serves the photos in stubs/server/photos.
// Run from the project's root: java stubs/server/EventServer.java [port]   (port 8080 by default)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves event details and event photos over HTTP, bound to the loopback address only. A request
 * to /get_event_details has its body read by parseMultipart, and eventDetails then picks the JSON
 * file named by event_id, turns its photo paths into addresses on this server and wraps it in a
 * reply with status 1, or gives status 0 with a message. Requests under /photos/ go to photo,
 * which returns the PNG file or 404. Both handlers reply through send.
 */
public class EventServer {
    /**
     * A relative path, so the server only finds its data when started from the project's root.
     */
    static final Path DATA = Paths.get("stubs", "server");

    public static void main(String[] args) throws IOException {
        // A port argument that is not a number throws NumberFormatException and the server never
        // starts.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Contexts match by path prefix, so any path starting with /get_event_details reaches this
        // handler.
        server.createContext("/get_event_details", EventServer::eventDetails);
        server.createContext("/photos/", EventServer::photo);
        server.start();
        System.out.println("Event server on http://localhost:" + port + "/");
    }

    /** Replies with the event named by the form's event_id, or status 0 when there is none. */
    static void eventDetails(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseMultipart(exchange);
        // A form without event_id gives the empty string, which takes the "missing" branch below.
        String eventId = form.getOrDefault("event_id", "");
        System.out.println("get_event_details key=" + form.get("key") + " city_id=" + form.get("city_id")
                + " event_id=" + eventId);
        Path file = DATA.resolve("events").resolve(eventId + ".json");
        String reply;
        if (eventId.isEmpty()) {
            reply = "{\"status\":0,\"message\":\"event_id is missing\"}";
        } else if (!eventId.matches("[A-Za-z0-9_-]+") || !Files.isRegularFile(file)) {
            reply = "{\"status\":0,\"message\":\"Event not found\"}";
        } else {
            // Photo names in the data are made into addresses on this server.
            String host = exchange.getRequestHeaders().getFirst("Host");
            String event = new String(Files.readAllBytes(file), StandardCharsets.UTF_8)
                    .replace("\"photos/", "\"http://" + host + "/photos/");
            // The file's one object becomes the single element of result; trim drops its trailing
            // newline.
            reply = "{\"status\":1,\"message\":\"Event " + eventId + "\",\"result\":[" + event.trim() + "]}";
        }
        send(exchange, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
    }

    static void photo(HttpExchange exchange) throws IOException {
        // For /photos/a.png this gives a.png.
        String name = exchange.getRequestURI().getPath().substring("/photos/".length());
        Path file = DATA.resolve("photos").resolve(name);
        if (name.matches("[A-Za-z0-9_-]+\\.png") && Files.isRegularFile(file))
            send(exchange, 200, "image/png", Files.readAllBytes(file));
        else
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    /** Reads the text fields of a multipart/form-data body. */
    static Map<String, String> parseMultipart(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        // The body is read in full before the type check, so it is consumed even when the form is
        // left empty.
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (type == null || !type.contains("boundary="))
            return form;
        // For boundary="abc"; x the boundary is abc.
        String boundary = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        // The closing delimiter leaves a part with no blank line after headers, which the check
        // below skips.
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headerEnd < 0 || nameAt < 0 || nameAt > headerEnd)
                continue;
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(headerEnd + 4);
            // Drops the CRLF that precedes the next delimiter; a repeated field name keeps its
            // last value.
            form.put(name, value.endsWith("\r\n") ? value.substring(0, value.length() - 2) : value);
        }
        return form;
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        // Closing the response stream finishes the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
