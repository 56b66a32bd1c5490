// Stand-in for the framework's DateHandler, written from its callers in src/main/java.
package PrireDex.PeakPerformance.Utility;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateHandler {
	/** The current time in the given SimpleDateFormat pattern. */
	public static String getDateString(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
