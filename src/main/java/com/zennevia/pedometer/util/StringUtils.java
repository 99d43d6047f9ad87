package com.zennevia.pedometer.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Text helpers: empty checks, number parsing and the date texts used as database keys and labels.
 */
public final class StringUtils {

	/**
	 * Locale.US keeps ASCII digits whatever the device language, so stored keys compare equal.
	 */
	private static final String DATE = "yyyy-MM-dd";
	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

	/** true for null or "". */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** The decimal int in s, or 0 when s is null or not a number. */
	public static int toInt(String s) {
		return toInt(s, 0);
	}

	/** The decimal int in s, or fallback when s is null or not a number. */
	public static int toInt(String s, int fallback) {
		try {
			// parseInt also throws NumberFormatException for null, " 7" and "3.5", so all of them
			// give the fallback.
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** The number in s, or 0 when s is null or not a number. */
	public static double toDouble(String s) {
		try {
			// Exception is caught because parseDouble throws NullPointerException for null.
			// Surrounding spaces are accepted, so " 7 " gives 7.
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0.0D;
		}
	}

	/** The nearest int, halves rounded up. */
	public static int round(double d) {
		// Math.round takes halves toward positive infinity: 2.5 gives 3 but -2.5 gives -2. A
		// result outside int range wraps in the cast.
		return (int) Math.round(d);
	}

	/** "yyyy-MM-dd": the key of t_day, the day prefix of t_halfhour rows and the day in logs. */
	public static String formatDate(Date date) {
		// A new SimpleDateFormat is made on every call because the class is not thread-safe.
		return new SimpleDateFormat(DATE, Locale.US).format(date);
	}

	/** "yyyy-MM-dd HH:mm:ss". */
	public static String formatDateTime(Date date) {
		return new SimpleDateFormat(DATE_TIME, Locale.US).format(date);
	}

	/** Reads a "yyyy-MM-dd HH:mm:ss" text back; an unreadable text gives the current time. */
	public static GregorianCalendar parseDateTime(String s) {
		GregorianCalendar calendar = new GregorianCalendar();
		try {
			// Text after the seconds is ignored, and the lenient parser rolls over values such as
			// month 13. A null text throws NullPointerException, which is not caught.
			calendar.setTime(new SimpleDateFormat(DATE_TIME, Locale.US).parse(s));
		} catch (ParseException e) {
			ErrorLogger.log(StringUtils.class, e);
		}
		return calendar;
	}

	/** "yyyy-MM-dd 00:00:00" of that day. */
	public static String toDayStart(Date date) {
		return formatDate(date) + " 00:00:00";
	}

	/** "yyyy-MM-dd 23:59:59" of that day. */
	public static String toDayEnd(Date date) {
		return formatDate(date) + " 23:59:59";
	}

	/** "yyyy-MM". */
	public static String formatMonth(Date date) {
		return new SimpleDateFormat("yyyy-MM", Locale.US).format(date);
	}

	/**
	 * The day label above the Running and Sleep screens: "yyyy-MM-dd" and the weekday name from
	 * WeekdayNames, e.g. "2024-05-06 Mon". RunningActivity shows its own "Today" text when the
	 * label equals today's.
	 */
	public static String formatDateLabel(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 indexes names from 0. Both parts
		// use the default time zone, so they name the same day.
		return formatDate(date) + " " + WeekdayNames.getInstance().names[calendar.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** formatDateLabel of the calendar's time. */
	public static String formatDateLabel(Calendar calendar) {
		return formatDateLabel(calendar.getTime());
	}

	/** "HH:mm" to 12-hour "hh:mm AM" / "hh:mm PM", e.g. "00:05" gives "12:05 AM", "13:30" gives "01:30 PM". */
	public static String toTwelveHourTime(String time) {
		String[] parts = time.split(":");
		// Text without a colon throws ArrayIndexOutOfBoundsException, and a hour that is not a
		// number throws NumberFormatException. Minutes are copied as given.
		int hour = Integer.parseInt(parts[0]);
		// Hours 0 and 12 both show 12. PM starts at hour 12, so "12:00" gives "12:00 PM".
		int twelve = hour % 12 == 0 ? 12 : hour % 12;
		return (twelve < 10 ? "0" : "") + twelve + ":" + parts[1] + (hour < 12 ? " AM" : " PM");
	}
}
