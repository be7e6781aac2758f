/*
 * Exercises the form engine through whole fichas. The setup loads an empresa, an implemento, a
 * ponto and an executor, and stores collector 7 in the configuration. Each activity test defines a
 * screen with ficha, opens it from its menu tile, fills in fields and checks the single saved row,
 * using assertCabecalho for the columns every saved ficha shares. The last test drives FieldsFicha
 * directly over two screens, with no activity at all.
 */
package br.com.selsaren.IP.cadastro;

import static br.com.selsaren.IP.Telas.campo;
import static br.com.selsaren.IP.Telas.mensagem;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.SismaIP;
import br.com.selsaren.IP.Telas;
import br.com.selsaren.IP.TesteApp;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.gui.menus.MenuPrincipalIP;
import br.com.selsaren.IP.table.TabConfiguracao;
import br.com.selsaren.IP.table.TabEmpresa;
import br.com.selsaren.IP.table.TabExecutor;
import br.com.selsaren.IP.table.TabImplemento;
import br.com.selsaren.IP.table.TabPonto;
import br.com.selsaren.cadastro.FieldsFicha;
import br.com.selsaren.database.DBConfiguracao;
import br.com.selsaren.gui.cadastro.TelaCadastro;
import br.com.selsaren.gui.login.Login;
import br.com.selsaren.table.TabConfigCampo;
import br.com.selsaren.table.TabConfigTela;
import br.com.selsaren.util.DataHora;

/**
 * Lavagem and Hubodometro from the menu tile to the saved row, and the form engine's rules.
 */
public class TelaCadastroTest extends TesteApp {

	private DBSqlDDL_IP ddl;

	@Before
	public void cadastros() throws Exception {
		ddl = new DBSqlDDL_IP();
		new TabEmpresa().atualizaTabela(SismaIP.contexto, "[{\"codigo\":\"1\",\"descricao\":\"EMPRESA X\"}]");
		new TabImplemento().atualizaTabela(SismaIP.contexto, "[{\"empresa\":\"1\",\"implemento\":\"IM1\",\"descricao\":\"CARRETA\"}]");
		new TabPonto().atualizaTabela(SismaIP.contexto, "[{\"codigo\":\"3\",\"descricao\":\"PATIO\",\"tipopoab\":\"1\"}]");
		new TabExecutor().atualizaTabela(SismaIP.contexto, "[{\"codigo\":\"4\",\"descricao\":\"JOAO\"}]");
		ContentValues servidor = new ContentValues();
		servidor.put("COLETOR", "7");
		// Collector 7 is the value assertCabecalho expects in COLETOR.
		new DBConfiguracao(ddl).gravarConfiguracao(servidor);
	}

	/** Screen definition: fields "id:pagina:obriga" with CONSISTE on. */
	private void ficha(int id, String titulo, String... campos) throws Exception {
		new TabConfigTela(ddl).atualizaTabela(SismaIP.contexto, "[{\"ID_TELA\":" + id + ",\"TITULO\":\"" + titulo + "\"}]");
		StringBuilder json = new StringBuilder("[");
		for (int i = 0; i < campos.length; i++) {
			// A spec such as "603:1:0" gives field 603 on page 1, not mandatory, and ORDEM follows
			// the order of the arguments.
			String[] c = campos[i].split(":");
			json.append(i > 0 ? "," : "").append("{\"ID_TELA\":").append(id).append(",\"ID_OBJETO\":").append(c[0])
					.append(",\"ORDEM\":").append(i).append(",\"PAGINA\":").append(c[1]).append(",\"LABEL\":\"L").append(c[0])
					.append("\",\"TIPO_DADO\":0,\"TAMANHO\":20,\"OBRIGA\":").append(c[2]).append(",\"CONSISTE\":1}");
		}
		new TabConfigCampo(ddl).atualizaTabela(SismaIP.contexto, json.append("]").toString());
	}

