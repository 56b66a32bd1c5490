/*
 * Exports framework configuration from a version 2.2 schema into an XML file named
 * fwconfig_2.2.xml in the log directory. QueryConfig22 runs checkFrameworkVersion first and stops
 * with its message if that is non-empty. It then walks the framework set IDs and descends through
 * buildXmlSID, buildXmlFID, buildXmlMID and buildXmlItem. Each of these runs one query filtered by
 * the keys gathered above it and wraps its rows in one XML element level. All levels share one
 * DAS2 connection, one XmlTextWriter and two FrameworkConfig objects: one carries the current keys
 * down, and the other holds the last keys seen so that repeated rows are skipped.
 */
package PrireDex.QA.FWConfig.Export;

import PrireDex.PeakPerformance.DAS2.DBHandler.DAS2;
import PrireDex.PeakPerformance.DAS2.DBHandler.DBRecord;
import PrireDex.PeakPerformance.DAS2.Util.IHashMap;
import PrireDex.PeakPerformance.Utility.Xml.XmlTextWriter;
import PrireDex.QA.FWConfig.FrameworkConfig;

import java.io.FileWriter;

public class ExportConfig22
{	
	/**
	 * Connection name given to each new DAS2, so the version probe and the export each open a
	 * separate connection.
	 */
	private String m_dasName = null;
	private String m_logDir  = null;
	
	public ExportConfig22(String p_dasName, String p_logDir)
	{		
		m_dasName = p_dasName;
		m_logDir  = p_logDir;
	}
	
	/**
	 * Returns a tab-separated status: "QUERY\tCOMPLETE" after the file is written, the probe's
	 * message if the schema check fails, or "QUERY\t" plus the exception message if a query or the
	 * file write throws. The XML is built fully in memory and the output file is opened only at
	 * the end, so a query failure never touches the file.
	 */
	public String QueryConfig22()
	{
		String l_result = "";
		DAS2   l_das    = null;	
		
		try 
		{		
			// The probe opens and closes its own DAS2, so it runs before l_das exists here.
			l_result = checkFrameworkVersion();
			
			if(l_result != null && l_result != "")
			{
				return l_result;
			}
			
			String l_job = "QuerySID";
			String l_query = "SELECT DISTINCT FRAMEWORK_SET_ID " +
							 "           FROM FRAMEWORK_MST_PP " +
							 "       ORDER BY FRAMEWORK_SET_ID ";
					
			// This one connection is passed down every level, and each level selects under its own
			// job name. That lets the outer SID loop keep calling next("QuerySID") after the
			// nested selects have run.
			l_das = new DAS2(m_dasName);	
			l_das.select(l_job, l_query, null);			
				
			XmlTextWriter l_xmlWriter  = new XmlTextWriter();		
			l_xmlWriter.startElement("config");
						
			// Remembers the keys last exported at each level; comparing against it keeps an
			// element from being emitted twice when the same key arrives in consecutive rows.
			FrameworkConfig l_oldConfig = new FrameworkConfig();
			
			while(l_das.next(l_job))
			{								
				DBRecord record = l_das.getRecord(l_job);		
				// A fresh object per set row carries that set's keys down, and the nested methods
				// fill in FID, MID, item and property fields on it.
				FrameworkConfig l_newConfig = new FrameworkConfig();							
				l_newConfig.setSID(record.getValue(0).trim());

				if(!l_oldConfig.getSID().equals(l_newConfig.getSID()))
				{						
					buildXmlSID(l_das, l_xmlWriter, l_oldConfig, l_newConfig);
					l_oldConfig.setSID(l_newConfig.getSID());
				}		
				
				// Clearing the remembered lower keys after each set row makes a framework ID that
				// repeats under the next set differ again. For example, F1 under S1 and then F1
				// under S2 gives a framework element in both sets.
				l_oldConfig.setFID("");
				l_oldConfig.setMID("");
				l_oldConfig.setItemName("");
				l_oldConfig.setItemType("");
				l_oldConfig.setClassName("");
				l_oldConfig.setPropertyName("");
				l_oldConfig.setPropertyValue("");
			}
			
			l_xmlWriter.endElement();
			
			// FileWriter replaces any existing file at this path.
			String l_fileName =  String.format("%s/fwconfig_2.2.xml", m_logDir);
			FileWriter l_writer = new FileWriter(l_fileName);
			l_writer.write(l_xmlWriter.toStringComplete());	
			l_writer.close();
			
			l_result = "QUERY\tCOMPLETE";	
		} 
		catch (Exception ex) 
		{
			
			l_result = String.format("QUERY\t%s", ex.getMessage());
		
		}
		finally 
		{   
			// Also runs after the early return from a failed probe, when l_das is still null.
			if(l_das != null)
			{				
				l_das.close();
				l_das = null;
			}
		}
		
		return l_result;		
	}
	
