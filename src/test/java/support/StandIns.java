package support;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;

import standin.StandInServer;

/**
 * Starts the stand-in services once per test run with the data below, whose deadlines lie the
 * given minutes before now, and gives the tests the outbox and the excalibur call records.
 */
public class StandIns {
	private static Path outbox;
	private static Path data;
	private static StandInServer server;
	private static List<Object> incidents = new ArrayList<>();
	private static Map<String, Object> ekl = new LinkedHashMap<>();
	private static Map<String, Object> returns = new LinkedHashMap<>();

	public static synchronized void start() throws Exception {
		if (outbox != null) {
			return;
		}
		// queue 67 (Dispute Resolution), 25 (Payment Management): 1.5, 10, 20 and 30 hours late, one not due
		for (int minutes : new int[] { 90, 600, 1200, 1800, -120 }) {
			incident("DR-" + minutes, "67", 1, "Unresolved", null, minutes, null);
		}
		incident("PM-1", "25", 1, "Unresolved", null, 90, null);
		incident("PM-2", "25", 1, "Unresolved", null, 1000, null);
		// queue 42: one incident in each band of the dashboard; re-promised deadlines all in 0 - 8 hours
		for (int minutes : new int[] { 120, 720, 1200, 3000 }) {
			incident("WM-" + minutes, "42", 1, "Unresolved", null, minutes, 60);
		}
		// queue 84: more than 48 hours late in three statuses, one only 10 hours late
		incident("RF-1", "84", 1, "Unresolved", null, 3000, null);
		incident("RF-2", "84", 8, "Waiting for Seller Update", null, 3600, null);
		incident("RF-3", "84", 8, "Closed", null, 4320, null);
		incident("RF-4", "84", 3, "Updated", null, 600, null);
		// queue 71: waiting for internal updates, once late and once not yet due
		incident("NWM-1", "71", 8, "Waiting for Internal Updates", null, 300, null);
		incident("NWM-2", "71", 8, "Waiting for Internal Updates", null, -300, null);
		// queue 93 (Forward Shipment)
		incident("FS-1", "93", 1, "Unresolved", "FS1", 120, null);
		incident("FS-2", "93", 1, "Unresolved", "\"FS2\",\"FS3\"", 1800, null);
		incident("FS-3", "93", 1, "Unresolved", "FS4", 600, null);
		incident("FS-4", "93", 3, "Updated", "FS5", null, null);
		incident("FS-5", "93", 1, "Unresolved", "FS6", null, null);
		// queue 96: breached on an afternoon
		incidents.add(Map.of("id", "AFTERNOON-1", "allocation", Map.of("queueId", "96"), "status", Map.of("id", 1, "status", "Unresolved"),
				"resolutionDeadline", "2026-01-01 14:00:00"));
		tracking("FS1", "in_transit");
		tracking("FS2", "delivered");
		tracking("FS3", "in_transit");
		tracking("FS5", "delivered");
		tracking("FS6", "Delivered");
		// more than one EKL batch of 25
		for (int i = 1; i <= 26; i++) {
			incident("FSB-" + i, "93", 8, "Waiting for Customer Updates", "FSB" + i, null, null);
			tracking("FSB" + i, "in_transit");
		}
		// queue 999: more than one IMS page of 5000
		for (int i = 1; i <= 5001; i++) {
			incidents.add(Map.of("id", "P-" + i, "allocation", Map.of("queueId", "999")));
		}
		for (String[] r : new String[][] { { "R-A", "requested" }, { "R-B", "requested" }, { "R-C", "approved" },
				{ "R-D", "requested" }, { "R-E", "requested" }, { "R-S", "approved" }, { "R-J", "requested" } }) {
			returns.put(r[0], Map.of("return_id", r[0], "order_id", "OD-" + r[0], "status", r[1]));
		}
		data = Files.createTempDirectory("standin");
		write(data, "incidents.json", incidents);
		write(data, "ekl.json", ekl);
		write(data, "returns.json", returns);
		server = StandInServer.start(data.toFile());
		outbox = Files.createTempDirectory("outbox");
		System.setProperty("commservice.outbox", outbox.toString());
	}

