/*
 * Reads database connection settings from a DOM config node once, in the constructor, and exposes
 * them through getters. Run mode and logger name come from the DBConfig child, and the connection
 * fields come from the first connection element under the same config node. Any exception is
 * printed and swallowed, so fields not yet reached keep their Java defaults (null, 0, false).
 */
package PrireDex.QA.Utility.Config;

import PrireDex.PeakPerformance.Utility.StringHandler;
import PrireDex.PeakPerformance.Utility.Xml.XmlReader;

import org.w3c.dom.Node;

public class DBConnection {
	private String dbName;
	/**
	 * 10 when the runMode attribute is RUN in any case, 20 for any other non-empty text, and 0 if
	 * the attribute is empty.
	 */
	private short runMode;
	private String loggerName;
	private boolean isDefault;
	private String dbDriver;
	private String dbUrl;
	private String dbUser;
	private String dbPassword;

	public DBConnection(Node config) {
		parseConfig(config);
	}

	private void parseConfig(Node config) {
		try {
			XmlReader oXmlReader = new XmlReader();
			Node nodeConfig = oXmlReader.getNode(config, "DBConfig");

			if (oXmlReader.getAttribute(nodeConfig, "runMode").equals("")) {
			} else {
				this.runMode = oXmlReader.getAttribute(nodeConfig, "runMode").toUpperCase().equals("RUN") ? (short) 10 : 20;
			}
			this.loggerName = oXmlReader.getAttribute(nodeConfig, "logger");

			// Only the first connection element is read; any further ones are ignored.
			Node nodeConnect = oXmlReader.getNodeList(config, "connection").item(0);
			this.dbName = oXmlReader.getAttribute(nodeConnect, "name");
			this.isDefault = oXmlReader.getAttribute(nodeConnect, "default").equals("true");
			this.dbDriver = oXmlReader.getAttribute(nodeConnect, "driver");
			this.dbUrl = oXmlReader.getAttribute(nodeConnect, "url");
			this.dbUser = oXmlReader.getAttribute(nodeConnect, "user");
			this.dbPassword = oXmlReader.getAttribute(nodeConnect, "password");
		} catch (Exception ex) {
			System.out.println(StringHandler.getStackTrace(ex));
		}
	}

	public short getRunMode() {
		return this.runMode;
	}

	public boolean isDefault() {
		return this.isDefault;
	}

	public String getDBName() {
		return this.dbName;
	}

	public String getLoggerName() {
		return this.loggerName;
	}

	public String getDriver() {
		return this.dbDriver;
	}

	public String getURL() {
		return this.dbUrl;
	}

	public String getUser() {
		return this.dbUser;
	}

	public String getPassword() {
		return this.dbPassword;
	}
}
