/*
 * Saves engraxamento fichas through the screen-14 field set and GravacaoEngraxamento, then reads
 * each stored row back to check its columns. The local and operation defaults depend on the
 * parameter flags given to carregarTabelas. gravar must run after carregarTabelas, because it
 * needs the field configuration and the implement rows. The provider tests write the rows first,
 * close the database and clear SismaIP.contexto, then query both providers through the
 * ContentResolver.
 */
package br.com.selsaren.IP.engraxamento;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import br.com.selsaren.IP.SismaIP;
import br.com.selsaren.IP.TesteApp;
import br.com.selsaren.IP.cadastro.GravacaoEngraxamento;
import br.com.selsaren.IP.database.DBEngraxamento;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.table.TabCentroDeCusto;
import br.com.selsaren.IP.table.TabImplOperLocal;
import br.com.selsaren.IP.table.TabImplemento;
import br.com.selsaren.IP.table.TabParametro;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.table.TabConfigCampo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The engraxamento save (screen 14, fields 800-815) with its defaults, and the two read-only
 * providers queried through the content resolver as another app would.
 */
public class EngraxamentoTest extends TesteApp {

	/**
	 * Each provider is queried by appending "fichas" or "materiais" to its base URI.
	 */
	private static final Uri ENGR = Uri.parse("content://br.com.selsaren.IP.contentprovider.ProviderEngraxamento");
	private static final Uri LUBR = Uri.parse("content://br.com.selsaren.IP.contentprovider.ProviderLubrificacao");

	private final Context ctx = RuntimeEnvironment.getApplication();

	/** Fields of screen 14 as the server sends them, implement IMP1 of company 2 and its defaults. */
	private void carregarTabelas(String tipoLocal, String tipoOper) throws Exception {
		// Builds the JSON for fields 800 to 815. ORDEM runs from 1 to 16 (id - 799, so 800 gives
		// 1), and a comma goes before every element but the first. Field 813, the quantity, has
		// TIPO_DADO 5, and the others have 1. No field is mandatory or consisted.
		StringBuilder campos = new StringBuilder("[");
		for (int id = 800; id <= 815; id++)
			campos.append(id > 800 ? "," : "").append("{\"ID_TELA\":14,\"ID_OBJETO\":").append(id)
					.append(",\"ORDEM\":").append(id - 799).append(",\"PAGINA\":1,\"LABEL\":\"C").append(id)
					.append("\",\"TIPO_DADO\":").append(id == 813 ? 5 : 1).append(",\"TAMANHO\":10,\"OBRIGA\":0,\"CONSISTE\":0}");
		new TabConfigCampo(new DBSqlDDL_IP()).atualizaTabela(ctx, campos.append("]").toString());
		// The local and operacao flags choose where each default comes from. As the first test
		// checks, flag "2" takes the system default (local 40, operation 50) and flag "3" takes
		// the implement's value.
		new TabParametro().atualizaTabela(ctx, "[{\"local\":\"" + tipoLocal + "\",\"local_padrao\":\"40\",\"operacao\":\""
				+ tipoOper + "\",\"operacao_padrao\":\"50\"}]");
		new TabImplemento().atualizaTabela(ctx,
				"[{\"empresa\":\"2\",\"implemento\":\"IMP1\",\"codimode\":\"1\",\"codidiv3\":\"S1\",\"descricao\":\"TRATOR\"}]");
		// IMP1's own defaults: operation 77 and local 66.
		new TabImplOperLocal().atualizaTabela(ctx,
				"[{\"empresa\":\"2\",\"equipamento\":\"IMP1\",\"operacao\":\"77\",\"codilotr\":\"66\"}]");
		new TabCentroDeCusto().atualizaTabela(ctx, "!xx2,^^C10,*OBRA@#");
	}

	/** One ficha as the form leaves it: the implement consisted without company, then saved. */
	private ContentValues gravar(String material, String qtd, String custo) throws Exception {
		DBEngraxamento.novaFicha();
		FieldsFicha campos = new FieldsFicha(ctx, new DBSqlDDL_IP(), new int[] {14});
		// The implement is consisted with a null company. The saved CODIEMPR 2 therefore comes
		// from the implement row.
		new TabImplemento().consistencia(ctx, new String[] {null, "IMP1"});
		campos.getField(802).setValorCampo("IMP1");
		campos.getField(812).setValorCampo(material);
		// The quantity is given with a decimal comma and stored as 2.5, as the first test checks.
		campos.getField(813).setValorCampo(qtd);
		// The cost centre is consisted and set only when one is given. Otherwise CODIEMPR_CUST
		// stays null.
		if (custo != null) {
			new TabCentroDeCusto().consistencia(ctx, new String[] {null, custo});
			campos.getField(805).setValorCampo(custo);
		}
		GravacaoEngraxamento gravacao = new GravacaoEngraxamento(ctx);
		gravacao.gravarDados(campos, null);

		SQLiteDatabase db = new DBSqlDDL_IP().getWritableDatabaseDefault();
		// The row is found by the id the save reports as last inserted, used as DOCUMENTO. Every
		// column is copied as a string, so the assertions compare text.
		try (Cursor c = db.rawQuery("SELECT * FROM ENGRAXAMENTO WHERE DOCUMENTO = ?",
				new String[] {String.valueOf(gravacao.getLastIDRecordInserted())})) {
			c.moveToFirst();
			ContentValues linha = new ContentValues();
			for (int i = 0; i < c.getColumnCount(); i++)
				linha.put(c.getColumnName(i), c.getString(i));
			return linha;
		}
	}

