// Stand-in for the framework's PeakPerformanceConfig, written from its callers in src/main/java:
// the framework-wide defaults.
package PrireDex.PeakPerformance.Framework.Config;

public class PeakPerformanceConfig {
	private static final PeakPerformanceConfig INSTANCE = new PeakPerformanceConfig();

	public static PeakPerformanceConfig getInstance() {
		return INSTANCE;
	}

	/** The log buffer count that a Logger takes when its own is blank or not positive. */
	public int getDefaultLogBufferCount() {
		return 100;
	}
}
