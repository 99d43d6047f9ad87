package com.zennevia.pedometer.util;

import java.util.ArrayList;

/**
 * Works out the Sleep tab's figures from one night of raw values: 288 five-minute values from noon
 * to noon of the next day, -1 where nothing was stored.
 * <p>
 * A raw value is the band's stage code for its five minutes and maps one to one: 1 deep, 2 light,
 * 3 very light, 4 awake. -1 (no value), 0 and any other value give stage 0 (none). Stages 1 to 3
 * count as asleep.
 */
public final class SleepAnalyzer {

	/** One stage per raw value, by the mapping above. */
	public static byte[] toStages(int[] raw) {
		byte[] stages = new byte[raw.length];
		for (int i = 0; i < raw.length; i++) {
			// The range check also turns -1 and stray codes into 0, so every stage is a valid
			// index into counts[5] later.
			stages[i] = (byte) (raw[i] >= 1 && raw[i] <= 4 ? raw[i] : 0);
		}
		return stages;
	}

	/**
	 * 48 half-hour values from noon: each is the stage found most often in its six five-minute
	 * values, a tie going to the deeper stage, and 0 when none of the six has a stage.
	 */
	public static byte[] toChartValues(int[] raw) {
		byte[] stages = toStages(raw);
		byte[] values = new byte[48];
		for (int h = 0; h < 48; h++) {
			int[] counts = new int[5];
			// Reads raw values 0 to 287. A shorter array throws ArrayIndexOutOfBoundsException,
			// and values after 287 are ignored.
			for (int i = 6 * h; i < 6 * h + 6; i++) {
				counts[stages[i]]++;
			}
			int best = 0;
			// Walking from 4 down to 1 with >= lets the deeper stage win a tie: 3 light and 3 deep
			// values give 1. Stage 0 is never chosen, so an empty half hour stays 0.
			for (int s = 4; s >= 1; s--) {
				if (counts[s] > 0 && counts[s] >= best) {
					best = counts[s];
					values[h] = (byte) s;
				}
			}
		}
		return values;
	}

	/** Time asleep (stages 1 to 3) as "7h 35m". */
	public static String getTimeAsleep(byte[] stages) {
		// 91 asleep values are 455 minutes, shown as "7h 35m". Minutes are not padded, so one
		// value gives "0h 5m".
		int minutes = 5 * countAsleep(stages);
		return minutes / 60 + "h " + minutes % 60 + "m";
	}

	/** Share of the time asleep spent in deep or light sleep, 0 to 100; 0 with no sleep. */
	public static int getQuality(byte[] stages) {
		int asleep = countAsleep(stages);
		if (asleep == 0) {
			return 0;
		}
		int deepOrLight = 0;
		for (int i = 0; i < stages.length; i++) {
			if (stages[i] == 1 || stages[i] == 2) {
				deepOrLight++;
			}
		}
		// Integer division floors: 2 deep or light values out of 3 asleep gives 66.
		return deepOrLight * 100 / asleep;
	}

	/**
	 * One String[]{fall-asleep time, wake-up time} per run of asleep values, in order. Times are
	 * "HH:mm" when unitMode is 0 (metric), otherwise 12-hour as from StringUtils.toTwelveHourTime.
	 */
	public static ArrayList getSleepRanges(byte[] stages, int unitMode) {
		ArrayList ranges = new ArrayList();
		int start = -1;
		// Going one past the end lets a run that lasts to the last value be closed.
		for (int i = 0; i <= stages.length; i++) {
			boolean asleep = i < stages.length && stages[i] >= 1 && stages[i] <= 3;
			if (asleep && start < 0) {
				start = i;
			} else if (!asleep && start >= 0) {
				// The end is the start of the first value not asleep, so a run over values 0 to 5
				// shows 12:00 to 12:30.
				ranges.add(new String[] { slotTime(start, unitMode), slotTime(i, unitMode) });
				start = -1;
			}
		}
		return ranges;
	}

	private static int countAsleep(byte[] stages) {
		int count = 0;
		for (int i = 0; i < stages.length; i++) {
			if (stages[i] >= 1 && stages[i] <= 3) {
				count++;
			}
		}
		return count;
	}

	/** Clock time at the start of five-minute value i, counted from noon. */
	private static String slotTime(int i, int unitMode) {
		// Wraps at midnight: value 144 gives 00:00, and the end of the last value (288) gives
		// 12:00.
		int minutes = (12 * 60 + 5 * i) % (24 * 60);
		String time = (minutes / 60 < 10 ? "0" : "") + minutes / 60 + ":" + (minutes % 60 < 10 ? "0" : "") + minutes % 60;
		return unitMode == 0 ? time : StringUtils.toTwelveHourTime(time);
	}
}
