/*
 * Checks the purge that runs when the app starts with NUMERO_DIAS set. Old records already sent
 * are deleted, while unsent or recent ones stay. Header-and-item tables lose a document only when
 * every one of its items was sent. Old Bluetooth send files are deleted, and failures from tables
 * and files are gathered into one toast. Helpers seed rows through a new writable connection on
 * each call and read back the documents that remain.
 */
package br.com.selsaren.IP.purga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import br.com.selsaren.IP.SismaIP;
import br.com.selsaren.IP.TesteApp;
import br.com.selsaren.IP.database.DBAcoplamento;
import br.com.selsaren.IP.database.DBManutencao;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.online.ConfiguracaoOnlineIP;
import br.com.selsaren.IP.table.ParametrosIP;

/** Purge of old records and received Bluetooth files (NUMERO_DIAS), run when the app starts. */
public class PurgaTest extends TesteApp {

	/**
	 * One day in milliseconds; because it is a long, products such as dias * DIA and 3 * DIA use
	 * long arithmetic.
	 */
	private static final long DIA = 24L * 60 * 60 * 1000;

	private static SQLiteDatabase db() {
		// Each call opens a new writable connection; tests call it first so the database is open
		// before rows are added or the app starts.
		return new DBSqlDDL_IP().getWritableDatabaseDefault();
	}

