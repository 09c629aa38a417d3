/*
 * Persists transfer task progress in SQLite, one table for uploads (file_ul_log) and one for
 * downloads (file_dl_log), queried by file_id and uin. Every method picks the table from the task
 * type: TASK_TYPE_UPLOAD selects the upload table and any other value the download one. Reads
 * rebuild FileTaskInfo objects from the stored columns, while saveRecord writes with REPLACE,
 * which replaces a row that conflicts on a unique key of the table. SQLite errors are printed and
 * swallowed, so callers see null, an empty list, 0 or no effect instead of an exception.
 */
package com.qq.vip.qqdisk.api;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

public class FileTaskInfoRecorder {
	private static final String TAG = "FileTaskInfoRecorder";
	private DBHelper helper;
	/**
	 * Opened once in the constructor and shared by every method.
	 */
	private SQLiteDatabase db = null;

	public FileTaskInfoRecorder(Context context) {
		this.helper = new DBHelper(context);
		// The same handle also serves the writes in saveRecord and the deletes;
		// getReadableDatabase normally returns a writable database unless it can only be opened
		// read-only.
		this.db = this.helper.getReadableDatabase();
		// Asks SQLite to lock around access so the shared handle can be used from several threads.
		this.db.setLockingEnabled(true);
	}

	/**
	 * Returns null when no row matches file_id and uin or when the query fails.
	 */
	public FileTaskInfo getRecord(long uin, String fileId, short type) {
		FileTaskInfo fileTaskInfo = null;

		try {
			String[] params = { fileId, String.valueOf(uin) };
			Cursor c = null;

			if (type == FileTaskInfo.TASK_TYPE_UPLOAD) {
				c = db.rawQuery("SELECT "
						+ "file_path, file_size, file_offset, pdir_key, ppdir_key, file_sha1 "
						+ "FROM file_ul_log WHERE file_id=? AND uin=? LIMIT 1 ",
						params);
			} else {
				c = db.rawQuery("SELECT "
						+ "file_path, file_size, file_offset,pdir_key, file_owner, req_type "
						+ "FROM file_dl_log WHERE file_id=? AND uin=? LIMIT 1 ",
						params);
			}

			// LIMIT 1 caps the result, so the count is either 0 or 1 here.
			if (c.getCount() == 1 && c.moveToFirst()) {
				// The task holds only the stored columns plus fileId from the argument; uin,
				// taskType and credentials stay at their defaults.
				fileTaskInfo = new FileTaskInfo();
				fileTaskInfo.setFileId(fileId);
				fileTaskInfo.setFilePath(c.getString(0));
				fileTaskInfo.setFileSize(c.getLong(1));
				fileTaskInfo.setFileOffset(c.getLong(2));
				fileTaskInfo.setPdirKey(c.getString(3));

				// Columns 4 and 5 mean ppdir_key and file_sha1 for uploads but file_owner and
				// req_type for downloads, so the reads must follow each SELECT's column order.
				if (type == FileTaskInfo.TASK_TYPE_UPLOAD) {
					fileTaskInfo.setPpdirKey(c.getString(4));
					fileTaskInfo.setFileHash(c.getString(5));
				} else {
					fileTaskInfo.setFileOwner(c.getLong(4));
					fileTaskInfo.setReqType(c.getInt(5));
				}
			}

			c.close();
		} catch (SQLiteException se) {
			System.out.println("FileTaskInfoRecorder getRecord fail:"
					+ se.getMessage());
		}

		return fileTaskInfo;
	}

	/**
	 * Returns every stored task of the user in cursor order, or an empty list when none exist or
	 * the query fails; file_id comes first, so each column index is one higher than in getRecord.
	 */
	public List<FileTaskInfo> getAllRecords(long uin, short type) {
		List<FileTaskInfo> ftis = new ArrayList<FileTaskInfo>();

		try {
			String[] params = { String.valueOf(uin) };
			Cursor c = null;

			if (type == FileTaskInfo.TASK_TYPE_UPLOAD) {
				c = db.rawQuery("SELECT "
						+ "file_id, file_path, file_size, file_offset, pdir_key, ppdir_key, file_sha1 "
						+ "FROM file_ul_log WHERE uin=?", params);
			} else {
				c = db.rawQuery("SELECT "
						+ "file_id, file_path, file_size, file_offset,pdir_key, file_owner, req_type "
						+ "FROM file_dl_log WHERE uin=?", params);
			}
			while (c.moveToNext()) {
				FileTaskInfo fileTaskInfo = new FileTaskInfo();
				fileTaskInfo.setFileId(c.getString(0));
				fileTaskInfo.setFilePath(c.getString(1));
				fileTaskInfo.setFileSize(c.getLong(2));
				fileTaskInfo.setFileOffset(c.getLong(3));
				fileTaskInfo.setPdirKey(c.getString(4));
				if (type == FileTaskInfo.TASK_TYPE_UPLOAD) {
					fileTaskInfo.setPpdirKey(c.getString(5));
					fileTaskInfo.setFileHash(c.getString(6));
				} else {
					fileTaskInfo.setFileOwner(c.getLong(5));
					fileTaskInfo.setReqType(c.getInt(6));
				}
				ftis.add(fileTaskInfo);
			}
			c.close();
		} catch (SQLiteException se) {
			System.out.println("FileTaskInfoRecorder getAllRecords fail:"
					+ se.getMessage());
		}

		return ftis;
	}

