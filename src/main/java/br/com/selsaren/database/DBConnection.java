package br.com.selsaren.database;

import java.util.HashMap;

/**
 * The open database, one per database name in the process. Every new DBSqlDDL_IP asks for it
 * again, so the first call opens it (running onCreate/onUpgrade) and later calls reuse it.
 * Transactions: startTransaction, commitTransaction (marks success), endTransaction (commits
 * when marked, else rolls back). They nest the way Android's SQLiteDatabase nests them.
 */
public class DBConnection {

	/** true = plain Android SQLite, false = SQLCipher. */
	private static boolean databaseTypeDefault = true;

	private static final HashMap<String, DBConnection> conexoes = new HashMap<String, DBConnection>();

	private android.database.sqlite.SQLiteDatabase bancoDefault;
	private net.sqlcipher.database.SQLiteDatabase bancoCrypto;

	private DBConnection(DBSqlDDL ddl) {
		abrir(ddl);
	}

	/** Opens the database; after a close the same object reopens it, so its holders keep working. */
	private void abrir(DBSqlDDL ddl) {
		if (databaseTypeDefault)
			bancoDefault = ddl.abrirBancoDefault();
		else
			bancoCrypto = ddl.abrirBancoCrypto();
	}

	public static synchronized DBConnection getInstance(DBSqlDDL ddl) {
		String nome = DBSqlDDL.getDataBaseName();
		DBConnection conexao = conexoes.get(nome);
		if (conexao == null) {
			conexao = new DBConnection(ddl);
			conexoes.put(nome, conexao);
		} else if (!conexao.isAberta())
			conexao.abrir(ddl);
		return conexao;
	}

	/** The connection already open for that name, or null (used to rebuild a DBTab from a Parcel). */
	static synchronized DBConnection getInstanciaAberta(String nome) {
		DBConnection conexao = conexoes.get(nome);
		return (conexao != null && conexao.isAberta()) ? conexao : null;
	}

	public static boolean isDatabaseTypeDefault() {
		return databaseTypeDefault;
	}

	boolean isDefault() {
		return bancoDefault != null;
	}

	android.database.sqlite.SQLiteDatabase getBancoDefault() {
		return bancoDefault;
	}

	net.sqlcipher.database.SQLiteDatabase getBancoCrypto() {
		return bancoCrypto;
	}

	private boolean isAberta() {
		return isDefault() ? bancoDefault.isOpen() : (bancoCrypto != null && bancoCrypto.isOpen());
	}

	public void startTransaction() {
		if (isDefault())
			bancoDefault.beginTransaction();
		else
			bancoCrypto.beginTransaction();
	}

	public void commitTransaction() {
		if (isDefault())
			bancoDefault.setTransactionSuccessful();
		else
			bancoCrypto.setTransactionSuccessful();
	}

	/** Ends the innermost transaction; without commitTransaction its changes are rolled back. */
	public void endTransaction() {
		if (isDefault()) {
			if (bancoDefault.inTransaction())
				bancoDefault.endTransaction();
		} else {
			if (bancoCrypto.inTransaction())
				bancoCrypto.endTransaction();
		}
	}
}
