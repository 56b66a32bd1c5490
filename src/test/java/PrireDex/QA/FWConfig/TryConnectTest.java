/*
 * Runs the TryConnect program in a child JVM on a generated config and checks what it reports to
 * result.log and the console, once for an H2 database it can open and once for one that does not
 * exist.
 */
package PrireDex.QA.FWConfig;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TryConnectTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void passesOnAGoodConfig() throws Exception {
		File dir = folder.getRoot();
		String url = ProgramRun.url(dir);
		ProgramRun.config(dir, "DEBUG", url, "3.x");

		// Strips the two space-separated leading tokens and the tab that start each result line,
		// leaving only the message text.
		String[] lines = ProgramRun.run(TryConnect.class, dir).replaceAll("(?m)^\\S+ \\S+\t", "").split("\n");

		assertArrayEquals(new String[] { "DBName=FWDB, URL=" + url + ", User=sa", "CONNECTION\tPASS" }, lines);
		assertTrue(ProgramRun.read(dir, "console.txt").contains("\trun\tCONNECTION\tPASS"));
		assertTrue(new File(dir, "FWQA.log").exists());
	}

	@Test
	public void failsWithTheDriversMessageWhenTheDatabaseIsMissing() throws Exception {
		File dir = folder.getRoot();
		// IFEXISTS=TRUE stops H2 from creating the missing database, so the connection fails with
		// the driver's "not found" message.
		ProgramRun.config(dir, "RUN", ProgramRun.url(dir) + ";IFEXISTS=TRUE", "3.x");

		String result = ProgramRun.run(TryConnect.class, dir);

		assertTrue(result, result.contains("\tCONNECTION\tFAIL\tDatabase \"" + new File(dir, "fw").getAbsolutePath() + "\" not found"));
	}
}
