// Stand-in for the framework's DAS2, written from its callers in src/main/java; the work is handed
// on to JDBC with the driver that DAS2Config names.
package PrireDex.PeakPerformance.DAS2.DBHandler;

import PrireDex.PeakPerformance.DAS2.DBConfig.DAS2Config;
import PrireDex.PeakPerformance.DAS2.Util.IHashMap;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DAS2 {
	private static final Pattern PLACEHOLDER = Pattern.compile("\\?|:([A-Za-z_][A-Za-z0-9_]*)");

	private final Connection connection;
	/** Each job's rows still to come, and its current row. */
	private final Map<String, Iterator<DBRecord>> rows = new HashMap<>();
	private final Map<String, DBRecord> current = new HashMap<>();

	/** Loads the configured driver and opens the connection; failures keep the driver's message. */
	public DAS2(String name) throws Exception {
		String[] config = DAS2Config.getConfig(name);
		if (config == null) {
			throw new SQLException("No connection is configured under the name " + name);
		}
		Class.forName(config[0]);
		connection = DriverManager.getConnection(config[1], config[2], config[3]);
	}

	/**
	 * Runs the query and keeps its rows under the job name, in place of that job's earlier rows.
	 * :NAME placeholders take the key of that name, ? placeholders the keys in their order.
	 */
	public void select(String job, String sql, IHashMap keys) throws SQLException {
		List<Object> values = new ArrayList<>();
		Iterator<Object> ordered = keys == null ? null : keys.values().iterator();
		Matcher matcher = PLACEHOLDER.matcher(sql);
		StringBuilder jdbcSql = new StringBuilder();
		while (matcher.find()) {
			values.add(matcher.group(1) == null ? ordered.next() : keys.get(matcher.group(1)));
			matcher.appendReplacement(jdbcSql, "?");
		}
		matcher.appendTail(jdbcSql);
		if (DAS2Config.getRunMode() != 10) {
			Logger.getLogger(DAS2Config.getLoggerName()).info(job + "\t" + sql.trim().replaceAll("\\s+", " ") + "\t" + values);
		}

		List<DBRecord> records = new ArrayList<>();
		try (PreparedStatement statement = connection.prepareStatement(jdbcSql.toString())) {
			for (int i = 0; i < values.size(); i++) {
				statement.setObject(i + 1, values.get(i));
			}
			try (ResultSet result = statement.executeQuery()) {
				int columns = result.getMetaData().getColumnCount();
				while (result.next()) {
					String[] row = new String[columns];
					for (int i = 0; i < columns; i++) {
						row[i] = result.getString(i + 1);
					}
					records.add(new DBRecord(row));
				}
			}
		}
		rows.put(job, records.iterator());
		current.remove(job);
	}

	/** Moves the job to its next row; false after the last. */
	public boolean next(String job) {
		Iterator<DBRecord> remaining = rows.get(job);
		if (remaining == null || !remaining.hasNext()) {
			return false;
		}
		current.put(job, remaining.next());
		return true;
	}

	/** The job's current row. */
	public DBRecord getRecord(String job) {
		return current.get(job);
	}

	public void close() {
		try {
			connection.close();
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
	}
}
