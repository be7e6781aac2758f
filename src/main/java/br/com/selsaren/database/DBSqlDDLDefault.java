package br.com.selsaren.database;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the plain SQLite DDL helper. The subclass writes onCreate and onUpgrade; the version
 * given here is the newVersion that onUpgrade receives.
 */
public abstract class DBSqlDDLDefault extends SQLiteOpenHelper {

	public DBSqlDDLDefault(Context contexto, String nomeBanco, int versao) {
		super(contexto, nomeBanco, null, versao);
	}
}