	/**
	 * Stops the stand-in services, runs the job, and starts them again on their data files the
	 * given milliseconds after the stop; returns the job's result once they run again.
	 */
	public static <T> T outage(long millis, Callable<T> job) throws Exception {
		server.stop();
		Thread restart = new Thread(() -> {
			try {
				Thread.sleep(millis);
				server = StandInServer.start(data.toFile());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		restart.start();
		try {
			return job.call();
		} finally {
			restart.join();
		}
	}

	private static void incident(String id, String queue, int statusId, String status, String trackingId, Integer minutesLate, Integer reMinutesLate) {
		Map<String, Object> incident = new LinkedHashMap<>();
		incident.put("id", id);
		incident.put("allocation", Map.of("queueId", queue, "assignedTo", "agent-" + id));
		incident.put("issue", Map.of("name", "issue of " + id));
		incident.put("status", Map.of("id", statusId, "status", status));
		incident.put("customFields", trackingId == null ? Map.of() : Map.of("trackingId", trackingId));
		incident.put("resolutionDeadline", minutesAgo(minutesLate));
		incident.put("resolutionReDeadline", minutesAgo(reMinutesLate));
		incidents.add(incident);
	}

	private static String minutesAgo(Integer minutes) {
		return minutes == null ? null : DateTime.now().minusMinutes(minutes).toString("yyyy-MM-dd HH:mm:ss");
	}

	private static void tracking(String id, String status) {
		ekl.put(id, Map.of("external_tracking_id", id, "history", List.of(Map.of("status", status)),
				"current_hub", Map.of("name", "hub-" + id), "assigned_hub", Map.of("name", "delivery-hub-" + id), "vendor", "EKL"));
	}

	private static void write(Path folder, String name, Object data) throws Exception {
		Files.write(folder.resolve(name), new Gson().toJson(data).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Runs the job and returns the e-mails that it wrote to the outbox, in the order sent.
	 */
	public static List<JsonObject> mails(Runnable job) throws Exception {
		for (File file : outbox.toFile().listFiles()) {
			file.delete();
		}
		job.run();
		List<JsonObject> mails = new ArrayList<>();
		File[] files = outbox.toFile().listFiles();
		java.util.Arrays.sort(files);
		for (File file : files) {
			mails.add(JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject());
		}
		return mails;
	}

	public static String to(JsonObject mail) {
		return mail.getAsJsonArray("toList").get(0).getAsJsonObject().get("email").getAsString();
	}

	public static JsonObject report(JsonObject mail) {
		return mail.getAsJsonObject("model").getAsJsonObject("report");
	}

	/**
	 * The report's rows, each as its cells joined by "|".
	 */
	public static List<String> rows(JsonObject mail) {
		List<String> rows = new ArrayList<>();
		for (JsonElement row : report(mail).getAsJsonArray("reportRowList")) {
			List<String> cells = new ArrayList<>();
			for (JsonElement cell : row.getAsJsonObject().getAsJsonArray("rowDataList")) {
				cells.add(cell.isJsonNull() ? "null" : cell.getAsString());
			}
			rows.add(String.join("|", cells));
		}
		return rows;
	}

	private static Connection excalibur() throws Exception {
		return DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/excalibur", "root", "");
	}

	/**
	 * Moves the call_schedule table aside, so that the call records cannot be read, or back.
	 */
	public static void callScheduleAside(boolean aside) throws Exception {
		try (Connection con = excalibur(); Statement stmt = con.createStatement()) {
			stmt.executeUpdate(aside ? "rename table call_schedule to call_schedule_aside" : "rename table call_schedule_aside to call_schedule");
		}
	}

	public static void clearCalls() throws Exception {
		try (Connection con = excalibur(); Statement stmt = con.createStatement()) {
			stmt.executeUpdate("delete from call_schedule");
			stmt.executeUpdate("delete from call_context");
		}
	}

	/**
	 * A customer of the campaign with three attempts that ended a minute ago; a null disposition
	 * is an attempt without one.
	 */
	public static void call(String campaign, String phone, String returnId, String first, String second, String third) throws Exception {
		try (Connection con = excalibur()) {
			PreparedStatement context = con.prepareStatement(
					"insert into call_context (campaign, phone_number, order_id, return_id) values (?, ?, ?, ?)", Statement.RETURN_GENERATED_KEYS);
			context.setString(1, campaign);
			context.setString(2, phone);
			context.setString(3, "OD-" + returnId);
			context.setString(4, returnId);
			context.executeUpdate();
			ResultSet keys = context.getGeneratedKeys();
			keys.next();
			String[] dispositions = { first, second, third };
			for (int attempt = 1; attempt <= 3; attempt++) {
				PreparedStatement schedule = con.prepareStatement("insert into call_schedule (context_id, attempt_number, disposition, supposed_end)"
						+ " values (?, ?, ?, NOW() - INTERVAL 1 MINUTE)");
				schedule.setLong(1, keys.getLong(1));
				schedule.setInt(2, attempt);
				schedule.setString(3, dispositions[attempt - 1]);
				schedule.executeUpdate();
			}
		}
	}
}
