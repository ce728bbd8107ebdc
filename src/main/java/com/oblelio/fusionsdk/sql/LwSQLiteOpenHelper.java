/*
 * Opens the local SQLite database of saved accounts and creates its single table on first open;
 * account is the primary key, so each account has at most one row.
 */
package com.oblelio.fusionsdk.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本机保存的KKUU账号：表jyid_game(account, game_pwd, game_id, last_login_time)
 */
public class LwSQLiteOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "jysdk.db";
	/**
	 * onUpgrade is empty, so raising this version would leave the existing table unchanged.
	 */
	private static final int DB_VERSION = 1;

	public LwSQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets this statement run without error even when the table is already
		// there.
		db.execSQL("CREATE TABLE IF NOT EXISTS jyid_game (account TEXT PRIMARY KEY, game_pwd TEXT, game_id INTEGER, last_login_time INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
