/*
 * Wraps an Android Context so that any code opening a database through it gets a file whose parent
 * folders already exist, opened directly with SQLiteDatabase. getDatabasePath resolves the name
 * through the wrapped context and creates missing folders, and both openOrCreateDatabase overloads
 * route through it.
 */
package com.talsalia.ilfx.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.talsalia.ilfx.tools.LogUtils;

import java.io.File;

public class DatabaseContext extends ContextWrapper {
	private static final String DB_NAME = "callerloc.db";
	private static final String DATABASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ICALLBase";
	private Context base;

	public DatabaseContext(Context base) {
		super(base);
		this.base=base;
	}

	@Override
	public File getDatabasePath(String name) {
		File dbFile = new File(base.getDatabasePath(name).getPath());
		if(!dbFile.exists()){
			// Only the folders are made here; the database file itself is created later by
			// SQLiteDatabase.openOrCreateDatabase.
			dbFile.getParentFile().mkdirs();
		}
		return dbFile;
	}

	/**
	 * 复写这个函数是为了使用sqlite自带的数据库来创建或打开数据库
	 */
	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
		// The mode and factory arguments are not forwarded; the file is opened with a null cursor
		// factory.
		return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
	}

	@Override
	public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {

		File databasePath = getDatabasePath(name);
		LogUtils.d("数据库路径:"+databasePath.getPath());

		return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
	}
}