	/**
	 * Counts one user's rows; returns 0 when the query fails.
	 */
	public int getRecordsCount(long uin, short type) {
		int num = 0;

		try {
			String[] params = { String.valueOf(uin) };
			Cursor c = null;

			if (type == FileTaskInfo.TASK_TYPE_UPLOAD) {
				c = db.rawQuery(
						"SELECT COUNT(*) FROM file_ul_log WHERE uin=?", params);
			} else {
				c = db.rawQuery(
						"SELECT COUNT(*) FROM file_dl_log WHERE uin=?", params);
			}

			if (c.moveToFirst()) {
				num = c.getInt(0);
			}
			c.close();
		} catch (SQLiteException se) {
			System.out.println("FileTaskInfoRecorder getRecordsCount fail:"
					+ se.getMessage());
		}

		return num;
	}

	/**
	 * Counts rows across all users through DatabaseUtils.queryNumEntries and returns a long,
	 * unlike the per-user variant.
	 */
	public long getRecordsCount(short type) {
		long num = 0;

		try {
			if (type == FileTaskInfo.TASK_TYPE_UPLOAD) {
				num = DatabaseUtils.queryNumEntries(db, "file_ul_log");
			} else {
				num = DatabaseUtils.queryNumEntries(db, "file_dl_log");
			}
		} catch (SQLiteException se) {
			System.out.println("FileTaskInfoRecorder getRecordsCount fail:"
					+ se.getMessage());
		}

		return num;
	}

	public void saveRecord(FileTaskInfo fileTaskInfo) {
		try {
			// A task whose type is not TASK_TYPE_UPLOAD, including the 0 left by the no-argument
			// constructor, is written to file_dl_log.
			if (fileTaskInfo.getTaskType() == FileTaskInfo.TASK_TYPE_UPLOAD) {
				// uin is taken from the task, so it must be set for the row to be found later by
				// the uin-filtered queries.
				db.execSQL(
						"REPLACE INTO file_ul_log (file_id, "
								+ "file_path, file_size, file_offset, file_sha1,"
								+ "pdir_key, ppdir_key, uin) VALUES(?,?,?,?,?,?,?,?)",
						new Object[] { fileTaskInfo.getFileId(),
								fileTaskInfo.getFilePath(),
								fileTaskInfo.getFileSize(),
								fileTaskInfo.getFileOffset(),
								fileTaskInfo.getFileHash(),
								fileTaskInfo.getPdirKey(),
								fileTaskInfo.getPpdirKey(),
								fileTaskInfo.getUin() });
			} else {
				// Download rows keep file_owner and req_type in place of the hash and ppdir_key.
				db.execSQL(
						"REPLACE INTO file_dl_log (file_id, "
								+ "file_path, file_size, file_offset, file_owner, pdir_key, req_type, uin) VALUES(?,?,?,?,?,?,?,?)",
						new Object[] { fileTaskInfo.getFileId(),
								fileTaskInfo.getFilePath(),
								fileTaskInfo.getFileSize(),
								fileTaskInfo.getFileOffset(),
								fileTaskInfo.getFileOwner(),
								fileTaskInfo.getPdirKey(),
								fileTaskInfo.getReqType(),
								fileTaskInfo.getUin() });
			}
		} catch (IllegalStateException e) {
			// IllegalStateException is caught as well, which execSQL raises when the database is
			// no longer open.
			System.out.println("FileTaskInfoRecorder saveRecord fail:"
					+ e.getMessage());
		} catch (SQLiteException se) {
			System.out.println("FileTaskInfoRecorder saveRecord fail:"
					+ se.getMessage());
		}
	}

	/**
	 * Removes the task matching file_id and uin; nothing happens when no row matches.
	 */
	public void delRecord(long uin, String fileId, short type) {
		try {
			String sql = null;
			if (type == FileTaskInfo.TASK_TYPE_UPLOAD) {
				sql = "DELETE FROM file_ul_log WHERE file_id=? AND  uin=?";
			} else {
				sql = "DELETE FROM file_dl_log WHERE file_id=? AND  uin=?";
			}
			db.execSQL(
					sql,
					new Object[] { fileId, String.valueOf(uin) });
		} catch (SQLiteException se) {
			System.out.println("FileTaskInfoRecorder delRecord fail:"
					+ se.getMessage());
		}
	}

	/**
	 * Removes every task of one type for one user, leaving other users' rows in place.
	 */
	public void delAllRecords(long uin, short type) {
		try {
			if (type == FileTaskInfo.TASK_TYPE_UPLOAD) {
				db.execSQL("DELETE FROM file_ul_log WHERE uin=?",
						new Object[] { String.valueOf(uin) });
			} else {
				db.execSQL("DELETE FROM file_dl_log WHERE uin=?",
						new Object[] { String.valueOf(uin) });
			}

		} catch (SQLiteException se) {
			System.out.println("FileTaskInfoRecorder delRecord fail:"
					+ se.getMessage());
		}
	}
}
