// Stand-in for the framework's IHashMap, written from its callers in src/main/java: the keys keep
// the order in which they were put, which binds the ? placeholders of a query.
package PrireDex.PeakPerformance.DAS2.Util;

import java.util.LinkedHashMap;

public class IHashMap extends LinkedHashMap<String, Object> {
	private static final long serialVersionUID = 1L;
}
