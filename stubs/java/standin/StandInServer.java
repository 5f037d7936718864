// Stand-in, for local runs and tests only: a small HTTP server that plays the outside services the
// program calls (IMS, RightNow, EKL tracking, the return workflow and the order service). It
// answers from the JSON files of a data folder and from the in-memory state that calls change.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Listens on 127.0.0.1 ports 80 and 27615 with the same handler; the Host header is ignored.
 * Data files (each optional): incidents.json (array of IMS incidents, each with
 * allocation.queueId and status {id, status}), ekl.json (tracking id to EKL record) and
 * returns.json (return id to return record with its status).
 */
public class StandInServer {
    private static final int[] PORTS = {80, 27615};
    private static final DateTimeFormatter DEADLINE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final JsonArray incidents;
    private final JsonObject ekl;
    private final JsonObject returns;
    /** execution id -> return id */
    private final Map<String, String> executions = new HashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Reads the data files once; calls change only these in-memory copies, so a stop and a new
     * start drop every status update, rejection and execution id made before.
     */
    private StandInServer(File dataDir) throws IOException {
        incidents = read(new File(dataDir, "incidents.json"), "[]").getAsJsonArray();
        ekl = read(new File(dataDir, "ekl.json"), "{}").getAsJsonObject();
        returns = read(new File(dataDir, "returns.json"), "{}").getAsJsonObject();
    }

