// Stand-in for the Directions web service (not reachable here): a small HTTP server on this
// machine, 127.0.0.1:18473, the address of the app's string directions_base_url. It answers
// GET .../directions/json?origin=lat,lng&destination=lat,lng[&waypoints=lat,lng|...][&key=...]
// with one walking route that goes straight from each point to the next: one leg per pair of
// points, each with its distance (metres, on a sphere), its duration (seconds at 1.4 m/s) and one
// step whose polyline is encoded in the usual polyline format. The key is not checked. It reads
// plain HTTP/1.x itself (a background thread, one request per connection) because the app sends
// "|" unescaped, which the JDK's HTTP server refuses. Whoever runs the app here (the tests) calls
// start() first.
package directions;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DirectionsServer {

    public static final int PORT = 18473;
    private static final double WALKING_SPEED = 1.4;
    private static final String PATH = "/maps/api/directions/json";
    private static ServerSocket server;

    private DirectionsServer() {
    }

    /** Starts the server once for this process; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(() -> {
            while (true) {
                try (Socket socket = server.accept()) {
                    answer(socket);
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                }
            }
        }, "directions-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private static void answer(Socket socket) throws IOException, JSONException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        String[] requestLine = in.readLine().split(" ");
        String line;
        while ((line = in.readLine()) != null && !line.isEmpty()) {
            // headers are not needed
        }
        String target = requestLine[1];
        int question = target.indexOf('?');
        String path = question < 0 ? target : target.substring(0, question);
        String status = "200 OK";
        byte[] body;
        if (path.equals(PATH)) {
            body = route(query(question < 0 ? null : target.substring(question + 1))).toString().getBytes(StandardCharsets.UTF_8);
        } else {
            status = "404 Not Found";
            body = new byte[0];
        }
        OutputStream out = socket.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: application/json; charset=UTF-8\r\nContent-Length: "
                + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static JSONObject route(Map<String, String> params) throws JSONException {
        JSONObject answer = new JSONObject();
        JSONArray routes = new JSONArray();
        answer.put("routes", routes);
        List<LatLng> points = new ArrayList<>();
        try {
            // Each point is read only as "lat,lng" text. The Directions service also accepts an
            // address or a place id, and its waypoints may carry a "via:" prefix or an
            // "optimize:true" entry. Here any of these makes point throw, which gives
            // INVALID_REQUEST with no routes.
            points.add(point(params.get("origin")));
            String waypoints = params.get("waypoints");
            if (waypoints != null) {
                for (String waypoint : waypoints.split("\\|")) {
                    if (!waypoint.trim().isEmpty()) {
                        points.add(point(waypoint));
                    }
                }
            }
            points.add(point(params.get("destination")));
        } catch (RuntimeException e) {
            answer.put("status", "INVALID_REQUEST");
            return answer;
        }
        JSONArray legs = new JSONArray();
        List<LatLng> overview = new ArrayList<>();
        for (int i = 0; i + 1 < points.size(); i++) {
            LatLng from = points.get(i);
            LatLng to = points.get(i + 1);
            long distance = Math.round(SphericalUtil.computeDistanceBetween(from, to));
            // The request's mode parameter is never read, so every route is timed at walking
            // speed. The Directions service honours mode, and when it is absent it plans a driving
            // route.
            long duration = Math.round(distance / WALKING_SPEED);
            List<LatLng> line = List.of(from, to);
            JSONObject step = new JSONObject()
                    .put("distance", value(distance, distance + " m"))
                    .put("duration", value(duration, duration / 60 + " mins"))
                    .put("start_location", location(from))
                    .put("end_location", location(to))
                    .put("polyline", new JSONObject().put("points", encode(line)));
            legs.put(new JSONObject()
                    .put("distance", value(distance, distance + " m"))
                    .put("duration", value(duration, duration / 60 + " mins"))
                    .put("start_location", location(from))
                    .put("end_location", location(to))
                    .put("steps", new JSONArray().put(step)));
            if (overview.isEmpty()) {
                overview.add(from);
            }
            overview.add(to);
        }
        routes.put(new JSONObject()
                .put("summary", "Walk")
                .put("legs", legs)
                .put("overview_polyline", new JSONObject().put("points", encode(overview))));
        answer.put("status", "OK");
        return answer;
    }

    private static LatLng point(String text) {
        String[] parts = text.split(",");
        return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
    }

    private static JSONObject value(long value, String text) throws JSONException {
        return new JSONObject().put("value", value).put("text", text);
    }

    private static JSONObject location(LatLng point) throws JSONException {
        return new JSONObject().put("lat", point.latitude).put("lng", point.longitude);
    }

    /** The encoded polyline format: see PolyUtil.decode, its inverse. */
    static String encode(List<LatLng> path) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (LatLng point : path) {
            long lat = Math.round(point.latitude * 1e5);
            long lng = Math.round(point.longitude * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long value, StringBuilder out) {
        value = value < 0 ? ~(value << 1) : value << 1;
        while (value >= 0x20) {
            out.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        out.append((char) (value + 63));
    }
}
