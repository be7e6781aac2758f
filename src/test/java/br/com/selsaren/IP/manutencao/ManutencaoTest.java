/*
 * Fills in the Manutenção form from its menu tile through its three screens (header 12, lubricant
 * items 13, filter items 143), then reads back the rows stored in MANUTENCAO, MANUTENCAO_LB and
 * MANUTENCAO_FT. It also checks how the troca, remonta, amostragem and filter check boxes fill,
 * clear and lock fields. @Before loads the cadastros and the compartment and filter standards, and
 * it defines the three screens through ficha. Each test then calls abrir, which writes the
 * configuration, opens the form and fills the header, so every test starts on the lubricant page.
 * The helpers reach fields by their ID_OBJETO through Telas.campo.
 */
package br.com.selsaren.IP.manutencao;

import static br.com.selsaren.IP.Telas.campo;
import static br.com.selsaren.IP.Telas.mensagem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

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
import br.com.selsaren.IP.gui.menus.MenuConsulta;
import br.com.selsaren.IP.gui.menus.MenuPrincipalIP;
import br.com.selsaren.IP.table.TabConfiguracao;
import br.com.selsaren.IP.table.TabEmpresa;
import br.com.selsaren.IP.table.TabFiltro;
import br.com.selsaren.IP.table.TabImplFiltro;
import br.com.selsaren.IP.table.TabImplOperLocal;
import br.com.selsaren.IP.table.TabImplemento;
import br.com.selsaren.IP.table.TabPadCompa;
import br.com.selsaren.IP.table.TabPadFiltro;
import br.com.selsaren.IP.table.TabParametro;
import br.com.selsaren.IP.table.TabPonto;
import br.com.selsaren.gui.cadastro.TelaCadastro;
import br.com.selsaren.table.TabConfigCampo;
import br.com.selsaren.table.TabConfigTela;

/**
 * The Manutenção form (screens 12, 13, 143) from the menu tile to MANUTENCAO, MANUTENCAO_LB and
 * MANUTENCAO_FT, and the rules of its lubricant and filter items.
 */
public class ManutencaoTest extends TesteApp {

	/**
	 * One helper serves both the table loaders and the direct queries, so both see the same
	 * database.
	 */
	private final DBSqlDDL_IP ddl = new DBSqlDDL_IP();

	@Before
	public void cadastros() throws Exception {
		new TabEmpresa().atualizaTabela(SismaIP.contexto, "[{\"codigo\":\"1\",\"descricao\":\"EMPRESA X\"}]");
		new TabImplemento().atualizaTabela(SismaIP.contexto, "[{\"empresa\":\"1\",\"implemento\":\"IM1\",\"descricao\":\"CARRETA\"}]");
		// Ponto 3 is the value abrir types into field 700, and it is also what the consumo query
		// later filters on.
		new TabPonto().atualizaTabela(SismaIP.contexto, "[{\"codigo\":\"3\",\"descricao\":\"PATIO\",\"tipopoab\":\"1\"}]");
		new TabParametro().atualizaTabela(SismaIP.contexto, "[{\"informa_comp\":\"1\",\"local\":\"1\",\"operacao\":\"3\"}]");
		// Operation 77 is what MANUTENCAO.CODIOPER receives in the first test.
		new TabImplOperLocal().atualizaTabela(SismaIP.contexto, "[{\"empresa\":\"1\",\"equipamento\":\"IM1\",\"operacao\":\"77\",\"codilotr\":\"66\"}]");
		// compartment 5: troca 20 l ± 5 % with cause 9; remonta cause 11. Filter 8: troca cause 4
		new TabPadCompa().atualizaTabela(SismaIP.contexto, "[{\"empresa\":\"1\",\"equipamento\":\"IM1\",\"compartimento\":\"5\",\"trocremo\":\"1\","
				+ "\"codicama\":\"9\",\"quant\":\"20\",\"erroVolume\":\"5\"},{\"empresa\":\"1\",\"equipamento\":\"IM1\",\"compartimento\":\"5\","
				+ "\"trocremo\":\"2\",\"codicama\":\"11\",\"quant\":\"10\",\"erroVolume\":\"5\"}]");
		// Filter 8 on IM1 has troca (indimanu 1) with standard cause 4, which the troca box copies
		// into field 726.
		new TabPadFiltro().atualizaTabela(SismaIP.contexto, "[{\"empresa\":\"1\",\"implemento\":\"IM1\",\"filtro\":\"8\",\"indimanu\":\"1\",\"codicama\":\"4\"}]");
		// Header fields 700–702 are consisted and 703 is not.
		ficha(12, "Manutenção", "700:1", "701:1", "702:1", "703:0");
		// 715 is the only field of type 5. The tests type decimal quantities such as "20,5" into
		// it.
		ficha(13, "Lubrificante", "712:0", "713:0", "714:0", "715:0:5", "716:0", "717:0", "721:0");
		ficha(143, "Filtro", "723:0", "724:0", "726:0");
	}

