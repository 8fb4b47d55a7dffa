/*
 * Static Calendar helpers. They copy a date and time, to whole seconds, into a new instance, can
 * optionally replace the clock time, and can format a time as 24-hour HH:mm:ss text.
 */
package com.zallato.camremote.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarUtils {
	public static final String HHMMSS_PATTERN = "HH:mm:ss";

	public static Calendar createNewCalendar(Calendar oldCal) {
		if (oldCal != null) {
			Calendar newCal = Calendar.getInstance();
			// Clearing zeroes the milliseconds, which the six-field set leaves alone, so the copy
			// ends on a whole second.
			newCal.clear();
			newCal.set(oldCal.get(Calendar.YEAR),
					oldCal.get(Calendar.MONTH),
					oldCal.get(Calendar.DATE),
					oldCal.get(Calendar.HOUR_OF_DAY),
					oldCal.get(Calendar.MINUTE),
					oldCal.get(Calendar.SECOND));
			return newCal;
		} else {
			// A null source yields the current time.
			return Calendar.getInstance();
		}
	}

	public static Calendar createNewCalendar(Calendar oldCal, int hour, int minute, int second) {
		Calendar newCal = createNewCalendar(oldCal);
		if (newCal != null) {
			newCal.set(Calendar.HOUR_OF_DAY, hour);
			newCal.set(Calendar.MINUTE, minute);
			newCal.set(Calendar.SECOND, second);
			newCal.set(Calendar.MILLISECOND, 0);
		}
		return newCal;
	}

	public static String toHHMMSS(Calendar cal) {
		if (cal != null) {
			SimpleDateFormat sdf = new SimpleDateFormat(HHMMSS_PATTERN);
			String time = sdf.format(cal.getTime());
			return time;
		} else {
			return null;
		}
	}
}
