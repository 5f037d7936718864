// Stand-in, for local runs and tests only: a small HTTP server that plays the outside services the
// program calls (IMS, RightNow, EKL tracking, the return workflow and the order service). It
// answers from the JSON files of a data folder and from the in-memory state that calls change.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Listens on 127.0.0.1 ports 80 and 27615 with the same handler; the Host header is ignored.
 * Data files (each optional): incidents.json (array of IMS incidents), ekl.json (tracking id to
 * EKL record) and returns.json (return id to return record).
 */
public class StandInServer {

    private static final int[] PORTS = {80, 27615};
    private static final DateTimeFormatter DEADLINE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final List<JsonObject> incidents = new ArrayList<>();
    private final JsonObject ekl;
    private final Map<String, JsonObject> returns = new LinkedHashMap<>();
    /** execution id -> return id */
    private final Map<String, String> executions = new HashMap<>();
    private long nextExecution = 1;

    private final List<HttpServer> servers = new ArrayList<>();
    private ExecutorService executor;

    private StandInServer(File dataDir) throws IOException {
        JsonElement inc = read(new File(dataDir, "incidents.json"), new JsonArray());
        if (!inc.isJsonArray()) {
            throw new IOException("incidents.json must hold a JSON array");
        }
        for (JsonElement e : inc.getAsJsonArray()) {
            if (!e.isJsonObject()) {
                throw new IOException("incidents.json must hold JSON objects only");
            }
            incidents.add(e.getAsJsonObject());
        }
        ekl = readObject(new File(dataDir, "ekl.json"));
        JsonObject ret = readObject(new File(dataDir, "returns.json"));
        for (Map.Entry<String, JsonElement> e : ret.entrySet()) {
            if (!e.getValue().isJsonObject()) {
                throw new IOException("returns.json: record " + e.getKey() + " is not a JSON object");
            }
            returns.put(e.getKey(), e.getValue().getAsJsonObject());
        }
    }

    public static StandInServer start(File dataDir) throws IOException {
        StandInServer s = new StandInServer(dataDir);
        s.executor = Executors.newCachedThreadPool();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        try {
            for (int port : PORTS) {
                HttpServer server = HttpServer.create(new InetSocketAddress(loopback, port), 0);
                server.createContext("/", s::handle);
                server.setExecutor(s.executor);
                server.start();
                s.servers.add(server);
            }
        } catch (IOException e) {
            s.stop();
            throw e;
        }
        return s;
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        if (executor != null) {
            executor.shutdown();
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: StandInServer DATA_DIR");
            System.exit(2);
        }
        StandInServer s = start(new File(args[0]));
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("StandInServer listening on 127.0.0.1:80 and 127.0.0.1:27615, data from " + args[0]);
        new CountDownLatch(1).await();
    }

    // ---- HTTP plumbing ----

    private static final class Reply {
        final int code;
        final JsonElement body;

        Reply(int code, JsonElement body) {
            this.code = code;
            this.body = body;
        }
    }