	/** Screen definition: fields "id:consiste[:tipo_dado]" (tipo 0 if left out), one page, none required. */
	private void ficha(int id, String titulo, String... campos) throws Exception {
		// Each spec splits on ':'. For example, "715:0:5" gives ID_OBJETO 715, CONSISTE 0 and
		// TIPO_DADO 5, while ORDEM is the spec's position. The label is "L" plus the id, which is
		// how the required-field message reads "L721".
		new TabConfigTela(ddl).atualizaTabela(SismaIP.contexto, "[{\"ID_TELA\":" + id + ",\"TITULO\":\"" + titulo + "\"}]");
		StringBuilder json = new StringBuilder("[");
		for (int i = 0; i < campos.length; i++) {
			String[] c = campos[i].split(":");
			json.append(i > 0 ? "," : "").append("{\"ID_TELA\":").append(id).append(",\"ID_OBJETO\":").append(c[0]).append(",\"ORDEM\":")
					.append(i).append(",\"PAGINA\":1,\"LABEL\":\"L").append(c[0]).append("\",\"TIPO_DADO\":").append(c.length > 2 ? c[2] : "0").append(",\"TAMANHO\":20,\"OBRIGA\":0,\"CONSISTE\":")
					.append(c[1]).append("}");
		}
		new TabConfigCampo(ddl).atualizaTabela(SismaIP.contexto, json.append("]").toString());
	}

	/**
	 * Sets the form options, with amostragem allowed or not, then opens the tile. It fills the
	 * header with ponto 3, empresa 1, implement IM1 and reading 123456, and moves to the lubricant
	 * page.
	 */
	private TelaCadastro abrir(String amostragem) throws Exception {
		new TabConfiguracao().atualizaTabela(SismaIP.contexto, "[{\"utiliza_ficha_manutencao\":\"1\",\"utiliza_compartimento\":\"2\","
				+ "\"utiliza_filtro\":\"1\",\"permite_informar_amostragem\":\"" + amostragem + "\"}]");
		MenuPrincipalIP menu = Robolectric.buildActivity(MenuPrincipalIP.class).setup().get();
		menu.findViewById(R.id.item_lubrificacao).performClick();
		TelaCadastro tela = (TelaCadastro) Telas.seguir(menu);
		texto(tela, 700, "3");
		texto(tela, 701, "1");
		texto(tela, 702, "IM1");
		texto(tela, 703, "123456");
		Telas.clicar(tela, "Próximo");
		return tela;
	}

	private static void texto(TelaCadastro tela, int id, String valor) {
		campo(tela, id).setText(valor);
	}

	private static String valor(TelaCadastro tela, int id) {
		return campo(tela, id).getText().toString();
	}

	private static void marcar(TelaCadastro tela, int idCheckBox) {
		tela.findViewById(idCheckBox).performClick();
	}

