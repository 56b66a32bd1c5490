/*
 * Runs the QueryConfig program in a child JVM against an H2 database built for the 3x or 2.2 table
 * layout, then checks result.log, the exported XML and, in one test, FWQA.log. Each test fills the
 * database and closes its connection before the run, so the child JVM can open the same H2 file.
 * Exported XML is compared only after `exported` strips the declaration and the indentation. The
 * last test instead calls both exports in this JVM and counts the database's open sessions
 * afterwards.
 */
package PrireDex.QA.FWConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import PrireDex.PeakPerformance.DAS2.DBConfig.DAS2Config;
import PrireDex.QA.FWConfig.Export.ExportConfig22;
import PrireDex.QA.FWConfig.Export.ExportConfig3x;

/**
 * Each database has member M1 under frameworks F1 and F2 of set S1, and two LOGGER items in M1:
 * repeated values that the export must still write.
 */
public class QueryConfigTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Rows of id, set, framework and member, as the expected XML reads them; F2 holds two members,
	 * and S2 reuses the names F1 and M1 to show that rows are grouped by set first.
	 */
	private static final Object[][] FRAMEWORKS = { { 1, "S1", "F1", "M1" }, { 2, "S1", "F2", "M1" },
			{ 3, "S1", "F2", "M2" }, { 4, "S2", "F1", "M1" } };

	@Test
	public void exportsVersion3x() throws Exception {
		File dir = folder.getRoot();
		try (Connection db = ProgramRun.database(dir, "3x")) {
			for (Object[] row : FRAMEWORKS) {
				ProgramRun.insert(db, "FRAMEWORK_MST_PP", row);
			}
			// In the 3x layout a config row has only id, type and name; its place in the tree
			// comes from the class rows and the link table below.
			ProgramRun.insert(db, "CONFIG_MST_PP", 10, "LOGGER", "main");
			ProgramRun.insert(db, "CONFIG_MST_PP", 11, "LOGGER", "trace");
			ProgramRun.insert(db, "CONFIG_MST_PP", 12, "DB", "conn");
			ProgramRun.insert(db, "CONFIG_CLASS_MST_PP", 20, 10, "a.Log");
			ProgramRun.insert(db, "CONFIG_CLASS_MST_PP", 21, 11, "a.Log");
			ProgramRun.insert(db, "CONFIG_CLASS_MST_PP", 22, 12, "a.Db");
			// Framework rows 1 and 2 link to both LOGGER classes 20 and 21, so the same two items
			// must appear under S1/F1/M1 and again under S1/F2/M1; rows 3 and 4 share class 22.
			for (int[] link : new int[][] { { 1, 20 }, { 1, 21 }, { 2, 20 }, { 2, 21 }, { 3, 22 }, { 4, 22 } }) {
				ProgramRun.insert(db, "FRAMEWORK_CONFIG_LNK_PP", link[0], link[1]);
			}
			ProgramRun.insert(db, "CONFIG_PROPERTY_MST_PP", 20, "level", "INFO");
			ProgramRun.insert(db, "CONFIG_PROPERTY_MST_PP", 20, "size", "5M");
			ProgramRun.insert(db, "CONFIG_PROPERTY_MST_PP", 21, "level", "TRACE");
			ProgramRun.insert(db, "CONFIG_PROPERTY_MST_PP", 22, "url", "jdbc:x");
		}
		// DEBUG is paired with the FWQA.log check below; the 2.2 test runs with RUN and checks no
		// log.
		ProgramRun.config(dir, "DEBUG", ProgramRun.url(dir), "3.x");

		// `run` returns result.log, whose last line must report the QUERY step as COMPLETE.
		assertTrue(ProgramRun.run(QueryConfig.class, dir).endsWith("\tQUERY\tCOMPLETE\n"));

		String loggers = "<item class=\"a.Log\" name=\"main\" type=\"LOGGER\"><property name=\"level\" value=\"INFO\"/>"
				+ "<property name=\"size\" value=\"5M\"/></item>"
				+ "<item class=\"a.Log\" name=\"trace\" type=\"LOGGER\"><property name=\"level\" value=\"TRACE\"/></item>";
		String db = "<item class=\"a.Db\" name=\"conn\" type=\"DB\"><property name=\"url\" value=\"jdbc:x\"/></item>";
		assertEquals("<config><framework_set id=\"S1\"><framework id=\"F1\"><member id=\"M1\">" + loggers
				+ "</member></framework><framework id=\"F2\"><member id=\"M1\">" + loggers
				+ "</member><member id=\"M2\">" + db + "</member></framework></framework_set>"
				+ "<framework_set id=\"S2\"><framework id=\"F1\"><member id=\"M1\">" + db
				+ "</member></framework></framework_set></config>", exported(dir, "fwconfig_3x.xml"));
		// The log line holds the job name, a tab and the statement with its whitespace collapsed
		// to single spaces, so this prefix matches the item query whatever its indentation.
		assertTrue(ProgramRun.read(dir, "FWQA.log").contains("QueryItem\tSELECT DISTINCT CM.ITEM_TYPE"));
	}

	@Test
	public void exportsVersion22() throws Exception {
		File dir = folder.getRoot();
		try (Connection db = ProgramRun.database(dir, "2.2")) {
			for (Object[] row : FRAMEWORKS) {
				ProgramRun.insert(db, "FRAMEWORK_MST_PP", row);
			}
			// In the 2.2 layout each config row names its own set, framework and member, and the
			// export writes no class attribute.
			ProgramRun.insert(db, "CONFIG_MST_PP", 10, "S1", "F1", "M1", "LOGGER", "main");
			ProgramRun.insert(db, "CONFIG_MST_PP", 11, "S1", "F1", "M1", "LOGGER", "trace");
			ProgramRun.insert(db, "CONFIG_MST_PP", 12, "S1", "F2", "M1", "LOGGER", "main");
			// No config row names S1/F2/M2, so that member is expected as the empty element member
			// id="M2".
			ProgramRun.insert(db, "CONFIG_MST_PP", 13, "S2", "F1", "M1", "DB", "conn");
			ProgramRun.insert(db, "CONFIG_PROPERTY_MST_PP", 10, "level", "INFO");
			ProgramRun.insert(db, "CONFIG_PROPERTY_MST_PP", 10, "size", "5M");
			ProgramRun.insert(db, "CONFIG_PROPERTY_MST_PP", 11, "level", "TRACE");
			ProgramRun.insert(db, "CONFIG_PROPERTY_MST_PP", 12, "level", "DEBUG");
			ProgramRun.insert(db, "CONFIG_PROPERTY_MST_PP", 13, "url", "jdbc:y");
		}
		ProgramRun.config(dir, "RUN", ProgramRun.url(dir), "2.2");

		assertTrue(ProgramRun.run(QueryConfig.class, dir).endsWith("\tQUERY\tCOMPLETE\n"));

		assertEquals("<config><framework_set id=\"S1\"><framework id=\"F1\"><member id=\"M1\">"
				+ "<item name=\"main\" type=\"LOGGER\"><property name=\"level\" value=\"INFO\"/>"
				+ "<property name=\"size\" value=\"5M\"/></item>"
				+ "<item name=\"trace\" type=\"LOGGER\"><property name=\"level\" value=\"TRACE\"/></item>"
				+ "</member></framework><framework id=\"F2\"><member id=\"M1\">"
				+ "<item name=\"main\" type=\"LOGGER\"><property name=\"level\" value=\"DEBUG\"/></item>"
				+ "</member><member id=\"M2\"/></framework></framework_set>"
				+ "<framework_set id=\"S2\"><framework id=\"F1\"><member id=\"M1\">"
				+ "<item name=\"conn\" type=\"DB\"><property name=\"url\" value=\"jdbc:y\"/></item>"
				+ "</member></framework></framework_set></config>", exported(dir, "fwconfig_2.2.xml"));
	}

	@Test
	public void reportsTablesOfAnotherVersion() throws Exception {
		File dir = folder.getRoot();
		// The 3x tables, left empty, under a config that claims version 2.2.
		ProgramRun.database(dir, "3x").close();
		ProgramRun.config(dir, "RUN", ProgramRun.url(dir), "2.2");

		String result = ProgramRun.run(QueryConfig.class, dir);

		// The 2.2 query asks for MEMBER_ID, which the 3x tables lack; H2's message is expected in
		// result.log after the version label.
		assertTrue(result, result.contains("\tQUERY\tTables are incorrect.[PeakPerformance Framework(version 2.2)] Column \"MEMBER_ID\" not found"));
		assertFalse(new File(dir, "fwconfig_2.2.xml").exists());
	}

	/** In this JVM, so that a connection left open by either export's version check stays visible. */
	@Test
	public void versionChecksCloseTheirConnections() throws Exception {
		File dir = folder.getRoot();
		try (Connection db = ProgramRun.database(dir, "3x")) {
			// The test's own connection stays open through both calls so the file database stays
			// open and its SESSIONS table still lists any connection an export leaves behind.
			DAS2Config.addConfig("FWDB", "org.h2.Driver", ProgramRun.url(dir), "sa", "");
			// Run mode 10 keeps DAS2 from logging statements, since no logger name is set in this
			// JVM.
			DAS2Config.setRunMode((short) 10);

			assertEquals("QUERY\tCOMPLETE", new ExportConfig3x("FWDB", dir.getPath()).QueryConfig3x());
			assertTrue(new ExportConfig22("FWDB", dir.getPath()).QueryConfig22().contains("Tables are incorrect"));

			ResultSet sessions = db.createStatement().executeQuery("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SESSIONS");
			sessions.next();
			// One session means only the test's connection remains: both exports closed theirs,
			// the 2.2 one even though its query failed.
			assertEquals(1, sessions.getInt(1));
		}
	}

	private static String exported(File dir, String name) throws Exception {
		// Drops the indentation between tags, so "<a>\n  <b/>" becomes "<a><b/>".
		String xml = ProgramRun.read(dir, name).replaceAll(">\\s+<", "><");
		// Starting at the root drops the XML declaration, and trim drops the trailing line break.
		return xml.substring(xml.indexOf("<config")).trim();
	}
}
