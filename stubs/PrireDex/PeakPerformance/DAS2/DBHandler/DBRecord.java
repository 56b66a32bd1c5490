// Stand-in for the framework's DBRecord, written from its callers in src/main/java: one row.
package PrireDex.PeakPerformance.DAS2.DBHandler;

public class DBRecord {
	private final String[] values;

	DBRecord(String[] values) {
		this.values = values;
	}

	/** The column at that 0-based index as text. */
	public String getValue(int index) {
		return values[index];
	}
}
