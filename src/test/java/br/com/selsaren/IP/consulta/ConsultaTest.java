/*
 * Checks the consultation screens and queries against a fixed set of saved fichas. fichasGravadas
 * loads the lookup tables from JSON and inserts lavagem, engraxamento and manutenção rows before
 * every test. Most tests then chain the helpers: lista builds the filter activity for a DBTab,
 * pesquisa fills in the period and situação and follows to the list, and opcao taps the first form
 * and an option and reads the dialog that opens. The expected document numbers (lavagens 1 and 2,
 * manutenção 1) match the order of the inserts in setup.
 */
package br.com.selsaren.IP.consulta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import br.com.selsaren.IP.R;
import br.com.selsaren.IP.SismaIP;
import br.com.selsaren.IP.Telas;
import br.com.selsaren.IP.TesteApp;
import br.com.selsaren.IP.database.DBEngraxamento;
import br.com.selsaren.IP.database.DBLavagem;
import br.com.selsaren.IP.database.DBManutencao;
import br.com.selsaren.IP.database.DBSqlDDL_IP;
import br.com.selsaren.IP.gui.ListaConsumoMaterial;
import br.com.selsaren.IP.gui.menus.MenuConsulta;
import br.com.selsaren.IP.table.TabEmpresa;
import br.com.selsaren.IP.table.TabImplemento;
import br.com.selsaren.IP.table.TabMaterial;
import br.com.selsaren.IP.table.TabPonto;
import br.com.selsaren.IP.table.TabPontoMaterial;
import br.com.selsaren.database.DBConnection;
import br.com.selsaren.database.DBSqlDML;
import br.com.selsaren.database.DBTab;
import br.com.selsaren.gui.consulta.DadosConsulta;
import br.com.selsaren.gui.consulta.FiltroConsulta;

/** Two lavagens (10/03 pending, 15/03 sent), an engraxamento and a manutenção with 3 lubrication items. */
public class ConsultaTest extends TesteApp {

	/**
	 * Runs before each test. The lookup tables are loaded first, so the lists can join codes to
	 * descriptions such as PONTO OFICINA and TRATOR.
	 */
	@Before
	public void fichasGravadas() throws Exception {
		new TabEmpresa().atualizaTabela(SismaIP.contexto, "[{\"codigo\":\"1\",\"descricao\":\"EMPRESA X\"}]");
		new TabPonto().atualizaTabela(SismaIP.contexto, "[{\"codigo\":\"5\",\"descricao\":\"PONTO OFICINA\"}]");
		new TabImplemento().atualizaTabela(SismaIP.contexto, "[{\"empresa\":\"1\",\"implemento\":\"A01\",\"descricao\":\"TRATOR\"}]");
		new TabMaterial().atualizaTabela(SismaIP.contexto, "[{\"codigo\":\"10\",\"descricao\":\"OLEO 15W40\"},{\"codigo\":\"11\",\"descricao\":\"GRAXA\"}]");
		// Only ponto 5 is linked to material 10, and material 11 is linked to ponto 6. The
		// material picker for ponto 5 therefore lists OLEO 15W40 alone.
		new TabPontoMaterial().atualizaTabela(SismaIP.contexto, "[{\"indicador\":\"1\",\"ponto\":\"5\",\"material\":\"10\"},{\"indicador\":\"1\",\"ponto\":\"6\",\"material\":\"11\"}]");
		// The two lavagens differ in both date and ENVIO (0 pending, 1 sent), so the period filter
		// and the situação filter can each separate them.
		grava("LAVAGEM", "DATA_F", "10/03/2024", "HORA_F", "08:00", "CODIEMPR", "1", "CODIIMPL", "A01", "CODIPOAB", "5", "ENVIO", "0");
		grava("LAVAGEM", "DATA_F", "15/03/2024", "HORA_F", "09:00", "CODIEMPR", "1", "CODIIMPL", "A01", "CODIPOAB", "5", "ENVIO", "1");
		grava("ENGRAXAMENTO", "DATA_F", "10/03/2024", "HORA_F", "08:30", "CODIEMPR", "1", "CODIIMPL", "A01", "CODIPOAB", "5",
				"CODILUBR", "10", "QTD", "2.5", "ENVIO", "0");
		// No ENVIO is set on the header. As the last test shows, the manutenção's status comes
		// from its items, which are all 0.
		grava("MANUTENCAO", "DATAI", "10/03/2024", "HORAI", "07:00", "DATAF", "10/03/2024", "HORAF", "07:40",
				"DATAHORA_I", "2024-03-10 07:00:00", "CODIEMPR", "1", "CODIIMPL", "A01", "CODIPOMA", "5");
		// Items of manutenção 1: material 10 twice (1.5 + 2.25 = 3.75) and material 11 once (4).
		// These are the totals the consumption test expects.
		grava("MANUTENCAO_LB", "DOCUMENTO", "1", "TIPO", "1", "CODIMATE", "10", "QTD", "1.5", "ENVIO", "0");
		grava("MANUTENCAO_LB", "DOCUMENTO", "1", "TIPO", "2", "CODIMATE", "10", "QTD", "2.25", "ENVIO", "0");
		grava("MANUTENCAO_LB", "DOCUMENTO", "1", "TIPO", "1", "CODIMATE", "11", "QTD", "4", "ENVIO", "0");
	}

