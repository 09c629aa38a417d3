/*
 * Plain public fields mirroring FileInfo, except that type is a String, size takes the place of
 * fileSize, and an int shared field is added.
 */
package com.qq.vip.qqdisk.api;

public class FileInfoJson {
	public String key;
	public String name;
	public String type;
	public long size;
	public String note;
	public String md5;
	public String sha;

	public String createTime;
	public String modTime;

    public long curSize;
    public String pdirKey;
    public String ppdirKey;
    
    public int shared;
}
