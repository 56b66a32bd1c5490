/*
 * Exports framework configuration from a version 3.x schema into fwconfig_3x.xml under the log
 * directory, using the same nesting of set, framework, member, item and property. The item level
 * is where it differs. Items are reached through FRAMEWORK_CONFIG_LNK_PP and CONFIG_CLASS_MST_PP,
 * so each item is keyed by type, name and class name, and the class name is both written as an
 * attribute and used to select properties. One DAS2 connection, one XmlTextWriter and a pair of
 * FrameworkConfig objects (current keys and last keys seen) are passed through every level. The
 * version probe must succeed before any export query runs.
 */
package PrireDex.QA.FWConfig.Export;

import PrireDex.PeakPerformance.DAS2.DBHandler.DAS2;
import PrireDex.PeakPerformance.DAS2.DBHandler.DBRecord;
import PrireDex.PeakPerformance.DAS2.Util.IHashMap;
import PrireDex.PeakPerformance.Utility.Xml.XmlTextWriter;
import PrireDex.QA.FWConfig.FrameworkConfig;

import java.io.FileWriter;

public class ExportConfig3x
{	
	private String m_dasName = null;
	private String m_logDir  = null;
	
	public ExportConfig3x(String p_dasName, String p_logDir)
	{		
		m_dasName = p_dasName;
		m_logDir  = p_logDir;
	}
	
	/**
	 * Returns "QUERY\tCOMPLETE" on success, the probe's message if the schema is not 3.x, or
	 * "QUERY\t" plus the exception message on any failure. The file is opened only after the whole
	 * XML tree has been built in memory.
	 */
	public String QueryConfig3x()
	{
		String l_result = "";
		DAS2   l_das         = null;
			
		try 
		{
			// The probe uses and closes its own connection; an empty result means the 3.x class
			// table could be queried.
			l_result = checkFrameworkVersion();
						
			if(l_result != null && l_result != "")
			{
				return l_result;
			}
						
			String l_job = "QuerySID";
			String l_query = "SELECT DISTINCT FRAMEWORK_SET_ID " +
							 "           FROM FRAMEWORK_MST_PP " +
							 "       ORDER BY FRAMEWORK_SET_ID ";
					
			// The connection is shared with every nested level. Each level selects under a
			// distinct job name so the SID loop can keep reading by its own name after nested
			// selects.
			l_das = new DAS2(m_dasName);	
			l_das.select(l_job, l_query, null);
			
			XmlTextWriter l_xmlWriter = new XmlTextWriter();
			l_xmlWriter.startElement("config");
							
			// Holds the keys last exported at each level, so consecutive rows with an unchanged
			// key add no new element.
			FrameworkConfig l_oldConfig = new FrameworkConfig();
										
			while(l_das.next(l_job))
			{								
				DBRecord record = l_das.getRecord(l_job);
							
				FrameworkConfig l_newConfig = new FrameworkConfig();							
				l_newConfig.setSID(record.getValue(0).trim());
							
				if(!l_oldConfig.getSID().equals(l_newConfig.getSID()))
				{						
					buildXmlSID(l_das, l_xmlWriter, l_oldConfig, l_newConfig);
					l_oldConfig.setSID(l_newConfig.getSID());
				}		
										
				// Resetting the lower keys per set lets a framework ID shared by two sets, such as
				// F1 under S1 and S2, produce a framework element in each.
				l_oldConfig.setFID("");
				l_oldConfig.setMID("");
				l_oldConfig.setItemName("");
				l_oldConfig.setItemType("");
				l_oldConfig.setClassName("");
				l_oldConfig.setPropertyName("");
				l_oldConfig.setPropertyValue("");
			}
							
			l_xmlWriter.endElement();
			// FileWriter overwrites any existing file of this name.
			String l_fileName =  String.format("%s/fwconfig_3x.xml", m_logDir);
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
			// Runs on every path, including the early return after a failed probe, when l_das is
			// still null.
			if(l_das != null)
			{
				l_das.close();
			}
		}
		
		return l_result;		
	}
	
