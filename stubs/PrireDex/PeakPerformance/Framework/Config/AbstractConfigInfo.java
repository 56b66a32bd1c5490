// Stand-in for the framework's AbstractConfigInfo, written from its subclass LoggerConfig: a named
// config with a ready XmlReader.
package PrireDex.PeakPerformance.Framework.Config;

import PrireDex.PeakPerformance.Utility.Xml.XmlReader;

public abstract class AbstractConfigInfo {
	protected final String name;
	protected XmlReader reader = new XmlReader();

	public AbstractConfigInfo(String name) {
		this.name = name;
	}
}