	/**
	 * campos alternates column name and value, so an odd count throws at campos[i + 1]. Every
	 * value is stored as a string. The insert result must be positive, so a failed insert stops
	 * the setup there.
	 */
	private static void grava(String tabela, String... campos) {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < campos.length; i += 2)
			cv.put(campos[i], campos[i + 1]);
		assertTrue(new DBSqlDML(DBConnection.getInstance(new DBSqlDDL_IP())).insert(tabela, cv) > 0);
	}

	/** Fills the filter (dates, situação: 0 pendentes, 1 enviadas, 2 todas) and opens the list. */
	private static Activity pesquisa(Activity filtro, String dataInicial, String dataFinal, int situacao) {
		// The views are picked by position: EditText 0 is the initial date, EditText 1 the final
		// date, Spinner 1 the situação and Button 0 the search.
		List<EditText> datas = Telas.views(filtro, EditText.class);
		datas.get(0).setText(dataInicial);
		datas.get(1).setText(dataFinal);
		Telas.views(filtro, Spinner.class).get(1).setSelection(situacao);
		Telas.views(filtro, Button.class).get(0).performClick();
		// The activity returned here is the list the tests read and tap.
		return Telas.seguir(filtro);
	}

	private static Activity lista(DBTab tabela, int situacao) {
		// The DBTab travels as the CONSULTA_DB extra and decides which table the filter searches.
		// The fixed period covers every fixture row.
		Intent intent = new Intent(SismaIP.contexto, FiltroConsulta.class).putExtra("CONSULTA_DB", tabela);
		return pesquisa(Robolectric.buildActivity(FiltroConsulta.class, intent).setup().get(), "01/03/2024", "31/03/2024", situacao);
	}

	/** Taps the first form of the list, then the option; returns the message shown. */
	private static String opcao(Activity lista, int opcao) {
		// Taps the first TextView whose text starts with "Doc.:", which is the first form in list
		// order. That tap opens the options dialog.
		for (TextView tv : Telas.views(lista, TextView.class))
			if (tv.getText().toString().startsWith("Doc.:")) {
				tv.performClick();
				break;
			}
		// The option is chosen by index. The latest dialog after the click is the one that option
		// opened, and its title and message are returned joined by a newline.
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(opcao);
		AlertDialog mostrado = ShadowAlertDialog.getLatestAlertDialog();
		return Shadows.shadowOf(mostrado).getTitle() + "\n" + Shadows.shadowOf(mostrado).getMessage();
	}

	@Test
	public void consultaDeLavagensListaAsFichasDoPeriodo() {
		// A bare Activity hosts MenuConsulta. Tapping the lavagem entry starts the filter from
		// this activity, and Telas.seguir then picks that filter up.
		Activity base = Robolectric.buildActivity(Activity.class).setup().get();
		MenuConsulta menu = new MenuConsulta(base);
		menu.findViewById(R.id.dialog_consulta_lavagem).performClick();

		// Situação 2 (todas) lists both lavagens, the pending and the sent one.
		String texto = Telas.textos(pesquisa(Telas.seguir(base), "01/03/2024", "31/03/2024", 2));

		assertTrue(texto, texto.contains("Doc.: 1   Data: 10/03/2024\nPonto: 5 - PONTO OFICINA\nFrota: 1-A01 - TRATOR"));
		assertTrue(texto, texto.contains("Doc.: 2   Data: 15/03/2024"));
	}

	@Test
	public void detalhesDoEngraxamentoComAsDescricoes() {
		// Situação 0 (pendentes) lists the engraxamento, because it was saved with ENVIO 0.
		Activity lista = lista(new DBEngraxamento(), 0);
		String texto = Telas.textos(lista);
		// The time and the implement both show (the list key FIELD_SEM_LABEL_1 was repeated)
		assertTrue(texto, texto.contains("Data: 10/03/2024   08:30\nPonto: 5 - PONTO OFICINA\nFrota: 1-A01 - TRATOR\nLubr.: 10 - OLEO 15W40"));

		String detalhes = opcao(lista, 0);

		assertTrue(detalhes, detalhes.contains("Empresa: 1 - EMPRESA X"));
		assertTrue(detalhes, detalhes.contains("Lubrificante: 10 - OLEO 15W40"));
		// The stored 2.5 is shown with a decimal comma and two places, as 2,50.
		assertTrue(detalhes, detalhes.contains("Quantidade: 2,50"));
	}

	@Test
	public void itensDaManutencaoComAsDescricoes() {
		Activity lista = lista(new DBManutencao(), 0);

		// On the manutenção list, option 0 gives details, option 1 the items and option 2 the
		// photos. The item expected with 1,50 is the TIPO 1 row, which shows as Troca.
		String itens = opcao(lista, 1);

		assertTrue(itens, itens.startsWith("Itens\nLubrificantes\n"));
		assertTrue(itens, itens.contains("Lubr.: 10 - OLEO 15W40\nTipo: Troca   Qtde.: 1,50"));
		assertTrue(itens, itens.contains("Lubr.: 11 - GRAXA"));
		// The same list is reused for the photo option. No photos were recorded, so the message is
		// "Sem fotos.".
		assertEquals("Documento 1\nSem fotos.", opcao(lista, 2));
	}

	/** Taps the picker button of the field ("…") and returns the codes and descriptions it lists. */
	private static String escolha(Button botao) {
		// The field's button opens an androidx AlertDialog, and the cast fails if the latest
		// dialog is of another class. Each adapter item's text is appended with a trailing ';'.
		// Item 0 is then clicked, which writes its code into the field.
		botao.performClick();
		ListView lista = ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lista.getAdapter().getCount(); i++)
			sb.append(lista.getAdapter().getItem(i)).append(';');
		lista.performItemClick(null, 0, 0);
		return sb.toString();
	}

	@Test
	public void consumoDeMaterialTotalizaPorMaterialEExigeOPonto() {
		Activity tela = Robolectric.buildActivity(ListaConsumoMaterial.class).setup().get();
		// The last Button is the search. The buttons before it are the field pickers used further
		// down.
		Button pesquisar = Telas.views(tela, Button.class).get(Telas.views(tela, Button.class).size() - 1);
		pesquisar.performClick();
		// With no ponto entered, the search only shows a message after the Pesquisar label.
		assertTrue(Telas.textos(tela).endsWith("Pesquisar\nInforme o ponto.\n"));

		// an unknown ponto is refused with its table's message, before any search
		List<EditText> campos = Telas.views(tela, EditText.class);
		// Code 77 is not in the ponto table, so the search is refused with that table's message.
		campos.get(0).setText("77");
		pesquisar.performClick();
		assertTrue(Telas.textos(tela), Telas.textos(tela).endsWith("Pesquisar\nPonto [77] não cadastrado.\n"));

		// the pickers: the pontos, then the chosen ponto's materials
		campos.get(0).setText("");
		// Only ponto 5 was loaded, so the picker lists one entry, and choosing it fills field 0
		// with 5.
		assertEquals("5 - PONTO OFICINA;", escolha(Telas.views(tela, Button.class).get(0)));
		assertEquals("5", campos.get(0).getText().toString());
		// Only material 10 is linked to ponto 5, so the material picker lists it alone.
		assertEquals("10 - OLEO 15W40;", escolha(Telas.views(tela, Button.class).get(1)));
		assertEquals("10", campos.get(1).getText().toString());
		// Field 1 is cleared so the search covers all materials. Fields 2 and 4 take the period.
		campos.get(1).setText("");
		campos.get(2).setText("01/03/2024");
		campos.get(4).setText("31/03/2024");
		pesquisar.performClick();
		String texto = Telas.textos(tela);
		// Material 10: 1.5 + 2.25 = 3.75. Material 11: 4 shown as 4,00. The engraxamento's 2.5 of
		// material 10 is not part of the 3.75.
		assertTrue(texto, texto.endsWith("10 - OLEO 15W40   Total: 3,75\n11 - GRAXA   Total: 4,00\n"));

		// Checking box 0 switches to the detailed listing. Each item line shows the manutenção's
		// document and start date and time, and the material's total follows the lines.
		Telas.views(tela, CheckBox.class).get(0).setChecked(true);
		pesquisar.performClick();
		texto = Telas.textos(tela);
		assertTrue(texto, texto.contains("10 - OLEO 15W40\n   Doc. 1   10/03/2024 07:00   Qtd.: 1,50\n   Doc. 1   10/03/2024 07:00   Qtd.: 2,25\n   Total: 3,75\n"));
	}

	/**
	 * Joins the DOCUMENTO of each row with spaces. An empty result gives "".
	 */
	private static String documentos(ArrayList<DadosConsulta> linhas) {
		StringBuilder sb = new StringBuilder();
		for (DadosConsulta d : linhas)
			sb.append(d.getDado("DOCUMENTO")).append(' ');
		return sb.toString().trim();
	}

	@Test
	public void filtroPorPeriodoEPorSituacaoDeEnvio() throws Exception {
		DBLavagem lavagem = new DBLavagem();
		// situação = the ENVIO left out: "1" pending only, "0" sent only, "-1" all
		assertEquals("1 2", documentos(lavagem.getConsulta(SismaIP.contexto, "0", "10/03/2024", "15/03/2024", "-1", "DOCUMENTO", "", "")));
		// With only an initial date, one day after the first lavagem, the period stays open at the
		// end and only document 2 matches.
		assertEquals("2", documentos(lavagem.getConsulta(SismaIP.contexto, "0", "11/03/2024", "", "-1", "DOCUMENTO", "", "")));
		// A month with no rows gives an empty list, and a null order is accepted.
		assertEquals("", documentos(lavagem.getConsulta(SismaIP.contexto, "0", "01/04/2024", "30/04/2024", "-1", null, "", "")));
		// Situação "1" leaves out ENVIO 1, so only pending document 1 remains. "0" leaves out
		// ENVIO 0, so only document 2 remains.
		assertEquals("1", documentos(lavagem.getConsulta(SismaIP.contexto, "0", "", "", "1", null, "", "")));
		assertEquals("2", documentos(lavagem.getConsulta(SismaIP.contexto, "0", "", "", "0", null, "", "")));
		// Manutenção takes the status from its items
		assertEquals("1", documentos(new DBManutencao().getConsulta(SismaIP.contexto, "0", "", "", "1", null, "", "")));
		assertEquals("", documentos(new DBManutencao().getConsulta(SismaIP.contexto, "0", "", "", "0", null, "", "")));
	}
}
