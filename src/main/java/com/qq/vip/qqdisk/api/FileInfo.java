/*
 * Holds metadata for one entry of a file listing, either a local file or directory built from a
 * java.io.File or a record filled in field by field. Identity rests only on key: equals and
 * hashCode compare and hash that field alone, so two entries with the same key are equal whatever
 * their other fields hold. clone returns a new instance carrying the same field values.
 */
package com.qq.vip.qqdisk.api;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileInfo implements Cloneable {
	public enum FileType {
		UNKNOWN, DIR, FILE,
	};

	public static final String UNFINISHED_FILE_EXT = "tdl";

	public String createTime;

	public String key;
	public String name;
	public String note;
	public long fileSize;
	public long curSize; // 当前上传的大小，由于断点续传的存在，curSize可能小于FileSize.
	public String modTime;
	public FileType type;
	public String pdirKey;
	public String ppdirKey;
	public String md5;
	public String sha;
	public String path;
	public String parentPath;

	public FileInfo() {
	}

	/**
	 * 由File对象构造FileInfo
	 *
	 * @param f
	 */
	public FileInfo(File f) {
		this();
		// A null File yields an empty entry: every field stays null or 0, so type is null and both
		// isDir and isFile return false.
		if (null == f) {
			return;
		}
		// Only the date part of lastModified is kept, in the default time zone, so createTime has
		// no time of day.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		name = f.getName();
		fileSize = f.length();
		curSize = f.length();
		createTime = df.format(new Date(f.lastModified()));
		// For local files key and path both hold the absolute path, which makes equality
		// path-based.
		key = f.getAbsolutePath();
		path = f.getAbsolutePath();
		parentPath = f.getParent();
		if (f.isDirectory()) {
			type = FileType.DIR;
		} else {
			type = FileType.FILE;
		}
	}

	public void readFromFile(File f) {

	}

	public boolean isDir() {
		return type == FileType.DIR;
	}

	public boolean isFile() {
		return type == FileType.FILE;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FileInfo other = (FileInfo) obj;
		// Two entries whose keys are both null count as equal.
		return key != null ? key.equals(other.key) : other.key == null;
	}

	@Override
	public int hashCode() {
		return key != null ? key.hashCode() : 0;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		FileInfo fileinfo = null;
		try {
			fileinfo = (FileInfo) super.clone();
			fileinfo.name = name;
			fileinfo.note = note;
			fileinfo.fileSize = fileSize;
			fileinfo.curSize = curSize;
			fileinfo.createTime = createTime;
			fileinfo.modTime = modTime;
			fileinfo.type = type;
			fileinfo.key = key;
			fileinfo.pdirKey = pdirKey;
			fileinfo.ppdirKey = ppdirKey;
			fileinfo.md5 = md5;
			fileinfo.sha = sha;
			fileinfo.path = path;
			fileinfo.parentPath = parentPath;
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return fileinfo;
	}
}
