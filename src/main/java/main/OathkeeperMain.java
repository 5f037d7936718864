/*
 * Runs a single report, the reach-out RMT report, by passing its ReportName to
 * ReportUtil.executeReport and then forcing the JVM to exit. The other static methods print the
 * results of number parsing, float arithmetic and Joda-Time parsing and formatting to the console.
 * main does not call them.
 */
package main;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import matrix.ReportName;

import org.joda.time.DateTime;
import org.joda.time.Hours;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OathkeeperMain {
	private static final Logger logger = LoggerFactory.getLogger(OathkeeperMain.class);

	public static void main(String args[]) {
		ReportUtil.executeReport(ReportName.REACHOUT_RMT_REPORT);
		// the HTTP clients' threads would keep the process alive
		System.exit(0);
	}
	
	private static void t() {
		String s = null;
		if (s == null) {
			System.out.println("convert to string :: " + String.valueOf(0));

			double sla_int = Double.parseDouble("0");
			System.out.println("sla_int value :: " + sla_int);
		}

		HashMap<String, String> slaMap = Maps.newHashMap();
		slaMap.put("sla_1", "1");
		slaMap.put("sla_2", "2");
		slaMap.put("sla_3", "3");
		slaMap.put("sla_4", "4");
		slaMap.put("sla_5", "5");
		System.out.println("" + Integer.parseInt(slaMap.get("sla_1")));

		double tot = Double.parseDouble(slaMap.get("sla_2"));
		double val = 1d;

		System.out.println(val + " "  + tot);
		double t1 = (val / tot);
		
		System.out.println( "  " + t1);
		// The cast truncates toward zero. Here 1/2 = 0.5 and 0.5 * 100 gives 50, while a ratio of
		// 0.3333 would print 33 rather than 33.33.
		int per = (int) (t1 * 100);
		System.out.println(" per :: " + per);
	}

	public static void test3() {
		String fromDate = "2015-12-28 00:00:00";
		String toDate = "2015-12-28 23:59:59";

		DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
		DateTime from = formatter.parseDateTime(fromDate);
		DateTime to = formatter.parseDateTime(toDate);

		// Hours counts only complete hours, so 00:00:00 to 23:59:59 on the same day prints 23, not
		// 24.
		Hours hours = Hours.hoursBetween(from, to);
		System.out.println("hours --- " + hours.getHours());

		int h = Integer.parseInt("1") + 1;
		System.out.println("h " + h);

		String s3 = "0.7954";
		// Float arithmetic is used, so the printed value of 0.7954 * 100 may carry binary rounding
		// digits instead of exactly 79.54.
		String s1 = String.valueOf(Float.valueOf(s3) * 100);
		System.out.println("s1 " + s1);

		List<String> test = new ArrayList<>();
		test.add("1");
		test.add("2");
		test.add("3");
		test.add("4");

		for (String s : test) {
			System.out.println(s);
		}
		DateTime start = DateTime.now().minusDays(1);
		System.out.println("current Date= " + start.toString("yyyy-MM-dd"));
	}

	public static void test4() {
		String str = "2015-03-17T23:59:59+05:30";
		String s1 = DateTime.now().toString();
		System.out.println("s1 :: " + s1);
		System.out.println("str :: " + str);
		logger.info("Resolution Deadline = {}", str);
		logger.info("Resolution Deadline = {}", str);

		DateTime yesterday = DateTime.now().minusDays(1);
		System.out.println("yesterday date -- \t " + yesterday.toString("yyyy-MM-dd"));

		// The Z pattern accepts an offset such as +05:30. Without withOffsetParsed, Joda converts
		// the parsed instant to the JVM default zone, so the time printed below is shown in that
		// zone, not in +05:30.
		DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
		DateTime resolutionDeadLine = formatter.parseDateTime(str);
		logger.info("Resolution Deadline = {}", resolutionDeadLine);
		System.out.println("Resolution Deadline = " + resolutionDeadLine.toString("dd/MM/yyyy hh:mm:ss a"));
		System.out.println("-------------------------");

		DateTime maxTime = DateTime.now();
		// This is positive once the deadline lies in the past and negative before it, truncated to
		// whole hours.
		int hours = Hours.hoursBetween(resolutionDeadLine, maxTime).getHours();
		logger.info("Hours {}", hours);

		DateTime maxTime1 = DateTime.now().minusDays(7);
		System.out.println("current Date= " + maxTime.toString("yyyy-MM-dd"));
		// "hh" is the 12-hour clock and there is no "a" marker, so 09:00 and 21:00 print the same.
		System.out.println(
				"current Date without am and pm= " + maxTime1.toString("dd-MM-yyyy hh:mm"));

	}

}
