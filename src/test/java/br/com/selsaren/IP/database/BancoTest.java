/*
 * Checks the database layer. One connection is shared for equal DDL objects, a transaction ended
 * without commit discards its insert, and an upgrade from version 21 restores the maintenance
 * tables and the HASH_ID columns. It also loads the company code table from JSON and validates
 * codes against it. The helpers contar and temColuna run raw queries and close each cursor with
 * try-with-resources.
 */
package br.com.selsaren.IP.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;

import br.com.selsaren.IP.SismaIP;
import br.com.selsaren.IP.TesteApp;
import br.com.selsaren.IP.table.TabEmpresa;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBSqlDML;

public class BancoTest extends TesteApp {

	private static int contar(SQLiteDatabase db, String tabela) {
		// COUNT(*) always yields exactly one row, so moveToFirst then getInt(0) reads the count.
		// The table name is concatenated into the SQL.
		try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + tabela, null)) {
			c.moveToFirst();
			return c.getInt(0);
		}
	}

	private static boolean temColuna(SQLiteDatabase db, String tabela, String coluna) {
		// LIMIT 0 returns no rows, but the cursor still carries the column names. getColumnIndex
		// gives -1 when the column is absent.
		try (Cursor c = db.rawQuery("SELECT * FROM " + tabela + " LIMIT 0", null)) {
			return c.getColumnIndex(coluna) >= 0;
		}
	}

	@Test
	public void umaConexaoPorBanco() {
		// Two separate DBSqlDDL_IP objects must give back the very same connection object.
		assertSame(DBConnection.getInstance(new DBSqlDDL_IP()), DBConnection.getInstance(new DBSqlDDL_IP()));
	}

	@Test
	public void transacaoEncerradaSemCommitNaoGrava() {
		DBConnection conexao = DBConnection.getInstance(new DBSqlDDL_IP());
		DBSqlDML sql = new DBSqlDML(conexao);
		ContentValues valores = new ContentValues();
		valores.put("CODIEMPR", "7");
		valores.put("DESCRICAO", "EMPRESA SETE");

		// No commit happens between start and end, so a read through a fresh database handle must
		// find zero rows.
		conexao.startTransaction();
		assertTrue(sql.insert("EMPRESA", valores) > 0);
		conexao.endTransaction();

		assertEquals(0, contar(new DBSqlDDL_IP().getWritableDatabaseDefault(), "EMPRESA"));
	}

	@Test
	public void atualizaBancoDaVersao21AteA25() {
		// Rolls the schema back by hand: drops the three maintenance tables and the HASH_ID
		// columns, then sets version 21. Closing the handle makes the next open start from that
		// version.
		SQLiteDatabase db = new DBSqlDDL_IP().getWritableDatabaseDefault();
		// The tables as they stood at version 21: no maintenance tables, no HASH_ID.
		for (String tabela : new String[] {"MANUTENCAO", "MANUTENCAO_LB", "MANUTENCAO_FT"})
			db.execSQL("DROP TABLE " + tabela);
		for (String tabela : new String[] {"LAVAGEM", "LUBRIFICACAO_ITEM", "HUBODOMETRO", "ENGRAXAMENTO"})
			db.execSQL("ALTER TABLE " + tabela + " DROP COLUMN HASH_ID");
		db.setVersion(21);
		db.close();

		// This open must bring the database to version 25 and put back the dropped tables and
		// columns.
		SQLiteDatabase atualizado = new DBSqlDDL_IP().getWritableDatabaseDefault();

		assertEquals(25, atualizado.getVersion());
		assertTrue(temColuna(atualizado, "LAVAGEM", "HASH_ID"));
		assertTrue(temColuna(atualizado, "ENGRAXAMENTO", "HASH_ID"));
		assertTrue(temColuna(atualizado, "MANUTENCAO_LB", "HASH_ID"));
		assertTrue(temColuna(atualizado, "MANUTENCAO_FT", "HASH_ID"));
	}

	@Test
	public void tabelaCodigoDescricaoCarregadaDoJsonEConsistida() throws Exception {
		TabEmpresa empresa = new TabEmpresa();
		empresa.atualizaTabela(SismaIP.contexto, "[{\"codigo\":\"1\",\"descricao\":\"EMPRESA X\"},{\"codigo\":\"2\",\"descricao\":\"EMPRESA Y\"}]");

		// Code 2 was loaded, so it passes. Code 3 must throw with "[3]" in the message. fail
		// raises an AssertionError, which the catch of Exception does not catch, so the test fails
		// if no exception is thrown.
		assertTrue(empresa.consistencia(SismaIP.contexto, new String[] {"2"}));
		assertEquals("EMPRESA Y", empresa.getDescricao("2"));
		try {
			empresa.consistencia(SismaIP.contexto, new String[] {"3"});
			fail("código inexistente aceito");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("[3]"));
		}
	}
}
