/*
 * Mutable record of one scanned item (name, path, sizes, times, counters and flags), mostly held
 * in public or package-visible fields that callers read and write directly, with a few final
 * accessors alongside. copy() makes a field-by-field duplicate through Object.clone, and clone()
 * simply delegates to it, so both give the same shallow copy.
 */
package com.smart.antivrus.security.common.bean;

import java.io.Serializable;
import java.util.Map;

public class FileScanInfo implements Cloneable, Serializable {
	public String name;
	String path;
	public int count;

	private int level;
	public int index = 0;
	public int flags = 0;
	/**
	 * Copies share this map with the original, since the clone copies the reference and not the
	 * entries.
	 */
	public Map extras = null;
	boolean scanned = false;
	boolean cached = false;

	String sizeText = "0";
	String dateText = "0";
	String typeText = "0";

	long sizeBytes = 0;
	long dateMillis = 0;
	long timestamp;
	long startTime = 0;
	long endTime = 0;
	long firstSeen = 0;
	public long lastSeen = 0;
	public long seq = 0;
	public long elapsed = 0;
	public long checkpoint = 0;
	public long budget = 0;

	public long bytesUsed = 0;
	public long bytesTotal = 0;
	public long hitCount = 0;
	public long missCount = 0;

	public String packageName = "";

	int priority = 0;
	public int ordinal = 0;

	boolean pinned = false;
	boolean whitelisted = false;
	boolean ignored = false;
	boolean favorite = false;
	boolean dirty = false;
	boolean checked = false;
	public boolean hidden = false;
	public boolean selected = false;
	public boolean enabled = false;
	public boolean visible = false;

	public int rank;
	public String tag = "";
	public int version = 0;
	private float scale;
	public String title = null;
	public String summary = "";

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Delegates to copy(), which catches the exception itself, so the declared
		// CloneNotSupportedException never leaves this method.
		return copy();
	}

	public final FileScanInfo copy() {
		FileScanInfo copy = null;
		try {
			// The class implements Cloneable, so Object.clone succeeds here; if it ever threw, the
			// catch would only print it and copy would be returned as null.
			copy = (FileScanInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return copy;
	}

	public final int getCount() {
		return count;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final String getPath() {
		return path;
	}

	public final String getName() {
		return name;
	}

	public final String getSummary() {
		return summary;
	}

	public final void setScale(float scale) {
		this.scale = scale;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final void setPath(String path) {
		this.path = path;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Writes the name field, the same one getName returns.
	 */
	public final void setAppName(String name) {
		this.name = name;
	}

	public final String getPackageName() {
		return packageName;
	}

	/**
	 * Stores into bytesUsed, which getMemorySize reads back.
	 */
	public final void setMemorySize(long size) {
		this.bytesUsed = size;
	}

	public final long getMemorySize() {
		return bytesUsed;
	}
}