	/**
	 * Writes one framework_set element for p_config's SID and calls buildXmlFID for each distinct
	 * framework ID under it. The FID is stored on p_config first because buildXmlFID reads both
	 * SID and FID from that object.
	 */
	private void buildXmlSID(DAS2 p_das, 
						 	 XmlTextWriter p_writer,
						 	 FrameworkConfig p_oldConfig,
						 	 FrameworkConfig p_config) throws Exception
	{		
		String l_query = "SELECT DISTINCT FRAMEWORK_ID         " +
						 "           FROM FRAMEWORK_MST_PP     " +
						 "          WHERE FRAMEWORK_SET_ID = ? " +
						 "       ORDER BY FRAMEWORK_ID         ";

		String l_job = "QueryFID";
		IHashMap keyMap = new IHashMap();
		keyMap.put("FRAMEWORK_SET_ID", p_config.getSID());
		p_das.select(l_job, l_query, keyMap);
		
		p_writer.startElement("framework_set");	
		p_writer.setAttribute("id", p_config.getSID());	
		
		while(p_das.next(l_job))
		{						
			DBRecord record = p_das.getRecord(l_job);	
			p_config.setFID(record.getValue(0).trim());			
					
			if(!p_oldConfig.getFID().equals(p_config.getFID()))
			{				
				buildXmlFID(p_das, p_writer, p_oldConfig, p_config);
				// Clearing the remembered member ID after each framework lets a member ID that
				// repeats in the next framework still be exported.
				p_oldConfig.setFID(p_config.getFID());
				p_oldConfig.setMID("");
			}	
		}
		
		p_writer.endElement();
	}
	
	/**
	 * Writes one framework element listing the distinct member IDs for the current set and
	 * framework; each ID is stored on p_config and then handed to buildXmlMID.
	 */
	private void buildXmlFID(DAS2 p_das,
							 XmlTextWriter p_writer,
						 	 FrameworkConfig p_oldConfig,
						 	 FrameworkConfig p_config) throws Exception
	{
		String l_query = "SELECT DISTINCT MEMBER_ID            " +
					 	 "           FROM FRAMEWORK_MST_PP     " +
					 	 "          WHERE FRAMEWORK_SET_ID = ? " +
					 	 "            AND FRAMEWORK_ID = ?     " +
					 	 "       ORDER BY MEMBER_ID            ";
		
		String l_job = "QueryMID";
				
		IHashMap keyMap = new IHashMap();
		keyMap.put("FRAMEWORK_SET_ID", p_config.getSID());
		keyMap.put("FRAMEWORK_ID", p_config.getFID());
		
		p_das.select(l_job, l_query, keyMap);
		
		p_writer.startElement("framework");		
		p_writer.setAttribute("id", p_config.getFID());
							
		while(p_das.next(l_job))
		{
			DBRecord record = p_das.getRecord(l_job);	
			p_config.setMID(record.getValue(0).trim());			
					
			if(!p_oldConfig.getMID().equals(p_config.getMID()))
			{	
				buildXmlMID(p_das, p_writer, p_oldConfig, p_config);
				p_oldConfig.setMID(p_config.getMID());
				// Clearing type and name lets the first item of the next member be exported even
				// when it matches this member's last item.
				p_oldConfig.setItemType("");
				p_oldConfig.setItemName("");
			}
		}
		
		p_writer.endElement();
	}
	
	/**
	 * Lists item type and name pairs for the current member and emits an item for each pair that
	 * differs from the previous row. This query has no DISTINCT, so duplicates can reach the loop,
	 * and the remembered pair is updated after every row. For example, rows (T, a), (T, a), (T, b)
	 * produce two items: T/a and T/b.
	 */
	private void buildXmlMID(DAS2 p_das, 
							 XmlTextWriter p_writer,
						 	 FrameworkConfig p_oldConfig,
						 	 FrameworkConfig p_config) throws Exception
	{
		String l_query = "SELECT   CM.ITEM_TYPE, CM.ITEM_NAME                " +
				 	     "    FROM FRAMEWORK_MST_PP FM, CONFIG_MST_PP CM     " +						 
				 	     "   WHERE FM.FRAMEWORK_SET_ID = CM.FRAMEWORK_SET_ID " +
				 	     "     AND FM.FRAMEWORK_ID = CM.FRAMEWORK_ID         " +
				 	     "     AND FM.MEMBER_ID = CM.MEMBER_ID               " +
				 	     "     AND FM.FRAMEWORK_SET_ID = :FRAMEWORK_SET_ID   " +
				 	     "     AND FM.FRAMEWORK_ID = :FRAMEWORK_ID           " +
				 	     "     AND FM.MEMBER_ID = :MEMBER_ID                 " +
				 	     "ORDER BY CM.ITEM_TYPE, CM.ITEM_NAME                ";
		
		
		String l_job = "QueryItem";
				
		IHashMap keyMap = new IHashMap();
		keyMap.put("FRAMEWORK_SET_ID", p_config.getSID());
		keyMap.put("FRAMEWORK_ID", p_config.getFID());
		keyMap.put("MEMBER_ID", p_config.getMID());
					
		p_das.select(l_job, l_query, keyMap);
		
		p_writer.startElement("member");		
		p_writer.setAttribute("id", p_config.getMID());
						
		while(p_das.next(l_job))
		{
			DBRecord record = p_das.getRecord(l_job);	
				
			p_config.setItemType(record.getValue(0).trim());
			p_config.setItemName(record.getValue(1).trim());
					
			if(!p_oldConfig.getItemType().equals(p_config.getItemType()) ||
			   !p_oldConfig.getItemName().equals(p_config.getItemName()))
			{			
				buildXmlItem(p_das, p_writer, p_oldConfig, p_config);
			}
											
			p_oldConfig.setItemType(p_config.getItemType());
			p_oldConfig.setItemName(p_config.getItemName());
		}
		
		p_writer.endElement();
	}
	
