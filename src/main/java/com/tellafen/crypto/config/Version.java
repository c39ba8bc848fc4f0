/*
 * Holds a two-part major.minor version number. Versions order by major first and minor second, 0.0
 * prints as unknown, and parse reads strings of the form major.minor.
 */
package com.tellafen.crypto.config;

/**
 * 格式是x.y，比较大小的时候先比较x在比较y，0.0表示未知的版本
 *
 */
public class Version implements Comparable<Version> {
	/**
	 * 表示未知的版本
	 */
	public static final Version UNKNOWN = new Version(0, 0);
	private int majorVersion;
	private int minorVersion;
	
	public Version(int major, int minor) {
		this.majorVersion = major;
		this.minorVersion = minor;  
	}

	public int getMajorVersion() { return majorVersion; }
	public void setMajorVersion(int majorVersion) { this.majorVersion = majorVersion; }
	public int getMinorVersion() { return minorVersion; }
	public void setMinorVersion(int minorVersion) { this.minorVersion = minorVersion; }

	@Override
	public int compareTo(Version another) {
		// The comparison is numeric, so 1.10 is newer than 1.9: the majors tie and minor 10 > 9
		// returns 1.
		if (majorVersion > another.majorVersion) {
			return 1;
		} else if (majorVersion < another.majorVersion) {
			return -1;
		} else {
			if (minorVersion > another.minorVersion)
				return 1;
			else if (minorVersion < another.minorVersion)
				return -1;
			return 0;
		}
	}
	
	@Override
	public String toString() {
		// Any version whose two parts are both 0 compares equal to UNKNOWN and prints as unknown,
		// not 0.0.
		if(this.compareTo(UNKNOWN) == 0) {
			return "unknown";
		} else {
			return majorVersion+"."+minorVersion;
		}
	}
	
	/**
	 * 解析"1.1"一类的字符串到Version对象
	 * @param v 格式为1.1一类的字符串
	 * @return Version对象
	 * @throws IllegalArgumentException
	 */
	public static Version parse(String v) throws IllegalArgumentException {
		// split takes a regex, so the dot is escaped. Trailing empty parts are dropped, so "1."
		// yields one part and "1.2.3" yields three, and both are rejected.
		String[] secs = v.split("\\.");
		if(secs.length != 2)
			throw new IllegalArgumentException("version format error: "+v);
		try {
			// A non-numeric part, as in a.1, raises NumberFormatException, which is rethrown as
			// IllegalArgumentException with the input text.
			int major = Integer.parseInt(secs[0]);
			int minor = Integer.parseInt(secs[1]);
			return new Version(major, minor);
		} catch(Exception e) {
			throw new IllegalArgumentException("version format error: "+v);
		}
	}
}
