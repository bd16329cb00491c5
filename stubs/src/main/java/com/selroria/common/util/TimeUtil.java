// Stands in for the host program: its time formatting.
package com.selroria.common.util;

import java.text.DateFormat;
import java.util.Date;

/**
 * Formats times for display.
 */
public final class TimeUtil {

	private TimeUtil() {
	}

	/**
	 * The time in milliseconds since the epoch as a medium date and short time of the default
	 * locale.
	 */
	public static String getTime(long millis) {
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(millis));
	}
}
