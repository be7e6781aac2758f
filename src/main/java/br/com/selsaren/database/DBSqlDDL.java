package br.com.selsaren.database;

import android.content.Context;

/**
 * Name, version and context of the app database, kept in static fields so that the helpers and
 * the connection can read them anywhere. The subclass installs the DDL helper of the database
 * type in use (plain SQLite or SQLCipher); both open through DBConnection, one connection per
 * database name.
 */
public class DBSqlDDL {

	/**
	 * No SQLCipher key is known in this build. The stand-in in stubs/ does not encrypt, and
	 * SQLCipher itself reads an empty key as no encryption.
	 */
	private static final String CHAVE_CRYPTO = "";

	private static Context contexto;
	private static String nomeBanco;
	private static int versaoBanco;

	private DBSqlDDLDefault dbSqlDDLDefault;
	private DBSqlDDLCrypto dbSqlDDLCrypto;

	public DBSqlDDL(Context ctx, String nomeBanco, int versao) {
		// A null context (class built before the app set it) keeps the one already known.
		if (ctx != null)
			DBSqlDDL.contexto = ctx;
		DBSqlDDL.nomeBanco = nomeBanco;
		DBSqlDDL.versaoBanco = versao;
	}

	public static String getDataBaseName() {
		return nomeBanco;
	}

	public static int getDataBaseVersion() {
		return versaoBanco;
	}

	public static Context getContexto() {
		return contexto;
	}

	public void setDBSqlDDLDefault(DBSqlDDLDefault dbSqlDDLDefault) {
		this.dbSqlDDLDefault = dbSqlDDLDefault;
	}

	public void setDBSqlDDLCrypto(DBSqlDDLCrypto dbSqlDDLCrypto) {
		this.dbSqlDDLCrypto = dbSqlDDLCrypto;
	}

	/** The shared plain connection (opened on first use). */
	public android.database.sqlite.SQLiteDatabase getWritableDatabaseDefault() {
		return DBConnection.getInstance(this).getBancoDefault();
	}

	/** The shared SQLCipher connection (opened on first use). */
	public net.sqlcipher.database.SQLiteDatabase getWritableDatabaseCrypto() {
		return DBConnection.getInstance(this).getBancoCrypto();
	}

	/** Opens the plain database through its helper; onCreate/onUpgrade run here. */
	android.database.sqlite.SQLiteDatabase abrirBancoDefault() {
		if (dbSqlDDLDefault == null)
			throw new IllegalStateException("DBSqlDDLDefault nao configurado: " + nomeBanco);
		return dbSqlDDLDefault.getWritableDatabase();
	}

	/** Opens the SQLCipher database through its helper; onCreate/onUpgrade run here. */
	net.sqlcipher.database.SQLiteDatabase abrirBancoCrypto() {
		if (dbSqlDDLCrypto == null)
			throw new IllegalStateException("DBSqlDDLCrypto nao configurado: " + nomeBanco);
		net.sqlcipher.database.SQLiteDatabase.loadLibs(contexto);
		return dbSqlDDLCrypto.getWritableDatabase(CHAVE_CRYPTO);
	}
}