	private TelaCadastro abrir(int tile, String configuracao) throws Exception {
		new TabConfiguracao().atualizaTabela(SismaIP.contexto, configuracao);
		MenuPrincipalIP menu = Robolectric.buildActivity(MenuPrincipalIP.class).setup().get();
		View item = menu.findViewById(tile);
		// The tile must be visible under this configuration before it is clicked.
		assertEquals(View.VISIBLE, item.getVisibility());
		item.performClick();
		return (TelaCadastro) Telas.seguir(menu);
	}

	private ContentValues linha(String tabela) {
		try (Cursor c = ddl.getWritableDatabaseDefault().rawQuery("SELECT * FROM " + tabela, null)) {
			// The table must hold exactly one row, so a duplicate save or a missing save fails
			// here.
			assertEquals(1, c.getCount());
			c.moveToFirst();
			ContentValues valores = new ContentValues();
			DatabaseUtils.cursorRowToContentValues(c, valores);
			return valores;
		}
	}

	private static void assertCabecalho(ContentValues v) {
		assertEquals("7", v.getAsString("COLETOR"));
		// Start and end dates are both today in dd/MM/yyyy, and both times are HH:mm without
		// seconds.
		assertEquals(DataHora.getDataAtual(), v.getAsString("DATA_I"));
		assertEquals(DataHora.getDataAtual(), v.getAsString("DATA_F"));
		assertTrue(v.getAsString("HORA_I").matches("\\d\\d:\\d\\d") && v.getAsString("HORA_F").matches("\\d\\d:\\d\\d"));
		// HASH_ID is 32 lowercase hex digits, and ENVIO starts at 0.
		assertTrue(v.getAsString("HASH_ID").matches("[0-9a-f]{32}"));
		assertEquals("0", v.getAsString("ENVIO"));
	}

	@Test
	public void lavagemDoMenuAteALinhaGravada() throws Exception {
		// Page 1 holds empresa, implemento and ponto (601 and 602 mandatory), and page 2 holds
		// executor, value and observation.
		ficha(11, "Lavagem", "601:1:1", "602:1:1", "603:1:0", "600:2:0", "604:2:0", "605:2:0");
		TelaCadastro tela = abrir(R.id.item_lavagem, "[{\"utiliza_ficha_lavagem\":\"1\"}]");
		assertEquals("Lavagem", tela.getTitle().toString());

		campo(tela, 601).setText("1");
		// the picker lists the implements of empresa 1 and fills the field
		Telas.botao((View) campo(tela, 602).getParent(), "…").performClick();
		AlertDialog pesquisa = (AlertDialog) ShadowDialog.getLatestDialog();
		pesquisa.getListView().performItemClick(null, 0, 0);
		assertEquals("IM1", campo(tela, 602).getText().toString());
		campo(tela, 603).setText("3");
		// Próximo moves to page 2, where fields 600, 604 and 605 live.
		Telas.clicar(tela, "Próximo");
		campo(tela, 600).setText("4");
		campo(tela, 604).setText("12,50");
		campo(tela, 605).setText("lavada");
		Telas.clicar(tela, "Gravar");

		assertEquals("Ficha gravada.", mensagem());
		ContentValues v = linha("LAVAGEM");
		assertCabecalho(v);
		// The value is kept as typed, "12,50", and CODIESPE is stored as 2 even though no field
		// sets it.
		assertEquals("1|IM1|3|4|12,50|lavada|2", v.getAsString("CODIEMPR") + "|" + v.getAsString("CODIIMPL") + "|" + v.getAsString("CODIPOAB")
				+ "|" + v.getAsString("CODIEXEC") + "|" + v.getAsString("VALOR") + "|" + v.getAsString("OBS") + "|" + v.getAsString("CODIESPE"));
		// Saving also records today as DATA_CONTROLE_GRAVA in CONFIGURACAO_SERVIDOR.
		assertEquals(DataHora.getDataAtual(), linha("CONFIGURACAO_SERVIDOR").getAsString("DATA_CONTROLE_GRAVA"));
	}