	/**
	 * Writes one framework_set element for the SID on p_config and calls buildXmlFID for each
	 * distinct framework ID, setting the FID on p_config first because the callee reads it from
	 * there.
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
		p_writer.setAttribute("id",  p_config.getSID());
		
		while(p_das.next(l_job))
		{						
			DBRecord record = p_das.getRecord(l_job);	
			p_config.setFID(record.getValue(0).trim());

			if(!p_oldConfig.getFID().equals(p_config.getFID()))
			{
				buildXmlFID(p_das, p_writer, p_oldConfig, p_config);
				p_oldConfig.setFID(p_config.getFID());
				// Forgetting the last member ID lets a member ID that repeats in the next
				// framework still be exported.
				p_oldConfig.setMID("");
			}
		}
		p_writer.endElement();
	}
		
	/**
	 * Writes one framework element holding one member element per distinct member ID of the
	 * current set and framework.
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
		p_writer.setAttribute("id",  p_config.getFID());

		while(p_das.next(l_job))
		{
			DBRecord record = p_das.getRecord(l_job);	
			p_config.setMID(record.getValue(0).trim());			
					
			if(!p_oldConfig.getMID().equals(p_config.getMID()))
			{	
				buildXmlMID(p_das, p_writer, p_oldConfig, p_config);
				p_oldConfig.setMID(p_config.getMID());
				// Class name is cleared along with type and name because all three together form
				// the item key compared in buildXmlMID.
				p_oldConfig.setItemType("");
				p_oldConfig.setItemName("");
				p_oldConfig.setClassName("");
			}
		}
		
		p_writer.endElement();
	}
	
	/**
	 * Joins framework rows to config rows through the link and class tables, so one item type and
	 * name can return under several class names. Each distinct triple becomes its own item. For
	 * example, rows (T, a, C1) and (T, a, C2) yield two items with the same type and name but
	 * different class attributes.
	 */
	private void buildXmlMID(DAS2 p_das, 
			 XmlTextWriter p_writer,
		 	 FrameworkConfig p_oldConfig,
		 	 FrameworkConfig p_config) throws Exception
	{
		String l_query = "SELECT DISTINCT CM.ITEM_TYPE, CM.ITEM_NAME, CC.CLASS_NAME        " +
				 	 "    FROM FRAMEWORK_MST_PP FM,                             " +
				 	 "         FRAMEWORK_CONFIG_LNK_PP FCL,                     " +
				 	 "         CONFIG_CLASS_MST_PP CC,                          " +
				 	 "         CONFIG_MST_PP CM                                 " +
				 	 "   WHERE FM.RAWID = FCL.FRAMEWORK_RAWID                   " +
				 	 "     AND CC.RAWID = FCL.CONFIG_CLASS_RAWID                " +
				 	 "     AND CM.RAWID = CC.CONFIG_RAWID                       " +
				 	 "     AND FM.FRAMEWORK_SET_ID = ?      \t\t\t        " +
				 	 "     AND FM.FRAMEWORK_ID = ?              \t\t        " +
				 	 "     AND FM.MEMBER_ID = ?                    \t\t        " +
				 	 "ORDER BY CM.ITEM_TYPE, CM.ITEM_NAME, CC.CLASS_NAME ";

		String l_job = "QueryItem";

		IHashMap keyMap = new IHashMap();
		keyMap.put("FRAMEWORK_SET_ID", p_config.getSID());
		keyMap.put("FRAMEWORK_ID", p_config.getFID());
		keyMap.put("MEMBER_ID", p_config.getMID());

		p_das.select(l_job, l_query, keyMap);
		p_writer.startElement("member");
		p_writer.setAttribute("id",  p_config.getMID());

		while(p_das.next(l_job))
		{
			DBRecord record = p_das.getRecord(l_job);	

			p_config.setItemType(record.getValue(0).trim());
			p_config.setItemName(record.getValue(1).trim());
			p_config.setClassName(record.getValue(2).trim());

			// A change in any one of the three keys starts a new item, and the remembered triple
			// is updated after every row so that only consecutive repeats are skipped.
			if(!p_oldConfig.getItemType().equals(p_config.getItemType()) ||
			   !p_oldConfig.getItemName().equals(p_config.getItemName()) ||
			   !p_oldConfig.getClassName().equals(p_config.getClassName()))
			{			
				buildXmlItem(p_das, p_writer, p_oldConfig, p_config);
			}

			p_oldConfig.setItemType(p_config.getItemType());
			p_oldConfig.setItemName(p_config.getItemName());
			p_oldConfig.setClassName(p_config.getClassName());
		}

		p_writer.endElement();
	}
		