    public static StandInServer start(File dataDir) throws IOException {
        StandInServer standIn = new StandInServer(dataDir);
        for (int port : PORTS) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", standIn::handle);
            server.setExecutor(standIn.executor);
            server.start();
            standIn.servers.add(server);
        }
        return standIn;
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        executor.shutdown();
    }

    public static void main(String[] args) throws Exception {
        start(new File(args[0]));
        System.out.println("StandInServer listening on 127.0.0.1:80 and 127.0.0.1:27615, data from " + args[0]);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject reply;
        synchronized (this) {
            reply = route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    query(exchange.getRequestURI().getRawQuery()), body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject());
        }
        byte[] bytes = (reply == null ? "{\"error\":\"not found\"}" : reply.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The answer to a request, or null for 404.
     */
    private JsonObject route(String method, String path, Map<String, String> query, JsonObject body) {
        String[] part = path.split("/");
        if (method.equals("POST") && path.equals("/incidents/report/oathkeeperBreechReport")) {
            return imsReport(body.getAsJsonObject("values").get("allocation_queue_id").getAsString(),
                    Integer.parseInt(query.get("page_size")), Integer.parseInt(query.get("page_no")));
        }
        if (method.equals("GET") && path.equals("/breachedIncidents")) {
            return breached(query.get("queue"), query.get("dateTime"));
        }
        if (method.equals("GET") && path.equals("/unResolvedIncidents")) {
            return unresolved(query.get("queue"), Long.parseLong(query.get("statusType")));
        }
        if (method.equals("POST") && part.length == 3 && part[1].equals("cases")) {
            return updateCase(part[2], body.getAsJsonObject("statusInfo").getAsJsonObject("status"));
        }
        if (method.equals("POST") && path.equals("/trackings/")) {
            JsonObject found = new JsonObject();
            for (JsonElement id : body.getAsJsonArray("tracking_ids")) {
                if (ekl.has(id.getAsString())) {
                    found.add(id.getAsString(), ekl.get(id.getAsString()));
                }
            }
            return found;
        }
        if (method.equals("POST") && path.equals("/workflow/start/35/")) {
            return startWorkflow(body.get("return_id").getAsString());
        }
        if (method.equals("POST") && path.startsWith("/workflow/resume/2302/")) {
            return resumeWorkflow(part[part.length - 1]);
        }
        if (part.length >= 3 && part[1].equals("returns") && returns.has(part[2])) {
            JsonObject ret = returns.getAsJsonObject(part[2]);
            if (method.equals("GET") && part.length == 3) {
                return ret;
            }
            if (method.equals("PUT") && part.length == 4 && part[3].equals("reject")) {
                ret.addProperty("status", "rejected");
                return ret;
            }
        }
        return null;
    }

    private JsonObject imsReport(String queue, int pageSize, int pageNo) {
        List<JsonObject> ofQueue = ofQueue(queue);
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < ofQueue.size() && i < pageNo * pageSize; i++) {
            page.add(ofQueue.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("count", ofQueue.size());
        reply.add("incidents", page);
        return reply;
    }

    /**
     * The unsolved incidents of the queue whose deadline has passed, as RightNow records; with a
     * window "from,to" (yyyy-MM-dd HH:mm), only those whose deadline minute lies within it.
     */
    private JsonObject breached(String queue, String window) {
        JsonArray results = new JsonArray();
        String[] bounds = window == null ? null : window.split(",");
        for (JsonObject incident : ofQueue(queue)) {
            String deadline = text(incident, "resolutionDeadline");
            // Status id 2 is the only status skipped as solved; the window bounds are inclusive
            // and compared as text on the deadline's first 16 characters, so a deadline of
            // 2026-01-01 14:00:00 with window "2026-01-01 13:00,2026-01-01 14:00" is kept.
            if (statusId(incident) == 2 || deadline == null || !LocalDateTime.parse(deadline, DEADLINE).isBefore(LocalDateTime.now())
                    || bounds != null && (deadline.substring(0, 16).compareTo(bounds[0]) < 0 || deadline.substring(0, 16).compareTo(bounds[1]) > 0)) {
                continue;
            }
            JsonObject result = new JsonObject();
            result.addProperty("reference_number", text(incident, "id"));
            result.addProperty("assigned_account", text(incident, "allocation", "assignedTo"));
            result.addProperty("sub_issue", text(incident, "issue", "name"));
            result.addProperty("status", text(incident, "status", "status"));
            result.addProperty("tracking_id", text(incident, "customFields", "trackingId"));
            result.addProperty("resolution_deadline", deadline);
            result.addProperty("resolution_redeadline", text(incident, "resolutionReDeadline"));
            results.add(result);
        }
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        return reply;
    }

    private JsonObject unresolved(String queue, long statusType) {
        JsonArray results = new JsonArray();
        for (JsonObject incident : ofQueue(queue)) {
            if (statusId(incident) == statusType) {
                JsonObject result = new JsonObject();
                result.addProperty("incidentID", text(incident, "id"));
                result.addProperty("trackingID", text(incident, "customFields", "trackingId"));
                results.add(result);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("results", results);
        return reply;
    }

    private JsonObject updateCase(String id, JsonObject status) {
        for (JsonElement incident : incidents) {
            if (id.equals(text(incident.getAsJsonObject(), "id"))) {
                JsonObject newStatus = new JsonObject();
                newStatus.add("id", status.get("id"));
                newStatus.add("status", status.get("name"));
                incident.getAsJsonObject().add("status", newStatus);
                JsonObject reply = new JsonObject();
                reply.addProperty("id", id);
                return reply;
            }
        }
        return null;
    }

    private JsonObject startWorkflow(String returnId) {
        if (!returns.has(returnId)) {
            return null;
        }
        // Execution ids are numbered by the count of earlier starts, so they begin again at exec-1
        // after each restart.
        String executionId = "exec-" + (executions.size() + 1);
        executions.put(executionId, returnId);
        JsonObject reply = new JsonObject();
        reply.addProperty("execution_id", executionId);
        reply.add("data", data(returns.getAsJsonObject(returnId).get("status").getAsString()));
        return reply;
    }

    /**
     * Rejects the execution's return when it is requested.
     */
    private JsonObject resumeWorkflow(String executionId) {
        // An execution id not started by this server, or whose return is no longer requested, gets
        // the status failed with no other detail.
        JsonObject ret = executions.containsKey(executionId) ? returns.getAsJsonObject(executions.get(executionId)) : null;
        boolean rejected = ret != null && "requested".equalsIgnoreCase(text(ret, "status"));
        if (rejected) {
            ret.addProperty("status", "rejected");
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data(rejected ? "success" : "failed"));
        return reply;
    }

    private static JsonObject data(String status) {
        JsonObject data = new JsonObject();
        data.addProperty("status", status);
        return data;
    }

    private List<JsonObject> ofQueue(String queue) {
        List<JsonObject> ofQueue = new ArrayList<>();
        for (JsonElement incident : incidents) {
            if (queue.equals(text(incident.getAsJsonObject(), "allocation", "queueId"))) {
                ofQueue.add(incident.getAsJsonObject());
            }
        }
        return ofQueue;
    }

    private static long statusId(JsonObject incident) {
        String id = text(incident, "status", "id");
        return id == null ? 0 : Long.parseLong(id);
    }

    /**
     * The text at the path of keys, or null where a key is missing.
     */
    private static String text(JsonObject object, String... keys) {
        JsonElement element = object;
        for (String key : keys) {
            element = element != null && element.isJsonObject() ? element.getAsJsonObject().get(key) : null;
        }
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                // a repeated name keeps its values in order, joined by commas
                query.merge(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", StandardCharsets.UTF_8),
                        (first, second) -> first + "," + second);
            }
        }
        return query;
    }

    private static JsonElement read(File file, String ifMissing) throws IOException {
        return JsonParser.parseString(file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : ifMissing);
    }
}
