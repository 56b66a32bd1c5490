/*
 * Reads an XML config file named on the command line, opens the first configured logger, registers
 * the database connection with DAS2Config, and then exports the framework config through the
 * exporter that matches the configured version. main stores the path in a static field and runs
 * the work on a separate thread. Before any export, run calls parseConfig, which fills m_logDir,
 * m_dbName and m_version. Every outcome line is appended to result.log under the log directory
 * with a timestamp, and printed to standard output with the class and method name. The process
 * ends through System.exit(-1) in run's finally block.
 */
package PrireDex.QA.FWConfig;

import PrireDex.PeakPerformance.DAS2.DBConfig.DAS2Config;
import PrireDex.PeakPerformance.Utility.DateHandler;
import PrireDex.PeakPerformance.Utility.Logger.LogExecuter;
import PrireDex.PeakPerformance.Utility.Xml.XmlReader;
import PrireDex.QA.FWConfig.Export.ExportConfig22;
import PrireDex.QA.FWConfig.Export.ExportConfig3x;
import PrireDex.QA.Utility.Config.DBConnection;
import PrireDex.QA.Utility.Config.LoggerConfig;

import java.io.FileWriter;
import java.io.IOException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class QueryConfig implements Runnable
{
	// Main variables
	private static String m_configFile					= null;
	/**
	 * Starts as "3.x" in main and is replaced in parseConfig; run picks the exporter from it, so
	 * only "3.x" and "2.2" lead to an export.
	 */
	private static String m_version						= null;
	private String m_dbName								= null;
	/**
	 * Holds the writer from the latest writeResult call; each call opens and closes its own
	 * writer.
	 */
	private FileWriter m_writer							= null;
	/**
	 * Read from the logDirectory attribute in parseConfig; writeResult builds its path from it, so
	 * it must be set before any result is written.
	 */
	private String m_logDir								= null;
	
	/**
	 * Entry point: starts the query thread with the given config file
	 */
	public static void main(String[] args)
	{
		try
		{
			// With no argument nothing starts and main returns without output.
			if (args.length > 0)
			{
				m_configFile = args[0];
				m_version = "3.x";
			
				QueryConfig l_query = new QueryConfig();
				
				Thread tQueryConfig = new Thread(l_query);
				tQueryConfig.setName("QueryDBConfig");
				tQueryConfig.start();	
			}
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Constructor
	 */
	public QueryConfig()
	{
	}
	
	@Override
	public void run()
	{
		try
		{
			// A non-empty returned message means some setup step failed, and no export is
			// attempted.
			String l_error = parseConfig(m_configFile);	
			String l_log = "";
			
			if (l_error != null && !l_error.isEmpty())
			{
				l_log = String.format("QUERY\tFAIL\t%s", l_error);
				writeResult(l_log);
				// Frame 0 of a fresh Throwable's stack trace is the current method, so the console
				// line names "run".
				displayConsole(new Throwable().getStackTrace()[0].getMethodName(), l_log);
			}
			else
			{
				// If m_version is null, equals throws and the global catch records the failure;
				// any other value writes no result line.
				if (m_version.equals("3.x"))
				{
					ExportConfig3x l_exportConfig = new ExportConfig3x(m_dbName, m_logDir);
					l_log = l_exportConfig.QueryConfig3x();
					writeResult(l_log);
					displayConsole(new Throwable().getStackTrace()[0].getMethodName(), l_log);
				}
				else if (m_version.equals("2.2"))
				{
					ExportConfig22 l_exportConfig = new ExportConfig22(m_dbName, m_logDir);
					l_log = l_exportConfig.QueryConfig22();
					writeResult(l_log);
					displayConsole(new Throwable().getStackTrace()[0].getMethodName(), l_log);
				}			
			}		
		}
		catch (Exception ex)
		{
			// Global exception catch
			String l_error = String.format("QUERY\tFAIL\t%s", ex.getMessage());
			writeResult(l_error);
			displayConsole(new Throwable().getStackTrace()[0].getMethodName(), l_error);
		}
		finally
		{
			System.exit(-1);
			closeWriter();
		}
	}
	
	/**
	 * Parse config file
	 * @param p_configFile
	 */
	private String parseConfig(String p_configFile)
	{
		String l_error = null;
		
		try
		{
			// Get LogDirectory
			XmlReader l_reader = new XmlReader(p_configFile);
			Node l_loggersNode = l_reader.getNode("/config/Loggers");
			m_logDir = l_reader.getAttribute(l_loggersNode, "logDirectory");
			
			// Set Logger
			l_reader = new XmlReader(p_configFile);
			// Only the first Logger child of Loggers is used; its name attribute names the logger
			// that setLogger opens.
			NodeList logNodeList = l_reader.getNodeList(l_reader.getNode("Loggers"), "Logger");
			Node nodeResultLogger = logNodeList.item(0);
			String l_resultLogger = l_reader.getAttribute(nodeResultLogger, "name");
			setLogger(l_resultLogger, nodeResultLogger);
			
			// Get DBConnection information
			l_reader = new XmlReader(p_configFile);
			Node l_dbNode = l_reader.getNode("/config/DBConfig");
			DBConnection dbConfig = new DBConnection(l_dbNode);
			// A failure here is returned as the error, but m_dbName and the version are still read
			// afterwards.
			l_error = setDBConfig(dbConfig);
			
			m_dbName = dbConfig.getDBName();
			m_version = l_reader.getAttribute(l_dbNode, "version");
			
			// Get Version
			l_reader = new XmlReader(p_configFile);
			l_dbNode = l_reader.getNode("/config/DBConfig/connection");
			// This overwrites the version read from DBConfig just above, so the exporter is chosen
			// by the connection element's version attribute.
			m_version = l_reader.getAttribute(l_dbNode, "version");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// An exception from any step ends parsing and replaces any earlier error message.
			l_error = ex.getMessage();
		}
		
		return l_error;
	}
	
	/**
	 * Set DBConfig
	 */
	private String setDBConfig(DBConnection p_dbConfig)
	{
		String l_error = null;
		
		try
		{
			DAS2Config.setRunMode(p_dbConfig.getRunMode());
			DAS2Config.setLoggerName(p_dbConfig.getLoggerName());
			// The connection is registered under its DB name and made the default; the same name
			// is later given to the exporter.
			DAS2Config.addConfig(p_dbConfig.getDBName(), 
								 p_dbConfig.getDriver(), 
								 p_dbConfig.getURL(), 
								 p_dbConfig.getUser(), 
								 p_dbConfig.getPassword());
			DAS2Config.setDefaultDB(p_dbConfig.getDBName());

			// The password goes to DAS2Config but is left out of this logged line.
			String l_log = String.format("DBName=%s, URL=%s, User=%s", p_dbConfig.getDBName(), p_dbConfig.getURL(), p_dbConfig.getUser());
			
			writeResult(l_log);
			displayConsole(new Throwable().getStackTrace()[0].getMethodName(), l_log);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			l_error = ex.getMessage();
		}
		
		return l_error;
	}
	
	/**
	 * Set Logger
	 * @param p_loggerName
	 * @param p_logConfig
	 */
	private void setLogger(String p_loggerName, Node p_logConfig)
	{
		// Retrieve value
		LoggerConfig logInfo = new LoggerConfig(p_loggerName);
		logInfo.parseConfig(p_logConfig);
	
		LogExecuter.getInstance().open(p_loggerName,
										   logInfo.getLogDirectory(), 
										   logInfo.getMode(), 
										   logInfo.getFileMode(), 
										   logInfo.getFileSize(), 
										   logInfo.getMessageLength(), 
										   logInfo.getMaintenanceDay(), 
										   logInfo.getStartMode(), 
										   logInfo.getExclusive());
	}

	/**
	 * Display on console
	 * @param p_funcName
	 * @param p_message
	 */
	private void displayConsole(String p_funcName, String p_message)
	{
		// Create message
		String l_message = DateHandler.getDateString("yyyy-MM-dd HH:mm:ss.SSS") + "\t" +
						   this.getClass().getSimpleName() + "\t" +
						   p_funcName + "\t" +
						   p_message;
		
		// Print
		System.out.println(l_message);
	}
	
	/**
	 * Write log to file
	 * @param p_msg
	 */
	private void writeResult(String p_msg)
	{
		try
		{
			// Opened in append mode, so each call adds one line to result.log; a null m_logDir
			// gives the path "null/result.log".
			m_writer = new FileWriter(m_logDir + "/result.log", true);
			// Each line is the timestamp, a tab, the message and a newline.
			String l_log = String.format("%s\t%s\n", DateHandler.getDateString("yyyy-MM-dd HH:mm:ss.SSS") ,p_msg);
			m_writer.write(l_log);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			if (m_writer != null)
			{
				try
				{
					m_writer.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * close writer
	 */
	private void closeWriter()
	{
		if (m_writer != null)
		{
			try
			{
				m_writer.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
