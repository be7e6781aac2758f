/*
 * Drives the coupling flows end to end through the main menu. Before each test, the setup loads
 * two espécies, one empresa, five frota units, the coupling parameter and the field definitions of
 * screens 141 and 142. Each test then opens the tile, works the screens as a user would and checks
 * the rows written. The helpers build the JSON that the table loaders accept, open the tile and
 * follow the screen it starts, and fill the desacoplamento filter dialog by row position. They
 * also flatten query results into "a|b;c|d;" text so that one assertion compares a whole table.
 */
package br.com.selsaren.IP.acoplamento;

import static br.com.selsaren.IP.Telas.campo;
import static br.com.selsaren.IP.Telas.mensagem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.SismaIP;
import br.com.selsaren.IP.Telas;
import br.com.selsaren.IP.TesteApp;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.gui.ListaDesacoplamento;
import br.com.selsaren.IP.gui.menus.MenuPrincipalIP;
import br.com.selsaren.IP.table.TabConfiguracao;
import br.com.selsaren.IP.table.TabEmpresa;
import br.com.selsaren.IP.table.TabEspecie;
import br.com.selsaren.IP.table.TabFrota;
import br.com.selsaren.IP.table.TabFrotaVinculo;
import br.com.selsaren.IP.table.TabParametro;
import br.com.selsaren.gui.cadastro.TelaCadastro;
import br.com.selsaren.table.TabConfigCampo;
import br.com.selsaren.table.TabConfigTela;

/**
 * Acoplar (TelaCadastro over 141/142) and desacoplar (ListaDesacoplamento) from the menu tile to the
 * stored rows, and the rules of the desacoplamento filter.
 */
public class AcoplamentoTest extends TesteApp {

	/**
	 * Created before each test and used by the configuration loaders and for direct SQL.
	 */
	private DBSqlDDL_IP ddl;

	@Before
	public void cadastros() throws Exception {
		ddl = new DBSqlDDL_IP();
		// Espécie 1 is the base type and 2 the coupled type; the locked espécie fields and the
		// filter values below rely on these codes.
		new TabEspecie().atualizaTabela(SismaIP.contexto, "[{\"codigo\":\"1\",\"descricao\":\"CAVALO\"},{\"codigo\":\"2\",\"descricao\":\"REBOQUE\"}]");
		new TabEmpresa().atualizaTabela(SismaIP.contexto, "[{\"codigo\":\"1\",\"descricao\":\"EMPRESA X\"}]");
		// Two cavalos (IDEQUI 10 and 11) and three reboques (21, 22 and 23), all of empresa 1;
		// FROTA_VINCULO and the saved rows refer to units by these IDEQUI values.
		new TabFrota().atualizaTabela(SismaIP.contexto, "[" + frota(1, 100, 10, "CAVALO 100") + "," + frota(1, 101, 11, "CAVALO 101") + ","
				+ frota(2, 201, 21, "REBOQUE 201") + "," + frota(2, 202, 22, "REBOQUE 202") + "," + frota(2, 203, 23, "REBOQUE 203") + "]");
		// Coupling type 0, under which the acoplar test expects the espécie fields to be prefilled
		// and locked.
		new TabParametro().atualizaTabela(SismaIP.contexto, "[{\"tipo_acoplamento\":\"0\"}]");
		new TabConfigTela(ddl).atualizaTabela(SismaIP.contexto, "[{\"ID_TELA\":141,\"TITULO\":\"Acoplamento\"},{\"ID_TELA\":142,\"TITULO\":\"Acopladas\"}]");
		// Screen 141 holds the base fields 8700 to 8702 (espécie, empresa, number) and screen 142
		// the item fields 8703 to 8705.
		new TabConfigCampo(ddl).atualizaTabela(SismaIP.contexto, "[" + definicaoCampo(141, 8700) + "," + definicaoCampo(141, 8701) + ","
				+ definicaoCampo(141, 8702) + "," + definicaoCampo(142, 8703) + "," + definicaoCampo(142, 8704) + ","
				+ definicaoCampo(142, 8705) + "]");
	}

	private static String frota(int espe, int nume, int id, String desc) {
		// Placa is "P" plus the number and chassi "C" plus the number, so frota(1, 100, 10, ...)
		// gives P100 and C100, which the acoplar test reads back.
		return "{\"codiEspe\":\"" + espe + "\",\"codiEmpr\":\"1\",\"numeEqui\":\"" + nume + "\",\"idEqui\":\"" + id
				+ "\",\"placa\":\"P" + nume + "\",\"chassi\":\"C" + nume + "\",\"desc\":\"" + desc + "\"}";
	}

