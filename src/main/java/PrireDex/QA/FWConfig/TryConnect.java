/*
 * Checks whether the database in an XML config file can be reached and records PASS or FAIL. main
 * stores the path from the command line in a static field and runs the check on a separate thread.
 * run first calls parseConfig, which sets m_logDir, opens the first configured logger and
 * registers the connection with DAS2Config as the default database. Only when that returns no
 * error does checkDBConnection try to open it by name. Each result line is appended to result.log
 * with a timestamp and printed to standard output with the class and method name, and the process
 * ends with System.exit(-1).
 */
package PrireDex.QA.FWConfig;

import PrireDex.PeakPerformance.DAS2.DBConfig.DAS2Config;
import PrireDex.PeakPerformance.DAS2.DBHandler.DAS2;
import PrireDex.PeakPerformance.Utility.DateHandler;
import PrireDex.PeakPerformance.Utility.Logger.LogExecuter;
import PrireDex.PeakPerformance.Utility.Xml.XmlReader;
import PrireDex.QA.Utility.Config.DBConnection;
import PrireDex.QA.Utility.Config.LoggerConfig;

import java.io.FileWriter;
import java.io.IOException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TryConnect implements Runnable
{
	// Main variables
	private static String m_configFile					= null;
	/**
	 * Holds the writer from the latest writeResult call; each call opens and closes its own.
	 */
	private FileWriter m_writer							= null;
	/**
	 * Set first in parseConfig so that later writes, including the one in setDBConfig, know where
	 * result.log lives.
	 */
	private String m_logDir								= null;
	/**
	 * Name under which setDBConfig registers the connection; checkDBConnection opens DAS2 with it.
	 */
	private String m_dbName								= null;
	
	/**
	 * Entry point: starts the connection test thread with the given config file
	 */
	public static void main(String[] args)
	{
		 try
		 {
		     // No argument means no thread and no output; an exception while starting prints the
		     // trace and exits with -1.
		     if (args.length > 0)
		     {   
			    m_configFile = args[0];
			
			    TryConnect l_connect = new TryConnect();
			
			    Thread tDBConnect = new Thread(l_connect);
			    tDBConnect.setName("QueryDBConfig");
			    tDBConnect.start();
		    }
		 }
		 catch(Exception ex)
		 {
		        ex.printStackTrace();
		        System.exit(-1);
		 }
	}
	
	/**
	 * Constructor
	 */
	public TryConnect( )
	{
	}
	
	@Override
	public void run()
	{
		try
		{
			// A non-empty error from setup is written as a CONNECTION FAIL line, and the
			// connection is not attempted.
			String l_error = parseConfig(m_configFile);		
			String l_log = "";
			
			if (l_error != null && !l_error.isEmpty())
			{
				l_log = String.format("CONNECTION\tFAIL\t%s", l_error);
				writeResult(l_log);
				// Frame 0 of a fresh Throwable is the running method, so the console shows "run".
				displayConsole(new Throwable().getStackTrace()[0].getMethodName(), l_log);
			}
			else
			{
				// checkDBConnection already returns a complete PASS or FAIL line, so it is written
				// as is.
				l_log = checkDBConnection();
				writeResult(l_log);
				displayConsole(new Throwable().getStackTrace()[0].getMethodName(), l_log);
			}
		}
		catch (Exception ex)
		{
			// Global exception catch
			String l_error = String.format("CONNECTION\tFAIL\t%s", ex.getMessage());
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
			// Only the first Logger under Loggers is opened, named by its name attribute.
			NodeList logNodeList = l_reader.getNodeList(l_reader.getNode("Loggers"), "Logger");
			Node nodeResultLogger = logNodeList.item(0);
			String l_resultLogger = l_reader.getAttribute(nodeResultLogger, "name");
			setLogger(l_resultLogger, nodeResultLogger);
			
			// Get DBConnection information
			l_reader = new XmlReader(p_configFile);
			Node l_dbNode = l_reader.getNode("/config/DBConfig");
			DBConnection dbConfig = new DBConnection(l_dbNode);
			// The error from registration is kept, but parsing carries on to read the DB name.
			l_error = setDBConfig(dbConfig);
			
			m_dbName = dbConfig.getDBName();
						
			// Read connection node
			l_reader = new XmlReader(p_configFile);
			l_dbNode = l_reader.getNode("/config/DBConfig/connection");
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// Any exception ends parsing, and its message replaces an earlier error.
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
			// Registering under the DB name and making it the default lets checkDBConnection open
			// DAS2 by m_dbName.
			DAS2Config.addConfig(p_dbConfig.getDBName(), 
								 p_dbConfig.getDriver(), 
								 p_dbConfig.getURL(), 
								 p_dbConfig.getUser(), 
								 p_dbConfig.getPassword());
			DAS2Config.setDefaultDB(p_dbConfig.getDBName());

			// The password is passed to DAS2Config but kept out of this logged line.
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
			// Append mode adds one line per call; the file sits in m_logDir, which becomes "null"
			// in the path if still unset.
			m_writer = new FileWriter(m_logDir + "/result.log", true);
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
	
	/**
	 * check connection
	 * @return "CONNECTION\tPASS" on success, "CONNECTION\tFAIL\t<message>" on failure
	 */
	private String checkDBConnection()
	{
		String l_result = null;
		DAS2 l_das = null;
		
		try 
		{
			// Success is judged only by the constructor returning without an exception; nothing is
			// queried.
			l_das = new DAS2(m_dbName);
			l_result = "CONNECTION\tPASS";
		}
		catch (Exception ex)
		{
			// For example, a constructor exception with message "timeout" gives CONNECTION, a tab,
			// FAIL, a tab, then "timeout".
			l_result = String.format("CONNECTION\tFAIL\t%s", ex.getMessage());
		}
		finally
		{
			if (l_das != null)
			{
				// Closes the handle whenever construction succeeded, so it runs on the pass path
				// only, since a failed constructor leaves l_das null.
				l_das.close();
				l_das = null;
			}
		}
		
		return l_result;
	}
}
