/*
 * Maps file extensions to the names of GIF type icons. The table is filled once in the constructor
 * and only read after that. contains reports whether an extension has an entry, and toPicName
 * returns its image name. Both lowercase their argument first, so lookups ignore case. Several
 * extensions share one image: rar, zip, tar, gz, tgz and bz2 all map to the same file.
 */
package com.qq.vip.qqdisk.util;

import java.util.HashMap;
import java.util.Map;

public class SupportSet {

	/**
	 * Keys must be lowercase, because both lookups lowercase their argument before searching, so a
	 * mixed-case key would never match.
	 */
	private Map<String, String> supportSet = new HashMap<String, String>();

	public SupportSet() {
		// 把支持的格式放入到集合中
		supportSet.put("blank", "fu_blank.gif");
		supportSet.put("qqdisk", "fu_break.gif");
		supportSet.put("doc", "fu_doc.gif");
		supportSet.put("docx", "fu_doc.gif");
		supportSet.put("eml", "fu_eml.gif");
		supportSet.put("xls", "fu_exl.gif");
		supportSet.put("xlsx", "fu_exl.gif");
		supportSet.put("folders", "fu_folders.gif");
		supportSet.put("html", "fu_html.gif");
		supportSet.put("htm", "fu_html.gif");
		supportSet.put("pdf", "fu_pdf.gif");
		supportSet.put("ppt", "fu_ppt.gif");
		supportSet.put("pptx", "fu_ppt.gif");
		supportSet.put("ps", "fu_ps.gif");
		supportSet.put("rar", "fu_rar.gif");
		supportSet.put("zip", "fu_rar.gif");
		supportSet.put("tgz", "fu_rar.gif");
		supportSet.put("gz", "fu_rar.gif");
		supportSet.put("tar", "fu_rar.gif");
		supportSet.put("bz2", "fu_rar.gif");
		supportSet.put("swf", "fu_swf.gif");
		supportSet.put("txt", "fu_txt.gif");
		supportSet.put("log", "fu_txt.gif");
		supportSet.put("csv", "fu_txt.gif");
		supportSet.put("mov", "fu_mov.gif");
		supportSet.put("avi", "fu_mov.gif");
		supportSet.put("mp2", "fu_mov.gif");
		supportSet.put("mp3", "fu_mov.gif");
		supportSet.put("mp4", "fu_mov.gif");
		supportSet.put("wmv", "fu_mov.gif");
		supportSet.put("wm", "fu_mov.gif");
		supportSet.put("wma", "fu_mov.gif");
		supportSet.put("rmvb", "fu_mov.gif");
		supportSet.put("rm", "fu_mov.gif");
		supportSet.put("mpeg", "fu_mov.gif");
		supportSet.put("mkv", "fu_mov.gif");
		supportSet.put("mov", "fu_mov.gif");
		supportSet.put("3gp", "fu_mov.gif");
		supportSet.put("ac3", "fu_mov.gif");
		supportSet.put("gif", "fu_tu.gif");
		supportSet.put("jpg", "fu_tu.gif");
		supportSet.put("jpeg", "fu_tu.gif");
		supportSet.put("png", "fu_tu.gif");
		supportSet.put("tiff", "fu_tu.gif");
		supportSet.put("bmp", "fu_tu.gif");
		supportSet.put("ico", "fu_tu.gif");

	}

	/**
	 * 判断后缀名是否在扩展名集合中
	 */
	public boolean contains(String extName) {
		// A null extName throws NullPointerException. "PDF" becomes "pdf" and matches.
		return supportSet.containsKey(extName.toLowerCase());

	}

	/**
	 * 根据后缀名查找出对应的文件类型的图片
	 */
	public String toPicName(String extName) {
		// Returns null for an extension with no entry, such as "exe". "DOCX" resolves to
		// "fu_doc.gif".
		return supportSet.get(extName.toLowerCase());
	}

}
