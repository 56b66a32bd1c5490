package PrireDex.QA.FWConfig;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.concurrent.TimeUnit;

/** Test helper: a config and an H2 database in a test's folder, and a program run on them as a child JVM. */
class ProgramRun {
	static String url(File dir) {
		return "jdbc:h2:" + new File(dir, "fw").getAbsolutePath();
	}

	/** Writes dir/config.xml: logs in dir, logger FWQA, connection FWDB at the given URL. */
	static File config(File dir, String runMode, String url, String version) throws Exception {
		String log = dir.getAbsolutePath();
		String xml = "<config><Loggers logDirectory=\"" + log + "\">"
				+ "<Logger name=\"FWQA\" logDirectory=\"" + log + "\" mode=\"DEBUG\"/></Loggers>"
				+ "<DBConfig runMode=\"" + runMode + "\" logger=\"FWQA\">"
				+ "<connection name=\"FWDB\" default=\"true\" driver=\"org.h2.Driver\" url=\"" + url
				+ "\" user=\"sa\" password=\"\" version=\"" + version + "\"/></DBConfig></config>";
		File config = new File(dir, "config.xml");
		Files.writeString(config.toPath(), xml);
		return config;
	}

	/** Runs the program on dir/config.xml to its end; the console goes to dir/console.txt. */
	static String run(Class<?> program, File dir) throws Exception {
		Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), program.getName(),
				new File(dir, "config.xml").getAbsolutePath())
				.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "console.txt")).start();
		if (!process.waitFor(60, TimeUnit.SECONDS)) {
			process.destroyForcibly();
			throw new AssertionError("program did not end");
		}
		return read(dir, "result.log");
	}

	static String read(File dir, String name) throws Exception {
		return Files.readString(new File(dir, name).toPath());
	}

	/** A database in dir with the tables of stubs/fwconfig_<layout>.sql. */
	static Connection database(File dir, String layout) throws Exception {
		Connection connection = DriverManager.getConnection(url(dir), "sa", "");
		try (Statement statement = connection.createStatement()) {
			for (String sql : Files.readString(Path.of("stubs", "fwconfig_" + layout + ".sql")).split(";")) {
				if (!sql.isBlank()) {
					statement.execute(sql);
				}
			}
		}
		return connection;
	}

	static void insert(Connection connection, String table, Object... values) throws Exception {
		String marks = "?" + ",?".repeat(values.length - 1);
		try (PreparedStatement statement = connection.prepareStatement("INSERT INTO " + table + " VALUES (" + marks + ")")) {
			for (int i = 0; i < values.length; i++) {
				statement.setObject(i + 1, values[i]);
			}
			statement.executeUpdate();
		}
	}
}
