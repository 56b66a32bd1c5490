/*
 * Holds logging settings parsed from one XML element. parseConfig keeps the element's text and
 * feeds each attribute through a trans* method, which turns it into a number or flag and falls
 * back to a default on empty or bad input. Package-private setters let other code in this package
 * override single values afterwards, with clamping rules that differ from the parse-time ones.
 * Getters return the stored values; until parseConfig sees a non-null node, fields keep their
 * initializers.
 */
package PrireDex.QA.Utility.Config;

import PrireDex.PeakPerformance.Framework.Config.AbstractConfigInfo;
import PrireDex.PeakPerformance.Framework.Config.GeneralConfig;
import PrireDex.PeakPerformance.Framework.Config.PeakPerformanceConfig;
import PrireDex.PeakPerformance.Utility.Xml.XmlReader;

import java.io.File;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class LoggerConfig extends AbstractConfigInfo {
	private String logDirectory = null;
	private long fileSize = -1;
	private short fileMode = 1;
	private int messageLength = -1;
	private short mode = 10;
	private int maintenanceDay = -1;
	private short startMode = 1;
	private boolean exclusive = false;
	private String configText = "";
	private int logBufferCount = -1;

	public LoggerConfig(String name) {
		super(name);
	}

	public void parseConfig(Node node) {
		// A null node skips every trans* call, so for example messageLength stays -1 rather than
		// the 1024 an empty attribute would give.
		if (node != null) {
			// The cast throws if the node is not an Element, and the exception is not caught here.
			configText = XmlReader.toString((Element) node);
			logDirectory = reader.getAttribute(node, "logDirectory");
			transFileSize(reader.getAttribute(node, "fileSize"));
			transFileMode(reader.getAttribute(node, "fileMode"));
			transMessageLength(reader.getAttribute(node, "messageLength"));
			transMode(reader.getAttribute(node, "mode"));
			transMaintenanceDay(reader.getAttribute(node, "maintenanceDay"));
			transStartMode(reader.getAttribute(node, "startMode"));
			transExclusive(reader.getAttribute(node, "exclusive"));
			transLogBufferCount(reader.getAttribute(node, "logBufferCount"));
		}
	}

	/**
	 * Empty, unparsable, zero or negative text all take the default from the PeakPerformanceConfig
	 * singleton.
	 */
	private void transLogBufferCount(String countText) {
		if (countText == null || countText.equals("")) {
			logBufferCount = PeakPerformanceConfig.getInstance().getDefaultLogBufferCount();
		} else {
			try {
				logBufferCount = Integer.parseInt(countText);
				if (logBufferCount <= 0) {
					logBufferCount = PeakPerformanceConfig.getInstance()
							.getDefaultLogBufferCount();
				}
			} catch (Exception e) {
				logBufferCount = PeakPerformanceConfig.getInstance().getDefaultLogBufferCount();
			}
		}
	}

	private void transMessageLength(String lengthText) {
		if (lengthText == null || lengthText.equals("")) {
			messageLength = 1024;
		} else {
			lengthText = lengthText.toUpperCase();
			try {
				// The text is already upper-cased, so "2k" becomes "2K" and gives 2 * 1024 = 2048.
				if (lengthText.endsWith("K") || lengthText.endsWith("k") == true) {
					messageLength = Integer.parseInt(lengthText.substring(0,
							lengthText.length() - 1));
					messageLength *= 1024;
				} else {
					messageLength = Integer.parseInt(lengthText);
				}
			} catch (Exception e) {
			}
		}
		// A parse failure keeps the previous value, -1 on the first parse, which this check lets
		// through; only 0 and values below -1 become 1024.
		if (messageLength <= -2 || messageLength == 0) {
			messageLength = 1024;
		}
	}

	/**
	 * Case-insensitive: DEBUG gives 20, DEVELOP 30, TRACE 40; empty or any other text gives 10.
	 */
	private void transMode(String modeText) {
		if (modeText == null || modeText.equals("")) {
			mode = 10;
		} else {
			modeText = modeText.toUpperCase();
			if (modeText.equals("DEBUG")) {
				mode = 20;
			} else if (modeText.equals("DEVELOP")) {
				mode = 30;
			} else if (modeText.equals("TRACE")) {
				mode = 40;
			} else {
				mode = 10;
			}
		}
	}

	private void transStartMode(String startText) {
		if (startText == null || startText.equals("")) {
			startMode = 1;
		} else {
			startText = startText.toUpperCase();
			if (startText.equals("APPEND")) {
				startMode = 2;
			} else {
				startMode = 1;
			}
		}
	}

	private void transMaintenanceDay(String dayText) {
		if (dayText == null || dayText.equals("")) {
			maintenanceDay = -1;
		} else {
			try {
				maintenanceDay = Integer.parseInt(dayText);
			} catch (Exception e) {
			}
		}
		// Zero and negatives end as -1, including a -1 kept after a failed parse on the first
		// call.
		if (maintenanceDay <= 0) {
			maintenanceDay = -1;
		}
	}

	private void transFileSize(String sizeText) {
		if (sizeText == null || sizeText.equals("")) {
			fileSize = 10 * 1024 * 1024;
		} else {
			sizeText = sizeText.toUpperCase();
			try {
				// "5m" upper-cases to "5M" and gives 5 * 1024 * 1024 = 5242880 bytes; "64K" gives
				// 65536.
				if (sizeText.endsWith("M") || sizeText.endsWith("m") == true) {
					fileSize = Long.parseLong(sizeText.substring(0, sizeText
							.length() - 1));
					fileSize = fileSize * 1024 * 1024;
				} else if (sizeText.endsWith("K") || sizeText.endsWith("k") == true) {
					fileSize = Long.parseLong(sizeText.substring(0, sizeText
							.length() - 1));
					fileSize *= 1024;
				} else {
					fileSize = Long.parseLong(sizeText);
				}
			} catch (Exception e) {
			}
		}
		// -1 and -2 pass this check, as does a -1 kept after a failed parse; 0 and values below -2
		// become 10 MB.
		if (fileSize < -2 || fileSize == 0) {
			fileSize = 10 * 1024 * 1024;
		}
	}

	private void transFileMode(String modeText) {
		if (modeText == null || modeText.equals("")) {
			fileMode = 1;
		} else {
			modeText = modeText.toUpperCase();
			if (modeText.equals("HOURLY")) {
				fileMode = 2;
			} else {
				fileMode = 1;
			}
		}
	}

	private void transExclusive(String exclusiveText) {
		if (exclusiveText == null || exclusiveText.equals("")) {
			exclusive = false;
		} else {
			if (exclusiveText.equalsIgnoreCase("YES")) {
				exclusive = true;
			} else {
				exclusive = false;
			}
		}
	}

	/**
	 * fileMode를 얻는다.... 1 : Plain 파일 2 : Hourly 파일
	 * 
	 * @return short 파일모드
	 */
	public short getFileMode() {
		return fileMode;
	}

	/**
	 * fileSize를 얻는다.....
	 * 
	 * @return long 파일크기 (byte)
	 */
	public long getFileSize() {
		return fileSize;
	}

	/**
	 * logDirectory를 얻는다..
	 * 
	 * @return java.lang.String logDirectory
	 */
	public String getLogDirectory() {
		return logDirectory;
	}

	/**
	 * logfile maint를 얻는다..
	 * 
	 * @return int logfile maintenance 기간 (일)
	 */
	public int getMaintenanceDay() {
		return maintenanceDay;
	}

	/**
	 * messageLength를 얻는다.. 로그메시지의 최대 길이값임...
	 * 
	 * @return int 로그메시지의 최대길이
	 */
	public int getMessageLength() {
		return messageLength;
	}

	/**
	 * mode를 얻는다....
	 * 
	 * @return short 로그출력모드. 10 : info 20 : debug 30 : develop 40 : trace
	 */
	public short getMode() {
		return mode;
	}

	void setFileMode(short value) {
		fileMode = value;
	}

	/**
	 * Unlike transFileMode, this compares case-sensitively, so "hourly" selects 1; empty text
	 * leaves fileMode unchanged.
	 */
	void setFileMode(String modeText) {
		if (modeText == null || modeText.equals("")) {
			return;
		} else {
			if (modeText.equals("HOURLY")) {
				setFileMode((short) 2);
			} else {
				setFileMode((short) 1);
			}
		}
	}

	/**
	 * Caps at 512 MB (536870912 bytes) and keeps -1. It maps 0 and other negatives to 512 MB, not
	 * to the 10 MB default used when parsing.
	 */
	void setFileSize(long value) {
		if (value > 0) {
			if (value > 512 * 1024 * 1024) {
				fileSize = 512 * 1024 * 1024;
			} else {
				fileSize = value;
			}
		} else if (value == -1) {
			fileSize = -1;
		} else {
			fileSize = 512 * 1024 * 1024;
		}
	}

	void setFileSize(String sizeText) {
		if (sizeText == null || sizeText.equals("")) {
			return;
		}
		String tmpSize = "";
		long multiple = 1024 * 1024;
		long size = 10;
		if (sizeText.endsWith("M") || sizeText.endsWith("m") == true) {
			tmpSize = sizeText.substring(0, sizeText.length() - 1);
		} else if (sizeText.endsWith("K") || sizeText.endsWith("k") == true) {
			tmpSize = sizeText.substring(0, sizeText.length() - 1);
			multiple = 1024;
		} else {
			tmpSize = sizeText;
			multiple = 1;
		}
		// If the number does not parse, size stays 10 and the multiplier is reset to MB, so "abc"
		// or "xM" gives 10 MB; "2K" gives 2048.
		try {
			size = Long.parseLong(tmpSize);
		} catch (Exception e) {
			multiple = 1024 * 1024;
		}
		setFileSize(size * multiple);
	}

	void setLogDirectory(String directory) {
		if (directory == null || directory.equals("")) {
			return;
		}
		// Appends File.separator when it is missing, so a file name can be appended to the stored
		// directory directly.
		if (directory.endsWith(File.separator) == false) {
			logDirectory = directory + File.separator;
		} else {
			logDirectory = directory;
		}
	}

	/**
	 * Unparsable text leaves maintenanceDay as it was; unlike transMaintenanceDay, zero and
	 * negatives are stored as given.
	 */
	void setMaintenanceDay(String dayText) {
		try {
			maintenanceDay = Integer.parseInt(dayText);
		} catch (Exception e) {
		}
	}

	void setMaintenanceDay(int day) {
		maintenanceDay = day;
	}

	/**
	 * Non-positive lengths are ignored, and larger ones are capped at 100 * 1024 = 102400.
	 */
	void setMessageLength(int length) {
		if (length > 0) {
			if (length > 100 * 1024) {
				messageLength = 100 * 1024;
			} else {
				messageLength = length;
			}
		}
	}

	void setMessageLength(String lengthText) {
		if (lengthText == null || lengthText.equals("")) {
			return;
		}
		String tmpSize = "";
		int multiple = 1;
		int size = 1024;
		if (lengthText.endsWith("K") || lengthText.endsWith("k") == true) {
			tmpSize = lengthText.substring(0, lengthText.length() - 1);
			multiple = 1024;
		} else {
			tmpSize = lengthText;
			multiple = 1;
		}
		// On a parse failure, size keeps 1024 and the multiplier drops to 1, so the result is
		// 1024; "4k" gives 4 * 1024 = 4096.
		try {
			size = Integer.parseInt(tmpSize);
		} catch (Exception e) {
			multiple = 1;
		}
		setMessageLength(size * multiple);
	}

	void setMode(short value) {
		mode = value;
	}

	/**
	 * Case-sensitive; "DEBUG" gives 20 as in transMode, and any other non-empty text gives 10.
	 */
	void setMode(String modeText) {
		if (modeText == null || modeText.equals("")) {
			return;
		} else {
			if (modeText.equals("DEBUG")) {
				mode = 20;
			} else {
				mode = 10;
			}
		}
	}

	public short getStartMode() {
		return startMode;
	}

	void setStartMode(short value) {
		startMode = value;
	}

	public boolean getExclusive() {
		return exclusive;
	}

	void setExclusive(boolean value) {
		exclusive = value;
	}

	/**
	 * Returns the element text captured in parseConfig, or "" if no non-null node was parsed.
	 */
	public String getConfigText() {
		return configText;
	}

	public int getLogBufferCount() {
		return logBufferCount;
	}

	public void initialize(GeneralConfig config) {
	}

	public GeneralConfig parse(Node node) {
		return null;
	}
}