	private static String definicaoCampo(int tela, int id) {
		// ORDEM equals the field id, so fields come in id order; all are on page 1, text type,
		// length 10, with OBRIGA and CONSISTE on.
		return "{\"ID_TELA\":" + tela + ",\"ID_OBJETO\":" + id + ",\"ORDEM\":" + id + ",\"PAGINA\":1,\"LABEL\":\"L" + id
				+ "\",\"TIPO_DADO\":0,\"TAMANHO\":10,\"OBRIGA\":1,\"CONSISTE\":1}";
	}

	/** FROTA_VINCULO rows "base:vinc" (IDEQUI). */
	private static void vinculos(String... pares) throws Exception {
		StringBuilder json = new StringBuilder("[");
		// Each pair such as "10:21" becomes one link row with VINC_DOCU 0, dated 01/02/2024 at
		// 0800; a comma goes before every object except the first, which is detected by the
		// builder holding more than its opening bracket.
		for (String par : pares)
			json.append(json.length() > 1 ? "," : "").append("{\"idEquiBase\":\"").append(par.split(":")[0]).append("\",\"idEquiVinc\":\"")
					.append(par.split(":")[1]).append("\",\"vincDocu\":\"0\",\"vincData\":\"01/02/2024\",\"vincHora\":\"0800\"}");
		new TabFrotaVinculo().atualizaTabela(SismaIP.contexto, json.append("]").toString());
	}

