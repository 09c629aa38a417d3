/*
 * Opens the SQLite database "task_info_db" holding an upload log table and a download log table,
 * each keyed by file_id. SQLiteOpenHelper calls onCreate the first time the database is opened and
 * onUpgrade when the stored version is below VERSION; the upgrade drops both tables and rebuilds
 * them, so stored task rows are discarded.
 */
package com.qq.vip.qqdisk.api;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
	
	/*
	 * 上传表信息
	 * */
	public static final String UPLOAD_TBL="file_ul_log";
	/**
	 * file_id is the primary key, so each file has one row; IF NOT EXISTS lets the statement run
	 * again without error.
	 */
	private static final String CREATE_UPLOAD_TBL_SQL=
			"CREATE TABLE IF NOT EXISTS "+UPLOAD_TBL+
			"( "+
			"file_id TEXT PRIMARY KEY , "+
			"uin INGERGER, "+
			"file_path TEXT , "+
			"file_size INTEGER, "+
			"file_offset INTEGER,"+
			"pdir_key TEXT , "+
			"ppdir_key TEXT , "+
			"file_sha1 TEXT, "+
			"create_time TEXT , "+
			"change_time TEXT "+
			")";
	;

	private static final String CREATE_UPLOAD_TBL_INDEX=
			"CREATE UNIQUE INDEX IF NOT EXISTS "+
			DBHelper.DBNAME+"."+UPLOAD_TBL+"ul_index ON "+
			UPLOAD_TBL+"("+ "file_id"+")";
	
	private static final String DELETE_UPLOAD_TBL_SQL=
			"DROP TABLE "+UPLOAD_TBL
	;
	
	/*
	 * 下载表信息
	 * */
	public static final String DOWNLOAD_TBL="file_dl_log";
	/**
	 * Same layout as the upload table except that file_owner and req_type replace ppdir_key and
	 * file_sha1.
	 */
	private static final String CREATE_DOWNLOAD_TBL_SQL=
			"CREATE TABLE IF NOT EXISTS "+DOWNLOAD_TBL+
			"( "+
			"file_id TEXT PRIMARY KEY , "+
			"uin INGERGER, "+
			"file_path TEXT , "+
			"file_size INTEGER, "+
			"file_offset INTEGER, "+
			"file_owner INTEGER, "+
			"pdir_key TEXT , "+
			"req_type INTEGER, "+
			"create_time TEXT , "+
			"change_time TEXT "+
			")";
	;

	private static final String CREATE_DOWNLOAD_TBL_INDEX=
			"CREATE UNIQUE INDEX IF NOT EXISTS "+
			DBHelper.DBNAME+"."+DOWNLOAD_TBL+"dl_index ON "+
			DOWNLOAD_TBL+"("+ "file_id"+")";
	
	private static final String DELETE_DOWNLOAD_TBL_SQL=
			"DROP TABLE "+DOWNLOAD_TBL
	;
	
	
	
	//数据库信息
	public static final String DBNAME = "task_info_db";
	/**
	 * Raising this number makes existing installs run onUpgrade on their next open.
	 */
	private static final int VERSION = 2;
	
	public DBHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_UPLOAD_TBL_SQL);
		
		db.execSQL(CREATE_DOWNLOAD_TBL_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//forcing Update table
		db.execSQL("DROP TABLE IF EXISTS "+UPLOAD_TBL);
		// oldVersion and newVersion are ignored, so every upgrade wipes both tables; IF EXISTS
		// keeps the drop from failing when a table is absent.
		db.execSQL("DROP TABLE IF EXISTS "+DOWNLOAD_TBL);
		// Recreates both empty tables through the same path as a fresh install.
		onCreate(db);
	}

}