	@Test
	public void hubodometroComExecutorEPontoDoLogin() throws Exception {
		ficha(55, "Hubodômetro", "2300:1:1", "2301:1:1", "2302:1:1", "2303:1:1", "2304:1:1", "2305:1:0");
		// With utiliza_usuexec and informa_ponto on, logged user 4 prefills the executor field and
		// login ponto 3 ends up in CODIPOAB.
		Login.LOGIN_USUARIO_CODI = "4";
		Login.LOGIN_PONTO = "3";
		TelaCadastro tela = abrir(R.id.item_hubodometro, "[{\"utiliza_ficha_hubodometro\":\"1\",\"utiliza_usuexec\":\"1\",\"informa_ponto\":\"1\"}]");
		assertEquals("4", campo(tela, 2300).getText().toString());

		campo(tela, 2302).setText("1");
		campo(tela, 2303).setText("IM1");
		campo(tela, 2304).setText("123456");
		Telas.clicar(tela, "Gravar");

		ContentValues v = linha("HUBODOMETRO");
		assertCabecalho(v);
		// The optional observation is saved as an empty string rather than NULL, so the joined
		// text ends with a bare "|".
		assertEquals("4|3|1|IM1|123456|", v.getAsString("CODIEXEC") + "|" + v.getAsString("CODIPOAB") + "|" + v.getAsString("CODIEMPR")
				+ "|" + v.getAsString("CODIIMPL") + "|" + v.getAsString("MEDICAO") + "|" + v.getAsString("OBS"));
	}

	@Test
	public void campoObrigatorioVazioECodigoInexistenteSaoRecusados() throws Exception {
		ficha(11, "Lavagem", "601:1:1", "602:1:0");
		TelaCadastro tela = abrir(R.id.item_lavagem, "[{\"utiliza_ficha_lavagem\":\"1\"}]");

		// Gravar on an empty form stops at the first mandatory field and names it by its label,
		// L601.
		Telas.clicar(tela, "Gravar");
		assertEquals("L601: preenchimento obrigatório.", mensagem());

		campo(tela, 601).setText("1");
		// XX is not a registered implemento, so saving is refused with the key values quoted and
		// focus put back on field 602.
		campo(tela, 602).setText("XX");
		Telas.clicar(tela, "Gravar");
		assertTrue(mensagem(), mensagem().contains("[1 | XX]"));
		assertTrue(campo(tela, 602).hasFocus());

		// Neither refused attempt saved a row.
		try (Cursor c = ddl.getWritableDatabaseDefault().rawQuery("SELECT * FROM LAVAGEM", null)) {
			assertEquals(0, c.getCount());
		}
	}

	@Test
	public void valoresLidosNaOrdemPedidaEntreTelas() throws Exception {
		ficha(12, "Manutencao", "701:1:0", "702:2:0");
		ficha(13, "Lubrificante", "712:1:0");
		// Values set on the field objects of screens 12 and 13 are read back through a single
		// FieldsFicha.
		FieldsFicha fields = new FieldsFicha(SismaIP.contexto, ddl, new int[] {12, 13});
		fields.getField(701).setValorCampo("1");
		fields.getField(702).setValorCampo("IM1");
		fields.getField(712).setValorCampo("5");

		// Screen 12 yields page keys 1 and 2, and key 100 maps back to screen 13 through
		// getIDFichaItem.
		assertArrayEquals(new int[] {1, 2, 100}, fields.getChavesTelas());
		assertEquals(13, fields.getIDFichaItem(100));
		// Values come back in the order of the requested ids, with null for the unknown id 999.
		assertArrayEquals(new String[] {"5", null, "1", "IM1"},
				fields.recuperaValorFields(br.com.selsaren.util.Global.configuraArrayList(new Integer[] {712, 999, 701, 702})));
	}
}
