/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase. SQLCipher's native library does
 * not load in this build, so this class hands every call on to Android's own
 * android.database.sqlite.SQLiteDatabase. There is no encryption.
 * Only the members that the app calls are here.
 */
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class SQLiteDatabase {

	/**
	 * Same name as SQLCipher's cursor factory; the stand-in takes none (always null).
	 */
	public interface CursorFactory {
	}

	private final android.database.sqlite.SQLiteDatabase banco;

	SQLiteDatabase(android.database.sqlite.SQLiteDatabase banco) {
		this.banco = banco;
	}

	/** The Android database behind this stand-in (for the helper and the query builder). */
	android.database.sqlite.SQLiteDatabase getBancoAndroid() {
		return banco;
	}

	/** SQLCipher loads its native library here; the stand-in has none to load. */
	public static void loadLibs(Context context) {
	}

	public void execSQL(String sql) {
		banco.execSQL(sql);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return banco.insert(table, nullColumnHack, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return banco.update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return banco.delete(table, whereClause, whereArgs);
	}

	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		return banco.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	public Cursor query(boolean distinct, String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
		return banco.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return banco.rawQuery(sql, selectionArgs);
	}

	public void beginTransaction() {
		banco.beginTransaction();
	}

	public void setTransactionSuccessful() {
		banco.setTransactionSuccessful();
	}

	public void endTransaction() {
		banco.endTransaction();
	}

	public boolean inTransaction() {
		return banco.inTransaction();
	}

	public boolean isOpen() {
		return banco.isOpen();
	}
}
