/*
 * Checks how LoggerConfig.parseConfig turns a Logger element's attributes into settings: explicit
 * values with size units and mode names, then blank values, then invalid ones, both of which must
 * fall back to the same defaults.
 */
package PrireDex.QA.Utility.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import PrireDex.PeakPerformance.Framework.Config.PeakPerformanceConfig;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Node;

public class LoggerConfigTest {
	/**
	 * Parses a lone Logger element carrying the given attributes; single quotes keep the attribute
	 * text free of escapes.
	 */
	private static LoggerConfig parse(String attributes) throws Exception {
		Node node = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(("<Logger " + attributes + "/>").getBytes(StandardCharsets.UTF_8)))
				.getDocumentElement();
		LoggerConfig config = new LoggerConfig("QA");
		config.parseConfig(node);
		return config;
	}

	@Test
	public void parsesSizesModesAndDefaults() throws Exception {
		// Read from PeakPerformanceConfig so the fallback is checked against the configured
		// default rather than a fixed number.
		int defaultCount = PeakPerformanceConfig.getInstance().getDefaultLogBufferCount();

		// Units take either case: 5m is 5 * 1024 * 1024 = 5242880 and 2K is 2048; develop, Debug
		// and trace map to modes 30, 20 and 40.
		LoggerConfig set = parse("logDirectory='logs' fileSize='5m' messageLength='2K' mode='develop' fileMode='Hourly'"
				+ " startMode='append' exclusive='YES' maintenanceDay='7' logBufferCount='8'");
		assertEquals("logs", set.getLogDirectory());
		assertEquals(5L * 1024 * 1024, set.getFileSize());
		assertEquals(2048, set.getMessageLength());
		assertEquals(30, set.getMode());
		assertEquals(2, set.getFileMode());
		assertEquals(2, set.getStartMode());
		assertTrue(set.getExclusive());
		assertEquals(7, set.getMaintenanceDay());
		assertEquals(8, set.getLogBufferCount());
		assertEquals(65536, parse("fileSize='64K'").getFileSize());
		assertEquals(40, parse("mode='trace'").getMode());
		assertEquals(20, parse("mode='Debug'").getMode());

		LoggerConfig blank = parse("fileSize='' messageLength='' mode='' maintenanceDay='' logBufferCount=''");
		assertEquals(10L * 1024 * 1024, blank.getFileSize());
		assertEquals(1024, blank.getMessageLength());
		assertEquals(10, blank.getMode());
		assertEquals(1, blank.getFileMode());
		assertEquals(1, blank.getStartMode());
		assertFalse(blank.getExclusive());
		assertEquals(-1, blank.getMaintenanceDay());
		assertEquals(defaultCount, blank.getLogBufferCount());

		// Zero and negative numbers, unknown names and an unparsable count all fall back, and
		// exclusive='true' reads as false while 'YES' above reads as true.
		LoggerConfig bad = parse("fileSize='0' messageLength='-5' mode='LOUD' startMode='new' exclusive='true'"
				+ " maintenanceDay='0' logBufferCount='-3'");
		assertEquals(10L * 1024 * 1024, bad.getFileSize());
		assertEquals(1024, bad.getMessageLength());
		assertEquals(10, bad.getMode());
		assertEquals(1, bad.getStartMode());
		assertFalse(bad.getExclusive());
		assertEquals(-1, bad.getMaintenanceDay());
		assertEquals(defaultCount, bad.getLogBufferCount());
		assertEquals(defaultCount, parse("logBufferCount='many'").getLogBufferCount());
	}
}
