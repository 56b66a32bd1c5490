package PrireDex.QA.FWConfig;

/**
 * Represents the Framework Config Database
 */
public class FrameworkConfig 
{
	// Config variables
	private String m_sid								= null;
	private String m_fid								= null;
	private String m_mid								= null;
	private String m_className							= null;
	private String m_itemType							= null;
	private String m_itemName							= null;
	private String m_propertyName						= null;
	private String m_propertyValue						= null;
	
	
	/**
	 * Constructor
	 */
	public FrameworkConfig()
	{
		// Every field starts as an empty string, so a getter returns "" rather than null for any
		// field that was never set.
		m_sid	= "";
		m_fid	= "";
		m_mid	= "";
		m_className	= "";
		m_itemType	= "";
		m_itemName	= "";
		m_propertyName	= "";
		m_propertyValue	= "";
	}
	
	/**
	 * Set SID
	 * @param p_sid
	 */
	public void setSID(String p_sid)
	{
		// All setters store the argument as given, including null or an empty string, with no
		// trimming or validation, so the matching getter returns exactly that value.
		m_sid = p_sid;
	}
	
	/**
	 * Set FID
	 * @param p_fid
	 */
	public void setFID(String p_fid)
	{
		m_fid = p_fid;
	}
	
	/**
	 * Set MID
	 * @param p_mid
	 */
	public void setMID(String p_mid)
	{
		m_mid = p_mid;
	}
	
	/**
	 * Set Class Name
	 * @param p_className
	 */
	public void setClassName(String p_className)
	{
		m_className = p_className;
	}
	
	/**
	 * Set Item Name
	 * @param p_itemName
	 */
	public void setItemName(String p_itemName)
	{
		m_itemName = p_itemName;
	}
	
	/**
	 * Set Item Type
	 * @param p_itemType
	 */
	public void setItemType(String p_itemType)
	{
		m_itemType = p_itemType;
	}
	
	/**
	 * Set Property Name
	 * @param p_propertyName
	 */
	public void setPropertyName(String p_propertyName)
	{
		m_propertyName = p_propertyName;
	}
	
	/**
	 * Set Property Value
	 * @param p_propertyValue
	 */
	public void setPropertyValue(String p_propertyValue)
	{
		m_propertyValue = p_propertyValue;
	}
	
	/**
	 * Get SID
	 * @return SID
	 */
	public String getSID()
	{
		// Getters return the stored reference unchanged; nothing here is derived or combined from
		// other fields.
		return m_sid;
	}
	
	/**
	 * Get FID
	 * @return FID
	 */
	public String getFID()
	{
		return m_fid;
	}
	
	/**
	 * Get MID
	 * @return MID
	 */
	public String getMID()
	{
		return m_mid;
	}
	
	/**
	 * Get Class Name
	 * @return Class Name
	 */
	public String getClassName()
	{
		return m_className;
	}
	
	/**
	 * Get Item Name
	 * @return Item Name
	 */
	public String getItemName()
	{
		return m_itemName;
	}
	
	/**
	 * Get item Type
	 * @return Item Type
	 */
	public String getItemType()
	{
		return m_itemType;
	}
	
	/**
	 * Get Property Name
	 * @return Property Name
	 */
	public String getPropertyName()
	{
		return m_propertyName;
	}
	
	/**
	 * Get Property Value
	 * @return Property Value
	 */
	public String getPropertyValue()
	{
		return m_propertyValue;
	}
}
