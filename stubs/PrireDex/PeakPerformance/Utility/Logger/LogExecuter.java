// Stand-in for the framework's LogExecuter, written from its callers in src/main/java: each log is
// the java.util.logging Logger of its name, writing <directory>/<name>.log. fileMode,
// messageLength, maintenanceDay and exclusive are taken and left unused.
package PrireDex.PeakPerformance.Utility.Logger;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class LogExecuter {
	private static final LogExecuter INSTANCE = new LogExecuter();
	/** Held here, since java.util.logging keeps its loggers only weakly. */
	private final Map<String, Logger> loggers = new HashMap<>();

	public static LogExecuter getInstance() {
		return INSTANCE;
	}

	/**
	 * mode 10/20/30/40 logs INFO/FINE/FINER/FINEST; fileSize -1 sets no size limit; startMode 2
	 * appends to the file and 1 starts it anew. The directory is made when missing.
	 */
	public void open(String name, String directory, short mode, short fileMode, long fileSize,
			int messageLength, int maintenanceDay, short startMode, boolean exclusive) {
		File dir = new File(directory == null || directory.isEmpty() ? "." : directory);
		dir.mkdirs();
		try {
			String pattern = new File(dir, name + ".log").getPath().replace("%", "%%");
			FileHandler handler = new FileHandler(pattern, Math.max(fileSize, 0), 1, startMode == 2);
			handler.setFormatter(new SimpleFormatter());
			Logger logger = Logger.getLogger(name);
			logger.setLevel(mode == 40 ? Level.FINEST : mode == 30 ? Level.FINER : mode == 20 ? Level.FINE : Level.INFO);
			logger.setUseParentHandlers(false);
			logger.addHandler(handler);
			loggers.put(name, logger);
		} catch (IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
