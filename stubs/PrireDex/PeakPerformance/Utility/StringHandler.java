// Stand-in for the framework's StringHandler, written from its callers in src/main/java.
package PrireDex.PeakPerformance.Utility;

import java.io.PrintWriter;
import java.io.StringWriter;

public class StringHandler {
	/** The exception's stack trace as text. */
	public static String getStackTrace(Exception ex) {
		StringWriter text = new StringWriter();
		ex.printStackTrace(new PrintWriter(text));
		return text.toString();
	}
}