	/**
	 * Climbs from the field to its enclosing TableRow and reports that row's visibility, since
	 * hiding a field hides its whole row.
	 */
	private static boolean linhaVisivel(TelaCadastro tela, int id) {
		ViewParent p = campo(tela, id).getParent();
		while (!(p instanceof TableRow))
			p = p.getParent();
		return ((View) p).getVisibility() == View.VISIBLE;
	}

	/** The rows of the table, columns joined by "|", rows by ";" in insertion order. */
	private String linhas(String tabela, String colunas) {
		// For example, two rows give "1|5|900;3|5|900;". SQL NULL appears as "null", and ORDER BY
		// ROWID keeps insertion order.
		StringBuilder sb = new StringBuilder();
		try (Cursor c = ddl.getWritableDatabaseDefault().rawQuery("SELECT " + colunas.replace("|", ",") + " FROM " + tabela + " ORDER BY ROWID", null)) {
			while (c.moveToNext()) {
				for (int i = 0; i < c.getColumnCount(); i++)
					sb.append(i > 0 ? "|" : "").append(c.getString(i));
				sb.append(";");
			}
		}
		return sb.toString();
	}

	@Test
	public void fichaDoMenuAteAsLinhasGravadas() throws Exception {
		TelaCadastro tela = abrir("0");
		assertEquals("Manutenção", tela.getTitle().toString());

		// no item yet: saving is refused
		Telas.clicar(tela, "Próximo");
		// Gravar is refused while both item lists are empty. Anterior goes back to the lubricant
		// page.
		Telas.clicar(tela, "Gravar");
		assertEquals("Inclua ao menos um item antes de gravar.", mensagem());
		Telas.clicar(tela, "Anterior");

		// troca: quantity and cause come from the compartment's standard
		texto(tela, 712, "5");
		// Troca on compartment 5 copies the standard quantity 20 and cause 9.
		marcar(tela, R.id.cb_lubrificacao_troca);
		assertEquals("20", valor(tela, 715));
		assertEquals("9", valor(tela, 717));
		// 20,5 lies within 20 ± 5 % (19 to 21), so no justification is needed.
		texto(tela, 715, "20,5");
		texto(tela, 714, "900");
		Telas.clicar(tela, "Incluir item");

		// amostragem alone: no quantity, the sample flag typed
		texto(tela, 712, "5");
		// Amostragem alone locks the quantity. Field 716 is the flask flag, and it ends up as
		// FRASCO 1.
		marcar(tela, R.id.cb_lubrificacao_amostragem);
		assertFalse(campo(tela, 715).isEnabled());
		texto(tela, 714, "900");
		texto(tela, 716, "1");
		Telas.clicar(tela, "Incluir item");

		// listed; the row menu takes the item back to the screen for editing
		ViewGroup lista = (ViewGroup) Telas.botao(tela.getWindow().getDecorView(), "Incluir item").getParent();
		ViewGroup itens = (ViewGroup) lista.getChildAt(1);
		assertEquals(2, itens.getChildCount());
		assertTrue(((TextView) itens.getChildAt(1).findViewById(R.id.linha_1)).getText().toString().startsWith("Tipo: Amostra"));
		itens.getChildAt(1).findViewById(R.id.layout_opcao_menu_item_consulta).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
		// Choosing the first option in the row menu removes the row and puts its values back on
		// the screen. The compartment stays locked while the item is edited.
		assertEquals(1, itens.getChildCount());
		assertEquals("1", valor(tela, 716));
		assertFalse(campo(tela, 712).isEnabled());
		Telas.clicar(tela, "Incluir item");
		// Including it again brings the count back to two.
		assertEquals(2, itens.getChildCount());

		Telas.clicar(tela, "Próximo");
		texto(tela, 723, "8");
		marcar(tela, R.id.cb_filtro_troca);
		assertEquals("4", valor(tela, 726));
		Telas.clicar(tela, "Incluir item");
		Telas.clicar(tela, "Gravar");

		assertEquals("Ficha gravada.", mensagem());
		// Only the header row; CODIOPER comes from the implement's operation 77.
		assertEquals("3|1|IM1|123456|77|0;", linhas("MANUTENCAO", "CODIPOMA|CODIEMPR|CODIIMPL|MEDICAO|CODIOPER|CODILOTR"));
		String documento = linhas("MANUTENCAO", "DOCUMENTO");
		// documento ends in ";", so doubling it matches two lubricant rows that share the
		// document.
		assertEquals(documento + documento, linhas("MANUTENCAO_LB", "DOCUMENTO"));
		// The troca row stores 20.5 with a dot, although 20,5 was typed. The amostragem row has
		// TIPO 3 with quantity and cause null.
		assertEquals("1|5|900|20.5|9|0;3|5|900|null|null|1;", linhas("MANUTENCAO_LB", "TIPO|CODICOMP|CODIMATE|QTD|CODICAMA|FRASCO"));
		// Replacing the ";" turns the document into the first column of the single filter row.
		assertEquals(documento.replace(";", "|") + "1|8|4;", linhas("MANUTENCAO_FT", "DOCUMENTO|TIPO|CODIFILT|CODICAMA"));

		// the Consumo de material of the ponto totals the quantity as typed
		Activity base = Robolectric.buildActivity(Activity.class).setup().get();
		new MenuConsulta(base).findViewById(R.id.dialog_consulta_consumo_material).performClick();
		Activity consumo = Telas.seguir(base);
		((EditText) ((ViewGroup) Telas.botao(consumo.getWindow().getDecorView(), "…").getParent()).getChildAt(0)).setText("3");
		Telas.clicar(consumo, "Pesquisar");
		// The total is 20,50: only the troca quantity counts, because the amostragem row has none.
		assertTrue(Telas.textos(consumo), Telas.textos(consumo).endsWith("   Total: 20,50\n"));
	}