	/**
	 * Properties are matched through CP.CONFIG_CLASS_RAWID, so they belong to the linked class
	 * row, not directly to the config row. keyMap carries one entry for each of the six ?
	 * placeholders, and the item element gets type, name and class attributes.
	 */
	private void buildXmlItem(DAS2 p_das,  
		  XmlTextWriter p_writer,
	 	  FrameworkConfig p_oldConfig,
	 	  FrameworkConfig p_config) throws Exception
	{
		String l_query = "SELECT DISTINCT CP.PROPERTY_NAME, CP.PROPERTY_VALUE        " +
		     	 	 "    FROM FRAMEWORK_MST_PP FM,                       " +
		     	 	 "         FRAMEWORK_CONFIG_LNK_PP FCL,               " +
		     	 	 "         CONFIG_CLASS_MST_PP CC,                    " +
		     	 	 "         CONFIG_MST_PP CM,                          " +
		     	 	 "         CONFIG_PROPERTY_MST_PP CP                  " +
		     	 	 "   WHERE FM.RAWID = FCL.FRAMEWORK_RAWID             " +
		     	 	 "     AND CC.RAWID = FCL.CONFIG_CLASS_RAWID          " +
		     	 	 "     AND CM.RAWID = CC.CONFIG_RAWID                 " +
		     	 	 "     AND CC.RAWID = CP.CONFIG_CLASS_RAWID           " +
		     	 	 "     AND FM.FRAMEWORK_SET_ID = ?                    " +
		     	 	 "     AND FM.FRAMEWORK_ID = ?                        " +
		     	 	 "     AND FM.MEMBER_ID = ?                           " +
		     	 	 "     AND CM.ITEM_TYPE = ?                           " +
		     	 	 "     AND CM.ITEM_NAME = ?                           " +
		     	 	 "     AND CC.CLASS_NAME = ?                          " +
		     	 	 "ORDER BY CP.PROPERTY_NAME                    ";

		String l_job = "QueryProperty";

		IHashMap keyMap = new IHashMap();
		keyMap.put("FRAMEWORK_SET_ID", p_config.getSID());
		keyMap.put("FRAMEWORK_ID", p_config.getFID());
		keyMap.put("MEMBER_ID", p_config.getMID());
		keyMap.put("ITEM_TYPE", p_config.getItemType());
		keyMap.put("ITEM_NAME", p_config.getItemName());
		keyMap.put("CLASS_NAME", p_config.getClassName());

		p_das.select(l_job, l_query, keyMap);
		p_writer.startElement("item");
		p_writer.setAttribute("type",  p_config.getItemType());
		p_writer.setAttribute("name",  p_config.getItemName());
		p_writer.setAttribute("class", p_config.getClassName());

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
	 * Writes a childless property element with the name and value as attributes.
	 */
	private void buildXmlProperty(XmlTextWriter p_writer, 
			  FrameworkConfig p_config)
	{
		p_writer.startElement("property");			
		p_writer.setAttribute("name", p_config.getPropertyName());
		p_writer.setAttribute("value", p_config.getPropertyValue());
		p_writer.endElement();
	}

	// Queries a 3.x-only table; a failing query means the schema is not version 3.x
	private String checkFrameworkVersion()
	{
		// Returns the empty string once a row is read, or when the class table is empty; only an
		// exception from connecting, selecting or reading gives a non-empty message naming version
		// 3.x.
		String l_result = "";
		DAS2   l_das = null;		

		try 
		{
			String l_job = "CheckFramework";
			String l_query =  "SELECT   CLASS_NAME, COUNT (1) " +
							  "    FROM CONFIG_CLASS_MST_PP  " +
							  "GROUP BY CLASS_NAME           ";
			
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
			l_result = String.format("QUERY\tTables are incorrect.[PeakPerformance Framework(version 3.x)] %s", ex.getMessage());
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
