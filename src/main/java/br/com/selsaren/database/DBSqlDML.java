/*
 * Routes every data call through one DBConnection: each method asks isDefault() at call time and
 * forwards the same arguments to the plain Android SQLite database or the SQLCipher one, returning
 * that library's result unchanged. DBTab and DBFoto run all their reads, writes and the FOTO table
 * creation through it.
 */
package br.com.selsaren.database;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Data access on the open connection, whichever database type it is (plain or SQLCipher).
 */
public class DBSqlDML {

	/**
	 * Shared, not owned: DBTab opens and ends transactions on this same connection around these
	 * calls.
	 */
	private final DBConnection conexao;

	public DBSqlDML(DBConnection conexao) {
		this.conexao = conexao;
	}

	/** Row id of the new row, or -1 when the insert fails. */
	public long insert(String tabela, ContentValues valores) {
		if (conexao.isDefault())
			return conexao.getBancoDefault().insert(tabela, null, valores);
		return conexao.getBancoCrypto().insert(tabela, null, valores);
	}

	public int update(String tabela, ContentValues valores, String where, String[] args) {
		if (conexao.isDefault())
			return conexao.getBancoDefault().update(tabela, valores, where, args);
		return conexao.getBancoCrypto().update(tabela, valores, where, args);
	}

	public int delete(String tabela, String where, String[] args) {
		if (conexao.isDefault())
			return conexao.getBancoDefault().delete(tabela, where, args);
		return conexao.getBancoCrypto().delete(tabela, where, args);
	}

	public Cursor query(String tabela, String[] colunas, String where, String[] args, String groupBy,
			String having, String orderBy) {
		// Distinct is false here; the wider overload passes a null limit, so no LIMIT clause is
		// added.
		return query(false, tabela, colunas, where, args, groupBy, having, orderBy);
	}

	/** The table may be a join list ("MANUTENCAO P, MANUTENCAO_LB F"). */
	public Cursor query(boolean distinct, String tabela, String[] colunas, String where, String[] args,
			String groupBy, String having, String orderBy) {
		if (conexao.isDefault())
			return conexao.getBancoDefault().query(distinct, tabela, colunas, where, args, groupBy, having, orderBy, null);
		return conexao.getBancoCrypto().query(distinct, tabela, colunas, where, args, groupBy, having, orderBy, null);
	}

	public Cursor rawQuery(String sql, String[] args) {
		if (conexao.isDefault())
			return conexao.getBancoDefault().rawQuery(sql, args);
		return conexao.getBancoCrypto().rawQuery(sql, args);
	}

	/**
	 * For statements that return no rows, such as DBFoto's CREATE TABLE IF NOT EXISTS before each
	 * insert; an SQL error is thrown to the caller.
	 */
	public void execSQL(String sql) {
		if (conexao.isDefault())
			conexao.getBancoDefault().execSQL(sql);
		else
			conexao.getBancoCrypto().execSQL(sql);
	}
}