	@Test
	public void trocaERemontaTrazemOsPadroesEAAmostragemTravaOsCampos() throws Exception {
		// amostragem allowed only with troca
		TelaCadastro tela = abrir("1");
		CheckBox amostragem = tela.findViewById(R.id.cb_lubrificacao_amostragem);
		texto(tela, 712, "5");
		texto(tela, 714, "900");

		// remonta: the cause only; sample locked; amostragem refused with remonta
		marcar(tela, R.id.cb_lubrificacao_remonta);
		// Remonta leaves the quantity empty and brings cause 11 from the compartment's trocremo 2
		// standard.
		assertEquals("|11", valor(tela, 715) + "|" + valor(tela, 717));
		assertFalse(campo(tela, 716).isEnabled());
		// With remonta checked, the click on amostragem is undone.
		marcar(tela, R.id.cb_lubrificacao_amostragem);
		assertFalse(amostragem.isChecked());

		// troca replaces remonta; with amostragem the sample opens
		marcar(tela, R.id.cb_lubrificacao_troca);
		assertFalse(((CheckBox) tela.findViewById(R.id.cb_lubrificacao_remonta)).isChecked());
		assertEquals("20|9", valor(tela, 715) + "|" + valor(tela, 717));
		marcar(tela, R.id.cb_lubrificacao_amostragem);
		assertTrue(amostragem.isChecked());
		assertTrue(campo(tela, 716).isEnabled() && campo(tela, 715).isEnabled());

		// amostragem alone: lubricant, quantity and cause cleared, quantity locked
		marcar(tela, R.id.cb_lubrificacao_troca);
		assertEquals("||", valor(tela, 714) + "|" + valor(tela, 715) + "|" + valor(tela, 717));
		assertFalse(campo(tela, 715).isEnabled());
		assertTrue(campo(tela, 716).isEnabled());
	}

