package com.zennevia.pedometer.util;

/**
 * Holds the short weekday names, Sunday first (Calendar.DAY_OF_WEEK - 1). RunningActivity replaces
 * them with the resource strings; until then the English names are used.
 */
public final class WeekdayNames {

	private static final WeekdayNames INSTANCE = new WeekdayNames();

	/**
	 * One shared mutable array: a replacement shows up in every later formatDateLabel call.
	 */
	public String[] names = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

	public static WeekdayNames getInstance() {
		return INSTANCE;
	}
}
