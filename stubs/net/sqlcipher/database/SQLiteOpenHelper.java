/*
 * Stand-in for SQLCipher's net.sqlcipher.database.SQLiteOpenHelper. SQLCipher's native library
 * does not load in this build, so this helper opens the database through Android's own
 * android.database.sqlite.SQLiteOpenHelper and hands onCreate/onUpgrade on with the SQLiteDatabase
 * stand-in. There is no encryption: the password is ignored.
 */
package net.sqlcipher.database;

import android.content.Context;

public abstract class SQLiteOpenHelper {

	private final android.database.sqlite.SQLiteOpenHelper helper;
	private SQLiteDatabase banco;

	public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
			@Override
			public void onCreate(android.database.sqlite.SQLiteDatabase db) {
				SQLiteOpenHelper.this.onCreate(envolve(db));
			}

			@Override
			public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
				SQLiteOpenHelper.this.onUpgrade(envolve(db), oldVersion, newVersion);
			}
		};
	}

	public abstract void onCreate(SQLiteDatabase db);

	public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

	public synchronized SQLiteDatabase getWritableDatabase(String password) {
		return envolve(helper.getWritableDatabase());
	}

	/** One stand-in per open Android database. */
	private synchronized SQLiteDatabase envolve(android.database.sqlite.SQLiteDatabase db) {
		if (banco == null || banco.getBancoAndroid() != db)
			banco = new SQLiteDatabase(db);
		return banco;
	}
}