	@Test
	public void trocaForaDaToleranciaPedeJustificativaEOFiltroTrazACausa() throws Exception {
		TelaCadastro tela = abrir("0");
		texto(tela, 712, "5");
		marcar(tela, R.id.cb_lubrificacao_troca);
		// The justification row stays hidden while the quantity is within tolerance.
		assertFalse(linhaVisivel(tela, 721));

		// 20 l ± 5 %: 21,5 asks for the justification, which is required
		texto(tela, 715, "21,5");
		assertTrue(linhaVisivel(tela, 721));
		Telas.clicar(tela, "Incluir item");
		assertEquals("L721: preenchimento obrigatório.", mensagem());
		texto(tela, 715, "21");
		assertFalse(linhaVisivel(tela, 721));

		// filter: the picker lists the implement's filters, the chosen one shows its description;
		// troca brings its standard cause; limpeza has none and clears it
		new TabFiltro().atualizaTabela(SismaIP.contexto, "[{\"codigo\":\"8\",\"descricao\":\"AR\"},{\"codigo\":\"9\",\"descricao\":\"OLEO\"},"
				+ "{\"codigo\":\"10\",\"descricao\":\"DIESEL\"}]");
		// Filters 8 and 9 belong to IM1 and 10 to IM2, so the picker lists only the first two.
		new TabImplFiltro().atualizaTabela(SismaIP.contexto, "[{\"empresa\":\"1\",\"implemento\":\"IM1\",\"filtro\":\"8\"},"
				+ "{\"empresa\":\"1\",\"implemento\":\"IM1\",\"filtro\":\"9\"},{\"empresa\":\"1\",\"implemento\":\"IM2\",\"filtro\":\"10\"}]");
		Telas.clicar(tela, "Próximo");
		Telas.botao((View) campo(tela, 723).getParent(), "…").performClick();
		ListView filtros = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals("2: 8 - AR|9 - OLEO", filtros.getCount() + ": " + filtros.getItemAtPosition(0) + "|" + filtros.getItemAtPosition(1));
		filtros.performItemClick(null, 0, 0);
		// The chosen filter's description shows in the TextView next to the field's container.
		assertEquals("AR", ((TextView) ((ViewGroup) campo(tela, 723).getParent().getParent()).getChildAt(1)).getText().toString());
		marcar(tela, R.id.cb_filtro_troca);
		assertEquals("4", valor(tela, 726));
		// Limpeza unchecks troca and clears the cause that troca had filled.
		marcar(tela, R.id.cb_filtro_limpeza);
		assertFalse(((CheckBox) tela.findViewById(R.id.cb_filtro_troca)).isChecked());
		assertEquals("", valor(tela, 726));
	}

	@Test
	public void itemComValorJustificativaEFrascoMostraAsSeteLinhas() {
		// Values are keyed by field id, as the form's items are, and the adapter is built directly
		// for screen 13.
		java.util.Hashtable<String, String> item = new java.util.Hashtable<>();
		String[][] valores = {{"713", "1"}, {"712", "5"}, {"714", "900"}, {"715", "30"}, {"717", "9"},
				{"720", "12"}, {"721", "2"}, {"716", "1"}, {"719", "FR-1"}};
		for (String[] v : valores)
			item.put(v[0], v[1]);
		java.util.ArrayList<java.util.Hashtable<String, String>> lista = new java.util.ArrayList<>();
		lista.add(item);

		ViewGroup linhas = (ViewGroup) ((ViewGroup) new br.com.selsaren.IP.cadastro.ListaItemAdapter(SismaIP.contexto, null, 13, lista)
				.getView(0, null, null)).getChildAt(0);

		int visiveis = 0;
		for (int i = 0; i < linhas.getChildCount(); i++)
			if (linhas.getChildAt(i).getVisibility() == View.VISIBLE)
				visiveis++;
		// Of the rows in the item view, seven are visible for these values. The seventh row
		// carries the flask FR-1.
		assertEquals(7, visiveis);
		assertTrue(((TextView) linhas.getChildAt(6)).getText().toString().contains("FR-1"));
	}
}