	/** "dd/MM/yyyy" of today minus the days, as the forms store DATA_I/DATAI. */
	private static String diasAtras(int dias) {
		// Locale.US keeps the digits ASCII; with 3 days the date falls three calendar days before
		// now, older than a NUMERO_DIAS of 1.
		return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(System.currentTimeMillis() - dias * DIA));
	}

	private static void insere(String sql, Object... args) {
		db().execSQL(sql, args);
	}

	/** DOCUMENTOs left in the table, comma-joined in order. */
	private static String documentos(String tabela) {
		StringBuilder sb = new StringBuilder();
		// DISTINCT and ORDER BY make the result independent of insertion order and item count, so
		// two items of document 1 give a single entry; an empty table gives an empty string.
		try (Cursor c = db().rawQuery("SELECT DISTINCT DOCUMENTO FROM " + tabela + " ORDER BY DOCUMENTO", null)) {
			while (c.moveToNext())
				sb.append(sb.length() > 0 ? "," : "").append(c.getString(0));
		}
		return sb.toString();
	}

	/** Starts the app with CONFIGURACAO NUMERO_DIAS = 1 (the database exists already). */
	private static void iniciarComNumeroDias1() {
		// Inserts a single CONFIGURACAO row carrying only NUMERO_DIAS, and reloads the parameters
		// before the start activity so the purge reads 1.
		insere("INSERT INTO CONFIGURACAO (NUMERO_DIAS) VALUES (1)");
		ParametrosIP.getInstance().atualizaConfig();
		Robolectric.buildActivity(SismaIP.class).setup();
	}

	@Test
	public void inicioEliminaFichaEnviadaAntigaEMantemPendenteERecente() {
		db();
		String lav = "INSERT INTO LAVAGEM (DOCUMENTO, DATA_I, ENVIO) VALUES (?, ?, ?)";
		// Document 1 is old and sent, so it goes; document 2 is old but unsent and document 3 is
		// sent but dated today, so both stay.
		insere(lav, 1, diasAtras(3), 1);
		insere(lav, 2, diasAtras(3), 0);
		insere(lav, 3, diasAtras(0), 1);

		iniciarComNumeroDias1();

		assertEquals("2,3", documentos("LAVAGEM"));
	}

	@Test
	public void paiFilhoSaiSoComTodosOsItensEnviados() throws Exception {
		String cab = "INSERT INTO %s (DOCUMENTO, DATAI) VALUES (?, ?)";
		String item = "INSERT INTO %s (DOCUMENTO, ENVIO) VALUES (?, ?)";
		// Headers carry DATAI for age while the item tables carry ENVIO, so sending status is
		// judged on the items.
		for (String tabela : new String[] {"MANUTENCAO", "ACOPLAMENTO"}) {
			// 1 old, all sent; 2 old, one item unsent; 3 recent, all sent
			insere(String.format(cab, tabela), 1, diasAtras(3));
			insere(String.format(cab, tabela), 2, diasAtras(3));
			insere(String.format(cab, tabela), 3, diasAtras(1));
		}
		insere(String.format(item, "MANUTENCAO_LB"), 1, 1);
		insere(String.format(item, "MANUTENCAO_FT"), 1, 1);
		insere(String.format(item, "MANUTENCAO_LB"), 2, 1);
		// Document 2 has one unsent item in MANUTENCAO_FT, which keeps its header and also its
		// sent MANUTENCAO_LB item.
		insere(String.format(item, "MANUTENCAO_FT"), 2, 0);
		insere(String.format(item, "MANUTENCAO_LB"), 3, 1);
		insere(String.format(item, "ACOPLAMENTO_ITEM"), 1, 1);
		insere(String.format(item, "ACOPLAMENTO_ITEM"), 1, 1);
		insere(String.format(item, "ACOPLAMENTO_ITEM"), 2, 1);
		insere(String.format(item, "ACOPLAMENTO_ITEM"), 2, 0);
		insere(String.format(item, "ACOPLAMENTO_ITEM"), 3, 1);

		// Calls each purge directly with one day instead of starting the app.
		new DBManutencao().eliminarRegistrosAntigos(1);
		new DBAcoplamento().eliminarRegistrosAntigos(1);

		assertEquals("2,3", documentos("MANUTENCAO"));
		assertEquals("2,3", documentos("MANUTENCAO_LB"));
		// Only document 2 has an FT item left: document 1's was purged and document 3 never had
		// one.
		assertEquals("2", documentos("MANUTENCAO_FT"));
		assertEquals("2,3", documentos("ACOPLAMENTO"));
		assertEquals("2,3", documentos("ACOPLAMENTO_ITEM"));
	}

	@Test
	public void inicioApagaArquivosBTAntigosDeCadaFicha() throws Exception {
		db();
		ConfiguracaoOnlineIP config = new ConfiguracaoOnlineIP();
		File pasta = SismaIP.contexto.getFilesDir();
		// Code 7's file keeps its fresh timestamp and must survive; the files for codes 0 to 6 are
		// backdated three days and must be deleted.
		File recente = new File(pasta, config.getArquivoEnvio(7));
		for (int codigo = 0; codigo <= 7; codigo++) {
			File arquivo = new File(pasta, config.getArquivoEnvio(codigo));
			// createNewFile returns false if the file already existed, so this also checks that no
			// such file was there before.
			assertTrue(arquivo.createNewFile());
			if (arquivo.equals(recente))
				continue;
			assertTrue(arquivo.setLastModified(System.currentTimeMillis() - 3 * DIA));
		}

		iniciarComNumeroDias1();

		for (int codigo = 0; codigo <= 6; codigo++)
			assertFalse(config.getArquivoEnvio(codigo), new File(pasta, config.getArquivoEnvio(codigo)).exists());
		assertTrue(recente.exists());
	}

	@Test
	public void falhasDaTabelaEDoArquivoNumaMensagem() throws Exception {
		// Dropping the table makes its purge fail, and a non-empty folder at code 6's file name
		// makes that deletion fail, so one start produces two failures.
		db().execSQL("DROP TABLE HUBODOMETRO");
		// A folder that is not empty cannot be deleted as a file.
		File arquivo = new File(SismaIP.contexto.getFilesDir(), new ConfiguracaoOnlineIP().getArquivoEnvio(6));
		assertTrue(new File(arquivo, "x").mkdirs());
		assertTrue(arquivo.setLastModified(System.currentTimeMillis() - 3 * DIA));

		iniciarComNumeroDias1();

		// Both failures must appear in the same latest toast: the table name and the message for
		// the file that was not deleted.
		String mensagem = ShadowToast.getTextOfLatestToast();
		assertTrue(mensagem, mensagem.contains("HUBODOMETRO") && mensagem.contains("Manutenção - lubrificantes (Bluetooth) arquivo manutencao_lb_bt.txt não excluído"));
	}
}
