/*
 * Creates the local course reminder table on first open and recreates it, discarding its rows,
 * when VERSION is raised. select and update run on a database that the caller opens and passes in.
 */
package com.norratec.yizhijiaoyu.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norratec.yizhijiaoyu.utils.YzConstant;

/**
 * 本地数据库：课程提醒表 courseInfoTable
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this value makes onUpgrade drop and recreate the table, which loses every stored
	 * reminder.
	 */
	private static final int VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, YzConstant.DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + YzConstant.TABLE_NAME + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "primitive_id INTEGER, "
				+ "teacher TEXT, "
				+ "student TEXT, "
				+ "time_begin TEXT, "
				+ "time_end TEXT, "
				+ "orgnazation TEXT, "
				+ "course TEXT, "
				+ "course_content TEXT, "
				+ "address TEXT, "
				+ "status INTEGER, "
				+ "is_read INTEGER DEFAULT 0, "
				+ "time_current TEXT, "
				+ "studentIconURL TEXT, "
				+ "teacherPhotoURL TEXT, "
				+ "orgPhotoURL TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + YzConstant.TABLE_NAME);
		onCreate(db);
	}

	/**
	 * 全部课程提醒，按开始时间排列
	 */
	public Cursor select(SQLiteDatabase db) {
		// Rows with the same time_begin keep insertion order by _id; time_begin is TEXT, so it is
		// sorted as a string.
		return db.query(YzConstant.TABLE_NAME, null, null, null, null, null, "time_begin ASC, _id ASC");
	}

	/**
	 * 更新课程的标记（is_read，2 为已请假），返回更新的行数
	 */
	public int update(SQLiteDatabase db, String courseId, int isRead) {
		ContentValues values = new ContentValues();
		values.put("is_read", isRead);
		// Matches on primitive_id, not _id, so every row for that course is updated; the result is
		// 0 when no row matches.
		return db.update(YzConstant.TABLE_NAME, values, "primitive_id = ?", new String[] { courseId });
	}
}