	/** Opens the ACOPLAMENTO tile and picks option (0 acoplar, 1 desacoplar); returns the screen it starts. */
	private Activity abrir(int opcao) throws Exception {
		// The coupling ficha is enabled in the configuration before the menu activity is built.
		new TabConfiguracao().atualizaTabela(SismaIP.contexto, "[{\"utiliza_ficha_acoplamento\":\"1\"}]");
		MenuPrincipalIP menu = Robolectric.buildActivity(MenuPrincipalIP.class).setup().get();
		menu.findViewById(R.id.item_acoplamento).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, opcao, opcao);
		// The activity started by the chosen option is followed, so the caller gets the screen the
		// user would land on.
		return Telas.seguir(menu);
	}

	private static String consulta(String sql) {
		StringBuilder sb = new StringBuilder();
		try (Cursor c = new DBSqlDDL_IP().getWritableDatabaseDefault().rawQuery(sql, null)) {
			while (c.moveToNext()) {
				// Columns are joined by "|" and each row ends with ";". Rows (10,21) and (10,22)
				// read "10|21;10|22;", no rows give "", and a NULL column prints as "null".
				for (int i = 0; i < c.getColumnCount(); i++)
					sb.append(i > 0 ? "|" : "").append(c.getString(i));
				sb.append(';');
			}
		}
		return sb.toString();
	}

	/**
	 * Rows of the desacoplamento filter in the order filtro takes its values: espécie, empresa and
	 * number of the base, then the same for the coupled unit.
	 */
	private static final int[] LINHAS = {R.id.tela_filtro_desacoplamento_row_espe_base, R.id.tela_filtro_desacoplamento_row_empr_base,
			R.id.tela_filtro_desacoplamento_row_equi_base, R.id.tela_filtro_desacoplamento_row_espe_vinc,
			R.id.tela_filtro_desacoplamento_row_empr_vinc, R.id.tela_filtro_desacoplamento_row_equi_vinc};

	/** Opens the filter dialog and fills it (base side, then coupled side; null leaves the field empty). */
	private static View filtro(Activity tela, String... valores) {
		tela.findViewById(R.id.lista_desacoplamento_bt_pesquisa).performClick();
		View dialogo = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		// At most six values, one per entry of LINHAS; each value goes into the first EditText of
		// its row, and a null leaves that row empty.
		for (int i = 0; i < valores.length; i++)
			if (valores[i] != null)
				Telas.views(dialogo.findViewById(LINHAS[i]), EditText.class).get(0).setText(valores[i]);
		return dialogo;
	}

	private static void pesquisar(Activity tela, String... valores) {
		filtro(tela, valores).findViewById(R.id.tela_filtro_desacoplamento_ok).performClick();
	}

	@Test
	public void acoplarCavaloComDoisReboques() throws Exception {
		// Option 0 is acoplar, which must land on a TelaCadastro.
		TelaCadastro tela = (TelaCadastro) abrir(0);
		// TIPO_ACOPLAMENTO 0: the espécie of the base (1) and of the coupled units (2) come locked
		assertEquals("1", campo(tela, 8700).getText().toString());
		assertTrue(!campo(tela, 8700).isEnabled());
		// The lookup button next to the locked espécie field is disabled as well.
		assertFalse(Telas.botao((View) campo(tela, 8700).getParent(), "…").isEnabled());
		campo(tela, 8701).setText("1");
		// 999 is not a registered unit, so Próximo is refused with a message quoting espécie,
		// empresa and number.
		campo(tela, 8702).setText("999");
		Telas.clicar(tela, "Próximo");
		assertTrue(mensagem(), mensagem().contains("[1 | 1 | 999]"));
		campo(tela, 8702).setText("100");
		String textos = Telas.textos(tela);
		// Typing 100 fills in the model, placa and chassi of cavalo 100 before the screen moves
		// on.
		assertTrue(textos, textos.contains("Modelo: CAVALO 100") && textos.contains("Placa: P100") && textos.contains("Chassi: C100"));
		Telas.clicar(tela, "Próximo");

		// Two items are added: reboque 201 by typing its number, and reboque 202 by searching for
		// placa "P" in the picker.
		for (String reboque : new String[] {"201", "P"}) {
			assertEquals("2", campo(tela, 8703).getText().toString());
			assertTrue(!campo(tela, 8703).isEnabled());
			campo(tela, 8704).setText("1");
			campo(tela, 8705).setText(reboque);
			if (reboque.startsWith("P")) {
				// the frota picker asks the search form; by placa "P" it lists the three units of espécie 2
				Telas.botao((View) campo(tela, 8705).getParent(), "…").performClick();
				AlertDialog formas = (AlertDialog) ShadowDialog.getLatestDialog();
				assertEquals("Placa", formas.getListView().getAdapter().getItem(2).toString());
				formas.getListView().performItemClick(null, 2, 2);
				AlertDialog lista = (AlertDialog) ShadowDialog.getLatestDialog();
				assertEquals(3, lista.getListView().getAdapter().getCount());
				// Position 2 of the search options is Placa; that search lists the three espécie-2
				// units, and picking position 1 fills in 202.
				lista.getListView().performItemClick(null, 1, 1);
				assertEquals("202", campo(tela, 8705).getText().toString());
			}
			Telas.clicar(tela, "Incluir item");
		}
		Telas.clicar(tela, "Gravar");

		// The header row has TIPODOCU "A" for base IDEQUI 10, espécie 1, empresa 1, number 100;
		// desacoplar writes "D" instead.
		assertEquals("A|10|1|1|100;", consulta("SELECT TIPODOCU, IDEQUI, CODIESPE, CODIEMPR, NUMEEQUI FROM ACOPLAMENTO"));
		// Both items belong to document 1 and are sorted by IDEQUI, so 21 (201) comes before 22
		// (202).
		assertEquals("1|21|2|1|201;1|22|2|1|202;", consulta("SELECT DOCUMENTO, FROTA_IDEQUI, FROTA_CODIESPE, FROTA_CODIEMPR, FROTA_NUMEEQUI FROM ACOPLAMENTO_ITEM ORDER BY 2"));
		// Saving also creates the links 10-21 and 10-22, with VINC_DOCU 0.
		assertEquals("10|21|0;10|22|0;", consulta("SELECT IDEQUI_BASE, IDEQUI_VINC, VINC_DOCU FROM FROTA_VINCULO ORDER BY 2"));
	}

	@Test
	public void desacoplarUmDosDoisReboques() throws Exception {
		// Cavalo 10 pulls reboques 21 and 22, and cavalo 11 pulls 23, which the base filter must
		// leave out.
		vinculos("10:21", "10:22", "11:23");
		Activity tela = abrir(1);
		assertTrue(tela instanceof ListaDesacoplamento);

		// the base frota comes from the picker, narrowed by the espécie and empresa typed
		View dialogo = filtro(tela, "1", "1");
		// LINHAS[2] is the base number row; its button opens the frota picker, and item 0 is taken
		// as the base, which the assertions below show to be IDEQUI 10.
		Telas.views(dialogo.findViewById(LINHAS[2]), Button.class).get(0).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		dialogo.findViewById(R.id.tela_filtro_desacoplamento_ok).performClick();
		RecyclerView lista = tela.findViewById(R.id.lista_desacoplamento_recyclerview);
		// The RecyclerView is measured and laid out by hand so that its rows are bound and their
		// texts and checkboxes can be read.
		lista.measure(0, 0);
		lista.layout(0, 0, 480, 2000);
		String textos = Telas.textos(tela);
		assertTrue(textos, textos.contains("201 - REBOQUE 201") && textos.contains("202 - REBOQUE 202") && !textos.contains("203"));
		// Only the two links of base 10 are listed.
		assertEquals(2, lista.getAdapter().getItemCount());

		// Ticking the first row (reboque 201) and saving removes that link alone.
		Telas.views(lista.getChildAt(0), CheckBox.class).get(0).performClick();
		tela.findViewById(R.id.lista_desacoplamento_bt_gravar).performClick();

		assertEquals("Gravação concluída.", mensagem());
		// Link 10-21 is gone, while 10-22 and the unrelated 11-23 remain.
		assertEquals("10|22;11|23;", consulta("SELECT IDEQUI_BASE, IDEQUI_VINC FROM FROTA_VINCULO ORDER BY 1, 2"));
		assertEquals("D|10|1|1|100;", consulta("SELECT TIPODOCU, IDEQUI, CODIESPE, CODIEMPR, NUMEEQUI FROM ACOPLAMENTO"));
		// The document gets a single item, for reboque 201, the unit that was unticked from its
		// base.
		assertEquals("1|21|2|201;", consulta("SELECT DOCUMENTO, FROTA_IDEQUI, FROTA_CODIESPE, FROTA_NUMEEQUI FROM ACOPLAMENTO_ITEM"));
	}

	@Test
	public void filtroPedeCadaLadoCompletoOuVazioEFrotaExistente() throws Exception {
		vinculos("10:21", "11:23");
		Activity tela = abrir(1);
		RecyclerView lista = tela.findViewById(R.id.lista_desacoplamento_recyclerview);

		// Each search checks one rule in turn: an empty filter, a base side without a number, a
		// base without espécie, an unknown base, a coupled side without espécie, and an unknown
		// coupled unit.
		pesquisar(tela);
		assertEquals("Informe o número da frota base ou da frota acoplada.", mensagem());
		pesquisar(tela, "1", "1", null, null, null, "203");
		assertEquals("Frota base incompleta: informe o número da frota.", mensagem());
		pesquisar(tela, null, "1", "100");
		assertEquals("Informe a espécie da frota base.", mensagem());
		pesquisar(tela, "1", "1", "999");
		assertEquals("Frota base não cadastrada.", mensagem());
		pesquisar(tela, "1", "1", "100", null, null, "203");
		assertEquals("Informe a espécie da frota acoplada.", mensagem());
		pesquisar(tela, null, null, null, "2", "1", "299");
		assertEquals("Frota acoplada não cadastrada.", mensagem());
		// No search passed validation, so the list never received an adapter.
		assertEquals(null, lista.getAdapter());

		// only the coupled side: the link of that unit, whatever its base
		pesquisar(tela, null, null, null, "2", "1", "203");
		assertEquals(1, lista.getAdapter().getItemCount());
		assertEquals("Filtro da pesquisa:\nFrota acoplada: 2-1-203", ((TextView) tela.findViewById(R.id.lista_desacoplamento_tv_filtro)).getText().toString());

		// nothing ticked
		tela.findViewById(R.id.lista_desacoplamento_bt_gravar).performClick();
		// Saving with nothing ticked fails validation and writes no ACOPLAMENTO row.
		assertEquals("Falha na validação: Marque ao menos um acoplamento para desacoplar.", mensagem());
		assertEquals("", consulta("SELECT * FROM ACOPLAMENTO"));
	}

	@Test
	public void desacoplarSemTelaConfiguradaAvisaESai() throws Exception {
		// With no screen definitions at all, desacoplar shows a toast asking for a configuration
		// sync and finishes its screen.
		ddl.getWritableDatabaseDefault().execSQL("DELETE FROM CONFIGTELA");
		Activity tela = abrir(1);
		assertEquals("Ficha sem configuração válida. Faça o sincronismo das configurações.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(tela.isFinishing());
	}
}