	private static int contar(Cursor c) {
		// try-with-resources closes the passed cursor once its row count is read.
		try (Cursor cursor = c) {
			return cursor.getCount();
		}
	}

	/** First column of every row, sorted. */
	private static String valores(Cursor c) {
		List<String> lista = new ArrayList<String>();
		try (Cursor cursor = c) {
			while (cursor.moveToNext())
				lista.add(cursor.getString(0));
		}
		// Sorting makes the result independent of the order in which the provider returns rows.
		Collections.sort(lista);
		return lista.toString();
	}

	@Test
	public void gravaComPadroesDoImplementoOuDoSistema() throws Exception {
		// Local by the system default, operation by the implement's
		carregarTabelas("2", "3");
		// Local flag 2 gives the system's 40. Operation flag 3 gives the implement's 77.
		ContentValues ficha = gravar("900", "2,5", null);
		assertEquals("IMP1", ficha.getAsString("CODIIMPL"));
		assertEquals("900", ficha.getAsString("CODILUBR"));
		assertEquals("2.5", ficha.getAsString("QTD"));
		assertEquals("2", ficha.getAsString("CODIEMPR"));
		assertNull(ficha.getAsString("CODIEMPR_CUST"));
		assertEquals("40", ficha.getAsString("CODILOTR"));
		assertEquals("77", ficha.getAsString("CODIOPER"));

		// Local by the implement's, operation by the system default; a cost centre brings its company
		carregarTabelas("3", "2");
		// Local flag 3 gives the implement's 66 and operation flag 2 gives the system's 50. Cost
		// centre C10 adds CODIEMPR_CUST 2.
		ficha = gravar("900", "1", "C10");
		assertEquals("2", ficha.getAsString("CODIEMPR_CUST"));
		assertEquals("66", ficha.getAsString("CODILOTR"));
		assertEquals("50", ficha.getAsString("CODIOPER"));
	}

	@Test
	public void providerEngraxamentoDevolveFichasEMateriais() throws Exception {
		carregarTabelas("2", "2");
		// Three fichas but only two materials (900, 900, 901): "fichas" must return 3 rows, and
		// "materiais" each material once.
		gravar("900", "1", null);
		gravar("900", "2", null);
		gravar("901", "3", null);
		// The database is closed and SismaIP.contexto cleared, so the providers must answer
		// without the app's context.
		new DBSqlDDL_IP().getWritableDatabaseDefault().close();
		SismaIP.contexto = null;

		assertEquals(3, contar(ctx.getContentResolver().query(Uri.withAppendedPath(ENGR, "fichas"), null, null, null, null)));
		assertEquals("[900, 901]", valores(ctx.getContentResolver().query(Uri.withAppendedPath(ENGR, "materiais"),
				new String[] {"CODILUBR"}, null, null, null)));
	}

	@Test
	public void providerLubrificacaoDevolveFichasEMateriais() throws Exception {
		SQLiteDatabase db = new DBSqlDDL_IP().getWritableDatabaseDefault();
		// Two manutenção headers, each with items 900 and 901, written straight to the tables.
		for (int doc = 1; doc <= 2; doc++) {
			ContentValues cabecalho = new ContentValues();
			cabecalho.put("DOCUMENTO", doc);
			cabecalho.put("CODIIMPL", "IMP1");
			db.insertOrThrow("MANUTENCAO", null, cabecalho);
			for (String material : new String[] {"900", "901"}) {
				ContentValues item = new ContentValues();
				item.put("DOCUMENTO", doc);
				item.put("CODIMATE", material);
				db.insertOrThrow("MANUTENCAO_LB", null, item);
			}
		}
		db.close();
		SismaIP.contexto = null;

		// The selection is the join between the header (P) and item (F) aliases. It gives 2
		// headers × 2 items = 4 rows.
		String juncao = "P.DOCUMENTO = F.DOCUMENTO";
		assertEquals(4, contar(ctx.getContentResolver().query(Uri.withAppendedPath(LUBR, "fichas"), null, juncao, null, null)));
		assertEquals("[900, 901]", valores(ctx.getContentResolver().query(Uri.withAppendedPath(LUBR, "materiais"),
				new String[] {"F.CODIMATE"}, juncao, null, null)));
	}
}
