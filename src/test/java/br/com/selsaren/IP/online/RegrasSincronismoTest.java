/*
 * Checks the rules of the online sync configuration without a server. It covers which table ids
 * each sync option queues and in what order. It also covers how a table reacts to a normal reply,
 * a reply that fails to parse, and a reply that is empty or starts with '#'. Counts are read back
 * through a separate read-only connection to the SISMA_IP database.
 */
package br.com.selsaren.IP.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.TreeSet;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.TesteApp;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.table.Tabela;

public class RegrasSincronismoTest extends TesteApp {

	/** Each option queues [1001, 1, 19] and its own tables (IMEI only 1000); each table has its class and label. */
	@Test
	public void cadaOpcaoEnfileiraSuasTabelas() {
		Context ctx = RuntimeEnvironment.getApplication();
		// The option index is its position in this array; the loop builds one configuration per
		// option and checks every id it queues.
		String[] opcoes = ctx.getResources().getStringArray(R.array.id_opcoes_sincronismo);
		for (int i = 0; i < opcoes.length; i++) {
			ConfiguracaoOnlineIP config = new ConfiguracaoOnlineIP(ctx, i);
			// Collects the distinct ids, so the IMEI option can be checked to queue exactly the
			// single id 1000.
			TreeSet<Integer> ids = new TreeSet<Integer>();
			for (int j = 0; j < config.getQuantidadeSinc(); j++) {
				int id = config.getSincronismo(j);
				ids.add(id);
				// Each queued id must map to a table object and a non-empty label; a failure
				// reports the option name and the id.
				assertNotNull(opcoes[i] + " " + id, config.recuperaTabela(id));
				assertFalse(opcoes[i] + " " + id, config.getDescricaoSincronismo(ctx, id).isEmpty());
			}
			if (opcoes[i].equals("IMEI")) {
				assertEquals(Arrays.asList(1000), Arrays.asList(ids.toArray()));
				continue;
			}
			// Every other option starts with the same three ids in this order and then adds at
			// least one table of its own; only the option named sync_completo reports itself as
			// complete.
			assertEquals(opcoes[i], Arrays.asList(1001, 1, 19), Arrays.asList(config.getSincronismo(0), config.getSincronismo(1), config.getSincronismo(2)));
			assertTrue(opcoes[i], config.getQuantidadeSinc() > 3);
			assertEquals(opcoes[i], opcoes[i].equals("sync_completo"), config.isSincronismoCompleto());
		}
		ConfiguracaoOnlineIP completo = new ConfiguracaoOnlineIP(ctx, 0);
		// Option 0 is the complete sync and queues 40 tables.
		assertEquals(40, completo.getQuantidadeSinc());
	}

	/**
	 * A reply that starts with '#' or is empty empties the table; a reply that fails to load leaves
	 * it as it was. Centro de custo reads its legacy text "?xxEMPR,^^CUST,*DESC@...#".
	 */
	@Test
	public void mensagemOuVazioEsvaziaEFalhaMantemATabela() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		ConfiguracaoOnlineIP config = new ConfiguracaoOnlineIP(ctx, 0);
		// Sets up the shared connection with the app's schema before any table is loaded.
		DBConnection.getInstance(new DBSqlDDL_IP());
		// Each case holds the table id, the table name, a reply with two rows, and the same reply
		// cut short so that it cannot be parsed.
		String[][] casos = {
				{ "2", "EMPRESA", "[{\"codigo\":\"1\",\"descricao\":\"Transportes\"},{\"codigo\":\"2\",\"descricao\":\"Agro\"}]", "[{\"codigo\":" },
				{ "4", "CENTRO_CUSTO", "?xx1,^^C10,*Oficina@xx2,^^C20,*Lavoura@#", "?xx1,^^C10,*Oficina@" } };
		for (String[] caso : casos) {
			Tabela tabela = config.recuperaTabela(Integer.parseInt(caso[0]));
			// Runs the cycle once per kind of empty reply; each pass reloads the two rows first,
			// so the second pass starts again from a full table.
			for (String vazia : new String[] { "#Sem dados", "" }) {
				tabela.atualizaTabela(ctx, caso[2]);
				assertEquals(caso[1], "2", valor("SELECT COUNT(*) FROM " + caso[1]));
				try {
					tabela.atualizaTabela(ctx, caso[3]);
					fail(caso[1]);
				} catch (Exception e) {
					// The error must name the table, and the count that follows shows the failed
					// load changed nothing.
					assertTrue(e.getMessage(), e.getMessage().contains(caso[1]));
				}
				assertEquals(caso[1], "2", valor("SELECT COUNT(*) FROM " + caso[1]));
				tabela.atualizaTabela(ctx, vazia);
				assertEquals(caso[1], "0", valor("SELECT COUNT(*) FROM " + caso[1]));
			}
		}
		// In the legacy text the xx, ^^ and * markers carry company, cost centre code and
		// description, so the second entry becomes the row 2|C20|Lavoura.
		config.recuperaTabela(4).atualizaTabela(ctx, casos[1][2]);
		assertEquals("2|C20|Lavoura", valor("SELECT CODIEMPR || '|' || CODICUST || '|' || DESCRICAO FROM CENTRO_CUSTO WHERE CODIEMPR = 2"));
	}

	private static String valor(String sql) {
		Context ctx = RuntimeEnvironment.getApplication();
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(ctx.getDatabasePath("SISMA_IP").getPath(), null, SQLiteDatabase.OPEN_READONLY);
				Cursor c = db.rawQuery(sql, null)) {
			// Returns the first column of the first row, or an empty string when the query yields
			// no row.
			return c.moveToFirst() ? c.getString(0) : "";
		}
	}
}
