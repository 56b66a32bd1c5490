// Stand-in for the framework's GeneralConfig: the type that LoggerConfig's initialize and parse
// take and return. Nothing in src/main/java reads a member of it.
package PrireDex.PeakPerformance.Framework.Config;

public class GeneralConfig {
}
