// Stand-in for the framework's DAS2Config, written from its callers in src/main/java: the named
// connections and the settings that DAS2 reads.
package PrireDex.PeakPerformance.DAS2.DBConfig;

import java.util.HashMap;
import java.util.Map;

public class DAS2Config {
	private static final Map<String, String[]> configs = new HashMap<>();
	private static String defaultDB;
	private static short runMode;
	private static String loggerName;

	/** Registers a named connection. */
	public static void addConfig(String name, String driver, String url, String user, String password) {
		configs.put(name, new String[] { driver, url, user, password });
	}

	/** Names the connection that DAS2 uses when it is given no name. */
	public static void setDefaultDB(String name) {
		defaultDB = name;
	}

	/** 10 runs quietly; any other mode writes each statement to the logger named below. */
	public static void setRunMode(short mode) {
		runMode = mode;
	}

	public static void setLoggerName(String name) {
		loggerName = name;
	}

	/** driver, url, user and password of the named connection, or of the default one; null when unknown. */
	public static String[] getConfig(String name) {
		return configs.get(name == null || name.isEmpty() ? defaultDB : name);
	}

	public static short getRunMode() {
		return runMode;
	}

	public static String getLoggerName() {
		return loggerName;
	}
}