    private static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    private static Reply error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return new Reply(code, o);
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            reply = route(ex.getRequestMethod().toUpperCase(), ex.getRequestURI().getPath(),
                    parseQuery(ex.getRequestURI().getRawQuery()), ex.getRequestBody().readAllBytes());
        } catch (JsonParseException | IllegalStateException e) {
            reply = error(400, "bad request body: " + e.getMessage());
        } catch (NumberFormatException e) {
            reply = error(400, "bad number: " + e.getMessage());
        } catch (RuntimeException e) {
            reply = error(500, String.valueOf(e));
        }
        byte[] bytes = GSON.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(reply.code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized Reply route(String method, String path, Map<String, String> query, byte[] rawBody) {
        if (method.equals("POST") && path.equals("/incidents/report/oathkeeperBreechReport")) {
            return imsReport(query, body(rawBody));
        }
        if (method.equals("GET") && path.equals("/breachedIncidents")) {
            return breached(query.get("queue"));
        }
        if (method.equals("GET") && path.equals("/unResolvedIncidents")) {
            return unresolved(query.get("queue"), query.get("statusType"));
        }
        if (method.equals("POST") && path.startsWith("/cases/") && path.length() > "/cases/".length()) {
            return updateCase(path.substring("/cases/".length()), body(rawBody));
        }
        if (method.equals("POST") && (path.equals("/trackings/") || path.equals("/trackings"))) {
            return trackings(body(rawBody));
        }
        if (method.equals("POST") && (path.equals("/workflow/start/35/") || path.equals("/workflow/start/35"))) {
            return startWorkflow(body(rawBody));
        }
        String resume = "/workflow/resume/2302/";
        if (method.equals("POST") && path.startsWith(resume) && path.length() > resume.length()) {
            return resumeWorkflow(path.substring(resume.length()));
        }
        if (path.startsWith("/returns/")) {
            String rest = path.substring("/returns/".length());
            if (method.equals("GET") && !rest.isEmpty() && !rest.contains("/")) {
                return getReturn(rest);
            }
            if (method.equals("PUT") && rest.endsWith("/reject")) {
                String id = rest.substring(0, rest.length() - "/reject".length());
                if (!id.isEmpty() && !id.contains("/")) {
                    return rejectReturn(id);
                }
            }
        }
        return error(404, "no such endpoint: " + method + " " + path);
    }

    // ---- endpoints ----

    private Reply imsReport(Map<String, String> query, JsonObject body) {
        int pageSize = query.containsKey("page_size") ? Integer.parseInt(query.get("page_size")) : Integer.MAX_VALUE;
        int pageNo = query.containsKey("page_no") ? Integer.parseInt(query.get("page_no")) : 1;
        if (pageSize < 1 || pageNo < 1) {
            return error(400, "page_size and page_no must be at least 1");
        }
        JsonObject values = obj(body, "values");
        String queue = values == null ? null : str(values, "allocation_queue_id");
        List<JsonObject> ofQueue = ofQueue(queue);
        JsonArray page = new JsonArray();
        long from = (long) (pageNo - 1) * pageSize;
        for (long i = from; i < ofQueue.size() && i < from + pageSize; i++) {
            page.add(ofQueue.get((int) i).deepCopy());
        }
        JsonObject out = new JsonObject();
        out.addProperty("count", ofQueue.size());
        out.add("incidents", page);
        return ok(out);
    }

    private Reply breached(String queue) {
        LocalDateTime now = LocalDateTime.now();
        JsonArray results = new JsonArray();
        for (JsonObject inc : ofQueue(queue)) {
            Long statusId = num(obj(inc, "status"), "id");
            LocalDateTime deadline = parseDeadline(str(inc, "resolutionDeadline"));
            if ((statusId != null && statusId == 2) || deadline == null || !deadline.isBefore(now)) {
                continue;
            }
            JsonObject r = new JsonObject();
            r.addProperty("reference_number", str(inc, "id"));
            r.addProperty("assigned_account", str(obj(inc, "allocation"), "assignedTo"));
            r.addProperty("sub_issue", str(obj(inc, "issue"), "name"));
            r.addProperty("status", str(obj(inc, "status"), "status"));
            r.addProperty("tracking_id", str(obj(inc, "customFields"), "trackingId"));
            r.addProperty("resolution_deadline", str(inc, "resolutionDeadline"));
            r.addProperty("resolution_redeadline", str(inc, "resolutionReDeadline"));
            results.add(r);
        }
        JsonObject out = new JsonObject();
        out.add("results", results);
        return ok(out);
    }

    private Reply unresolved(String queue, String statusType) {
        JsonArray results = new JsonArray();
        Long wanted = statusType == null ? null : Long.valueOf(statusType.trim());
        for (JsonObject inc : ofQueue(queue)) {
            Long statusId = num(obj(inc, "status"), "id");
            if (wanted == null || !wanted.equals(statusId)) {
                continue;
            }
            JsonObject r = new JsonObject();
            r.addProperty("incidentID", str(inc, "id"));
            r.addProperty("trackingID", str(obj(inc, "customFields"), "trackingId"));
            results.add(r);
        }
        JsonObject out = new JsonObject();
        out.add("results", results);
        return ok(out);
    }

    private Reply updateCase(String id, JsonObject body) {
        JsonObject incident = null;
        for (JsonObject inc : incidents) {
            if (id.equals(str(inc, "id"))) {
                incident = inc;
                break;
            }
        }
        if (incident == null) {
            return error(404, "unknown incident " + id);
        }
        JsonObject status = obj(obj(body, "statusInfo"), "status");
        if (status != null) {
            JsonObject newStatus = new JsonObject();
            newStatus.add("id", status.get("id"));
            newStatus.add("status", status.get("name"));
            incident.add("status", newStatus);
        }
        JsonObject out = new JsonObject();
        out.addProperty("id", id);
        return ok(out);
    }

    private Reply trackings(JsonObject body) {
        JsonObject out = new JsonObject();
        JsonElement ids = body.get("tracking_ids");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement e : ids.getAsJsonArray()) {
                if (e.isJsonPrimitive() && ekl.has(e.getAsString())) {
                    out.add(e.getAsString(), ekl.get(e.getAsString()).deepCopy());
                }
            }
        }
        return ok(out);
    }

    private Reply startWorkflow(JsonObject body) {
        String returnId = str(body, "return_id");
        JsonObject ret = returnId == null ? null : returns.get(returnId);
        if (ret == null) {
            return error(404, "unknown return " + returnId);
        }
        String executionId = "exec-" + (nextExecution++);
        executions.put(executionId, returnId);
        JsonObject data = new JsonObject();
        data.add("status", ret.get("status"));
        JsonObject out = new JsonObject();
        out.addProperty("execution_id", executionId);
        out.add("data", data);
        return ok(out);
    }

    private Reply resumeWorkflow(String executionId) {
        String returnId = executions.get(executionId);
        JsonObject ret = returnId == null ? null : returns.get(returnId);
        String result = "failed";
        if (ret != null && "requested".equalsIgnoreCase(str(ret, "status"))) {
            ret.addProperty("status", "rejected");
            result = "success";
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", result);
        JsonObject out = new JsonObject();
        out.add("data", data);
        return ok(out);
    }

    private Reply getReturn(String id) {
        JsonObject ret = returns.get(id);
        return ret == null ? error(404, "unknown return " + id) : ok(ret.deepCopy());
    }

    private Reply rejectReturn(String id) {
        JsonObject ret = returns.get(id);
        if (ret == null) {
            return error(404, "unknown return " + id);
        }
        ret.addProperty("status", "rejected");
        return ok(ret.deepCopy());
    }

    // ---- helpers ----

    private List<JsonObject> ofQueue(String queue) {
        List<JsonObject> out = new ArrayList<>();
        if (queue == null) {
            return out;
        }
        for (JsonObject inc : incidents) {
            if (queue.equals(str(obj(inc, "allocation"), "queueId"))) {
                out.add(inc);
            }
        }
        return out;
    }

    private static LocalDateTime parseDeadline(String s) {
        if (s == null) {
            return null;
        }
        try {
            return LocalDateTime.parse(s.trim(), DEADLINE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static JsonObject body(byte[] raw) {
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static JsonObject obj(JsonObject o, String key) {
        if (o == null) {
            return null;
        }
        JsonElement e = o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static String str(JsonObject o, String key) {
        if (o == null) {
            return null;
        }
        JsonElement e = o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    private static Long num(JsonObject o, String key) {
        String s = str(o, key);
        if (s == null) {
            return null;
        }
        try {
            return Long.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Decodes a raw query; the first value of a repeated name wins. */
    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            out.putIfAbsent(name, value);
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static JsonElement read(File file, JsonElement ifMissing) throws IOException {
        if (!file.isFile()) {
            return ifMissing;
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonNull() ? ifMissing : e;
        } catch (JsonParseException e) {
            throw new IOException("cannot parse " + file + ": " + e.getMessage(), e);
        }
    }

    private static JsonObject readObject(File file) throws IOException {
        JsonElement e = read(file, new JsonObject());
        if (!e.isJsonObject()) {
            throw new IOException(file.getName() + " must hold a JSON object");
        }
        return e.getAsJsonObject();
    }
}
