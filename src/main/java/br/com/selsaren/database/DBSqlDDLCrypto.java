package br.com.selsaren.database;

import android.content.Context;

import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Base of the SQLCipher DDL helper. The subclass writes onCreate and onUpgrade; the version given
 * here is the newVersion that onUpgrade receives.
 */
public abstract class DBSqlDDLCrypto extends SQLiteOpenHelper {

	public DBSqlDDLCrypto(Context contexto, String nomeBanco, int versao) {
		super(contexto, nomeBanco, null, versao);
	}
}