	/**
	 * Emits one item element with type and name attributes, plus a property child for each
	 * property row matching all five keys, ordered by property name. Property rows are not
	 * deduplicated.
	 */
	private void buildXmlItem(DAS2 p_das,  
							  XmlTextWriter p_writer,
						 	  FrameworkConfig p_oldConfig,
						 	  FrameworkConfig p_config) throws Exception
	{
		String l_query = "SELECT   CP.PROPERTY_NAME, CP.PROPERTY_VALUE       " +
			     	 	 "    FROM FRAMEWORK_MST_PP FM, CONFIG_MST_PP CM,    " +
			     	 	 "         CONFIG_PROPERTY_MST_PP CP                 " +
			     	 	 "   WHERE FM.FRAMEWORK_SET_ID = CM.FRAMEWORK_SET_ID " +
			     	 	 "     AND FM.FRAMEWORK_ID = CM.FRAMEWORK_ID         " +
			     	 	 "     AND FM.MEMBER_ID = CM.MEMBER_ID               " +
			     	 	 "     AND CM.RAWID = CP.CONFIG_RAWID                " +
			     	 	 "     AND FM.FRAMEWORK_SET_ID = :FRAMEWORK_SET_ID   " +
			     	 	 "     AND FM.FRAMEWORK_ID = :FRAMEWORK_ID           " +
			     	 	 "     AND FM.MEMBER_ID = :MEMBER_ID                 " +
			     	 	 "     AND CM.ITEM_TYPE = :ITEM_TYPE                 " +
			     	 	 "     AND CM.ITEM_NAME = :ITEM_NAME                 " +
			     	 	 "ORDER BY CP.PROPERTY_NAME                          ";
		
		String l_job = "QueryProperty";
		
		IHashMap keyMap = new IHashMap();
		keyMap.put("FRAMEWORK_SET_ID", p_config.getSID());
		keyMap.put("FRAMEWORK_ID", p_config.getFID());
		keyMap.put("MEMBER_ID", p_config.getMID());
		keyMap.put("ITEM_TYPE", p_config.getItemType());
		keyMap.put("ITEM_NAME", p_config.getItemName());
		p_das.select(l_job, l_query, keyMap);
		
		p_writer.startElement("item");
		p_writer.setAttribute("type", p_config.getItemType());
		p_writer.setAttribute("name", p_config.getItemName());	
				
		while(p_das.next(l_job))
		{
			DBRecord record = p_das.getRecord(l_job);
			
			p_config.setPropertyName(record.getValue(0).trim());
			p_config.setPropertyValue(record.getValue(1).trim());
						
			buildXmlProperty(p_writer, p_config);					
			p_oldConfig.setPropertyName(p_config.getPropertyName());	
			p_oldConfig.setPropertyValue(p_config.getPropertyValue());
		}
		
		p_writer.endElement();
	}
	
	/**
	 * Writes a childless property element whose name and value are both attributes.
	 */
	private void buildXmlProperty(XmlTextWriter p_writer, 
								  FrameworkConfig p_config)
	{
		p_writer.startElement("property");			
		p_writer.setAttribute("name", p_config.getPropertyName());
		p_writer.setAttribute("value", p_config.getPropertyValue());
		p_writer.endElement();
	}
	
	// Queries a 2.2-only table; a failing query means the schema is not version 2.2
	private String checkFrameworkVersion()
	{
		// Returns the empty string once a row is read, or when the table has no rows; only an
		// exception from connecting, selecting or reading yields a non-empty message.
		String l_result = "";
		DAS2   l_das    = null;		
		
		try 
		{
			String l_job = "CheckFramework";
			String l_query =  "SELECT   MEMBER_ID, COUNT (1) " +
							  "    FROM CONFIG_MST_PP        " +
							  "GROUP BY MEMBER_ID            ";
			
			l_das = new DAS2(m_dasName);
			l_das.select(l_job, l_query, null);			
							
			while(l_das.next(l_job))
			{			
				DBRecord record = l_das.getRecord(l_job);
				String l_value = record.getValue(0).trim();
				
				if(l_value != null || l_value != "")
				{
					return l_result;
				}
			}		
		
		} 
		catch (Exception ex) 
		{
			l_result = String.format("QUERY\tTables are incorrect.[PeakPerformance Framework(version 2.2)] %s", ex.getMessage());
		}
		finally 
		{   
			if(l_das != null)
			{
				l_das.close();
			}
		}
		
		return l_result;
	}
}
