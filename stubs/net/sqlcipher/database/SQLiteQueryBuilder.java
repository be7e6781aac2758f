/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteQueryBuilder. SQLCipher's native library
 * does not load in this build, so this builder hands on to Android's own
 * android.database.sqlite.SQLiteQueryBuilder, run on the database behind the SQLiteDatabase
 * stand-in. There is no encryption.
 */
package net.sqlcipher.database;

import android.database.Cursor;

public class SQLiteQueryBuilder {

	private final android.database.sqlite.SQLiteQueryBuilder construtor = new android.database.sqlite.SQLiteQueryBuilder();

	public void setTables(String inTables) {
		construtor.setTables(inTables);
	}

	public void setDistinct(boolean distinct) {
		construtor.setDistinct(distinct);
	}

	public Cursor query(SQLiteDatabase db, String[] projectionIn, String selection, String[] selectionArgs,
			String groupBy, String having, String sortOrder) {
		return construtor.query(db.getBancoAndroid(), projectionIn, selection, selectionArgs, groupBy, having, sortOrder);
	}
}
